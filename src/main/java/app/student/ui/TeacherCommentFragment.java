/*
 * Shows one teacher's comments as a paged list, with pull-to-refresh, endless-scroll paging, a
 * checkbox that limits the list to the current user's comments, and replies added in place. Every
 * load goes through requestComments, which records the mode and page and then calls the
 * presenter's loadReplies on a background task. Results come back through showCommentList,
 * showCommentArray and hideLoading. The shared fields loadType, pageIndex, loadState and loading
 * decide whether a page replaces the list or extends it, and whether another page may be asked
 * for. initViews must run before initRecyclerView, because the adapter is given the header view
 * that initLoadingViews builds.
 */
package app.student.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.student.R;
import com.renvenia.student.view.StickyNavLayout;

import app.api.AccountHelper;
import app.base.BaseMvpFragment;
import app.chat.scroll.EndlessScrollListener;
import app.contract.CommentListView;
import app.dialog.CommentDialog;
import app.presenter.ReplyPresenter;
import app.ui.adapter.CommentAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class TeacherCommentFragment extends BaseMvpFragment<ReplyPresenter> implements CommentListView,
        CompoundButton.OnCheckedChangeListener{
    /**
     * headerView is handed to CommentAdapter and holds loadingBar and loadingText, so the paging
     * status row is the adapter's header.
     */
    public View headerView, footerView;
    public TextView loadingText;
    public ProgressBar loadingBar;

    public LinearLayout emptyLayout;
    public CheckBox checkBox;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CommentAdapter adapter;
    public String teacherId;
    /**
     * Next page to request. A full load resets it to 1 and every non-null page increments it, so
     * after the first page it is 2.
     */
    public int pageIndex = 1;
    /**
     * A page of exactly this size counts as "more may follow". It is raised to 100 whenever a
     * commentId is present and is not lowered again.
     */
    public int pageSize = 10;
    /**
     * 加载状态
     * 0 初始化和没有更多
     * 1 上滑到了底部，正在加载更多
     */
    public int loadState = 0;

    /**
     * True while a load-more is in flight. onLoadMore checks it, and showCommentList and
     * hideLoading clear it.
     */
    public boolean loading = false;

    /**
     * Read when a page arrives, where "load_all" clears the list first. The delayed background
     * task also reads it to see whether a refresh has started since.
     */
    public String loadType = "load_all"; // 区分刷新和加载更多
    public ArrayList<CommentInfo> comments = new ArrayList<>();

    /**
     * An empty string means no filter; otherwise it holds the current user's uid and is passed to
     * loadReplies.
     */
    public String filterUid = "";

    /**
     * When set, the checkbox starts checked, pages are requested 100 at a time, and
     * showCommentList scrolls to the comment with this id.
     */
    public String commentId = "";
    /**
     * 回复老师
     */
    public CommentAdapter.CommentActionListener itemListener
            = new CommentAdapter.CommentActionListener() {
        @Override
        public void onExpandClick(View v, int position) {
            // Flips the row's collapsed flag and redraws only that row.
            CommentInfo commentInfo = comments.get(position);
            commentInfo.isClose = !commentInfo.isClose;
            adapter.refreshItem(position);
        }

        @Override
        public void onDeleteClick(View v, final int position) {
            final CommentInfo item = comments.get(position);
            // The dialog collects reply text. Empty text keeps the dialog open with a toast;
            // otherwise the dialog closes and the reply is sent with the row's ids and its
            // position.
            CommentDialog.show(activity, new CommentDialog.SubmitListener() {
                @Override
                public void onSubmit(String summary) {
                    if (TextUtils.isEmpty(summary)) {
                        ToastUtils.showNonEmptyToast(activity, "请输入回复内容");
                        return;
                    }
                    CommentDialog.dismissDialog();
                    presenter.sendReply(item.tid, item.cid, item.id, summary, position);
                }
            });
        }
    };

    /**
     * 加载更多数据
     */
    public final void loadMoreComments() {
        // When offline, the header shows a failure message and loading stays false, so a later
        // scroll can try again.
        if (!AppUtils.isNetworkAvailable()) {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        // Set before the request so further scroll events are ignored until a page or hideLoading
        // clears it.
        loading = true;
        requestComments("load_more", keyword);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Either way the list reloads from page 1 with the current keyword, so toggling never
        // mixes filtered and unfiltered pages.
        if (b) {
            filterUid = AccountHelper.getInstance().getCurrentUser().uid;
        } else {
            filterUid = "";
        }
        refreshComments(keyword);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // newInstance writes these arguments. Each key is optional; a missing tid leaves teacherId
        // null and a missing commentId keeps "".
        if (bundle != null && bundle.containsKey("tid")) {
            teacherId = bundle.getString("tid");
        }

        if (bundle != null && bundle.containsKey("tea_info")) {
            TeacherDetailInfo info = (TeacherDetailInfo) bundle.getSerializable( "tea_info");
        }
        if (bundle != null && bundle.containsKey("commentId")) {
            commentId = bundle.getString( "commentId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_comments, container, false);
    }

    /**
     * 当前页面可见时调用
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initRecyclerView();
        // 产生刷新和加载效果
        if (!TextUtils.isEmpty(commentId)) {
            checkBox.setChecked(true);
        } else {
            refreshComments(keyword);
        }
    }

    /**
     * Packs the teacher id, the teacher info and the target comment id into arguments that
     * onCreate reads back.
     */
    public static TeacherCommentFragment newInstance(String tid, TeacherDetailInfo teacherInfo, String commentId) {
        TeacherCommentFragment fragment = new TeacherCommentFragment();
        Bundle args = new Bundle();
        args.putString("tid", tid);
        args.putSerializable("tea_info", teacherInfo);
        args.putString("commentId", commentId);
        fragment.setArguments(args);
        return fragment;
    }

    public final void initViews(View root) {
        initLoadingViews();
        initEmptyView(root);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.brand_green_500));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture reloads page 1 with the stored keyword. When offline, the
                // spinner is stopped at once and a toast is shown.
                if (AppUtils.isNetworkAvailable()) {
                    requestComments("load_all", keyword);
                } else {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToast(activity, R.string.toast_network_error);
                }
            }
        });

        checkBox = (CheckBox) root.findViewById(R.id.checkbox_my);
        checkBox.setOnCheckedChangeListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_comment);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onLoadMore() {
                // All three conditions are needed to block duplicate requests. loadState must say
                // a full page was last received, no load may be in flight and no refresh runs.
                if (loadState == 1 && !loading && !refreshLayout.isRefreshing()) {
                    loadMoreComments();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstItemPosition == 0) {
                    StickyNavLayout.n = true;
                } else {
                    StickyNavLayout.n = false;
                }
            }
        });
    }

    public String keyword = "";
    /**
     * Does nothing until initViews has set refreshLayout; an early call neither stores the keyword
     * nor loads.
     */
    public void refreshComments(String key) {
        if (refreshLayout != null) {
            keyword = key;
            refreshLayout.setRefreshing(true);
            requestComments("load_all", key);
        }
    }


    public final void initLoadingViews() {
        // Inflated without a parent, so LayoutParams are set explicitly. The loading row starts
        // hidden until updateFooter decides.
        headerView = LayoutInflater.from(activity).inflate(R.layout.footer_comment_loading, null);
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_loading, null);
        final int defaultLoadingHeight = ScreenUtils.dp2px(activity, 90.0F);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                defaultLoadingHeight));

        loadingBar = (ProgressBar) headerView.findViewById(R.id.progress_loading);
        loadingText = (TextView) headerView.findViewById(R.id.text_loading);
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new CommentAdapter(activity, headerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemListener);
    }

    @Override
    public ReplyPresenter createPresenter() {
        return new ReplyPresenter(this);
    }

    @Override
    public void showCommentList(ArrayList<CommentInfo> data) {
        refreshLayout.setRefreshing(false);
        // Null data means the load failed. The current list stays and only the empty state is
        // updated.
        if (data == null) {
            loading = false;
            updateEmptyState(comments);
            return;
        }
        // The list is cleared when the page arrives rather than when it is requested, so old rows
        // stay visible during a refresh.
        if (loadType.equals("load_all")) {
            comments.clear();
        }
        pageIndex++;
        loadState = 0;
        // With pageSize 10, a page of 10 sets loadState to 1 and allows another load. A page of 7
        // leaves 0 and stops endless scrolling.
        if (data.size() == pageSize) {
            loadState = 1;
        }

        comments.addAll(data);

        updateEmptyState(comments);
        updateFooter(loadState, comments);
        adapter.setComments(comments);
        loading = false;

        // i counts within the page just received and is offset by the items before it in the
        // comments list. The search stops at the first id equal to commentId.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).id.equals(commentId)) {
                layoutManager.scrollToPositionWithOffset(comments.size() - data.size() + i, 0);
                break;
            }
        }
    }

    /**
     * Sets the icon and hint text of the empty-state layout that updateEmptyState shows or hides.
     */
    public final void initEmptyView(View root) {
        emptyLayout = (LinearLayout) root.findViewById(R.id.layout_empty);
        ImageView iconEmptyView = (ImageView) root.findViewById(R.id.icon);
        iconEmptyView.setImageResource(R.mipmap.icon_message);
        TextView textEmptyView = (TextView) root.findViewById(R.id.text_hint);
        textEmptyView.setText("还没有评论哦");
    }


    /**
     * Fields are written on the UI thread before the background task, which sends the page and
     * size taken here. Offline, only the spinner is stopped and no request is made.
     */
    public void requestComments(final String type, final String keyword) {
        if (!AppUtils.isNetworkAvailable()) {
            refreshLayout.setRefreshing(false);
            return;
        }

        // Written on the calling thread before the task starts, so a later refresh overwrites it
        // and the pending load-more sees the change.
        loadType = type;
        if (type.equals("load_all")) {
            pageIndex = 1;
        }
        // A target comment switches to 100-item pages so it can appear in the first page.
        if (!TextUtils.isEmpty(commentId)) {
            pageSize = 100;
        }
        final int requestPage = pageIndex;
        final int requestSize = pageSize;
        Runnable task = () -> {
            // Only load-more requests are delayed; full loads call the presenter at once.
            if (!type.equals("load_all")) {
                SystemClock.sleep(500);
                // A refresh started meanwhile takes this load's place.
                if (!type.equals(loadType)) {
                    return;
                }
            }
            presenter.loadReplies(teacherId, keyword, filterUid, requestPage, requestSize);
        };
        BackgroundTasks.runInBackground(task);
    }


    @Override
    public void showCommentArray(Object[] obj) {
        // Builds a local reply entry from obj, where [0] is the tid, [1] the content and [2] the
        // row index, and marks it as from the current user with the title 学生.
        CommentInfo.CommentBack item = new CommentInfo().new CommentBack();
        item.uid = AccountHelper.getInstance().getCurrentUser().uid;
        item.tid = (String) obj[0];
        item.content = (String) obj[1];
        item.title = "学生";
        // The reply joins that comment's nested list and only that row is redrawn, so scroll
        // position is kept.
        comments.get((int)obj[2]).list.add(item);
        adapter.refreshItem((int)obj[2]);
    }


    public final void updateEmptyState(ArrayList<CommentInfo> data) {
        // An empty list also disables pull-to-refresh, so the empty layout shows until a checkbox
        // change or a search reloads.
        if (data != null && data.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
        }
    }

    public final void updateFooter(int loadState, ArrayList<CommentInfo> data) {
        // More than 8 comments shows the status row; 8 or fewer hides it. Example: 5 comments with
        // loadState 0 hide both views.
        if (data.size() > 8) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }

        // The paging state then decides the spinner and text. loadState 1 shows the spinner even
        // with few comments, and 0 shows "没有更多了".
        if (loadState == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }
    }

    @Override
    public void showToast(String txt) {
        // Delegates to the host activity's toast helper.
        activity.showToast(txt);
    }

    @Override
    public void hideLoading() {
        // Closes any progress dialog the host activity shows, in addition to clearing the paging
        // flag.
        activity.dismissProgressDialog();
        // A failed load (-101) ends here, so paging may go on.
        loading = false;
    }
}
