/*
 * Tests the live class room against other RTC and RTM clients created in the same JVM. enterRoom()
 * opens LiveRoomActivity for a live id and taps through the mobile-data notice. The teacher or a
 * classmate then joins the RTM channel named "live_" plus that id through joinRtm(), and
 * Member.say() sends JSON messages made of a type and a data object. The room's replies are read
 * from the messages those clients parse into their heard lists and from the server's liveMessages
 * store. leave() tears the room down first and only then runs the cleanup actions that the helpers
 * registered.
 */
package com.renvenia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenia.unit.openlive.activity.LiveRoomActivity;
import com.renvenia.unit.openlive.ui.GridVideoViewContainer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.chat.adapter.MessageAdapter;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

/** Live big classes (job 13): the room, with the teacher's RTC and RTM clients in this JVM. */
public class LiveClassTest extends AppTestBase {
    /** data.json: class 9003 runs now, 9001 has not begun; their teacher's id. */
    private static final String TEACHER_OF_9003 = "2003";
    private static final String TEACHER_OF_9001 = "2004";

    /**
     * Actions that leave the RTC channel, release RTM channels and log extra clients out, added by
     * teacherJoinsRtc and joinRtm.
     */
    private final List<Runnable> cleanup = new ArrayList<>();
    /**
     * Set by enterRoom. It stays null when a test never opens the room, and leave() then skips the
     * room teardown.
     */
    private ActivityController<LiveRoomActivity> room;

    @After
    public void leave() {
        if (room != null) {
            // The room's own replies (its comment list) land while it is open.
            settleRequests();
            room.get().finish();
            room.pause().stop().destroy();
        }
        // Runs only after the room has been finished and destroyed.
        for (Runnable r : cleanup) {
            r.run();
        }
    }

    @Test
    public void runningClassShowsTeacherAndCarriesChatBothWays() {
        // logIn returns the new student's uid, which is used below to find the stored message.
        String uid = logIn(newMobile());
        LiveRoomActivity activity = enterRoom("9003");
        waitUntil(() -> activity.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        // A running class shows its content root and whiteboard together.
        assertTrue(activity.findViewById(R.id.white).isShown());

        // The teacher's client joins the class's channel: a tile with the teacher's video.
        teacherJoinsRtc("live_9003", 2003);
        GridVideoViewContainer grid = activity.findViewById(R.id.grid_video_view_container);
        // The grid fills through posted work, so the clock is moved on while waiting.
        settle(() -> grid.getChildCount() == 1);
        assertEquals(2003, grid.getItemHolder(0).uid);
        // The tile's first child is the SurfaceView carrying the teacher's video.
        assertTrue(((ViewGroup) grid.getChildAt(0)).getChildAt(0) instanceof SurfaceView);

        // The teacher writes; the student's list shows it.
        List<JsonObject> heard = new CopyOnWriteArrayList<>();
        Member teacher = joinRtm(TEACHER_OF_9003, "live_9003", heard);
        // The room announces itself with CHANNEL_MEMBER_ONLINE. Waiting for that message means the
        // room is in the channel before the teacher speaks.
        waitUntil(() -> heardType(heard, "CHANNEL_MEMBER_ONLINE"));
        teacher.say("CHANNEL_MESSAGE", TEACHER_OF_9003, "大家好，我们开始上课");
        RecyclerView messages = activity.findViewById(R.id.message_list);
        settle(() -> shows(messages, "大家好，我们开始上课"));

        // The student answers: the teacher hears it over the channel and the server keeps it.
        activity.findViewById(R.id.tv_message).performClick();
        ((EditText) activity.findViewById(R.id.edt_comment_content)).setText("老师好");
        activity.findViewById(R.id.tv_send_comment).performClick();
        // The student's message reaches the channel with its text under data.content, in the same
        // shape as the teacher's.
        waitUntil(() -> heard.stream().anyMatch(m -> m.get("type").getAsString().equals("CHANNEL_MESSAGE")
                && m.getAsJsonObject("data").get("content").getAsString().equals("老师好")));
        // Copies the list before streaming, so the check reads a snapshot while the server may
        // still add to it.
        waitUntil(() -> new ArrayList<>(server.store.list("liveMessages")).stream().anyMatch(m ->
                m.get("uid").getAsString().equals(uid) && m.get("content").getAsString().equals("老师好")));
        // The sender's own message also appears in its list.
        settle(() -> shows(messages, "老师好"));
    }

    @Test
    public void classNotBegunWaitsForTheTeachersClassBegin() {
        logIn(newMobile());
        LiveRoomActivity activity = enterRoom("9001");
        // A class that has not begun shows the waiting tips instead of the content root.
        waitUntil(() -> activity.findViewById(R.id.layout_tips_before_starting).getVisibility() == View.VISIBLE);

        // A classmate can't start the class; the teacher can.
        Member classmate = joinRtm("classmate-1", "live_9001", new CopyOnWriteArrayList<>());
        List<JsonObject> heard = new CopyOnWriteArrayList<>();
        Member teacher = joinRtm(TEACHER_OF_9001, "live_9001", heard);
        waitUntil(() -> heardType(heard, "CHANNEL_MEMBER_ONLINE"));
        // A CLASS_BEGIN from any uid other than the class's teacher is ignored.
        classmate.say("CLASS_BEGIN", "classmate-1", "");
        classmate.say("CHANNEL_MESSAGE", "classmate-1", "老师还没来");
        MessageAdapter messages = (MessageAdapter) ((RecyclerView) activity.findViewById(R.id.message_list)).getAdapter();
        // The classmate's chat was sent after its CLASS_BEGIN. Once the chat shows, the room has
        // handled both, so the root check below tests the ignored CLASS_BEGIN.
        waitUntil(() -> messages.messages.stream().anyMatch(m -> m.getContent().equals("老师还没来")));
        assertEquals(View.GONE, activity.findViewById(R.id.root_view).getVisibility());
        teacher.say("CLASS_BEGIN", TEACHER_OF_9001, "");
        // Only the teacher's CLASS_BEGIN reveals the class content.
        waitUntil(() -> activity.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onlyTheTeacherMutesOrEndsAndCommentsFollowTheRules() {
        logIn(newMobile());
        LiveRoomActivity activity = enterRoom("9003");
        waitUntil(() -> activity.findViewById(R.id.root_view).getVisibility() == View.VISIBLE);
        Member classmate = joinRtm("classmate-2", "live_9003", new CopyOnWriteArrayList<>());
        List<JsonObject> heard = new CopyOnWriteArrayList<>();
        Member teacher = joinRtm(TEACHER_OF_9003, "live_9003", heard);
        waitUntil(() -> heardType(heard, "CHANNEL_MEMBER_ONLINE"));
        TextView bar = activity.findViewById(R.id.tv_message);
        EditText input = activity.findViewById(R.id.edt_comment_content);
        View send = activity.findViewById(R.id.tv_send_comment);

        // An empty comment is not sent; the first real one is; a second within 5 s is not.
        send.performClick();
        assertEquals("不能发送空内容", ShadowToast.getTextOfLatestToast());
        input.setText("第一条");
        send.performClick();
        input.setText("第二条");
        // This send comes within 5 s of the first, so it is refused with a toast.
        send.performClick();
        assertEquals("操作过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> new ArrayList<>(server.store.list("liveMessages")).stream().anyMatch(m -> m.get("content").getAsString().equals("第一条")));
        // Once the first message is stored, the second must not be there.
        assertFalse(server.store.list("liveMessages").stream().anyMatch(m -> m.get("content").getAsString().equals("第二条")));

        // A classmate's mute and class-over are ignored; the teacher's are obeyed.
        classmate.say("CHANNEL_TURN_OFF", "classmate-2", "");
        classmate.say("CLASS_OVER", "classmate-2", "");
        teacher.say("CHANNEL_TURN_OFF", TEACHER_OF_9003, "");
        waitUntil(() -> bar.getText().toString().equals("暂时不能发言"));
        assertFalse(activity.isFinishing());
        input.setText("第三条");
        send.performClick();
        // While muted, a send shows the same text as the bar and nothing goes out.
        assertEquals("暂时不能发言", ShadowToast.getTextOfLatestToast());
        teacher.say("CLASS_OVER", TEACHER_OF_9003, "");
        // The teacher's CLASS_OVER closes the room.
        waitUntil(activity::isFinishing);
    }

    // ---- helpers

    /** Opens the room with the intent LiveRoomActivity.startLiveRoom builds; on mobile data the user taps on. */
    private LiveRoomActivity enterRoom(String liveId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("title", "直播课");
        intent.putExtra("liveId", liveId);
        intent.putExtra("liveTime", "19:00");
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity activity = room.get();
        // The mobile-data notice appears after setup, and tapping it lets the room carry on
        // joining.
        waitUntil(() -> activity.findViewById(R.id.layout_tips_net).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.layout_tips_net).performClick();
        return activity;
    }

    /**
     * The event handler is empty because the test only needs the teacher present in the channel
     * with this uid. The channel is left on cleanup.
     */
    private void teacherJoinsRtc(String channel, int uid) {
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "teacher", new IRtcEngineEventHandler() {
        });
        engine.joinChannel("token", channel, "", uid);
        cleanup.add(engine::leaveChannel);
    }

    /** Waits as waitUntil does, the clock moving on meanwhile (delayed posts and layout frames run). */
    static void settle(BooleanSupplier condition) {
        waitUntil(() -> {
            // Moving the clock 100 ms per poll keeps each step small, so the wait ends soon after
            // the condition holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The chat list has a row showing this text. */
    private static boolean shows(RecyclerView list, String text) {
        // Only rows the RecyclerView has laid out as children are checked. A row matches if its
        // tv_msg contains the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_msg);
            if (row.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean heardType(List<JsonObject> heard, String type) {
        // Each heard message is expected to carry a type field.
        return heard.stream().anyMatch(m -> m.get("type").getAsString().equals(type));
    }

    /** Another RTM client in the class's channel; the messages it hears are parsed into heard. */
    private Member joinRtm(String userId, String channelName, List<JsonObject> heard) {
        // No client listener is given, so only channel messages are heard, through the channel
        // listener.
        RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "teacher", null);
        client.login("token", userId, null);
        RtmChannel channel = client.createChannel(channelName, new RtmChannelListener() {
            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember from) {
                // Each message text is parsed as a JSON object. The other callbacks ignore their
                // events.
                heard.add(JsonParser.parseString(message.getText()).getAsJsonObject());
            }

            @Override
            public void onMemberCountUpdated(int count) {
            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
            }

            @Override
            public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember from) {
            }

            @Override
            public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember from) {
            }

            @Override
            public void onMemberJoined(RtmChannelMember member) {
            }

            @Override
            public void onMemberLeft(RtmChannelMember member) {
            }
        });
        // The channel is joined before returning. On cleanup it is released before its client logs
        // out.
        channel.join(null);
        cleanup.add(() -> {
            channel.release();
            client.logout(null);
        });
        return new Member(client, channel);
    }

    /**
     * Pairs a logged-in client with its joined channel so say() can send over it.
     */
    private static class Member {
        final RtmClient client;
        final RtmChannel channel;

        Member(RtmClient client, RtmChannel channel) {
            this.client = client;
            this.channel = channel;
        }

        /** A channel message as the teacher's console sends it; class-begin carries the whiteboard room. */
        void say(String type, String uid, String content) {
            // Builds a type plus a data object holding uid, name and content. The name is the same
            // for every sender.
            JsonObject data = new JsonObject();
            data.addProperty("uid", uid);
            data.addProperty("name", "老师");
            data.addProperty("content", content);
            // Only CLASS_BEGIN adds a white object with the whiteboard room's uuid and token, and
            // these values are the same for any channel.
            if (type.equals("CLASS_BEGIN")) {
                JsonObject white = new JsonObject();
                white.addProperty("uuid", "wb-live-9001");
                white.addProperty("roomToken", "room-token");
                data.add("white", white);
            }
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.add("data", data);
            RtmMessage rtm = client.createMessage();
            rtm.setText(message.toString());
            // Sent to the whole channel, so the room and every other member hear it.
            channel.sendMessage(rtm, null);
        }
    }
}
