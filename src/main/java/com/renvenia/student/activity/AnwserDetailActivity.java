/*
 * Shows the user's answer-time detail records as a paged list with pull-to-refresh and load-more
 * on scroll. onCreate builds the views, then initData sends a page request to the presenter
 * through AsyncTaskUtils. The presenter answers through getAnwserDetailListSuccess, which merges
 * the rows into mAnwserDetailListInfos and hands that list to the adapter. The fields pageCount,
 * nextPage, isLoadMore and mType carry paging state from a request to its response. initView must
 * run before initRecycleView, because the adapter is built from the footer view and the
 * RecyclerView that initView sets up.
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

import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.model.entity.AnwserDetailListInfo;
import com.renvenia.student.R;
import com.renvenia.student.adapter.AnwserDetailListAdapter;
import com.renvenia.student.interfaceview.IAnwserDetailView;
import com.renvenia.student.presenter.AnwserDetailPresenter;
import com.renvenia.unit.listener.EndLessOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AnwserDetailActivity extends MvpActivity<AnwserDetailPresenter> implements IAnwserDetailView, View.OnClickListener {
    private RecyclerView recycle_question;
    private AnwserDetailListAdapter questionListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_no_data_tip;
    /**
     * Page number the next request asks for; it starts at 1, is reset to 1 by each full reload and
     * goes up by one after each successful response.
     */
    private int pageCount = 1;
    /**
     * Rows asked for per page; a response of exactly this many rows is taken to mean another page
     * may follow.
     */
    private int pageSize = 10;
    /**
     * 1 when the last response filled a whole page, else 0; onLoadMore only fetches more while it
     * is 1.
     */
    private int nextPage = 0;
    private View footView;
    private ProgressBar progressBar;
    private TextView tv_load;
    private boolean isLoadMore = false;
    /**
     * Kind of the newest request, "load_all" or "load_more"; the response handler reads it to
     * choose between replacing and appending rows, and a delayed load-more checks it before
     * sending.
     */
    private String mType = "load_all";
    /**
     * All rows shown so far, across pages; the adapter is given this same list after each
     * response.
     */
    private ArrayList<AnwserDetailListInfo> mAnwserDetailListInfos = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AnwserDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records an analytics event each time the screen opens.
        MobclickAgent.onEvent(this, "EDU_Mine_Account_LHC");

        setContentView(R.layout.act_anwser_detail_question);

        //标题
        initBarTitle(R.id.tv_title, "答疑时长明细");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
        initRecycleView();

        // Showing the refresh spinner before the first load also keeps onLoadMore idle until that
        // load answers, since onLoadMore checks isRefreshing.
        swipeRefreshLayout.setRefreshing(true);
        initData("load_all");
    }

    @Override
    protected AnwserDetailPresenter createPresenter() {
        return new AnwserDetailPresenter(this);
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
                // A pull restarts from page 1; the response then clears the old rows.
                initData("load_all");
            }
        });
        //滚动监听RecyclerView
        recycle_question.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads more only when the last response was a full page and no load-more or
                // refresh is already in flight. isLoadMore is set in loadMoreData and cleared at
                // the end of the success callback.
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
    }

    private void initFootView() {
        // Inflated without a parent, so its layout params are set by hand to fill the width; the
        // bar and text stay hidden until the first response decides the footer state.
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
        recycle_question.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recycle_question.getItemAnimator()).setSupportsChangeAnimations(false);
        //设置适配器
        questionListAdapter = new AnwserDetailListAdapter(mActivity,footView);
        // The adapter holds the footer view, which setFootViewIsShow later updates in place.
        recycle_question.setAdapter(questionListAdapter);
        questionListAdapter.setOnItemClickListener(mOnItemClickListener);
    }


    private AnwserDetailListAdapter.OnItemClickListener mOnItemClickListener = new AnwserDetailListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
        }
    };

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Set before the request so further scroll events cannot queue a second load-more for the
        // same page.
        isLoadMore = true;
        initData("load_more");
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
     * Decides the footer from the merged list. More than 8 rows makes the bar and text visible;
     * then a full last page (nextPage 1) shows the bar with the loading text, otherwise the bar is
     * hidden and the text says there is no more. Example: 10 rows then 4 more gives 14 rows and
     * nextPage 0, so only the "没有更多了" text shows. A nextPage of 1 always comes with at least
     * pageSize rows in the list, so the loading state is only reached past the 8-row threshold.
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
     * Starts a request for page 1 on "load_all" or for the current pageCount on "load_more". The
     * page is read into requestPage here, so the task sends the number that was due when the load
     * was asked for; load-more waits 500 ms on the task side before sending.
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

                mvpPresenter.getAnwserDetailList(requestPage, pageSize);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 获取答疑明细成功
     *
     * @param answerDetailListInfos
     */
    @Override
    public void getAnwserDetailListSuccess(ArrayList<AnwserDetailListInfo> answerDetailListInfos) {
        // Any response ends the pull spinner, which also lets onLoadMore run again.
        swipeRefreshLayout.setRefreshing(false);
        if (answerDetailListInfos == null) {
            setNoDataTip(mAnwserDetailListInfos);
            return;
        }

        ArrayList<AnwserDetailListInfo> resultList = answerDetailListInfos;
        // mType holds the kind of the latest request, so a refresh's response replaces the list
        // and a load-more's response appends to it.
        if (mType.equals("load_all")) { //判断是下拉刷新还是上拉加载
            mAnwserDetailListInfos.clear();
        }

        // Example: page 1 returns 10 rows, so pageCount becomes 2 and nextPage 1; the next
        // load-more asks for page 2, and if it returns 4 rows pageCount becomes 3 and nextPage 0.
        pageCount++; //返回成功后增加分页
        //当返回数据跟请求数据一致时，表示下一页有数据
        nextPage = 0;
        if (resultList.size() == pageSize) {
            nextPage = 1;
        }

        mAnwserDetailListInfos.addAll(resultList);
        setNoDataTip(mAnwserDetailListInfos);
        setFootViewIsShow(nextPage, mAnwserDetailListInfos);
        questionListAdapter.setData(mAnwserDetailListInfos);
        isLoadMore = false;
    }

    public void testAddInfo() {
    }
}
