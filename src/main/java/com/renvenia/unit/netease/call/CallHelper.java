package com.renvenia.unit.netease.call;

import android.app.Activity;

/**
 * Kept by the call test screen beside its whiteboard; the screen itself sends and answers the
 * call invitations, so this holds only the screen it was made for.
 */
public class CallHelper {
    private final Activity activity;

    public CallHelper(Activity activity) {
        this.activity = activity;
    }
}
