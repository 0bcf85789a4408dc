/*
 * Shows a paged list of video classes with pull-to-refresh and paging that starts when the list is
 * scrolled to its end. loadVideoClasses asks RecordListPresenter2 for a page on a background
 * thread, and the result comes back through showMyVideoClassList. Only loadMore sets isLoading, so
 * it guards paging and nothing else. onLoadMore also waits while the refresh spinner is showing.
 * Overlapping loads are not queued: loadType holds the type of the latest call only. Tapping an
 * item opens the web page for its course.
 */
package app.student.ui;

import android.os.Bundle;
import android.os.SystemClock;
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

import com.renvenia.model.entity.MyVideoClassListInfo;
import com.renvenia.unit.R;
import com.renvenia.unit.activity.WebViewVideoClassActivity;

import app.base.BaseMvpFragment;
import app.chat.scroll.EndlessScrollListener;
import app.contract.MyVideoClassListView;
import app.presenter.RecordListPresenter2;
import app.ui.adapter.MyVideoClassAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class VideoClassListFragment extends BaseMvpFragment<RecordListPresenter2> implements MyVideoClassListView {
    public RecyclerView recyclerView;

    public TextView footerText;

    public View footerView;

    public ProgressBar footerProgress;
    /**
     * The next page to request. A full reload resets it to 1, and each page that reaches the list
     * branch of showMyVideoClassList raises it by one.
     */
    public int currentPage = 1;
    /**
     * The number of items asked for per request; a page of exactly this size sets hasMore to 1.
     */
    public int pageSize = 20;
    public int hasMore = 0;

    public MyVideoClassAdapter adapter;

    /**
     * Cleared when a page is shown or a request fails. While it is set, onLoadMore does not start
     * another request.
     */
    public boolean isLoading = false;
    public String loadType = "load_all";

    /**
     * The list the adapter shows; item positions index into it. onDestroy sets it to null.
     */
    public ArrayList<MyVideoClassListInfo> videoList = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;

    public MyVideoClassAdapter.ItemClickListener itemListener = new MyVideoClassAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                // 快速连击
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }
            //查看对应的课程
            MyVideoClassListInfo selectedvideo = videoList.get(position);
            // isPay is set on the list item itself, so the change stays in videoList after the
            // activity is launched.
            selectedvideo.courseInfo.isPay = 1;
            WebViewVideoClassActivity.launch(activity, selectedvideo.courseInfo,selectedvideo.courseInfo.title);
        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(2131427507, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, videoList is null and must not be read.
        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }
    }

    public LinearLayout emptyView;
    public ImageView emptyImage;
    public TextView emptyText;

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
        //刷新控件初始设置
        refreshLayout.setRefreshing(true);
        // The spinner is shown first, so onLoadMore holds off paging until the first page arrives.
        loadVideoClasses("load_all");
    }

   public static VideoClassListFragment newInstance() {
        VideoClassListFragment fragment = new VideoClassListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // The arguments bundle is empty.
        return fragment;
    }

    /**
     * 初始化控件相关
     * @param view
     */
    public final void initViews(View view) {
        // The footer must exist before initAdapter passes it to the adapter.
        initFooterView();
        //实例化控件
        bindViews(view);
        // 初始化常规控件
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        //初始化刷新控件
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        //下拉刷新颜色设置
        refreshLayout.setColorSchemeColors(getResources().getColor(2131034187));
        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(() -> loadVideoClasses("load_all"));
        // 设置滚动监听
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // 还有更多数据且未在加载时,加载更多
                if (hasMore == 1) {
                    // The refreshing check keeps paging from starting while a full reload or the
                    // first load is showing the spinner.
                    if (!isLoading && !refreshLayout.isRefreshing()) {
                        loadMore();
                    }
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



    /**
     * The request runs off the main thread. "load_all" starts again from page 1. "load_more" keeps
     * the current page and waits 500 ms first.
     */
    public void  loadVideoClasses(final String type){
        // This method has no guard against a load already running. Whatever result arrives is
        // handled with the type of the most recent call.
        loadType = type;
        if (type.equals("load_all")) {
            currentPage = 1;
        }
        // The page is copied so that the background task keeps the value current at call time.
        final int page = currentPage;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                // The result comes back in showMyVideoClassList.
                presenter.loadRecords(page, pageSize);
            }
        });
    }

    /**
     * 初始化底部
     */
    public final void initFooterView() {
        // The footer is inflated without a parent, so its layout params are set by hand. It starts
        // fully hidden.
        footerView = LayoutInflater.from(activity)
                .inflate(2131427573, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_loading);
        footerText = (TextView) footerView.findViewById(R.id.tv_list_loading);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }


    /**
     * 初始化adapter
     */
    public final void initAdapter() {
        recyclerView.setHasFixedSize(true);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // 设置RecyclerView布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // 设置条目动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 禁用默认动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // 设置适配器
        adapter = new MyVideoClassAdapter(activity, footerView);
        // The adapter was built with footerView.
        recyclerView.setAdapter(adapter);
        // 点击监听
        adapter.setListener(itemListener);
    }



    /**
     * 加载更多
     */
    public final void loadMore() {
        // This is the only place that sets isLoading to true.
        isLoading = true;
        // 加载数据
        loadVideoClasses("load_more");
    }

    @Override
    public RecordListPresenter2 createPresenter() {
        return new RecordListPresenter2(this);
    }

    /**
     * 实例化控件
     */
    public final void bindViews(View v) {
        emptyView = (LinearLayout) v.findViewById(R.id.error_layout);
        emptyImage = (ImageView) v.findViewById(R.id.empty_iv);
        emptyText = (TextView) v.findViewById(R.id.empty_tv);
    }

    /**
     * 显示空状态页面
     *
     * @param empty 是否空
     * @param text  用户提示语
     * @param resId 背景资源ID
     */
    public final void showEmptyState(boolean empty, String text, int resId) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(text);
            emptyImage.setImageResource(resId);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 视频课程列表返回加载
     */
    @Override
    public void showMyVideoClassList(ArrayList<MyVideoClassListInfo> myapointmentList) {
        // The empty view is hidden first and shown again below only when needed.
        refreshLayout.setRefreshing(false);
        showEmptyState(false, "暂未购买课程", 2131492911);

        // The empty view is shown when the new page is empty and either the list already on screen
        // is empty or the whole list is being reloaded.
        if ( myapointmentList !=null && !myapointmentList.isEmpty() || !videoList.isEmpty() && !loadType.equals("load_all")) {

            // Trace with pageSize 20. A "load_all" that returns 20 items clears the list, moves
            // currentPage to 2 and sets hasMore to 1. A "load_more" of 20 gives 40 items and page
            // 3. An empty "load_more" after that keeps the 40 items, moves currentPage to 4 and
            // sets hasMore to 0.
            if (loadType.equals("load_all")) {
                //下拉刷新 listt 清空
                videoList.clear();
            }

            currentPage++;
            hasMore = 0;
            if (myapointmentList.size() == pageSize) {
                hasMore = 1;
            }
            videoList.addAll(myapointmentList);
            updateFooter(hasMore, videoList);
            adapter.setItems(videoList);
            //防止更多重新加载
            isLoading = false;
        }else {
            // Reached only when the new page is empty, either on a full reload or when nothing is
            // shown yet.
            videoList.clear();
            adapter.setItems(videoList);
            showEmptyState(true, "暂未购买课程", 2131492911);
        }
    }

    /**
     * 更新底部动画/文本
     *
     * @param loadingStatus 加载状态 （1 表示还有更多数据可加载）
     * @param msgList 当前列表数据
     */
    public final void updateFooter(int loadingStatus, ArrayList msgList) {
        // The footer is shown only for more than 8 items. In the next step, the spinner follows
        // loadingStatus whatever the size, so it can show while the text stays hidden.
        if (msgList.size() > 8) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        }else{
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
        // 更新底部
        if (loadingStatus == 1) {
            // 加载中...
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
        } else {
            // 隐藏显示
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多了");
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Does nothing; the load state is reset in showMyVideoClassList and hideLoading.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // A failed request (-101) ends here.
        refreshLayout.setRefreshing(false);
        isLoading = false;
    }

}
