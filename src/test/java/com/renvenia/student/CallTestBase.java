package com.renvenia.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.AccountHelper;
import app.api.ConsumeApi;
import app.chat.rtc.RemoteInvitationAdapter;
import app.chat.rtc2.RtmClientManager;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.Map;

/**
 * The question call (job 6) as the student meets it: logged in through the app's own code, its
 * RTM client online, and the teacher's RTM client in this JVM answering the call.
 */
public abstract class CallTestBase extends AppTestBase {
    /** data.json's maths teacher. */
    static final String TID = "2002";

    final List<Runnable> cleanup = new ArrayList<>();
    ActivityController<ChatNewRoomActivity> room;

    @After
    public void hangUp() {
        if (room != null) {
            room.get().finish();
            room.pause().stop().destroy();
        }
        for (Runnable r : cleanup) {
            r.run();
        }
        RtmClientManager.getInstance().getClient().logout(null);
    }

    /**
     * A new student in grade 5 with the free minutes of a new account, online on RTM as the main
     * screen makes it.
     */
    void login() {
        logIn(newMobile(), "5");
        RtmClientManager.getInstance().getClient().login("rtm-token", uid, null);
    }

    /** The question a teacher's "connect" builds: the teacher, the time left, the cid of /consume/add. */
    QuestionInfo question() {
        QuestionInfo question = new QuestionInfo();
        question.tid = TID;
        question.teaName = "李明";
        Object[] profile = new Object[1];
        AccountHelper.getInstance().fetchProfile(into(profile));
        waitUntil(() -> profile[0] != null);
        ProfileInfo.ConsumeInfo time = ((ProfileInfo) profile[0]).consume;
        question.allTime = time.free + time.charge;
        Object[] consume = new Object[1];
        ConsumeApi.addConsume(question, into(consume));
        waitUntil(() -> consume[0] != null);
        question.cid = ((ConsumeInfo) consume[0]).cid;
        return question;
    }

    ChatNewRoomActivity call(QuestionInfo question) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatNewRoomActivity.class);
        intent.putExtra("EXTRA_question_info", question);
        // Not made visible: the waiting dots animate for ever, and Robolectric would run the
        // clock on until the window's frames settle (past the minute the call may ring).
        room = Robolectric.buildActivity(ChatNewRoomActivity.class, intent).create().start().postCreate(null).resume();
        return room.get();
    }

    /** The intent each screen opened by open() was started with. */
    final Map<Activity, Intent> asked = new HashMap<>();

    /** The next screen the activity started for a result, built and shown. */
    <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        T opened = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
        asked.put(opened, intent);
        return opened;
    }

    /** Hands the result of a screen opened by open() back to the activity that opened it. */
    void answer(Activity to, Activity opened) {
        shadowOf(to).receiveResult(asked.get(opened), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** The teacher's app: answers invitations as told (null: lets it ring) and keeps what it hears. */
    Teacher teacher(Boolean answer) {
        Teacher teacher = new Teacher(answer);
        cleanup.add(() -> teacher.client.logout(null));
        return teacher;
    }

    static class Teacher extends RtmInbox {
        final RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "teacher", this);
        final List<JsonObject> heard = new CopyOnWriteArrayList<>();
        volatile RemoteInvitation ringing;
        volatile boolean canceled;

        Teacher(final Boolean answer) {
            client.login("rtm-token", TID, null);
            client.getRtmCallManager().setEventListener(new RemoteInvitationAdapter() {
                @Override
                public void onRemoteInvitationReceived(RemoteInvitation invitation) {
                    ringing = invitation;
                    if (answer == Boolean.TRUE) {
                        client.getRtmCallManager().acceptRemoteInvitation(invitation, null);
                    } else if (answer == Boolean.FALSE) {
                        client.getRtmCallManager().refuseRemoteInvitation(invitation, null);
                    }
                }

                @Override
                public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
                    canceled = true;
                }

                @Override
                public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
                }

                @Override
                public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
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
            });
        }

        void say(String peer, String json) {
            RtmMessage message = client.createMessage();
            message.setText(json);
            client.sendMessageToPeer(peer, message, null);
        }

        boolean heardType(String type) {
            return heard.stream().anyMatch(m -> m.has("type") && m.get("type").getAsString().equals(type));
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            super.onMessageReceived(message, peerId);
            heard.add(JsonParser.parseString(message.getText()).getAsJsonObject());
        }
    }

    /** The call's record on the server. */
    JsonObject record(String cid) {
        return server.store.find("consumes", "cid", cid);
    }
}
