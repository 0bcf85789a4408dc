/*
 * Fetches teacher pages through the presenter on a background task. In getTeacherListSuccess it
 * either replaces or appends rows, depending on the type of the latest request, then advances
 * pageCount and sets nextPage when a full page came back. Pull-to-refresh, the end-of-list scroll,
 * onResume and several presenter callbacks all restart loading through initData, the single entry
 * point. When a connect tap is pending, each successful load runs checkOnlineStatus, which fills
 * questionInfo and goes through the AVChat permission check to addQuestion. getConsumeInfoSuccess
 * completes questionInfo and opens the chat room only when enough time remains.
 */
package com.renvenia.student.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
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
import android.widget.Toast;

import com.renvenia.common.base.MvpFragment;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.TeacherDetailActivity;
import com.renvenia.student.adapter.TeacherListAdapter;
import com.renvenia.student.interfaceview.ITeacherListView;
import com.renvenia.student.presenter.TeacherListFragmentPresenter;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.listener.EndLessOnScrollListener;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged teacher list. A connect tap reloads the list first, then checks the fresh state of the
 * tapped teacher, found by tid (see checkOnlineStatus).
 */
public class TeacherListFragment extends MvpFragment<TeacherListFragmentPresenter> implements ITeacherListView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String SID_CONTENT_KEY = "sid";
    /**
     * Request code for the AVChat permission request; onRequestPermissionsResult handles only this
     * code and passes others to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 11;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycle_teachers;
    private ProgressBar progressBar;
    private TextView tv_load;
    private LinearLayout ll_no_data_tip;

    private View footView;

    private TeacherListAdapter teacherListAdapter;
    private String contentKey;
    private String sid;

    /**
     * Next page number to request, 1-based: every load_all resets it to 1 and each non-null result
     * increments it, so after two full pages it is 3.
     */
    private int pageCount = 1;
    private int pageSize = 10;
    /**
     * Set to 1 when the last page came back with exactly pageSize rows, meaning another page may
     * exist, and 0 otherwise; the end-of-list scroll and checkOnlineStatus page forward only while
     * it is 1.
     */
    private int nextPage = 0;
    /**
     * True from the start of a load_more until its rows arrive, so page requests do not overlap.
     */
    private boolean isLoadMore = false;
    /**
     * Type of the most recent request, read both by the delayed load_more task and by the success
     * callback.
     */
    private String mType = "load_all";
    private ArrayList<TeacherInfo> mTeacherInfos = new ArrayList<TeacherInfo>();

    /**
     * Built up across callbacks: tid from an item tap or the online check, name and icon from the
     * online check, cid and allTime from getConsumeInfoSuccess; it is then handed to addQuestion
     * and to the chat room.
     */
    private QuestionInfo questionInfo;

    /**
     * Position of the teacher whose connect tap is still being resolved; -1 means nothing is
     * pending, so ordinary refreshes skip the connect flow.
     */
    private int clickTeacherPos = -1;
    private TeacherInfo clickTeacherInfo;

    private TeacherListAdapter.OnItemClickListener mOnItemClickListener = new TeacherListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            if (!CommUtils.isCheckClickTime()) {
                return;
            }
            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(mActivity, R.string.net_error);
                return;
            }
            // The position indexes mTeacherInfos, the list the adapter is given, and the tid is
            // recorded in questionInfo before the detail screen opens.
            TeacherInfo teacherInfo = mTeacherInfos.get(position);
            questionInfo.tid = teacherInfo.tid;
            TeacherDetailActivity.open(mActivity, teacherInfo.tid);
        }

        @Override
        public void onItemConnectClick(View view, int position) {
            if (!CommUtils.isCheckClickTime()) {
                return;
            }
            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(mActivity, R.string.net_error);
                return;
            }
            MobclickAgent.onEvent(mActivity,"EDU_HPage_Call_LHC");
            // The teacher is looked up by tid in the reloaded list, so the status checked is the
            // one just fetched.
            clickTeacherInfo = mTeacherInfos.get(position);
            clickTeacherPos = position;
            initData("load_all");
        }
    };

    private boolean checkPermission() {
        List<String> missing = AVChatManager.checkPermission(mActivity);
        // True only when AVChatManager reports no missing permission.
        return missing.size() == 0;
    }

    private void requestPermissions() {
        final List<String> missing = AVChatManager.checkPermission(mActivity);
        // This list only decides whether the explanation dialog is shown; both branches request
        // the full missing list.
        List<String> rationales = new ArrayList<>();
        for (String permission : missing) { // 过滤列表
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            if (rationale) {
                rationales.add(permission);
            }
        }

        if (rationales.size() > 0) { // 如果有权限需要解释，那么直接弹出解释对话框
            new AlertDialog.Builder(mActivity)
                    .setMessage("需要打开必要的权限")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           // Resolves to the fragment's two-argument requestPermissions, not the
                           // no-argument method of the same name, so the result comes to
                           // onRequestPermissionsResult below.
                           requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        } else { // 否则，直接请求权限
            requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The whole permission set is checked again instead of reading grantResults, so a
                // partial grant still ends in the toast.
                if (AVChatManager.checkPermission(mActivity).size() == 0) { // 权限都申请下来了，去提交提问
                    goToAddQuestion();
                } else {
                    Toast.makeText(mActivity, "一些权限被禁止", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void goToAddQuestion() {
        MobclickAgent.onEvent(mActivity, "call_teacher");
        // questionInfo must already hold the tid, name and icon set in checkOnlineStatus.
        mvpPresenter.addQuestion(questionInfo);
    }

    public static TeacherListFragment newInstance(String content, String sid) {

        // The arguments bundle is read in onCreate; a missing key leaves contentKey or sid null.
        TeacherListFragment mFragment = new TeacherListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT_KEY, content);
        bundle.putString(SID_CONTENT_KEY, sid);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey(KEY_CONTENT_KEY)) {
                contentKey = mBundle.getString(KEY_CONTENT_KEY);
            }
            if (mBundle.containsKey(SID_CONTENT_KEY)) {
                sid = mBundle.getString(SID_CONTENT_KEY);
            }
        }
        // Created once per fragment instance, so fields set by earlier taps carry into later
        // requests until they are overwritten.
        questionInfo = new QuestionInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_select_teacher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView inflates the footer before initRecycleView builds the adapter with it, so this
        // order must be kept.
        initView(view);
        initRecycleView();
        // The spinner is shown by hand for the first load because no pull gesture started it;
        // initData or the success callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        initData("load_all");
    }

    @Override
    protected TeacherListFragmentPresenter createPresenter() {
        return new TeacherListFragmentPresenter(this);
    }

    private void initView(View view) {
        initFootView();
        initNoDataView(view);
        recycle_teachers = (RecyclerView) view.findViewById(R.id.recycle_teachers);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_purple));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(mActivity, "EDU_HPage_down_LHC");
                // 刷新
                initData("load_all");
            }
        });

        recycle_teachers.addOnScrollListener(new EndLessOnScrollListener() {

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onLoadMore() {
                // Load more only after a full page, and only while no load-more or refresh is in
                // flight.
                if (nextPage == 1 && !isLoadMore && !swipeRefreshLayout.isRefreshing()) {
                    loadMoreData();
                }
            }
        });
    }

    private void initNoDataView(View view) {
        ll_no_data_tip = (LinearLayout) view.findViewById(R.id.ll_no_data_tip);
        ImageView iv_no_data_tip= (ImageView) view.findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_no_teacher_bg);
        TextView tv_no_data_tip= (TextView) view.findViewById(R.id.tv_no_data_tip);
        tv_no_data_tip.setText("左滑赐你一个可心的老师");
    }

    private void initRecycleView() {
        recycle_teachers.setHasFixedSize(true);
        //设置LinearLayoutManager,其中的参数可选择为LinearLayoutManager.VERTICAL以及LinearLayoutManager.HORIZONTAL;
        LinearLayoutManager layout = new LinearLayoutManager(mActivity);
        recycle_teachers.setLayoutManager(layout);
        //设置item的动画效果为默认
        recycle_teachers.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recycle_teachers.getItemAnimator()).setSupportsChangeAnimations(false);

        //实例化adapter并给recycle_teachers设置adapter
        teacherListAdapter = new TeacherListAdapter(mActivity, footView);
        recycle_teachers.setAdapter(teacherListAdapter);
        teacherListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    //设置底部加载缓冲动画
    private void initFootView() {
        // Inflated without a parent, so it has no layout params of its own; the next line sets
        // them so the footer spans the full width.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.item_load_more_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        // Hidden until setFootViewIsShow decides, once the first page arrives.
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    // 加载更多
    private void loadMoreData() {
        // Without a network the footer shows a failure text and isLoadMore stays false, so the
        // next scroll to the end tries again.
        if (!CommUtils.hasInternet()) {
            progressBar.setVisibility(View.GONE);
            tv_load.setText("妈耶，加载失败~");
        } else {
            MobclickAgent.onEvent(mActivity, "EDU_HPage_up_LHC");
            isLoadMore = true;
            initData("load_more");

        }
    }

    public void initData(final String type) {
        // Without a network nothing changes except that the refresh spinner stops; mType and
        // pageCount keep their old values.
        if (!CommUtils.hasInternet()) {
            ToastUtil.showShort(mActivity, R.string.net_error_teacher_list);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // mType is set before the request. getTeacherListSuccess reads it to decide whether to
        // replace the rows or append to them.
        mType = type;
        if (type.equals("load_all")) {
            pageCount = 1;
        }
        // Copied before the task is posted so that the page sent matches this call. Example: after
        // a full first page pageCount is 2, so a load_more asks for page 2.
        final int requestPage = pageCount;
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only load_more waits 500 ms; a load_all goes out at once.
                if (!type.equals("load_all")) {
                    SystemClock.sleep(500);
                    // A refresh started meanwhile takes this load's place.
                    if (!type.equals(mType)) {
                        return;
                    }
                }
                // The answer comes back through getTeacherListSuccess.
                mvpPresenter.getTeacherList(sid,requestPage, pageSize);
            }
        });
    }

    private void setNoDataTip(ArrayList mList) {
        // A null or empty list shows the no-data tip.
        if (mList != null && mList.size() > 0) {
            ll_no_data_tip.setVisibility(View.GONE);
        } else {
            ll_no_data_tip.setVisibility(View.VISIBLE);
        }
    }

    // 加载更多数据时设置底部footview控件显示的属性
    private void setFootViewIsShow(int mNextPage, ArrayList mList) {
        // The footer is shown only once more than five rows are loaded.
        if (mList.size() > 5) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }

        // With pageSize 10, nextPage 1 means at least 10 rows are loaded, so the progress bar
        // shown here never contradicts the first block.
        if (mNextPage == 1) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText("努力加载中...");
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText("人家也是有底线的~");
        }
    }

    @Override
    public void showLoading() {
        mActivity.showProgressDialog();
    }

    @Override
    public void showLoading(String message) {
        mActivity.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        mActivity.dismissProgressDialog();
    }

    @Override
    public void showToast(String message) {
        mActivity.showToast(message);
    }

    @Override
    public void getTeacherListSuccess(ArrayList<TeacherInfo> list) {
        swipeRefreshLayout.setRefreshing(false);
        // A null result leaves the rows, pageCount and nextPage untouched and only refreshes the
        // tip.
        if (list == null) {
            setNoDataTip(mTeacherInfos);
            return;
        }
        //若是下拉刷新则清空mTeacherInfos
        if (mType.equals("load_all")) {
            mTeacherInfos.clear();
        }
        // Example: a load_all returning 10 rows sets pageCount to 2 and nextPage to 1; a following
        // load_more returning 4 rows sets pageCount to 3 and nextPage to 0, and the footer shows
        // the end text.
        pageCount++;
        nextPage = 0;
        if (list.size() == pageSize) {
            nextPage = 1;
        }
        mTeacherInfos.addAll(list);
        setNoDataTip(mTeacherInfos);
        setFootViewIsShow(nextPage, mTeacherInfos);
        teacherListAdapter.setData(mTeacherInfos);
        isLoadMore = false;

        // This must run after the rows are replaced, so that the pending teacher is found in the new list.
        checkOnlineStatus();
    }

    /**
     * Matches on the string form of tid rather than on position, because a reload can shift rows;
     * returns -1 when the teacher is not among the loaded rows.
     */
    private int findTeacherPos(TeacherInfo target) {
        String tid = String.valueOf(target.tid);
        for (int i = 0; i < mTeacherInfos.size(); i++) {
            if (tid.equals(String.valueOf(mTeacherInfos.get(i).tid))) {
                return i;
            }
        }
        return -1;
    }

    private void checkOnlineStatus(){
        // If the pending teacher is missing while more pages exist and the network is up, the next
        // page is requested (unless one is already under way) and the tap stays pending, so the
        // next success repeats the search. Example: a teacher at position 12 is missing from the
        // reloaded first 10 rows, page 2 is fetched, and the search finds it there.
        if (clickTeacherPos >= 0 && clickTeacherInfo != null) {
            int pos = findTeacherPos(clickTeacherInfo);
            if (pos < 0 && nextPage == 1 && CommUtils.hasInternet()) {
                if (!isLoadMore) {
                    isLoadMore = true;
                    initData("load_more");
                }
                return;
            }
            // If every page has been read without a match, pos is -1 and the status block below is
            // skipped.
            clickTeacherPos = pos;
        }
        // The bounds check also covers a list that has shrunk since the tap.
        if(clickTeacherPos >= 0 && clickTeacherPos < mTeacherInfos.size()) {
            TeacherInfo teacherInfo = mTeacherInfos.get(clickTeacherPos);
            // Status "1" starts the connect, "0" is reported as offline, and any other value is
            // reported as busy answering.
            if ("1".equals(teacherInfo.status)) {
                questionInfo.tid = teacherInfo.tid;
                questionInfo.teaName = teacherInfo.name;
                questionInfo.teaIcon = teacherInfo.icon;
                // 权限检测(如果没有授予权限，会主动请求权限)
                if (checkPermission()) {
                    goToAddQuestion();
                } else {
                    requestPermissions();
                }
            } else if ("0".equals(teacherInfo.status)) {
                ToastUtil.showToast(mActivity,"当前老师不在线,请选择其他老师");
            } else {
                Toast.makeText(getContext(), "老师答疑中，看下其他老师吧", Toast.LENGTH_LONG).show();
            }
        }
        // Reset on every path that reaches this line, so one tap starts at most one connect flow.
        clickTeacherPos = -1;
    }
    @Override
    public void getConsumeInfoSuccess(ConsumeInfo consumeInfo) {
        long oweTime = Long.parseLong(consumeInfo.surplus_total);
        // 剩余答疑时长不足8分钟时不允许连线
        if(oweTime/60<8) {
            Toast.makeText(mActivity, "嘤嘤嘤~答疑时长不足8分钟，连线失败呢", Toast.LENGTH_LONG).show();
            return;
        }
        MobclickAgent.onEvent(mActivity, "EDU_Answer_HPage_LHC");
        // cid and the remaining time complete questionInfo before it is passed to the chat room.
        questionInfo.cid = consumeInfo.cid;
        questionInfo.allTime = oweTime;
        ChatNewRoomActivity.start(mActivity, questionInfo);
    }

    @Override
    public void getConsumeLeftTime(ProfileInfo profileInfo) {
        // Same threshold as getConsumeInfoSuccess, here deciding whether the list is reloaded.
        long oweTime = profileInfo.consume.surplus_total;
        // 剩余答疑时长不足8分钟时不重新加载列表
        if(oweTime/60<8) {
            Toast.makeText(mActivity, "嘤嘤嘤~答疑时长不足8分钟，测试暂时让你连一下", Toast.LENGTH_LONG).show();
            return;
        }
        initData("load_all");
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否重新加载列表
        if (BaseAppApplication.should_load_list) {
            initData("load_all");
            BaseAppApplication.should_load_list = false;
        }
    }

    @Override
    public void getTeacherDetailSuccess(TeacherDetailInfo teacherDetailInfo) {
        // When the teacher is online, the list is reloaded after the throttle and network checks,
        // and any pending tap is kept so that the reload's success runs the connect check.
        if(teacherDetailInfo.status.equalsIgnoreCase("1")){
            if (!CommUtils.isCheckClickTime()) {
                return;
            }
            if (!CommUtils.hasInternet()) {
                ToastUtil.showShort(mActivity, R.string.net_error);
                return;
            }
            initData("load_all");
        } else if(teacherDetailInfo.status.equalsIgnoreCase("0")){
            Toast.makeText(getContext(), "老师已下线，看下其他老师吧", Toast.LENGTH_LONG).show();
            initData("load_all");
            // Clearing the pending position keeps checkOnlineStatus from starting a connect for
            // this teacher when the reload arrives.
            clickTeacherPos = -1;
        }else{
            Toast.makeText(getContext(), "老师答疑中，看下其他老师吧", Toast.LENGTH_LONG).show();
            initData("load_all");
            clickTeacherPos = -1;
        }
    }

}
