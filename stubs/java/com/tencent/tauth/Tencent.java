// Stand-in for the QQ (Tencent open) SDK (not served): QQ sign-in and share.
// No QQ app is installed here. Sign-in goes as through QQ's web sign-in page: it hands the app the
// openid and access token of this device's QQ account (made once, kept in the app's preferences),
// later on the main thread. Share needs the app and reports IUiListener.onError; no QQ screen is
// started, so no activity result is ever QQ's.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {

    static final int ERROR_NOT_INSTALLED = -1;
    static final String PREFS_NAME = "com_tencent_standin_account";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains("openid")) {
            prefs.edit().putString("openid", randomHex()).putString("access_token", randomHex()).commit();
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0)
                    .put("openid", prefs.getString("openid", ""))
                    .put("access_token", prefs.getString("access_token", ""))
                    .put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            mainHandler.post(() -> listener.onComplete(response));
        }
        return 0;
    }

    private static String randomHex() {
        SecureRandom random = new SecureRandom();
        return String.format("%016X%016X", random.nextLong(), random.nextLong());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    private void reportNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> listener.onError(new UiError(ERROR_NOT_INSTALLED, "未安装QQ", null)));
    }
}
