/*
 * The student's shared RTM client and a second client logged in as teacher "2000079" message each
 * other through `ChatRoomActivity`. A message typed in the room reaches the teacher's `RtmInbox`
 * as IMMessage JSON. The teacher's message must appear in the room's list, and after a room is
 * destroyed only the room opened later receives messages. Exceptions on other threads are
 * collected by a default handler and must be none at the end.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvenia.model.entity.IMMessage;
import com.renvenia.student.R;
import com.renvenia.student.RtmInbox;
import com.renvenia.unit.netease.activity.ChatRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.chat.rtc2.RtmClientManager;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

/** The older RTM chat room: the student and the room's teacher ("2000079") message each other. */
public class ChatRoomTest extends OldTestBase {
    private RtmClient teacher;
    /** What went wrong on RTM's callback thread. */
    private final List<Throwable> errors = new ArrayList<>();
    /**
     * Kept so `logOut` can put the previous handler back.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void watchOtherThreads() {
        // RTM delivers callbacks on its own thread, where an exception would not fail the test.
        // Collecting it here lets the last assertion catch it.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
    }

    @After
    public void logOut() {
        // The handler is restored first, so the logouts that follow run with the usual handler.
        Thread.setDefaultUncaughtExceptionHandler(before);
        teacher.logout(null);
        RtmClientManager.getInstance().getClient().logout(null);
    }

    @Test
    public void messagesGoBothWays() {
        String uid = logInThroughUserManager("13900001631", "4").uid;
        RtmClientManager.getInstance().getClient().login("", uid, null);
        RtmInbox inbox = new RtmInbox();
        // The inbox is the teacher's message listener and gathers the texts the teacher receives.
        teacher = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "teacher-app", inbox);
        teacher.login("", "2000079", null);

        ActivityController<ChatRoomActivity> opened = Robolectric.buildActivity(ChatRoomActivity.class, new Intent()).setup();
        ChatRoomActivity room = opened.get();
        RecyclerView list = room.findViewById(R.id.chat_list);
        ((EditText) room.findViewById(R.id.edit_text)).setText("老师好");
        tap(room.findViewById(R.id.emotion_send));
        // Delivery is asynchronous, so the test waits for the teacher's inbox before decoding.
        waitUntil(() -> inbox.texts.size() == 1);
        IMMessage sent = new Gson().fromJson(inbox.texts.get(0), IMMessage.class);
        assertEquals("老师好", sent.getContent());
        // The room sets the sender to the logged-in student's uid.
        assertEquals(uid, sent.from);
        // The list's rows and its footer.
        assertEquals(2, list.getAdapter().getItemCount());

        // The answer is built in the same IMMessage JSON the room sends, addressed from the room's
        // teacher to the student.
        IMMessage answer = new IMMessage();
        answer.setContent("你好");
        answer.setType("text");
        answer.setFrom("2000079");
        answer.setTo(uid);
        RtmMessage message = teacher.createMessage();
        message.setText(new Gson().toJson(answer));
        teacher.sendMessageToPeer(uid, message, null);
        // The received answer adds a third item to the list.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // A closed room hears nothing more; the room opened after it does.
        opened.pause().stop().destroy();
        // The new room registers for messages after the old one was destroyed.
        ChatRoomActivity next = open(ChatRoomActivity.class, new Intent());
        teacher.sendMessageToPeer(uid, message, null);
        waitUntil(() -> next.messages.size() == 1);
        // The old room keeps only the message it sent and the one it received; the second send did
        // not reach it.
        assertEquals(2, room.messages.size());
        // No exception was thrown on RTM's thread, including while handling the message after the
        // first room was destroyed.
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
