/*
 * Shows the user's past questions as a paged list with pull-to-refresh and load-more, and opens
 * HistoryQuestionDetailActivity for a tapped row. initData sends page requests to the presenter
 * through AsyncTaskUtils, and getHistoryListSuccess merges each response into mHistoryListInfos,
 * sets the empty tip and footer, and passes the list to the adapter. Paging state lives in
 * pageCount, nextPage, isLoadMore and mType, which the request and response sides share. Rows can
 * hold a video player, so the activity stops playback when a playing row scrolls away or the
 * screen pauses, and lets the player handle Back first.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.Nullable;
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

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.common.utils.CommLog;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.student.R;
import com.renvenia.student.adapter.HistoryQuestionListAdapter;
import com.renvenia.student.interfaceview.IHistoryQuestionView;
import com.renvenia.student.presenter.HistoryQuestionPresenter;
import com.renvenia.unit.listener.EndLessOnScrollListener;

import java.util.ArrayList;

public class HistoryQuestionActivity extends MvpActivity<HistoryQuestionPresenter> implements IHistoryQuestionView, View.OnClickListener {
    private RecyclerView recycle_question;
    private HistoryQuestionListAdapter questionListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_no_data_tip;
    /**
     * Next page to request: 1 after a reload, plus one after each successful response.
     */
    private int pageCount = 1;
    /**
     * Page size sent with each request; a response of exactly 10 rows marks that more may follow.
     */
    private int pageSize = 10;
    /**
     * 1 when the last page was full, else 0; load-more is only triggered while it is 1.
     */
    private int nextPage = 0;
    private View footView;
    private ProgressBar progressBar;
    private TextView tv_load;
    private boolean isLoadMore = false;
    /**
     * Kind of the newest request, "load_all" or "load_more"; it picks replace or append on
     * response and lets a delayed load-more drop out when a refresh follows it.
     */
    private String mType = "load_all";
    /**
     * Rows shown so far. Item clicks index into it by adapter position, so it must stay the same
     * list that is given to the adapter.
     */
    private ArrayList<HistoryListInfo> mHistoryListInfos = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HistoryQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_history_question);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
        initRecycleView();

        // With the spinner on, onLoadMore stays idle until the first page answers.
        swipeRefreshLayout.setRefreshing(true);
        initData("load_all");
    }

    @Override
    protected HistoryQuestionPresenter createPresenter() {
        return new HistoryQuestionPresenter(this);
    }

    private void initView() {
        initFootView();
        initNoDataView();
        recycle_question = (RecyclerView) findViewById(R.id.recycle_question);
        //下拉刷新控件
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1; the old rows are cleared when the response arrives.
                initData("load_all");
            }
        });
        //滚动监听RecyclerView
        recycle_question.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads more only when the last page was full and no load-more or refresh is
                // already running. isLoadMore is cleared at the end of the success callback.
                if (nextPage == 1 && !isLoadMore && !swipeRefreshLayout.isRefreshing()) {
                    loadMoreData();
                }
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {

            }
        });

        recycle_question.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            //列表项移出屏幕时，若其中的播放器正在播放当前视频且不是全屏，则释放播放资源
            @Override
            public void onChildViewDetachedFromWindow(final View view) {
                // Rows without a player return null and are ignored.
                final Jzvd jzvd = (Jzvd) view.findViewById(R.id.videoplayer);

                // Only the row whose player holds the URL now playing triggers a release, so
                // scrolling other rows away leaves playback alone.
                if (jzvd != null && jzvd.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                    Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                    // Any exception raised while reading the current player is caught and printed,
                    // so it does not propagate out of the listener.
                    try {
                        CommLog.e("当前进度：" + currentJzvd.progressBar.getProgress());

                        // 2: 全屏
                        if (currentJzvd != null && currentJzvd.currentScreen != 2) {
                            Jzvd.releaseAllVideos();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initFootView() {
        // Inflated without a parent, so full-width params are set by hand; its bar and text stay
        // hidden until a response sets the footer.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.item_load_more_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);

        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initNoDataView() {
        ll_no_data_tip = (LinearLayout) findViewById(R.id.ll_no_data_tip);
        ImageView iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_no_teacher_bg);
        TextView tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_no_data_tip.setText("没有历史记录");
    }

    private void initRecycleView() {

        recycle_question.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recycle_question.setLayoutManager(mLayoutManager);
        // Change animations are turned off just after, so rows rebound by setData are not
        // cross-faded.
        recycle_question.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recycle_question.getItemAnimator()).setSupportsChangeAnimations(false);
        //设置适配器
        questionListAdapter = new HistoryQuestionListAdapter(mActivity,footView);
        // The adapter holds the footer view, whose bar and text setFootViewIsShow changes in
        // place.
        recycle_question.setAdapter(questionListAdapter);
        questionListAdapter.setOnItemClickListener(mOnItemClickListener);
    }


    private HistoryQuestionListAdapter.OnItemClickListener mOnItemClickListener = new HistoryQuestionListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Repeated taps inside the isCheckClickTime window are dropped, and with no internet a
            // toast shows instead of the detail screen.
            if (!CommUtils.isCheckClickTime()) {
                return;
            }

            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(mActivity, R.string.net_error);
                return;
            }

            // The adapter position is used as an index into mHistoryListInfos; the row's cid is
            // passed so the detail screen can load that record.
            HistoryListInfo historyListInfo = mHistoryListInfos.get(position);

            HistoryQuestionDetailActivity.startActivity(mActivity, historyListInfo.cid);

        }
    };

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Set before the request so further scroll events do not start a second load-more.
        isLoadMore = true;
        initData("load_more");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground, for example when a row
        // opens the detail screen.
        JzvdStd.releaseAllVideos();
    }

    //全屏播放时先由播放器处理返回键
    @Override
    public void onBackPressed() {
        // A true result means the player handled the key, and the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 提示view
     */
    private void setNoDataTip(ArrayList list) {
        // A null or empty list shows the "no records" tip; any rows hide it.
        if (list == null || list.size() <= 0) {
            ll_no_data_tip.setVisibility(View.VISIBLE);
        } else {
            ll_no_data_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the footer from the merged list. More than 8 rows shows the bar and text; then a full
     * last page shows the bar with the loading text, and otherwise the bar is hidden and the text
     * reads no more. Example: 10 rows then 3 gives 13 rows with nextPage 0, so only "没有更多了" shows.
     */
    private void setFootViewIsShow(int nextPage, ArrayList list) {
        if (list.size() > 8) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }

        if (nextPage == 1) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText("加载中...");
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText("没有更多了");
        }
    }

    /**
     * Requests page 1 for "load_all" or the current pageCount for "load_more". The page number is
     * read here on the calling thread, so the task sends the page that was due when the load was
     * asked for; load-more waits 500 ms before sending.
     */
    public void initData(final String type) {
        mType = type;
        if (type.equals("load_all")) {
            pageCount = 1;
        }
        final int requestPage = pageCount;
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    SystemClock.sleep(500);
                    // A refresh started meanwhile takes this load's place.
                    if (!type.equals(mType)) {
                        return;
                    }
                }

                mvpPresenter.getHistoryList(requestPage, pageSize);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 获取历史问题信息成功
     *
     * @param historyListInfos
     */
    @Override
    public void getHistoryListSuccess(ArrayList<HistoryListInfo> historyListInfos) {
        // Every response stops the pull spinner, which lets onLoadMore run again.
        swipeRefreshLayout.setRefreshing(false);
        // A null result keeps the current rows and counters, re-checks the empty tip and clears isLoadMore.
        if (historyListInfos == null) {
            setNoDataTip(mHistoryListInfos);
            isLoadMore = false;
            return;
        }

        ArrayList<HistoryListInfo> resultList = historyListInfos;
        // mType holds the kind of the latest request, so refresh results replace the rows and
        // load-more results are appended.
        if (mType.equals("load_all")) { //判断是下拉刷新还是上拉加载
            mHistoryListInfos.clear();
        }

        // Example: page 1 returns 10 rows, so pageCount becomes 2 and nextPage 1; the load-more
        // for page 2 returns 6 rows, so pageCount becomes 3 and nextPage 0, which stops further
        // load-more.
        pageCount++; //返回成功后增加分页
        //当返回数据跟请求数据一致时，表示下一页有数据
        nextPage = 0;
        if (resultList.size() == pageSize) {
            nextPage = 1;
        }

        mHistoryListInfos.addAll(resultList);
        setNoDataTip(mHistoryListInfos);
        setFootViewIsShow(nextPage, mHistoryListInfos);
        questionListAdapter.setData(mHistoryListInfos);
        isLoadMore = false;
    }
}
