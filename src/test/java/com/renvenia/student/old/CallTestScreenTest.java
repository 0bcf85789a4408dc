/*
 * A second `RtmClient` stands as the teacher with id "2001" and rings the student's uid.
 * `CallTestActivity` must show that a call arrived and, once accepted, report the acceptance back
 * to the teacher's listener. The student's client is logged in before the screen opens, and both
 * clients are logged out after each test.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.io.agora.call.CallTestActivity;
import com.renvenia.student.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.chat.rtc.RemoteInvitationAdapter;
import app.chat.rtc2.RtmClientManager;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;

/** The RTM call-invitation test screen: a teacher rings the student, who answers. */
public class CallTestScreenTest extends OldTestBase {
    /**
     * Created inside the test and logged out in `logOut`.
     */
    private RtmClient teacher;

    @After
    public void logOut() {
        teacher.logout(null);
        RtmClientManager.getInstance().getClient().logout(null);
    }

    @Test
    public void aRingingCallIsShownAndAnswered() {
        String uid = logInThroughUserManager("13900001661", "4").uid;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The student's shared client logs in under the student's uid, so an invitation addressed
        // to that uid reaches this screen.
        RtmClientManager.getInstance().getClient().login("", uid, null);
        // The third argument is the message listener; none is needed because only invitation
        // events matter here.
        teacher = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "teacher-app", null);
        teacher.login("", "2001", null);
        CallTestActivity screen = open(CallTestActivity.class, new Intent());
        TextView tip = screen.findViewById(R.id.tv_tip);

        // A one-element array lets the anonymous listener record acceptance where the test can
        // poll it.
        boolean[] accepted = {false};
        RtmCallManager calls = teacher.getRtmCallManager();
        calls.setEventListener(new Ringing() {
            @Override
            public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
                accepted[0] = true;
            }
        });
        calls.sendLocalInvitation(calls.createLocalInvitation(uid), null);
        // The tip reads "received a call request" once the screen has the invitation.
        waitUntil(() -> "接收到一个呼叫请求".contentEquals(tip.getText()));
        // Nothing to send before the call is answered and its room known.
        tap(screen.findViewById(R.id.btn_send));
        tap(screen.findViewById(R.id.btn_accept));
        // Accepting on the student's screen makes the teacher's client get
        // `onLocalInvitationAccepted`.
        waitUntil(() -> accepted[0]);
    }

    /** A caller that only hears back about its own invitation. */
    private abstract static class Ringing extends RemoteInvitationAdapter {
        /**
         * These caller callbacks do nothing, so each test's subclass only has to supply
         * acceptance.
         */
        @Override
        public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
        }

        @Override
        public void onLocalInvitationCanceled(LocalInvitation invitation) {
        }

        @Override
        public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
        }
    }
}
