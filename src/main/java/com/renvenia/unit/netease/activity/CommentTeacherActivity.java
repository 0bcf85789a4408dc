/*
 * Lets the user rate and comment on a teacher after a session. On creation it loads the selectable
 * labels, the user's profile and, for "live" sessions, the live lesson detail. Each network
 * callback becomes a Handler message with a numeric code, and handleMessage updates the views for
 * that code: 17506 fills the label list, 17507 shows the remaining time, 17505 replaces the live
 * duration, 13057 ends a successful submission and 13058 shows an error text. Submitting needs at
 * least one selected label and a non-empty comment, then sends the rating, labels and text with
 * cid, lid and type. Two app-wide flags on BaseAppApplication are set here, and onResume reads and
 * clears a third.
 */
package com.renvenia.unit.netease.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.CommentTeacherInfo;
import com.renvenia.model.entity.LiveLessonsDetailInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.umeng.analytics.MobclickAgent;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.recycler.CommentLabelAdapter;
import app.base.BaseActivity;
import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.api.ConsumeApi;
import app.api.CourseApi2;
import app.api.AccountHelper;

import java.util.ArrayList;

public class CommentTeacherActivity extends BaseActivity implements View.OnClickListener {

    public String cid = "";
    public String lid = "";
    public String type = "";
    public int time = 0;

    public TextView titleText;
    public TextView surplusTimeText; //剩余时长
    public TextView useTimeText; //使用时长
    public TextView rechargeButton; //去充值
    public TextView submitButton; //提交按钮
    public RatingBar ratingBar; //星级评价
    public EditText commentInput;
    public CommentLabelAdapter adapter;
    /**
     * Set from the label request result; the label list is built from it, so label taps cannot
     * happen before it arrives.
     */
    public CommentTeacherInfo info;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_comment_teacher);

        // This flag is set each time the screen opens.
        BaseAppApplication.should_load_chat_im_list = true;

        bindBackButton(ResourceIds.iv_back);
        setTextViewText(ResourceIds.tv_title, "评价老师");

        cid = getIntent().getStringExtra("EXTRA_CID");
        lid = getIntent().getStringExtra("EXTRA_LID");
        type = getIntent().getStringExtra("EXTRA_TYPE");
        // The analytics event is sent only for "rtc" sessions.
        if (!TextUtils.isEmpty(type) && type.equals("rtc")) {
            MobclickAgent.onEvent(CommentTeacherActivity.this, "EDU_Comment_LHC");
        }
        time = getIntent().getIntExtra("EXTRA_TIME", 0);

        initViews();
        loadLabels();
        loadProfile();

    }

    public final void loadLabels() {
        // The dialog opened here is closed by whichever message handleMessage receives next.
        showDefaultProgressDialog();
        ConsumeApi.getCommentTitleList(new ResultCallback2() {
            @Override
            public void onError(String errCode) {
                sendHandlerMessage(13058, errCode);
            }

            @Override
            public void onSuccess(Object obj) {
                sendHandlerMessage(17506, obj);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(13058, "加载失败");
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every code, whether error or success, closes the progress dialog first.
        dismissProgressDialog();
        switch (msg.what) {
            case 17506:
                dismissProgressDialog();
                // The label list exists only after this message, so both label taps and
                // collectSelectedLabels depend on it.
                info = (CommentTeacherInfo) msg.obj;
                initLabelList(info);
                break;
            case 13058:
                ToastUtils.showNonEmptyToast(this, (String) msg.obj);
                break;
            case 13057:
                // Sets the flag, shows a confirmation and closes the screen.
                BaseAppApplication.should_load_comment_message_info = true;
                ToastUtils.showNonEmptyToast(this, "提交成功");
                finish();
                break;
            case 17507:
                showRemainingTime((ProfileInfo) msg.obj);
                break;
            case 17505:
                LiveLessonsDetailInfo liveInfo = ((LiveLessonsDetailInfo) msg.obj);
                // liveTime must parse as an int; the fetched value replaces the duration from the
                // intent, and the text is rebuilt with it.
                time = Integer.parseInt(liveInfo.live.liveTime);
                useTimeText.setText(Html.fromHtml(getResources().getString(ResourceIds2.text_pink_color, "直播时长：", AppUtils.formatDurationChinese(time).replace(":", ""))));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseAppApplication.should_load_first_answer_send_minute) {
            // The flag is cleared before the dialog starts, so the dialog is shown once and not
            // again on the next resume.
            BaseAppApplication.should_load_first_answer_send_minute = false;
            DialogSendFreeMinuteActivity.startWithType(this, "answer");
        }
    }

    public final void loadProfile() {
        AccountHelper.getInstance().fetchProfile(new ResultCallback2() {
            @Override
            public void onError(String errCode) {
                sendHandlerMessage(13058, errCode);
            }

            @Override
            public void onSuccess(Object obj) {
                sendHandlerMessage(17507, obj);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(13058, "获取信息失败");
            }
        });
    }

    /**
     * This buffer is reused by collectSelectedLabels and is cleared only when info is present.
     */
    public ArrayList<String> selectedLabels = new ArrayList<>();

    /**
     * Builds the label text with ArrayList.toString: selected "A" and "B" give "[A, B]", and none
     * gives "[]", which onClick treats as no selection. While info is null, the previous contents
     * are returned unchanged, which is "[]" before any selection.
     */
    public final String collectSelectedLabels() {
        if (info != null) {
            selectedLabels.clear();
            for (CommentTeacherInfo.Label label : info.label) {
                if (label.isSelect) {
                    selectedLabels.add(label.content);
                }
            }
        }

        return selectedLabels.toString();
    }

    public final void initViews() {
        titleText = (TextView) findViewById(ResourceIds.tv_top);
        TextView commentTitle = (TextView) findViewById(ResourceIds.tv_comment_title);
        surplusTimeText = (TextView) findViewById(ResourceIds.tv_surplus_time);
        rechargeButton = (TextView) findViewById(ResourceIds.tv_go_to_recharge);
        rechargeButton.setOnClickListener(this);
        ratingBar = (RatingBar) findViewById(ResourceIds.rb_rating);
        LinearLayout useTimeLayout = (LinearLayout) findViewById(ResourceIds.ll_use_time);  //直播使用时长布局
        commentInput = (EditText) findViewById(ResourceIds.et_comment);
        useTimeText = (TextView) findViewById(ResourceIds.tv_use_time); //使用时长

        if ("live".equalsIgnoreCase(type)) {
            // For live sessions the duration from the intent is shown first and replaced later,
            // when the live detail arrives as 17505.
            loadLiveInfo(lid);
            useTimeText.setText(Html.fromHtml(getResources().getString(ResourceIds2.text_pink_color, "直播时长：", AppUtils.formatDurationChinese(time).replace(":", ""))));
        } else if ("rtc".equalsIgnoreCase(type)) {
            // One minute is always added, so 125 seconds shows 3, 59 shows 1 and 0 shows 1.
            int minute = time / 60 + 1;
            useTimeText.setText(minute + "");
            titleText.setText("答疑已完成");
        } else if ("subcourse".equalsIgnoreCase(type)) {
            useTimeLayout.setVisibility(View.GONE);
            titleText.setText("约课已完成");
        } else if ("special".equalsIgnoreCase(type)) {
            useTimeLayout.setVisibility(View.GONE);
            titleText.setText("专题课已完成");
        }

        submitButton = (TextView) findViewById(ResourceIds.tv_add_star);
        submitButton.setOnClickListener(this);
    }

    public void loadLiveInfo(String lid) {
        CourseApi2.getLiveDetail(lid, new ResultCallback2() {
            @Override
            public void onError(String errCode) {
                sendHandlerMessage(13058, errCode);
            }

            @Override
            public void onSuccess(Object obj) {
                sendHandlerMessage(17505, obj);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(13058, "获取失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.tv_add_star) {
            String labels = collectSelectedLabels();
            // "[]" is the text of an empty list, so this is the check that no label is selected.
            if (labels.equals("[]")) {
                ToastUtils.showNonEmptyToast(this, "请选择标签");
                return;
            }
            if (TextUtils.isEmpty(commentInput.getText())) {
                ToastUtils.showNonEmptyToast(this, "请写点评语吧");
                return;
            }
            // The label text already collected is passed on, so it is not rebuilt.
            submitComment(labels);
        } else if (id == ResourceIds.tv_go_to_recharge) {
            Intent intent = new Intent("com.atfd.edu.recharge");
            intent.setPackage(AppUtils.getPackageName());
            startActivity(intent);
        }
    }

    public final void submitComment(String labels) {
        MobclickAgent.onEvent(CommentTeacherActivity.this, "EDU_Comment_Submit_LHC"); // 老师评价页-提交
        showProgressDialog("提交中");
        // The float rating becomes text by string concatenation, so 4 stars gives "4.0" and 3.5
        // gives "3.5".
        ConsumeApi.addGrade(cid, ratingBar.getRating() + "", labels, commentInput.getText().toString(), lid, type, new ResultCallback2() {
            @Override
            public void onError(String errCode) {
                sendHandlerMessage(13058, errCode);
            }

            @Override
            public void onSuccess(Object obj) {
                // Success carries no payload, because the 13057 branch needs only the code.
                sendHandlerMessage(13057, null);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(13058, "评分失败");
            }
        });
    }

    public final void showRemainingTime(ProfileInfo info) {
        if (info == null || info.consume == null) {
            return;
        }
        // The sum is truncated to whole minutes, so 150 + 100 = 250 gives 4, the same formula that
        // ChatEndActivity.showProfile uses.
        int minute = (int) ((info.consume.free + info.consume.charge) / 60);
        surplusTimeText.setText("剩余时长:" + minute + "分钟");
    }

    public final void initLabelList(CommentTeacherInfo info) {
        RecyclerView recycleList = (RecyclerView) findViewById(ResourceIds.recycle_list);
        recycleList.setHasFixedSize(true);
        recycleList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recycleList.getItemAnimator()).setSupportsChangeAnimations(false);
        // info.label is the list that the listener toggles and collectSelectedLabels reads; the
        // adapter is handed it again after each toggle.
        adapter = new CommentLabelAdapter(this, info.label);
        recycleList.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);
    }

    public CommentLabelAdapter.OnLabelClickListener listener = new CommentLabelAdapter.OnLabelClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Flips this row's selection, then passes the whole list back to the adapter so the
            // row can be redrawn.
            info.label.get(position).isSelect = !info.label.get(position).isSelect;
            adapter.setLabels(info.label);
        }
    };

    /**
     * Uses the same extra keys as ChatEndActivity.start, which forwards its four values here.
     */
    public static void start(Context context, String cid, int time, String lid, String type) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CID", cid);
        intent.putExtra("EXTRA_TIME", time);
        intent.putExtra("EXTRA_LID", lid);
        intent.putExtra("EXTRA_TYPE", type);
        intent.setClass(context, CommentTeacherActivity.class);
        context.startActivity(intent);
    }
}
