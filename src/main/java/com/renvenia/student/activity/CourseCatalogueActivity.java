/*
 * Plays a course's videos in a paged list, with a side catalogue of the same items that can expand
 * and collapse. Loading starts in onCreate, in pull-to-refresh and in the comment dialog's load
 * listener, all through loadVideos("load_all"); scrolling to the end calls loadMore, which uses
 * "load_more". loadVideos runs the presenter request on a background task, and the presenter
 * answers through showVideoList, which uses loadMode to either replace or extend videoList and
 * then gives that list to both adapters. Playback is released when the playing row scrolls out,
 * when the activity pauses, and before back handling unless the player consumes the back press.
 */
package com.renvenia.student.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import cn.jzvd.Jzvd;

import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.adapter.VideoListAdapter;
import app.ui.adapter.VideoSelectAdapter;
import app.contract.VideoListView;
import comment.CommentDialog;
import app.presenter.CourseListPresenter3;
import app.dialog.NoSelectionAdapter;
import app.ui.widget.ExpandCollapseAnimator;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

public class CourseCatalogueActivity extends BaseMvpActivity<CourseListPresenter3> implements VideoListView, View.OnClickListener {

    public LinearLayout emptyView;

    public RecyclerView courseRecyclerView;
    public VideoListAdapter courseAdapter;
    public RecyclerView catalogueRecyclerView;
    public VideoSelectAdapter catalogueAdapter;
    public LinearLayoutManager listLayoutManager;
    public SwipeRefreshLayout refreshLayout;

    public String knowledgeId;

    //footer info
    public View footerView;
    public ProgressBar footerProgress;
    public TextView footerText;

    /**
     * pageIndex resets to 1 for a full load and goes up by one on each non-null response; a page
     * of exactly pageSize items counts as a sign that more may follow.
     */
    public int pageIndex = 1;
    public int pageSize = 50;
    public int hasMore = 0;//是否还有数据（0：没有了；1：还有数据）
    /**
     * Set in loadMore and cleared in showVideoList, so the scroll listener cannot start a second
     * load-more while one is pending.
     */
    public boolean loadingMore = false;
    /**
     * Written in loadVideos before the request goes off and read in showVideoList to decide
     * whether the list is replaced or extended.
     */
    public String loadMode = "load_all";
    public ArrayList<VideoListInfo> videoList = new ArrayList<>();

    public CommentDialog videoLoader;

    public ExpandCollapseAnimator stateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        knowledgeId = getIntent().getStringExtra("_kid");
        // Created before the layout so the load listener can be attached to it at the end of
        // onCreate.
        videoLoader = new CommentDialog();

        setContentView(R.layout.activity_course_catelogue);
        // A static flag on the player class, so it affects every player in the process, not only
        // this screen's.
        Jzvd.SAVE_PROGRESS = false;

        setTextViewText(R.id.tv_title, "课程目录");
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            handleBack();
        });

        // Order matters: initViews creates the footer and finds the RecyclerViews, and both
        // recycler setups use them.
        initViews();
        initCourseRecycler();
        initCatalogueRecycler();

        // The spinner is started by hand for the first load; showVideoList stops it.
        refreshLayout.setRefreshing(true);
        loadVideos("load_all");

        // When the dialog reports a load, the whole list is reloaded from page one.
        videoLoader.setLoadListener((scheme, moodId) -> loadVideos("load_all"));
    }

    @Override
    public CourseListPresenter3 createPresenter() {
        return new CourseListPresenter3(this);
    }

    public final void initEmptyView() {
        emptyView = (LinearLayout) findViewById(R.id.container_empty);
        ((ImageView)findViewById(R.id.state_image)).setImageResource(R.mipmap.empty_video_list);
        ((TextView)findViewById(R.id.state_text)).setText("暂无内容~");
    }

    public final void initFooterView() {
        // Inflated with a null parent, so it gets explicit match-parent width and wrap-content
        // height params; both footer parts start hidden until updateFooter runs.
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_video_list_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);

        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    public final void initCourseRecycler() {
        courseRecyclerView.setHasFixedSize(true);
        listLayoutManager = new LinearLayoutManager(activity);
        courseRecyclerView.setLayoutManager(listLayoutManager);
        courseRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) courseRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The footer view is passed to the adapter, so initFooterView must have run before this.
        courseAdapter = new VideoListAdapter(activity, footerView);
        courseRecyclerView.setAdapter(courseAdapter);
        courseAdapter.setClickListener(courseItemListener);
    }

    public final void initCatalogueRecycler() {
        catalogueRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        catalogueRecyclerView.setLayoutManager(layoutManager);
        catalogueRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) catalogueRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        catalogueAdapter = new VideoSelectAdapter(activity);
        catalogueRecyclerView.setAdapter(catalogueAdapter);
        catalogueAdapter.setClickListener(catalogueItemListener);
    }

    public final void initViews() {
        initFooterView();
        initEmptyView();

        LinearLayout videoContainerLayout = (LinearLayout)findViewById(R.id.container_video);
        View shade = findViewById(R.id.container_shade);
        stateHelper = new ExpandCollapseAnimator(videoContainerLayout, shade);

        ImageView toggleBtn = (ImageView)findViewById(R.id.iv_toggle);
        toggleBtn.setOnClickListener(this);

        courseRecyclerView = (RecyclerView) findViewById(R.id.course_videoList);
        catalogueRecyclerView = (RecyclerView) findViewById(R.id.course_catalogueList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_click_color));
        refreshLayout.setOnRefreshListener(() -> {
            loadVideos("load_all");
        });
        courseRecyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onShow() {}
            @Override
            public void onHide() {}

            @Override
            public void onLoadMore() {
                // A page is requested only when the last response was full (hasMore is 1) and no
                // load-more is still pending.
                if(hasMore == 1 && !loadingMore) loadMore();
            }
        });
        courseRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // stop playback when the playing item's view leaves the list
                Jzvd jzvd = (Jzvd)view.findViewById(R.id.video_player);
                // Only a row whose player holds the URL currently in the media manager triggers a
                // release.
                if (jzvd != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                    Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                    if (currentJzvd != null) {
                        try {
                            // Every video is released unless the current player's screen state is
                            // 2; exceptions from the release are caught and printed.
                            if (currentJzvd.currentScreen != 2) {
                                Jzvd.releaseAllVideos();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
        });
    }

    /**
     * load the next page when the list is scrolled to its end
     */
    public final void loadMore() {
        // The flag is set before loadVideos so that further end-of-list events are ignored until
        // showVideoList clears it.
        loadingMore = true;
        loadVideos("load_more");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toggle:
                stateHelper.animateWidth(!stateHelper.isExpanded());
                break;
        }
    }

    public final void handleBack() {
        // While the catalogue is expanded, back collapses it instead of closing the screen.
        if(stateHelper.isExpanded()){
            stateHelper.animateWidth(false);
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first lets a full-screen video exit, then goes through handleBack without
        // calling super. A press while the catalogue is expanded therefore only collapses it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The player gets the back press first, and if it consumes it nothing else happens.
            if (Jzvd.backPress()) return true;
            handleBack();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every video when the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * request courses data
     * @param mode
     */
    public void loadVideos(String mode) {
        // Saved before the background task starts, because showVideoList reads loadMode, not the
        // argument, to decide between replacing and extending.
        loadMode = mode;
        // Only a full load resets the page; a load-more keeps the pageIndex already advanced by
        // the last response.
        if(mode.equals("load_all")) pageIndex = 1;
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                // A load-more waits 500 ms on the background thread before it calls the presenter;
                // a full load calls at once.
                if(!mode.equals("load_all")) SystemClock.sleep(500);
                presenter.loadCourses(knowledgeId);
            }
        });
    }

    @Override
    public void showVideoList(ArrayList<VideoListInfo> newList) {
        refreshLayout.setRefreshing(false);
        // A null response keeps the current list and page state; the spinner stops and a new
        // load-more is allowed.
        if (newList == null) {
            loadingMore = false;
            updateEmptyView(videoList);
            return;
        }

        if (loadMode.equals("load_all")) videoList.clear();
        pageIndex += 1;
        hasMore = 0;
        // With pageSize 50, a response of 50 items sets hasMore to 1 and lets scrolling fetch
        // again, while a response of 37 leaves it at 0 and stops paging.
        if (newList.size() == pageSize) hasMore = 1;

        videoList.addAll(newList);
        updateEmptyView(videoList);
        updateFooter(hasMore, videoList);

        // Both adapters get the same list object, so the catalogue positions match the course list
        // positions that smoothScrollTo uses.
        courseAdapter.setVideos(videoList);
        catalogueAdapter.setVideos(videoList);
        loadingMore = false;
    }

    /**
     * 课程列表项Item点击事件回调
     */
    public VideoListAdapter.VideoActionListener courseItemListener = new VideoListAdapter.VideoActionListener() {
        @Override
        public void onDetailClick(View view, int pos) {
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.network_unavaidable);
                return;
            }

            // pos indexes videoList directly, so it must be a position in the shared list; the
            // video id and position are passed to the dialog before it is shown.
            VideoListInfo video = videoList.get(pos);
            videoLoader.setVideoInfo(video.vid, pos);
            videoLoader.show(getSupportFragmentManager(), "dialog");
        }

        @Override
        public void onCommentClick(View view, int pos) {
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.network_unavaidable);
                return;
            }
            // Opens the knowledge detail for this screen's id, not for the clicked row.
            KnowledgeDetailActivity.start(activity, knowledgeId);
        }

        @Override
        public void onMoreClick(View view, int pos) {
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.network_unavaidable);
                return;
            }
            // The share link carries only the knowledge id, so every row shares the same course
            // page.
            String shareUrl = "https://www.study-cloud.example/h5/fromnet/share/courseCatalogue/index.html?kid=" + knowledgeId;
            SharePojo sharePojo = new SharePojo();
            sharePojo.setShareId("");
            sharePojo.setShareTitle("示例学堂免费作业答疑");
            sharePojo.setShareUrl(shareUrl);
            sharePojo.setShareDes("2分钟搞定难点，谁还不是别人家的孩子啦！");
            sharePojo.setShareDesForWeibo("示例学堂1s钟搞定难点，谁还不是别人家的孩子啦！");
            ShareActivity.launch(activity, sharePojo);
        }
    };

    /**
     * 课程目录项Item点击事件回调
     */
    public VideoSelectAdapter.VideoSelectListener catalogueItemListener = new VideoSelectAdapter.VideoSelectListener() {

        @Override
        public void onItemClick(View view, int pos) {
            // Choosing an entry collapses the catalogue, marks that row as selected and scrolls
            // the course list to the same position.
            stateHelper.animateWidth(false);
            catalogueAdapter.setSelectedPosition(pos);
            smoothScrollTo(pos);
        }
    };

    /**
     * smooth scroll the course list to the item
     * @param pos
     */
    public final void smoothScrollTo(int pos) {
        // The scroller is built against this activity and started on the course list's layout
        // manager, so it moves that list, not the catalogue.
        RecyclerView.SmoothScroller smoothScroller = new NoSelectionAdapter(this);
        smoothScroller.setTargetPosition(pos);
        listLayoutManager.startSmoothScroll(smoothScroller);
    }

    public final void updateEmptyView(ArrayList array) {
        // A null or empty list shows the empty-state container; any item hides it.
        if (array != null && array.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * update footer view state
     * @param hasMore
     * @param array
     */
    public final void updateFooter(int hasMore, ArrayList array) {
        // The first block shows or hides both parts by size alone: above 118 items they are
        // visible, otherwise hidden.
        if (array.size() > 118) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        // The second block then sets the progress bar from hasMore alone and swaps the text, so
        // the text stays visible only above 118 items while the progress bar depends on hasMore.
        if (hasMore == 1) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多了");
        }
    }
}
