/*
 * Runs the student side of a call with a teacher. It plays a looping ringtone and animated waiting
 * text, sends an invitation through RtcCallManager, then reacts to callbacks from the call manager
 * and from ClassroomPresenter. The state field moves from calling to connected when onCallEnd
 * requests a token, and from there to teach when onStartCall begins the timed session; back,
 * close, hang-up and timeout handling all branch on it. Peer messages arrive as JSON and are
 * routed by their type field to the message list, to link replies or to whiteboard joining, and
 * whiteboard room details taken from the last message create a WhiteboardManager. Question photos
 * from a camera intent are kept in parallel lists, shown as thumbnails and re-sent as a JSON array
 * whenever the set changes, and releaseResources, run from onDestroy, tears everything down.
 */
package com.renvenia.unit.netease.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.AgoraTokenInfo;
import com.renvenia.model.entity.CensusStatePointInfo;
import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ChatTimeInfo;
import com.renvenia.model.entity.ConsumeFeedbackListInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.IMTipsInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogExceptionSubmitActivity;
import com.renvenia.unit.view.GuideView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.herewhite.sdk.WhiteBroadView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseActivity;
import app.base.BaseMvpActivity;
import app.storage.FilePaths;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import com.renvenia.imagepicker.ImagePicker;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.recycler.ChatMsgAdapter;
import app.chat.rtc.RoomActionCallback;
import app.chat.rtc.RoomStateCallback;
import app.chat.rtc2.RtcCallManager;
import app.chat.rtc2.WhiteboardManager;
import app.presenter2.ClassroomPresenter;
import app.chat.view.ConsultView;
import app.ui.widget.ChatMsgSelectPopup;
import imagepage.ImagePageDialog;

import com.nineoldandroids.animation.ValueAnimator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatNewRoomActivity extends BaseMvpActivity<ClassroomPresenter> implements RoomActionCallback, RoomStateCallback, ConsultView, View.OnClickListener {

    /**
     * Built in showGuide and kept as a field so the guide's own click listener can hide it.
     */
    public GuideView guideView;
    public FrameLayout callCountdownLayout;
    public FrameLayout noRespondLayout;
    public RelativeLayout connectLayout;
    public RelativeLayout startLayout;
    public RelativeLayout closeLayout;
    public LinearLayout topTipsLayout;
    public LinearLayout questionImgContainer;
    public ImageView chatBackView;
    /**
     * Stays null until onFeedbackListLoaded runs; the back button, back key and close button open
     * no feedback dialog while it is null.
     */
    public ConsumeFeedbackListInfo feedbackListInfo;
    public RecyclerView msgRecyclerView;
    /**
     * Every message shown, in arrival order; appendMsg hands the whole list to the adapter on each
     * addition.
     */
    public ArrayList<ChatMsgInfo> chatMsgs = new ArrayList<>();
    /**
     * Preset phrases filled by showConsultTips and offered by the send popup; they reach chatMsgs
     * only when the student picks one.
     */
    public ArrayList<ChatMsgInfo> tipMsgs = new ArrayList<>();
    public ChatMsgAdapter msgAdapter;
    public ChatMsgSelectPopup popup;
    public ImageView sendImView;
    public TextView timeDownText;
    public QuestionInfo questionInfo;
    /**
     * Cycles 0 to 3 once per second, repeating forever, to animate the waiting dots; onCallEnd and
     * releaseResources cancel it.
     */
    public ValueAnimator countdownAnimator;
    public Gson gson;
    /**
     * Non-null only between playRingtone and stopRingtone; stopRingtone releases and nulls it, so
     * calling it again does nothing.
     */
    public MediaPlayer ringtonePlayer;
    /**
     * Starts at calling; onCallEnd sets connected and onStartCall sets teach, and no method here
     * sets an earlier value again.
     */
    public RoomState state = RoomState.calling;
    /**
     * Created in onCreate and nulled by releaseResources, after which any callback that
     * dereferences it would fail.
     */
    public RtcCallManager rtcCallManager;
    /**
     * Null until applyRoomInfo calls initWhiteboard; the LINK_OPEN handling and retryJoin decide
     * what to do by whether it is null.
     */
    public WhiteboardManager whiteboardManager;
    /**
     * uuid, roomToken and ratio are filled from peer JSON by applyRoomInfo, and each keeps its
     * previous value when its key is missing.
     */
    public String uuid = "";
    public String roomToken = "";
    public String ratio = "";
    public ChatTimeInfo chatTimeInfo;
    public WhiteBroadView whiteBroadView;
    /**
     * Replaced by each peer message that parses as JSON; onMicOff later reads whatever arrived
     * most recently.
     */
    public JSONObject roomInfo;
    public ImageView addQuestionImgView;
    /**
     * imageUrls gets each captured path from the camera result, imageViews holds the thumbnails in
     * display order, and imageTags is rebuilt from the view tags by uploadImages; thumbnail
     * removal assumes imageUrls and imageViews share indices.
     */
    public ArrayList<String> imageUrls;
    public ArrayList<String> imageTags;
    public ArrayList<View> imageViews;
    public LayoutInflater inflater;

    /**
     * Three frames; the animator value runs 0 to 3 and is taken modulo 3, so value 3 shows frame 0
     * again (3 % 3 = 0).
     */
    public String[] loadingFrames = new String[]{" .    ", " . .   ", " . . ."};
    public String waitingText = "亲爱的同学，正在呼叫老师\n请耐心等待喲";

    @Override
    public ClassroomPresenter createPresenter() {
        return new ClassroomPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_chat_new_room);
        BaseAppApplication.should_load_list = true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        gson = new Gson();
        popup = new ChatMsgSelectPopup();
        // start() puts this extra; the next lines read questionInfo.cid with no null check, so the
        // screen expects to be opened through start().
        questionInfo = (QuestionInfo) getIntent().getSerializableExtra("EXTRA_question_info");
        chatTimeInfo = new ChatTimeInfo();
        chatTimeInfo.cid = questionInfo.cid;
        // Keeps the screen awake and fullscreen for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //顶部
        bindTopViews();
        //呼叫中或对话中
        bindCallViews();
        initMsgList();

        // Order matters: the engine is initialised and this activity bound as the call view before
        // the invitation goes out, so early replies reach these callbacks.
        rtcCallManager = new RtcCallManager(this);
        rtcCallManager.initRtcEngine();
        rtcCallManager.bindCallView(this);
        // 加入房间
        rtcCallManager.sendInvitation(questionInfo.tid, questionInfo.cid);
        rtcCallManager.init();
        // Loads asynchronously; the result arrives in onFeedbackListLoaded.
        presenter.loadFeedbackList();
        presenter.loadRecordList();
        playRingtone();
        // The image lists are created last; onClick checks imageTags for null before using them.
        imageUrls = new ArrayList<>();
        imageTags = new ArrayList<>();
        imageViews = new ArrayList<>();
        inflater = LayoutInflater.from(this);


    }


    /**
     * Called from hideLoadingView once the call timeout has been sent. It swaps the countdown tip
     * and back button for the no-response tip, whose tv_know button returns result 838 with the
     * cid to the caller.
     */
    public final void showCountdown() {
        LogUtils.error("");
        // The census pattern used throughout: a CensusStatePointInfo built from one entry of
        // AppConstants.digitIndexes, serialised and suffixed with "--" as a separator, then
        // appended to the user-operation log file.
        String census = new CensusStatePointInfo(AppConstants.digitIndexes[2], questionInfo).toJson() + "--";
        AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);

        callCountdownLayout.setVisibility(View.GONE);
        chatBackView.setVisibility(View.GONE);
        noRespondLayout.setVisibility(View.VISIBLE);
        // CancelStatus.countdown does not close the screen in onCancelStatus, so the no-response
        // tip stays visible.
        rtcCallManager.cancelInvitation(CancelStatus.countdown);
        stopRingtone();
    }

    public final void stopRingtone() {
        if (ringtonePlayer != null) {
            // Any exception from reset, pause or stop is swallowed; the finally block still
            // releases the player and clears the field.
            try {
                ringtonePlayer.reset();
                ringtonePlayer.pause();
                ringtonePlayer.stop();
            } catch (Exception e) {
            } finally {
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
        }
    }

    public final void playRingtone() {
        try {
            // The asset's offset and length are passed on because an asset descriptor may point
            // into the packed APK rather than a standalone file.
            AssetFileDescriptor descriptor = getAssets().openFd("music/remind.aac");
            ringtonePlayer = new MediaPlayer();
            // The same player instance is handed to DialogExceptionSubmitActivity before playback
            // starts.
            DialogExceptionSubmitActivity.setPlayer(ringtonePlayer);
            ringtonePlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            ringtonePlayer.setLooping(true);
            ringtonePlayer.prepare();
            ringtonePlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void endCall() {
        LogUtils.error("");
        // Both guards return before anything is torn down, so a rejected hang-up leaves the call
        // and whiteboard running.
        if (!AppUtils.isThrottledSync(3000)) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showNonEmptyToast(this, "");
            return;
        }
        whiteboardManager.stop();
        rtcCallManager.release();
        chatTimeInfo.setMsgType("end");
        rtcCallManager.sendChatTime(gson, questionInfo.tid, chatTimeInfo);
        // The consumption result comes back in onConsumeLoaded, which opens the end screen.
        presenter.loadConsumeInfo(questionInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ringtone is stopped whenever the screen leaves the foreground; onStart and onResume
        // do not restart it.
        stopRingtone();
    }

    public final void bindTopViews() {
        presenter.startCountdown();
        chatBackView = (ImageView) findViewById(ResourceIds.iv_chat_back);
        chatBackView.setOnClickListener(this);
        startLayout = (RelativeLayout) findViewById(ResourceIds.rl_start);

        callCountdownLayout = (FrameLayout) findViewById(ResourceIds.tip_call_countdown);
        TextView countdownText = (TextView) findViewById(ResourceIds.tv_countdown);
        noRespondLayout = (FrameLayout) findViewById(ResourceIds.tip_no_respond);
        ((TextView) findViewById(ResourceIds.tv_know)).setOnClickListener(this);
    }


    public final void initMsgList() {
        msgRecyclerView = (RecyclerView) findViewById(ResourceIds.recycle_msg);
        msgRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        msgRecyclerView.setLayoutManager(layoutManager);
        msgRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((SimpleItemAnimator) msgRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        msgAdapter = new ChatMsgAdapter(this, questionInfo.tid);
        msgRecyclerView.setAdapter(msgAdapter);
    }

    public final void bindCallViews() {
        closeLayout = (RelativeLayout) findViewById(ResourceIds.rl_close_new);
        topTipsLayout = (LinearLayout) findViewById(ResourceIds.ll_top_tips);
        connectLayout = (RelativeLayout) findViewById(ResourceIds.rl_connect_new);
        TextView waitText = (TextView) findViewById(ResourceIds.tv_wait);
        ((TextView) findViewById(ResourceIds.tv_room_close)).setOnClickListener(this);
        timeDownText = (TextView) findViewById(ResourceIds.tv_time_down);
        sendImView = (ImageView) findViewById(ResourceIds.iv_send_im);
        sendImView.setOnClickListener(this);
        questionImgContainer = (LinearLayout) findViewById(ResourceIds.ll_question_img);
        addQuestionImgView = (ImageView) findViewById(ResourceIds.iv_add_question_img);
        addQuestionImgView.setOnClickListener(this);
        // Built only once; the listener keeps the waitText local from this call.
        if (countdownAnimator == null) {
            countdownAnimator = ValueAnimator.ofInt(new int[]{0, 3}).setDuration(1000L);
            countdownAnimator.setRepeatCount(Animation.INFINITE);
            countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (int) animation.getAnimatedValue();
                    // Example: animated value 1 appends loadingFrames[1], giving the waiting text
                    // followed by " . .   ".
                    waitText.setText(waitingText + loadingFrames[index % loadingFrames.length]);
                }
            });
        }
        countdownAnimator.start();
    }

    @Override
    public void onDestroy() {
        // Resources are released before the superclass destroys the activity.
        releaseResources();
        super.onDestroy();
    }

    /**
     * Each step checks its field for null and then clears it, so a second call skips whatever is
     * already gone; only presenter.cancelCountdown runs every time.
     */
    public final void releaseResources() {
        LogUtils.error("走到onCloseDestroy");
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }
        if (imageTags != null) {
            imageTags.clear();
            imageTags = null;
        }
        if (imageViews != null) {
            imageViews.clear();
            imageViews = null;
        }
        if (rtcCallManager != null) {
            rtcCallManager.release();
            rtcCallManager = null;
        }
        stopRingtone();
        if (whiteboardManager != null) {
            LogUtils.error("");
            whiteboardManager.stop();
            whiteboardManager = null;
        }
        presenter.cancelCountdown();
    }

    @Override
    public void onPeerStatus(String status) {
        // Call callbacks may run off the main thread, so UI work is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNonEmptyToast(activity, status);
            }
        });
    }

    @Override
    public void onCallEnd() {
        // Despite its name, this is the path that moves the room to connected: it stops the
        // ringtone and waiting animation and asks for an Agora token, which returns in
        // onTokenReceived.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.error("老师接听成功");
                stopRingtone();
                presenter.requestAgoraToken(questionInfo.cid, questionInfo.tid);
                MobclickAgent.onEvent(ChatNewRoomActivity.this, "EDU_Answer_Success_LHC");
                presenter.stopCountdown();
                startLayout.setVisibility(View.GONE);
                if (countdownAnimator != null) {
                    countdownAnimator.cancel();
                }
                state = RoomState.connected;
                // The guide is shown only while the preference is unset; showGuide sets it, so it
                // appears once per install.
                if (!AppUtils.getBoolean("add_question_img_guide_flag", false)) {
                    showGuide();
                }

            }
        });

    }

    @Override
    public void onCallReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }

    @Override
    public void onRetry() {
        finish();
    }

    @Override
    public void onCancelStatus(final CancelStatus cancelStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only CancelStatus.calling closes the screen here; the other values are ignored.
                if (cancelStatus == CancelStatus.calling) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onStartCall() {
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Repeated start notifications are ignored once teaching has begun, so the timer
                // and toast happen once.
                if (state == RoomState.teach) {
                    return;
                }
                topTipsLayout.setVisibility(View.GONE);
                chatBackView.setVisibility(View.GONE);
                connectLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.VISIBLE);
                state = RoomState.teach;
                // This relies on whiteboardManager having been created by applyRoomInfo before the
                // session starts.
                whiteboardManager.startTimerInBackground();
                ToastUtils.showNonEmptyToast(ChatNewRoomActivity.this, "审题结束，答疑计时开始！");
                LogUtils.error("");
                String census = new CensusStatePointInfo(AppConstants.digitIndexes[6], questionInfo).toJson() + "--";
                AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
            }
        });

    }

    @Override
    public void onTokenReceived(AgoraTokenInfo info) {
        // Completes the answer path started in onCallEnd by joining the RTC channel with the
        // received token and channel name.
        rtcCallManager.joinChannel(info.rtc.token, info.channelName);
    }

    @Override
    public void onDurationChanged(int length) {
        // Exact equality, so each branch fires on one tick only. Example: with allTime 1200 the
        // alert goes out at length 1020 (1200 - 1020 = 180) and endCurrentState runs at length
        // 1199.
        if (questionInfo.allTime - length == 3 * 60) {
            rtcCallManager.sendSignal(questionInfo.cid, questionInfo.tid, "ALERT_TIMEOUT");
            presenter.showThreeTimeTip(this);
            BaseAppApplication.should_load_show_dialog = true;
        } else if (questionInfo.allTime - length == 1) {
            endCurrentState();
        }
        // The countdown text is updated on every tick, whichever branch ran.
        timeDownText.setText(AppUtils.formatDuration(length));
    }

    @Override
    public void onConsumeLoaded(ConsumeInfo consumeInfo) {
        // consumeInfo.second is parsed with Integer.parseInt, so a non-numeric value throws before
        // finish runs.
        ChatEndActivity.start(this, questionInfo.cid, Integer.parseInt(consumeInfo.second), "", "");
        finish();
    }

    @Override
    public void onSpeakerChanged(final int speaker) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While teaching, the normal hang-up path runs; before that, the session is closed
                // with a bStartEnd message, the call released and the screen finished.
                if (state == RoomState.teach) {
                    LogUtils.error("8");
                    String census = new CensusStatePointInfo(AppConstants.digitIndexes[8], questionInfo).toJson() + "--";
                    AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
                    endCall();
                } else {
                    LogUtils.error("正式答疑前，老师退出");
                    chatTimeInfo.setMsgType("bStartEnd");
                    rtcCallManager.sendChatTime(gson, questionInfo.tid, chatTimeInfo);
                    presenter.startSession(questionInfo, "");
                    String census = new CensusStatePointInfo(AppConstants.digitIndexes[5], questionInfo).toJson() + "--";
                    AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
                    rtcCallManager.release();
                    finish();
                }
            }
        });
    }

    @Override
    public void onCounterChanged(int recordCounter) {
        LogUtils.error("答疑上报记录，当前时间：" + recordCounter + "");
    }

    @Override
    public void onFeedbackListLoaded(ConsumeFeedbackListInfo data) {
        feedbackListInfo = data;
    }

    @Override
    public void showLoading() {
        // Sends the current uuid, which stays at its initial value until applyRoomInfo has run.
        presenter.updateStatus(questionInfo, uuid);
    }

    @Override
    public void hideLoadingView() {
        // Sends the timeout to the peer first, then switches to the no-response tip.
        rtcCallManager.sendCallTimeout(questionInfo.tid, questionInfo.cid);
        showCountdown();
    }

    public final void parseMsg(String text) {
        // The whole peer JSON is parsed again by Gson into the message model.
        ChatMsgInfo msgInfo = gson.fromJson(text, ChatMsgInfo.class);
        appendMsg(msgInfo);
    }

    public final void appendMsg(ChatMsgInfo msgInfo) {
        // Messages that arrive before initMsgList has run are dropped rather than queued.
        if (msgAdapter == null) {
            return;
        }
        if (msgRecyclerView == null) {
            return;
        }
        chatMsgs.add(msgInfo);
        msgAdapter.setMessages(chatMsgs);
        // Scrolls to the newest message, then fades the list in and schedules it to be hidden
        // again.
        msgRecyclerView.scrollToPosition(chatMsgs.size() - 1);
        presenter.fadeInView(msgRecyclerView, 400);
        presenter.scheduleHideDialog();
    }

    @Override
    public void onVolumeChanged(int volume) {
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNonEmptyToast(activity, "" + volume);
                // The literal "WHITEBORAD_OPEN" must match the spelling tested in onPeerMessage.
                rtcCallManager.sendTypedMessage(questionInfo.cid, questionInfo.tid, "WHITEBORAD_OPEN");
            }
        });
    }


    @Override
    public void onPeerMessage(final String msg) {
        LogUtils.error(msg);
        // Parsing and dispatch run on the main thread because the branches touch views and finish
        // the activity.
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    roomInfo = new JSONObject(msg);
                    if (roomInfo.has("") && !questionInfo.cid.equals(roomInfo.get(""))) {
                        LogUtils.error("" + questionInfo.cid);
                        LogUtils.error("" + roomInfo.get(""));
                        finish();
                        return;
                    }

                    // Dispatch is by the type field: text goes to the message list, LINK_OPEN gets
                    // a reply, WHITEBORAD_OPEN triggers retryJoin.
                    if (roomInfo.has("type") && roomInfo.get("type").equals("text")) {
                        parseMsg(msg);
                    } else if (roomInfo.has("type") && roomInfo.get("type").equals("LINK_OPEN")) {
                        // A LINK_OPEN reply is sent only while no whiteboard exists; otherwise the
                        // message is dropped after logging.
                        if (whiteboardManager != null) {
                            LogUtils.error("白板没有清理干净");
                            return;
                        }
                        rtcCallManager.sendTypedPeerMessage(questionInfo.cid, questionInfo.tid, "LINK_OPEN");
                    } else if (roomInfo.has("type") && roomInfo.get("type").equals("WHITEBORAD_OPEN")) {
                        retryJoin();
                    } else if (roomInfo.has("type") && roomInfo.get("type").equals("CALL_TIMEOUT")) {
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and roomInfo keeps the previous message.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onConsultRequestFailed() {
        if (msgRecyclerView != null) {
            presenter.fadeOutView(msgRecyclerView, 400);
        }
    }

    @Override
    public void onConsultRequestFailedWithMessage(String strMessage) {
        // The message string is treated as an image path and becomes a new question thumbnail.
        addImageView(strMessage);
    }

    @Override
    public void onCallEnded() {
        rtcCallManager.sendTypedMessage(questionInfo.cid, questionInfo.tid, "WHITEBORAD_OPEN");
    }

    /**
     * A new WhiteboardManager is created on each call and bound to the layout's view, then sized
     * from the ratio string.
     */
    public final void initWhiteboard(String ratio) {
        whiteBroadView = (WhiteBroadView) findViewById(ResourceIds.white);
        whiteboardManager = new WhiteboardManager(this, questionInfo.cid);
        if (whiteboardManager != null) {
            LogUtils.error("初始化白板成功");
        }
        whiteboardManager.init(whiteBroadView, this);
        whiteboardManager.resizeWhiteboard(this, whiteBroadView, ratio);
    }

    @Override
    public void onNetworkUnavailable() {
        finish();
    }

    @Override
    public void showMessage(String text) {
        // The text argument is ignored; the presenter shows its start dialog instead.
        presenter.showStartDialog(this);
    }

    @Override
    public void onMicOn() {
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Records a census entry and a refusal analytics event, tells the student the
                // teacher is busy and closes the screen.
                LogUtils.error("老师拒绝接听");
                String census = new CensusStatePointInfo(AppConstants.digitIndexes[0], questionInfo).toJson() + "--";
                AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "refuse");
                MobclickAgent.onEvent(ChatNewRoomActivity.this, "EDU_Answer_Fail_LHC", map);
                ToastUtils.showNonEmptyToast(ChatNewRoomActivity.this, "老师正忙，请联系其他老师解答");
                finish();
            }
        });
    }

    @Override
    public void onMicOff() {
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the last peer JSON; if none has parsed yet, roomInfo is null, the catch in
                // applyRoomInfo absorbs that, and the join goes ahead with the previous values.
                applyRoomInfo(roomInfo);
            }
        });

    }

    @Override
    public void onRoleChanged(final int role) {
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNonEmptyToast(activity, "" + role);
                // Answers with a LINK_OPEN peer message, the same reply onPeerMessage gives when
                // no whiteboard exists yet.
                rtcCallManager.sendTypedPeerMessage(questionInfo.cid, questionInfo.tid, "LINK_OPEN");
            }
        });
    }


    @Override
    public void showToast2(String msg) {

    }

    @Override
    public void onWait() {

    }

    @Override
    public void showConsultTips(ArrayList<IMTipsInfo> imTipsInfos) {
        // Makes the send button visible and appends each tip as a text message; tipMsgs is never
        // cleared, so repeated calls add duplicates.
        if (sendImView != null) {
            sendImView.setVisibility(View.VISIBLE);
        }
        for (IMTipsInfo imTipsInfo : imTipsInfos) {
            ChatMsgInfo msgInfo = new ChatMsgInfo("text");
            msgInfo.setMsg(imTipsInfo.value);
            tipMsgs.add(msgInfo);
        }
    }

    /**
     * Progress of the room, in order: waiting for an answer, answered but not timing, and timed
     * teaching.
     */
    public enum RoomState {
        calling,
        connected,
        teach

    }

    /**
     * Passed to cancelInvitation to say at which stage the invitation was withdrawn.
     */
    public enum CancelStatus {
        calling,
        connected,
        countdown
    }

    /**
     * The caller gets the result under request code 837: 838 with the cid from the tv_know button,
     * or 111 forwarded from onActivityResult.
     */
    public static void start(Activity context, QuestionInfo info) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_question_info", info);
        intent.setClass(context, ChatNewRoomActivity.class);
        context.startActivityForResult(intent, 837);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button opens the feedback dialog matching the current stage; in teach it does
        // nothing.
        if (id == ResourceIds.iv_chat_back) {
            if (feedbackListInfo != null) {
                if (state == RoomState.calling) {
                    DialogExceptionSubmitActivity.start(this, feedbackListInfo.before, "before", questionInfo.cid);
                } else if (state == RoomState.connected) {
                    DialogExceptionSubmitActivity.start(this, feedbackListInfo.connection, "connection", questionInfo.cid);
                }
            }
        } else if (id == ResourceIds.tv_room_close) {
            if (feedbackListInfo != null) {
                DialogExceptionSubmitActivity.start(this, feedbackListInfo.start, "start", questionInfo.cid);
            }
        } else if (id == ResourceIds.iv_send_im) {
            popup.show(this, sendImView, tipMsgs, new ChatMsgSelectPopup.MsgSelectListener() {
                @Override
                public void onMsgSelect(ChatMsgInfo msgInfo) {
                    // The chosen phrase is shown locally first, then sent to the teacher as a chat
                    // message.
                    appendMsg(msgInfo);
                    rtcCallManager.sendChatMessage(gson, questionInfo.tid, msgInfo.getMsg());
                }
            });
        } else if (id == ResourceIds.tv_know) {
            Intent intent = new Intent();
            intent.putExtra("cid", questionInfo.cid);
            setResult(838, intent);
            finish();
        } else if (id == ResourceIds.iv_add_question_img) {
            if (imageTags == null) {
                return;
            }
            // The cap counts the thumbnails rebuilt into imageTags, not the raw camera results
            // held in imageUrls.
            if (imageTags.size() >= 3) {
                ToastUtils.showNonEmptyToast(this, "最多可以添加三张图片哦~");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.CAMERA)) {
                // Request code 8483 is matched in onRequestPermissionsResult, which opens the
                // camera once permission is granted.
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8483);
            } else {
                openCamera();
            }
        }
    }


    /**
     * Reached on WHITEBORAD_OPEN: without a whiteboard the screen closes, otherwise the presenter
     * is asked to update status with the current uuid.
     */
    public final void retryJoin() {
        if (whiteboardManager == null) {
            ToastUtils.showNonEmptyToast(this, "出现异常，请连接其他老师");
            finish();
        } else {
            presenter.updateStatus(questionInfo, uuid);
        }
    }

    /**
     * Room details are read first because the connection report, whiteboard creation and room join
     * all use them, in that order.
     */
    public final void applyRoomInfo(JSONObject info) {
        try {
            if (info.has("uuid")) {
                uuid = info.getString("uuid");
            }
            if (info.has("roomToken")) {
                roomToken = info.getString("roomToken");
            }
            if (info.has("ratio")) {
                ratio = info.getString("ratio");
            }
        } catch (Exception e) {
            LogUtils.error("");
            e.printStackTrace();
        }
        LogUtils.error("3");
        String census = new CensusStatePointInfo(AppConstants.digitIndexes[3], questionInfo).toJson() + "--";
        AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
        presenter.submitConnection(questionInfo, uuid);
        initWhiteboard(ratio);
        whiteboardManager.joinRoom(uuid, roomToken);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result adds its path to imageUrls and uploads it; no thumbnail is created here,
        // since that happens in addImageView.
        if (requestCode == 8484 && resultCode == Activity.RESULT_OK && data != null) {
            String url = data.getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            imageUrls.add(url);
            presenter.uploadFile(url);
        } else if (requestCode == 837 && resultCode == 111) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("isCommentTeacher", data.getBooleanExtra("isCommentTeacher", false));
            }
            setResult(111, intent);
            finish();
        } else if (requestCode == 837 && resultCode == 838) {
            // A result of 838 ends the call in whatever way the current state requires.
            endCurrentState();
        }
    }

    public final void openCamera() {
        MobclickAgent.onEvent(ChatNewRoomActivity.this, "EDU_Answer_Photo_LHC");
        Intent intent = new Intent();
        // An implicit action intent; its result returns in onActivityResult under request code
        // 8484 with the path in the url extra.
        intent.setAction("com.renvenia.student.ACTION.TAKE_PICTURE");
        startActivityForResult(intent, 8484);
        LogUtils.error("9");
        String census = new CensusStatePointInfo(AppConstants.digitIndexes[9], questionInfo).toJson() + "--";
        AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
    }

    public final void addImageView(String data) {
        View view = inflater.inflate(LayoutRes.item_imageview, null, false);
        // The tag holds the image path; uploadImages rebuilds imageTags from these tags.
        view.setTag(data);
        ImageView iv_circle = (ImageView) view.findViewById(ResourceIds.iv_circle);
        ImageView iv_remove_img = (ImageView) view.findViewById(ResourceIds.iv_remove_img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog(view);
            }
        });
        iv_remove_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on imageUrls and imageViews sharing indices, so the path is removed by
                // the view's position before the view itself is removed.
                int index = imageViews.indexOf(view);
                imageUrls.remove(index);
                imageViews.remove(view);
                questionImgContainer.removeView(view);
                uploadImages();
            }
        });
        ImagePicker.getInstance().getImageLoader().displayCircleImage(this, data, iv_circle, 0, 0);
        questionImgContainer.addView(view);
        imageViews.add(view);
        // Adding a thumbnail re-sends the full list, just as removing one does.
        uploadImages();
    }

    public final void uploadImages() {
        // The list is rebuilt from the views on each call. Example: thumbnails tagged a and b give
        // ["a","b"], which goes both to the peer and to the presenter.
        imageTags.clear();
        for (View imageView : imageViews) {
            String url = (String) imageView.getTag();
            imageTags.add(url);
        }
        String json = gson.toJson(imageTags, new TypeToken<List<String>>() {
        }.getType());
        rtcCallManager.sendQuestionImage(questionInfo.cid, questionInfo.tid, json);
        presenter.submitFeedback(questionInfo.cid, json);
        // Top tips are shown only before teaching starts; the toast wording also depends on the
        // state.
        if (state != RoomState.teach) {
            topTipsLayout.setVisibility(View.VISIBLE);
        }
        connectLayout.setVisibility(View.GONE);
        ToastUtils.showNonEmptyToast(this, state == RoomState.teach ? "已经成功拍图给老师!" : "已经成功拍图给老师， 老师审题中...");
    }

    public final void showImageDialog(View view) {
        int currentIndex = imageViews.indexOf(view);
        // The dialog receives the live lists and the tapped index, so changes it makes to them
        // show up here.
        ImagePageDialog dialog = new ImagePageDialog(activity, imageUrls, imageViews, currentIndex);
        dialog.show();
        dialog.setDismissListener(new ImagePageDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Equal counts mean nothing was removed. Example: three children with imageViews
                // shrunk to two, so the container is rebuilt from imageViews and the list re-sent.
                if (questionImgContainer.getChildCount() == imageViews.size()) {
                    return;
                }
                questionImgContainer.removeAllViews();
                for (View view : imageViews) {
                    questionImgContainer.addView(view);
                }
                uploadImages();
            }
        });
    }

    public final void showGuide() {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(DrawableRes.v_guide_add_question_img);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The offset and radius come from the button's current size, half its height and half its
        // width less 9dp, so they are zero if the button has not been laid out yet.
        guideView = GuideView.Builder.newInstance(activity).setTargetView(addQuestionImgView)
                .setCustomView(imageView)
                .setDirection(GuideView.Direction.LEFT_TOP)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setOffset(0, addQuestionImgView.getHeight() / 2)
                .setRadius(addQuestionImgView.getWidth() / 2 - ScreenUtils.dp2px(activity, 9.0F))
                .offsetPadding(0, 0, 0, 0)
                .setAlpa(getResources().getColor(ColorRes.guide_bg_color))
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideClick() {
                        guideView.hide();
                    }
                })
                .build();
        guideView.show();
        // Written under the same key onCallEnd checks, so the guide is not shown again.
        AppUtils.setBooleanPref(activity, "add_question_img_guide_flag", true);

    }

    /**
     * Ends the call according to state: while calling it cancels the invitation and finishes; when
     * connected it sends bStartEnd, closes the session, stops the whiteboard and releases the
     * call; while teaching it goes through endCall.
     */
    public void endCurrentState() {
        if (state == RoomState.calling) {
            LogUtils.error("1");
            String census = new CensusStatePointInfo(AppConstants.digitIndexes[1], questionInfo).toJson() + "--";
            AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
            rtcCallManager.cancelInvitation(CancelStatus.calling);
            finish();
        } else if (state == RoomState.connected) {
            LogUtils.error("正式答疑前，学生主动挂断");
            chatTimeInfo.setMsgType("bStartEnd");
            rtcCallManager.sendChatTime(gson, questionInfo.tid, chatTimeInfo);
            presenter.startSession(questionInfo, "");
            String census = new CensusStatePointInfo(AppConstants.digitIndexes[4], questionInfo).toJson() + "--";
            AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
            if (whiteboardManager != null) {
                whiteboardManager.stop();
            }
            rtcCallManager.release();
            finish();
        } else {
            LogUtils.error("7");
            String census = new CensusStatePointInfo(AppConstants.digitIndexes[7], questionInfo).toJson() + "--";
            AppUtils.appendToFile(FilePaths.getUsrOptLogPath(), census);
            endCall();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a feedback dialog only when the list is loaded and the back button is
        // visible; the method returns false for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && feedbackListInfo != null && chatBackView.getVisibility() == View.VISIBLE) {
            if (state == RoomState.calling) {
                DialogExceptionSubmitActivity.start(this, feedbackListInfo.before, "before", questionInfo.cid);
            } else if (state == RoomState.connected) {
                DialogExceptionSubmitActivity.start(this, feedbackListInfo.connection, "connection", questionInfo.cid);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the camera permission request made in onClick; a denial or an empty result only
        // shows a toast.
        if (requestCode == 8483) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showToast("权限被禁止，无法打开相机");
            }
        }
    }

}
