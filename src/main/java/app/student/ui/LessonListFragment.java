/*
 * Shows a paged list of video lessons, reloading from page one on pull-to-refresh, on becoming
 * visible until a first load succeeds or after the user's degree changes, and on resume when a
 * global recharge flag is set; further pages load when the scroll listener asks and hasMore is
 * set. loadLessons records the load type and page, then calls the presenter on a background
 * thread; the presenter answers through showVideoClassList or showVideoClassError, which update
 * lessons, pageIndex, hasMore and the loadingMore guard. One lessons list, starting with two
 * synthetic rows, backs both the adapter and the item click handler. Every path that calls the
 * presenter checks the network first.
 */
package app.student.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.LessonList;
import com.renvenia.model.entity.VideoClassListInfo;
import com.renvenia.student.activity.ApointmentOTOActivity;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.WebViewVideoClassActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.mobile.auth.R;

import app.api.AccountHelper;
import app.base.BaseLazyFragment;
import app.chat.scroll.EndlessScrollListener;
import app.contract.VideoClassListView;
import app.presenter.VideoClassPresenter;
import app.ui.adapter.LessonListAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;

import java.util.ArrayList;

public class LessonListFragment extends BaseLazyFragment<VideoClassPresenter>
        implements VideoClassListView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    public BaseHeaderView headerView;
    public BaseFooterView footerView;
    public TextView footerText;
    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public LessonListAdapter lessonAdapter;
    public TextView emptyText;
    public ImageView emptyImage;
    public View loadingContainer;
    public ProgressBar loadingProgress;
    public TextView loadingText;

    public ArrayList<LessonList> lessons = new ArrayList<>();

    public int pageIndex = 1;
    public int pageSize = 10;
    public int hasMore = 0;
    public boolean loadingMore = false;

    public String loadType = "load_all";
    public boolean loadedOnce = false;
    public String degree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires this fragment to sit two levels below a fragment with a fragment manager; the
        // chain throws if either parent is missing.
        MainFragment mainFragment = (MainFragment) getParentFragment().getParentFragment()
                .getFragmentManager().findFragmentByTag("main_fragment_tag");

        Bundle args = getArguments();
        if (args != null && args.containsKey("key")) {
            args.getString("key");
        }
    }

    @Override
    public VideoClassPresenter createPresenter() {
        return new VideoClassPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the layout is inflated only once and later
        // calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(2131427524, container, false);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        onVisibleChanged(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        // One full reload per set flag; it is reset even when loadLessons returns early offline.
        if (BaseAppApplication.should_load_answer_recharge_success) {
            loadLessons("load_all");
            BaseAppApplication.should_load_answer_recharge_success = false;
        }
    }

    /**
     * Initialization view operation
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run first: it creates loadingContainer and recyclerView, which
        // initRecyclerView uses.
        initViews(view);
        initRecyclerView();

        headerView.startRefresh();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);

        if (visible) {
            // When hiding, only visibility changes, so the text and image arguments are ignored.
            showEmptyState(false, "", 2131492915);

            // Reloads until one load has succeeded, or when the stored degree differs from the
            // current user's; hasDegreeChanged also stores the new degree, and the offline return
            // below skips the update at the end.
            if (!loadedOnce || hasDegreeChanged()) {
                if (!AppUtils.isNetworkAvailable()) {
                    showEmptyState(true, getResources().getString(2131558461), 2131492915);
                    return;
                }

                headerView.startRefresh();
            }
        }
        // Recording the degree on each visibility change gives hasDegreeChanged a value to compare
        // against; while it is empty no change is reported.
        degree = AccountHelper.getInstance().getCurrentUser().degree;
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    // Initialize loading and the layout
    public final void initViews(View rootView) {
        initLoadingView();
        bindEmptyView(rootView);

        headerView = (BaseHeaderView) rootView.findViewById(2131230986);
        headerView.setOnRefreshListener(this);

        footerView = (BaseFooterView) rootView.findViewById(2131230972);
        footerText = (TextView) footerView.findViewById(R.id.text);
        footerView.setOnLoadListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(2131231362);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // hasMore and loadingMore together stop repeat requests for a page already in
                // flight and any request past the last page.
                if (hasMore == 1 && !loadingMore) {
                    loadMore();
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

    public final void initLoadingView() {
        // Inflated without a parent, so layout params are set by hand; the view goes to the
        // adapter in initRecyclerView with progress and text hidden.
        loadingContainer = LayoutInflater.from(activity).inflate(2131427573, null);
        loadingContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = (ProgressBar) loadingContainer.findViewById(2131231320);
        loadingText = (TextView) loadingContainer.findViewById(2131231698);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Empty view for UI or communication failure
     */
    public final void bindEmptyView(View fragmentView) {
        emptyView = (LinearLayout) fragmentView.findViewById(2131231199);
        emptyImage = (ImageView) fragmentView.findViewById(2131231065);
        emptyText = (TextView) fragmentView.findViewById(2131231725);
        // The retry tap calls the presenter directly with the current pageIndex and keeps the
        // previous loadType, which decides in showVideoClassList whether lessons is cleared first.
        emptyView.setOnClickListener(v -> {
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                showEmptyState(true, getResources().getString(2131558461), 2131492915);
                return;
            }
            presenter.loadVideoClasses(pageIndex, pageSize);
        });
    }

    /**
     * The two views are shown exclusively; message and image are applied only when the empty view
     * is shown.
     */
    public final void showEmptyState(boolean isVisible, String message, int imageId) {
        if (isVisible) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setText(message);
            emptyImage.setImageResource(imageId);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final void updateFooter(int hasMore, ArrayList<LessonList> list) {
        // lessons.size() counts the two leading rows, so four real items already exceed five.
        if(list.size()>5) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
            footerText.setText("人家也是有底线的~");
        }
        else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        // This block overrides the progress visibility set above: 12 rows with hasMore 0 leave
        // both hidden with only footerText changed, while 3 rows with hasMore 1 show the progress
        // but leave loadingText hidden.
        if(hasMore == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        }
        else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }

    /**
     * Initialization RecyclerView
     */
    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The cast holds because DefaultItemAnimator extends SimpleItemAnimator; turning off
        // change animations stops changed rows from cross-fading on updates.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        lessonAdapter = new LessonListAdapter(activity, loadingContainer);
        recyclerView.setAdapter(lessonAdapter);
        // itemListener is set by a field initializer, so it already exists when this runs.
        lessonAdapter.setClickListener(itemListener);
    }

    // The footer only finishes its load state after a short delay
    @Override
    public void onLoadMore(final BaseFooterView view) {
        // Only ends the footer's loading state; pages are requested from the scroll listener in
        // initViews.
        view.postDelayed(view::stopLoad, 100);
    }

    @Override
    public void onRefresh(final BaseHeaderView view) {
        if (!AppUtils.isNetworkAvailable()) {
            if (headerView != null) {
                headerView.stopRefresh();
            }

            // The empty view appears only when nothing has been loaded, so an existing list stays
            // visible offline.
            if (lessons.isEmpty()) {
                showEmptyState(true, getResources().getString(2131558461), 2131492915);
            }

            ToastUtils.showToast(activity, 2131558491);
            return;
        }
        // The full reload starts 600 ms later, posted on the header view.
        view.postDelayed(() -> loadLessons("load_all"), 600);
    }

    public final void loadMore() {
        if (!AppUtils.isNetworkAvailable()) {
            // Offline, the footer shows a failure text and loadingMore stays false, so the next
            // scroll can retry.
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        // Reset when showVideoClassList or showVideoClassError runs.
        loadingMore = true;
        loadLessons("load_more");
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.startRefresh();
        }
    }

    public void loadLessons(final String loadType) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, 2131558492);
            headerView.stopRefresh();
            return;
        }

        // Stored before the request so showVideoClassList, running later, knows whether to clear
        // lessons.
        LessonListFragment.this.loadType = loadType;
        if (loadType.equals("load_all")) {
            pageIndex = 1;
        }
        // Captured now so the background task requests the page chosen here even if pageIndex
        // changes before it runs.
        final int requestPage = pageIndex;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!loadType.equals("load_all")) {
                    // Loads other than a full reload wait 500 ms on the background thread before
                    // the request.
                    SystemClock.sleep(500);
                }

                presenter.loadVideoClasses(requestPage, pageSize);
            }
        });
    }

    @Override
    public void showVideoClassList(VideoClassListInfo classes) {
        // Hide header UI with refresh finished
        headerView.stopRefresh();

        // A full reload starts from an empty list, so the two leading rows are rebuilt below.
        if (loadType.equals("load_all")) {
            lessons.clear();
        }

        // A null response keeps any existing rows, reports no more pages and leaves pageIndex
        // unchanged.
        if (classes == null) {
            if (lessons.isEmpty()) {
                showEmptyState(true, "暂无内容", 2131492914);
            } else {
                updateFooter(0, lessons);
            }
            loadingMore = false;
            return;
        }

        // Two rows come before the first page's items: type 1 holds the banner cover and type 2
        // holds no data. classes.banner must not be null.
        if (lessons.isEmpty()) {
            LessonList ele = new LessonList();
            ele.item_Type = 1;
            ele.item_cover = classes.banner.cover;
            lessons.add(ele);

            LessonList ele2 = new LessonList();
            ele2.item_Type = 2;
            lessons.add(ele2);
        }

        showEmptyState(false, "", 2131492914);

        // Advances once per successful response; after page 1 the next load_more requests page 2.
        pageIndex++;

        // Has more, when only the data equals page size
        hasMore = 0;
        // A full page means more may follow: 10 items with pageSize 10 set hasMore, 7 clear it; a
        // last page of exactly 10 costs one further request.
        if (classes.list != null && classes.list.size() == pageSize) {
            hasMore = 1;
        }

        if (classes.list != null) {
            lessons.addAll(classes.list);
        }

        updateFooter(hasMore, lessons);

        // Update the adapter data
        lessonAdapter.setLessons(lessons);

        loadingMore = false;

        // Set only on success, so onVisibleChanged keeps reloading until a load succeeds.
        loadedOnce = true;
    }

    @Override
    public void hideLoading() {
        activity.dismissProgressDialog();
    }

    @Override
    public void showVideoClassError(String msg) {
        showToast(msg);
        loadingMore = false;

        // Once the two leading rows exist the list is not empty, so this covers only errors before
        // any success.
        if (lessons.isEmpty()) {
            // Update UI with error message
            showEmptyState(true, msg, 2131492914);
        }

        if (headerView != null) {
            headerView.stopRefresh();
        }
    }

    /**
     * Lesson list item click listener
     */
    public LessonListAdapter.LessonClickListener itemListener = new LessonListAdapter.LessonClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick())
                return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }

            // position indexes lessons directly, including the two leading rows at 0 and 1; rows
            // without a url open nothing.
            LessonList lesson = lessons.get(position);
            if (TextUtils.isEmpty(lesson.url)) return;
            WebViewVideoClassActivity.launch(activity, lesson, lesson.title);
        }

        @Override
        public void onActionClick(View view, int position) {
            // Booking needs a bound phone number; without one the bind dialog opens instead.
            if (!AccountHelper.getInstance().hasMobile()) {
                DialogBindPhoneActivity.startDialog(activity);
                return;
            }
            ApointmentOTOActivity.start(activity);
        }
    };

    public final boolean hasDegreeChanged() {
        boolean changed = false;
        // An empty stored degree never counts as a change; stored A with current B returns true
        // and stores B.
        if (!TextUtils.isEmpty(degree) && !degree.equals(AccountHelper.getInstance()
                .getCurrentUser().degree)) {
            changed = true;
            degree = AccountHelper.getInstance().getCurrentUser().degree;
        }
        return changed;
    }
}
