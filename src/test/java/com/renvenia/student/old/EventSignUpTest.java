/*
 * Fills in the offline-event sign-up form (`ActApplyActivity`) and submits it to a server that
 * stores sign-ups under "enrollments". Area, grade, class and relation are chosen from wheel
 * dialogs found by fragment tag, and the subject from a popup list. `filledIn` completes every
 * field except the relation, so one test adds it and signs up, and the other checks that nothing
 * is sent without it.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.ActApplyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older offline-event sign-up (ht5/evaluate, on the H5 host, here the stand-in). */
public class EventSignUpTest extends OldTestBase {

    /** Opens a choice wheel and confirms the item it starts on. */
    private static void choose(ActApplyActivity apply, int field, String tag) {
        // Tapping the field starts the wheel's fragment transaction; idling the main looper
        // commits it, so the fragment can be found by its tag.
        tap(apply.findViewById(field));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment wheel = (DialogFragment) apply.getSupportFragmentManager().findFragmentByTag(tag);
        tap(wheel.getDialog().findViewById(R.id.confirm));
        // Idle again so the confirmed choice is written back to the form before the next field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActApplyActivity filledIn(String mobile) {
        ActApplyActivity apply = open(ActApplyActivity.class, new Intent());
        // The form's options load behind a progress dialog; it must be gone before any field is
        // used.
        waitUntil(() -> !apply.progressDialog.isShowing());
        ((EditText) apply.findViewById(R.id.edt_name)).setText("小明");
        ((EditText) apply.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) apply.findViewById(R.id.edt_school)).setText("东城实验小学");
        // Each wheel confirms its first item, which gives area 东城区 (town id "1") and class 1班.
        choose(apply, R.id.tv_area, "area");
        choose(apply, R.id.tv_grade, "grade");
        choose(apply, R.id.tv_class, "class");
        tap(apply.findViewById(R.id.tv_subject));
        // The subject list is a `PopupWindow`, reached through the application's shadow rather
        // than the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView subjects = popup.getContentView().findViewById(R.id.rcy_content);
        // The second subject row is mathematics (数学).
        tap(subjects.getChildAt(1).findViewById(R.id.layout_item));
        tap(popup.getContentView().findViewById(R.id.btn_confirm));
        return apply;
    }

    @Test
    public void aParentSignsTheChildUpOnce() {
        String uid = logInThroughUserManager("13900001611", "1").uid;
        ActApplyActivity apply = filledIn("13900001611");
        assertEquals("东城区", ((TextView) apply.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("数学", ((TextView) apply.findViewById(R.id.tv_subject)).getText().toString());
        // The first relation item is 父亲 (father).
        choose(apply, R.id.tv_relation, "relation");
        Button sign = apply.findViewById(R.id.btn_apply);
        tap(sign);
        // On success the button reads 已报名 (signed up), is disabled and the form is hidden, so the
        // child cannot be signed up again.
        waitUntil(() -> "已报名".contentEquals(sign.getText()));
        assertFalse(sign.isEnabled());
        assertEquals(View.GONE, apply.findViewById(R.id.ll_content).getVisibility());
        JsonObject enrollment = server.store.find("enrollments", "uid", uid);
        assertEquals("13900001611", enrollment.get("mobile").getAsString());
        assertEquals("1", enrollment.get("townId").getAsString());
        assertEquals("1班", enrollment.get("class").getAsString());
        assertEquals("数学", enrollment.get("subject").getAsString());
        assertEquals("父亲", enrollment.get("relate").getAsString());
    }

    @Test
    public void withoutTheRelationNothingIsSent() {
        String uid = logInThroughUserManager("13900001612", "1").uid;
        ActApplyActivity apply = filledIn("13900001612");
        tap(apply.findViewById(R.id.btn_apply));
        // The toast asks for the relation first, and the store holds no enrollment for this user.
        assertEquals("请先选择您与学生的关系", toast());
        assertNull(server.store.find("enrollments", "uid", uid));
    }
}
