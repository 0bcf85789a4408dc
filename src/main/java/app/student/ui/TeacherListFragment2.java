/*
 * Lists teachers that match a filter of student, subject, date, interval, period and type in pages
 * of 10, with pull-to-refresh and load-more, and leads from a row to teacher detail or to booking.
 * Filter values come in as newInstance arguments read in onCreate, and later through updateFilter.
 * loadTeachers checks the network, records load type and page, and asks the presenter from a
 * background task; showTeacherList and showTeacherListError then update the list, footer and empty
 * state. The fields page, hasMore, loadingMore and loadType tie the scroll listener, the loader
 * and these methods together. For type "time", booking goes through the parent activity given by
 * setParentActivity, which must be set before such a tap.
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

import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.model.entity.TeacherListInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.ApointmentByTimeActivity;
import com.renvenia.student.activity.ApointmentNewActivity;
import com.renvenia.student.activity.TeacherDetailActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;

import app.base.BaseMvpFragment;
import app.api.AccountHelper;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.adapter.TeacherAdapter;
import app.contract.TeacherListView;
import app.presenter.TeacherListHandler;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

public class TeacherListFragment2 extends BaseMvpFragment<TeacherListHandler> implements TeacherListView {

    private RecyclerView            recyclerView;
    private TeacherAdapter          adapter;
    private SwipeRefreshLayout      swipeRefresh;
    /**
     * Used only when type is "time", and called there without a null check.
     */
    private ApointmentByTimeActivity parentActivity;
    private String                  date;
    private String                  interval;
    /**
     * Not read from the arguments; it stays null until updateFilter sets it.
     */
    private String                  period;
    private String                  subject;
    private String                  studentId;
    /**
     * Dereferenced on every action click, so it must be non-null by then.
     */
    private String                  type;

    // pagination
    private int                      page        = 1;
    /**
     * A response of exactly 10 rows sets hasMore to 1; page (above) is reset to 1 on a full load
     * and advanced after each non-empty response.
     */
    private int                      pageSize    = 10;
    private int                      hasMore     = 0;
    private boolean                  loadingMore = false;
    private String                   loadType    = "load_all";
    private ArrayList<TeacherInfo>   teachers    = new ArrayList<>();

    // footer views
    private View        footerView;
    private ProgressBar footerProgress;
    private TextView    footerText;

    // empty state views
    private LinearLayout emptyLayout;
    private ImageView    emptyImage;
    private TextView     emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each value is read only if its key is present; "sid" fills studentId and "sub" fills
        // subject.
        Bundle args = getArguments();
        if (args != null && args.containsKey("sid")) {
            studentId = args.getString("sid");
        }
        if (args != null && args.containsKey("date")) {
            date = args.getString("date");
        }
        if (args != null && args.containsKey("interval")) {
            interval = args.getString("interval");
        }
        if (args != null && args.containsKey("type")) {
            type = args.getString("type");
        }
        if (args != null && args.containsKey("sub")) {
            subject = args.getString("sub");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacherlist, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecyclerView();
        // With the spinner on, the scroll listener cannot start a load-more before the first
        // response.
        swipeRefresh.setRefreshing(true);
        loadTeachers("load_all");
    }

    // -------------------------------------------------------------------------
    // View init
    // -------------------------------------------------------------------------

    private void initViews(View view) {
        createFooterView();
        bindEmptyViews(view);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefresh.setOnRefreshListener(() -> {
            // When offline, a pull stops the spinner and shows the no-network empty state only if
            // no teachers are listed, then shows a toast; no request is made.
            if (!AppUtils.isNetworkAvailable()) {
                swipeRefresh.setRefreshing(false);
                if (teachers.isEmpty()) {
                    showEmptyState(true, getResources().getString(R.string.no_network_hint), R.drawable.pic_loading_nonet);
                }
                ToastUtils.showToast(activity, R.string.no_network);
                return;
            }
            loadTeachers("load_all");
        });

        recyclerView = view.findViewById(R.id.list_teachers);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                if (hasMore == 1 && !loadingMore && !swipeRefresh.isRefreshing()) {
                    loadMore();
                }
            }

            @Override public void onShow() {}
            @Override public void onHide() {}
        });
    }

    // -------------------------------------------------------------------------
    // Data loading
    // -------------------------------------------------------------------------

    public void loadTeachers(final String loadType) {
        // The network check comes before any field changes, so an offline call leaves loadType and
        // page untouched and only stops the spinner.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.net_error);
            swipeRefresh.setRefreshing(false);
            return;
        }

        TeacherListFragment2.this.loadType = loadType;
        if (loadType.equals("load_all")) {
            page = 1;
        }
        // The page is captured on the calling thread; after a first page of 10, page is 2 and a
        // load-more requests page 2.
        final int requestPage = page;

        BackgroundTasks.runInBackground(() -> {
            // A load-more waits 500 ms before requesting, while a full load requests at once.
            if (!loadType.equals("load_all")) {
                SystemClock.sleep(500L);
            }

            // The filter fields are read when the task runs, so an updateFilter before then
            // changes this request too.
            presenter.loadTeachers(studentId, subject, interval, date, period, type, requestPage, pageSize);
        });
    }

    @Override
    public void showTeacherList(TeacherListInfo infos) {
        swipeRefresh.setRefreshing(false);
        // A full load clears the list before the response is examined, so an empty full load
        // leaves an empty list and shows the empty state.
        if(loadType.equals("load_all")) {
            teachers.clear();
        }
        if (infos == null || infos.infos == null || infos.infos.isEmpty()) {
            if (teachers.isEmpty()) {
                showEmptyState(true,"暂无老师", R.drawable.pic_empty_nopic);
            } else {
                updateFooter(0, teachers);
            }
            adapter.setTeachers(teachers);
            return;
        }

        // Hiding the empty state also makes the list visible again.
        showEmptyState(false,"", R.drawable.pic_empty_nopic);
        // For example, a full load of 10 rows leaves page at 2 and hasMore at 1; 7 rows leave
        // hasMore at 0.
        page++;

        hasMore = 0;
        if (infos.infos.size() == pageSize) {
            hasMore = 1;
        }

        teachers.addAll(infos.infos);
        updateFooter(hasMore, teachers);

        adapter.setTeachers(teachers);
        loadingMore = false;
    }

    @Override
    public void hideLoading() {
        // Dismisses the activity's progress dialog; the swipe spinner is handled elsewhere.
        activity.dismissProgressDialog();
    }

    @Override
    public void showTeacherListError(String error) {
        // The error text is shown as a toast and, when no teachers are listed, in the empty state
        // as well.
        showToast(error);
        if(teachers.isEmpty()) {
            showEmptyState(true, error, R.drawable.pic_empty_nopic);
        }
        // A pending load-more is ended and its footer shows the failure text, so the next scroll
        // can try again.
        if (loadingMore) {
            loadingMore = false;
            footerProgress.setVisibility(View.GONE);
            footerText.setText("妈耶，加载失败~");
        }
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showToast(String message) {
        activity.showToast(message);
    }

    private void loadMore() {
        // Offline, the footer shows the failure text and loadingMore stays false, so a later
        // scroll may retry.
        if (AppUtils.isNetworkAvailable() == false) {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("妈耶，加载失败~");
            return;
        }
        loadingMore = true;
        loadTeachers("load_more");
    }

    // -------------------------------------------------------------------------
    // Footer
    // -------------------------------------------------------------------------

    private void createFooterView() {
        // Inflated without a parent, so layout params are set explicitly; both child views start
        // hidden.
        footerView = LayoutInflater.from(activity).inflate(R.layout.layout_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = footerView.findViewById(R.id.progressBar);
        footerText     = footerView.findViewById(R.id.loadMsg);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    private void updateFooter(int hasMore, ArrayList alist) {
        // More than 8 rows show both footer views; hasMore then sets only the bar and the text.
        // With 9 rows and hasMore 0 the bar hides and the text shows its no-more message.
        if (alist.size() > 8) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        if (hasMore == 1) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("努力加载中...");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多了");
        }
    }

    // -------------------------------------------------------------------------
    // RecyclerView setup
    // -------------------------------------------------------------------------

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new TeacherAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(itemClickListener);
    }

    private TeacherAdapter.OnTeacherClickListener itemClickListener = new TeacherAdapter.OnTeacherClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_network);
                return ;
            }
            // position indexes straight into teachers, the list last handed to the adapter.
            TeacherInfo teacher = teachers.get(position);
            TeacherDetailActivity.open(activity, teacher.tid);
        }

        @Override
        public void onActionClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_network);
                return ;
            }
            // An account without a mobile number gets the phone-binding dialog instead of a
            // booking.
            if(!AccountHelper.getInstance().hasMobile()) {
                DialogBindPhoneActivity.startDialog(activity);
                return ;
            }
            String tid = teachers.get(position).tid;
            String chatId = teachers.get(position).chatId;
            // Type "time" books through the parent activity; any other type opens the
            // new-appointment screen with the teacher's title.
            if (type.equals("time")) {
                parentActivity.requestApointment(tid, chatId);
            } else {
                ApointmentNewActivity.start(activity, tid, teachers.get(position).title);
            }
        }
    };

    public void setParentActivity(ApointmentByTimeActivity parent) {
        this.parentActivity = parent;
    }

    public void updateFilter(String date, String interval, String period, String subjectId) {
        // swipeRefresh is null until onViewCreated, so a call before then does nothing and the new
        // filter values are not stored.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
            this.date = date;
            this.interval = interval;
            this.period = period;
            this.subject = subjectId;
            loadTeachers("load_all");
        }
    }

    /**
     * Keys written here match those read in onCreate; period is not among them.
     */
    public static TeacherListFragment2 newInstance(String sid, String date, String interval, String subject, String type) {
        TeacherListFragment2 fragment = new TeacherListFragment2();

        Bundle args = new Bundle();
        args.putString("sid", sid);
        args.putString("date", date);
        args.putString("interval", interval);
        args.putString("sub", subject);
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public TeacherListHandler createPresenter() {
        return new TeacherListHandler(this);
    }

    // -------------------------------------------------------------------------
    // Empty state
    // -------------------------------------------------------------------------

    private void bindEmptyViews(View view) {
        emptyLayout = view.findViewById(R.id.layout_empty);
        emptyImage  = view.findViewById(R.id.empty_image);
        emptyText   = view.findViewById(R.id.empty_text);
    }

    /**
     * The empty state and the list swap visibility, so only one of them shows at a time.
     */
    private void showEmptyState(boolean empty, String msg, int icon) {
        if (empty) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setText(msg);
            emptyImage.setImageResource(icon);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
