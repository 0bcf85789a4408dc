/*
 * Shows one course, identified by the "kid" Intent extra, with a header of price and counts, a
 * list of lessons and a comment list, and lets the user buy, play lessons, comment and share.
 * onCreate builds the views and calls headerView.startRefresh(). onRefresh waits 600 ms and then
 * calls loadData, which asks the presenter for the head, the lesson page and the comment page on a
 * background thread. The presenter answers through showSubCourseHead, showSubCourseList and
 * showKnowledgeComments, which fill shared fields such as buyStatus, isBuyAll, limitPrice and the
 * page counters that the click handlers read. A layout listener swaps the comment bar for the
 * keyboard bar while the soft keyboard is open, and the draft comment is cached per kid between
 * visits.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import support.recycler.animator.ChatItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.util.TextFormat;
import app.util.TimeUtils;
import app.util.ToastUtils;
import app.ui.adapter.KnowledgeCommentAdapter;
import app.ui.adapter.KnowledgeSubCourseAdapter;
import comment.Callback;
import comment.KnowledgeBuyPopup;
import app.contract.KnowledgeView;
import app.pay.KnowledgeDetailCallback;
import app.presenter.KnowledgePresenter;

import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.activity.WebViewPlayerActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.renvenia.unit.view.GuideView;

import java.util.ArrayList;

public class KnowledgeDetailActivity extends BaseMvpActivity<KnowledgePresenter> implements KnowledgeView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, Callback, View.OnClickListener {

    /**
     * Read only from the saved-state bundle under "sid" in onCreate and passed to loadSubjects; it
     * stays null on a fresh launch.
     */
    public String sid;
    /**
     * Course id from the "kid" extra; it keys every presenter call, the draft-comment cache and
     * the share link.
     */
    public String kid;
    /**
     * 1-based lesson page. loadData("load_all") resets it to 1, and showSubCourseList advances it
     * only when a full page of subCoursePageSize items arrives.
     */
    public int subCoursePage = 1;
    public int subCoursePageSize = 2000;
    /**
     * 1-based comment page, handled the same way as subCoursePage. showKnowledgeEmpty also resets
     * it to 1 before it reloads comments.
     */
    public int commentPage = 1;
    public int commentPageSize = 2000;
    /**
     * Set to 1 by showKnowledgeComments when the last page was full, otherwise 0;
     * updateCommentFooter reads it.
     */
    public int commentHasMore = 0;

    /**
     * Accumulates lesson pages; it is cleared when page 1 arrives, so a full reload replaces
     * rather than appends. Click positions index into this list.
     */
    public ArrayList<KnowledgeSubCourseListInfo> subCourseList = new ArrayList<>();
    public ArrayList<KnowledgeCommentListInfo> commentList = new ArrayList<>();
    /**
     * Checked before commenting: "1" opens the input, "0" and "2" show refusal toasts and any
     * other value shows a generic refusal. It is overwritten only by a non-empty value from the
     * head data and is forwarded to SubCommentActivity.
     */
    public String buyStatus = "0";
    /**
     * "1" makes the buy button open CourseWebviewActivity instead of requestBuy, and
     * showSubCourseHead then labels and dims the button as already bought.
     */
    public String isBuyAll = "0";
    public View footerView;
    /**
     * Edge flag for observeKeyboard, so the scroll-up and bar swap run once per keyboard opening
     * instead of on every layout pass.
     */
    public boolean keyboardVisible = false;
    public ProgressBar footerProgressBar;
    public BaseHeaderView headerView;
    public int commentCount;
    public KnowledgeSubCourseAdapter subCourseAdapter;
    /**
     * Start and end of the time-limited price in epoch seconds, compared against
     * currentTimeMillis()/1000. Both stay 0 until a type "2" head arrives, and with 0 and 0 the
     * window check in updateCountdown fails (0 < 0 is false), so the countdown stays hidden.
     */
    public long limitStartTime;
    public long limitEndTime;
    public RecyclerView subCourseRecyclerView;
    public KnowledgeCommentAdapter commentAdapter;
    public TextView sendCommentView;
    public EditText commentInput;
    public ImageView commentEmptyIcon;
    public ImageView subCourseEmptyIcon;
    /**
     * Created only while the one-time guide has not been shown; it delays scheduleGuide, and
     * onDestroy drops its pending callbacks.
     */
    public GuideHandler guideHandler;
    /**
     * Set only in onDestroy, and only when guideHandler exists. A guide runnable that is already
     * posted checks it, so the guide does not open on a closing screen.
     */
    public boolean destroyed;
    public LinearLayout errorLayout;
    /**
     * Subtracted in observeKeyboard's keyboard-height formula, so it must be set before that
     * listener first fires.
     */
    public int statusBarHeight;
    /**
     * Limit price text from the head data, handed to the purchase popup.
     */
    public String limitPrice;
    public TextView limitPriceView;
    public TextView commentHintView;
    public TextView footerText;
    /**
     * The lesson the user last tapped in the lesson list.
     */
    public KnowledgeSubCourseListInfo currentSubCourse;
    public TextView footerTipText;
    public LinearLayout subCourseEmptyLayout;
    public LinearLayout commentEmptyLayout;
    public TextView titleView;
    public TextView sectionCountView;
    public TextView originalPriceView;
    public LinearLayout countdownLayout;
    public LinearLayout countdownBackground;
    public ImageView countdownIcon;
    public TextView countdownLabel;
    public TextView countdownText;
    /**
     * Only one timer should run at a time. It is cancelled in onPause and before updateCountdown
     * creates a new one.
     */
    public CountDownTimer countDownTimer;
    /**
     * Lets onResume skip the first resume, because onCreate already starts a refresh; every later
     * resume reloads everything.
     */
    public boolean hasResumed = false;
    public ImageView errorIcon;
    public TextView errorText;
    public Button buyButton;
    public ScrollView mainScrollView;
    public LinearLayout commentBarLayout;
    public LinearLayout keyboardBarLayout;
    /**
     * From the optional "isOpen" boolean extra. While true, every comment result opens the
     * keyboard on the input.
     */
    public boolean isOpenComment = false;
    public TextView commentCountView;
    public LinearLayout commentSectionLayout;
    public TextView commentEmptyText;
    public TextView subCourseEmptyText;
    /**
     * The lesson-name view in the first lesson row, which the guide overlay highlights.
     */
    public View guideTargetView;
    public GuideView guideView;
    public RecyclerView commentRecyclerView;

    /**
     * Chooses an action for the tapped lesson. A bought lesson ("1") plays. An unbought lesson
     * with audition "0" starts a purchase. Any other unbought lesson plays as a preview. Playback
     * opens a web player when video_type is "h5" and otherwise the native player with title and
     * cover.
     */
    public KnowledgeSubCourseAdapter.OnItemClickListener courseItemClickListener =
            (v, position) -> {
                // Drops rapid repeat taps before anything starts.
                if (!AppUtils.isNotDoubleClick()) return;
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(this, R.string.network_state_false);
                    return;
                }
                currentSubCourse = subCourseList.get(position);
                // Only the first video is used; the lesson must carry at least one, or get(0)
                // throws IndexOutOfBoundsException.
                KnowledgeSubCourseListInfo.Videos videoInfo = currentSubCourse.videos.get(0);
                if (currentSubCourse.is_buy.equalsIgnoreCase("1")) {
                    // 视频
                    if (videoInfo.video_type.equals("h5")) {
                        // H5课程
                        WebViewPlayerActivity.start(activity, videoInfo.video_url);
                    } else {
                        VideoPlayerActivity.start(activity, videoInfo.video_url, videoInfo.title, videoInfo.cover);
                    }
                } else {
                    if (currentSubCourse.audition.equalsIgnoreCase("0")) {
                        // 未购买且不能试听，直接提交购买
                        requestBuy();
                    } else {
                        if (videoInfo.video_type.equals("h5")) {
                            // H5课程
                            WebViewPlayerActivity.start(activity, videoInfo.video_url);
                        } else {
                            VideoPlayerActivity.start(activity, videoInfo.video_url, videoInfo.title, videoInfo.cover);
                        }

                    }
                }
            };


    /**
     * Opens the reply thread for the tapped comment, passing buyStatus so that screen can apply
     * the same comment permission.
     */
    public KnowledgeCommentAdapter.OnItemClickListener commentItemClickListener =
            (v, position) -> {
                if (!AppUtils.isNotDoubleClick()) return;
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(this, R.string.network_state_false);
                    return;
                }
                SubCommentActivity.start(activity, commentList.get(position).id, commentList.get(position), buyStatus);
            };



    /**
     * Pull-to-load footer of the page, distinct from footerView inside the comment list; its text
     * view shows the end-of-list tip.
     */
    public BaseFooterView footerView2;

    /**
     * Used only for postDelayed and removeCallbacksAndMessages; handleMessage adds nothing. Being
     * a static nested class, it holds no implicit reference to the activity.
     */
    public static class GuideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Shared by the buy button and by taps on unbought lessons that have no preview; it only
     * passes kid to the presenter. The purchase popup itself is opened by showKnowledgeBuyers.
     */
    public final void requestBuy() {
        presenter.loadSectionList(kid);
    }


    /**
     * Must run after initFooterView, because the adapter is built with footerView; onCreate keeps
     * that order by calling initViews first.
     */
    public final void initCommentList() {
        commentRecyclerView.setHasFixedSize(true);
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(this);
        commentRecyclerView.setLayoutManager(commentLayoutManager);
        ChatItemAnimator animator = new ChatItemAnimator();
        commentRecyclerView.setItemAnimator(animator);
        ((SimpleItemAnimator) commentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        commentAdapter = new KnowledgeCommentAdapter(this, footerView);
        commentRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(commentItemClickListener);
    }


    /**
     * The footer is inflated without a parent, which drops the root's XML layout params, so
     * full-width params are set by hand. Both children start hidden until updateCommentFooter
     * decides.
     */
    public final void initFooterView() {
        footerView = LayoutInflater.from(activity).inflate(R.layout.mc_footer_comment_list, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgressBar = footerView.findViewById(R.id.footer_loading_progress_bar);
        footerText = footerView.findViewById(R.id.text_footer_load);
        footerProgressBar.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    /**
     * 课程进来时Guide
     */
    public final void scheduleGuide() {
        // Posting to the RecyclerView defers the lookup until after its next layout, when row 0
        // exists and has a size; the guide is skipped if the list is empty or the activity was
        // destroyed.
        subCourseRecyclerView.post(() -> {
            if (subCourseAdapter.getItemCount() > 0 && !destroyed) {
                guideTargetView = subCourseRecyclerView.getChildAt(0).findViewById(R.id.section_name_text);
                showGuideView();
            }
        });
    }



    /**
     * The activity is the single click listener for all these views, and onClick dispatches on the
     * view id.
     */
    public final void bindListeners() {
        headerView.setOnRefreshListener(this);

        footerView2.setOnLoadListener(this);

        subCourseRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off on both lists because they sit inside the outer ScrollView,
        // which then does the scrolling.
        subCourseRecyclerView.setNestedScrollingEnabled(false);

        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setNestedScrollingEnabled(false);

        /**
         * 评论模块点击
         */
        commentCountView.setOnClickListener(this);

        /**
         * 发表评论
         */
        sendCommentView.setOnClickListener(this);

        /**
         * 立即购买
         */
        buyButton.setOnClickListener(this);

        // This id and comment_count_view share one branch in onClick, and both scroll to the
        // comment section.
        findViewById(R.id.knowledge_detail_commentCount).setOnClickListener(this);

        /**
         * 弹框评论
         */
        findViewById(R.id.comment_hint_view).setOnClickListener(this);

        /**
         * 分享
         */
        findViewById(R.id.share_img).setOnClickListener(this);

        findViewById(R.id.back_imv).setOnClickListener(this);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only input such as "   " trims to empty and keeps the send button
                // disabled.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    // 发送可用
                    sendCommentView.setEnabled(true);
                    sendCommentView.setTextColor(Color.parseColor("#FF7642FC"));
                    // Over 100 characters, the trimmed text is cut to its first 100 characters in
                    // one pass. Leading and trailing spaces are dropped as well.
                    if (editable.toString().trim().length() > 100) {
                        ToastUtils.showNonEmptyToast(activity, "评论最多100字哦～");
                        // setText fires afterTextChanged again. For 130 characters the first pass
                        // cuts to 100, and the second pass sees exactly 100, which is not over the
                        // limit, so the recursion stops.
                        commentInput.setText(editable.toString().trim().substring(0, 100));
                        // setText resets the cursor, so it is moved back to the end of the
                        // shortened text.
                        commentInput.setSelection(commentInput.getText().length());
                    }
                } else {
                    sendCommentView.setEnabled(false);
                    sendCommentView.setTextColor(Color.parseColor("#FFB6BDCD"));
                }
            }
        });
    }

    /**
     * Tapping the full-page error layout shows the refresh header and retries a full load.
     */
    public final void initLoadMoreViews() {
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        errorIcon = (ImageView) findViewById(R.id.icon_img);
        errorText = (TextView) findViewById(R.id.state_text);
        errorLayout.setOnClickListener(v -> {
            headerView.startRefresh();
            loadData("load_all");
        });

        subCourseEmptyLayout = (LinearLayout) findViewById(R.id.course_empty_layout);
        // Each empty-state layout reuses the icon_img and state_text child ids, so children are
        // looked up inside that layout to reach the right pair.
        subCourseEmptyIcon = subCourseEmptyLayout.findViewById(R.id.icon_img);
        subCourseEmptyText = subCourseEmptyLayout.findViewById(R.id.state_text);

        commentEmptyLayout = (LinearLayout) findViewById(R.id.comment_empty_layout);
        commentEmptyIcon = commentEmptyLayout.findViewById(R.id.icon_img);
        commentEmptyText = commentEmptyLayout.findViewById(R.id.state_text);


    }


    /**
     * Same setup as the comment list, with lesson taps routed to courseItemClickListener.
     */
    public final void initSubCourseList() {
        subCourseRecyclerView.setHasFixedSize(true);
        LinearLayoutManager lastLayoutManager = new LinearLayoutManager(this);
        subCourseRecyclerView.setLayoutManager(lastLayoutManager);
        ChatItemAnimator animator = new ChatItemAnimator();
        subCourseRecyclerView.setItemAnimator(animator);
        ((SimpleItemAnimator) subCourseRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        subCourseAdapter = new KnowledgeSubCourseAdapter(this);
        subCourseRecyclerView.setAdapter(subCourseAdapter);
        subCourseAdapter.setOnItemClickListener(courseItemClickListener);
    }

    /**
     * The order matters. The footer is inflated before the comment adapter needs it,
     * statusBarHeight is set before the keyboard listener is registered, and every view is looked
     * up before bindListeners and the offline check use them.
     */
    public final void initViews() {
        initFooterView();

        initLoadMoreViews();

        /**
         * 状态栏高度
         */
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);

        mainScrollView = (ScrollView) findViewById(R.id.scrollView);

        commentBarLayout = (LinearLayout) findViewById(R.id.comment_bar_layout);

        keyboardBarLayout = (LinearLayout) findViewById(R.id.keyboard_bar_layout);

        observeKeyboard(findViewById(R.id.activity_main), findViewById(R.id.card_view));

        headerView = (BaseHeaderView) findViewById(R.id.header);
        footerView2 = (BaseFooterView) findViewById(R.id.footerView);
        footerTipText = footerView2.findViewById(R.id.text);
        commentSectionLayout = (LinearLayout) findViewById(R.id.knowledge_detail_comment_title);
        subCourseRecyclerView = (RecyclerView) findViewById(R.id.section_list_recyclerView);
        commentRecyclerView = (RecyclerView) findViewById(R.id.knowledge_detail_comment_list);

        /**
         * 标题、节数与学习人数、原价、限时价
         */

        titleView = (TextView) findViewById(R.id.knowledge_detail_title);
        sectionCountView = (TextView) findViewById(R.id.knowledge_detail_section_count);
        originalPriceView = (TextView) findViewById(R.id.knowledge_detail_original_price);
        limitPriceView = (TextView) findViewById(R.id.knowledge_detail_limit_price);


        /**
         * 限时特价
         * 距离活动结束还有 xxx
         */
        countdownBackground = (LinearLayout) findViewById(R.id.knowledge_detail_countdown_background);
        countdownIcon = (ImageView) findViewById(R.id.knowledge_detail_countdown_icon);
        countdownLabel = (TextView) findViewById(R.id.knowledge_detail_countdown_label);
        countdownText = (TextView) findViewById(R.id.knowledge_detail_countdown_text);
        countdownLayout = (LinearLayout) findViewById(R.id.layout_countdown);


        sendCommentView = (TextView) findViewById(R.id.send_comment_view);
        commentInput = (EditText) findViewById(R.id.comment_input_view);
        commentHintView = (TextView) findViewById(R.id.comment_hint_view);
        commentCountView = (TextView) findViewById(R.id.comment_count_view);
        buyButton = (Button) findViewById(R.id.buy_btn);
        bindListeners();

        // 获取缓存数据
        String cacheValue = AppUtils.getCachedValue(kid);
        if (!TextUtils.isEmpty(cacheValue)) {
            commentInput.setText(cacheValue);
            commentInput.setSelection(cacheValue.length());
            commentHintView.setText(cacheValue);
        }

        // Offline at creation, the page is swapped for the no-network state. onCreate still calls
        // startRefresh afterwards, and loadData repeats the check.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.network_state_false);
            showMainState(true, getResources().getString(R.string.no_network_text), R.mipmap.icon_state_no_wifi);
        }
    }


    @Override
    public void showKnowledgeError(String message) {
        // Replaces the whole page with the error layout, whose tap retries a full load.
        showMainState(true, message, R.mipmap.icon_state_exception);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_imv:
                finish();
                break;
            case R.id.buy_btn:
                // Buying is refused while the page is hidden by an error state or while no lessons
                // are loaded.
                if (mainScrollView.getVisibility() == View.GONE || subCourseAdapter.getItemCount() == 0) {
                    ToastUtils.showNonEmptyToast(activity, "暂无课程可以购买哦～");
                    return;
                }
                if (isBuyAll.equals("1")) {
                    // 已购买，直接跳转页面
                    CourseWebviewActivity.start(activity, kid);
                } else {
                    requestBuy();
                }
                break;
            case R.id.knowledge_detail_commentCount:
            case R.id.comment_count_view:
                // 滚动到评论模块，指定位置
                mainScrollView.post(() -> mainScrollView.scrollTo(0, commentSectionLayout.getTop()));
                break;
            case R.id.comment_hint_view: {
                // Commenting is gated first on the page being visible and then on buyStatus.
                if (mainScrollView.getVisibility() == View.GONE) {
                    return;
                }
                if (buyStatus.equals("0")) {
                    ToastUtils.showNonEmptyToast(activity, "您未购买过课程，暂不能评论");
                    return;
                }
                if (buyStatus.equals("2")) {
                    ToastUtils.showNonEmptyToast(activity, "您购买的课程已过期，咱不能评论");
                    return;
                }
                if (buyStatus.equals("1")) {
                    focusCommentInput();
                } else {
                    ToastUtils.showNonEmptyToast(activity, "您暂时无法评论");
                }
                break;
            }

            case R.id.send_comment_view:
                // The send path checks network, emptiness and the 100-character limit on the
                // trimmed text before it hands the comment to the presenter. showKnowledgeEmpty is
                // the callback that shows the success toast and resets the input.
                String comment = commentInput.getText().toString().trim();
                // 检查网络
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(activity, R.string.network_state_false);
                    return;
                }
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showNonEmptyToast(activity, "请输入你要评论的内容");
                    return;
                }
                if (comment.length() > 100) {
                    ToastUtils.showNonEmptyToast(activity, "评论最多100字哦～");
                    return;
                }

                presenter.loadSections(kid, comment);
                break;
                
            case R.id.share_img:
                // Sharing is blocked while the error state hides the page; the share link carries
                // kid as a query parameter.
                if (mainScrollView.getVisibility() == View.GONE) {
                    return;
                }
                
                /**
                 * 分享课程
                 */
                String shareUrl = "https://www.tutoring.example/h5/fromnet/share/knowledge/index.html?kid=" + kid;
                SharePojo sharePojo = new SharePojo();
                sharePojo.setShareId("");
                sharePojo.setShareTitle("星辰学堂免费作业答疑");
                sharePojo.setShareUrl(shareUrl);
                sharePojo.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
                sharePojo.setShareDesForWeibo("星辰学堂1s钟搞定难点，谁还不是别人家的孩子啦！");
                ShareActivity.launch(activity, sharePojo);
                break;

        }
    }

    /**
     * Launches the screen with only the "kid" extra; "isOpen" is read in onCreate but is not set
     * here.
     */
    public static void start(Context context, String kid) {
        Intent intent = new Intent();
        intent.setClass(context, KnowledgeDetailActivity.class);
        intent.putExtra("kid", kid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sid is taken only from saved state; the Intent does not supply it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("sid")) {
                sid = savedInstanceState.getString("sid");
            }
        }
        if (getIntent() != null && getIntent().getStringExtra("kid") != null)
            kid = getIntent().getStringExtra("kid");
        if (getIntent() != null && getIntent().hasExtra("isOpen")) {
            isOpenComment = getIntent().getBooleanExtra("isOpen", false);
        }
        // The layout must be set before initViews looks views up.
        setContentView(R.layout.activity_main);
        initViews();
        initSubCourseList();
        initCommentList();
        // Starts the first load. The first onResume deliberately does not load as well.
        headerView.startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyed is set only in this branch, and removing callbacks cancels a guide still
        // waiting on its 1200 ms delay.
        if (guideHandler != null) {
            destroyed = true;
            guideHandler.removeCallbacksAndMessages(null);
            guideHandler = null;
        }
        if (guideView != null)
            guideView.hide();
        // 设置数据缓存
        AppUtils.putCache(kid, commentInput.getText().toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown stops while the screen is paused, and onResume rebuilds it through
        // updateCountdown.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume after the first reloads everything, so changes made on another screen, such
        // as a purchase, show up on return.
        if (hasResumed) {
            loadData("load_all");
        }
        hasResumed = true;
        updateCountdown();

    }

    @Override
    public KnowledgePresenter createPresenter() {
        return new KnowledgePresenter(this);
    }

    /**
     * "load_all" resets both page counters to 1. Any other action waits 500 ms on the background
     * thread before requesting. The three presenter calls run in order on that thread.
     */
    public void loadData(final String action) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.network_state_false);
            headerView.stopRefresh();
            showMainState(true, getResources().getString(R.string.no_network_text), R.mipmap.icon_state_no_wifi);
            return;
        }
        if (action.equals("load_all")) {
            subCoursePage = 1;
            commentPage = 1;
        }
        // The page numbers are copied before the background hop, so increments made by callbacks
        // in the meantime do not change this request.
        final int requestSubCoursePage = subCoursePage;
        final int requestCommentPage = commentPage;
        BackgroundTasks.runInBackground(() -> {
            if (!action.equals("load_all")) {
                SystemClock.sleep(500);
            }
            presenter.loadHead(kid);
            presenter.loadSubjects(kid, sid, requestSubCoursePage, subCoursePageSize);
            presenter.loadPage(kid, requestCommentPage, commentPageSize);
        });
    }

    public final void updateCountdown() {
        /**
         * 获取当前时间戳
         * 判断当前时间是否属于课程的 [start,end)
         */
        long currentTime = System.currentTimeMillis() / 1000;
        // Example: start=1000, end=4600, now=1600 lies in [start, end), so the countdown shows
        // about 3000 s left. Outside the window the layout is hidden.
        if (currentTime >= limitStartTime && currentTime < limitEndTime) {
            // Cancels any earlier timer, so two timers never write to the same text view.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countdownLayout.setVisibility(View.VISIBLE);
            countdownLabel.setText("限时特价");
            countdownIcon.setImageResource(R.mipmap.icon_count_down_gray);
            countdownBackground.setBackgroundResource(R.drawable.corner_background_bb_1);
            // 距离结束时间剩余时间戳
            long timeDifference = limitEndTime * 1000 - System.currentTimeMillis();

            String timeString = "距离活动结束还有  " + TimeUtils.formatDuration(timeDifference / 1000);
            SpannableString spannableString = new SpannableString(timeString);
            // The prefix is 8 characters plus 2 spaces, so index 10 is where the formatted
            // duration starts, and only the duration is colored.
            spannableString.setSpan(CharacterStyle.wrap(new ForegroundColorSpan(Color.parseColor("#EC77AF"))), 10, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText is skipped when the text is unchanged, avoiding needless relayouts.
            if (!countdownText.getText().toString().equals(spannableString.toString())) {
                countdownText.setText(spannableString);
            }

            // 每秒刷新剩余时间
            countDownTimer = new CountDownTimer(timeDifference, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String timeString = "距离活动结束还有  " + TimeUtils.formatDuration(millisUntilFinished / 1000);
                    SpannableString spannableString = new SpannableString(timeString);
                    spannableString.setSpan(CharacterStyle.wrap(new ForegroundColorSpan(Color.parseColor("#EC77AF"))), 10, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!countdownText.getText().toString().equals(spannableString.toString())) {
                        countdownText.setText(spannableString);
                    }
                }

                @Override
                public void onFinish() {
                    countdownLayout.setVisibility(View.GONE);
                    this.cancel();
                }

            };
            countDownTimer.start();
        } else {
            countdownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dimmed overlay with a tip image below the first lesson name. Tapping the overlay
     * hides it. The preference stored at the end is the same key showSubCourseList checks, so the
     * guide appears only once.
     */
    public final void showGuideView() {
        ImageView tipImageView = new ImageView(activity);
        tipImageView.setImageResource(R.mipmap.icon_knowledged_guided);
        tipImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        guideView = GuideView.Builder.newInstance(activity).setTargetView(guideTargetView).setCustomGuideView(tipImageView).setDirection(GuideView.Direction.BOTTOM).setShape(GuideView.MyShape.RECTANGULAR).setOffset(ScreenUtils.dp2px(activity, 60F), guideTargetView.getHeight() / 2 + ScreenUtils.dp2px(activity, 10F)).setRadius(20).setPadding(-ScreenUtils.dp2px(activity, 10F), -ScreenUtils.dp2px(activity, 10F), ScreenUtils.dp2px(activity, 10F), ScreenUtils.dp2px(activity, 10F)).setBackgroundColor(getResources().getColor(R.color.transparent_50)).setOnClickCallback(() -> guideView.hide()).build();
        guideView.show();
        AppUtils.setBooleanPref(activity, "knowledge_detail_guide_flag", true);
    }

    /**
     * Runs after a successful comment post. The count is bumped locally instead of refetching the
     * head, the keyboard and draft are cleared, and only comments are reloaded from page 1.
     */
    @Override
    public void showKnowledgeEmpty() {
        ToastUtils.showNonEmptyToast(activity, "评论成功");
        commentCount++;
        commentCountView.setText(TextFormat.formatCount(commentCount));
        // 刷新数据
        commentPage = 1;
        hideKeyboard();
        commentInput.setText("");
        commentHintView.setText("");
        AppUtils.removeCacheEntry(kid);
        presenter.loadPage(kid, commentPage, commentPageSize);
    }



    /**
     * toggleSoftInput flips the keyboard state, so it opens the keyboard when the keyboard is
     * hidden.
     */
    public void focusCommentInput() {
        commentInput.requestFocus();
        commentInput.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //设置可见
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void showKnowledgeComments(ArrayList<KnowledgeCommentListInfo> comments) {
        // With the "isOpen" extra set, the keyboard opens on every comment result, not only the
        // first.
        if (isOpenComment) {
            AppUtils.showKeyboard(commentInput);
        }
        // A null result is treated as an empty page.
        if (comments == null) comments = new ArrayList<>();
        if ((comments == null || comments.isEmpty()) && commentList.isEmpty()) {
            showCommentState(true, "暂无评价");
        } else {
            // Page 1 replaces the list and later pages append. Example: with commentPageSize 2000,
            // a page of exactly 2000 sets commentHasMore to 1 and moves to page 2, while 1999
            // leaves it at 0.
            if (commentPage == 1) commentList.clear();
            showCommentState(false, "");
            commentHasMore = 0;
            if (comments.size() == commentPageSize) {
                commentPage++;
                commentHasMore = 1;
            }
            commentList.addAll(comments);
            updateCommentFooter(commentHasMore, commentList);
            commentAdapter.setComments(commentList);
        }
    }

    @Override
    public void showKnowledgeBuyers(ArrayList<KnowledgeBuyInfo> items) {
        // The popup gets the course id, the offered items and the limit price, and
        // KnowledgeDetailCallback receives the user's choice; it is anchored to the
        // detail_reference_1 view.
        KnowledgeBuyPopup.Builder builder = new KnowledgeBuyPopup.Builder(this);
        builder.setItems(items);
        builder.setCourseId(kid);
        builder.setCallback(new KnowledgeDetailCallback(this));
        builder.setHint("取消");
        builder.setNote("完成");
        builder.setTitle("选择购买");
        builder.setPrice(limitPrice);
        builder.build().show(findViewById(R.id.detail_reference_1));
    }


    @Override
    public void showSubCourseList(ArrayList<KnowledgeSubCourseListInfo> courses) {
        // Stops the pull-to-refresh spinner whether or not lessons arrived.
        headerView.stopRefresh();
        if (courses == null) courses = new ArrayList<>();
        if ((courses == null || courses.isEmpty()) && subCourseList.isEmpty()) {
            showSubCourseState(true, "暂无内容");
        } else {
            // Page handling matches showKnowledgeComments, without a has-more flag.
            if (subCoursePage == 1) subCourseList.clear();
            showSubCourseState(false, "");
            if (courses.size() == subCoursePageSize) {
                subCoursePage++;
            }
            subCourseList.addAll(courses);
            subCourseAdapter.setCourses(subCourseList);
            // Until the guide flag is stored, each successful lesson result schedules the guide
            // 1200 ms later, giving the list time to lay out.
            if (!AppUtils.getBoolean("knowledge_detail_guide_flag", false)) {
                guideHandler = new GuideHandler();
                guideHandler.postDelayed(() -> {
                    scheduleGuide();
                }, 1200L);
            }
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; it does nothing when no view has
     * focus.
     */
    public void hideKeyboard() {
        //隐藏软键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public final void showSubCourseState(boolean show, String message) {
        subCourseEmptyText.setText(message);
        subCourseEmptyIcon.setImageResource(R.mipmap.icon_state_no_content);
        if (show) {
            subCourseEmptyLayout.setVisibility(View.VISIBLE);
            subCourseRecyclerView.setVisibility(View.GONE);
        } else {
            subCourseEmptyLayout.setVisibility(View.GONE);
            subCourseRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the error swaps the scroll view for the error layout. Hiding ignores message and
     * resId.
     */
    public final void showMainState(boolean show, String message, int resId) {
        if (show) {
            errorLayout.setVisibility(View.VISIBLE);
            mainScrollView.setVisibility(View.GONE);
            errorText.setText(message);
            errorIcon.setImageResource(resId);
        } else {
            errorLayout.setVisibility(View.GONE);
            mainScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    public final void showCommentState(boolean show, String message) {
        commentEmptyText.setText(message);
        commentEmptyIcon.setImageResource(R.mipmap.icon_state_no_comment);
        if (show) {
            commentEmptyLayout.setVisibility(View.VISIBLE);
            commentRecyclerView.setVisibility(View.GONE);
        } else {
            commentEmptyLayout.setVisibility(View.GONE);
            commentRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list size is checked first, then hasMore overrides. Example: 8 comments with hasMore 1
     * leave progress and "loading" text visible. 8 with hasMore 0 hide both and set the page
     * footer's end tip. 3 with hasMore 1 show only the progress bar, because the text stays
     * hidden.
     */
    public final void updateCommentFooter(int hasMore, ArrayList comments) {
        if (comments.size() > 5) {
            footerProgressBar.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
        if (hasMore == 1) {
            footerProgressBar.setVisibility(View.VISIBLE);
            footerText.setText("努力加载中...");
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
            footerTipText.setText("人家也是有底线的~");
        }
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onLoadMore(BaseFooterView view) {
        // Requests no further page; it only ends the footer's loading state after 100 ms.
        view.postDelayed(view::stopLoad, 100);
    }

    @Override
    public void onRefresh(BaseHeaderView view) {
        // Waits 600 ms, then reloads the head, lessons and comments from page 1.
        view.postDelayed(() -> loadData("load_all"), 600);
    }

    @Override
    public void showSubCourseHead(KnowledgeSubCourseHeadInfo knowledge) {
        headerView.stopRefresh();

        // A null head replaces the page with the error state.
        if (knowledge == null) {
            ToastUtils.showNonEmptyToast(activity, "数据异常，请退出重进哦");
            showMainState(true, "暂无内容", R.mipmap.icon_state_exception);
        } else {
            showMainState(false, "", R.mipmap.icon_state_no_wifi);
            if (!TextUtils.isEmpty(knowledge.buyStatus)) {
                buyStatus = knowledge.buyStatus;
            }
            // Example: section "12" and watch count "3400" become "12讲 · <formatted 3400>人学过",
            // with the watch count formatted by TextFormat.
            sectionCountView.setText(String.format("%s讲 · %s人学过", knowledge.count.section, TextFormat.formatCountString(knowledge.count.watch)));
            titleView.setText(knowledge.title);
            // OR-ing in the strike-through flag keeps the paint's existing flags.
            originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.setText(String.format("¥%s", knowledge.priceInfo.original_price));
            limitPriceView.setText(knowledge.priceInfo.limit_price);

            limitPrice = knowledge.priceInfo.limit_price;
            // 评论数
            commentCount = Integer.parseInt(knowledge.count.comment);
            commentCountView.setText(TextFormat.formatCount(commentCount));

            if (!TextUtils.isEmpty(knowledge.isBuyAll)) {
                isBuyAll = knowledge.isBuyAll;
            }

            if (isBuyAll.equals("1")) {
                // 已购买
                buyButton.setText("已购买");
                buyButton.setClickable(false);
                buyButton.setAlpha(0.5f);
            } else {
                buyButton.setText("立即购买");

            }
            /**
             * type 1：原价，2：限时优惠，3：限量优惠
             * 限时优惠才显示距离结束还有时间
             * 限量优惠显示已售出与剩余份数
             */

            originalPriceView.setVisibility(View.VISIBLE);

            // The price type picks the banner. "3" shows sold and remaining counts. "2" shows the
            // time-limited countdown. "1" hides both the banner and the original price. Any other
            // type leaves the banner as it was.
            if (knowledge.priceInfo.type.equalsIgnoreCase("3")) {
                // 限量优惠
                countdownLayout.setVisibility(View.VISIBLE);
                countdownLabel.setText("限量优惠");
                countdownIcon.setImageResource(R.mipmap.icon_hot);
                countdownBackground.setBackgroundResource(R.drawable.corner_background_77_49_fc);
                // 已经卖出的课程
                String buyNumber = knowledge.priceInfo.buy_number;
                // 还剩余的课程
                String surplusNumber = knowledge.priceInfo.number_surplus;
                // An empty sold count becomes "0", so the span offsets below stay valid.
                if(TextUtils.isEmpty(buyNumber)){
                    buyNumber = "0";
                }
                String contentLimit = "已售出" + buyNumber + "份，剩余" + surplusNumber + "份，欲购从速!";
                SpannableString spannableLimit = new SpannableString(contentLimit);
                // Offsets follow the text pieces. With buyNumber "12" and surplus "8", the first
                // span covers 3..5 after the 3-character prefix, and the second starts at 7+2=9,
                // after the 4-character "份，剩余", and ends at 10.
                spannableLimit.setSpan(CharacterStyle.wrap(new ForegroundColorSpan(Color.parseColor("#7642FC"))), 3, 3 + buyNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableLimit.setSpan(CharacterStyle.wrap(new ForegroundColorSpan(Color.parseColor("#7642FC"))), 7 + buyNumber.length(), 7 + buyNumber.length() + surplusNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                countdownText.setText(spannableLimit);
            } else if (knowledge.priceInfo.type.equalsIgnoreCase("2")) {
                // 限时优惠
                if (!TextUtils.isEmpty(knowledge.priceInfo.startTime) && !TextUtils.isEmpty(knowledge.priceInfo.endTime)) {
                    // Both times are epoch seconds and must parse as longs; updateCountdown then
                    // starts or hides the countdown.
                    limitStartTime = Long.valueOf(knowledge.priceInfo.startTime);
                    limitEndTime = Long.valueOf(knowledge.priceInfo.endTime);
                    updateCountdown();
                } else {
                    countdownLayout.setVisibility(View.GONE);
                }
            } else if (knowledge.priceInfo.type.equalsIgnoreCase("1")) {
                // 原价
                countdownLayout.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onResult(Object... params) {
        // Dispatches on the first argument. "commentItemClick" expects the comment id at index 3
        // and the comment at index 4. The other two keys do nothing.
        switch ((String) params[0]) {
            case "commentItemClick":
                SubCommentActivity.start(activity, (String) params[3], (KnowledgeCommentListInfo) params[4], buyStatus);
                break;
            case "courseItemClick":
                break;
            case "ItemClickSub":
                break;
        }
    }


    public final void observeKeyboard(final View activityMain, View commentLayout) {
        // Runs on every global layout. Keyboard height is root height minus status bar minus
        // visible bottom. Example: 1920 - 72 - 1100 = 748, which is above 100, so the keyboard
        // counts as open.
        activityMain.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            /**
             * 获取Activity的可见区域
             */
            activityMain.getWindowVisibleDisplayFrame(rect);
            //获得屏幕整体的高度
            int hight = activityMain.getHeight();
            //获得键盘高度
            int keyboardHeight = hight - statusBarHeight - rect.bottom;
            if (keyboardHeight > 100) {
                // 键盘弹出状态
                if (!keyboardVisible) {
                    int[] location = new int[2];
                    commentLayout.getLocationInWindow(location);
                    // Scrolls the root up by how far the comment card's bottom lies below the
                    // visible area. Example: card top 1700 with height 150 against a visible
                    // bottom of 1100 gives 750.
                    int scrollHeight = (location[1] + commentLayout.getHeight()) - rect.bottom;
                    activityMain.scrollTo(0, scrollHeight);
                    commentBarLayout.setVisibility(View.GONE);
                    keyboardBarLayout.setVisibility(View.VISIBLE);
                    keyboardVisible = true;
                }
            } else {
                // While the keyboard is closed this branch repeats on each layout pass: it resets
                // the scroll, restores the comment bar and copies the draft into the hint text.
                if (activityMain.getVisibility() == View.VISIBLE) {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                    }
                    activityMain.scrollTo(0, 0);
                    commentBarLayout.setVisibility(View.VISIBLE);
                    keyboardBarLayout.setVisibility(View.GONE);
                    commentHintView.setText(commentInput.getText().toString());
                }

            }
        });
    }
}
