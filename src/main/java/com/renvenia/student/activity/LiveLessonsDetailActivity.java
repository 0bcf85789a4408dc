/*
 * Shows one live lesson's detail screen and lets the user enroll in it, enter its live room or
 * share it. A pull-to-refresh header drives loadData, which asks the presenter for the lesson on a
 * background thread. The showLiveLessonsDetail view callback then fills the texts, prices, status
 * buttons, tags, teacher labels and notice list, and wraps the lesson's HTML in htmlHead and
 * htmlTail for the WebView. Enrolling takes one of two routes. A paid order goes through
 * CourseApi2.addLiveOrder, whose callbacks post to messageHandler. Any other enrollment goes
 * through presenter.enroll, after which showLoading confirms it and triggers a refresh. The lesson
 * id is read once in onCreate and reused by every request.
 */
package com.renvenia.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.LiveLessonsDetailInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.openlive.activity.LiveRoomActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.net.ResultCallback2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.api.CourseApi2;
import app.api.AccountHelper;
import com.renvenia.imagepicker.ImagePicker;
import app.ui.adapter.NoticeAdapter;
import app.contract.LiveLessonsDetailView;
import comment.Callback;
import app.presenter.LiveLessonsPresenter;

/**
 * 直播课详情
 */
public class LiveLessonsDetailActivity extends BaseMvpActivity<LiveLessonsPresenter> implements LiveLessonsDetailView, BaseHeaderView.OnRefreshListener,
                                                                        BaseFooterView.OnLoadListener, Callback,
                                                                        View.OnClickListener{
    //********************************************************************** Fields
    /** 视图 */
    public TextView subjectNameText;//科目名称
    public TextView titleText;//标题
    public TextView classTimeText;//上课时间
    public TextView priceText;//价格
    public TextView enrollCountText;//报名人数
    public ImageView teacherAvatar;//老师头像
    public TextView teacherTitleText;//老师头衔
    public LinearLayout teacherLabelLayout;//老师标签
    public TextView tagView1;//标签1
    public TextView tagView2;//标签2
    public TextView tagView3;//标签3
    public LinearLayout tagLayout;//标签
    public ScrollView contentScrollView;
    public ImageView emptyIcon;//内容为空时显示的图标
    public TextView emptyText;//内容为空时显示的文字
    public LinearLayout emptyLayout;//空布局
    /**
     * Starting this header's refresh is the entry point for loading: it calls back onRefresh,
     * which calls loadData.
     */
    public BaseHeaderView headerView;//刷新头部
    public BaseFooterView footerView;//刷新尾部
    public RecyclerView recyclerView;//公告列表
    /**
     * Holds the lesson's notices; it is refilled from the notice field on each successful detail
     * load.
     */
    public NoticeAdapter adapter;
    /**
     * Set to null in onDestroy; showLiveLessonsDetail checks for null before touching it, so a
     * late result after destruction skips the WebView part.
     */
    public WebView detailWebView;//课程详情web视图
    public TextView currentPriceText;//当前要支付的价格
    public TextView originalPriceText;//原始价格
    public TextView enterButton;//进入直播
    public TextView enrollButton;//立即报名
    public LinearLayout enrollLayout;//报名布局
    /**
     * Hidden on every detail load and shown again only when the lesson carries a non-empty
     * operateCover image URL.
     */
    public ImageView operateCoverView;//运营栏位
    /** 其它 */
    public String liveId;//课程id
    public View loadMoreView;//加载更多时的视图
    public ProgressBar loadMoreProgress;//加载更多时的进度条
    public TextView loadMoreText;//加载更多时的文字
    /**
     * Stays null until the first non-null detail arrives; the click handlers for enroll, enter and
     * teacher return early while it is null. Its live and teacher_info parts must be non-null,
     * because the handlers read them without checks.
     */
    public LiveLessonsDetailInfo detailInfo;//直播课详情
    //********************************************************************** Methods
    /**
     * 报名成功后提示并刷新
     */
    @Override
    public void showLoading() {
        // Used here as the hook after a successful presenter enrollment: it shows an "enrolled"
        // toast instead of a progress indicator.
        ToastUtils.showNonEmptyToast(this, "报名成功");
        // The flag lives on BaseAppApplication as a static, so it outlasts this activity and can
        // be read by other screens.
        BaseAppApplication.should_load_live_list_info = true;
        // Refreshing reloads the detail, so the buttons switch to their enrolled state. The null
        // check covers a call arriving before initViews has bound the header.
        if(headerView != null){headerView.startRefresh();}
    }

    //********************************************************************** Private Methods
    /**
     * 初始化加载更多视图
     */
    public final void initLoadMoreView(){
        // The layout is inflated with a null parent, so its root layout params are dropped; that
        // is why the next line sets MATCH_PARENT by WRAP_CONTENT explicitly.
        loadMoreView = LayoutInflater.from(activity).inflate(R.layout.cell_load_more, null);
        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreProgress = (ProgressBar)loadMoreView.findViewById(R.id.progressBar);
        loadMoreText = (TextView)loadMoreView.findViewById(R.id.list_load_more_text);
        // Both the progress bar and the text start hidden.
        loadMoreProgress.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.GONE);
    }

    /**
     * 控制显示报名按钮或进入直播
     * @param showEnroll 显示报名按钮
     */
    public final void showEnrollButton(boolean showEnroll){
        // Exactly one of the two controls is visible after any call: the enter button when
        // showEnroll is false, the enroll bar when it is true.
        enterButton.setVisibility(showEnroll ? View.GONE : View.VISIBLE);
        enrollLayout.setVisibility(showEnroll ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化监听器
     */
    public final void initListeners(){
        // The header drives onRefresh and the footer drives onLoadMore; both listeners are this
        // activity.
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        //进入直播
        enterButton.setOnClickListener(this);
        //立即报名
        enrollButton.setOnClickListener(this);
        //分享
        findViewById(R.id.live_lesson_join_share).setOnClickListener(this);
        //返回
        findViewById(R.id.live_lesson_join_back).setOnClickListener(this);
        //进入老师详情
        findViewById(R.id.enter_teacher_live).setOnClickListener(this);

        // Turning off nested scrolling lets the notice list move with the outer ScrollView instead
        // of scrolling on its own.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 初始化空视图
     */
    public final void initEmptyView(){
        // Must run before any showEmptyView call, because that method dereferences emptyLayout,
        // emptyText and emptyIcon.
        emptyLayout  = (LinearLayout) findViewById(R.id.content_empty_layout);
        emptyIcon  = (ImageView) findViewById(R.id.empty_icon);
        emptyText = (TextView) findViewById(R.id.empty_text);
        // Tapping the empty state retries. Passing "load_all" makes loadData skip its 500 ms
        // delay.
        emptyLayout.setOnClickListener(view -> {
            headerView.startRefresh();
            loadData("load_all");
        });
    }

    /**
     * 初始化公告列表
     */
    public final void initRecyclerView(){
        // The LinearLayoutManager created below defaults to a vertical list.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast on the line above works because DefaultItemAnimator extends SimpleItemAnimator.
        // Turning off change animations stops notice rows from cross-fading when they are rebound.
        adapter = new NoticeAdapter(this);
        recyclerView.setAdapter(adapter);
        // itemClickListener is a field initializer, so it is already assigned when onCreate calls
        // this method.
        adapter.setItemClickListener(itemClickListener);
    }

    /**
     * 初始化视图
     */
    public final void initViews(){
        // The empty view is bound first so that the offline check at the end of this method can
        // call showEmptyView.
        initLoadMoreView();
        initEmptyView();
        //科目名称
        subjectNameText = (TextView)findViewById(R.id.txt_subject_name);
        //标题
        titleText = (TextView)findViewById(R.id.txt_lesson_title);
        //上课时间
        classTimeText = (TextView)findViewById(R.id.txt_live_time);
        //班级价格
        priceText = (TextView)findViewById(R.id.txt_class_price);
        //报名人数
        enrollCountText = (TextView)findViewById(R.id.txt_op_learners);
        //老师头像
        teacherAvatar  = (ImageView)findViewById(R.id.live_lesson_join_teacher_avatar);
        //老师头衔
        teacherTitleText = (TextView)findViewById(R.id.teacher_title_text);
        //老师标签
        teacherLabelLayout = (LinearLayout)findViewById(R.id.live_lesson_join_teacher_label_layout);
        //标签
        tagView1 = (TextView)findViewById(R.id.txt_tag1);
        tagView2 = (TextView)findViewById(R.id.txt_tag2);
        tagView3 = (TextView)findViewById(R.id.txt_tag3);
        tagLayout = (LinearLayout)findViewById(R.id.layout_tags);
        // This id comes from com.mobile.auth.R, not the app's own R class. The inflated layout
        // must contain a view with it, or contentScrollView stays null and showEmptyView and the
        // share click throw.
        contentScrollView = (ScrollView)findViewById(com.mobile.auth.R.id.scrollView);
        headerView = (BaseHeaderView)findViewById(R.id.list_top_refresh_layout);
        footerView = (BaseFooterView)findViewById(R.id.list_bottom_load_more_layout);
        TextView footerViewText = (TextView)footerView.findViewById(com.mobile.auth.R.id.text);
        currentPriceText = (TextView)findViewById(R.id.live_class_join_popup_price);
        originalPriceText = (TextView)findViewById(R.id.live_class_join_popup_old_price);
        enterButton = (TextView)findViewById(R.id.live_class_join_popup_join_btn);
        enrollLayout = (LinearLayout)findViewById(R.id.liveJoinLayout);
        enrollButton = (TextView)findViewById(R.id.liveJoinButton);
        operateCoverView = (ImageView)findViewById(R.id.liveOperateCover);
        // Bound before initListeners, which configures recyclerView, and before the offline check,
        // whose showEmptyView hides it.
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        //详情视图
        detailWebView = (WebView)findViewById(R.id.activity_content_webView);
        //初始化监听器
        initListeners();

        // When offline at start, this shows the retry empty state. onCreate still calls
        // startRefresh afterwards, and loadData checks the network again and keeps that state.
        if(!AppUtils.isNetworkAvailable()){
            ToastUtils.showToast(activity, R.string.no_network_connected);
            showEmptyView(true, getResources().getString(R.string.refresh_content), R.drawable.icon_refresh);
        }
    }

    //定义一个handler 用来接收下单接口返回的数据
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // This code is sent only by enrollLive's onSuccess. msg.obj then holds the order
                // data to hand on to payment.
                case 0x7241:
                    // 如果没有绑定手机，则弹框提示绑定手机号
                    boolean hasMobile = AccountHelper.getInstance().hasMobile();
                    // The phone binding is checked again when the reply arrives. Without a phone,
                    // the order data is dropped and only the bind dialog opens.
                    if(!hasMobile){
                        DialogBindPhoneActivity.startDialog(LiveLessonsDetailActivity.this);
                        return;
                    }
                    // The callback tag is cast to String; a tag of any other type would throw
                    // ClassCastException here.
                    String data = (String)msg.obj;
                    PayLiveActivity.start(LiveLessonsDetailActivity.this, data);
                    break;
                // Both onError and onFailure use this code, so every order failure ends in the
                // same single toast.
                case 0x7251:
                    String errMsg = (String)msg.obj;
                    ToastUtils.showNonEmptyToast(LiveLessonsDetailActivity.this, errMsg);
            }
        }
    };

    /**
     * 加入直播课
     * @param lid 课程id
     * @param type 课程类型
     * @param price 课程价格
     */
    public final void enrollLive(String lid, String type, String price){
        // Places a paid order for the lesson. Each callback only builds a Message and posts it to
        // messageHandler, so all handling runs on the handler's thread rather than in the
        // callback.
        CourseApi2.addLiveOrder(lid, type, price, new ResultCallback2(){

            @Override
            public void onSuccess(Object tag) {
                Message message = new Message();
                message.what = 0x7241;
                message.obj = tag;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onError(String errorInfo) {
                Message message = new Message();
                message.what = 0x7251;
                message.obj = errorInfo;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Message message = new Message();
                message.what = 0x7251;
                // Network failure carries no server text, so a string resource stands in as the
                // error message shown by the shared error case.
                message.obj = LiveLessonsDetailActivity.this.getString(R.string.network_requst_failed);
                messageHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result whose resultCode is 4098 starts presenter.enroll for the current
        // liveId; requestCode is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        // 按返回结果发起报名请求
        if (resultCode == 4098) {
            presenter.enroll(liveId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //立即报名（直播前报名）
            case R.id.liveJoinButton:
                // Every branch below reads detailInfo, so clicks before the first load does
                // nothing.
                if(detailInfo == null){return;}
                boolean hasMobile = AccountHelper.getInstance().hasMobile();
                if(!hasMobile){
                    DialogBindPhoneActivity.startDialog(this);
                    return;
                }
                // Chooses the enrollment route. For example, is_buy "-1" with status equal to
                // modeOn places a paid order via enrollLive(liveId, "live", limitPrice); any other
                // combination calls presenter.enroll(liveId). is_buy and status must be non-null,
                // or equalsIgnoreCase throws.
                if(detailInfo.live.is_buy.equalsIgnoreCase("-1") && detailInfo.live.status.equalsIgnoreCase(AppConstants.ChannelEvent.modeOn)) {
                    enrollLive(liveId,"live", detailInfo.live.limitPrice);
                }else {
                    presenter.enroll(liveId);
                }
                break;
            // 分享
            case R.id.live_lesson_join_share:
                // Sharing is allowed only while the content is showing, that is after
                // showEmptyView(false) has run.
                if(contentScrollView.getVisibility() == View.GONE){
                    return;
                }
                // liveId is appended as the lid query parameter without encoding.
                String shareUrl = "https://www.tutor-app.example/h5/fromnet/live/largeClass/index.html?lid=" + liveId;
                SharePojo sharePojo = new SharePojo();
                sharePojo.setShareId("");
                sharePojo.setShareTitle("青禾辅导免费作业答疑");
                sharePojo.setShareUrl(shareUrl);
                sharePojo.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
                sharePojo.setShareDesForWeibo("青禾辅导1s钟搞定难点，谁还不是别人家的孩子啦！");
                sharePojo.setShareFrom("live");
                ShareActivity.launch(activity, sharePojo);
                break;
            // 返回
            case R.id.live_lesson_join_back:
                finish();
                break;
            // 进去老师首页
            case R.id.enter_teacher_live:
                if(detailInfo == null){return;}
                // Opens the teacher page by the tid from the last loaded detail; teacher_info must
                // be non-null.
                TeacherDetailActivity.open(this, detailInfo.teacher_info.tid);
                break;
            // 进入直播
            case R.id.live_class_join_popup_join_btn:
                if(detailInfo == null){return;}
                boolean hasPhone = AccountHelper.getInstance().hasMobile();
                if(!hasPhone){
                    DialogBindPhoneActivity.startDialog(this);
                    return;
                }
                // The live room opens only when is_buy is not "-1" and status is modeOn or
                // modeTwo. In every other case the click does nothing and shows no message.
                if(!detailInfo.live.is_buy.equalsIgnoreCase("-1") && (detailInfo.live.status.equalsIgnoreCase(AppConstants.ChannelEvent.modeOn) || detailInfo.live.status.equalsIgnoreCase(AppConstants.ChannelEvent.modeTwo))) {
                    // Passes the lesson title, liveId and the raw time string from the last loaded
                    // detail.
                    LiveRoomActivity.startLiveRoom(LiveLessonsDetailActivity.this, detailInfo.live.title, liveId, detailInfo.live.time);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView's cache is cleared and the view destroyed here. Nulling the field is what
        // the null check in showLiveLessonsDetail relies on.
        if (detailWebView != null) {
            detailWebView.clearCache(true);
            detailWebView.destroy();
            detailWebView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //********************************************************************** Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //统计界面进入次数
        MobclickAgent.onEvent(this,"EDU_Live_Lesson_Leain");
        // liveId stays null when the "lid" extra is missing; the requests below then go out with a
        // null id.
        if(getIntent() != null && getIntent().getStringExtra("lid") != null) {
            liveId = getIntent().getStringExtra("lid");
        }
        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_live_class_join);
        //初始化视图
        initViews();
        // Runs after initViews, which binds recyclerView; the later detail load fills the adapter
        // created here.
        initRecyclerView();
        //开始加载更新数据
        headerView.startRefresh();
    }

    /**
     * 显示标签
     * @param labels 标签，以逗号隔开
     */
    public final void showTags(String labels){
        // Fills up to three tag views from a comma-separated list. For example, "A,B" shows tag1 =
        // A and tag2 = B and leaves tag3 unchanged. "A,,B" sets tag1, then finds an empty token
        // and hides the whole row. "" splits to [""] and hides the row. Trailing commas are
        // dropped by split, labels past the third are ignored, and labels must be non-null. A tag
        // view made visible by an earlier load is never hidden again individually.
        String[] labelArray = labels.split(",");
        tagLayout.setVisibility(View.VISIBLE);
        for(int i=0; i<labelArray.length; ++i){
            if(TextUtils.isEmpty(labelArray[i])){
                tagLayout.setVisibility(View.GONE);
                return;
            }
            if(i == 0){
                tagView1.setVisibility(View.VISIBLE);
                tagView1.setText(labelArray[i]);
            }
            if(i == 1){
                tagView2.setVisibility(View.VISIBLE);
                tagView2.setText(labelArray[i]);
            }
            if(i == 2){
                tagView3.setVisibility(View.VISIBLE);
                tagView3.setText(labelArray[i]);
            }
        }
    }

    /**
     * 加载数据
     * @param cmd 为load_all时立即加载，否则延迟500毫秒后加载
     */
    public void loadData(final String cmd){
        //判断网络是否可用
        if(!AppUtils.isNetworkAvailable()){
            // When offline, no request is sent. This stops the header spinner and shows the retry
            // empty state.
            ToastUtils.showToast(activity, R.string.network_requst_failed);
            headerView.stopRefresh();
            showEmptyView(true, getResources().getString(R.string.refresh_content), R.drawable.icon_refresh);
            return;
        }
        // The 500 ms sleep and the presenter call run on a background thread, so the sleep never
        // blocks the UI.
        BackgroundTasks.runInBackground(() -> {
            // Only commands other than "load_all" wait the 500 ms; every caller in this class
            // passes "load_all".
            if(!cmd.equals("load_all")){
                SystemClock.sleep(500);
            }
            // This call is made from the background thread, not the main thread.
            presenter.loadLessonDetail(liveId);
        });
    }

    /**
     * 添加老师身份
     * @param label 标签
     */
    public final void addTeacherLabels(String label){
        // Creates one 11sp single-line TextView per comma-separated label, each with 5dp of left
        // margin except the first. For example, "A,B,C" gives three views, with B and C spaced 5dp
        // from their left neighbours. Views are only ever added, so the caller must clear the
        // layout first to avoid duplicates on reload.
        String[] labelArray = label.split(",");
        for(int i=0; i<labelArray.length; ++i){
            String tmpLabel = labelArray[i];
            TextView textView = new TextView(this);
            textView.setText(tmpLabel);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setSingleLine(true);
            textView.setTextColor(getResources().getColor(R.color.live_join_detail_teacher_label_text_color));
            // The first label gets no explicit params, so addView gives it the LinearLayout's
            // default params.
            if(i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dp2px(this, 5), 0, 0, 0);
                textView.setLayoutParams(params);
            }
            teacherLabelLayout.addView(textView);
        }
    }

    @Override
    public LiveLessonsPresenter createPresenter() {
        // The presenter is built with this activity as its view.
        return new LiveLessonsPresenter(this);
    }

    /**
     * Toggles between the empty state and the content. content and iconId are used only when show
     * is true; hiding the empty state leaves its last text and icon unchanged.
     */
    public final void showEmptyView(boolean show, String content, int iconId){
        if(show){
            emptyLayout.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
            emptyText.setText(content);
            emptyIcon.setImageResource(iconId);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    @Override
    public void hideLoading() {
        // Dismisses the progress dialog managed by the base activity.
        dismissProgressDialog();
    }

    @Override
    public void showLiveLessonsDetail(LiveLessonsDetailInfo liveLesson) {
        // The spinner stops first, so it ends on both the null path and the success path.
        headerView.stopRefresh();
        // A null result shows a toast asking the user to leave and re-enter, and puts up the "no
        // content" empty state; the previous detailInfo is kept.
        if(liveLesson == null){
            ToastUtils.showNonEmptyToast(activity, "数据异常，请退出重进哦");
            showEmptyView(true, "暂无内容", R.drawable.icon_no_content);
            return;
        }
        showEmptyView(false, "", R.drawable.icon_refresh);
        // Notices are set before detailInfo is replaced. liveLesson.notice is passed as it stands.
        adapter.setNotices(liveLesson.notice);
        detailInfo = liveLesson;
        if(detailInfo == null){return;}
        subjectNameText.setText(detailInfo.subject_info.name);
        titleText.setText(detailInfo.live.title);
        // The time line is built from dName, the start timestamp formatted as "M月d日", and the part
        // of time after the first space. For example, a time of "x 19:00" gives "dName | startDate
        // | 19:00". A time with no space is shown whole, without the date, and any third token is
        // dropped.
        String startDate = AppUtils.formatTimestamp(detailInfo.live.start, "M月d日");
        String[] times = detailInfo.live.time.split(" ");
        if(times.length > 1) {
            classTimeText.setText(detailInfo.live.dName + " | " + startDate + " | " + times[1]);
        }else {
            classTimeText.setText(detailInfo.live.dName + " | " + detailInfo.live.time);
        }
        // Shows person followed by the text for "people enrolled".
        enrollCountText.setText(liveLesson.live.person + "人已报名");
        //老师头衔
        teacherTitleText.setText(liveLesson.teacher_info.title);
        priceText.setText(liveLesson.live.limitPrice);
        //当前价格
        currentPriceText.setText(liveLesson.live.limitPrice);
        //原价
        if(!TextUtils.isEmpty(liveLesson.live.price) && !liveLesson.live.price.equals(detailInfo.live.limitPrice)) {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText("原价:" + getResources().getString(R.string.simbol) + liveLesson.live.price);
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
            originalPriceText.getPaint().setAntiAlias(true);//抗锯齿
        }else{
            originalPriceText.setVisibility(View.GONE);
        }
        // Hiding the cover first ensures a cover from an earlier load disappears when the new
        // detail has none.
        operateCoverView.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(liveLesson.live.operateCover)){
            operateCoverView.setVisibility(View.VISIBLE);
            ImagePicker.getInstance().getImageLoader().displayImage(this, detailInfo.live.operateCover, operateCoverView, 0, 0);
        }

        // The default is the enter button; only the modeOn branch switches to the enroll bar.
        showEnrollButton(false);
        // Chooses the button state from status. modeThree means ended and disables the button. In
        // modeTwo the button is disabled when is_enlist is "-1" and otherwise opens the room. In
        // modeOn the enroll button is active only when is_enlist is "-1". Any other value disables
        // the button with an error text.
        if(liveLesson.live.status.equalsIgnoreCase(AppConstants.ChannelEvent.modeThree)) {
            //已结束
            enterButton.setText("已结束");
            enterButton.setTextColor(getResources().getColor(R.color.gray_text_color));
            enterButton.setEnabled(false);
        }else if(liveLesson.live.status.equalsIgnoreCase(AppConstants.ChannelEvent.modeTwo)) {
            // 直播进行中
            if(liveLesson.live.is_enlist.equalsIgnoreCase("-1")){
                enterButton.setText("报名已结束");
                enterButton.setAlpha(0.5f);
                enterButton.setEnabled(false);
            }else {
                enterButton.setEnabled(true);
                enterButton.setAlpha(1.0f);
                enterButton.setText("进入直播间");
            }
        }else if(liveLesson.live.status.equalsIgnoreCase(AppConstants.ChannelEvent.modeOn)) {
            showEnrollButton(true);
            if(liveLesson.live.is_enlist.equalsIgnoreCase("-1")){
                enrollButton.setText("立即报名");
                enrollButton.setEnabled(true);
                enrollButton.setAlpha(1.0f);
            }else {
                enrollButton.setText("已报名");
                enrollButton.setEnabled(false);
                enrollButton.setAlpha(0.5f);
            }
        }else {
            // 其它状态视为直播间异常
            showEnrollButton(false);
            enterButton.setTextColor(getResources().getColor(R.color.gray_text_color));
            enterButton.setText("直播间异常");
            enterButton.setEnabled(false);
        }
        // live.label must be non-null, because showTags splits it without a check.
        showTags(liveLesson.live.label);
        // With an empty icon URL the avatar view keeps whatever image it already had.
        if (!TextUtils.isEmpty(liveLesson.teacher_info.icon)) {
            ImagePicker.getInstance().getImageLoader().displayCircleImage(this, liveLesson.teacher_info.icon, teacherAvatar, 4, -1);
        }
        //老师标签
        String teacherLabel = liveLesson.teacher_info.label;
        // Labels are cleared and re-added only when the new label is non-empty; an empty label
        // leaves the previous labels in place.
        if(teacherLabel != null && teacherLabel.length() > 0) {
            teacherLabelLayout.removeAllViews();
            addTeacherLabels(liveLesson.teacher_info.label);
        }

        //重新载入详情页
        WebView webView = detailWebView;
        // Reached after onDestroy has nulled the field; the text views above are still updated in
        // that case.
        if (webView == null) {
            return;
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = detailWebView.getSettings();
        settings.setDomStorageEnabled(true);
        // JavaScript must stay on. htmlHead starts the content at height 0 and opacity 0, and only
        // the script in htmlTail adds the "show" class that reveals it. DOM storage is enabled as
        // well.
        settings.setJavaScriptEnabled(true);

        //设置不用系统浏览器打开,直接显示在当前Webview
        detailWebView.setWebViewClient(new WebViewClient() {
            // A new client is installed on every reload. Its overrides only delegate to super.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.currentTimeMillis();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        //页面头部
        String html1 = htmlHead;

        //去除放大按钮
        detailWebView.getSettings().setSupportZoom(false);

        //页面尾部
        String html2 = htmlTail;

        //载入内容
        detailWebView.loadDataWithBaseURL(null, html1 + liveLesson.live.detail + html2, "text/html", "UTF-8", null);
    }

    /**
     * 实现entity class监听
     */
    @Override
    public void onResult(Object... objects) {

    }
    //********************************************************************** Pullable View Listener
    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(BaseFooterView footerLoadMoreView) {
        // No more pages are loaded; the footer is released after 100 ms so it does not stay stuck
        // loading.
        footerLoadMoreView.postDelayed(footerLoadMoreView::stopLoad, 100);
    }

    //********************************************************************** Pullable View Listener
    /**
     * 刷新列表
     */
    @Override
    public void onRefresh(final BaseHeaderView headerView) {
        // postDelayed runs the load on the main thread after 600 ms. loadData then moves the
        // request itself off that thread.
        headerView.postDelayed(() -> {
            //加载数据中
            loadData("load_all");
        },600);

    }

    //********************************************************************** Listeners
    public NoticeAdapter.OnItemClickListener itemClickListener = (view, position) -> {
        // Repeated taps are ignored. A tap that passes only warns when offline and does nothing
        // else.
        if(!AppUtils.isNotDoubleClick()) {
            return;
        }
        //判断网络是否可用
        if(!AppUtils.isNetworkAvailable()){
            ToastUtils.showToast(LiveLessonsDetailActivity.this, R.string.no_network_connected);
        }
    };

    //********************************************************************** Class Methods
    /**
     * 启动直播大课详情界面
     */
    public static void start(Context context, String lid){
        // Puts the id under the "lid" extra that onCreate reads back into liveId.
        Intent intent = new Intent();
        intent.setClass(context, LiveLessonsDetailActivity.class);
        intent.putExtra("lid", lid);
        context.startActivity(intent);
    }

    /**
     * Opening half of the WebView page: meta viewport, reset and rem-based styles, a #loading
     * overlay, and an unclosed div#box_content. The lesson HTML is inserted right after it, and
     * htmlTail's first "</div>" closes that div. .box_content starts at height 0 and opacity 0,
     * and .show (height auto, opacity 1) reveals it. The 360 ms transition in .animi_default
     * animates that change.
     */
    public static String htmlHead = "<!DOCTYPE html>\n" +
            "<html lang=\"zh\">\n" +
            "  <head>\n" +
            "    <meta charset=\"utf-8\">\n" +
            "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\" />\n" +
            "    <link rel=\"shortcut icon\" href=\"https://edu.static-assets.example/tea/favicon.ico\" />\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" />\n" +
            "\n" +
            "    <title>直播课详情</title>\n" +
            "\n" +
            "    <style type=\"text/css\">\n" +
            "      body, div, dl, dt, dd, ul, ol, li, h1, h2, h3, h4, h5, h6, pre, form, fieldset, input, p, blockquote, th, td { margin:0; padding:0; }\n" +
            "      body { font-size:12px; color:#666; background:#fff; line-height:24px; }\n" +
            "      body{\n" +
            "        font-family: \"PingFang SC\", \"Lantinghei SC\", \"Helvetica Neue\", \"Helvetica\", \"Arial\", \"Microsoft YaHei\", \"\\\\5FAE\\8F6F\\96C5\\9ED1\", \"STHeitiSC-Light\", \"simsun\", \"\\\\5B8B\\4F53\", \"WenQuanYi Zen Hei\", \"WenQuanYi Micro Hei\", \"sans-serif\", Helvetica, Arial, sans-serif;\n" +
            "        -webkit-font-smoothing: antialiased;\n" +
            "        -moz-osx-font-smoothing: grayscale;\n" +
            "        -webkit-font-feature-settings: \"kern\", \"liga\";\n" +
            "        font-feature-settings: \"kern\", \"liga\";\n" +
            "        counter-reset:section;\n" +
            "      }\n" +
            "      fieldset, img { border:0;}\n" +
            "      img{max-width: 100%;}\n" +
            "      ol, ul { list-style:none; }\n" +
            "      h1, h2, h3, h4, h5, h6{ font-size:100%; }\n" +
            "      input{ border: none; clip:rect(0,0,0,0); background:transparent; outline: none;}\n" +
            "      input:-webkit-autofill{background-color: transparent !important; -webkit-box-shadow: 0 0 0 1000px white inset;}\n" +
            "\n" +
            "      input::-webkit-input-placeholder { color: #d9d9d9; }\n" +
            "      input, button, select, textarea { outline:none; } \n" +
            "      button{margin: 0px;padding: 0px;border: none;outline: none;appearance: none;-moz-appearance: none;-webkit-appearance: none;background-color: transparent;}\n" +
            "      textarea { resize:none; }\n" +
            "      p{ text-align:justify; text-justify:distribute; line-height: 1.2}\n" +
            "      a { color: #7BBEF7; text-decoration:none; }\n" +
            "\n" +
            "      div{\n" +
            "          padding: 0;\n" +
            "          margin: 0;\n" +
            "          border: 0;\n" +
            "          line-height: 1;\n" +
            "          background-clip: padding-box;\n" +
            "          border-width: thin;\n" +
            "          outline: none;\n" +
            "      }\n" +
            "\n" +
            "      div,input{\n" +
            "        -webkit-tap-highlight-color:rgba(255,255,255,0);\n" +
            "      }\n" +
            "\n" +
            "      table{\n" +
            "        border: none;\n" +
            "      }\n" +
            "\n" +
            "      ::-webkit-scrollbar{\n" +
            "\n" +
            "        display:none;\n" +
            "      }\n" +
            "\n" +
            "      blockquote{\n" +
            "        width: 100%;\n" +
            "        height: auto;\n" +
            "        margin: 0 0 0.1rem;\n" +
            "        padding: .15rem .2rem;\n" +
            "        background-color: #f1f2f3;\n" +
            "        border-left: .05rem solid #ccc;\n" +
            "        color: #666;\n" +
            "        font-style: italic;\n" +
            "      }\n" +
            "\n" +
            "      pre{\n" +
            "        max-width: 100%;\n" +
            "        max-height: 100%;\n" +
            "        margin: .1rem 0;\n" +
            "        padding: .15rem;\n" +
            "        overflow: auto;\n" +
            "        background-color: #f1f2f3;\n" +
            "        border-radius: .03rem;\n" +
            "        color: #666;\n" +
            "        font-family: monospace;\n" +
            "        font-size: .14rem;\n" +
            "        font-weight: 400;\n" +
            "        line-height: normal;\n" +
            "        word-wrap: break-word;\n" +
            "        white-space: pre-wrap;\n" +
            "      }\n" +
            "\n" +
            "      pre, code, kbd, samp{\n" +
            "        font-size: 1em;\n" +
            "        font-family: 'SFMono-Regular', Consolas, 'Liberation Mono', Menlo, Courier, monospace;\n" +
            "      }\n" +
            "\n" +
            "      ol, ul{\n" +
            "        margin: .16rem 0;\n" +
            "        padding: 0;\n" +
            "      }\n" +
            "\n" +
            "      ul li{\n" +
            "        list-style-type: disc;\n" +
            "        margin-left: 1.5em;\n" +
            "      }\n" +
            "\n" +
            "      ol li{\n" +
            "        counter-reset:subsection;\n" +
            "        margin-left: 1.5em;\n" +
            "        position: relative;\n" +
            "      }\n" +
            "\n" +
            "      ol li:before{\n" +
            "        left: -.36rem;\n" +
            "        position: absolute;\n" +
            "        text-align: right;\n" +
            "        width: .36rem;\n" +
            "        counter-increment:section;\n" +
            "        content:counter(section) \". \";\n" +
            "      }\n" +
            "\n" +
            "      .animi_default{\n" +
            "        transition: all 360ms ease-in-out 0ms;\n" +
            "        -moz-transition:all 360ms ease-in-out 0ms;\n" +
            "        -webkit-transition:all 360ms ease-in-out 0ms;\n" +
            "        -o-transition:all 360ms ease-in-out 0ms;\n" +
            "      }\n" +
            "\n" +
            "      .box{\n" +
            "        width: 100%;\n" +
            "        height: auto;\n" +
            "      }\n" +
            "\n" +
            "      .box .box_content{\n" +
            "        width: 100%;\n" +
            "        height: 0px;\n" +
            "        margin: 0 auto;\n" +
            "        overflow: hidden;\n" +
            "        word-break: break-all;\n" +
            "        opacity: 0;\n" +
            "        background-color: #fff;\n" +
            "      }\n" +
            "\n" +
            "      .box .box_content img{\n" +
            "        background-color: #E6E6E6;\n" +
            "        background-image: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFoAAABACAMAAACtO5DNAAAANlBMVEUAAAD////////////////////////////////////q6ur9/f3v7+/t7e339/f5+fnz8/Px8fHW/FB/AAAACXRSTlMAG2zz8tm2m04mD7MwAAABaklEQVRYw+2YW4rDMAwAlXf0sJ3c/7JLS2jNykHUtmALO58lTNtJZIjgYhjXZcJmpmUdB8gZNsZu8JbJ9xm7Mu9wMWJ3xus3owP7s/OMDsyP3hu6sAEMjC7wACM6McKKTqywYBNRiCRigQWappuFngijYgJsQehCUNOkjvQidlbLWy2d1ZTxPeo8yPfcRq+HT4+MVjsM+lvdzL/6b6v5JJLkoeZAD5KD+pqIwN3VkS6kt5rpxVGjtnPU5gYzR3VusHLU5wYzx31uPkI4+XN1pN+kDx96sHLc5w7Fj221kObEnLP4lbb6oBJRXaHcpjpRmVS+FWKpdcb73Eml0oCVo+hgItsNdg6dm/W/Ogy1zqHhmwuioVY5NCEmoRLRVieqJJnqQJWEZKgPqkOPDugcvdygTrM+bq0+qQ3J1ZM6SpuI2Svp4qVeYMWcWNtanyWr49LCcdXityByXGv5LeP8Voh+i0/nda3jkvkHNhPMOfkj2FYAAAAASUVORK5CYII=);\n" +
            "        background-size: .9rem .64rem;\n" +
            "        background-position: center;\n" +
            "        background-repeat: no-repeat;\n" +
            "      }\n" +
            "\n" +
            ".box .box_content .image-wrap{\n" +
            "        font-size: 0;\n" +
            "}\n" +
            "      .show{\n" +
            "        height: auto !important;\n" +
            "        opacity: 1 !important;\n" +
            "      }\n" +
            "\n" +
            "      .hide{\n" +
            "        opacity: 0 !important;\n" +
            "      }\n" +
            "\n" +
            "      #loading{\n" +
            "        width: 100%;\n" +
            "        height: 100%;\n" +
            "        background-color: #fff;\n" +
            "        padding-top: 100px;\n" +
            "        position: fixed;\n" +
            "        top: 0px;\n" +
            "        left: 0px;\n" +
            "        z-index: 2;\n" +
            "      }\n" +
            "\n" +
            "      #loading svg{\n" +
            "        width: 100px;\n" +
            "        height: 100px;\n" +
            "        display: block;\n" +
            "        margin: 0 auto;\n" +
            "      }\n" +
            "\n" +
            "      #loading span{\n" +
            "        width: 100%;\n" +
            "        font-size: 18px;\n" +
            "        display: block;\n" +
            "        color: #9e9e9e;\n" +
            "        text-align: center;\n" +
            "        line-height: 1.4;\n" +
            "      }\n" +
            "    </style>\n" +
            "\n" +
            "  </head>\n" +
            "  <body>\n" +
            "\n" +
            "    <div class=\"box\">\n" +
            "\n" +
            "      <div class=\"animi_default\" id=\"loading\"></div>\n" +
            "\n" +
            "      <div class=\"box_content animi_default\" id=\"box_content\">";

    /**
     * Closing half of the page plus its script. Once the DOM is ready, adaptive_size(720,100) sets
     * the root font size so that 1rem equals 100 px of a 720 px design. For example, with a 360 px
     * viewport and a 16 px default, root = 360/720*100/16*100 = 312.5%, which is 50 px.
     * filter_font and filter_img then rewrite inline px sizes to rem by truncating px/100 to two
     * decimals, so 28px becomes 0.28rem, which is 14 px at that width. show() reveals the content
     * and fades the overlay, hiding it after 361 ms, just past the 360 ms transition.
     */
    public static String htmlTail = "</div>\n" +
            "    </div>\n" +
            "\n" +
            "  </body>\n" +
            "\n" +
            "  <script>\n" +
            "\tfunction ready(){\n" +
            "\t\tif(document.addEventListener){\n" +
            "\t\t\tdocument.addEventListener('DOMContentLoaded',function(){\n" +
            "\t\t\t\tdocument.removeEventListener('DOMContentLoaded',arguments.callee,false);\n" +
            "\n" +
            "\t\t\t\tadaptive_size(720,100);\n" +
            "\t\t\t\tfilter_font();\n" +
            "\t\t\t\tfilter_img();\n" +
            "\t\t\t\tshow();\n" +
            "\t\t\t},false);\n" +
            "\t\t}else if(document.attachEvent){\n" +
            "\t\t\tdocument.attachEvent('onreadystatechange',function(){\n" +
            "\t\t\t\tif(document.readyState=='complete'){\n" +
            "\t\t\t\t\tdocument.detachEvent('onreadystatechange',arguments.callee);\n" +
            "\n" +
            "\t\t\t\t\tadaptive_size(720,100);\n" +
            "\t\t\t\t\tfilter_font();\n" +
            "\t\t\t\t\tfilter_img();\n" +
            "\t\t\t\t\tshow();\n" +
            "\t\t\t\t}\n" +
            "\t\t\t});\n" +
            "\t\t}\n" +
            "\t}\n" +
            "\n" +
            "  function adaptive_size(designWidth,rem2px){\n" +
            "    var d = window.document.createElement('div');\n" +
            "    d.setAttribute('id','adaptive_size_d');\n" +
            "    d.style.width = '1rem';\n" +
            "    d.style.display = 'none';\n" +
            "    var head = window.document.getElementsByTagName('head')[0];\n" +
            "    head.appendChild(d);\n" +
            "    var defaultFontSize = parseFloat(window.getComputedStyle(d,null).getPropertyValue('width'));\n" +
            "    document.getElementById('adaptive_size_d').style.display = 'none';\n" +
            "    document.documentElement.style.fontSize = window.innerWidth / designWidth * rem2px / defaultFontSize * 100 + '%';\n" +
            "    var st = document.createElement('style');\n" +
            "    var portrait = \"@media screen and (min-width:\" + window.innerWidth + \"px) {html{font-size:\" + ((window.innerWidth / (designWidth / rem2px) / defaultFontSize) * 100) + \"%}}\";\n" +
            "    var landscape = \"@media screen and (min-width:\" + window.innerHeight + \"px) {html{font-size:\" + ((window.innerHeight / (designWidth / rem2px) / defaultFontSize) * 100) + \"%}}\";\n" +
            "    st.innerHTML = portrait + landscape;\n" +
            "    head.appendChild(st);\n" +
            "\n" +
            "    return defaultFontSize\n" +
            "  }\n" +
            "\n" +
            "  function filter_font(){\n" +
            "    var options = [\n" +
            "                'div',\n" +
            "                'span',\n" +
            "                'p',\n" +
            "                'textarea',\n" +
            "                'input',\n" +
            "                'em',\n" +
            "                'li',\n" +
            "                'h1',\n" +
            "                'h2',\n" +
            "                'h3',\n" +
            "                'h4',\n" +
            "                'h5',\n" +
            "                'blockquote'\n" +
            "              ];\n" +
            "\n" +
            "    var fnfilter = function(options){\n" +
            "      var dom,size;\n" +
            "\n" +
            "      for (var i = options.length - 1; i >= 0; i--) {\n" +
            "        dom = options[i];\n" +
            "        dom = document.getElementsByTagName(dom);\n" +
            "\n" +
            "        for (var x = 0; x < dom.length; x++) {\n" +
            "          size = dom[x].style.fontSize;\n" +
            "          size = size.replace('px', '');\n" +
            "          if (size != '') {\n" +
            "            size = Math.floor(size / 100 * 100) / 100;\n" +
            "            dom[x].style.fontSize = size + 'rem';\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "\n" +
            "    fnfilter(options);\n" +
            "  }\n" +
            "\n" +
            "  function filter_img(){\n" +
            "    var options = [\n" +
            "                'img'\n" +
            "              ];\n" +
            "\n" +
            "    var fnfilter = function(options){\n" +
            "      var dom,w,h;\n" +
            "\n" +
            "      for (var i = options.length - 1; i >= 0; i--) {\n" +
            "        dom = options[i];\n" +
            "        dom = document.getElementsByTagName(dom);\n" +
            "\n" +
            "        for (var x = 0; x < dom.length; x++) {\n" +
            "          w = dom[x].style.width;\n" +
            "          w = w.replace('px', '');\n" +
            "          if (w != '') {\n" +
            "            w = Math.floor(w / 100 * 100) / 100;\n" +
            "            dom[x].style.width = w + 'rem';\n" +
            "          }\n" +
            "\n" +
            "          h = dom[x].style.height;\n" +
            "          h = h.replace('px', '');\n" +
            "          if (h != '') {\n" +
            "            h = Math.floor(h / 100 * 100) / 100;\n" +
            "            dom[x].style.height = h + 'rem';\n" +
            "          }\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "\n" +
            "    fnfilter(options);\n" +
            "  }\n" +
            "\n" +
            "  function show(){\n" +
            "    var el = document.getElementById('box_content'),\n" +
            "        load = document.getElementById('loading'),\n" +
            "        time;\n" +
            "\n" +
            "    el.className += ' show';\n" +
            "    load.className += ' hide';\n" +
            "\n" +
            "    time = setTimeout(function(){\n" +
            "      load.style.display = 'none';\n" +
            "    }, 361);\n" +
            "  }\n" +
            "\n" +
            "  ready();\n" +
            "\n" +
            "  </script>\n" +
            "</html>\n";
}
