/*
 * Shows the student's appointments in a paged list with pull-to-refresh and load-more, and opens a
 * voice room for a tapped appointment once microphone permission and a token are in place. Every
 * load goes through loadAppointments, which records the load type and page and then asks the
 * presenter from a background task. The view-interface methods then update the list, footer, empty
 * state and spinner: showMyAppointments, hideLoading, showAppointmentToken and
 * showAppointmentEmpty. The fields page, hasMore, loadingMore and loadType are shared by the
 * scroll listener, the loader and those methods. The views must exist, through onViewCreated,
 * before any load is started.
 */
package app.student.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.netease.activity.ApointmentRoomActivity;
import com.lxj.xpermission.XPermission;

import app.base.BaseMvpFragment;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.ui.adapter.AppointmentAdapter;
import app.contract.AppointmentView;
import app.presenter.AppointmentTokenHandler;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

public class MyAppointmentFragment2 extends BaseMvpFragment<AppointmentTokenHandler> implements AppointmentView {

    private RecyclerView       recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private AppointmentAdapter adapter;
    /**
     * Set by a row tap and read later by the permission result and the token callback, both of
     * which do nothing while it is still null.
     */
    private MyApointmentInfo   selectedAppointment;

    // swipe refresh / load more
    private int                  page              = 1;
    /**
     * page, the line above, is the next page to request: it is reset to 1 on a full load and
     * advanced after each handled response; a response of exactly pageSize rows means another page
     * may exist.
     */
    private int                  pageSize          = 20;
    /**
     * 1 lets the scroll listener request the next page; any other value stops paging.
     */
    private int                  hasMore           = 0;
    /**
     * Set before a load-more request and cleared at the end of showMyAppointments or when a load
     * fails, so the scroll listener cannot stack a second request while one is pending.
     */
    private boolean              loadingMore       = false;
    /**
     * Written in loadAppointments before the request goes off and read by showMyAppointments to
     * decide between replacing and appending.
     */
    private String               loadType          = "load_all";
    /**
     * Backing list handed to the adapter; click positions index straight into it, and it is set to
     * null in onDestroy.
     */
    private ArrayList<MyApointmentInfo> appointments = new ArrayList<>();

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myappointment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check keeps the clear from running on a list already released.
        if (appointments != null) {
            appointments.clear();
            appointments = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 24 is handled here; a grant fetches a token for the selected
        // appointment, anything else shows a denial toast.
        if (requestCode == 24) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (selectedAppointment != null) {
                    presenter.fetchToken(selectedAppointment.id);
                }
            } else {
                Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two application-wide flags each force a full reload on resume and are reset afterwards;
        // if both are set, two full loads start.
        if (BaseAppApplication.should_load_main_apointment_list) {
            loadAppointments("load_all");
            BaseAppApplication.should_load_main_apointment_list = false;
        }

        if (BaseAppApplication.should_load_apointment_list) {
            loadAppointments("load_all");
            BaseAppApplication.should_load_apointment_list = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecyclerView();
        // The spinner is on before the first response, so the scroll listener's isRefreshing check
        // blocks load-more until showMyAppointments or hideLoading turns it off.
        swipeRefresh.setRefreshing(true);
        loadAppointments("load_all");
    }

    // -------------------------------------------------------------------------
    // View init
    // -------------------------------------------------------------------------

    private void initViews(View view) {
        // The footer must exist before setupRecyclerView, which hands footerView to the adapter,
        // so initViews has to run first.
        createFooterView();
        bindEmptyViews(view);

        recyclerView = view.findViewById(R.id.list_appointments);
        swipeRefresh  = view.findViewById(R.id.swipeRefresh);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorBlueText));
        // A pull always asks for a full reload, which resets page to 1.
        swipeRefresh.setOnRefreshListener(() -> loadAppointments("load_all"));

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Scrolling to the end neither requests past the last page nor starts a request
                // while one or a refresh is in flight.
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

    public void loadAppointments(final String loadType) {
        // The request runs off the main thread. A full load resets page to 1 before requesting; a
        // load-more waits 500 ms first, and gives way to a refresh started meanwhile.
        MyAppointmentFragment2.this.loadType = loadType;
        if (loadType.equals("load_all")) {
            page = 1;
        }
        // The page is captured now, so the background task requests the page current at call time:
        // after a first page of 20 rows, page is 2 and a load-more asks for page 2.
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable() {
            public void run() {
                if (!loadType.equals("load_all")) {
                    SystemClock.sleep(500L);
                    // A refresh started meanwhile takes this load's place.
                    if (!loadType.equals(MyAppointmentFragment2.this.loadType)) {
                        return;
                    }
                }

                // requestPage is passed rather than page, so a later reset of page cannot change a
                // request already queued.
                presenter.requestAppointment(requestPage, pageSize);
            }
        });
    }

    @Override
    public void showMyAppointments(ArrayList<MyApointmentInfo> alist) {
        swipeRefresh.setRefreshing(false);
        // The empty state is hidden first and shown again only when the response is empty and the
        // current list is empty or is being replaced by a full load.
        showEmptyState(false, "暂无待上课程", R.drawable.pic_result_kong);
        // A null response is handled exactly like an empty one.
        if (alist == null) {
            alist = new ArrayList<>();
        }
        if (alist.isEmpty()) {
            // On a load-more that returns nothing while rows are shown, this branch is skipped:
            // page still advances, 0 differs from 20 so hasMore drops to 0, nothing is added and
            // the footer switches to its no-more text.
            if (appointments.isEmpty() || loadType.equals("load_all")) {
                appointments.clear();
                hasMore = 0;
                updateFooter(hasMore, appointments);
                adapter.setAppointments(appointments);
                showEmptyState(true, "暂无待上课程", R.drawable.pic_result_kong);
                return;
            }
        }

        // A full load replaces the list; page goes back to 1 so the increment below leaves it at
        // 2.
        if (loadType.equals("load_all")) {
            appointments.clear();
            page = 1;
        }

        // For example, a full load of 20 rows leaves page at 2 and hasMore at 1, while 13 rows
        // leave hasMore at 0.
        page++;

        hasMore = 0;
        if (alist.size() == pageSize) {
            hasMore = 1;
        }

        appointments.addAll(alist);
        updateFooter(hasMore, appointments);

        adapter.setAppointments(appointments);
        // On success, loadingMore is cleared only here, after the adapter already holds the new
        // rows.
        loadingMore = false;
    }

    @Override
    public void showAppointmentToken(ApointmentTokenInfo apointmentToken) {
        if (selectedAppointment != null) {
            // Opens the room for the appointment tapped last, together with the token just
            // received.
            ApointmentRoomActivity.start(activity, selectedAppointment, apointmentToken);
        }
    }

    @Override
    public void showAppointmentEmpty() {
        ToastUtils.showNonEmptyToast(activity, "取消成功");
        // A success toast is followed by a full reload, so the list reflects the change.
        loadAppointments("load_all");
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void hideLoading() {
        // A failed load (-101) ends here: the spinner stops and paging may go on.
        swipeRefresh.setRefreshing(false);
        loadingMore = false;
    }

    private void loadMore() {
        // Set before the request starts, so the scroll listener's check refuses a second load-more
        // until this one ends.
        loadingMore = true;
        loadAppointments("load_more");
    }

    // -------------------------------------------------------------------------
    // Footer
    // -------------------------------------------------------------------------

    private void createFooterView() {
        // Inflated without a parent, so its layout params are set by hand; both child views stay
        // hidden until updateFooter decides.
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
        // More than 8 rows show both footer views and fewer hide them; hasMore then overrides only
        // the progress bar. With 5 rows and hasMore 1 the bar shows while the text stays hidden;
        // with 12 rows and hasMore 0 the text shows its no-more message and the bar is hidden.
        if (alist.size() > 8) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        if (hasMore == 1) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("加载中...");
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

        adapter = new AppointmentAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(itemClickListener);
    }

    private AppointmentAdapter.OnAppointmentClickListener itemClickListener = new AppointmentAdapter.OnAppointmentClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // Repeated taps and offline taps are rejected before any state changes.
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_network);
                return ;
            }

            // Stored before any permission work, because the grant callbacks and the token
            // callback read it later.
            selectedAppointment = appointments.get(position);

            // Before API 23 there is no runtime permission prompt, so a helper only checks whether
            // the microphone can be used; from 23 on, a permission request runs and its grant
            // fetches the token.
            if (Build.VERSION.SDK_INT < 23) {
                boolean permission = AppUtils.isMicrophoneAvailable(activity);
                LogUtils.error("当前权限：" + permission);
                if (permission)
                    presenter.fetchToken(selectedAppointment.id);
                else {
                    Toast.makeText(activity, "与老师语音交流需要打开录音权限哦~",  Toast.LENGTH_SHORT).show();
                }
            } else {
                XPermission permission = XPermission.create(activity, new String[]{"android.permission-group.MICROPHONE"});
                permission.callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        presenter.fetchToken(selectedAppointment.id);
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~",  Toast.LENGTH_SHORT).show();

                    }
                });
                permission.request();
            }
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

            // The action button passes the row's id to the presenter's token dialog and leaves
            // selectedAppointment unchanged.
            MyApointmentInfo appointment = appointments.get(position);
            presenter.showTokenDialog(activity, appointment.id);
        }
    };

    public static MyAppointmentFragment2 newInstance() {
        MyAppointmentFragment2 fragment = new MyAppointmentFragment2();

        // args
        Bundle args = new Bundle();
        // The arguments bundle is empty; the fragment needs no inputs.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public AppointmentTokenHandler createPresenter() {
        // The presenter is given this fragment as its view.
        return new AppointmentTokenHandler(this);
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
     * The emptyText parameter hides the field of the same name, hence this.emptyText below.
     */
    private void showEmptyState(boolean empty, String emptyText, int imageResId) {
        if (empty) {
            emptyLayout.setVisibility(View.VISIBLE);
            this.emptyText.setText(emptyText);
            emptyImage.setImageResource(imageResId);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }
}
