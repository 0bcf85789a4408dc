/*
 * Shows a paged, pull-to-refresh list of appointment history entries and opens a replay screen
 * when one is tapped. onViewCreated builds the footer, empty views and recycler, then starts a
 * full load. loadData records the load type, resets page for a full load, and asks the presenter
 * for that page on a background task. showAppointmentHistory, the view callback for results,
 * merges each page into appointmentList, advances page and sets hasMore; the scroll listener
 * checks hasMore and loadingMore before asking for the next page.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.model.entity.ApointmentHistoryInfo;
import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.unit.activity.ReplayPageActivity;

import app.base.BaseMvpFragment;
import app.chat.scroll.EndlessScrollListener;
import app.contract.AppointmentHistoryView;
import app.presenter.CoursePresenter2;
import app.ui.adapter.AppointmentHistoryAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;

import java.util.ArrayList;

public class AppointmentHistoryFragment extends BaseMvpFragment<CoursePresenter2> implements AppointmentHistoryView {

    public LinearLayout emptyLayout;

    public ImageView emptyImage;

    public TextView emptyText;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar loadingBar;
    public TextView footerText;
    public View footerView;
    public AppointmentHistoryAdapter adapter;
    /**
     * Next page to request: a full load resets it to 1 and each accepted result adds one, so after
     * the first page and one more page it is 3.
     */
    public int page = 1;
    /**
     * A result of exactly this many entries sets hasMore to 1; any shorter result marks the last
     * page.
     */
    public int pageSize = 10;
    public int hasMore = 0;//是否还有更多数据(有=1,没有=0)
    public boolean loadingMore = false;//是否正在加载更多
    public String loadType = "load_all";//加载类型,有加载全部(load_all)和加载更多(load_more)
    public ArrayList<ApointmentHistoryInfo> appointmentList = new ArrayList<>();

    public static AppointmentHistoryFragment newInstance() {
        AppointmentHistoryFragment fragment = new AppointmentHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_swipe_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initRecycler();
        // Setting refreshing in code does not fire the refresh listener, so the first load is
        // started explicitly right after.
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appointmentList != null) {
            appointmentList.clear();
            appointmentList = null;
        }
    }

    public final void initViews(View view) {
        // The footer is built here so it exists when initRecycler hands it to the adapter, which
        // onViewCreated calls after initViews.
        initFooter();
        initEmptyViews(view);
        recyclerView = view.findViewById(R.id.rv);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.app_main_color));
        // A pull refresh restarts from page 1 and replaces the list.
        refreshLayout.setOnRefreshListener(() -> loadData("load_all"));
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onLoadMore() {
                // Skips the request at the last page and while a previous load-more is still
                // pending, so a burst of scroll events asks for a page once.
                if (hasMore == 1 && !loadingMore) callLoadMore();
            }
        });
    }

    public final void initFooter() {
        // Inflated with no parent, so the layout's own size attributes are dropped and full-width
        // params are set here instead.
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_loading_more, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingBar = footerView.findViewById(R.id.pb_loading);
        footerText = footerView.findViewById(R.id.tv_text);
        loadingBar.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    public final void initRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new AppointmentHistoryAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemListener);
    }

    public final void initEmptyViews(View view) {
        emptyLayout = view.findViewById(R.id.ll_empty);
        emptyImage = view.findViewById(R.id.iv_empty);
        emptyText = view.findViewById(R.id.tv_empty);
    }

    public final void showEmptyState(boolean isEmpty, String text, int imgRes) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(text);
            emptyImage.setImageResource(imgRes);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public final void callLoadMore() {
        // Raised before the request so scroll events during the 500 ms load-more delay are
        // ignored; it drops again when a result is accepted.
        loadingMore = true;
        loadData("load_more");
    }

    public void loadData(String type) {
        loadType = type;
        if (type.equals("load_all")) {//如果需要加载全部,则初始化page页码为1
            page = 1;
        }
        // The page is read now on the calling thread, so the background task asks for the page
        // current at call time even if page changes before it runs.
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {//后台加载数据
                // Only load-more waits; a full load or pull refresh goes out at once.
                if (!type.equals("load_all")) {//如果是加载更多，稍作延迟
                    SystemClock.sleep(500);
                }
                presenter.loadCourseDetail(requestPage, pageSize);
            }
        });
    }

    @Override
    public CoursePresenter2 createPresenter() {
        return new CoursePresenter2(this);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showAppointmentHistory(ArrayList<ApointmentHistoryInfo> appointmentHistoryInfos) {
        // Example: the first page returns 10 entries, so page goes from 1 to 2 and hasMore to 1; a
        // load-more then returns 4, the list holds 14, page becomes 3 and hasMore 0. A null result
        // counts as empty.
        refreshLayout.setRefreshing(false);
        showEmptyState(false, "", R.drawable.bg_center_empty);
        if (appointmentHistoryInfos == null) {
            appointmentHistoryInfos = new ArrayList<>();
        }
        // The empty layout is shown only when both the result and the current list are empty.
        if (!appointmentHistoryInfos.isEmpty() || !appointmentList.isEmpty()) {//如果传回来的数据不为空，或原始数据不为空
            if (loadType.equals("load_all")) {//如果是加载全部，则清空原始数据
                // A full load that returns nothing while the list still has entries clears it
                // here, and the adapter receives an empty list with the empty layout left hidden.
                appointmentList.clear();
            }
            this.page++;//加载成功后页码+1
            hasMore = 0;
            if (appointmentHistoryInfos.size() == pageSize) {//若返回数据有10个，则认为有更多数据
                hasMore = 1;
            }
            appointmentList.addAll(appointmentHistoryInfos);
            updateFooter(hasMore, appointmentList);
            adapter.setItems(appointmentList);
            loadingMore = false;
        } else {
            showEmptyState(true, "", R.drawable.bg_center_empty);

        }
    }

    /**
     * The size test sets both footer views, then hasMore overrides only the spinner: with 14
     * entries and hasMore 0 the text shows and the spinner hides; with 5 entries and hasMore 1 the
     * text hides but the spinner shows.
     */
    public final void updateFooter(int hasMore, ArrayList list) {
        if (list.size() > 8) {//仅当列表数据超过8条时,才显示footer
            loadingBar.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {//否则隐藏footer
            loadingBar.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
        if (hasMore == 1) {//不是最后一页
            loadingBar.setVisibility(View.VISIBLE);
            footerText.setText("");
        } else {//是最后一页
            loadingBar.setVisibility(View.GONE);
            footerText.setText("");
        }
    }

    @Override
    public void showHistoryList(ArrayList<HistoryListInfo> complexInfoArrayList) {

    }

    /**
     * Built as a field initializer, so it already exists when initRecycler registers it with the
     * adapter.
     */
    public AppointmentHistoryAdapter.AppointmentListener itemListener = new AppointmentHistoryAdapter.AppointmentListener() {//预约历史列表点击监听
        @Override
        public void onItemClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) return;
            //如果网络不可用
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.network_error);
                return;
            }
            ApointmentHistoryInfo historyInfo = appointmentList.get(position);
            ReplayPageActivity.start(activity, historyInfo.uuid, historyInfo.roomtoken, historyInfo.audioUrl);
        }
    };
}
