package com.renvenia.unit.netease;

/**
 * The NetEase IM account this device is logged in with ("" before a login).
 */
public class DemoCache {
    private static String account = "";

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }
}
