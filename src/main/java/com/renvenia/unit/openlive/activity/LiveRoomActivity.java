/*
 * Runs one live class screen. It checks the network, asks the presenter for the live info, then
 * joins a main RTC video channel, a screen-share channel and an RTM message channel. The live
 * layout appears only after both channelJoined and rtmReady are set. RTC callbacks switch to the
 * UI thread with runOnUiThread before they touch surfaceViews, statsMap or the video grid. RTM
 * messages are parsed with Gson into MessageBean. Control messages from the tid account change the
 * flags in liveInfo.info, and updateUiState rebuilds speaking rights, video visibility and the
 * content of screenLayout from those flags.
 */
package com.renvenia.unit.openlive.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.openlive.bean.LiveCommentInfo;
import com.renvenia.unit.openlive.bean.LiveInfoBean;
import com.renvenia.unit.openlive.bean.MessageBean;
import com.renvenia.unit.openlive.ui.GridVideoViewContainer;
import com.google.gson.Gson;
import com.herewhite.sdk.WhiteboardView;
import com.umeng.analytics.MobclickAgent;

import app.api.AccountHelper;
import app.base.BaseMvpActivity;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.chat.adapter.MessageAdapter;
import app.live.callback.LiveCallback;
import app.live.callback.MessageListener;
import app.live.engine.RtcEventListener;
import app.live.engine.RtcWorkerThread;
import app.live.engine.RtmManager;
import app.live.engine.VideoItemHolder;
import app.live.engine.VideoResolutions;
import app.live.engine.WhiteboardManager;
import app.live.engine.RtcEngineConfig;
import openlive.gesture.ItemActionListener;
import openlive.presenter.LiveRoomPresenter;
import app.ui.input.InputHelper;
import support.recycler.animator.ChatItemAnimator;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcChannelEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 视频直播
 */
public class LiveRoomActivity extends BaseMvpActivity<LiveRoomPresenter> implements RtcEventListener, LiveCallback, View.OnClickListener, MessageListener {
    private static final String TAG = LiveRoomActivity.class.getSimpleName();
    //view
    private GridVideoViewContainer videoContainer;
    private LinearLayout bottomLayout;
    private EditText commentInput;
    private RecyclerView messageList;
    private TextView sendButton, messageText;
    private FrameLayout transparentFrame;
    /**
     * Set when the keyboard-shown branch of bindKeyboardScroll first runs, so repeated layout
     * passes while the keyboard stays open do not scroll again.
     */
    private boolean keyboardShown;
    /**
     * Subtracted in bindKeyboardScroll so the status bar is not counted as keyboard height.
     */
    private int statusBarHeight;
    private View rootView;
    private RelativeLayout screenLayout;
    private WhiteboardView whiteboardView;
    //rtm
    private WhiteboardManager whiteboardPresenter;
    private RtmManager rtmManager;

    /**
     * One Gson instance serializes outgoing MessageBeans and parses incoming RTM text.
     */
    private Gson gson = new Gson();
    private MessageAdapter commentAdapter;
    /**
     * The same list instance is handed to MessageAdapter in initViews. The chat updates by adding
     * to this list and then calling insertItems or refresh on the adapter. releaseResources sets
     * it to null.
     */
    private List<MessageBean.MsgContent> comments;
    /**
     * Set by initVideoProfile. onLocalVideoStats reads its width and height, so it must be set
     * before local stats arrive.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions = null;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, VideoItemHolder> statsMap = new HashMap<>();
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, SurfaceView> surfaceViews = new HashMap<>();
    private LiveInfoBean liveInfo;
    private View liveTitleLayout;
    private TextView titleView;
    private View netTipsLayout, beforeStartLayout, tipsLayout, loadingLayout;
    private TextView tipsText;
    private TextView titleText, timeText;
    private String channelName;
    private String liveId, liveTime, title;
    private String userName, userId;
    /**
     * Time of the last accepted comment, used for the 5-second throttle in sendComment.
     * sendTypedMessage also stamps it onto presence messages.
     */
    private long lastSendTime;
    //加入成功
    private boolean channelJoined;
    /**
     * The second half of the gate in showLiveLayout. It is set in onJoined when the RTM side
     * reports "rtm", and joinChannel and onLiveInfo check it so RTM is initialized only while it
     * is not yet set.
     */
    private boolean rtmReady;
    //禁言
    private boolean canSpeak;
    /**
     * The uid from the latest onUserJoined. updateUiState shows this uid full screen when
     * full-camera mode is on.
     */
    private int remoteUid;
    /**
     * The latest uid to join the screen-share channel. updateUiState shows it in screenLayout when
     * full-camera mode is off.
     */
    private int currentVideoUid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAppApplication.should_load_main_stu_success = true;

        MobclickAgent.onEvent(this, "EDU_Live_Leain");// 友盟日志

        ((BaseAppApplication) getApplication()).initWorkerThread();
        rtmManager = new RtmManager();
        setContentView(LayoutRes.activity_live_room);
        userId = AccountHelper.getInstance().getCurrentUser().uid;
        // The display name goes through maskPhoneNumber and is then sent as the sender name on
        // every outgoing chat and presence message.
        userName = InputHelper.maskPhoneNumber(AccountHelper.getInstance().getCurrentUser().name);

        // With no uid the activity finishes before initViews, so no listeners are attached and no
        // live data is requested.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showToast(this, "用户信息有误");
            finish();
            return;
        }
        initViews();
        whiteboardPresenter = new WhiteboardManager(this, whiteboardView);
        initListeners();
    }

    /**
     * 加载视频显示模式
     */
    private void initVideoProfile() {
        // The stored index defaults to 4, and an index past the end of the resolution table falls
        // back to 4. For example, with 6 entries the last index is 5, so a stored 7 becomes 4.
        int profileIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt(
                "pref_profile_index",
                4);

        if (profileIndex > VideoResolutions.resolutions.length - 1) {
            profileIndex = 4;
        }
        videoDimensions = VideoResolutions.resolutions[profileIndex];
        // The engine is configured before any join, so joins use the chosen dimensions.
        getWorker().configEngine(videoDimensions);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Leaves the main channel and then unregisters from the config, so no further RTC events
        // are sent to this activity. The offline presence message is sent before
        // rtmManager.release, while the RTM connection still exists.
        getWorker().leaveChannel(channelName);
        getWorkerHelper().unregisterListener(this);
        if (rtmManager != null) {
            sendTypedMessage(AppConstants.ChannelEvent.channelMemberOffline);
            rtmManager.release();
        }

        surfaceViews.clear();
        statsMap.clear();
        statsMap = null;
        if (comments != null) {
            comments.clear();
            comments = null;
        }
        if (whiteboardPresenter != null) {
            whiteboardPresenter.destroy();
        }
        if (whiteboardView != null) {
            whiteboardView.clearCache(true);
            whiteboardView.destroy();
            whiteboardView = null;
        }
    }

    /**
     * The config held by the shared worker thread is where RTC event listeners are registered and
     * removed.
     */
    private RtcEngineConfig getWorkerHelper() {
        return ((BaseAppApplication) getApplication()).getWorkerThread().getConfig();
    }

    private void fetchLiveInfo() {
        // Asynchronous. The presenter answers through onLiveInfo, or through onError or onFailure.
        presenter.loadLiveInfo(liveId);
    }

    /**
     * 各种监听器
     */
    private void initListeners() {
        videoContainer.setItemEventHandler(new ItemActionListener() {
            @Override
            public void onItemAction(View v, Object tag) {
                // With fewer than two views there is nothing to rearrange, so grid item actions
                // are ignored.
                if (surfaceViews.size() < 2) {
                    return;
                }
                adjustRemoteStreams();
            }
        });
        //文本监听
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only when the trimmed text is non-empty. For input
                // longer than 20 trimmed characters, the setText below fires this watcher again.
                // Example: 25 characters become 20, the second pass sees 20, which is not over 20,
                // so the watcher does not loop.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(Color.parseColor("#FF7642FC"));
                    if (s.toString().trim().length() > 20) {
                        ToastUtils.showNonEmptyToast(activity, "评论最多20字哦～");

                        // The trimmed text is cut to its first 20 characters in one pass.
                        commentInput.setText(s.toString().trim().substring(0, 20));
                        // setText resets the cursor, so it is moved back to the end of the
                        // shortened text.
                        commentInput.setSelection(commentInput.getText().length());
                    }

                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(Color.parseColor("#FFB6BDCD"));
                }
            }
        });

        findViewById(ResourceIds.iv_back).setOnClickListener(this);
        netTipsLayout.setOnClickListener(this);
        messageText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        transparentFrame.setOnClickListener(this);
        final View contentView = findViewById(android.R.id.content);
        // 首次布局完成后再加载直播数据
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                initLiveData();
            }
        });
    }

    public void initLiveData() {
        // Registering first lets RTC events reach this activity. initVideoProfile then configures
        // the engine before fetchLiveInfo can lead to a join.
        getWorkerHelper().registerListener(this);
        initVideoProfile();
        title = getIntent().getStringExtra("title");
        // Missing title or time extras are replaced by default text before they are shown in the
        // title bar and the before-start panel.
        title = !TextUtils.isEmpty(title) ? title : "青禾辅导直播课";
        liveTime = getIntent().getStringExtra("liveTime");
        liveTime = !TextUtils.isEmpty(liveTime) ? liveTime : "直播时间";
        titleView.setText(title);
        liveId = getIntent().getStringExtra("liveId");
        // Without a live id a toast is shown and the method returns, so no live info is requested
        // and the activity stays open.
        if (TextUtils.isEmpty(liveId)) {
            showToast("参数错误请退出刷新重进");
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (!(networkInfo != null && networkInfo.isConnected())) {
            ToastUtils.showToast(this, StringRes.net_error);
            finish();
            return;
        } else {
            // On mobile data the network tip panel is shown instead of loading. Tapping it,
            // handled in onClick, calls fetchLiveInfo. Any other connected network fetches at
            // once.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netTipsLayout.setVisibility(View.VISIBLE);
                beforeStartLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                netTipsLayout.setVisibility(View.GONE);
                beforeStartLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                fetchLiveInfo();
            }
        }

    }

    private void initViews() {
        // The status bar height must be read before bindKeyboardScroll, which subtracts it on
        // every layout pass.
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        rootView = findViewById(ResourceIds.root_view);
        tipsLayout = findViewById(ResourceIds.layout_tips);
        tipsText = findViewById(ResourceIds.tv_live_tips);
        netTipsLayout = findViewById(ResourceIds.layout_tips_net);
        beforeStartLayout = findViewById(ResourceIds.layout_tips_before_starting);
        titleText = findViewById(ResourceIds.tv_live_title);
        timeText = findViewById(ResourceIds.tv_live_time);
        loadingLayout = findViewById(ResourceIds.layout_tips_loading);
        screenLayout = findViewById(ResourceIds.rl_liveScreen);
        // Layout changes are watched on root_view, and detail_view is the view kept visible above
        // the keyboard.
        bindKeyboardScroll(rootView, findViewById(ResourceIds.detail_view));
        liveTitleLayout = findViewById(ResourceIds.layout_live_title);
        titleView = findViewById(ResourceIds.tv_title);
        whiteboardView = findViewById(ResourceIds.white);
        transparentFrame = findViewById(ResourceIds.frame_transparent);
        videoContainer = findViewById(ResourceIds.grid_video_view_container);
        messageList = findViewById(ResourceIds.message_list);
        messageText = findViewById(ResourceIds.tv_message);
        bottomLayout = findViewById(ResourceIds.layout_comment_bottom);
        commentInput = findViewById(ResourceIds.edt_comment_content);
        commentInput.setOnEditorActionListener(new EditorActionListener());
        sendButton = findViewById(ResourceIds.tv_send_comment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new ChatItemAnimator());
        comments = new ArrayList<>();
        commentAdapter = new MessageAdapter(this, comments);
        messageList.setAdapter(commentAdapter);
    }


    /**
     * 频道和RTM都加入成功后显示直播界面
     */
    private void showLiveLayout() {
        // Called from onJoined and from both join-success callbacks. It does nothing until both
        // flags are set, so the live layout appears once, whichever side finishes last.
        // updateUiState needs liveInfo.info, which onLiveInfo fills before any join.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!channelJoined || !rtmReady) {
                    return;
                }
                updateUiState(false);
                tipsLayout.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
                InputHelper.slideUpAndHide(LiveRoomActivity.this, liveTitleLayout);
            }
        });
    }

    public RtcEngine getRtcEngine() {
        return ((BaseAppApplication) getApplication()).getWorkerThread().getRtcEngine();
    }

    @Override
    public void onDestroy() {
        // Channels, RTM and the whiteboard are released before the superclass tears the activity
        // down.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.tv_send_comment) {
            sendComment();
        } else if (id == ResourceIds.tv_message) {
            // The message hint opens the keyboard only while canSpeak is true. Otherwise the tap
            // does nothing.
            if (!canSpeak) {
                return;
            }
            InputHelper.showKeyboard(commentInput);
        } else if (id == ResourceIds.frame_transparent) {
            // Toggles the title bar with a slide animation, chosen from its current visibility.
            if (liveTitleLayout.getVisibility() == View.VISIBLE) {
                InputHelper.slideUpAndHide(this, liveTitleLayout);
            } else {
                InputHelper.slideDownAndShow(this, liveTitleLayout);
            }
            liveTitleLayout.setVisibility(View.VISIBLE);
        } else if (id == ResourceIds.layout_tips_net) {
            // Tapping the mobile-data tip accepts the connection. It starts the same fetch that
            // initLiveData starts on other networks and switches to the loading panel.
            fetchLiveInfo();
            netTipsLayout.setVisibility(View.GONE);
            beforeStartLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else if (id == ResourceIds.iv_back) {
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Remote streams are muted while the activity is in the background, and onResume unmutes
        // them.
        getWorker().muteAllRemote();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWorker().unmuteAllRemote();
    }

    private RtcWorkerThread getWorker() {
        return ((BaseAppApplication) getApplication()).getWorkerThread();
    }

    @Override
    public LiveRoomPresenter createPresenter() {
        return new LiveRoomPresenter(this);
    }

    /**
     * *点击发送按钮*
     */
    private void sendComment() {

        // Guards run in order: speaking rights, then the 5-second throttle, then empty text.
        // Example: last send at 10,000 ms and a tap at 13,000 ms gives a 3,000 ms gap, which is
        // rejected. lastSendTime changes only on an accepted send, so rejected taps do not push
        // the wait further out.
        if (!canSpeak) {
            showToast("暂时不能发言");
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastSendTime < 5000) {//操作过于频繁，请稍后再试
            showToast("操作过于频繁，请稍后再试");
            return;
        }
        final String text = commentInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            lastSendTime = now;
            final MessageBean messageBean = new MessageBean();
            final MessageBean.MsgContent messageContent = new MessageBean.MsgContent();
            messageContent.setUid(userId);
            messageContent.setName(userName);
            messageContent.setContent(text);
            messageContent.setSendTime(lastSendTime);

            messageBean.setType(AppConstants.ChannelEvent.channelMessage);
            messageBean.setData(messageContent);

            // The comment is shown locally at once. onMessageReceived does not add chat messages
            // whose sender account equals userId, so the local copy is the only one.
            comments.add(messageBean.getData());
            presenter.sendMessage(messageBean, liveId);
            commentAdapter.insertItems(comments.size(), 1);
            messageList.scrollToPosition(comments.size() - 1);

            // The same bean goes to the presenter and out over RTM as JSON, so other members
            // receive it through their ChatListener.
            rtmManager.sendMessage(gson.toJson(messageBean), false);
            commentInput.setText("");
            InputHelper.hideKeyboard(LiveRoomActivity.this);
        } else {
            showToast("不能发送空内容");
        }
    }

    private void joinChannel(String uuid, String roomToken) {
        // Joins the main channel with userId as an int uid and the token from liveInfo.live, then
        // joins the screen-share channel with its own name, uid and token. Events for that second
        // channel go to ChannelEventHandler.
        getWorker().joinChannel(channelName, Integer.parseInt(userId), liveInfo.live.getToken());
        getWorker().joinScreenChannel(liveInfo.liveScreen.channelName, Integer.parseInt(liveInfo.liveScreen.uid), liveInfo.liveScreen.token, new ChannelEventHandler());

        // RTM may already be running from the branch in onLiveInfo for a class that has not
        // started yet, so it is initialized only while rtmReady is false.
        if (!rtmReady) {
            rtmManager.init(userId, channelName, this, new ChatListener());
        }
    }

    @Override
    public void onError(String message) {
        // postToast moves to the UI thread, so presenter errors can be reported from any thread.
        postToast(message);
    }

    @Override
    public void onFailure(String message) {
        postToast(message);
    }

    /**
     * 更新视频显示模式
     */
    private void adjustRemoteStreams() {

        // Rebinds every view into the grid, then handles at most the first 4 grid holders. Each
        // non-local uid among them gets the high-quality stream. The first non-local uid also gets
        // high priority and the rest get normal priority. Example: holders [local, A, B] give A
        // and B the high stream, A high priority and B normal priority.
        videoContainer.bindVideoViews(getApplicationContext(), Integer.parseInt(userId), surfaceViews);
        int remoteSize = surfaceViews.size();
        if (remoteSize > 4) {
            remoteSize = 4;
        }

        for (int i = 0; i < remoteSize; i++) {
            int uid = videoContainer.getItemHolder(i).uid;
            if (Integer.parseInt(userId) != uid) {
                getRtcEngine().setRemoteVideoStreamType(uid, Constants.VIDEO_STREAM_HIGH);
                LogUtils.debug(TAG, "setRemoteVideoStreamType VIDEO_STREAM_HIGH " + surfaceViews.size() + " " + (uid & 0xFFFFFFFFL));
            }
        }

        // 第一个远端用户设为高优先级，其余为普通优先级
        boolean hasPriority = false;
        for (int i = 0; i < remoteSize; i++) {
            int uid = videoContainer.getItemHolder(i).uid;
            if (Integer.parseInt(userId) != uid) {
                if (!hasPriority) {
                    getRtcEngine().setRemoteUserPriority(uid, Constants.USER_PRIORITY_HIGH);
                    LogUtils.debug(TAG, "setRemoteUserPriority USER_PRIORITY_HIGH " + surfaceViews.size() + " " + (uid & 0xFFFFFFFFL));
                    hasPriority = true;
                } else {
                    getRtcEngine().setRemoteUserPriority(uid, Constants.USER_PRIORITY_NORANL);
                    LogUtils.debug(TAG, "setRemoteUserPriority USER_PRIORITY_NORANL " + surfaceViews.size() + " " + (uid & 0xFFFFFFFFL));
                }
            }
        }
    }

    private void removeRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The isFinishing guard keeps a late RTC callback from editing maps and views of
                // an activity that is closing.
                if (isFinishing()) {
                    return;
                }
                doRemoveRemoteUi(uid);
            }
        });
    }

    // Video part
    private void doRemoveRemoteUi(int uid) {
        // Removes the uid from both maps so the grid and the stats stay in step, then rebinds the
        // grid without it.
        surfaceViews.remove(uid);
        statsMap.remove(uid);
        LogUtils.debug(TAG, "doRemoveRemoteUi " + (uid & 0xFFFFFFFFL));
        adjustRemoteStreams();
    }

    private void addRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // The new view is stored in both maps before the canvas is set up and the grid is
                // rebound. The local uid is bound with setupLocalVideo and any other uid with
                // setupRemoteVideo, both in hidden render mode.
                SurfaceView surface = doAddRemoteUi(uid);
                surfaceViews.put(uid, surface);
                statsMap.put(uid, new VideoItemHolder());
                if (Integer.parseInt(userId) == uid) {
                    getRtcEngine().setupLocalVideo(new VideoCanvas(surface, Constants.RENDER_MODE_HIDDEN, uid));
                } else {
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, Constants.RENDER_MODE_HIDDEN, uid));
                }
                adjustRemoteStreams();
            }
        });

    }

    private SurfaceView doAddRemoteUi(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        return surface;
    }

    private void showFullCamera(final int uid) {
        // The uid is removed from the grid before the full-screen view is built, so its stream
        // does not show in both places.
        removeRemoteUi(uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (screenLayout != null) {
                    // screenLayout is emptied first, so it only ever holds the view added next.
                    screenLayout.removeAllViews();
                }
                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                screenLayout.addView(surface);
                // Only remote uids are bound. For the local uid the new surface stays empty.
                if (Integer.parseInt(userId) != uid) {
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, Constants.RENDER_MODE_HIDDEN, uid));
                }
            }
        });

    }

    private void showScreenShareView(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (screenLayout != null) {
                    screenLayout.removeAllViews();
                }
                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                screenLayout.addView(surface);
                if (Integer.parseInt(userId) != uid) {
                    // The canvas names the screen-share channel, so it binds that channel's stream
                    // for the uid rather than the main channel's stream. Fit mode keeps the whole
                    // shared screen visible.
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, Constants.RENDER_MODE_FIT, liveInfo.liveScreen.channelName, uid));
                }
            }
        });

    }

    public VideoItemHolder getStatsById(int uid) {
        // Returns null for a uid with no holder, and every caller checks for that.
        return statsMap.get(uid);
    }

    /**
     * Builds a content-less message carrying only the sender uid, name, last send time and the
     * given type. It is used for the online and offline presence events.
     */
    private void sendTypedMessage(String type) {
        final MessageBean messageBean = new MessageBean();
        final MessageBean.MsgContent messageContent = new MessageBean.MsgContent();
        messageContent.setUid(userId);
        messageContent.setName(userName);
        messageContent.setSendTime(lastSendTime);

        messageBean.setType(type);
        messageBean.setData(messageContent);

        rtmManager.sendMessage(gson.toJson(messageBean), true);
    }

    public void postToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    @Override
    public void onJoined(String string) {
        // Each hash case is confirmed with equals. An exact "rtm" gives type 1 and "white" gives
        // 0. Any other string stays at -1 and only reaches the showLiveLayout call below.
        int type = -1;
        switch (string.hashCode()) {
            case 113259:
                if (string.equals("rtm")) {
                    type = 1;
                }
                break;
            case 113101865:
                if (string.equals("white")) {
                    type = 0;
                }
        }

        // When RTM is ready this user announces itself online, and then the layout gate is checked
        // again.
        if (type == 1) {
            rtmReady = true;
            sendTypedMessage(AppConstants.ChannelEvent.channelMemberOnline);
        }
        showLiveLayout();
    }

    /**
     * 直播信息
     */
    @Override
    public void onLiveInfo(LiveInfoBean data) {
        // liveInfo is stored before validation. If info, live, the live token or the channel name
        // is missing, the method returns silently and the loading panel stays on screen.
        this.liveInfo = data;
        if (this.liveInfo.info == null || this.liveInfo.live == null || TextUtils.isEmpty(liveInfo.live.getToken()) || TextUtils.isEmpty(liveInfo.channelName)) {
            return;
        }
        if (commentAdapter != null) {
            // The tid is passed to the adapter, and the comment history is requested.
            commentAdapter.setContent(liveInfo.info.getTid());
        }
        presenter.loadComments(liveId);

        this.channelName = liveInfo.channelName;
        // Joining continues only when the kick-out field is exactly "-1". Any other value finishes
        // the activity with the kicked-out toast, and an empty value fails the first check.
        if (!TextUtils.isEmpty(this.liveInfo.info.getKickOut()) && liveInfo.info.getKickOut().equals("-1")) {
            if (!TextUtils.isEmpty(liveInfo.info.getStatus())) {
                // Status modeThree finishes the activity. Status modeOn shows the before-start
                // panel and starts RTM alone, so a later classBegin message from the tid account
                // can call joinChannel. Status modeFour only sets an error tip. Status modeTwo
                // joins at once.
                if (liveInfo.info.getStatus().equals(AppConstants.ChannelEvent.modeThree)) {
                    ToastUtils.showNonEmptyToast(this, "直播已结束");
                    finish();
                } else {
                    if (liveInfo.info.getStatus().equals(AppConstants.ChannelEvent.modeOn)) {
                        netTipsLayout.setVisibility(View.GONE);
                        beforeStartLayout.setVisibility(View.VISIBLE);
                        titleText.setText(title);
                        timeText.setText(String.format("时间：%s", liveTime));
                        loadingLayout.setVisibility(View.GONE);
                        if (!rtmReady) {
                            rtmManager.init(userId, channelName, this, new ChatListener());
                        }

                    } else if (liveInfo.info.getStatus().equals(AppConstants.ChannelEvent.modeFour)) {
                        tipsText.setText("直播异常，请退出重进直播间");
                    } else if (liveInfo.info.getStatus().equals(AppConstants.ChannelEvent.modeTwo)) {
                        joinChannel(liveInfo.white.getUuid(), liveInfo.white.getRoomToken());
                    }
                }
            } else {
                tipsText.setText("系统参数错误，请退出重进直播间");
            }

        } else {
            ToastUtils.showNonEmptyToast(this, "对不起，您踢出过该直播间，不能加入该直播间");
            finish();
        }


    }

    /**
     * 获取留言列表
     */
    @Override
    public void onCommentInfo(LiveCommentInfo info) {
        // Appends the loaded history after any comments already in the list, refreshes the adapter
        // and scrolls to the last item.
        comments.addAll(info.data);
        commentAdapter.refresh();
        messageList.scrollToPosition(comments.size() - 1);
    }

    /**
     * 启动直播房间
     *
     * @param title    课程标题
     * @param liveId   直播Id
     * @param time     直播时间
     */
    public static void startLiveRoom(final Activity activity, String title, String liveId, String time) {
        // The network is checked before launch. The three extras use the keys that initLiveData
        // reads back.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, StringRes.net_error);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("liveId", liveId);
        intent.putExtra("liveTime", time);
        intent.setClass(activity, LiveRoomActivity.class);
        activity.startActivityForResult(intent, 837);
    }

    @Override
    public void onError(int s) {

    }

    @Override
    public void onPeerMessage(String text, String peerId) {

    }

    @Override
    public void onJoinFailed(String channel, String s) {
        // RtmManager reports the failure through onError as well, which shows it.
    }

    /**
     * 进入视频直播间
     *
     * @param channel the channel name that you use to generate the token
     * @param uid     user id
     * @param elapsed time elapse since current sdk instance join the channel in ms
     */
    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // A uid already present in surfaceViews means this join was already handled, so a
                // repeated success callback changes nothing.
                if (surfaceViews.containsKey(uid)) {                    //already added to UI, ignore it
                    LogUtils.debug(TAG, "already added to UI, ignore it " + (uid & 0xFFFFFFFFL) + " " + surfaceViews.get(uid));
                    return;
                }
                // A main-channel join sets the first half of the layout gate.
                channelJoined = true;
                showLiveLayout();
                LogUtils.debug(TAG, "live" + "  onJoinChannelSuccess " + channel + " " + uid + " " + elapsed);
                // A view stored under key 0 is moved to the real uid with an active holder. A
                // uid-0 state change in onRemoteVideoStateChanged later finds this holder through
                // findStartedStats.
                SurfaceView view = surfaceViews.remove(0);
                statsMap.remove(0);
                if (view != null) {
                    surfaceViews.put(uid, view);
                    VideoItemHolder holder = new VideoItemHolder();
                    holder.setActive(true);
                    statsMap.put(uid, holder);
                }
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // The latest joiner is remembered as the full-camera target before its grid view is added.
        remoteUid = uid;
        addRemoteUi(uid);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        LogUtils.debug(TAG, "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
        removeRemoteUi(uid);
    }

    @Override
    public void onLocalVideoStats(final IRtcEngineEventHandler.LocalVideoStats stats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // Local stats are stored under this user's own uid. They combine the configured
                // dimensions with the frame rate actually sent.
                VideoItemHolder holder = getStatsById(Integer.parseInt(userId));
                if (holder != null) {
                    holder.updateLocalVideo(videoDimensions.width, videoDimensions.height, stats.sentFrameRate);
                }
            }
        });
    }

    @Override
    public void onRtcStats(final IRtcEngineEventHandler.RtcStats rtcStats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Session-wide statistics are all recorded on the local holder, and nothing
                // happens while that holder does not exist.
                VideoItemHolder holder = getStatsById(Integer.parseInt(userId));
                if (holder != null) {
                    holder.updateVideoBitrate(rtcStats.txVideoKBitRate, rtcStats.rxVideoKBitRate);
                    holder.updateAudioBitrate(rtcStats.txAudioKBitRate, rtcStats.rxAudioKBitRate);
                    holder.updateDelay(rtcStats.lastmileDelay);
                    holder.updateCpu(rtcStats.cpuAppUsage, rtcStats.cpuTotalUsage);
                    holder.updateLoss(rtcStats.txPacketLossRate, rtcStats.rxPacketLossRate);
                }
            }
        });
    }

    /**
     * 更新远端视频状态
     */
    @Override
    public void onRemoteVideoStateChanged(final int uid, final int state, final int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                VideoItemHolder holder = null;
                // A uid of 0 is resolved to the first active holder found. For any other uid the
                // holder is looked up directly. The grid is redrawn from statsMap after every
                // state change.
                if (uid == 0) {
                    holder = findStartedStats(statsMap);
                } else {
                    holder = getStatsById(uid);
                }
                if (holder != null) {
                    holder.updateRemoteState(state, reason);
                }
                if (videoContainer != null) {
                    videoContainer.updateItems(statsMap);
                }
            }
        });
    }

    private static VideoItemHolder findStartedStats(HashMap<Integer, VideoItemHolder> statsMap) {
        // Returns the first holder marked active in HashMap iteration order, which is not fixed,
        // or null when none is active.
        for (Integer id : statsMap.keySet()) {
            if (statsMap.get(id).isActive()) {
                return statsMap.get(id);
            }
        }
        return null;
    }

    /**
     * 更新远端视频统计
     */
    @Override
    public void onRemoteVideoStats(final IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Stats for a uid with no holder are dropped.
                VideoItemHolder holder = getStatsById(remoteVideoStats.uid);
                if (holder != null) {
                    holder.updateRemoteVideo(remoteVideoStats.width, remoteVideoStats.height, remoteVideoStats.decoderOutputFrameRate);
                    holder.updateRemoteDelay(remoteVideoStats.delay);
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {

    }

    @Override
    public void onRemoteAudioStats(final IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                VideoItemHolder holder = getStatsById(remoteAudioStats.uid);
                if (holder != null) {
                    holder.updateAudioDelay(remoteAudioStats.networkTransportDelay, remoteAudioStats.jitterBufferDelay);
                    holder.updateAudioQuality(remoteAudioStats.audioLossRate, remoteAudioStats.quality);
                }
            }
        });
    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

    /**
     * 视频直播间事件处理类
     */
    public class ChannelEventHandler extends IRtcChannelEventHandler {

        @Override
        public void onChannelError(RtcChannel rtcChannel, int i) {
            super.onChannelError(rtcChannel, i);
        }

        @Override
        public void onChannelWarning(RtcChannel rtcChannel, int i) {
            super.onChannelWarning(rtcChannel, i);
        }

        @Override
        public void onJoinChannelSuccess(RtcChannel rtcChannel, int i, int i1) {
            super.onJoinChannelSuccess(rtcChannel, i, i1);
            // This success also sets channelJoined, so a success from either channel can satisfy
            // that half of the layout gate.
            channelJoined = true;
            showLiveLayout();
        }

        @Override
        public void onUserJoined(RtcChannel rtcChannel, int uid, int elapsed) {
            super.onUserJoined(rtcChannel, uid, elapsed);
            // The uid is stored for updateUiState before that user's screen-share stream is shown.
            currentVideoUid = uid;
            showScreenShareView(uid);

        }

    }

    public class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the send action triggers sendComment, but true is returned for every action, so
            // all editor actions are consumed here.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment();
            }
            return true;
        }
    }

    /**
     * 处理聊天事件
     */
    public class ChatListener implements RtmChannelListener {
        @Override
        public void onMemberCountUpdated(int i) {

        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {

        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {
            // When the member matching liveInfo.info.getTid() joins, this user sends its online
            // presence again, so that member learns about users who joined earlier.
            if (rtmChannelMember.getUserId() != null && !TextUtils.isEmpty(liveInfo.info.getTid()) && rtmChannelMember.getUserId().equals(liveInfo.info.getTid())) {
                sendTypedMessage(AppConstants.ChannelEvent.channelMemberOnline);
            }
        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final RtmChannelMember rtmChannelMember) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String account = rtmChannelMember.getUserId();
                    final String msg = rtmMessage.getText();
                    LogUtils.info(TAG, "onMessageReceived account = " + account + " msg = " + msg);

                    MessageBean json = null;
                    // Text that fails to parse is logged and dropped. Empty text or a bean without
                    // data is also dropped.
                    if (!TextUtils.isEmpty(msg)) {
                        try {
                            json = gson.fromJson(msg, MessageBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    //老师，或是自己
                    if (json == null || json.getData() == null) {
                        return;
                    }
                    // Non-chat messages from the tid account go to handleSpecialMessage. Chat
                    // messages from anyone but this user are appended, and those from the tid
                    // account are also forwarded to the presenter. All other combinations are
                    // ignored.
                    if (!TextUtils.isEmpty(liveInfo.info.getTid()) && account.equals(liveInfo.info.getTid()) && !json.getType().equals(AppConstants.ChannelEvent.channelMessage)) {
                        handleSpecialMessage(json);
                    } else if (!account.equals(userId) && json.getType().equals(AppConstants.ChannelEvent.channelMessage)) {
                        final MessageBean messageBean = json;
                        if (account.equals(liveInfo.info.getTid())) {
                            presenter.sendMessage(messageBean, liveId);
                        }
                        comments.add(messageBean.getData());
                        commentAdapter.insertItems(comments.size(), 1);
                        messageList.scrollToPosition(comments.size() - 1);
                    }
                }
            });
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

        }
    }

    /**
     * 处理 业务相关
     */
    private void handleSpecialMessage(MessageBean messageObj) {
        // Each control type updates a flag in liveInfo.info. The member-specific types act only
        // when the message uid equals userId. Every type except channelMemberOnline then calls
        // updateUiState, which rebuilds the UI from the updated flags.
        LogUtils.info(TAG, "处理特殊消息 " + messageObj.getType());
        boolean fullCamera = false;
        if (AppConstants.ChannelEvent.channelMemberMute.equals(messageObj.getType())) {                //禁言
            if (messageObj.getData().getUid().equals(userId)) {
                liveInfo.info.setMySpeak(AppConstants.ChannelEvent.statusOff);
            }

        } else if (AppConstants.ChannelEvent.channelTurnOff.equals(messageObj.getType())) {                //全体禁言
            liveInfo.info.setAllSpeak(AppConstants.ChannelEvent.statusOff);

        } else if (AppConstants.ChannelEvent.channelMemberUnmute.equals(messageObj.getType())) {                //解除禁言
            if (messageObj.getData().getUid().equals(userId)) {
                liveInfo.info.setMySpeak(AppConstants.ChannelEvent.statusOn);
            }

        } else if (AppConstants.ChannelEvent.channelMemberKickout.equals(messageObj.getType())) {        //踢人
            if (messageObj.getData().getUid().equals(userId)) {
                finish();
            }

        } else if (AppConstants.ChannelEvent.channelTurnOn.equals(messageObj.getType())) {                //关闭全体禁言
            liveInfo.info.setAllSpeak(AppConstants.ChannelEvent.statusOn);

        } else if (AppConstants.ChannelEvent.cameraTurnedOn.equals(messageObj.getType())) {        //打开视频
            liveInfo.info.setVideo(AppConstants.ChannelEvent.statusOn);

        } else if (AppConstants.ChannelEvent.cameraTurnedOff.equals(messageObj.getType())) {        //关闭视频
            liveInfo.info.setVideo(AppConstants.ChannelEvent.statusOff);

        } else if (AppConstants.ChannelEvent.classBegin.equals(messageObj.getType())) {            //开课
            // Class start sets the status to modeTwo and joins the channels, but only if the
            // message carries whiteboard data. Otherwise a toast is shown.
            liveInfo.info.setStatus(AppConstants.ChannelEvent.modeTwo);
            if (messageObj.getData().getWhite() != null) {
                joinChannel(messageObj.getData().getWhite().getUuid(), messageObj.getData().getWhite().getRoomToken());
            } else {
                ToastUtils.showNonEmptyToast(this, "直播信息有误，请退出重试");
            }

        } else if (AppConstants.ChannelEvent.classOver.equals(messageObj.getType())) {                //下课
            // Class over shows the ended tip and hides the live view before finishing.
            liveInfo.info.setStatus(AppConstants.ChannelEvent.modeThree);
            tipsLayout.setVisibility(View.VISIBLE);
            rootView.setVisibility(View.GONE);
            tipsText.setText("直播结束");
            finish();

        } else if (AppConstants.ChannelEvent.tableTurnedOn.equals(messageObj.getType())) {        //打开屏幕共享
            LogUtils.error("打开屏幕共享");
            liveInfo.info.setLiveScreen(AppConstants.ChannelEvent.stateOn);

        } else if (AppConstants.ChannelEvent.tableTurnedOff.equals(messageObj.getType())) {        //关闭屏幕共享
            LogUtils.error("关闭屏幕共享");
            liveInfo.info.setLiveScreen(AppConstants.ChannelEvent.stateOff);

        } else if (AppConstants.ChannelEvent.cameraFullOn.equals(messageObj.getType())) {        //打开全屏摄像头观看
            // Only this type passes true to updateUiState, which then schedules a second
            // full-camera refresh.
            fullCamera = true;
            liveInfo.info.setLiveFullCamera(AppConstants.ChannelEvent.flagOn);

        } else if (AppConstants.ChannelEvent.cameraFullOff.equals(messageObj.getType())) {        //关闭全屏摄像头观看
            liveInfo.info.setLiveFullCamera(AppConstants.ChannelEvent.flagOff);

        }
        if (AppConstants.ChannelEvent.channelMemberOnline.equals(messageObj.getType())) {
            return;
        }
        LogUtils.info(TAG, "RTM  更改View " + messageObj.getType());
        updateUiState(fullCamera);
    }

    /**
     * 软键盘弹出时上移布局并显示评论输入栏，收起时还原
     *
     * @param view     监听布局变化的视图
     * @param rootView 需保持可见的视图
     */
    private void bindKeyboardScroll(final View view, final View rootView) {

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard height is estimated as the view height minus the status bar and the
                // bottom of the visible frame. Example: height 1920, status bar 60 and visible
                // bottom 1100 give 760, which is over 100, so the keyboard counts as shown.
                Rect rect = new Rect();
                view.getWindowVisibleDisplayFrame(rect);
                int diff = view.getHeight() - statusBarHeight - rect.bottom;

                if (diff > 100) {// Keyboard shown
                    if (keyboardShown) {
                        return;
                    }

                    int[] loc = new int[2];
                    rootView.getLocationInWindow(loc);
                    // Scrolls the view up by the amount that puts the bottom of the kept view at
                    // the visible bottom. Example: top 1500 plus height 300 minus 1100 gives a
                    // scroll of 700. The hint is hidden and the input bar shown.
                    view.scrollTo(0, loc[1] + rootView.getHeight() - rect.bottom);
                    messageText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    keyboardShown = true;
                } else if (view.getVisibility() == View.VISIBLE) {// Keyboard hidden
                    if (keyboardShown) {
                        keyboardShown = false;
                    }
                    // On a hidden keyboard, and only while the view is visible, the scroll is
                    // reset and the hint is shown in place of the input bar.
                    view.scrollTo(0, 0);
                    messageText.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 更新直播状态
     *
     * @param fullCamera 是否全屏摄像头
     */
    private void updateUiState(boolean fullCamera) {
        // Speaking is allowed only when both the all-speak and my-speak flags are on. Muting
        // either one disables input.
        if (liveInfo.info.getAllSpeak().equals(AppConstants.ChannelEvent.statusOn) && liveInfo.info.getMySpeak().equals(AppConstants.ChannelEvent.statusOn)) {
            messageText.setText("留言交流");
            canSpeak = true;
        } else {
            messageText.setText("暂时不能发言");
            canSpeak = false;
        }
        if (liveInfo.info.getVideo().equals(AppConstants.ChannelEvent.statusOn)) {
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            videoContainer.setVisibility(View.GONE);
        }
        //true 打开  false  关闭
        boolean screenShare = liveInfo.info.getLiveScreen().equals(AppConstants.ChannelEvent.stateOn);
        // With full camera on, remoteUid fills screenLayout. When a message triggered this, a
        // background task sleeps 2000 ms and then repeats the same call on the UI thread. With
        // full camera off, the screen-share uid is shown instead.
        if (liveInfo.info.getLiveFullCamera().equals(AppConstants.ChannelEvent.flagOn)) {
            showFullCamera(remoteUid);
            if (fullCamera) {
                BackgroundTasks.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(2000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFullCamera(remoteUid);
                            }
                        });
                    }
                });
            }

        } else {
            showScreenShareView(currentVideoUid);
        }
    }

}
