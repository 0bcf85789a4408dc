/*
 * Shows one course's video catalogue in two lists: a paged catalogue list with a header and
 * footer, and a video picker inside a collapsible side panel. loadData asks the presenter on a
 * background thread, and the presenter answers through showVideoList. showVideoList either
 * replaces videoList or appends to it, then passes that same list to both adapters.
 * Pull-to-refresh starts over from page one, and the scroll listener requests the next page only
 * while moreFlag is 1. The back key first leaves fullscreen video, then collapses the panel, and
 * only then finishes.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;

import app.api.ConsumeApi;
import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.adapter.VideoListAdapter2;
import app.ui.adapter.VideoSelectAdapter;
import app.contract.VideoListView;
import comment.CommentDialog;
import app.presenter.CourseListPresenter3;
import app.dialog.NoSelectionAdapter;
import app.ui.widget.ExpandCollapseAnimator;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

public class CourseWebviewActivity extends BaseMvpActivity<CourseListPresenter3> implements VideoListView, View.OnClickListener {

    /**
     * Reset to 1 by loadData("load_all") and raised by one for every non-null result in
     * showVideoList.
     */
    public int pageNum = 1;
    /**
     * A result with exactly this many items sets moreFlag to 1. For example, 50 items allow
     * another page, while 30 items end paging.
     */
    public int pageSize = 50;
    /**
     * When this is 1, onLoadMore may request a page and the footer shows the loading text. When it
     * is 0, paging stops and the footer shows the no-more text.
     */
    public int moreFlag = 0;//加载更多的标记
    public String courseId;
    /**
     * Set by loadMoreData and cleared in showVideoList, so scroll events during a pending page do
     * not start another request.
     */
    public boolean loadingMore = false;
    /**
     * Written on the UI thread in loadData and read in showVideoList to decide whether old
     * items are cleared.
     */
    public String loadType = "load_all";

    public RecyclerView catalogRecycler;
    public RecyclerView videoRecycler;
    public LinearLayoutManager layoutManager;
    public VideoListAdapter2 catalogAdapter;
    public VideoSelectAdapter videoAdapter;
    public SwipeRefreshLayout refreshLayout;

    public ArrayList<VideoListInfo> videoList = new ArrayList<>();

    public ExpandCollapseAnimator statusView;
    public View footerView;
    public ProgressBar loadingProgress;
    public TextView loadingText;

    public LinearLayout emptyLayout;
    public CommentDialog downloadManager;
    public FrameLayout headerLayout;

    /**
     * The kid travels as the "_kid" extra, and onCreate reads it into courseId for requests,
     * comments and sharing.
     */
    public static void start(Context context, String kid) {
        Intent intent = new Intent();
        intent.putExtra("_kid", kid);
        intent.setClass(context, CourseWebviewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化底部页脚
     */
    public final void initFooter() {
        // The footer is inflated without a parent, so its layout params are set by hand. Its
        // progress bar and text stay hidden until updateFooter runs.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_listview, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = footerView.findViewById(R.id.loading_progress);
        loadingText = footerView.findViewById(R.id.loading_text);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * 初始化空布局
     */
    public final void initEmptyView() {
        emptyLayout = findViewById(R.id.empty_layout);
        ImageView emptyImage = findViewById(R.id.empty_image);
        emptyImage.setImageResource(R.drawable.icon_no_order_pic);
        TextView emptyText = findViewById(R.id.empty_text);
        emptyText.setText("暂无内容~");
    }

    /**
     * This list gets its own local layout manager. The layoutManager field belongs to the
     * catalogue list, so smoothScrollToPosition moves the catalogue list and not this picker.
     */
    public final void initVideoList() {
        videoRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) videoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        videoAdapter = new VideoSelectAdapter(activity);
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.setClickListener(videoListener);
    }

    public final void initCatalogList() {
        catalogRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        catalogRecycler.setLayoutManager(layoutManager);
        catalogRecycler.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) catalogRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // footerView and headerLayout must already exist, which is why onCreate calls initViews
        // before this method.
        catalogAdapter = new VideoListAdapter2(activity, footerView, headerLayout);
        catalogRecycler.setAdapter(catalogAdapter);
        catalogAdapter.setListener(catalogListener);
    }

    public final void initViews() {
        initFooter();
        initEmptyView();
        headerLayout = findViewById(R.id.header_layout);
        LinearLayout collapseLayout = findViewById(R.id.collapse_layout);
        View collapseButton = findViewById(R.id.collapse_button);
        statusView = new ExpandCollapseAnimator(collapseLayout, collapseButton);
        ImageView collapseIcon = findViewById(R.id.collapse_icon);
        collapseIcon.setOnClickListener(this);
        catalogRecycler = findViewById(R.id.catalog_recycler);
        videoRecycler = findViewById(R.id.video_recycler);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // A refresh always goes back to page 1, and the list is cleared when the result arrives.
        refreshLayout.setOnRefreshListener(() -> loadData("load_all"));
        // 上拉加载更多
        catalogRecycler.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Both checks are needed: moreFlag stops requests past the last page, and
                // loadingMore stops a second request while one is pending.
                if (moreFlag == 1 && !loadingMore) {
                    loadMoreData();
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });
    }

    public VideoListAdapter2.VideoActionListener catalogListener = new VideoListAdapter2.VideoActionListener() {
        @Override
        public void onVideoClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_internet);
                return;
            }
            // position indexes videoList, which is the same list the catalogue adapter shows, so
            // clicked rows and data stay aligned.
            VideoListInfo videoInfo = videoList.get(position);
            // The dialog receives the vid and the row position. Its LoadListener, set in onCreate,
            // passes that position back to catalogAdapter.onCommentAdded.
            downloadManager.setVideoInfo(videoInfo.vid, position);
            downloadManager.show(getSupportFragmentManager(), "dialog");
        }

        @Override
        public void onCommentClick(View view, int positon) {
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_internet);
                return;
            }
            // Opens the detail screen for the whole course by courseId, not for the clicked item.
            KnowledgeDetailActivity.start(activity, courseId);
        }

        @Override
        public void onShareClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_internet);
                return;
            }
            String url = "https://www.coursehub.example/h5/fromnet/share/courseCatalogue/index.html?kid=" + courseId;
            SharePojo shareBean = new SharePojo();
            shareBean.setShareId("");
            shareBean.setShareTitle("知学辅导免费作业答疑");
            shareBean.setShareUrl(url);
            shareBean.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
            shareBean.setShareDesForWeibo("知学辅导1s钟搞定难点，谁还不是别人家的孩子啦！");
            ShareActivity.launch(activity, shareBean);
        }
    };

    public VideoSelectAdapter.VideoSelectListener videoListener = new VideoSelectAdapter.VideoSelectListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Picking a video collapses the panel, marks that row as selected, and scrolls the
            // catalogue list to the same index.
            statusView.animateWidth(false);
            videoAdapter.setSelectedPosition(position);
            smoothScrollToPosition(position);
        }
    };

    public final void loadMoreData() {
        // Set before the request so scroll events are ignored until showVideoList clears the flag.
        loadingMore = true;
        loadData("load_more");
    }

    public final void handleBack() {
        if (statusView.isExpanded()) {
            statusView.animateWidth(false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.collapse_icon: {
                statusView.animateWidth(!statusView.isExpanded());
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.courseId = getIntent().getStringExtra("_kid");
        downloadManager = new CommentDialog();
        setContentView(R.layout.activity_course_catelog);
        setTextViewText(R.id.template_title, "课程目录");
        findViewById(R.id.template_back).setOnClickListener(view -> handleBack());
        initViews();
        initCatalogList();
        initVideoList();
        // The spinner is shown for the first load, and showVideoList turns it off on both the null
        // and the non-null path.
        refreshLayout.setRefreshing(true);
        loadData("load_all");
        downloadManager.setLoadListener(new CommentDialog.LoadListener() {
            @Override
            public void onPageRequest(String videoId, int position) {
                catalogAdapter.onCommentAdded(videoId, position);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the adapter's web views releases their resources. The adapter's list is then
        // cleared and set to null.
        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }
        if (catalogAdapter != null) {
            for (int i = 0; i < catalogAdapter.webViews.size(); i++) {
                WebView web = catalogAdapter.webViews.get(i);
                destroyWebView(web);
            }
            catalogAdapter.webViews.clear();
            catalogAdapter.webViews = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first exits an open fullscreen view, otherwise it goes to handleBack. The back key
        // never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (catalogAdapter != null && catalogAdapter.fullscreenView != null) {
                catalogAdapter.exitFullscreen();
            } else {
                handleBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the presenter off the UI thread. "load_all" restarts at page 1, and any other type
     * waits 500 ms before asking the presenter.
     */
    public void loadData(String type) {
        // Set on the UI thread before the background task starts. If a refresh begins while a
        // load-more is pending, the next result replaces the list.
        loadType = type;
        if (type.equals("load_all")) {
            pageNum = 1; // 加载全部从第一页开始
        }
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    SystemClock.sleep(500); // 加载更多停顿0.5秒再刷新
                }
                presenter.loadCourses(courseId);
            }
        });
    }

    @Override
    public void showVideoList(ArrayList<VideoListInfo> list) {
        refreshLayout.setRefreshing(false);
        // A null result keeps the current items and refreshes the empty view. The page counter
        // does not change on this path, and loadingMore is cleared.
        if (list == null) {
            loadingMore = false;
            updateEmptyView(videoList);
            return;
        }
        if (loadType.equals("load_all")) {
            videoList.clear();
        }
        // Trace: the first page returns 50 items, so pageNum becomes 2 and moreFlag becomes 1. A
        // load-more then returns 20 items, so the list holds 70, moreFlag becomes 0 and the footer
        // says no more.
        pageNum++;
        moreFlag = 0; // 判断是否还有更多
        if (list.size() == pageSize) {
            moreFlag = 1;
        }
        videoList.addAll(list);
        updateEmptyView(videoList);
        updateFooter(moreFlag, videoList);
        catalogAdapter.setItems(videoList);
        videoAdapter.setVideos(videoList);
        loadingMore = false;
        // Click counts are sent only for the items of this new page, not the whole list, and only
        // where is_buy or audition equals "1".
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (VideoListInfo videoInfo : list) {
                    if (videoInfo.is_buy.equals("1") || videoInfo.audition.equals("1")) {
                        ConsumeApi.addClickCount(videoInfo.vid, "start");
                    }
                }
            }
        });
    }

    @Override
    public CourseListPresenter3 createPresenter() {
        return new CourseListPresenter3(this);
    }

    public final void updateEmptyView(ArrayList list) {
        if (list != null && list.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void smoothScrollToPosition(int position) {
        // NoSelectionAdapter serves as the smooth scroller. It runs on the catalogue list's
        // layoutManager.
        RecyclerView.SmoothScroller scroller = new NoSelectionAdapter(this);
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Text visibility follows the item count alone: above 118 items both views show, otherwise
     * both hide. The second block then sets only the progress bar and the text. For example, with
     * 100 items and visible 1, the progress bar shows while the loading text stays hidden.
     */
    public final void updateFooter(int visible, ArrayList items) {
        if (items.size() > 118) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (visible == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }
    }

    public void destroyWebView(WebView webView) {
        if (webView != null) {
            // Clears the cache, including disk files, removes child views, then destroys the view.
            // Exceptions are swallowed, so the loop in onDestroy goes on to the remaining views.
            try {
                webView.clearCache(true);
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
            }
        }
    }
}
