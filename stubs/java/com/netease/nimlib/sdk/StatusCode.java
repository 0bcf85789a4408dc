// Stand-in for the NetEase NIM SDK (not served): the login status of the client.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED;

    /** None of these statuses stops the client from logging in again by itself. */
    public boolean wontAutoLogin() {
        return false;
    }
}
