/*
 * Shows a summary screen with one row per message category (system notices, course reminders,
 * replies), each with the newest message's text, an elapsed-time label and an unread badge. On
 * every resume, loadMessageInfo fetches the first page of all three lists and the unread counts on
 * a background task. It packs the first item of each list into a MessageListInfo and posts it with
 * what 8720, and handleMessage rebuilds the rows on the UI thread through addMessageItem. Tapping
 * a row opens MessageSystemActivity with the row's title text, which that screen uses to pick its
 * data source, so the titles set here must match the strings it compares.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.api.MessageApi;

import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.entity.MessageListInfo;
import com.renvenia.model.entity.ReplayMessageInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.unit.BaseAppApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Results reach handleMessage through BaseActivity's postMessage, which is called from background
 * tasks.
 */
public class MessageInfoActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout containerLayout;
    public SwipeRefreshLayout refreshLayout;

    // item types:
    public String userType = "userType";
    /**
     * These three keys are only compared with each other in addMessageItem and are never shown, so
     * their values matter only in being distinct.
     */
    public String systemType = "systemType";
    public String replayType = "replayType";

    // life cycle methods:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // create:
        super.onCreate(savedInstanceState);

        // view:
        setContentView(2131427393);

        // Set to true on the shared application object every time this screen is created; nothing
        // in this file reads or clears it.
        BaseAppApplication.should_load_message_info = true;

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "EDU_Mine_Infor_LHC");

        setTextViewText(2131231827, "我的消息");
        bindBackButton(2131231015);

        // Must run before onResume, because loadMessageInfo uses refreshLayout as soon as it
        // starts.
        initViews();
    }

    public final void initViews() {

        containerLayout = (LinearLayout) findViewById(2131231194);
        refreshLayout = (SwipeRefreshLayout) findViewById(2131231505);
        refreshLayout.setColorSchemeColors(getResources().getColor(2131034187));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only stops the spinner and starts no reload; data is fetched again only
                // in onResume.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Reloads on every resume, so returning from MessageSystemActivity, which marks a category
     * read after fetching it, shows updated counts and previews.
     */
    @Override
    public void onResume() {
        // resume:
        super.onResume();

        // ui:
        loadMessageInfo();
    }

    public void loadMessageInfo() {
        // The spinner is turned on here and turned off either in handleMessage or in the failure
        // branch below.
        refreshLayout.setRefreshing(true);

        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // messages:
                int page = 1;
                // Only the first page of 20 is requested, and only its first item feeds the
                // preview.
                int pageSize = 20;

                MessageListInfo messageListInfo = new MessageListInfo();
                ArrayList<MessageInfo> reminds = MessageApi.getRemindMessages(page, pageSize);
                ArrayList<MessageInfo> notices = MessageApi.getNoticeMessages(page, pageSize);
                ArrayList<ReplayMessageInfo> replays = MessageApi.getReplyMessages(page, pageSize);

                //消息未读数据
                UnreadMessageInfo unreadMessageInfo = MessageApi.getUnreadCount();
                // If the count request fails, the count fields keep whatever MessageListInfo
                // starts with, and addMessageItem hides any badge whose count is null, empty or
                // "0".
                if (unreadMessageInfo != null) {
                    messageListInfo.courseMsgCount = unreadMessageInfo.remind;
                    messageListInfo.sysMsgCount = unreadMessageInfo.notice;
                    messageListInfo.replayMsgCount = unreadMessageInfo.consumeCmt;
                    messageListInfo.totalMsgCount = unreadMessageInfo.total;
                }


                // The summary is posted only when both the remind and notice lists came back,
                // else only the spinner stops and the rows shown stay; a null reply list only
                // leaves the reply preview unfilled.
                if (reminds != null && notices != null) {
                    // Only index 0 fills the preview; an empty list leaves userTemMsgDate unset,
                    // and handleMessage then skips the course row.
                    for (int i = 0; i < reminds.size(); i++) {
                        MessageInfo info = reminds.get(i);

                        if (i == 0) {
                            messageListInfo.userTemMsgContent = info.content;
                            messageListInfo.userTemMsgDate = formatDate(info.ctime);
                        }

                    }

                    for (int i = 0; i < notices.size(); i++) {
                        MessageInfo info = notices.get(i);

                        if (i == 0) {
                            messageListInfo.sysTemMsgContent = info.content;
                            messageListInfo.sysTemMsgDate = formatDate(info.ctime);
                        }
                    }

                    if (replays != null) {
                        for (int i = 0; i < replays.size(); i++) {
                            ReplayMessageInfo info = replays.get(i);

                            if (i == 0) {
                                // The reply preview joins the teacher's title, a fixed "replied to
                                // you" phrase and the start of the reply content.
                                messageListInfo.replayMsgContent = info.teacherInfo.title + "回复你：" + info.start_content;
                                messageListInfo.replayMsgDate = formatDate(info.ctime);
                            }
                        }
                    }

                    // Hands the summary to handleMessage on the UI thread; 8720 is the only code
                    // this class handles.
                    postMessage(8720, messageListInfo);
                } else {
                    // Views may only be touched on the UI thread, so the spinner is stopped
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    // handler:

    @Override
    public void handleMessage(Message msg) {
        // handler:
        super.handleMessage(msg);

        // ui:
        int what = msg.what;
        if (what == 8720) {
            refreshLayout.setRefreshing(false);

            // Clearing first makes each reload replace the rows instead of appending to them.
            containerLayout.removeAllViews();

            MessageListInfo messageListInfo = (MessageListInfo) msg.obj;

            // Rows are added in a fixed order (system, course, reply), each only when its preview
            // date was filled, which happens only when its list had at least one item, since
            // formatDate never returns an empty string.
            if (!TextUtils.isEmpty(messageListInfo.sysTemMsgDate)) {
                addMessageItem(systemType, messageListInfo);
            }
            if (!TextUtils.isEmpty(messageListInfo.userTemMsgDate)) {
                addMessageItem(userType, messageListInfo);
            }
            if (!TextUtils.isEmpty(messageListInfo.replayMsgDate)) {
                addMessageItem(replayType, messageListInfo);
            }


        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    // utils:

    public final void addMessageItem(String type, MessageListInfo messageListInfo) {
        // create:
        View view = LayoutInflater.from(this).inflate(2131427663, null);
        ImageView imgView = view.findViewById(2131231049);
        TextView dateText = view.findViewById(2131231799);
        final TextView titleText = view.findViewById(2131231800);
        TextView contentText = view.findViewById(2131231715);

        TextView unReadText = view.findViewById(2131231268);//显示未读消息

        // Each branch fills the same four views from a different group of MessageListInfo fields;
        // a type matching no branch leaves the inflated defaults.
        if (type.equals(userType)) {
            // The badge is INVISIBLE rather than GONE, so the row keeps its space either way.
            // Example: courseMsgCount "3" shows "3"; null, "" or "0" hide it.
            if (TextUtils.isEmpty(messageListInfo.courseMsgCount) || messageListInfo.courseMsgCount.equalsIgnoreCase("0")) {
                unReadText.setVisibility(View.INVISIBLE);
            } else {
                unReadText.setVisibility(View.VISIBLE);
                unReadText.setTextColor(getResources().getColor(2131034339));
                unReadText.setText(messageListInfo.courseMsgCount);
            }
            // This exact title is passed on click to MessageSystemActivity, where it selects the
            // course message source.
            titleText.setText("课程结算通知");
            imgView.setImageResource(2131493112);
            dateText.setText(messageListInfo.userTemMsgDate);
            contentText.setText(messageListInfo.userTemMsgContent);


        } else if (type.equals(systemType)) {
            if (TextUtils.isEmpty(messageListInfo.sysMsgCount) || messageListInfo.sysMsgCount.equalsIgnoreCase("0")) {
                unReadText.setVisibility(View.INVISIBLE);
            } else {
                unReadText.setVisibility(View.VISIBLE);
                unReadText.setTextColor(getResources().getColor(2131034339));
                unReadText.setText(messageListInfo.sysMsgCount);
            }
            titleText.setText("系统消息");
            imgView.setImageResource(2131493114);
            dateText.setText(messageListInfo.sysTemMsgDate);
            contentText.setText(messageListInfo.sysTemMsgContent);

        } else if (type.equals(replayType)) {
            if (TextUtils.isEmpty(messageListInfo.replayMsgCount) || messageListInfo.replayMsgCount.equalsIgnoreCase("0")) {
                unReadText.setVisibility(View.INVISIBLE);
            } else {
                unReadText.setVisibility(View.VISIBLE);
                unReadText.setTextColor(getResources().getColor(2131034339));
                unReadText.setText(messageListInfo.replayMsgCount);
            }
            titleText.setText("答疑评论");
            imgView.setImageResource(2131493113);
            dateText.setText(messageListInfo.replayMsgDate);
            contentText.setText(messageListInfo.replayMsgContent);


        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is read at click time and is the only data passed on;
                // MessageSystemActivity compares it against its three known titles.
                MessageSystemActivity.launch(MessageInfoActivity.this, titleText.getText().toString());
            }
        });

        // add:
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 7.5 dp margins above and below each row are converted to pixels for this screen's
        // density.
        layoutParams.topMargin = ScreenUtils.dp2px(this, 7.5f);
        layoutParams.bottomMargin = ScreenUtils.dp2px(this, 7.5f);

        view.setLayoutParams(layoutParams);

        containerLayout.addView(view);
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into an elapsed-time label ending in "前". Example: a
     * ctime 90 seconds before now gives durationS 90, and the result is AppUtils.formatElapsed(90)
     * followed by "前".
     */
    public final String formatDate(String time) {
        long startDate = AppUtils.parseTimeMillis(time, "yyyy-MM-dd HH:mm:ss");// 开始时间
        long endDate = System.currentTimeMillis();// 结束时间

        // Milliseconds become whole seconds by integer division, so a partial second is dropped
        // and a time in the future gives a negative value.
        long durationS = (endDate - startDate) / 1000;// 秒

        String result = AppUtils.formatElapsed(durationS);
        result += "前";

        return result;
    }

    // activities:

    public static void launch(Context context) {
        // dest:
        Intent toIntent = new Intent();
        // Starts the screen with no extras; this screen reads none.
        toIntent.setClass(context, MessageInfoActivity.class);

        // start:
        context.startActivity(toIntent);
    }

}
