// Stand-in for the Weibo SDK (not served): keeps the Weibo token in the app's preferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {

    static final String PREFS_NAME = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken())
                .putString("expires_in", token.getExpiresIn())
                .apply();
    }
}
