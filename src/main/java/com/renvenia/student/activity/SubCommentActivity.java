/*
 * Shows the replies under one comment, with the parent comment pinned at the top, and lets the
 * user post a reply or a comment of their own. Launch extras set the parent id, the parent comment
 * and the purchase status. onCreate wires the views and listeners, then starts a header refresh.
 * Every fetch goes through loadComments, which calls the presenter on a background thread. The
 * presenter answers through showKnowledgeCommentList, which updates the shared comments list, the
 * paging fields and the footer. The isReply and replyToUid fields carry the state between a row
 * tap and the send button.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.api.AccountHelper;
import app.ui.adapter.CommentReplyAdapter;
import app.presenter.CoursePresenter;
import app.contract.KnowledgeCommentView;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

public class SubCommentActivity extends BaseMvpActivity<CoursePresenter> implements KnowledgeCommentView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    /**
     * Set by itemClickListener when the tapped comment belongs to another user, read by the send
     * button to choose the reply form, then reset to false after each send.
     */
    public boolean isReply;
    public String replyToUid;
    public EditText inputEditText;

    public boolean isLoadingMore = false;//防止LoadMore重复执行
    /**
     * The next page to request; reset to 1 by a "load_all" request and increased by one after each
     * non-null result, so a second full page makes it 3.
     */
    public int page = 1;
    /**
     * A 0/1 flag: 1 only when the last page came back full, which is the only case in which the
     * scroll listener asks for more.
     */
    public int hasMore = 0;
    public int pageSize = 20;
    /**
     * The type of the last request; showKnowledgeCommentList reads it to decide whether to replace
     * the list or append to it.
     */
    public String loadType = "load_all";

    public View loadingFooter;
    public CommentReplyAdapter adapter;
    /**
     * The same list object is passed to the adapter and is indexed by item position in
     * itemClickListener, so index 0 is always the pinned mainComment once any result has arrived.
     */
    public ArrayList<KnowledgeCommentListInfo> comments = new ArrayList<>();

    /**
     * Holds the status bar height, which observeKeyboard subtracts when it measures how much of
     * the window the keyboard covers.
     */
    public int screenHeight;
    public boolean isKeyboardShown = false;//键盘是否弹出
    /**
     * 课程购买状态：0 未购买，2 已过期
     */
    public String buyStatus = "0";
    public TextView footerText;
    public TextView sendButton;
    public String firstCommentId;
    public BaseHeaderView headerView;
    public BaseFooterView footerView;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    public KnowledgeCommentListInfo mainComment;


    /**
     * The extra keys written here must match the ones onCreate reads back; mainComment travels as
     * a Serializable extra.
     */
    public static void start(Context context, String firstCommentId, KnowledgeCommentListInfo mainComment, String buyStatus) {
        Intent intent = new Intent();
        intent.setClass(context, SubCommentActivity.class);
        intent.putExtra("WeFirstCommentItemId", firstCommentId);
        intent.putExtra("WeMainCommentItem", mainComment);
        intent.putExtra("buyStatus", buyStatus);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.firstCommentId = intent.getStringExtra("WeFirstCommentItemId");
            this.mainComment = (KnowledgeCommentListInfo) intent.getSerializableExtra("WeMainCommentItem");
            this.buyStatus = intent.getStringExtra("buyStatus");
        }
        // Order matters: the extras are read before initListeners uses buyStatus, and initViews
        // must find recyclerView and build loadingFooter before initRecyclerView uses them.
        setContentView(2131427436);
        initViews();
        initRecyclerView();
        // The first load is started through the header once its refresh listener is set, so the
        // first page arrives the same way as a pull-to-refresh.
        headerView.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus; does nothing if no view has
     * focus.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    // 初始化RecyclerView
    public final void initRecyclerView() {
        // The adapter is created with loadingFooter, so initLoadingFooter must already have run,
        // which initViews does.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 设置item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // 初始化适配器
        adapter = new CommentReplyAdapter(this, loadingFooter);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * 初始化加载更多
     */
    public final void initLoadingFooter() {
        // Inflated with no parent, so the layout params are set explicitly; the progress bar and
        // text stay hidden until updateLoadingState decides what to show.
        loadingFooter = LayoutInflater.from(activity).inflate(2131427573, null);
        loadingFooter.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = loadingFooter.findViewById(2131231320);
        loadingText = loadingFooter.findViewById(2131231698);
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * 加载评论列表
     */
    public void loadComments(String type) {
        // With no network the header refresh is stopped here, because no presenter callback will
        // arrive to stop it.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, 2131558492);
            headerView.stopRefresh();
            return;
        }
        loadType = type;
        // Any type other than "load_all" keeps the current page, which showKnowledgeCommentList
        // has already advanced past the last page received.
        if (type.equals("load_all")) {
            page = 1;
        }
        // The page is copied before the task is posted, so the request uses the value current at
        // call time.
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The 500 ms pause runs on the background thread, so only paging requests are
                // delayed and the UI thread is not blocked.
                if (!type.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.loadQuery(firstCommentId, requestPage, pageSize, AccountHelper.getInstance().getCurrentUser().uid);
            }
        });
    }

    @Override
    public void showKnowledgeCommentList(ArrayList<KnowledgeCommentListInfo> comments) {
        // Both the null and non-null paths stop the header refresh; a null result returns before
        // page, hasMore and isLoadingMore are touched.
        headerView.stopRefresh();
        if (comments == null) {
            updateEmptyView(this.comments);
            return;
        }
        // A full reload replaces the list, while "load_more" appends to it.
        if (loadType.equals("load_all")) {
            this.comments.clear();
        }

        // Example with pageSize 20: a page of 20 sets hasMore to 1 and moves page from 1 to 2,
        // while a page of 7 sets hasMore to 0 and ends paging.
        page++;
        hasMore = 0;
        if (comments.size() == pageSize) {
            hasMore = 1;
        }
        this.comments.addAll(comments);
        // The check uses object identity. After a clear the list starts empty, so mainComment is
        // inserted at 0. After a "load_more" it is already first and is not added again.
        if (this.comments.isEmpty() || this.comments.get(0) != mainComment) {
            this.comments.add(0, mainComment);
        }
        updateEmptyView(this.comments);
        updateLoadingState(hasMore, this.comments);
        adapter.setComments(this.comments);
        isLoadingMore = false;
    }

    @Override
    public void hideKnowledgeComments() {
        // Any time this view callback fires, the list is reloaded from page 1.
        loadComments("load_all");
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }


    @Override
    public void showToast(String message) {
        super.showToast(message);
    }


    /**
     * Without network only the footer text changes and isLoadingMore stays false, so a later
     * scroll can try again.
     */
    public final void loadMore() {
        if (!AppUtils.isNetworkAvailable()) {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("妈耶，加载失败~");
            return;
        }
        MobclickAgent.onEvent(activity, "EDU_HPage_up_LHC");
        // Set before the request so the scroll listener cannot start a second page at the same
        // time; showKnowledgeCommentList clears it when a non-null page arrives.
        isLoadingMore = true;
        loadComments("load_more");
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        initLoadingFooter();
        initEmptyView();
        // Despite the field name, this stores the status bar height.
        screenHeight = ScreenUtils.getStatusBarHeight(this);
        View mContentView = findViewById(2131231367);
        View mInputLayout = findViewById(2131230902);
        observeKeyboard(mContentView, mInputLayout);

        headerView = findViewById(2131230986);
        footerView = findViewById(2131230972);
        // The footer text view is looked up by a library id inside footerView and is later used
        // for the end-of-list message.
        footerText = footerView.findViewById(com.mobile.auth.R.id.text);
        inputEditText = findViewById(2131230916);
        recyclerView = findViewById(2131231361);
        sendButton = findViewById(2131231770);
        // Listeners are attached last, because they refer to the views found above.
        initListeners();
    }

    public final void initListeners() {
        // An empty status, "0" (not bought) or "2" (expired) turns the input into a tap target
        // that only shows a toast; any other status leaves typing enabled.
        if (TextUtils.isEmpty(buyStatus) || buyStatus.equals("0") || buyStatus.equals("2")) {
            inputEditText.clearFocus();
            // TYPE_NULL stops the soft keyboard from opening when the field is tapped.
            inputEditText.setInputType(InputType.TYPE_NULL);
            inputEditText.setOnClickListener(v -> {
                if (TextUtils.isEmpty(buyStatus) || buyStatus.equals("0")) {
                    ToastUtils.showNonEmptyToast(activity, "您未购买过课程，暂不能评论");
                    return;
                } else if (buyStatus.equals("2")) {
                    ToastUtils.showNonEmptyToast(activity, "您购买的课程已过期，咱不能评论");
                    return;
                }
            });
        }
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        //返回
        findViewById(2131231015).setOnClickListener(v -> finish());
        // Paging is driven by this scroll listener rather than by the footer's load callback;
        // onShow and onHide do nothing.
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onLoadMore() {
                // Example: after a full page of 20, hasMore is 1; reaching the end while no
                // request is running fetches the next page.
                if (hasMore == 1 && !isLoadingMore) {
                    loadMore();
                }

            }
        });

        sendButton.setOnClickListener(v -> {
            // The text is trimmed before the empty and length checks, so a reply made only of
            // spaces counts as empty.
            String content = inputEditText.getText().toString().trim();
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showNonEmptyToast(activity, "请输入你要评论的内容");
                return;
            }
            if (content.length() > 100) {
                ToastUtils.showNonEmptyToast(activity, "评论最多100字哦～");
                return;
            }

            // Type "2" sends a reply that carries the target uid; type "1" sends a plain comment
            // with an empty uid.
            if (isReply) {
                presenter.submitForm(firstCommentId, content, "2", replyToUid);
            } else {
                presenter.submitForm(firstCommentId, content, "1", "");
            }
            // Reply state is reset right after the request is handed to the presenter, so the next
            // send defaults to a plain comment.
            replyToUid = "";
            isReply = false;
            // Clearing the text makes the TextWatcher below disable the send button and grey it
            // out.
            inputEditText.setText("");
            hideKeyboard();
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only while the trimmed text is non-empty, and its
                // colour follows that state.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(Color.parseColor("#FF7642FC"));
                    // Over-long text is cut to its first 100 trimmed characters in one pass.
                    if (editable.toString().trim().length() > 100) {
                        ToastUtils.showNonEmptyToast(activity, "评论最多100字哦～");
                        inputEditText.setText(editable.toString().trim().substring(0, 100));
                        inputEditText.setSelection(inputEditText.getText().length());
                    }
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(Color.parseColor("#FFB6BDCD"));
                }

            }
        });


    }


    // 初始化空视图
    public final void initEmptyView() {
        emptyLayout = findViewById(2131231199);
        ImageView errorImage = findViewById(2131231065);
        errorImage.setImageResource(2131493121);
        TextView errorText = findViewById(2131231725);
        errorText.setText("暂未加载出评论列表，请刷新");
    }

    /**
     * 更新空视图显示
     */
    public final void updateEmptyView(ArrayList<KnowledgeCommentListInfo> comments) {
        // This only hides the empty layout when there are comments; nothing here makes it visible
        // again.
        if (comments != null && comments.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据pagesize来判断是否还有数据来更新加载的View
     */
    public final void updateLoadingState(int mHasMore, ArrayList<KnowledgeCommentListInfo> comments) {

        // Visibility is set first by list size and then partly overridden by hasMore. Example: 3
        // items with hasMore 1 gives a visible progress bar but hidden text; 12 items with hasMore
        // 0 hides both and sets the end message.
        if (comments.size() > 5) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
        if (mHasMore == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("努力加载中...");
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            footerText.setText("人家也是有底线的~");
        }
    }


    /**
     * 安卓监听键盘弹出和收回隐藏
     */
    public final void observeKeyboard(final View mContentView, final View mInputLayout) {
        // The check runs on every global layout pass, and isKeyboardShown makes the scroll happen
        // only once each time the keyboard opens.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect contentRect = new Rect();
                mContentView.getWindowVisibleDisplayFrame(contentRect);
                int contentHeight = mContentView.getHeight();
                // Example: content height 2000, status bar 60 and visible bottom 1200 give 740,
                // which is above the 100 threshold, so the keyboard counts as shown.
                int diffHeight = contentHeight - screenHeight - contentRect.bottom;
                if (diffHeight > 100) {//键盘显示了
                    if (!isKeyboardShown) {
                        int[] position = new int[2];
                        mInputLayout.getLocationInWindow(position);
                        // Example: an input layout at window y 1800 with height 120 and a visible
                        // bottom of 1200 scrolls the content up by 720, so the input sits just
                        // above the keyboard.
                        int mutableScrollY = position[1] + mInputLayout.getHeight() - contentRect.bottom;
                        //第一个参数是移动X轴的值,第二个参数是移动Y轴的值
                        mContentView.scrollTo(0, mutableScrollY);
                        isKeyboardShown = true;
                    }

                } else {//键盘没有显示或者键盘隐藏了
                    // The scroll is reset only while the content view is visible.
                    if (mContentView.getVisibility() == View.VISIBLE) {
                        if (isKeyboardShown) {
                            isKeyboardShown = false;
                        }
                        mContentView.scrollTo(0, 0);
                    }
                }
            }
        });
    }

    /**
     * 评论回复的下拉刷新
     */
    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // The reload starts 600 ms after the pull, on the UI thread through the header's handler.
        headerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadComments("load_all");
            }
        }, 600);
    }


    //评论回复的上拉加载更多
    @Override
    public void onLoadMore(BaseFooterView footerView) {
        // The footer's load gesture only ends its own animation after 100 ms; pages are fetched
        // through the scroll listener instead.
        footerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                footerView.stopLoad();
            }
        }, 100);
    }

    @Override
    public CoursePresenter createPresenter() {
        return new CoursePresenter(this);
    }

    /**
     * A tap is ignored on a rapid repeat or without network. Otherwise it sets reply mode, fills
     * the hint and opens the keyboard on the input field.
     */
    public CommentReplyAdapter.OnItemClickListener itemClickListener = new CommentReplyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }

            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(activity, 2131558491);
                return;
            }

            // The uid comparison ignores case; tapping your own comment switches back to a plain
            // comment with the "请评论" hint.
            if (!comments.get(position).user_info.uid.equalsIgnoreCase(AccountHelper.getInstance().getCurrentUser().uid)) {
                isReply = true;
                replyToUid = comments.get(position).user_info.uid;
                inputEditText.setHint("回复：" + comments.get(position).user_info.name);
            } else {
                inputEditText.setHint("请评论");
                isReply = false;
            }

            // Focus is enabled explicitly before requestFocus, so the keyboard can open on the
            // input field.
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) SubCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputEditText, 0);
        }
    };

}
