/*
 * Shows a paged, pull-to-refresh list of courses and opens a lesson detail screen when a row is
 * tapped. onViewCreated binds the views, builds the footer before the adapter that shows it, and
 * starts a full load. Swipe refresh and the endless-scroll listener both go through loadData,
 * which runs the presenter request on a background task. Results come back through showNewCourses,
 * which either shows the empty placeholder or merges the page into courses, advances page and sets
 * hasMore from whether a full page arrived. A load-more waits 500 ms and is dropped if another
 * loadData call started meanwhile.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.MyCourseLiveInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.LessonDetailActivity;

import app.base.BaseMvpFragment;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.adapter.CourseListAdapter;
import app.contract.CourseLiveView;
import app.presenter.AppointmentPresenter;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

//课程列表
public class CourseListFragment extends BaseMvpFragment<AppointmentPresenter> implements CourseLiveView {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public CourseListAdapter adapter;
    public View emptyView;
    public ProgressBar footerProgress;
    public TextView footerText;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    /**
     * Next page to request. A full load resets it to 1, and each non-empty result shown advances
     * it by one.
     */
    public int page = 1;
    /**
     * A page of exactly this size sets hasMore to 1, so any shorter page ends paging.
     */
    public int pageSize = 20;
    /**
     * 1 while another page may exist, 0 otherwise. The scroll listener loads more only when it is
     * 1.
     */
    public int hasMore = 0;
    /**
     * Cleared when a non-empty page is shown or a load fails, so it blocks repeated scroll loads
     * until then.
     */
    public boolean loadingMore = false;
    /**
     * Set to "load_all" or "load_more" by loadData and read again when results arrive, to decide
     * whether courses is replaced or extended.
     */
    public String loadType = "load_all";
    /**
     * Raised by every loadData call. It is volatile because the background task reads it after its
     * wait to detect a newer load.
     */
    private volatile int loadGeneration = 0;
    public ArrayList<CourseNewInfo> courses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static CourseListFragment newInstance() {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.l_base_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initRecycler();
        // The spinner is shown before the first load, and showNewCourses or hideLoading turns it
        // off.
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(courses != null){
            courses.clear();courses = null;
        }
    }

    public final void bindViews(View view) {
        // The footer must exist before initRecycler, which hands it to the adapter.
        initFooter();
        initEmptyViews(view);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(() -> loadData("load_all"));
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                if(hasMore == 1 && !loadingMore){
                    loadMore();
                }
            }
            @Override public void onShow() {}
            @Override public void onHide() {}
        });
    }
    /**
     * Records the type, resets page to 1 for a full load, and captures page before the task runs,
     * so a later change to page does not alter this request.
     */
    public void loadData(String type){
        loadType = type;
        if(loadType.equals("load_all")){
            page = 1;
        }
        final int requestPage = page;
        final int generation = ++loadGeneration;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Only load-more requests are delayed; a full load calls the presenter at once.
                // Example: a load-more starts with generation 3, a swipe refresh raises it to 4
                // within 500 ms, and the load-more returns without a request.
                if(!type.equals("load_all")){
                    SystemClock.sleep(500);
                    if(generation != loadGeneration){
                        return;
                    }
                }
                presenter.loadCourseList(requestPage, pageSize);
            }
        });
    }
    @Override
    public void showNewCourses(ArrayList<CourseNewInfo> list) {
        refreshLayout.setRefreshing(false);
        showEmpty(false, "暂未购买课程", R.mipmap.icon_empty_list);
        // A null result is treated as an empty page.
        if (list == null) {
            list = new ArrayList<>();
        }
        // The placeholder appears only when nothing has been loaded yet. An empty page after
        // earlier pages falls to the else branch, which keeps the rows and sets hasMore to 0.
        if ((list == null || list.isEmpty()) && courses.isEmpty()) {
            showEmpty(true, "暂未购买课程", R.mipmap.icon_empty_list);
        } else {
            if(loadType.equals("load_all")){
                courses.clear();
            }
            // Example: a full load returning 20 items leaves page 2 and hasMore 1. A following
            // load-more returning 7 leaves page 3, hasMore 0 and the footer reading 没有更多了.
            page = page+1;
            hasMore = 0;
            if(list.size() == pageSize){
                hasMore = 1;
            }
            courses.addAll(list);
            updateFooter(hasMore, courses);
            adapter.setCourses(courses);
            loadingMore = false;
        }
    }
    public final void initFooter(){
        // Inflated without a parent, so layout params are set by hand to span the width.
        emptyView = LayoutInflater.from(activity).inflate(
                R.layout.item_footer,null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = emptyView.findViewById(R.id.progressBar);
        footerText     = emptyView.findViewById(R.id.txtFooter);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }
    public final void initRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        adapter = new CourseListAdapter(activity,emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(itemListener);
    }
    public CourseListAdapter.ItemClickListener itemListener =
            new CourseListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // Taps are ignored on a double click or when there is no network. Otherwise
                    // the item at pos supplies the title, course id and detail cover for the
                    // lesson screen.
                    if(!AppUtils.isNotDoubleClick()){
                        return;
                    }
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(activity, R.string.error_net_toast);
                        return;
                    }
                    LessonDetailActivity.launch(activity, courses.get(pos).title,courses.get(pos).courseId, courses.get(pos).coverDetailCourse);
                }
            };
    //加载更多
    public final void loadMore() {
        // Set before loadData so further scroll events cannot start a second load while this one
        // waits.
        loadingMore = true;
        loadData("load_more");
    }
    public final void initEmptyViews(View view){
        emptyLayout = view.findViewById(R.id.layout_empty);
        emptyImage = view.findViewById(R.id.img_empty);
        emptyText = view.findViewById(R.id.txt_empty);
    }
    //显示或隐藏空状态
    public final void showEmpty(boolean show,String text,int placeholderId){
        if (show){
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(text);
            emptyImage.setImageResource(placeholderId);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }
    public final void updateFooter(int status,ArrayList items){
        // The text is shown only when more than 8 items are listed. The progress bar's final state
        // is set by status alone, because the next block overrides it.
        if(items.size() > 8){
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        }else{
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
        if(status == 1){
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
        }else{
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多了");
        }
    }

    @Override
    public void showToast(String msg) {}

    @Override
    public void hideLoading() {
        // A failed load (-101) ends here: the spinner stops and paging may go on.
        refreshLayout.setRefreshing(false);
        loadingMore = false;
    }

    @Override
    public AppointmentPresenter createPresenter() { return new AppointmentPresenter(this); }

    /**
     * Only course results are used here; the other view callbacks are empty.
     */
    @Override
    public void showMyAppointmentList(ArrayList<MyApointmentInfo> list) {}

    @Override
    public void showTokenResult(ApointmentTokenInfo info) {}

    @Override
    public void showAppointmentEmptyState() {}

    @Override
    public void showMyCourseLives(ArrayList<MyCourseLiveInfo> list) {}
}
