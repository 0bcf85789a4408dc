// Stand-in for the NetEase NIM SDK (not served): login succeeds for any non-empty account and token.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    /** Failure code for a missing account or token. */
    private static final int CODE_BAD_LOGIN_INFO = 302;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        AuthServiceObserver status = NIMClient.getService(AuthServiceObserver.class);
        boolean ok = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        status.setStatus(StatusCode.LOGINING);
        status.setStatus(ok ? StatusCode.LOGINED : StatusCode.UNLOGIN);
        return ok ? new InvocationFuture<>(info, InvocationFuture.CODE_SUCCESS)
                : new InvocationFuture<LoginInfo>(null, CODE_BAD_LOGIN_INFO);
    }
}
