/*
 * Tests the app's start: the splash shows a privacy dialog, and accepting it leads through the
 * guide to login. The tests cover the first-run path, the links in the dialog text, and declining,
 * which ends the app with no screen started.
 */
package com.renvenia.student.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.renvenia.student.R;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.SplashActivity;
import com.renvenia.unit.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends LoginFlow {

    @Test
    public void firstRunGoesThroughPrivacyAndGuideToLogin() {
        LoginRegisterActivity login = firstRunToLogin();
        assertFalse(login.isFinishing());
    }

    @Test
    public void privacyTermsOpenInWebView() {
        TextView content = splashToPrivacy().findViewById(R.id.dialog_content_tv);
        // The dialog text carries its links as `ClickableSpan`s; the second one opens the privacy
        // policy page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("隐私政策", page.titleView.getText().toString());
        assertTrue(page.dataUrl.endsWith("/privacyagreement/index.html"));
    }

    @Test
    public void declinedPrivacyGoesNoFurther() {
        SplashActivity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling must close the dialog, finish the splash and start no activity at all.
        tap(dialog.findViewById(R.id.dialog_cancel_btn));
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
