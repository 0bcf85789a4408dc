/*
 * Runs an appointment classroom screen: it reads the appointment and token extras, joins an RTC
 * channel and a whiteboard room, and routes callbacks from both managers and the presenter onto
 * the UI. RTM text messages, and messages the student picks from prepared tips, are appended to a
 * chat list. The student can attach camera pictures, and the add button stops at three. Each
 * picture is uploaded and shown as a removable thumbnail, and the current set of URLs is resent as
 * JSON both over the channel and to the presenter. Checks against the appointment end time decide
 * when to warn the student and when to leave for the end screen.
 */
package com.renvenia.unit.netease.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.IMTipsInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.unit.BaseAppApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.herewhite.sdk.WhiteBroadView;

import app.base.BaseActivity;
import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import com.renvenia.imagepicker.ImagePicker;
import edu.app.unit.R;
import app.recycler.ChatMsgAdapter;
import app.chat.rtc.RoomStateCallback;
import app.chat.view.ChatTipsView;
import app.chat.rtc.RtcEventCallback;
import app.chat.rtc2.AgoraRtcManager;
import app.chat.rtc2.WhiteboardManager;
import app.presenter2.AppointmentPresenter;
import imagepage.ImagePageDialog;
import app.ui.widget.ChatMsgSelectPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApointmentRoomActivity extends BaseMvpActivity<AppointmentPresenter> implements RtcEventCallback, ChatTipsView, RoomStateCallback, View.OnClickListener {
    private WhiteBroadView whiteBoard;
    private ImageView backButton;
    private MyApointmentInfo apointmentInfo;
    private ApointmentTokenInfo tokenInfo;
    /**
     * Every message shown in the chat list, in arrival order; the whole list is handed to the
     * adapter on each append.
     */
    private ArrayList<ChatMsgInfo> chatMsgs = new ArrayList<>();
    /**
     * Prepared messages built from presenter tips; they are offered in the send popup and are not
     * shown until one is picked.
     */
    private ArrayList<ChatMsgInfo> pendingMsgs = new ArrayList<>();
    private RecyclerView msgRecycler;
    private ChatMsgAdapter msgAdapter;
    private AgoraRtcManager presenter2;
    private TextView timeText;
    private TextView teaNameText;
    private WhiteboardManager whiteboardPresenter;
    private String aspectRatio = "1.78";
    private ImageView sendButton;
    private LinearLayout questionImgLayout;
    private ImageView addImageButton;
    /**
     * Local picture paths, kept so that removing a thumbnail at index i removes the path at the
     * same index in imageViews.
     */
    private ArrayList<String> imageUrls;
    /**
     * Rebuilt from the thumbnail tags on every submit, so its size equals the thumbnail count at
     * the last submit and drives the three-picture limit.
     */
    private ArrayList<String> imageTags;
    private ArrayList<View> imageViews;
    private LinearLayoutManager chatLayoutManager;
    private LayoutInflater inflater;
    private LinearLayout joinLayout;
    private Gson gson;
    private ChatMsgSelectPopup chatHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters below: the extras must be read before initViews and initMsgList, because
        // both read apointmentInfo fields, and tokenInfo must be non-null before joining the
        // channel and the whiteboard.
        setContentView(R.layout.act_chat_apointment);
        BaseAppApplication.should_load_apointment_list = true;
        gson = new Gson();
        chatHelper = new ChatMsgSelectPopup();
        apointmentInfo = (MyApointmentInfo) getIntent().getSerializableExtra("EXTRA_question_info");
        tokenInfo = (ApointmentTokenInfo) getIntent().getSerializableExtra("EXTRA_token_info");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        initMsgList();
        presenter.loadAppointments();
        presenter2 = new AgoraRtcManager(this);
        // The RTC manager is initialised, given its RTM listener, and only then asked to join the
        // channel named in the token info using the RTC token.
        presenter2.init(this);
        presenter2.bindRtmListener();
        presenter2.joinChannel(tokenInfo.rtc.token, tokenInfo.channelName);
        initWhiteboardRoom(tokenInfo);
        imageUrls = new ArrayList<>();
        imageTags = new ArrayList<>();
        imageViews = new ArrayList<>();
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    private void initMsgList() {
        // Rows are replaced through setMessages, and turning off change animations stops rebound
        // rows from cross-fading on each update.
        msgRecycler = findViewById(R.id.recycle_msg);
        msgRecycler.setHasFixedSize(true);
        chatLayoutManager = new LinearLayoutManager(this);
        msgRecycler.setLayoutManager(chatLayoutManager);
        msgRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) msgRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter receives the teacher id, the same tid that the user callbacks compare uids
        // against.
        msgAdapter = new ChatMsgAdapter(this, apointmentInfo.tid);
        msgRecycler.setAdapter(msgAdapter);
    }

    private void initViews() {
        joinLayout = findViewById(R.id.ll_join);
        backButton = findViewById(R.id.iv_chat_back);
        timeText = findViewById(R.id.tv_apointment_time);
        // The empty-string concatenation shows the text "null" rather than failing when the field
        // is null.
        timeText.setText(apointmentInfo.time_range + "");
        teaNameText = findViewById(R.id.tv_tea_name);
        teaNameText.setText(apointmentInfo.teacherInfo.title + "");
        backButton.setOnClickListener(this);
        findViewById(R.id.rl_connect_new);
        findViewById(R.id.tv_room_close).setOnClickListener(this);
        sendButton = findViewById(R.id.iv_send_im);
        sendButton.setOnClickListener(this);
        findViewById(R.id.tv_time_down);
        questionImgLayout = findViewById(R.id.ll_question_img);
        addImageButton = findViewById(R.id.iv_add_question_img);
        addImageButton.setOnClickListener(this);
    }

    private void initWhiteboardRoom(ApointmentTokenInfo chatInfo) {
        initWhiteboard(aspectRatio);
        // The whiteboard must be created and sized before joining the room with the token info's
        // uuid and room token.
        whiteboardPresenter.joinRoom(chatInfo.white.uuid, chatInfo.white.roomToken);
    }

    private void initWhiteboard(String aspectRatio) {
        whiteBoard = (WhiteBroadView) findViewById(R.id.white);
        whiteboardPresenter = new WhiteboardManager(this, apointmentInfo.id);
        whiteboardPresenter.init(whiteBoard, this);
        // The manager starts its own background timer before the board is resized to the aspect
        // ratio string.
        whiteboardPresenter.startTimerInBackground();
        whiteboardPresenter.resizeWhiteboard(this, whiteBoard, aspectRatio);
    }

    private void handleTextMessage(String msg) {
        // The raw RTM payload is deserialised straight into a ChatMsgInfo; only payloads whose
        // type is "text" reach this method.
        ChatMsgInfo msgInfo = gson.fromJson(msg, ChatMsgInfo.class);
        appendMessage(msgInfo);
    }

    /**
     * Frees both managers and drops the image lists; later code that reads imageTags checks it for
     * null first, so a click after release is ignored.
     */
    private void releaseResources() {
        LogUtils.error("走到onCloseDestroy");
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
        if (presenter2 != null) {
            presenter2.release();
            presenter2 = null;
        }
        if (whiteboardPresenter != null) {
            LogUtils.error("");
            whiteboardPresenter.stop();
            whiteboardPresenter = null;
        }
    }

    @Override
    public void onNetworkUnavailable() {
        ToastUtils.showNonEmptyToast(this, "当前没有网络，请检查网络设置");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the presenter's dialog instead of closing the screen directly.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                presenter.showDialog(this);
                break;
        }
        return false;
    }

    @Override
    public void onMessageReceived(String msg) {
        // RTM callbacks can arrive off the main thread, so parsing and the list update are posted
        // to the main thread. Payloads that are not JSON, or that have no "type" of "text", are
        // dropped, and parse errors are swallowed.
        AppUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.error(msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.has("type") && json.get("type").equals("text")) {
                        forwardTextMessage(ApointmentRoomActivity.this, msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds one thumbnail whose tag is the picture URL, appends it to the row and to imageViews,
     * and resubmits the full tag list so the teacher sees the new set.
     */
    private void addImageView(String url) {
        View view = inflater.inflate(R.layout.item_imageview, null, false);
        view.setTag(url);
        ImageView iv_circle = view.findViewById(R.id.iv_circle);
        ImageView iv_remove_img = view.findViewById(R.id.iv_remove_img);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardImageMenu(ApointmentRoomActivity.this, view);
            }
        });
        iv_remove_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position in imageViews is used to remove the matching entry from imageUrls,
                // which assumes both lists are kept in the same order.
                int position = imageViews.indexOf(view);
                imageUrls.remove(position);
                imageViews.remove(view);
                questionImgLayout.removeView(view);
                submitImageTags();
            }
        });
        ImagePicker.getInstance().getImageLoader().displayCircleImage(this, url, iv_circle, 0, 0);
        questionImgLayout.addView(view);
        imageViews.add(view);
        submitImageTags();
    }

    @Override
    public void onUserJoined(int uid) {
        // The uid is compared to the teacher id as a string: for uid 1024 and tid "1024" the
        // teacher's title is toasted and shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((String.valueOf(uid)).equals(apointmentInfo.tid)) {
                    ToastUtils.showNonEmptyToast(ApointmentRoomActivity.this, apointmentInfo.teacherInfo.title + "");
                    teaNameText.setText(apointmentInfo.teacherInfo.title + "");
                }
            }
        });
    }

    @Override
    public void onUserOffline(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((String.valueOf(uid)).equals(apointmentInfo.tid)) {
                    ToastUtils.showNonEmptyToast(ApointmentRoomActivity.this, apointmentInfo.teacherInfo.title + "");
                    teaNameText.setText(apointmentInfo.teacherInfo.title + "");
                }
                // The end time is in seconds, matching currentTimeMillis divided by 1000. If the
                // teacher leaves after that time, the end screen opens and this screen finishes;
                // before it, the room stays open.
                long endTime = Long.parseLong(apointmentInfo.endTime);
                long currentTime = System.currentTimeMillis() / 1000;
                if (currentTime > endTime) {
                    //课已经上完了
                    if (!TextUtils.isEmpty(apointmentInfo.type) && apointmentInfo.type.equals("")) {
                        ChatEndActivity.start(ApointmentRoomActivity.this, apointmentInfo.special.id, 0, "", "special");
                    } else {
                        //普通课
                        ChatEndActivity.start(ApointmentRoomActivity.this, apointmentInfo.id, 0, "", "subcourse");
                    }
                    ToastUtils.showNonEmptyToast(ApointmentRoomActivity.this, "");
                    finish();
                }
            }
        });
    }

    /**
     * The checks use exact equality, so a warning fires only if this callback runs in the very
     * second where, for example, endTime 10300 minus now 10000 gives 300 (five minutes) or gives
     * 180 (three minutes).
     */
    @Override
    public void onDurationChanged(int duration) {
        long endTime = Long.parseLong(apointmentInfo.endTime);
        long currentTime = System.currentTimeMillis() / 1000;
        if (endTime - currentTime == 300) {
            //差5分钟
            ToastUtils.showNonEmptyToast(this, "课堂时间不足5分钟");
        } else if (endTime - currentTime == 180) {
            //差3分钟
            ToastUtils.showNonEmptyToast(this, "课堂时间不足3分钟");
        }
    }

    @Override
    public AppointmentPresenter createPresenter() {
        return new AppointmentPresenter(this);
    }

    @Override
    public void showTips(ArrayList<IMTipsInfo> tips) {
        // Receiving tips makes the send button visible. Each tip's value becomes a text message
        // queued in pendingMsgs rather than shown.
        if (sendButton != null) {
            sendButton.setVisibility(View.VISIBLE);
        }
        for (IMTipsInfo tip : tips) {
            ChatMsgInfo msgInfo = new ChatMsgInfo("text");
            msgInfo.setMsg(tip.value);
            pendingMsgs.add(msgInfo);
        }
    }

    /**
     * Does nothing until initMsgList has created the adapter and recycler. Otherwise it scrolls to
     * the newest row, fades the list in over 400 ms and asks the presenter to schedule hiding it.
     */
    private void appendMessage(ChatMsgInfo msgInfo) {
        if (msgAdapter == null || msgRecycler == null)
            return;
        chatMsgs.add(msgInfo);
        msgAdapter.setMessages(chatMsgs);
        msgRecycler.scrollToPosition(chatMsgs.size() - 1);
        presenter.fadeInView(msgRecycler, 400);
        presenter.scheduleHideDialog();
    }

    /**
     * The presenter's message string is used as the picture URL for a new thumbnail.
     */
    @Override
    public void onRequestFailedWithMessage(String message) {
        addImageView(message);
    }

    @Override
    public void onRequestFailed() {
        // Fades the chat list out over 400 ms, but only once the recycler exists.
        if (msgRecycler != null) {
            presenter.fadeOutView(msgRecycler, 400);
        }
    }

    @Override
    public void hideLoading2() {
        // Finishes the screen in every case, and first opens the end screen only when the current
        // second is past endTime.
        long endTime = Long.parseLong(apointmentInfo.endTime);
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime > endTime) {
            //课已经上完了
            if (!TextUtils.isEmpty(apointmentInfo.type) && apointmentInfo.type.equals("")) {
                ChatEndActivity.start(this, apointmentInfo.special.id, 0, "", "special");
            } else {
                //普通课
                ChatEndActivity.start(this, apointmentInfo.id, 0, "", "subcourse");
            }
        }
        finish();
    }

    @Override
    public void onWait() {
        // Runs on the UI thread because the RTC callback may come from another thread; it hides
        // the join layout once the room is entered.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNonEmptyToast(ApointmentRoomActivity.this, "进入教室成功");
                joinLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Tags are read from the views currently held in imageViews, so after a removal the JSON holds
     * only the remaining URLs, for example ["a","b"] once "c" is removed. The same JSON goes to
     * the channel for the teacher and to the presenter.
     */
    private void submitImageTags() {
        imageTags.clear();
        for (View view : imageViews) {
            String tag = (String) view.getTag();
            imageTags.add(tag);
        }
        String json = gson.toJson(imageTags, new TypeToken<List<String>>() {
        }.getType());
        presenter2.sendImageQuestion(apointmentInfo.id, apointmentInfo.tid, json);
        presenter.submitAppointment(apointmentInfo.id, json);
        ToastUtils.showNonEmptyToast(this, "已经成功拍图给老师!");
    }

    private void openCamera() {
        Intent intent = new Intent();
        intent.setAction("com.renvenia.student.ACTION.TAKE_PICTURE");
        // 12580 is the request code that onActivityResult checks before reading the picture.
        startActivityForResult(intent, 12580);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty or missing "url" extra is ignored. Otherwise the path is recorded in imageUrls
        // before upload, and the thumbnail is added later when the presenter calls back.
        if (requestCode == 12580 && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("url");
            if (TextUtils.isEmpty(url))
                return;
            imageUrls.add(url);
            presenter.uploadFile(url);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_chat_back) {
            presenter.showDialog(this);
        } else if (id == R.id.iv_send_im) {
            // Picking a queued message shows it locally first and then sends its text to the
            // teacher over the channel.
            chatHelper.show(this, sendButton, pendingMsgs, new ChatMsgSelectPopup.MsgSelectListener() {
                @Override
                public void onMsgSelect(ChatMsgInfo msgInfo) {
                    forwardMessage(ApointmentRoomActivity.this, msgInfo);
                    presenter2.sendChatMessage(gson, apointmentInfo.tid, msgInfo.getMsg());
                }
            });
        } else if (id == R.id.iv_add_question_img) {
            // A null imageTags means releaseResources has already run.
            if (imageTags == null) return;
            if (imageTags.size() >= 3) {
                ToastUtils.showNonEmptyToast(this, "最多可以添加三张图片哦~");
                return;
            }
            // Below API 23 the camera permission is granted at install time, so the camera opens
            // directly. From API 23 it is requested at runtime under code 12579, and
            // onRequestPermissionsResult continues the flow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermission(Manifest.permission.CAMERA)) {//是否有这个权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 12579);//请求
                } else {
                    openCamera();
                }
            } else {
                openCamera();
            }
        }
    }

    @Override
    public void onCounterChanged(int totalRtm) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12579) {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showToast("权限被禁止，无法打开相机");
            }
        }
    }

    private void showImageMenu(View view) {
        int index = imageViews.indexOf(view);
        // The dialog receives the same list objects it pages through, starting at the tapped
        // thumbnail.
        ImagePageDialog dialog = new ImagePageDialog(activity, imageUrls, imageViews, index);
        dialog.show();
        dialog.setDismissListener(new ImagePageDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Equal counts mean imageViews was not changed while the dialog was open.
                // Otherwise the row is rebuilt from imageViews and the new tag list is
                // resubmitted.
                if (questionImgLayout.getChildCount() == imageViews.size())
                    return;
                questionImgLayout.removeAllViews();
                for (View view : imageViews) {
                    questionImgLayout.addView(view);
                }
                submitImageTags();
            }
        });
    }

    /**
     * These static forwarders let the anonymous listeners reach the private instance methods
     * through an explicit activity reference.
     */
    private static void forwardTextMessage(ApointmentRoomActivity context, String msg) {
        context.handleTextMessage(msg);
    }

    private static void forwardMessage(ApointmentRoomActivity context, ChatMsgInfo msgInfo) {
        context.appendMessage(msgInfo);
    }

    private static void forwardImageMenu(ApointmentRoomActivity context, View view) {
        context.showImageMenu(view);
    }

    /**
     * The extras are stored under the same keys onCreate reads, and both objects must be
     * Serializable for putExtra to accept them.
     */
    public static void start(BaseActivity activity, MyApointmentInfo item, ApointmentTokenInfo info) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_question_info", item);
        intent.putExtra("EXTRA_token_info", info);
        intent.setClass(activity, ApointmentRoomActivity.class);
        activity.startActivity(intent);
    }
}
