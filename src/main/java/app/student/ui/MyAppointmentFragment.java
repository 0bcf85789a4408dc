/*
 * Shows the student's appointments as a paged, pull-to-refresh list and handles entering a class,
 * opening a replay, cancelling or closing an appointment, and the badge confirm dialog. Loading
 * follows a fixed path: loadData asks the presenter for a page on a background task, and
 * showMyAppointmentList merges the result into appointments and updates page, hasMore and the
 * footer. loadingMore guards the scroll listener against a second load. onResume also reloads when
 * flags on BaseAppApplication have been set. Entering a class stores the chosen item in
 * curApointmentItem, gets microphone access, and asks the presenter for a token; showTokenResult
 * then opens the room with that item and the token.
 */
package app.student.ui;

import android.content.pm.PackageManager;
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
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.activity.ReplayPageActivity;
import com.renvenia.unit.netease.activity.ApointmentRoomActivity;
import com.renvenia.unit.netease.activity.ChatEndActivity;
import com.lxj.xpermission.XPermission;

import app.base.BaseMvpFragment;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.ui.adapter.MyAppointmentAdapter;
import app.contract.CourseLiveView;
import app.presenter.AppointmentPresenter;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

/**
 * 我的预约列表页
 */
public class MyAppointmentFragment extends BaseMvpFragment<AppointmentPresenter> implements CourseLiveView {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public MyAppointmentAdapter adapter;
    /** 当前操作的预约，用于token回调 */
    public MyApointmentInfo curApointmentItem;
    // 分页
    public View footerView;
    public ProgressBar footerProgress;
    public TextView footerText;

    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText;
    /**
     * Next page to request. A full reload resets it, and each non-empty result advances it by one.
     */
    public int page = 1;
    public int pageSize = 20;
    /**
     * 1 when the last page held exactly pageSize items, else 0.
     */
    public int hasMore = 0;
    /**
     * Set by loadMore and cleared when a non-empty result is shown or a load fails. It keeps the
     * scroll listener from starting a second load.
     */
    public boolean loadingMore = false;
    /**
     * Last requested load type. The background task compares against it after its wait, and
     * showMyAppointmentList uses it to replace or extend appointments.
     */
    public String loadType = "load_all";
    public ArrayList<MyApointmentInfo> appointments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static MyAppointmentFragment newInstance() {
        MyAppointmentFragment fragment = new MyAppointmentFragment();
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
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag forces one full reload and is then cleared, so two reloads start if both are
        // set. The comment flag also opens the free-minute dialog with type "comment".
        if(BaseAppApplication.should_load_apointment_list){
            loadData("load_all");
            BaseAppApplication.should_load_apointment_list = false;
        }
        //评论后显示赠送免费分钟弹窗
        if(BaseAppApplication.should_load_comment_message_info){
            BaseAppApplication.should_load_comment_message_info = false;
            loadData("load_all");
            DialogSendFreeMinuteActivity.startWithType(activity,"comment");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(appointments != null){
            appointments.clear();appointments = null;
        }
    }

    public final void bindViews(View view) {
        initFooter();
        initEmptyViews(view);
        recyclerView  = view.findViewById(R.id.recyclerView);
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
     * No generation counter is kept here. A pending load-more is dropped only if loadType has
     * changed during its wait, so a second load-more in that window does not cancel the first.
     */
    public void loadData(String type){
        // The type and page are set on the calling thread, before the background task starts.
        loadType = type;
        if(loadType.equals("load_all")){
            page = 1;
        }
        // Captured now so the request uses the page as it was at call time.
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if(!type.equals("load_all")){
                    SystemClock.sleep(500);
                    // A refresh started during the wait replaces this load-more.
                    if(!type.equals(loadType)){
                        return;
                    }
                }
                presenter.loadCourses(requestPage, pageSize);
            }
        });
    }
    @Override
    public void showMyAppointmentList(ArrayList<MyApointmentInfo> list) {
        refreshLayout.setRefreshing(false);
        showEmpty(false, "暂未购买课程", R.mipmap.icon_empty_list);
        // A null list counts as an empty page.
        if (list == null) {
            list = new ArrayList<>();
        }
        // The placeholder shows only when no appointments are held yet. An empty load-more page
        // keeps the existing rows and sets hasMore to 0.
        if ((list == null || list.isEmpty()) && appointments.isEmpty()) {
            showEmpty(true, "暂未购买课程", R.mipmap.icon_empty_list);
        } else {
            if(loadType.equals("load_all")){
                appointments.clear();
                // Resetting page here as well means a full reload always leaves page at 2.
                // Example: a reload with 20 rows gives page 2 and hasMore 1; a following load-more
                // with 12 rows gives page 3 and hasMore 0.
                page = 1;
            }
            page = page+1;
            hasMore = 0;
            if(list.size() == pageSize){
                hasMore = 1;
            }
            appointments.addAll(list);
            updateFooter(hasMore, appointments);
            adapter.setItems(appointments);
            loadingMore = false;
        }
    }
    public final void initFooter(){
        // Inflated without a parent, so width and height params are set explicitly.
        footerView = LayoutInflater.from(activity).inflate(
                R.layout.item_footer,null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = footerView.findViewById(R.id.progressBar);
        footerText     = footerView.findViewById(R.id.txtFooter);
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
        adapter = new MyAppointmentAdapter(activity,footerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemListener);
    }

    public MyAppointmentAdapter.AppointmentActionListener itemListener =
            new MyAppointmentAdapter.AppointmentActionListener() {

                @Override
                public void onEnterClassClick(View v, int pos) {
                    // Double taps and a missing network stop the action before any item is read.
                    if(!AppUtils.isNotDoubleClick()){
                        return;
                    }
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(activity, R.string.error_net_toast);
                        return;
                    }
                    // Kept so that showTokenResult and onRequestPermissionsResult know which
                    // appointment the token is for.
                    curApointmentItem = appointments.get(pos);
                    //申请权限；
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Below Android 6.0 permissions are granted at install time, so microphone
                        // availability is checked through AppUtils instead of requested.
                        boolean hasResult = AppUtils.isMicrophoneAvailable(activity);
                        LogUtils.error("当前权限：" + hasResult);
                        if (hasResult) {
                            presenter.requestToken(curApointmentItem.id);
                        } else {
                            Toast.makeText(activity, "与老师语音交流需要打开录音权限哦~", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // From Android 6.0 the microphone group is requested at runtime. Granting
                        // leads to the token request; denial only shows a toast.
                        XPermission xPermission = XPermission.create(activity, new String[]{"android.permission-group.MICROPHONE"});
                        xPermission.callback(new XPermission.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                presenter.requestToken(curApointmentItem.id);
                            }

                            @Override
                            public void onDenied() {
                                Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~", Toast.LENGTH_SHORT).show();
                            }
                        });
                        xPermission.request();
                    }
                }

                @Override
                public void onBadgeClick(View v, int pos) {
                    if(!AppUtils.isNotDoubleClick()){
                        return;
                    }
                    // Only a double tap is filtered here. The presenter shows a confirm dialog for
                    // the appointment id.
                    MyApointmentInfo item = appointments.get(pos);
                    presenter.showConfirmDialog(activity, item.id);
                }

                @Override
                public void onReplayClick(View v, int pos) {
                    if(!AppUtils.isNotDoubleClick()){
                        return;
                    }
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(activity, R.string.error_net_toast);
                        return;
                    }
                    MyApointmentInfo item = appointments.get(pos);
                    // A replay opens only when both uuid and roomtoken are present; otherwise the
                    // tap does nothing. audioUrl is passed as it is.
                    if(!TextUtils.isEmpty(item.uuid) && !TextUtils.isEmpty(item.roomtoken)){
                        ReplayPageActivity.start(activity, item.uuid, item.roomtoken, item.audioUrl);
                    }
                }

                @Override
                public void onDeleteClick(View v, int pos) {
                    if(!AppUtils.isNotDoubleClick()){
                        return;
                    }
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtils.showToast(activity, R.string.error_net_toast);
                        return;
                    }
                    MyApointmentInfo item = appointments.get(pos);
                    // Status "-1" leads to the cancel dialog. Any other status opens the chat-end
                    // screen with 0, an empty string and "subcourse" as its other arguments.
                    if(item.status.equals("-1")){
                        presenter.showCancelDialog(activity, item.id);
                    }else{
                        ChatEndActivity.start(activity, item.id, 0,"", "subcourse");
                    }
                }
            };

    //加载更多
    public final void loadMore() {
        // Set before loadData so the scroll listener cannot start another load while this one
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
        // The text is shown only above 8 rows. The progress bar's final state comes from status
        // alone, because the next block overrides it.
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
    public void showTokenResult(ApointmentTokenInfo info) {
        // Nothing opens when no appointment has been chosen, since the room needs both the item
        // and the token.
        if (curApointmentItem != null) {
            ApointmentRoomActivity.start(activity, curApointmentItem, info);
        }
    }

    /**
     * Course and live results are not used by this screen.
     */
    @Override
    public void showMyCourseLives(ArrayList<MyCourseLiveInfo> list) {

    }

    @Override
    public void showNewCourses(ArrayList<CourseNewInfo> list) {

    }

    @Override
    public void showAppointmentEmptyState() {
        // The success toast is followed by a full reload from page 1.
        ToastUtils.showToast(activity,"操作成功");
        loadData("load_all");
    }

    @Override
    public void showToast(String msg) {}
    @Override
    public AppointmentPresenter createPresenter() { return new AppointmentPresenter(this); }
    @Override
    public void hideLoading() {
        // A failed load (-101) ends here: the spinner stops and paging may go on.
        refreshLayout.setRefreshing(false);
        loadingMore = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 24 is handled. An empty result array or a refusal shows a toast; a
        // grant requests the token for curApointmentItem if one is set.
        if (requestCode == 24) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(curApointmentItem != null){
                    presenter.requestToken(curApointmentItem.id);
                }
            } else {
                Toast.makeText(activity, "禁止麦克风权限将不能与老师语音交流哦~", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
