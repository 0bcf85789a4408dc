/*
 * Shows the student's purchased courses in one RecyclerView that can switch between a lesson list
 * and an older course list, with pull-to-refresh, paging on scroll and a "no data" tip.
 * loadCourses sends the course and lesson requests together to CoursePresenter, and the results
 * return through onCourseListLoaded and onLessonListLoaded. Those callbacks share page, loadType,
 * loadMoreState and loading, and only the lesson callback advances paging. Each item click is
 * first gated by a click-time check and an internet check, then opens a detail, video or live-room
 * screen.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenia.common.base.BaseActivity;
import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.CourseInfo;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.student.R;
import com.renvenia.student.adapter.CourseAdapter;
import com.renvenia.student.adapter.LessonAdapter;
import com.renvenia.student.view.CourseListView;
import com.renvenia.student.presenter.CoursePresenter;
import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.activity.WebViewPlayerActivity;
import com.renvenia.unit.listener.EndLessOnScrollListener;
import com.renvenia.unit.openlive.activity.LiveRoomActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity implements View.OnClickListener, CourseListView {

    /**
     * Uses a LinearLayoutManager from initAdapters, which ItemSpacingDecoration casts to, so
     * another layout manager type would fail there.
     */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Both adapters receive the same footerView instance, so whichever callback calls updateFooter
     * last decides what the footer shows.
     */
    private CourseAdapter courseAdapter;
    private LessonAdapter lessonAdapter;
    private TextView toggleView;

    // 加载footer
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerLoadText;

    // 暂无数据提示
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    /**
     * Is reset to 1 by a "load_all" load and incremented once per lesson response, so after a
     * first full page it is 2 and the next load-more asks for page 2.
     */
    private int page = 1;
    private int pageSize = 20;
    private int loadMoreState = 0;  // 0-没有更多数据  1-还有更多数据
    /**
     * Set by loadMore and cleared at the end of onLessonListLoaded, so at most one load-more runs
     * at a time.
     */
    private boolean loading = false;
    /**
     * Written inside the loadCourses runnable and read by both callbacks to decide whether to
     * clear the accumulated list before appending.
     */
    private String loadType = "load_all";

    /**
     * Accumulates every page returned. The same list object is passed to the adapter's setData
     * each time.
     */
    private ArrayList<CourseInfo> courseList = new ArrayList<>();
    private ArrayList<CourseNewInfo> lessonList = new ArrayList<>();


    // 将createCoursePresenter()创建的Presenter返回给父类
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to a protected factory. loadCourses casts presenter to CoursePresenter, so an
        // override must still return one.
        return createCoursePresenter();
    }

    /**
     * 启动界面
     */
    public static void start(Context context) {
        // Carries no extras; the screen loads everything itself from page 1.
        Intent intent = new Intent();
        intent.setClass(context, MyCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Mine_Account_LHC");
        setContentView(R.layout.act_my_course);

        setViewText(R.id.tv_title, "我的课程");
        setViewClick(R.id.iv_back);

        initViews();
        initAdapters();

        // Shows the spinner before the first load. Each list callback turns it off again when it
        // returns.
        refreshLayout.setRefreshing(true);
        loadCourses("load_all");
    }

    protected CoursePresenter createCoursePresenter() {
        return new CoursePresenter(this);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // 加载footer
        initFooter();

        // 暂无数据提示视图
        initNoDataViews();

        recyclerView = findViewById(R.id.recycle_course);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));
        // Pull-to-refresh reloads from page 1 and replaces both lists instead of appending.
        refreshLayout.setOnRefreshListener(() -> {
            loadCourses("load_all");
        });

        // 添加滚动监听，滑到底部时加载更多
        recyclerView.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // More is loaded only after a full page (loadMoreState 1) and while no load is
                // running. The lesson callback clears loading again.
                if (loadMoreState == 1 && !loading) {
                    loadMore();
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });

        toggleView = findViewById(R.id.tv_toggle);
        // The label names the list the tap switches to: when it reads "旧版" the lesson list is
        // showing and the tap swaps in the course list. Any other text swaps the lesson list back
        // in.
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleView.getText().equals("旧版")){
                    recyclerView.setAdapter(courseAdapter);
                    toggleView.setText("新版");
                }else{
                    recyclerView.setAdapter(lessonAdapter);
                    toggleView.setText("旧版");
                }
            }
        });
    }

    private void initFooter() {
        // Inflated with no parent, so explicit full-width, wrap-height layout params are set. Both
        // parts start hidden until updateFooter runs.
        footerView = LayoutInflater.from(context).inflate(R.layout.item_load_more_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = footerView.findViewById(R.id.progressBar);
        footerLoadText = footerView.findViewById(R.id.tv_load);
        footerProgress.setVisibility(View.GONE);
        footerLoadText.setVisibility(View.GONE);
    }

    /**
     * 初始化加载无数据提示视图
     */
    private void initNoDataViews() {
        noDataLayout = findViewById(R.id.ll_no_data_tip);
        noDataImage = findViewById(R.id.iv_no_data_tip);
        noDataText = findViewById(R.id.tv_no_data_tip);
        // Tapping the empty-state image or text reaches onClick below, which retries a full load.
        noDataImage.setOnClickListener(this);
        noDataText.setOnClickListener(this);
    }

    private void initAdapters() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With horizontal spacing 0 and vertical 30, each item gets 30 above it, and the last item
        // also gets 30 below it.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(0, 30));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        courseAdapter = new CourseAdapter(context, footerView);
        lessonAdapter = new LessonAdapter(context, footerView);

        recyclerView.setAdapter(lessonAdapter);

        courseAdapter.setOnItemClickListener(courseItemListener);
        lessonAdapter.setOnItemClickListener(lessonItemListener);
    }

    private CourseAdapter.CourseItemListener courseItemListener = new CourseAdapter.CourseItemListener() {

        @Override
        public void onItemClick(View itemView, int position) {
            // Returns early on a click the shared click-time check rejects, and without a
            // connection shows a toast instead of opening anything.
            if (!CommUtils.isCheckClickTime()) {
                return;
            }

            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(context, R.string.net_error);
                return;
            }

            CourseInfo info = courseList.get(position);
            // "knowledge" opens a detail page by kid and "course" plays a video. Any other type
            // goes to the live room unless its status is "3".
            if (info.type.equals("knowledge")) {
                KnowledgeDetailActivity.start(context, info.kid);
            } else if (info.type.equals("course")) {
                if (info.videos == null || info.videos.isEmpty()) {
                    return;
                }
                // Only the first video is played. A null or empty videos list makes the click do nothing.
                CourseInfo.Videos videos = info.videos.get(0);
                // 判断是否有第三方H5视频
                if (videos.video_type.equals("h5")) {
                    WebViewPlayerActivity.start(context, videos.video_url);
                } else {
                    VideoPlayerActivity.start(context, videos.video_url, videos.title, videos.cover);
                }
            } else {
                if (info.status.equalsIgnoreCase("3")) return;
                LiveRoomActivity.startLiveRoom(MyCourseActivity.this, info.title, info.lid, info.time);
            }
        }

        @Override
        public void onKnowledgeClick(View itemView, int position) {
            if (!CommUtils.isCheckClickTime()) {
                return;
            }

            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(context, R.string.net_error);
                return;
            }

            // 查看知识点详情
            KnowledgeDetailActivity.start(context, courseList.get(position).kid, true);
        }
    };

    private LessonAdapter.LessonItemListener lessonItemListener = new LessonAdapter.LessonItemListener() {

        @Override
        public void onItemClick(View itemView, int position) {
            if (!CommUtils.isCheckClickTime()) {
                return;
            }
            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(context, R.string.net_error);
                return;
            }
            // Passes the lesson's title, courseId and coverDetailCourse taken from the same
            // position in lessonList.
            LessonDetailActivity.start(context, lessonList.get(position).title, lessonList.get(position).courseId, lessonList.get(position).coverDetailCourse);
        }
    };

    private void loadMore() {
        // Set before the request is queued, so further bottom-of-list events are ignored until the
        // lesson response arrives.
        loading = true;
        loadCourses("load_more");
    }

    /**
     * 显示暂无数据视图
     */
    private void showNoData(boolean show, String tips, int resId) {
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(tips);
            noDataImage.setImageResource(resId);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新footer状态
     */
    private void updateFooter(int state, ArrayList list) {
        // Lists of 8 or fewer items hide both footer parts. The state check below then sets
        // progress visibility and text again. Example: 5 items with state 1 give a visible
        // spinner, and the "加载中..." text is set but stays hidden.
        if (list.size() > 8) {
            footerProgress.setVisibility(View.VISIBLE);
            footerLoadText.setVisibility(View.VISIBLE);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerLoadText.setVisibility(View.GONE);
        }

        if (state == 1) {
            footerProgress.setVisibility(View.VISIBLE);
            footerLoadText.setText("加载中...");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerLoadText.setText("没有更多了");
        }
    }


    /**
     * 加载课程列表
     *
     * @param type 加载类型，全部/更多
     */
    public void loadCourses(final String type) {
        // Both requests are sent with the same page value, and the lesson callback advances page
        // once per load.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // loadType and page are changed inside the runnable, not on the calling thread,
                // before either request is issued.
                loadType = type;
                if (type.equals("load_all")) {
                    page = 1;
                } else {
                    // 加载更多时稍作延迟
                    SystemClock.sleep(500);
                }
                ((CoursePresenter) presenter).requestCourseList(page, pageSize);
                ((CoursePresenter) presenter).requestLessonList(page, pageSize);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other clicked id does nothing.
        switch (v.getId()) {
            case R.id.iv_no_data_tip:
            case R.id.tv_no_data_tip:
                loadCourses("load_all");
                break;
        }
    }

    @Override
    public void onCourseListLoaded(ArrayList<CourseInfo> datas) {
        refreshLayout.setRefreshing(false);
        showNoData(false, "暂未购买课程", R.mipmap.err_no_data_course);

        // The toggle is shown whenever course data exists and hidden when both the response and
        // the accumulated course list are empty. In that case the footer is not updated.
        toggleView.setVisibility(View.VISIBLE);

        if ((datas == null || datas.isEmpty()) && courseList.isEmpty()) {
            toggleView.setVisibility(View.GONE);
            return;
        }

        if (loadType.equals("load_all")) {
            courseList.clear();
        }
        // Guards only the later steps. A null response with a non-empty list appends nothing but
        // still refreshes the footer and adapter.
        if (datas == null) {
            datas = new ArrayList<>();
        }

        // page, loadMoreState and loading are advanced by the lesson callback. A full page of 20
        // means more may exist for the course footer; a shorter page shows no more.
        int courseMoreState = 0;
        if (datas.size() == pageSize) {
            courseMoreState = 1;
        }

        courseList.addAll(datas);
        updateFooter(courseMoreState, courseList);
        courseAdapter.setData(courseList);
    }

    @Override
    public void onLessonListLoaded(ArrayList<CourseNewInfo> datas) {
        refreshLayout.setRefreshing(false);
        showNoData(false, "暂未购买课程", R.mipmap.err_no_data_course);

        // An empty first result shows the "暂未购买课程" tip and returns before page is advanced or
        // loading is cleared.
        if ((datas == null || datas.isEmpty()) && lessonList.isEmpty()) {
            showNoData(true, "暂未购买课程", R.mipmap.err_no_data_course);
            return;
        }

        if (loadType.equals("load_all")) {
            lessonList.clear();
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }

        // Advances even when the response is short or empty, so each completed lesson load moves
        // page forward by one.
        page++;
        loadMoreState = 0;
        // Example: 20 items set loadMoreState 1 and scroll can load again. 12 items leave it 0,
        // and paging stops until a full reload.
        if (datas.size() == pageSize) {
            loadMoreState = 1;
        }

        lessonList.addAll(datas);
        updateFooter(loadMoreState, lessonList);
        lessonAdapter.setData(lessonList);
        // Cleared last, after the adapter has the new data, so the scroll listener cannot start
        // another load in between.
        loading = false;
    }

    /**
     * Adds fixed spacing around each item. For vertical lists this is top, left and right, plus
     * bottom on the last item. For horizontal lists it is top, left and bottom, plus right on the
     * last item.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpacing;
        private int verticalSpacing;

        public ItemSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws nothing extra; only the offsets below change the layout.
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {// 处理竖向RecyclerView的Item偏移量
                // Compares the adapter position with the layout manager's item count, so only the
                // final item gets the trailing gap.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.bottom = verticalSpacing;
                }
                outRect.top = verticalSpacing;
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;
            } else {// 处理横向RecyclerView的Item偏移量
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = horizontalSpacing;
                }
                outRect.top = verticalSpacing;
                outRect.left = horizontalSpacing;
                outRect.bottom = verticalSpacing;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are emptied and then released when the screen is destroyed.
        if (courseList != null) {
            courseList.clear();
            courseList = null;
        }
        if (lessonList != null) {
            lessonList.clear();
            lessonList = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 4098 from a started screen triggers a full reload, but only once
        // initAdapters has created the adapters.
        if (resultCode == 4098) {
            if (lessonAdapter != null) {
                loadCourses("load_all");
            }
        }
    }
}
