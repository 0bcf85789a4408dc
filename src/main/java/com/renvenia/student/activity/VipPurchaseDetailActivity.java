/*
 * Shows the user's purchase records as a paged list with pull-to-refresh, scroll-triggered loading
 * of further pages and an empty-state view. onCreate builds the views and issues the first
 * load_all request. loadData runs presenter.loadList off the UI thread, and each page comes back
 * through showVipPurchaseList, which replaces or appends to purchaseList and then refreshes the
 * footer and adapter. The fields page, hasMore, loadingMore and loadType carry state between a
 * request and its result: loadType is written when the request starts and read when the result
 * arrives.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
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

import support.recycler.animator.ChatItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.VipPurchaseInfo;
import com.renvenia.student.R;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.adapter.VipAdapter;
import app.contract.VipPurchaseView;
import app.presenter.RecordListPresenter;
import com.renvenia.unit.listener.EndLessOnScrollListener;

import java.util.ArrayList;

public class VipPurchaseDetailActivity extends BaseMvpActivity<RecordListPresenter> implements VipPurchaseView, View.OnClickListener {

    public View footerView;
    public ProgressBar loadingBar;
    public TextView loadingText;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public VipAdapter adapter;

    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;

    /**
     * Next page number to request. load_all resets it to 1, and each non-empty result advances it
     * by one.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * 1 when the last page came back full (its size equalled pageSize), otherwise 0. Together with
     * loadingMore it decides whether reaching the list end fetches another page.
     */
    public int hasMore = 0;
    public boolean loadingMore = false;
    /**
     * Type of the most recent request. showVipPurchaseList reads it to choose between replacing
     * the list and appending to it.
     */
    public String loadType = "load_all";

    public ArrayList<VipPurchaseInfo> purchaseList = new ArrayList<VipPurchaseInfo>();

    /**
     * Rapid repeated taps are dropped through AppUtils.isNotDoubleClick. When the network is
     * unavailable, a toast is shown.
     */
    public VipAdapter.VipListener itemListener = new VipAdapter.VipListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (AppUtils.isNetworkAvailable()) {
            } else {
                ToastUtils.showToast(activity, R.string.network_unavailable);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VipPurchaseDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records an analytics event each time the screen is created.
        MobclickAgent.onEvent(this,"EDU_Mine_Account_LHC");

        setContentView(R.layout.activity_vip_purchase_detail);
        setTextViewText(R.id.tv_title, "购买明细");
        bindBackButton(R.id.btn_back_left);
        // initViews must run first because it creates footerView and recyclerView.
        // initRecyclerView then hands footerView to the adapter and configures recyclerView.
        initViews();
        initRecyclerView();

        // The first load does not come from a swipe, so the spinner is started by hand.
        // showVipPurchaseList stops it when any result arrives.
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps this safe if the list reference has already been dropped.
        if (purchaseList != null) {
            purchaseList.clear();
            purchaseList = null;
        }
    }

    @Override
    public RecordListPresenter createPresenter() {
        return new RecordListPresenter(this);
    }

    public final void initFooter() {
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_recyclerview_loading, null);
        // The view is inflated with a null parent, so the layout params from the XML root are not
        // applied. Full width and wrap-content height are set explicitly here.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingBar = (ProgressBar) footerView.findViewById(R.id.loading_bar);
        loadingText = (TextView) footerView.findViewById(R.id.tv_msg);
        // The footer stays hidden until updateFooter decides what to show for the first result.
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public final void initEmptyView() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        // Tapping the empty image or text reloads from page 1 through onClick.
        emptyImage.setOnClickListener(this);
        emptyText.setOnClickListener(this);
    }

    public final void initViews() {
        initFooter();
        initEmptyView();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_color));
        refreshLayout.setOnRefreshListener(() -> {
            loadData("load_all");
        });
        recyclerView.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Fetches only when the previous page was full and no load-more request is in
                // flight. loadMoreData sets loadingMore, and a non-empty result clears it.
                if (hasMore == 1 && !loadingMore) {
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

    public final void initRecyclerView() {

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new ChatItemAnimator());

        // The spacing is a raw pixel count, not dp, so its on-screen size varies with screen
        // density.
        int spacingInPixels = 30;
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, spacingInPixels));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new VipAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemListener);
    }

    /**
     * The request runs off the UI thread. "load_all" restarts at page 1. Any other type keeps
     * the current page and waits 500 ms before the request.
     */
    public void loadData(final String type) {
        // The type is stored before the request starts so the result can later be applied as a
        // replace or an append.
        loadType = type;
        if (type.equals("load_all")) {
            page = 1;
        }
        // The page is read on the calling thread so the background task requests the value from
        // this moment. For example, after two full pages have loaded, page is 3.
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.loadList(requestPage, pageSize);
            }
        });
    }

    public final void loadMoreData() {
        // Set before the request so further scroll events cannot start a duplicate load-more.
        loadingMore = true;
        loadData("load_more");
    }

    /**
     * Visibility of the text follows the list size (more than 8 items), while the progress bar and
     * the wording follow hasMore. For example, with 12 items and hasMore 0, the text shows the
     * no-more message and the bar is hidden. With 20 items and hasMore 1, both are shown with the
     * loading message.
     */
    public final void updateFooter(int hasMore, ArrayList list) {
        if (list.size() > 8) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (hasMore == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }
    }

    /**
     * The message and image are applied only when showing. Hiding leaves them unchanged.
     */
    public final void showEmpty(boolean value, String msg, int res) {
        if (value) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(msg);
            emptyImage.setImageResource(res);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVipPurchaseList(ArrayList<VipPurchaseInfo> list) {
        // The spinner stops on every result, empty or not.
        refreshLayout.setRefreshing(false);
        if (list != null && !list.isEmpty()) {
            if (loadType.equals("load_all")) {
                purchaseList.clear();
            }
            // Worked example: the first load returns 20 items, so page goes from 1 to 2 and
            // hasMore becomes 1. The next load returns 7 items, so page becomes 3, hasMore becomes
            // 0 and the list holds 27 items.
            page += 1;
            hasMore = 0;
            if (list.size() == pageSize) {
                hasMore = 1;
            }
            purchaseList.addAll(list);
            updateFooter(hasMore, purchaseList);
            adapter.setItems(purchaseList);
            loadingMore = false;
        } else {
            // A null or empty page leaves purchaseList, page and hasMore as they were and only
            // shows the empty view.
            showEmpty(true, "暂未购买会员卡", R.mipmap.msg_empty);
        }
    }

    @Override
    public void onClick(View view) {
        // Both empty-state views reload from page 1.
        switch (view.getId()) {
            case R.id.iv_empty:
            case R.id.tv_empty:
                loadData("load_all");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4098 from a returned activity triggers a full reload. Other codes are
        // ignored.
        if (resultCode == 4098) {
            loadData("load_all");
        }
    }

    /**
     * Adds spacing around list items. In a vertical list every item gets top, left and right
     * offsets, and the last item also gets a bottom offset so the list ends with the same gap. In
     * a horizontal list every item gets top, left and bottom offsets, and the last item also gets
     * a right offset. With (0, 30) in a vertical list, each item has 30 px above it and the last
     * item also has 30 px below.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spacingHorizontal;
        public int spacingVertical;

        public SpacingItemDecoration(int spacingHorizontal, int spacingVertical) {
            this.spacingHorizontal = spacingHorizontal;
            this.spacingVertical = spacingVertical;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast assumes a LinearLayoutManager. Any other layout manager would throw a
            // ClassCastException here.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                outRect.top = spacingVertical;

                // 判断是不是最后一项
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.bottom = spacingVertical;
                }

                outRect.left = spacingHorizontal;
                outRect.right = spacingHorizontal;
            } else {
                // 判断是不是最后一项
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = spacingHorizontal;
                }

                outRect.top = spacingVertical;
                outRect.left = spacingHorizontal;
                outRect.bottom = spacingVertical;
            }
        }
    }
}
