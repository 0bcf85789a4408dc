/*
 * Shows a paged, pull-to-refresh list of teachers and starts a voice question with a teacher the
 * student taps. A tap in the adapter listener marks the teacher and asks the realtime messaging
 * client whether student and teacher are online. If both are, the list is reloaded, and the reply
 * is searched for the marked teacher; if that teacher's status is "1", the microphone permission
 * is checked and the presenter is asked to add the question. The presenter's answer either opens
 * the chat room or shows a no-time dialog. selectedTid and callEnabled are shared across these
 * steps and are reset once a selection has been handled.
 */
package app.student.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.TeacherFeedbackInfo;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.model.entity.TeacherListInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.TeacherDetailActivity;
import com.renvenia.student.view.StickyNavLayout;
import com.renvenia.student.view.SwitchTextView;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.DialogNoTimeActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;
import com.renvenia.unit.view.GuideView;
import com.lxj.xpermission.XPermission;
import com.umeng.analytics.MobclickAgent;

import app.api.AccountHelper;
import app.base.BaseMvpFragment;
import app.chat.rtc2.RtmClientManager;
import app.chat.scroll.EndlessScrollListener;
import app.contract.ConsumeListView;
import app.presenter.TeacherListPresenter;
import app.ui.adapter.TeacherAdapter2;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the view for TeacherListPresenter; the presenter calls back into showTeacherChoices,
 * showConsumeList and showConsumeFailure.
 */
public class TeacherListFragment extends BaseMvpFragment<TeacherListPresenter> implements ConsumeListView,View.OnClickListener{

    private static final String ARG_WHICH  = "which";

    private static final String ARG_KEY = "key";
    private static final String ARG_SID = "sid";

    /**
     * Tab index from the arguments; only tab 0 can show the first-use guide.
     */
    public int which;
    public String sessionId;

    /**
     * Looked up once in onCreate and may be null; it is only read for the profile's time balance.
     */
    public MainFragment mainFragment;

    public RecyclerView recyclerView;
    public TeacherAdapter2 adapter;

    /**
     * Next page to request, starting at 1; reset to 1 by every full reload and advanced only when
     * a non-empty page arrives.
     */
    public int pageIndex = 1;
    public int pageSize = 10;
    /**
     * 1 when the last page came back full (pageSize items), which is the only case that lets
     * scrolling request another page.
     */
    public int hasMore = 0;
    public boolean loadingMore = false;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    public View headerView,footerView;

    /**
     * Kind of the request in flight, either "load_all" or "load_more"; showTeacherChoices reads it
     * to decide whether to clear the list first.
     */
    public String loadType = "load_all";

    public ArrayList<TeacherInfo> teachers = new ArrayList<>();
    public QuestionInfo question;
    /**
     * Teacher tapped for a call, kept until the reload that follows the online check finds it;
     * empty means nothing is pending.
     */
    public String selectedTid="";
    /**
     * Blocks further call taps while one call attempt is being checked; set back to true on resume
     * and after each selection is handled.
     */
    public boolean callEnabled = true;

    public LinearLayout emptyLayout;
    public TextView emptyText;
    public ImageView emptyImage;

    public View guideTarget;
    public GuideView guideView;

    public SwipeRefreshLayout refreshLayout;
    /**
     * Set by setUserVisible; the guide is shown only while this is true.
     */
    public boolean userVisible;

    public SwitchTextView tipsView;
    public FrameLayout feedbackLayout;
    public TextView feedbackText;
    public TeacherFeedbackInfo feedbackInfo;
    public ArrayList<String> tips;

    /**
     * Packs the tab index, key and session id into the arguments bundle, which onCreate unpacks.
     */
    public static TeacherListFragment newInstance(int which,String key, String sid) {
        TeacherListFragment fragment = new TeacherListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString( ARG_SID, sid);
        args.putInt(ARG_WHICH,which);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Climbs three levels of parent fragments and searches that fragment manager by tag, so
        // this fragment must be nested exactly that deep.
        mainFragment = (MainFragment) getParentFragment().getParentFragment().getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_KEY)) {
            args.getString(ARG_KEY);
        }
        if (args != null && args.containsKey(ARG_SID)) {
            sessionId = args.getString(ARG_SID);
        }
        if (args != null && args.containsKey(ARG_WHICH)) {
            which = args.getInt(ARG_WHICH);
        }

        // A fresh question is built per fragment; teacher fields are filled when a call is chosen
        // and the cid when the presenter answers.
        question = new QuestionInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initViews(view);
        initRecycler();
        // Views and the adapter must exist before this, because applyDegree starts the first
        // refresh and returns early when refreshLayout is still null.
        applyDegree(AccountHelper.getInstance().getCurrentUser().degree);
    }

    /**
     * Header and footer are inflated before the adapter is built in initRecycler, which takes both
     * views.
     */
    public final void initViews(View view) {
        initHeaderFooter();
        initEmptyView(view);

        tipsView = view.findViewById(R.id.tv_tips);
        feedbackLayout = view.findViewById(R.id.fl_feedback);
        feedbackText = view.findViewById(R.id.tv_feedback_title);
        feedbackLayout.setOnClickListener(this);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.daynight_white));
        // Without a network the spinner is stopped at once; the no-network empty state replaces
        // the list only when nothing is loaded yet, so an existing list stays on screen.
        refreshLayout.setOnRefreshListener(() -> {
            if (!AppUtils.isNetworkAvailable()) {
                refreshLayout.setRefreshing(false);
                if(teachers.isEmpty()) {
                    showEmptyState(true, getResources().getString(R.string.tea_no_net), R.drawable.no_net);
                }
                ToastUtils.showToast(activity, R.string.no_network);
                return;
            }
            loadTeachers("load_all");
        });

        recyclerView = view.findViewById(R.id.list);
        // Calls onLoadMore when the list nears its end.
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
            @Override
            public void onLoadMore() {
                // Paging goes ahead only after a full page (hasMore 1) and never while a request
                // or a refresh is in flight. loadingMore is cleared once a non-empty page or a
                // failure arrives.
                if (hasMore == 1 && !loadingMore && !refreshLayout.isRefreshing()) {
                    loadMore();
                }
            }
        });
        // Publishes to the shared static StickyNavLayout.listAtTop whether the first row is
        // visible, so the outer sticky layout knows when it may take over the scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager =(LinearLayoutManager) recyclerView.getLayoutManager();
                int position =manager.findFirstVisibleItemPosition();
                if (position==0){

                    StickyNavLayout.listAtTop= true;
                }else{
                    StickyNavLayout.listAtTop=false;
                }

            }
        });

    }

    /**
     * On a full reload the page is reset to 1; for example after two pages pageIndex is 3, and
     * "load_all" asks for page 1 again. The page number is copied before the background task runs,
     * so later changes to pageIndex do not affect this request.
     */
    public void loadTeachers(String loadType) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.please_check_net);
            refreshLayout.setRefreshing(false);
            return;
        }
        // Stored before the request, so the response is handled by the type of the latest call.
        this.loadType = loadType;
        if(loadType.equals("load_all")) {
            pageIndex = 1;
        }
        final int page = pageIndex;
        BackgroundTasks.runInBackground(() -> {
            if(!loadType.equals("load_all")) {
                // 加载更多时稍作延迟
                SystemClock.sleep(500);
            }
            presenter.loadTeachers(sessionId,page,pageSize);
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the feedback bar right away and reports the feedback type only if a response
        // supplied one.
        if(v.getId() == R.id.fl_feedback) {
            ToastUtils.showNonEmptyToast(activity,"好的， 小爱老师收到啦");
            feedbackLayout.setVisibility(View.GONE);
            if(feedbackInfo != null) {
                presenter.sendFeedback(sessionId,feedbackInfo.type);
            }
        }
    }

    /**
     * Below Android M permissions are granted at install, so only a runtime check of the
     * microphone is done; from M on, the microphone group is requested through XPermission and a
     * grant continues the call.
     */
    public final void checkMicPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            boolean result = AppUtils.isMicrophoneAvailable(activity);
            LogUtils.error("当前权限："+result);
            if (result) {
               startCall();
            } else {
                Toast.makeText(activity, "与老师语音交流需要打开录音权限哦~", Toast.LENGTH_SHORT).show();
            }
        } else {
            XPermission xPermission = XPermission.create(activity,
                    // 添加一整组权限
                    Manifest.permission_group.MICROPHONE
            );
            // 请求权限, 添加监听
            xPermission.callback(new XPermission.SimpleCallback() {
                @Override
                public void onGranted() {
                    // 授权成功
                    startCall();
                }

                @Override
                public void onDenied() {
                    Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~", Toast.LENGTH_SHORT).show();
                }
            });
            xPermission.request();
        }
    }

    /**
     * Handles only requests made with code 22; a first result equal to PERMISSION_GRANTED starts
     * the call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // request code区分多个不同的请求
        if (requestCode == 22) {
            // 判断权限的授予情况
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCall();
            } else {
                Toast.makeText(activity, "禁止麦克风权限将不能与老师通话哦~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the filled question to the presenter, whose answer arrives in showConsumeList or
     * showConsumeFailure.
     */
    public final void startCall() {
        presenter.addQuestion(question);
    }

    /**
     * The progress bar and loading text live in the header view, not the footer, and start hidden;
     * the footer is a fixed 90dp spacer.
     */
    public final void initHeaderFooter() {
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_preference_header,null);
        footerView = LayoutInflater.from(activity).inflate(R.layout.item_footer_layout,null);
        int space = ScreenUtils.dp2px(activity,90.0F);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space));
        loadingProgress = headerView.findViewById(R.id.pb_loading);
        loadingText = headerView.findViewById(R.id.tv_loading);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Waits for the list to lay out via post, then points the guide at the call button in the
     * first child view.
     */
    public final void showGuideIfNeeded() {

        if(!userVisible) return;
        if(recyclerView == null) return;

        recyclerView.post(() -> {
            if (adapter.getItemCount()>0){
                guideTarget= recyclerView.getChildAt(0).findViewById(R.id.tv_call_teacher);
                showGuide();
            }
        });
    }

    /**
     * Starts the spinner and a full reload; does nothing before the views exist.
     */
    public void applyDegree(String degree) {
        if(refreshLayout == null) return;
        Integer.parseInt(degree);
        refreshLayout.setRefreshing(true);
        loadTeachers("load_all");
    }

    @Override
    public void showToast(final String message) {
        activity.showToast(message);
    }

    @Override
    public void hideLoading() {
        activity.dismissProgressDialog();
    }

    /**
     * Queries the online status of both ids in one call and handles the answer on the UI thread.
     */
    public final void checkPeersOnline(final String senderId,final String peerId) {
        Set<String> peers = new HashSet<>();
        peers.add(senderId);
        peers.add(peerId);
        RtmClientManager.getInstance().getClient().queryPeersOnlineStatus(peers, new ResultCallback<Map<String,Boolean>>() {
            @Override
            public void onSuccess(final Map<String, Boolean> status) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A student who is offline is sent to login; an offline teacher clears the
                        // pending choice and re-enables calls; if both are online the list is
                        // reloaded so the teacher's current status can be checked in
                        // showTeacherChoices.
                        final boolean sender = status.get(senderId);
                        final boolean peer = status.get(peerId);
                        if (!sender){
                            showToast("当前状态未登录，请重新登录！");
                            LoginRegisterActivity.launchWithOptions((Context) activity, true);
                        }else{
                            if (!peer){
                                showToast("当前老师休息中,请连接其他老师吧");
                                selectedTid = "";
                                callEnabled = true;
                            }else{
                               loadTeachers("load_all");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("当前状态未登录，请重新登录！");
                        LoginRegisterActivity.launchWithOptions((Context) activity, true);
                    }
                });

            }
        });
    }

    /**
     * Switches between the empty layout and the list; message and image are used only when showing
     * it.
     */
    public final void showEmptyState(boolean show, String message,int imageResId) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyText.setText(message);
            emptyImage.setImageResource(imageResId);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a network the loading text shows a failure note and loadingMore stays false, so the
     * next scroll can retry.
     */
    public final void loadMore() {

        if (!AppUtils.isNetworkAvailable()) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        MobclickAgent.onEvent(activity, "EDU_HPage_up_LHC");
        // Set before the request so onLoadMore does not start a second one while this one runs.
        loadingMore = true;
        loadTeachers("load_more");
    }
    @Override
    public void showConsumeList(ConsumeInfo response) {

        if (!response.answerLeastTime.canAnswer){
            DialogNoTimeActivity.startWithInfo(activity,response);
        }else{
            MobclickAgent.onEvent(activity, "EDU_Answer_HPage_LHC");
            question.cid=response.cid;
            ChatNewRoomActivity.start( activity, question);
        }

    }
    @Override
    public void showConsumeFailure(String message) {
        showToast(message);
        loadingMore = false;
        if(teachers.isEmpty()) {
            showEmptyState(true, message, R.drawable.no_teacher);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showTeacherChoices(TeacherListInfo teacherListInfo) {

        refreshLayout.setRefreshing(false);
        // A full reload replaces the list, so old rows are dropped before the new page is added.
        if(loadType.equals("load_all")) {
            teachers.clear();
        }
        // An empty reply leaves pageIndex and hasMore unchanged, and also leaves loadingMore true,
        // so scroll paging does not run again until a later reply clears it.
        if (teacherListInfo==null ||null== teacherListInfo.infos||teacherListInfo.infos.isEmpty()){
            if(teachers.isEmpty()) {
                showEmptyState(true, "暂无内容", R.drawable.no_teacher);
            }else{
                updateLoadingFooter(0,teachers);
            }
            adapter.setTeachers(teachers);
            return;
        }

        showEmptyState(false, "", R.drawable.no_teacher);
        // For example with pageSize 10, a reply of 10 teachers sets hasMore to 1 and moves
        // pageIndex from 1 to 2, while a reply of 7 sets hasMore to 0 and paging stops.
        pageIndex ++;
        hasMore = 0;
        if (teacherListInfo.infos.size()==pageSize){
            hasMore =1;
        }
        teachers.addAll(teacherListInfo.infos);
        updateLoadingFooter(hasMore,teachers);

        adapter.setTeachers(teachers);
        loadingMore=false;
        // Finds the teacher tapped before this reload; null when nothing is pending or the teacher
        // is not in the list.
        final TeacherInfo selectedTeacher = findTeacherByTid(teachers,selectedTid);
        onTeacherSelected(selectedTeacher);

        // Tips and the feedback bar follow each reply, hidden when the reply carries none.
        if (teacherListInfo.arrTips != null && teacherListInfo.arrTips.size() > 0) {
            tipsView.setVisibility(View.VISIBLE);
            tips = teacherListInfo.arrTips;
            tipsView.setData(tips, 0);
        }else{
            tipsView.setVisibility(View.GONE);
        }

        if(teacherListInfo.feedback != null && teacherListInfo.feedback.isShow) {
            feedbackLayout.setVisibility(View.VISIBLE);
            feedbackText.setText(teacherListInfo.feedback.title);
            feedbackInfo = teacherListInfo.feedback;
        }else {
            feedbackLayout.setVisibility(View.GONE);
        }

        // The first-use guide is only for tab 0, is shown only while its preference flag is unset,
        // and is scheduled 850 ms later if the first teacher's status is "1".
        if(this.which != 0) return;

        if (!AppUtils.getBoolean("tab_teacher_guide_flag",false)){

            if (teachers.get(0)!=null &&teachers.get(0).status.equals("1")){
                new Handler().postDelayed(this::showGuideIfNeeded, 850);
            }

        }
    }

    /**
     * Linear search by tid; returns null for an empty tid or no match.
     */
    public final TeacherInfo findTeacherByTid(ArrayList<TeacherInfo> list,String tid) {
        if(!TextUtils.isEmpty(tid)) {
            for(TeacherInfo info : list) {
                if(tid.equals(info.tid)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Status "1" fills the question and goes on to the permission check, "0" and any other status
     * only show a message. The pending choice is cleared in all cases, including null.
     */
    public final void onTeacherSelected(TeacherInfo selectedTeacher) {

        if (selectedTeacher!=null) {
            if("1".equals(selectedTeacher.status)) {
                question.tid = selectedTeacher.tid;
                question.teaName = selectedTeacher.title;
                question.teaIcon = selectedTeacher.icon;
                checkMicPermission();
            }else if("0".equals(selectedTeacher.status)){
                ToastUtils.showNonEmptyToast(activity,"当前老师不在线,请选择其他老师");
            }else{
                Toast.makeText(getContext(), "老师答疑中，看下其他老师吧", Toast.LENGTH_LONG).show();
            }
        }
        selectedTid = "";
        callEnabled = true;
    }

    /**
     * Row count and hasMore set the header's loading views. For example 10 rows with hasMore 1
     * show the bar with the loading text; 5 rows with hasMore 0 hide both and set the text to "no
     * more".
     */
    public final void updateLoadingFooter(int hasMore,ArrayList<TeacherInfo> list) {
        // Lists of 8 or fewer rows show neither view, since the whole list fits on screen.
        if(list.size()>8) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if(hasMore == 1){
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        }else{
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }
    }

    /**
     * Builds the bubble guide around guideTarget and sets the preference flag so it is shown only
     * once.
     */
    public final void showGuide() {
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.bubble_tea_guide);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(params);
        guideView = GuideView.Builder.create(getContext())
                .target(guideTarget)
                .customView(image)
                .direction(GuideView.Direction.LEFT_BOTTOM)
                .shape(GuideView.MyShape.RECTANGULAR)
                .offset(0,0)
                .radius(20)
                .padding(-10, -10, 10, 10)
                .backgroundColor(getResources().getColor(R.color.tab_guide_bg_color))
                .onDismiss(() -> guideView.dismiss())
                .build();
        guideView.show();
        AppUtils.setBooleanPref(activity,"tab_teacher_guide_flag",true);
    }

    @Override
    public TeacherListPresenter createPresenter() {
        return new TeacherListPresenter(this);
    }

    /**
     * Callbacks from adapter rows; positions index teachers directly, so the adapter must report
     * positions within that list.
     */
    public TeacherAdapter2.TeacherListener itemListener = new TeacherAdapter2.TeacherListener() {
        @Override
        public void onConsultClick(View view,int position) {
            // Taps that come too fast are ignored.
            if (!AppUtils.isNotDoubleClick()) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_network);
                return;
            }
            // Opens the teacher's detail page and stores the tid in the question.
            TeacherInfo info = teachers.get(position);
            question.tid = info.tid;
            TeacherDetailActivity.open(activity, info.tid);
        }

        @Override
        public void onTeacherClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) return;
            // Checks run in order: a call already in progress, then network, then a bound phone
            // number; a user without one gets the bind dialog and no call.
            if(!callEnabled) return;
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_network);
                return;
            }

            if(!AccountHelper.getInstance().hasMobile()) {
                DialogBindPhoneActivity.startDialog(activity);
                return;
            }

            // Locks out more call taps until onTeacherSelected, an offline teacher or onResume
            // sets callEnabled back to true.
            callEnabled = false;
            MobclickAgent.onEvent(activity, "EDU_HPage_Call_LHC");
            selectedTid = teachers.get(position).tid;
            checkPeersOnline(AccountHelper.getInstance().getCurrentUser().uid,selectedTid);

            if(mainFragment != null) {
                ProfileInfo profile = mainFragment.getProfileInfo();
                if(profile != null && profile.consume != null) {
                    // Total call time is free plus paid time, e.g. 5 free and 10 paid give 15; it
                    // is left unchanged when the profile or its consume data is missing.
                    question.allTime = profile.consume.free + profile.consume.charge;
                }
            }
        }
    };

    /**
     * Change animations are turned off so rows do not flash when setTeachers refreshes the data.
     */
    public final void initRecycler() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter takes the header and footer built in initHeaderFooter, so that method must
        // run first.
        adapter = new TeacherAdapter2(activity,headerView,footerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemListener);
    }

    /**
     * Tapping the empty state retries, or shows the no-network state again when offline.
     */
    public final void initEmptyView(View view) {
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyImage = view.findViewById(R.id.empty_image);
        emptyText = view.findViewById(R.id.empty_desc);
        emptyLayout.setOnClickListener((v) -> {

            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, R.string.no_network);
                showEmptyState(true, getResources().getString(R.string.tea_no_net), R.drawable.no_net);
                return;
            }
            // Calls the presenter directly with the current page number and leaves loadType as it
            // was, so the reply is treated as the last load type set.
            presenter.loadTeachers(sessionId,pageIndex,pageSize);
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Calls are re-enabled on return, and the tips restart from the stored list.
        callEnabled = true;
        if(tips != null) {
            tipsView.setData(tips, -1);
        }
        // A shared application flag asks for one full reload, and is cleared after use so it runs
        // only once.
        if(BaseAppApplication.should_load_list) {
            loadTeachers("load_all");
            BaseAppApplication.should_load_list = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tips carousel while the fragment is paused.
        tipsView.reset();
    }

    /**
     * Ignored until the views exist; hiding resets the tips, and showing restarts them if any are
     * stored.
     */
    public void setUserVisible(boolean visible) {
        if(tipsView == null) return;

        userVisible = visible;
        if(tipsView == null) return;

        if(visible) {
            if(tips != null) {
                tipsView.setData(tips, -1);
            }
        }else {
            tipsView.reset();
        }
    }

}
