/*
 * Shows the screen after a session ends. It reads the session id, lesson id, type and duration
 * from the launching intent and fits the header and duration row to the type. It then asks
 * ProfilePresenter for the profile and for a list of SpecialListInfo records. The presenter
 * answers through showProfile, showSpecialList and hideProfileLoading, which fill the
 * remaining-time text and the recycler list and swap the feedback dialog for a floating one.
 * Tapping a list row opens a special page through an implicit intent, and the bottom buttons go to
 * recharge, go to CommentTeacherActivity, or just close.
 */
package com.renvenia.unit.netease.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SpecialListInfo;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.recycler.SpecialAdapter;
import app.ui.widget.CommentFeedbackDialog;
import app.ui.widget.CommentFloatingDialog;
import app.presenter2.ProfilePresenter;
import app.chat.view.ProfileView;
import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class ChatEndActivity extends BaseMvpActivity<ProfilePresenter> implements ProfileView, View.OnClickListener {

    /**
     * These are replaced in onCreate by the intent extras; getStringExtra returns null for a
     * missing key, so they can be null afterwards even though they start empty.
     */
    public String cid = "";
    public String lid = "";
    public String type = "";
    /**
     * This is the session duration passed by the caller; initViews divides it by 60 for the "rtc"
     * minute count.
     */
    public int time = 0;

    public TextView commentTitle;
    public TextView surplusTimeText;  //剩余时长
    public TextView useTimeText; //直播时长
    public TextView rechargeButton; //去充值
    public RecyclerView teacherList; //老师列表
    public LinearLayoutManager layoutManager;
    public SpecialAdapter adapter;

    /**
     * Holds the rows last delivered to showSpecialList; the click handlers index it by adapter
     * position, so it must stay in step with what the adapter shows.
     */
    public ArrayList<SpecialListInfo> specialList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_chat_end);

        bindBackButton(ResourceIds.iv_back);
        setTextViewText(ResourceIds.tv_title, "评价老师");

        // The extras must be read before initViews, which branches on type and time.
        cid = getIntent().getStringExtra("EXTRA_CID");
        lid = getIntent().getStringExtra("EXTRA_LID");
        type = getIntent().getStringExtra("EXTRA_TYPE");
        time = getIntent().getIntExtra("EXTRA_TIME", 0);

        // initViews assigns teacherList, so it has to run before initRecyclerView touches the
        // list.
        initViews();

        presenter.loadProfile();

        // The adapter is built before loadSpecialList asks for data, because showSpecialList
        // writes straight into it.
        initRecyclerView();
        loadSpecialList();

        // The feedback dialog opens as soon as the screen is created, and the chosen feedback is
        // saved against cid through the presenter.
        CommentFeedbackDialog.show(this, new CommentFeedbackDialog.FeedbackListener() {
            @Override
            public void onSelect(String feedback) {
                presenter.saveProfile(cid, feedback);
            }

        });
    }

    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    public static void start(Context context, String cid, int time, String lid, String type) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CID", cid);
        intent.putExtra("EXTRA_TIME", time);
        intent.putExtra("EXTRA_LID", lid);
        intent.putExtra("EXTRA_TYPE", type);
        intent.setClass(context, ChatEndActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showProfile(ProfileInfo info) {
        if (info != null && info.consume != null) {
            // Adds free and charge, divides by 60 and truncates to whole minutes, so 150 + 100 =
            // 250 shows 4分钟.
            int minute = (int) ((info.consume.free + info.consume.charge) / 60);
            surplusTimeText.setText("剩余时长:" + minute + "分钟");
        }
    }

    @Override
    public void hideProfileLoading() {
        // When the presenter signals that profile loading has ended, the feedback dialog is closed
        // and a floating dialog takes its place.
        CommentFeedbackDialog.dismiss();
        CommentFloatingDialog.show(this, null);
    }

    public final void loadSpecialList() {
        // Without a network the list request is skipped silently and the list stays empty; unlike
        // the row clicks, no toast is shown.
        if (!AppUtils.isNetworkAvailable()) {
            return;
        }
        presenter.loadRecords(cid);
    }

    public final void initRecyclerView() {
        teacherList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        teacherList.setLayoutManager(layoutManager);
        // Change animations are then switched off on this default animator, so updated rows are
        // rebound in place instead of cross-fading.
        teacherList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) teacherList.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new SpecialAdapter(this, null);
        teacherList.setAdapter(adapter);
        adapter.setOnItemClickListener(itemListener);
    }

    public final void initViews() {
        teacherList = (RecyclerView) findViewById(ResourceIds.recycle_teachers);
        commentTitle = (TextView) findViewById(ResourceIds.tv_comment_title);
        surplusTimeText = (TextView) findViewById(ResourceIds.tv_surplus_time);
        rechargeButton = (TextView) findViewById(ResourceIds.tv_go_to_recharge);
        rechargeButton.setOnClickListener(this);
        LinearLayout useTimeLayout = (LinearLayout) findViewById(ResourceIds.ll_use_time); //直播时长布局


        findViewById(ResourceIds.tv_comment).setOnClickListener(this);

        findViewById(ResourceIds.tv_again).setOnClickListener(this);

        useTimeText = (TextView) findViewById(ResourceIds.tv_use_time); //直播使用时长

        // A type that matches none of the four values, or a null type, leaves the layout's default
        // title and duration row as they are.
        if ("live".equalsIgnoreCase(type)) {
            useTimeText.setText(Html.fromHtml(getResources().getString(ResourceIds2.text_pink_color, "直播时长：", AppUtils.formatDurationChinese(time).replace(":", ""))));
        } else if ("rtc".equalsIgnoreCase(type)) {
            // This always adds one minute, so 125 seconds shows 3 and an exact 120 also shows 3.
            int minute = time / 60 + 1;
            useTimeText.setText(minute + "");
            commentTitle.setText("恭喜你，答疑完成啦！共消耗");
        } else if ("subcourse".equalsIgnoreCase(type)) {
            useTimeLayout.setVisibility(View.GONE);
            commentTitle.setText("恭喜你，约课完成啦！");
        } else if ("special".equalsIgnoreCase(type)) {
            useTimeLayout.setVisibility(View.GONE);
            commentTitle.setText("恭喜你，专题课完成啦！");
        }
    }

    /**
     * The row tap and the button tap both lead to the same special page; each first drops a
     * repeated tap and warns when there is no network.
     */
    public SpecialAdapter.OnSpecialClickListener itemListener = new SpecialAdapter.OnSpecialClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(ChatEndActivity.this, ResourceIds2.net_error);
                return;
            }

            SpecialListInfo specialInfo = specialList.get(position);
            // Opens the page for this row's teacher and record, so teacherInfo must be set on
            // every row.
            openSpecialPage(specialInfo.teacherInfo.tid, specialInfo.id);
        }

        @Override
        public void onButtonClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(ChatEndActivity.this, ResourceIds2.net_error);
                return;
            }

            SpecialListInfo specialInfo = specialList.get(position);
            openSpecialPage(specialInfo.teacherInfo.tid, specialInfo.id);
        }
    };

    public final void openSpecialPage(String tid, String id) {
        Intent intent = new Intent();
        intent.putExtra("extra_tid", tid);
        intent.putExtra("speId", id);
        // The intent is resolved by action name but limited to this app's own package.
        intent.setAction("com.atfd.edu.special");
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    public void showSpecialList(ArrayList<SpecialListInfo> specialList) {
        // Keeps its own copy for position lookups, while the adapter receives the list that was
        // passed in.
        this.specialList.clear();
        this.specialList.addAll(specialList);
        adapter.setSpecials(specialList);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.tv_go_to_recharge) {
            Intent intent = new Intent("com.atfd.edu.recharge");
            intent.setPackage(AppUtils.getPackageName());
            startActivity(intent);
        } else if (id == ResourceIds.tv_comment) {
            // Carries the same four values on to the rating screen and closes this one, so back
            // does not return here.
            CommentTeacherActivity.start(this, cid, time, lid, type);
            finish();
        } else if (id == ResourceIds.tv_again) {
            finish();
        }
    }
}
