package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvenia.model.entity.IMMessage;
import com.renvenia.student.R;
import com.renvenia.unit.netease.activity.ChatRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat.rtc2.RtmClientManager;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

/** The older RTM chat room: the student and the room's teacher ("2000079") message each other. */
public class ChatRoomTest extends OldTestBase {
    private RtmClient teacher;
    /** What went wrong on RTM's callback thread. */
    private final List<Throwable> errors = new ArrayList<>();
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void watchOtherThreads() {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
    }

    @After
    public void logOut() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        teacher.logout(null);
        RtmClientManager.getInstance().getClient().logout(null);
    }

    @Test
    public void messagesGoBothWays() {
        String uid = logIn("13900001631", "4").uid;
        RtmClientManager.getInstance().getClient().login("", uid, null);
        List<String> received = new ArrayList<>();
        teacher = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "teacher-app", new Inbox(received));
        teacher.login("", "2000079", null);

        ChatRoomActivity room = open(ChatRoomActivity.class, new Intent());
        RecyclerView list = room.findViewById(R.id.chat_list);
        ((EditText) room.findViewById(R.id.edit_text)).setText("老师好");
        tap(room.findViewById(R.id.emotion_send));
        waitUntil(() -> received.size() == 1);
        IMMessage sent = new Gson().fromJson(received.get(0), IMMessage.class);
        assertEquals("老师好", sent.getContent());
        assertEquals(uid, sent.from);
        // The list's rows and its footer.
        assertEquals(2, list.getAdapter().getItemCount());

        IMMessage answer = new IMMessage();
        answer.setContent("你好");
        answer.setType("text");
        answer.setFrom("2000079");
        answer.setTo(uid);
        RtmMessage message = teacher.createMessage();
        message.setText(new Gson().toJson(answer));
        teacher.sendMessageToPeer(uid, message, null);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    private static class Inbox implements RtmClientListener {
        private final List<String> received;

        Inbox(List<String> received) {
            this.received = received;
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            synchronized (received) {
                received.add(message.getText());
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
        }
    }
}
