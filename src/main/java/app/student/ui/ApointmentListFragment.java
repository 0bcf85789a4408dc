/*
 * Shows the user's appointments as a paged list with pull-to-refresh and paging that starts when
 * the list is scrolled to its end. loadApointments records the load type and page, and asks
 * AppointmentPresenter for that page on a background thread. The result comes back through
 * showMyAppointmentList, or the load ends through hideLoading; both paths call finishLoad, which
 * clears isLoading and starts any full reload that was queued meanwhile. Item taps go through
 * itemListener. A title tap checks microphone permission and then requests a room token, which
 * showTokenResult uses to open the room for the last tapped appointment.
 */
package app.student.ui;

import android.Manifest;
import android.os.Build;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.MyCourseLiveInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.R;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.activity.ReplayPageActivity;
import com.renvenia.unit.netease.activity.ApointmentRoomActivity;
import com.renvenia.unit.netease.activity.ChatEndActivity;
import com.lxj.xpermission.XPermission;

import app.base.BaseMvpFragment;
import app.chat.scroll.EndlessScrollListener;
import app.contract.CourseLiveView;
import app.presenter.AppointmentPresenter;
import app.ui.adapter.AppointmentListAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ApointmentListFragment extends BaseMvpFragment<AppointmentPresenter> implements CourseLiveView {
    public RecyclerView recyclerView;

    public TextView footerText;

    public View footerView;

    public ProgressBar footerProgress;
    /**
     * The next page to request. A full reload resets it to 1, and each non-empty page shown raises
     * it by one.
     */
    public int currentPage = 1;
    /**
     * The number of items asked for per request; a returned page of exactly this size is taken to
     * mean more pages exist.
     */
    public int pageSize = 20;
    /**
     * 1 when the last page was full, so scrolling to the end may fetch another page; 0 otherwise.
     */
    public int hasMore = 0;

    public AppointmentListAdapter adapter;

    /**
     * Set when any load starts and cleared when its result or error arrives. While it is set,
     * further scroll events do not start a second load-more request.
     */
    public boolean isLoading = false;
    /**
     * Set when a full reload is asked for while another load is in flight. The reload starts
     * once that load ends.
     */
    private boolean refreshPending = false;
    /**
     * Either "load_all" or "load_more". It is written when a load starts and read when the result
     * arrives, to decide whether to replace or extend the list.
     */
    public String loadType = "load_all";

    /**
     * The list the adapter shows. Positions passed to itemListener index into it. onDestroy clears
     * it and sets it to null, so nothing may read it after that.
     */
    public ArrayList<MyApointmentInfo> apointmentList = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    /**
     * Kept in a field because the permission callbacks and showTokenResult read it later. Each title tap
     * overwrites it, so the token always goes with the most recent tap.
     */
    public MyApointmentInfo selectedApointment;
    /**
     * Each handler first drops rapid repeat taps through AppUtils.isNotDoubleClick. The position
     * it receives is looked up in apointmentList.
     */
    public AppointmentListAdapter.AppointmentActionListener itemListener = new AppointmentListAdapter.AppointmentActionListener() {


        @Override

        public void onTitleClick(View v, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                // 快速连击
                return;
            }
            // Without a network the tap shows a toast and stops before any request is made.
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }
            selectedApointment = apointmentList.get(position);

            //判断Android版本号  6.0以下版本
            if (Build.VERSION.SDK_INT < 23){
                // Below API 23 there is no runtime permission prompt, so the microphone is checked
                // with AppUtils.isMicrophoneAvailable instead of being requested.
                boolean useable = AppUtils.isMicrophoneAvailable(activity);
                LogUtils.error("当前权限："+useable );
                if (useable) {
                    // The token result arrives later in showTokenResult.
                    presenter.requestToken(selectedApointment.id);
                }else{
                    Toast.makeText(activity, "与老师语音交流需要打开录音权限哦~", Toast.LENGTH_SHORT).show();
                }
            }else{

                //权限请求
                XPermission permission = XPermission.create(activity, Manifest.permission_group.MICROPHONE);
                // On API 23 and above, XPermission asks for the microphone group, and the token is
                // requested only from onGranted.
                permission.callback(new XPermission.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        presenter.requestToken(selectedApointment.id);
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~", Toast.LENGTH_SHORT).show();
                    }
                });

                permission.request();

            }



        }

        @Override
        public void onAvatarClick(View v, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                // 快速连击
                return;
            }
            // The avatar tap skips the network check and hands the appointment id to the
            // presenter's confirmation dialog.
            MyApointmentInfo selectapointment = apointmentList.get(position);
            presenter.showConfirmDialog(activity,selectapointment.id);

        }

        @Override
        public void onReplayClick(View v,int position) {
            if (!AppUtils.isNotDoubleClick()) {
                // 快速连击
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }
            MyApointmentInfo selectreplayapointment = apointmentList.get(position);
            // The replay opens only when both uuid and roomtoken are non-empty; otherwise the tap
            // does nothing. audioUrl is passed on without a check.
            if (!TextUtils.isEmpty(selectreplayapointment.uuid) && !TextUtils.isEmpty(selectreplayapointment.roomtoken)){
                ReplayPageActivity.start(activity,selectreplayapointment.uuid,selectreplayapointment.roomtoken,selectreplayapointment.audioUrl);
            }
        }

        @Override
        public void onCommentClick(View v,int position) {
            if (!AppUtils.isNotDoubleClick()) {
                // 快速连击
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }
            MyApointmentInfo selectedapointment = apointmentList.get(position);
            // A status of "-1" opens the presenter's cancel dialog for this id. Any other status
            // opens the comment screen for the appointment's special.
            if (selectedapointment.status.equals("-1")){
                //取消
                presenter.showCancelDialog(activity,selectedapointment.id);

            }else{
                //去评论
                ChatEndActivity.start(activity,  selectedapointment.special.id, 0, "", "special");
            }
        }
    };
    /**
     * The empty-state widgets, bound in bindViews.
     */
    public LinearLayout emptyView;
    public ImageView emptyImage;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Only inflates the layout; the views are looked up later in onViewCreated.
     */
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
        if (apointmentList != null) {
            apointmentList.clear();
            apointmentList = null;
        }
    }

    /**
     * Handles only request code 24. A first grant result of 0 (PERMISSION_GRANTED) requests the
     * token, provided a title was tapped. Any other result shows the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
        if(requestCode ==24){
            if(grantResults.length > 0 && grantResults[0] == 0){
                //权限已授予
                if (selectedApointment != null){
                    presenter.requestToken(selectedApointment.id);
                }
            }else{
                Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each application-wide flag is cleared after it is handled, so it triggers one reload. If
     * both flags are set, the second loadApointments call finds the first still loading and sets
     * refreshPending, so a second full reload follows the first result.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (BaseAppApplication.should_load_apointment_list){
            loadApointments("load_all");
            BaseAppApplication.should_load_apointment_list = false;
        }
        if (BaseAppApplication.should_load_comment_message_info){
            BaseAppApplication.should_load_comment_message_info = false;
            loadApointments("load_all");
            DialogSendFreeMinuteActivity.startWithType(activity,"comment");
        }

    }

    /**
     * Views must be bound before the adapter is built. The refresh spinner is shown for the first
     * full load.
     */
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
        //刷新控件初始设置
        refreshLayout.setRefreshing(true);
        loadApointments("load_all");
    }


    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static ApointmentListFragment newInstance() {
        ApointmentListFragment fragment = new ApointmentListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化控件相关
     * @param view
     */
    public final void initViews(View view) {
        // The footer is created first because initAdapter hands footerView to the adapter.
        initFooterView();
        bindViews(view);
        // 初始化常规控件
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        //初始化刷新控件
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        //下拉刷新颜色设置
        refreshLayout.setColorSchemeColors(getResources().getColor(2131034187));
        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(() -> loadApointments("load_all"));
        // 设置滚动监听
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            // The next page is fetched only when the last page was full and no load is running.
            // Without the isLoading check, repeated scroll events at the end would request the
            // same page more than once.
            @Override
            public void onLoadMore() {
                // 还有更多数据且未在加载时,加载更多
                if (hasMore == 1) {
                    if (!isLoading) {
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
     * The request runs off the main thread. "load_all" starts again from page 1. Any other type
     * keeps currentPage and waits 500 ms before the request. A "load_all" asked for while another
     * load is in flight starts when that load ends.
     */
    public void  loadApointments(final String type){
        // A full reload is not run alongside another load, because loadType is read when a result
        // arrives and two loads would share it. A "load_more" is not blocked here, so callers
        // check isLoading first.
        if (isLoading && type.equals("load_all")) {
            refreshPending = true;
            return;
        }
        isLoading = true;
        loadType = type;
        if (type.equals("load_all")) {
            currentPage = 1;
        }
        // The page is copied into a final local, so the background task requests the page current
        // at call time even if currentPage changes before it runs.
        final int page = currentPage;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    // The delay runs on the background thread, so the UI keeps responding.
                    SystemClock.sleep(500);
                }
                // The presenter answers through showMyAppointmentList or hideLoading.
                presenter.loadSchedule(page, pageSize);
            }
        });
    }

    @Override
    public void showMyAppointmentList(ArrayList<MyApointmentInfo> myapointmentList) {
        refreshLayout.setRefreshing(false);

        // The empty view is hidden first and shown again below only when needed.
        showEmptyState(false, "暂未购买课程", 2131492911);
        // The empty view is shown when a full reload returns nothing, or when the new page and
        // the list already on screen are both empty.
        boolean hasPage = myapointmentList != null && !myapointmentList.isEmpty();
        // Trace with pageSize 20. A "load_all" that returns 20 items clears the list, moves
        // currentPage from 1 to 2 and sets hasMore to 1. A "load_more" that returns 5 items
        // appends them, moves currentPage to 3 and sets hasMore to 0. An empty "load_more" over 25
        // shown items keeps them and leaves currentPage as it is.
        if (hasPage || !loadType.equals("load_all") && !apointmentList.isEmpty()) {

            if (loadType.equals("load_all")) {
                //下拉刷新 listt 清空
                apointmentList.clear();
            }

            // hasMore is reset first and set again only for a full page, so an empty or short page
            // stops paging.
            hasMore = 0;
            if (hasPage) {
                currentPage++;
                if (myapointmentList.size() == pageSize) {
                    hasMore = 1;
                }
                apointmentList.addAll(myapointmentList);
            }
            updateFooter(hasMore, apointmentList);
            // The adapter is given the same list instance that later pages extend.
            adapter.setAppointments(apointmentList);
            //防止更多重新加载
            isLoading = false;
        }else {
            // This branch is reached only when the new page is empty; the list is emptied so the
            // adapter and the empty view agree.
            hasMore = 0;
            apointmentList.clear();
            adapter.setAppointments(apointmentList);
            showEmptyState(true, "暂未购买课程", 2131492911);
        }
        // finishLoad runs in both branches, so isLoading is cleared and any queued reload starts.
        finishLoad();

    }

    /**
     * 初始化底部
     */
    public final void initFooterView() {
        // The footer is inflated without a parent, so its layout params are set by hand. Both of
        // its widgets start hidden until updateFooter runs.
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
        // The items do not change the RecyclerView's own size. The adapter receives footerView at
        // construction.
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
        adapter = new AppointmentListAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);
        // 点击监听
        adapter.setClickListener(itemListener);
    }

    /**
     * Shows a success toast and reloads from page 1. If a load is running, the reload is queued
     * through refreshPending.
     */
    @Override
    public void showAppointmentEmptyState() {
        ToastUtils.showNonEmptyToast(activity,"操作成功");
        loadApointments("load_all");
    }


    /**
     * 加载更多
     */
    public final void loadMore() {
        // isLoading is set here and again in loadApointments, so it is already true before the
        // request is queued.
        isLoading = true;
        // 加载数据
        loadApointments("load_more");
    }

    @Override
    public AppointmentPresenter createPresenter() {
        return new AppointmentPresenter(this);
    }

    /**
     * These CourseLiveView callbacks are not used by this list and do nothing.
     */
    @Override
    public void showNewCourses(ArrayList<CourseNewInfo> newInfoList) {

    }

    @Override
    public void showMyCourseLives(ArrayList<MyCourseLiveInfo> courseLiveresult) {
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
        // When shown, the empty view gets the given text and image; hiding it leaves both
        // unchanged.
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(text);
            emptyImage.setImageResource(resId);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新底部动画/文本
     *
     * @param loadingStatus 加载状态 （1 表示还有更多数据可加载）
     * @param msgList 当前列表数据
     */
    public final void updateFooter(int loadingStatus, ArrayList msgList) {
        // The footer is shown only for more than 8 items: 5 items hide it and 25 show it.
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
            // The spinner is made visible whatever the list size. With 5 items and hasMore 1, the
            // spinner shows while the text stays hidden.
            footerText.setText("加载中...");
        } else {
            // 隐藏显示
            footerProgress.setVisibility(View.GONE);
            footerText.setText("没有更多了");
        }
    }

    @Override
    public void showTokenResult(ApointmentTokenInfo result){
        // Does nothing if no title has been tapped yet.
        if (selectedApointment != null){
            ApointmentRoomActivity.start(activity,selectedApointment,result);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Does nothing; isLoading is cleared only in showMyAppointmentList and hideLoading.
     */
    @Override
    public void onError(String message) {
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stopping the spinner and calling finishLoad here keeps a load that ends without a result
        // from leaving isLoading set.
        refreshLayout.setRefreshing(false);
        finishLoad();
    }

    /**
     * refreshPending is a boolean, so any number of reloads queued during one load run as a single
     * reload. The spinner is shown again for that reload.
     */
    private void finishLoad() {
        isLoading = false;
        if (refreshPending) {
            refreshPending = false;
            refreshLayout.setRefreshing(true);
            loadApointments("load_all");
        }
    }

}
