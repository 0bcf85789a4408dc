package com.renvenia.student.family;

import android.app.Activity;

import com.renvenia.student.AppTestBase;

import org.robolectric.Robolectric;

/** Tests of family links, invitations, sharing and sign-in: a student logged in through the app's own login code. */
public abstract class FamilyTestBase extends AppTestBase {

    /** Waits until the app starts a screen, which must be the given one, and runs it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }
}
