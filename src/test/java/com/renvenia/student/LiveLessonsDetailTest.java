/*
 * Drives the live-class detail screen against the test server's data for three classes. Class 9001
 * is free and can be signed up for, 9002 is paid and leads to an order and the payment screen, and
 * 9003 is running while the student has not signed up. Each test logs in a new mobile and opens
 * the screen with open, which waits for the class to load. It then checks the button labels, the
 * started intents and the server store rows; enlisted reads the sign-up list.
 */
package com.renvenia.student;

import static com.renvenia.student.LiveClassTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvenia.student.activity.LiveLessonsDetailActivity;
import com.renvenia.unit.openlive.activity.LiveRoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The live class detail (job 13): a free class signs up, a paid one goes to payment, a running one
 * is entered, as is_buy and the status decide.
 */
public class LiveLessonsDetailTest extends AppTestBase {

    @Test
    public void freeClassSignsUpAndEntersTheRoomOnceItBegins() {
        logIn(newMobile());
        LiveLessonsDetailActivity detail = open("9001");
        TextView signUp = detail.findViewById(R.id.liveJoinButton);
        assertEquals("立即报名", signUp.getText().toString());

        signUp.performClick();
        // The label changes only after the sign-up request returns, so the test waits for it
        // before checking that the button is disabled and that the server holds the sign-up.
        settle(() -> "已报名".contentEquals(signUp.getText()));
        assertFalse(signUp.isEnabled());
        assertTrue(enlisted(uid, "9001"));

        // The teacher starts the class; the refreshed page lets the student in.
        JsonObject lesson = server.store.find("lives", "id", "9001");
        // Status "2" in the server's copy is what the test treats as running; the refresh makes
        // the screen fetch the class again and show the enter button.
        lesson.addProperty("status", "2");
        try {
            detail.headerView.startRefresh();
            TextView enter = detail.findViewById(R.id.live_class_join_popup_join_btn);
            settle(() -> "进入直播间".contentEquals(enter.getText()) && enter.getVisibility() == View.VISIBLE);
            enter.performClick();
            Intent started = shadowOf(detail).getNextStartedActivity();
            assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("9001", started.getStringExtra("liveId"));
        } finally {
            // The store is shared through the static server, so the class goes back to status "1"
            // even when an assertion above fails.
            lesson.addProperty("status", "1");
        }
    }

    @Test
    public void paidClassOrdersAndGoesToPaymentWithoutSigningUp() {
        logIn(newMobile());
        LiveLessonsDetailActivity detail = open("9002");
        detail.findViewById(R.id.liveJoinButton).performClick();
        // The order is placed before the payment screen starts; peek leaves the intent queued for
        // the getNextStartedActivity call below.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.renvenia.student.activity.PayLiveActivity", pay.getComponent().getClassName());
        // EXTRA_PID carries the new order's oid. The row must name this user, class 9002 and its
        // price of 49, and no sign-up row may appear.
        JsonObject order = server.store.find("courseOrders", "oid", pay.getStringExtra("EXTRA_PID"));
        assertEquals(uid, order.get("uid").getAsString());
        assertEquals("9002", order.get("item").getAsString());
        assertEquals("49", order.get("price").getAsString());
        assertFalse(enlisted(uid, "9002"));
    }

    @Test
    public void runningClassWithoutSignUpCannotBeEntered() {
        logIn(newMobile());
        LiveLessonsDetailActivity detail = open("9003");
        TextView enter = detail.findViewById(R.id.live_class_join_popup_join_btn);
        assertEquals("报名已结束", enter.getText().toString());
        assertFalse(enter.isEnabled());
    }

    // ---- helpers

    /** The screen as LiveLessonsDetailActivity.start opens it, once the class has loaded. */
    private LiveLessonsDetailActivity open(String lid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveLessonsDetailActivity.class);
        intent.putExtra("lid", lid);
        // setup runs the create, start and resume steps, but the class details arrive later, which
        // is why open also waits for detailInfo.
        LiveLessonsDetailActivity detail = Robolectric.buildActivity(LiveLessonsDetailActivity.class, intent).setup().get();
        settle(() -> detail.detailInfo != null);
        return detail;
    }

    private static boolean enlisted(String uid, String lid) {
        // True only when a single row in liveEnlists matches both the user id and the class id.
        return server.store.list("liveEnlists").stream().anyMatch(e ->
                e.get("uid").getAsString().equals(uid) && e.get("lid").getAsString().equals(lid));
    }
}
