/*
 * Runs a one-to-one chat screen with a teacher. onCreate wires the input bar and message list,
 * then asks ChatPresenter for the teacher's details. showChatTeacher receives them, sets chatId
 * and the title, and triggers paged history loading into the shared messages list, which
 * addMessage and showChatMessages keep in sync with ChatAdapter2. Outgoing text goes through
 * sendMessage2 and checkPeerOnline, and the presenter reports each send back through
 * setItemSelected or setItemEnabled. The answer button re-fetches teacher details with isAnswering
 * set, so the same callback then checks microphone permission and submits a question instead of
 * reloading the chat.
 */
package com.renvenia.student.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogNoTimeActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;
import com.google.gson.Gson;
import com.lxj.xpermission.XPermission;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.api.AccountHelper;
import app.api.ChatMsgManager;
import app.ui.adapter.ChatAdapter2;
import app.presenter.ChatPresenter;
import app.contract.ChatMessageView;
import imagepage.ImagePageDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class IMChatActivity extends BaseMvpActivity<ChatPresenter> implements ChatMessageView, View.OnClickListener {
    public RecyclerView recyclerView;
    public TextView appointmentButton;// 约课按钮
    public TextView answerButton;// 答疑按钮
    public EditText inputEditText;
    public ImageView cameraButton;
    public ChatAdapter2 chatAdapter;// 用来显示消息
    /**
     * Zero-based history page; 0 is the newest page, and each later page holds older messages that
     * are prepended.
     */
    public int pageIndex = 0;
    /**
     * A page that comes back with exactly this many messages is taken to mean older ones may
     * remain.
     */
    public int pageSize = 300;
    /**
     * 0 while idle and 1 while a history page is in flight, so scroll events do not start
     * overlapping loads.
     */
    public int loadState = 0;
    /**
     * Messages in display order, oldest first; adapter positions run one ahead of these indices,
     * as the -1 and +1 conversions below show.
     */
    public ArrayList<ChatMsgInfo> messages = new ArrayList<>();
    public LinearLayout contentLayout;
    public boolean isKeyboardShown = false;
    public ValueAnimator heightAnimator;
    /**
     * hiddenBottom and shownBottom hold the visible frame's bottom edge with the keyboard hidden
     * and shown, used as the two ends of the content height animation.
     */
    public int hiddenBottom = 0;
    public int shownBottom = 0;
    /**
     * Y of the previous touch event on the list, used to detect a downward drag.
     */
    public int lastTouchY;
    public boolean hasMore = false;
    public boolean isOfficial = false;//是否为官方账号
    public Gson gson;
    /**
     * ctime of the last message that showed a timestamp, updated while updateShowTimes walks the
     * list.
     */
    public long lastMsgTime;//消息上次的时间戳
    /**
     * Empty until showChatTeacher copies it from the teacher details; refreshChatList and incoming
     * message matching depend on it.
     */
    public String chatId;
    public String teacherId;
    /**
     * Built in showChatTeacher from the teacher details and later given a cid in showConsume
     * before opening the room.
     */
    public QuestionInfo question;
    /**
     * True between an answer button tap and the next showChatTeacher, which then takes the
     * question path instead of reloading the chat.
     */
    public boolean isAnswering;
    /**
     * Handles taps inside message rows; each handler returns early when AppUtils.isNotDoubleClick
     * reports false.
     */
    public ChatAdapter2.ChatClickListener messageClickListener = new ChatAdapter2.ChatClickListener() {
        @Override
        public void onRetryClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            // Converts the adapter position to a list index, serializes the message before its
            // state changes, marks it "0", and resends it with retry set to true.
            ChatMsgInfo chatMsgInfo = messages.get(position - 1);
            String str = gson.toJson(chatMsgInfo);// to String
            chatMsgInfo.sendSuccess = "0";
            chatAdapter.removeItem(position);// refresh
            presenter.checkPeerOnline(IMChatActivity.this, chatMsgInfo.getTo(), str, (position - 1), true);
        }

        @Override
        public void onImageClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(IMChatActivity.this, R.string.tip_network);
                return;
            }
            // Opens the tapped message's content in the image pager.
            showMessageMenu(position - 1);
        }

        @Override
        public void onAvatarClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(IMChatActivity.this, R.string.tip_network);
                return;
            }
            TeacherDetailActivity.open(IMChatActivity.this, teacherId);
        }
    };

    public final void checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the microphone group is requested at runtime; granting it
            // goes straight to startVoiceCall.
            XPermission permission = XPermission.create(activity, new String[]{"android.permission-group.MICROPHONE"});
            permission.callback(new XPermission.SimpleCallback() {
                @Override
                public void onGranted() {
                    startVoiceCall();
                }

                @Override
                public void onDenied() {
                    Toast.makeText(activity, "\u7981\u6b62\u9ea6\u514b\u98ce\u6743\u9650\u5c06\u4e0d\u80fd\u4e0e\u8001\u5e08\u8bed\u97f3\u4ea4\u6d41\u54e6~", Toast.LENGTH_SHORT).show();
                }
            });
            permission.request();
        } else {
            // Before Android 6.0 no runtime request exists, so AppUtils.isMicrophoneAvailable
            // decides whether the call can start.
            boolean isSUC = AppUtils.isMicrophoneAvailable(activity);
            LogUtils.error("" + isSUC);
            if (isSUC) {
                startVoiceCall();
            } else {
                Toast.makeText(activity, "\u4e0e\u8001\u5e08\u8bed\u97f3\u4ea4\u6d41\u9700\u8981\u6253\u5f00\u5f55\u97f3\u6743\u9650\u54e6~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void startVoiceCall() {
        // Hands the question built from the teacher details to the presenter; question must
        // already be set by showChatTeacher.
        presenter.addQuestion(question);
    }

    /**
     * 初始化滚动控件
     */
    public final void initRecyclerView() {
        contentLayout = findViewById(R.id.content_layout);
        LinearLayout root = findViewById(R.id.root);
        recyclerView = findViewById(R.id.recyclerView);
        // Item animations are turned off for changes below so that full setData refreshes do not
        // cross-fade every row.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();//当前用户
        // The adapter is given the current user's uid, which it can compare with each message
        // sender.
        chatAdapter = new ChatAdapter2(this, currentUser.uid);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.setClickListener(messageClickListener);
        observeKeyboard(contentLayout, root);// 监听键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int touchY = (int) event.getY();
                        // A downward drag of more than 20 pixels between two move events hides an
                        // open keyboard; returning false lets the list still scroll.
                        if (touchY - lastTouchY > 20) {
                            if (isKeyboardShown) {
                                AppUtils.hideKeyboard(inputEditText);
                            }
                        }
                        lastTouchY = touchY;
                        break;
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // Reaching the top item starts loading an older page, unless a load is already
                // running or the last page was short.
                if (position == 0) {
                    LogUtils.error("" );
                    if (loadState == 1) {
                        return;
                    }
                    if (hasMore) {// 加载更早的消息
                        loadState = 1;
                        pageIndex++;
                        loadHistory("load_more");
                    }
                } else {
                    LogUtils.error("");
                }
            }
        });
    }

    /**
     * 初始化输入框，按钮
     */
    public final void initInputView() {
        inputEditText = findViewById(R.id.editText);
        inputEditText.setHorizontallyScrolling(false);// 支持多行
        inputEditText.setMaxLines(Integer.MAX_VALUE);// 多行
        // For the send action the message is trimmed and sent, or rejected with a toast when
        // empty; other actions return true and are consumed.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String msg = inputEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(msg)) {
                        showToast("\u4e0d\u80fd\u53d1\u9001\u7a7a\u6d88\u606f");
                        return false;
                    }
                    sendMessage2(msg, "normalText");
                    return false;
                }
                return true;
            }
        });
        cameraButton = findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(this);

        answerButton = findViewById(R.id.answer_button);// 答疑
        appointmentButton = findViewById(R.id.appointment_button);// 约课
        TextView doubtButton = findViewById(R.id.doubt_button);// 答疑房间
        // The doubt room button stays hidden unless the screen was opened for the official
        // account, so isOfficial must be read before this runs.
        if (isOfficial) {
            doubtButton.setVisibility(View.VISIBLE);
        }
        doubtButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        appointmentButton.setOnClickListener(this);
    }

    /**
     * 打开相机
     */
    public final void openCamera() {
        Intent intent = new Intent();
        intent.setAction("com.renvenia.student.ACTION.TAKE_PICTURE");
        // Request code 837 links this launch to the matching branch in onActivityResult.
        startActivityForResult(intent, 837);
    }

    /**
     * Marks which messages show a timestamp: the first always does, and a later one does only when
     * its ctime exceeds the last shown ctime by more than 60. Example: ctimes 1000, 1030, 1070
     * show, hide, show, since 1070 is measured from 1000, not 1030. A ctime that is not a decimal
     * number makes Long.parseLong throw.
     */
    public final void updateShowTimes() {
        for (int i = 0; i < messages.size(); i++) {
            ChatMsgInfo chatMsg = messages.get(i);
            if (i == 0) {
                lastMsgTime = Long.parseLong(chatMsg.ctime);
                chatMsg.isShowTime = true;
            } else {
                if ((Long.parseLong(chatMsg.ctime) - lastMsgTime) > 60) {
                    chatMsg.isShowTime = true;
                    lastMsgTime = Long.parseLong(chatMsg.ctime);
                } else {
                    chatMsg.isShowTime = false;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result with a non-empty url is passed to presenter.saveFile.
        if (requestCode == 837 && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            presenter.saveFile(url);
        }
    }

    @Override
    public void onClick(View v) {
        // The double-tap guard and the network check apply to every button handled below,
        // including the camera.
        if (!AppUtils.isNotDoubleClick()) {// 防止快速点击
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.tip_network);
            return;
        }
        switch (v.getId()) {

            case R.id.answer_button:// 发起答疑
                MobclickAgent.onEvent(this, "EDU_answer_from_IM");
                // The button is disabled until showChatTeacher or showConsume re-enables it, and
                // isAnswering changes how the reloaded details are handled.
                setAnswerEnabled(false);
                isAnswering = true;
                presenter.loadTeacherDetail(teacherId);// 再次加载
                break;

            case R.id.doubt_button:// 答疑房间
                presenter.showConfirmDialog(this);
                break;

            case R.id.appointment_button:// 约课
                MobclickAgent.onEvent(this, "EDU_apointment_from_IM");
                ApointmentNewActivity.start(this, teacherId, question.teaName);
                break;
            case R.id.camera_button:// 打开相机
                // Below Android 6.0 or with the permission already granted the camera opens
                // directly; otherwise request code 8484 resumes it in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(Manifest.permission.CAMERA)) {
                    openCamera();
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 8484);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        teacherId = getIntent().getStringExtra("");
        isOfficial = getIntent().getBooleanExtra("isOfficial", false);
        bindBackButton(R.id.back_button);
        gson = new Gson();
        // initInputView runs before initRecyclerView because the list's touch listener uses
        // inputEditText, and isOfficial must be set before initInputView.
        initInputView();
        initRecyclerView();
        // The presenter listener is registered before the first teacher detail request so its
        // callbacks reach this screen.
        presenter.registerListener();
        presenter.loadTeacherDetail(teacherId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in onCreate.
        presenter.unregisterListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen runs refreshChatList for the current chat and closes the keyboard.
        refreshChatList();
        if (inputEditText != null) {
            AppUtils.hideKeyboard(inputEditText);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8484) {
            // Empty result arrays, as on a cancelled request, count as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showToast("\u6743\u9650\u88ab\u7981\u6b62\uff0c\u65e0\u6cd5\u6253\u5f00\u76f8\u673a");
            }
        } else if (requestCode == 10113) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            } else {
                // When the phone permission is granted, showChatLoading runs again and now passes
                // its check.
                showChatLoading();
            }
        }
    }


    /**
     * Parses an incoming JSON message and adds it only if it comes from the open chat; bad JSON or
     * a missing sender throws and the message is dropped by the empty catch.
     */
    public final void onMessageReceived(String text) {
        try { // 消息内容
            ChatMsgInfo chatMsg = gson.fromJson(text, ChatMsgInfo.class);
            if (chatMsg.getFromId().equals(chatId)) {
                chatMsg.chatId = chatId;
                addMessage(chatMsg);// 更新UI
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showChatNoMessages() {
        ToastUtils.showNonEmptyToast(this, "");
    }

    /**
     * Starts this screen for the given teacher without the official flag.
     */
    public static void launch(Context context, String teacherId) {
        Intent intent = new Intent();
        intent.putExtra("", teacherId);
        intent.setClass(context, IMChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    public ChatPresenter createPresenter() {
        return new ChatPresenter(this);
    }

    /**
     * Builds an outgoing message from the current user, clears the input, shows the message at
     * once, then hands its JSON and its index in messages to checkPeerOnline with retry set to
     * false.
     */
    public final void sendMessage2(String text, String msgType) {
        ChatMsgInfo chatMsg = new ChatMsgInfo(msgType);
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();//当前用户
        chatMsg.setMsg(text);
        chatMsg.setToId(chatId);
        chatMsg.setFromId(currentUser.uid);
        chatMsg.info.setName(currentUser.name);
        chatMsg.info.setDid(currentUser.degree);
        chatMsg.chatId = chatId;
        chatMsg.info.setIcon(currentUser.icon);
        String str = gson.toJson(chatMsg);// to String
        inputEditText.setText("");
        addMessage(chatMsg);
        presenter.checkPeerOnline(this, chatMsg.getTo(), str, messages.size() - 1, false);
    }

    @Override
    public void showChatLoading() {
        // Starts a phone call intent only when CALL_PHONE is granted; otherwise checkPermission
        // requests it with code 10113.
        if (checkPermission(Manifest.permission.CALL_PHONE, 10113)) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("")));
        }
    }

    @Override
    public void showChatMessages(ArrayList<ChatMsgInfo> chatMsgs) {
        if (chatAdapter == null || recyclerView == null) {
            return;
        }
        // Example: a 300 message page sets hasMore, while a page of 120 stops further loading;
        // clearing loadState allows the next scroll-triggered load.
        hasMore = chatMsgs.size() == pageSize;
        loadState = 0;
        // Older pages go in front, and scrolling to the count just added keeps the view near the
        // join between new and previously shown messages.
        if (pageIndex > 0) {// 更早的消息在前
            messages.addAll(0, chatMsgs);
            updateShowTimes();
            chatAdapter.setData(messages);
            recyclerView.scrollToPosition(chatMsgs.size());
            return;
        }
        messages.addAll(chatMsgs);
        updateShowTimes();
        chatAdapter.setData(messages);
        // The first page scrolls to the end so the newest message is visible.
        recyclerView.scrollToPosition(messages.size());
    }

    public ArrayList<String> menuItems = new ArrayList<>();

    /**
     * Shows the message's content as the only page of an ImagePageDialog; menuItems is cleared
     * each time so older entries do not remain.
     */
    public final void showMessageMenu(int position) {
        ChatMsgInfo chatMsgInfo = messages.get(position);
        menuItems.clear();
        menuItems.add(chatMsgInfo.getMsg());
        ImagePageDialog imagePageDialog = new ImagePageDialog(activity, menuItems, null, 0);
        imagePageDialog.show();
        imagePageDialog.setDismissListener(new ImagePageDialog.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 加载数据
     *
     * @param type "load_all" 从第一页重新加载，否则延迟后加载
     */
    public void loadHistory(String type) {
        // Without a network connection nothing is requested and pageIndex is left as it is.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.tip_network_error);
            return;
        }
        if (type.equals("load_all")) {
            pageIndex = 0;
        }
        // The page is captured before the background task so later scroll increments cannot change
        // the request.
        final int requestPage = pageIndex;
        BackgroundTasks.runInBackground(() -> {
            if (!type.equals("load_all")) {
                // Only paging loads wait 500 ms before querying; a full reload runs at once.
                SystemClock.sleep(500);
            }
            presenter.loadChatHistory(chatId, requestPage, pageSize);
        });
    }

    @Override
    public void showChatFailure(String msg) {
        // Sends the given string as a message of type normalImg through the normal send path.
        sendMessage2(msg, "normalImg");
    }

    @Override
    public void setItemEnabled(final int position, boolean canGone) {
        // Marks the message at this list index "2"; when canGone is false the whole message is
        // saved, otherwise only its chatId and ctime go to saveChatEntry.
        ChatMsgInfo msg = messages.get(position);
        msg.sendSuccess = "2";
        if (!canGone) {
            presenter.saveChatMessage(msg);
        } else {
            presenter.saveChatEntry(msg.chatId, msg.ctime);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adapter positions are one ahead of list indices, and the row update runs on the
                // UI thread because this callback may arrive on another thread.
                chatAdapter.removeItem(position + 1);
            }
        });
    }


    public final void setAnswerEnabled(boolean enabled) {
        if (answerButton != null) {
            answerButton.setEnabled(enabled);
        }
    }


    @Override
    public void setItemSelected(final int position, boolean canGone) {
        // Marks the message "1" and saves it only when canGone is false, then refreshes its row.
        ChatMsgInfo msg = messages.get(position);
        msg.sendSuccess = "1";
        if (!canGone) {
            presenter.saveChatMessage(msg);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.removeItem(position + 1);

            }
        });
    }


    @Override
    public void showChatTitle(final String message, final String chatTopic) {
        // Routes the received message through onMessageReceived on the UI thread; chatTopic is not
        // used here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
            }
        });
    }

    public final boolean contains2(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    @Override
    public void showChatTeacher(TeacherDetailInfo teacherInfo) {
        // The question is rebuilt on every teacher detail callback, so it always reflects the
        // latest fetch.
        question = new QuestionInfo();
        question.tid = teacherInfo.tid;
        question.teaName = teacherInfo.title;
        question.teaIcon = teacherInfo.icon;
        // Only the initial load sets the title and chatId and reloads history from page 0; an
        // answer button refetch skips this.
        if (!isAnswering) {
            setTextViewText(R.id.titleTextView, teacherInfo.title);
            chatId = teacherInfo.chatId;
            refreshChatList();
            loadHistory("load_all");
        }

        // The appointment button is shown when the teacher's power array contains the string 6.
        if (contains2(teacherInfo.power, "6")) {// 约课
            appointmentButton.setVisibility(View.VISIBLE);
        }

        // The answer button shows only for status "1", and only then does a pending answer request
        // continue to the microphone check; any other value hides it, and values other than "0"
        // also show a toast.
        if ("1".equals(teacherInfo.status)) {
            answerButton.setVisibility(View.VISIBLE);
            if (isAnswering) {
                checkRecordPermission();
            }
        } else if ("0".equals(teacherInfo.status)) {// 不让发起答疑
            answerButton.setVisibility(View.GONE);
        } else {
            answerButton.setVisibility(View.GONE);
            Toast.makeText(IMChatActivity.this, "\u8001\u5e08\u7b54\u7591\u4e2d\uff0c\u770b\u4e0b\u5176\u4ed6\u8001\u5e08\u5427", Toast.LENGTH_LONG).show();
        }
        // Whatever the status, the answer flow is reset and the button re-enabled here.
        isAnswering = false;
        setAnswerEnabled(true);
    }

    /**
     * Like launch, but marks the screen as official only when index is 0.
     */
    public static void launchOfficial(Context context, String teacherId, int index) {
        Intent intent = new Intent();
        intent.putExtra("", teacherId);
        if (index == 0) {
            intent.putExtra("isOfficial", true);
        }
        intent.setClass(context, IMChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * 监听软键盘的显示与隐藏，并据此调整内容区域高度
     */
    public void observeKeyboard(final View contentView, final View root) {
        // Runs on every layout pass of the content view and compares the visible window frame with
        // the root view height to tell whether the soft keyboard is open.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();// 屏幕高度
                // Example: a 2000 pixel screen with a visible bottom of 1200 gives 800, more than
                // a quarter (500), so the keyboard counts as shown.
                int keypadHeight = screenHeight - r.bottom;
                int[] location = new int[2];
                if (keypadHeight > screenHeight / 4) {// 软键盘占了四分之一，证明打开软键盘了
                    root.getLocationInWindow(location);
                    // Positive when the bottom of root lies below the visible frame, that is, when
                    // the keyboard covers part of it.
                    int offsetHeight = location[1] + root.getHeight() - r.bottom;
                    if (offsetHeight > 0) {
                        // When AppUtils.isThrottledSync(200) returns false the layout event is
                        // dropped.
                        if (!AppUtils.isThrottledSync(200)) {
                            return;
                        }
                        LogUtils.error("" + r.bottom);
                        // Only a hidden-to-shown change starts the animation; isKeyboardShown
                        // turns true at its start, so later layout passes do not restart it.
                        if (!isKeyboardShown) {
                            shownBottom = r.bottom;
                            animateContentHeight(true, shownBottom, contentLayout, hiddenBottom);
                            // Waits 100 ms, the animation's duration, then scrolls to the newest
                            // message on the UI thread so it stays above the keyboard.
                            BackgroundTasks.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    SystemClock.sleep(100);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerView.scrollToPosition(messages.size());
                                        }
                                    });
                                }
                            });
                        }

                    }
                } else {
                    if (!AppUtils.isThrottledSync(200)) {
                        return;
                    }
                    LogUtils.error("" + r.bottom);
                    // The hidden bottom is recorded on each passing hidden-state pass and serves
                    // as the target height when the keyboard closes.
                    hiddenBottom = r.bottom;
                    if (isKeyboardShown) {
                        animateContentHeight(false, shownBottom, contentLayout, hiddenBottom);
                    }

                }
            }
        });
    }

    /**
     * Sets isKeyboardShown, then animates the view's layout height over 100 ms: when showing from
     * toHeight up to fromHeight, when hiding from fromHeight down to toHeight.
     */
    public void animateContentHeight(boolean showKeyboard, int fromHeight, View view, int toHeight) {
        isKeyboardShown = showKeyboard;
        if (showKeyboard) {
            heightAnimator = ValueAnimator.ofInt(toHeight, fromHeight);
        } else {
            heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        }
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout params and requests a new
                // layout.
                int height = (int) heightAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.requestLayout();
            }
        });
        heightAnimator.setDuration(100);
        heightAnimator.start();
    }

    public final void addMessage(ChatMsgInfo chatMsg) {
        // Does nothing before initRecyclerView has created the adapter and list.
        if (chatAdapter == null || recyclerView == null) {
            return;
        }
        messages.add(chatMsg);
        updateShowTimes();
        chatAdapter.setData(messages);
        recyclerView.scrollToPosition(messages.size());
        // Every added message, sent or received, sets the shared should_load_chat_im_list flag.
        BaseAppApplication.should_load_chat_im_list = true;
    }


    @Override
    public void showChatNotice(final String state, final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.error("state:" + state, "reason:" + reason);
            }
        });
    }

    /**
     * Returns true only if the permission is already granted; otherwise it requests it with the
     * given code and returns false, and the result arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission(String str_permission, int requestCode) {
        boolean permissionGranted = true;
        int checkSelfPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, str_permission);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{str_permission}, requestCode);
        }
        return permissionGranted;
    }

    @Override
    public void showConsume(ConsumeInfo consumeInfo) {
        setAnswerEnabled(true);
        // When consumeInfo says the student cannot answer, a no-time dialog opens instead of the
        // room.
        if (!consumeInfo.answerLeastTime.canAnswer) {
            DialogNoTimeActivity.startWithInfo(this, consumeInfo);//时长不足
            return;
        }
        // The question built in showChatTeacher gets the returned cid before the room starts with
        // it.
        question.cid = consumeInfo.cid;
        ChatNewRoomActivity.start(this, question);
    }

    public final void refreshChatList() {
        // With no chatId yet, as before the teacher details arrive, nothing is done.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        // Sets the shared flag and calls ChatMsgManager.removeChatMsg for this chat on a
        // background thread.
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                BaseAppApplication.should_load_chat_im_list = true;
                ChatMsgManager.removeChatMsg(chatId);
            }
        });
    }
}
