// Stand-in for the Weibo SDK (not served): Weibo sign-in, which always fails here.
// No Weibo app (nor network to Weibo) is here, so every sign-in ends in WbAuthListener.onFailure,
// later on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博客户端")));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // authorize starts no activity here, so no result comes back to it.
    }
}
