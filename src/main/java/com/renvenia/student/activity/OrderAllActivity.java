/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more on scroll. loadData
 * records the load type, resets page for a full reload and asks the presenter from a background
 * task; results arrive in the OrderListView callback showOrderList, which clears or appends,
 * advances page and sets hasMore from whether a full page came back. The scroll listener calls
 * loadMore only while hasMore is 1 and nothing is pending. Tapping an order opens the pay-for-me
 * page, and the action button asks the presenter for a cancel dialog. initViews must run before
 * initRecyclerView, which uses the recyclerView and footerView it sets.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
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

import com.renvenia.model.entity.OrderListInfo;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.student.R;

import app.base.BaseMvpActivity;
import app.chat.scroll.EndlessScrollListener;
import app.contract.OrderListView;
import app.presenter.LessonCancelPresenter;
import app.ui.adapter.OrderListAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 订单列表主界面
 */

public class OrderAllActivity extends BaseMvpActivity<LessonCancelPresenter> implements OrderListView, View.OnClickListener
{

    /**
     * Next page to request: loadData resets it to 1 for "load_all", and showOrderList adds one
     * after each result it applies.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * 1 when the last applied page held exactly pageSize items, otherwise 0; the scroll listener
     * and the footer both read it.
     */
    public int hasMore = 0;
    /**
     * Set by loadMore and kept true until showOrderList applies a result while orders or the new
     * page are non-empty.
     */
    public boolean loading = false;

    /**
     * Type of the latest request: showOrderList clears orders only for "load_all", and a delayed
     * "load_more" compares against it to drop itself.
     */
    public String loadType = "load_all";

    public OrderListAdapter adapter;
    /**
     * Held orders; adapter click positions are used as indexes into this list.
     */
    public ArrayList<OrderListInfo> orders = new ArrayList<>();

    public View footerView;
    public ProgressBar loadingBar;
    public TextView loadingText;

    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public final void initFooterView()
    {
        // Inflated without a parent, so the layout params are set explicitly below.
        footerView = LayoutInflater.from(activity).inflate(R.layout.user_list_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingBar = (ProgressBar) footerView.findViewById(R.id.bottom_loading_progress);
        loadingText = (TextView) footerView.findViewById(R.id.bottom_loading_tips);
        // Both footer views start hidden and are shown only by updateFooter.
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public final void initEmptyView()
    {
        emptyLayout = (LinearLayout) findViewById(R.id.live_empty_layout);
        emptyImage = (ImageView) findViewById(R.id.live_empty_image);
        emptyText = (TextView) findViewById(R.id.live_empty_text);
    }

    public final void initRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        // Change animations are off, so rebinding an updated row does not cross-fade.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter takes the footer view, so initFooterView must already have run.
        adapter = new OrderListAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(itemListener);
    }

    public final void initViews()
    {
        initFooterView();
        initEmptyView();
        recyclerView = (RecyclerView) findViewById(R.id.order_recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.order_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black_3));
        // Pull-to-refresh always does a full reload from page 1.
        refreshLayout.setOnRefreshListener(() -> loadData("load_all"));
        recyclerView.addOnScrollListener(new EndlessScrollListener()
        {
            @Override
            public void onLoadMore()
            {
                // Loads more only after a full page and when no request or refresh is pending.
                // loading is set in loadMore and cleared in showOrderList's non-empty branch.
                if (hasMore != 1 || loading || refreshLayout.isRefreshing())
                {
                    return;
                }
                loadMore();
            }

            @Override
            public void onShow()
            {
            }

            @Override
            public void onHide()
            {
            }
        });
    }

    public final void loadMore()
    {
        loading = true;
        loadData("load_more");
    }

    @Override
    public void showOrderList(ArrayList<OrderListInfo> list)
    {
        // The spinner and empty view are reset first, then shown again below only if the result
        // calls for it.
        refreshLayout.setRefreshing(false);
        showEmpty(false, "暂未订单信息", R.drawable.default_no_question);
        // A null result is handled as an empty page.
        if (list == null)
        {
            list = new ArrayList<>();
        }
        // The empty view shows only when the incoming page is empty and no orders remain held
        // after it is applied.
        if (list != null && !list.isEmpty() || !orders.isEmpty())
        {
            if (loadType.equals("load_all"))
            {
                // On a full reload, a previously held list is replaced. If the new page is empty,
                // orders ends up empty and the check below shows the empty view.
                orders.clear();
            }
            // Example: a refresh sets page to 1; 20 rows arrive, so page becomes 2 and hasMore 1.
            // The next load-more requests page 2; 7 rows arrive, so page becomes 3, hasMore 0, and
            // the footer reads "没有更多了".
            page++;
            hasMore = 0;
            if (list.size() == pageSize)
            {
                hasMore = 1;
            }
            orders.addAll(list);
            updateFooter(hasMore, orders);
            adapter.setOrders(orders);
            if (orders.isEmpty())
            {
                showEmpty(true, "暂未订单信息", R.drawable.default_no_question);
            }
            loading = false;
            return;
        }
        // Reached only when both the new page and orders are empty; page and hasMore keep their
        // values.
        showEmpty(true, "暂未订单信息", R.drawable.default_no_question);
    }

    @Override
    public void onClick(View v)
    {
        if (!AppUtils.isNotDoubleClick())
        {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_all);
        setTextViewText(R.id.top_title, "我的订单");
        bindBackButton(R.id.top_back);
        initViews();
        initRecyclerView();
        // The spinner is started by hand for the first load; the reload itself comes from the
        // loadData call that follows.
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    /**
     * The request is issued from a background task with the page taken here. "load_all" resets
     * page to 1. Any other type waits 500 ms on that thread before requesting, and gives way to a
     * refresh started meanwhile.
     */
    public void loadData(String type)
    {
        loadType = type;
        if (type.equals("load_all"))
        {
            page = 1;
        }
        // Captured on the calling thread, so the background task requests the page that was
        // current at call time even if page changes before it runs.
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                if (!type.equals("load_all"))
                {
                    SystemClock.sleep(500);
                    // When a dropped load-more was started by loadMore, loading stays true until
                    // the refresh result is applied.
                    if (!type.equals(loadType))
                    {
                        return;
                    }
                }
                ((LessonCancelPresenter) presenter).loadList(requestPage, pageSize);
            }
        });
    }

    @Override
    public void showOrderEmpty()
    {
        // Instead of showing the empty view, this callback starts a full reload with the spinner
        // on.
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    @Override
    public LessonCancelPresenter createPresenter()
    {
        return new LessonCancelPresenter(this);
    }

    /**
     * 底部加载更多状态设置
     */
    public final void updateFooter(int should_show, ArrayList list)
    {
        // Text visibility depends only on list size, so with 8 or fewer orders the text stays
        // hidden. Bar visibility is always overridden by should_show below. Example: 20 orders
        // with should_show 1 show the bar and "加载中..."; 5 orders with 0 hide both.
        if (list.size() > 8)
        {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }
        else
        {
            loadingBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (should_show == 1)
        {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
        }
        else
        {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }
    }

    public final void showEmpty(boolean show, String content, int image)
    {
        // Content and image are applied only when showing; hiding leaves them as they were.
        if (show)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(content);
            emptyImage.setImageResource(image);
        }
        else
        {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both handlers skip repeated taps and look up the order by adapter position in orders.
     */
    public OrderListAdapter.OrderActionListener itemListener = new OrderListAdapter.OrderActionListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            if (!AppUtils.isNotDoubleClick())
            {
                return;
            }
            // Opening the pay page needs a network connection; without one, only a toast is shown.
            if (!AppUtils.isNetworkAvailable())
            {
                ToastUtils.showToast(activity, R.string.base_no_network_hint);
                return;
            }
            OrderListInfo orderInfo = orders.get(position);
            // Type 1 makes PayOtherActivity show the question image next to this order's title and
            // price.
            PayOtherInfo payOtherInfo = new PayOtherInfo(orderInfo.shareUrl, 1);
            payOtherInfo.price = orderInfo.price;
            payOtherInfo.title = orderInfo.title;
            PayOtherActivity.start(OrderAllActivity.this, payOtherInfo);
        }

        @Override
        public void onActionClick(View view, int position)
        {
            if (!AppUtils.isNotDoubleClick())
            {
                return;
            }
            OrderListInfo orderInfo = orders.get(position);
            // Only the order id goes to the presenter, which shows the cancel dialog.
            presenter.showCancelDialog(OrderAllActivity.this, orderInfo.oid);
        }
    };


    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, OrderAllActivity.class);
        context.startActivity(intent);
    }
}
