/*
 * Tests the one-to-one chat screen with data.json's teacher 2001, whose RTM client is created here
 * and records what it receives in an RtmInbox. Before each test the student logs in to the app and
 * to RTM. After it, pending requests settle, every screen in opened is destroyed and both clients
 * log out. openChat starts the screen as its callers do and waits for the teacher's details; send
 * types and submits a message, teacherSays sends one from the teacher, and shown reads the visible
 * message texts. The checks cover sending, receiving, local storage, unread counts, the booking
 * and call buttons, picture upload, empty, offline and failed sends, and paging.
 */
package com.renvenia.student.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.student.AppTestBase;
import com.renvenia.student.QuestionPhotoTest;
import com.renvenia.student.R;
import com.renvenia.student.RtmInbox;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.api.ChatMsgManager;
import app.chat.rtc2.RtmClientManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

/** Job 7: chat with a teacher, whose client is logged in to the RTM replacement by the test. */
public class IMChatActivityTest extends AppTestBase {
    /** data.json's teacher: tid and RTM id (chatId). */
    private static final String TEACHER = "2001";

    private final Application app = RuntimeEnvironment.getApplication();
    private final RtmInbox inbox = new RtmInbox();
    /**
     * The teacher's client, built with an empty app id and the inbox as its listener; each test
     * that needs it logs it in as TEACHER.
     */
    private final RtmClient teacher = RtmClient.createInstance(app, "", inbox);
    /**
     * Every controller a test opens goes here so logOut can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logInWithRtm() {
        // A new process has no RTM listeners; the sandbox keeps the last test's.
        RtmClientManager.getInstance().clearListeners();
        logIn("13900000007", "5");
        // What the main screen does once logged in (MainHomePresenter.loginRtm).
        RtmClientManager.getInstance().getClient().login(null, uid, null);
    }

    @After
    public void logOut() {
        // The screens close once their requests are answered: a reply after that finds no screen.
        settleRequests();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Both clients log out, so the next test starts with the teacher offline and logs the
        // student in again.
        teacher.logout(null);
        RtmClientManager.getInstance().getClient().logout(null);
    }

    @Test
    public void chatWithTeacher() {
        teacher.login(null, TEACHER, null);
        IMChatActivity chat = openChat();
        send(chat, "第三题怎么做");
        // The student's message reaches the teacher as ChatMsgInfo JSON, sent from the student's
        // RTM id.
        waitUntil(() -> inbox.texts.size() == 1);
        ChatMsgInfo got = new Gson().fromJson(inbox.texts.get(0), ChatMsgInfo.class);
        assertEquals("第三题怎么做", got.getMsg());
        assertEquals(uid, inbox.from.get(0));

        teacherSays("先画一条数轴");
        waitUntil(() -> shown(chat).contains("先画一条数轴"));

        // Kept on the device: the chat opened again shows what was sent.
        waitUntil(() -> ChatMsgManager.getChatMsgs(0, 300, TEACHER).size() == 1);
        // Destroying the first chat before opening a new one makes the new screen show the stored
        // history.
        opened.remove(0).pause().stop().destroy();
        IMChatActivity again = openChat();
        waitUntil(() -> shown(again).contains("第三题怎么做"));
    }

    @Test
    public void teacherMessageWhileChatClosedCountsAsUnread() {
        // The main screen is open while no chat is, so the teacher's message counts toward its
        // unread total.
        ActivityController<MainContentActivity> main = Robolectric.buildActivity(MainContentActivity.class).setup();
        opened.add(main);
        teacher.login(null, TEACHER, null);
        teacherSays("明天带上练习册");
        waitUntil(() -> main.get().getMainFragment().unreadChatCount == 1);

        IMChatActivity chat = openChat();
        waitUntil(() -> shown(chat).contains("明天带上练习册"));
        // Opening the chat marks the stored message read, bringing the unread count to 0.
        waitUntil(() -> ChatMsgManager.getUnreadCount() == 0);
    }

    @Test
    public void buttonsBookAndCallTheTeacher() {
        // Calling needs the microphone permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        teacher.login(null, TEACHER, null);
        IMChatActivity chat = openChat();
        assertEquals(View.VISIBLE, chat.appointmentButton.getVisibility());
        tap(chat.appointmentButton);
        Intent booking = shadowOf(chat).getNextStartedActivity();
        assertEquals(ApointmentNewActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(TEACHER, booking.getStringExtra("extra_tid"));

        tap(chat.answerButton);
        // The call screen starts only after a request answers, hence the wait before reading the
        // started intent.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatNewRoomActivity.class.getName(), call.getComponent().getClassName());
        QuestionInfo question = (QuestionInfo) call.getSerializableExtra("EXTRA_question_info");
        // The started call carries its QuestionInfo, whose cid names a consumes row for this
        // teacher.
        assertEquals(TEACHER, server.store.find("consumes", "cid", question.cid).get("tid").getAsString());
    }

    @Test
    @Config(shadows = QuestionPhotoTest.NumericAddress.class)
    public void pictureIsUploadedAndSentToTheTeacher() throws Exception {
        // Uploads go to the test server as the OSS endpoint; the NumericAddress shadow keeps the
        // SDK from treating localhost as an IP literal.
        System.setProperty("oss.endpoint", "http://localhost:" + server.port());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        teacher.login(null, TEACHER, null);
        IMChatActivity chat = openChat();
        tap(chat.cameraButton);
        Intent taking = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The camera button starts the picture screen by its action for a result, and the test
        // delivers that result itself below.
        assertEquals("com.renvenia.student.ACTION.TAKE_PICTURE", taking.getAction());
        // The picture screen answers with the file it cropped.
        File picture = new File(app.getCacheDir(), "question.jpg");
        // Any bytes do, because the check compares the stored object with this file's bytes.
        Files.write(picture.toPath(), "a picture".getBytes());
        shadowOf(chat).receiveResult(taking, Activity.RESULT_OK, new Intent().putExtra("url", picture.getPath()));

        waitUntil(() -> inbox.texts.size() == 1);
        ChatMsgInfo got = new Gson().fromJson(inbox.texts.get(0), ChatMsgInfo.class);
        // normalImg marks a picture message, and its msg is the picture's link.
        assertEquals("normalImg", got.getType());
        // The link names the object the app put on OSS (the SDK's link names no port).
        try (InputStream in = new URL("http", "localhost", server.port(), new URL(got.getMsg()).getPath()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void emptyMessageIsNotSent() {
        teacher.login(null, TEACHER, null);
        IMChatActivity chat = openChat();
        send(chat, "   ");
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
        // Running pending main-looper work first means a send queued by the editor action would
        // have happened before these checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inbox.texts.isEmpty());
        assertTrue(shown(chat).isEmpty());
    }

    @Test
    public void messageToOfflineTeacherArrivesWhenTheyLogIn() {
        IMChatActivity chat = openChat();
        send(chat, "老师在吗");
        // Kept for the teacher by the RTM service: shown as sent, not failed.
        waitUntil(() -> "2".equals(chat.messages.get(0).sendSuccess));
        assertTrue(shown(chat).contains("老师在吗"));
        // The message kept by the service is delivered once the teacher logs in.
        teacher.login(null, TEACHER, null);
        waitUntil(() -> inbox.texts.size() == 1);
    }

    @Test
    public void failedMessageIsResentByTappingItsMark() {
        teacher.login(null, TEACHER, null);
        IMChatActivity chat = openChat();
        // With the student's RTM client logged out, the send fails and the message is stored with
        // sendSuccess "1".
        RtmClientManager.getInstance().getClient().logout(null);
        send(chat, "在吗");
        waitUntil(() -> ChatMsgManager.getChatMsgs(0, 300, TEACHER).size() == 1);
        assertEquals("1", ChatMsgManager.getChatMsgs(0, 300, TEACHER).get(0).sendSuccess);
        // The failure mark is read from the second child row of the list.
        waitUntil(() -> chat.recyclerView.getChildAt(1).findViewById(R.id.msg_status).getVisibility() == View.VISIBLE);
        View mark = chat.recyclerView.getChildAt(1).findViewById(R.id.msg_status);

        // Logging back in before tapping lets the resend reach the teacher and turns the stored
        // status to "2".
        RtmClientManager.getInstance().getClient().login(null, uid, null);
        tap(mark);
        waitUntil(() -> inbox.texts.size() == 1);
        waitUntil(() -> "2".equals(ChatMsgManager.getChatMsgs(0, 300, TEACHER).get(0).sendSuccess));
    }

    @Test
    public void olderMessagesLoadWhenScrollingBack() {
        // 301 stored messages, one more than the 300 the first load returns.
        for (int i = 0; i < 301; i++) {
            ChatMsgInfo msg = new ChatMsgInfo("normalText");
            msg.chatId = TEACHER;
            msg.setFromId(TEACHER);
            msg.setToId(uid);
            msg.setMsg("消息" + i);
            ChatMsgManager.saveChatMsg(msg);
        }
        IMChatActivity chat = openChat();
        waitUntil(() -> chat.messages.size() == 300);
        // The first load holds the newest 300, so it starts at the text ending in 1 and the oldest
        // message waits for the next load.
        assertEquals("消息1", chat.messages.get(0).getMsg());
        chat.recyclerView.scrollToPosition(0);
        // Scrolling to the top loads the one older message; a second scroll brings its row on
        // screen.
        waitUntil(() -> chat.messages.size() == 301);
        chat.recyclerView.scrollToPosition(0);
        waitUntil(() -> shown(chat).contains("消息0"));
    }

    private IMChatActivity openChat() {
        // Started from another screen, as its callers do.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IMChatActivity.launch(caller, TEACHER);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<IMChatActivity> controller = Robolectric.buildActivity(IMChatActivity.class, intent).setup();
        opened.add(controller);
        IMChatActivity chat = controller.get();
        // The title shows the expected text only once the teacher's details have loaded, so a chat
        // returned from here is ready.
        waitUntil(() -> "小学语文高级教师".contentEquals(((TextView) chat.findViewById(R.id.titleTextView)).getText()));
        return chat;
    }

    private static void send(IMChatActivity chat, String text) {
        chat.inputEditText.setText(text);
        // Sends as the keyboard's send key would, through the editor action.
        chat.inputEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The teacher's app sends a ChatMsgInfo as JSON. */
    private void teacherSays(String text) {
        ChatMsgInfo msg = new ChatMsgInfo("normalText");
        msg.setFromId(TEACHER);
        msg.setToId(uid);
        msg.setMsg(text);
        RtmMessage message = teacher.createMessage();
        message.setText(new Gson().toJson(msg));
        // Sent peer to peer to the student's uid with no options, so the student's client receives
        // it from teacher 2001.
        teacher.sendMessageToPeer(uid, message, null);
    }

    /** The texts of the message rows on screen, top to bottom. */
    private static List<String> shown(IMChatActivity chat) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = chat.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Sent and received rows use different body ids; only the visible body of each row is
            // taken, in child order.
            for (int id : new int[]{R.id.message_body, R.id.received_message_body}) {
                TextView body = list.getChildAt(i).findViewById(id);
                if (body != null && body.getVisibility() == View.VISIBLE) {
                    texts.add(body.getText().toString());
                }
            }
        }
        return texts;
    }
}
