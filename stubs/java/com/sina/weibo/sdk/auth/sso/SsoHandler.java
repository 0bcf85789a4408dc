// Stand-in for the Weibo SDK (not served): Weibo sign-in.
// No Weibo app is here, so sign-in goes as through Weibo's web sign-in page: it hands the app the
// access token of this device's Weibo account (made once, kept in the app's preferences), later
// on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.security.SecureRandom;

public class SsoHandler {

    static final String PREFS_NAME = "com_weibo_standin_account";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains("access_token")) {
            SecureRandom random = new SecureRandom();
            prefs.edit().putString("access_token", String.format("2.00%016x%016x", random.nextLong(), random.nextLong()))
                    .commit();
        }
        final Oauth2AccessToken token = new Oauth2AccessToken(prefs.getString("access_token", ""), "2592000");
        mainHandler.post(() -> listener.onSuccess(token));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // authorize starts no activity here, so no result comes back to it.
    }
}
