/*
 * Shows a bottom-sheet comment list for one video, with paging, a reply input bar that rides above
 * the soft keyboard, and posting of comments and replies. Network work starts from loadComments,
 * postComment or postReply, and every result is funneled through postToHandler into handleResult,
 * which fills the list, shows an error toast or reloads after a post. Paging state (currentPage,
 * hasMore, loading, loadMode) is shared by the scroll listener, loadComments and onCommentsLoaded.
 * videoId is read by the first load that onViewCreated starts, so setVideoInfo has to run before
 * the view is created.
 */
package comment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ConsumeApi;
import app.chat.keyboard.SoftKeyboardStateHelper;
import app.chat.scroll.EndlessScrollListener;
import app.net.ResultCallback2;
import app.ui.adapter.VideoCommentAdapter;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.R;
import com.renvenia.model.entity.VideoCommentListInfo;
import com.renvenia.unit.utils.SoftKeyboardState;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class CommentDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public String videoId;
    /**
     * Holds the second argument of setVideoInfo and is only read back by reload, which hands it to
     * LoadListener.onPageRequest; paging does not use it.
     */
    public int startPage;
    public ArrayList<VideoCommentListInfo> comments = new ArrayList<>();
    public VideoCommentAdapter adapter;
    public RecyclerView commentList;
    public LoadListener loadListener;
    public TextView sendButton;
    public LinearLayout inputBar;
    public EditText inputEdit;
    public boolean keyboardOpen;
    /**
     * Last positive keyboard height reported, kept when the helper reports zero so moveInputBarUp
     * still has a height to animate to.
     */
    public int keyboardHeight = 0;
    /**
     * Next page to request; a full load resets it to 1, and only onCommentsLoaded advances it when
     * a page arrives, so a failed request retries the same page.
     */
    public int currentPage = 1;
    public int pageSize = 10;
    /**
     * Either "load_all" or "load_more"; onCommentsLoaded uses it to decide whether to clear the
     * list before appending.
     */
    public String loadMode = "load_all";
    public ProgressBar footerProgress;
    public TextView footerText;
    public View footerView;
    /**
     * Stops overlapping load-more requests; set in requestLoadMore and cleared when a page arrives
     * or an error message is handled.
     */
    public boolean loading = false;
    /**
     * 1 when the last page came back full (pageSize items), so another may exist; otherwise 0.
     */
    public int hasMore = 0;
    /**
     * replyCommentId, replyUserId and replyTargetName describe the comment being answered;
     * sendComment checks only replyUserId to choose between a reply and a top-level comment.
     */
    public String replyCommentId = "";
    public String replyUserId = "";// 保存回复用户ID
    public String replyTargetName = "";
    public LinearLayout emptyView;
    /**
     * 子评论回复
     */
    public VideoCommentAdapter.CommentActionListener replyListener = new VideoCommentAdapter.CommentActionListener() {

        @Override
        public void onCommentAction(View view, String commentId, String commentUserId, String commentUserName, String hint) {
            if (!AppUtils.isNotDoubleClick()) {
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                ToastUtils.showToast(getContext(), R.string.network_unavailable_tip);
                return;
            }
            replyCommentId = commentId;
            replyUserId = commentUserId;
            replyTargetName = commentUserName;
            AppUtils.showKeyboard(inputEdit);
            inputEdit.setHint("" + hint + "");
        }
    };
    /**
     * Receives every network result posted by postToHandler; as a Handler built without a Looper
     * argument, it runs handleResult on the looper of the thread that constructed the dialog
     * rather than on the callback thread.
     */
    public final android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleResult(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.bottom_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstance) {
        Dialog dialog = super.onCreateDialog(saveInstance);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.getAttributes();
        // ADJUST_NOTHING keeps the window from resizing for the keyboard; the keyboard listener
        // lifts the input bar instead, through animateBottomMargin.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setWindowAnimations(R.style.DialogAnimation);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle saveInstance) {
        View rootView = inflater.inflate(R.layout.dialog_comment, viewGroup, false);
        // Fixes the sheet at two thirds of screen height; the integer division runs first, e.g.
        // 2000 px gives 2000/3 = 666, then times 2 = 1332.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getActivity()) / 3 * 2);
        rootView.setLayoutParams(params);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any draft when the dialog is paused; the null check is needed because inputEdit
        // is only assigned in initViews.
        if (inputEdit != null) {
            inputEdit.setText("");
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle saveInstance) {
        // Order matters: initViews creates footerView and commentList, which initRecyclerView
        // passes to the adapter, and the first load needs that adapter in place for
        // onCommentsLoaded.
        initViews(rootView);
        registerKeyboardListener();
        initRecyclerView();
        loadComments("load_all");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSend:
                sendComment();
                break;
        }
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        commentList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        commentList.setLayoutManager(linearLayoutManager);
        commentList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((SimpleItemAnimator)commentList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter receives the footer built in initFooter, and replyListener is attached so
        // reply taps on rows reach this dialog.
        adapter = new VideoCommentAdapter(getActivity(), footerView);
        commentList.setAdapter(adapter);
        adapter.setCommentListener(replyListener);
    }

    /**
     * 加载更多
     */
    public final void requestLoadMore() {
        // Marks a load as in flight before starting it, so the scroll listener does not fire a
        // second request for the same page.
        loading = true;
        loadComments("load_more");
    }

    /**
     * 发送消息
     */
    public final void sendComment() {
        // The text is trimmed, so whitespace-only input sends nothing and leaves the field
        // untouched.
        String str = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(str)) {
            inputEdit.setText("");
            // A non-empty replyUserId means a reply target was tapped and resetInput has not
            // cleared it since the keyboard last closed.
            if (TextUtils.isEmpty(replyUserId)) {
                postComment(videoId, str);
            } else {
                postReply(
                        replyCommentId,
                        str, replyUserId,
                        replyTargetName);
            }
            AppUtils.hideKeyboard(inputEdit);
        }
    }

    /**
     * 初始化控件
     *
     * @param rootView 父容器
     */
    public final void initViews(View rootView) {
        inputBar = rootView.findViewById(R.id.llInput);
        inputEdit = rootView.findViewById(R.id.etInput);
        // The IME send action goes through the same sendComment path as the button.
        inputEdit.setOnEditorActionListener(new SendActionListener());
        sendButton = rootView.findViewById(R.id.tvSend);
        sendButton.setOnClickListener(this);
        initFooter();
        initEmptyView(rootView);

        commentList = rootView.findViewById(R.id.rvComments);
        commentList.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads more only when the last page was full and no load is running.
                if (hasMore == 1 && !loading) {
                    requestLoadMore();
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
     * 动画移动输入框的位移
     */
    public final void moveInputBarUp() {
        // Lifts the bar by the last recorded keyboard height; if no positive height has been
        // reported yet, this is 0 and the bar stays put.
        animateBottomMargin(inputBar, keyboardHeight);
    }

    /**
     * 重置输入框
     */
    public final void resetInput() {
        // animateBottomMargin always starts from 0, so animating to 0 simply drops the bar back;
        // clearing replyUserId ends reply mode, while replyCommentId and replyTargetName keep
        // their values until the next reply tap.
        animateBottomMargin(inputBar, 0);
        replyUserId = "";
        inputEdit.setHint("");
    }

    /**
     * 注册键盘状态
     */
    public final void registerKeyboardListener() {
        SoftKeyboardStateHelper.register(getActivity(), new SoftKeyboardStateHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeightInPx) {
                // Zero or negative reports are ignored, so a closing keyboard does not erase the
                // stored height.
                if (keyboardHeightInPx > 0) {
                    keyboardHeight = keyboardHeightInPx;
                }
            }

            @Override
            public void onStateChanged(SoftKeyboardState state) {
                // Only the open and hide states act: open lifts the bar, and hide lowers it and
                // leaves reply mode.
                if (state == SoftKeyboardState.STATE_OPEN) {
                    keyboardOpen = true;
                    moveInputBarUp();
                } else if (state == SoftKeyboardState.STATE_HIDE) {
                    keyboardOpen = false;
                    resetInput();
                }
            }
        });
    }

    /**
     * 监听EditText发送消息
     */
    public class SendActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
            if (id == EditorInfo.IME_ACTION_SEND) {
                sendComment();
            }
            // Returns true for every action, so the editor consumes all IME actions, not only
            // send.
            return true;
        }
    }

    /**
     * 显示toast
     *
     * @param msg 文本消息
     */
    public final void showToast(String msg) {
        ToastUtils.showNonEmptyToast(getContext(), msg);
    }

    /**
     * 设置视频信息
     *
     * @param videoId       视频Id
     * @param videoAuthorId 作者Id
     */
    public void setVideoInfo(String videoId, int videoAuthorId) {
        // The second argument is stored in startPage, and reload later passes it to LoadListener
        // as videoAuthorId.
        this.videoId = videoId;
        this.startPage = videoAuthorId;
    }

    /**
     * 移动输入框
     *
     * @param view  输入框
     * @param value 移动之后的Margin
     */
    public final void animateBottomMargin(View view, int value) {
        // Always animates from 0 to value over 150 ms in a straight line, e.g. value 600 moves the
        // margin from 0 to 600 whatever the current margin is; the view must sit in a
        // RelativeLayout or the cast fails.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, value);
        valueAnimator.setDuration(150);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            int animatorValue = (Integer)valueAnimator.getAnimatedValue();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
            layoutParams.bottomMargin = animatorValue;
            view.setLayoutParams(layoutParams);
        });
        valueAnimator.start();
    }

    /**
     * 加载评论内容
     *
     * @param loadMode 加载方式
     */
    public void loadComments(String loadMode) {
        // The field is written before the task starts, so onCommentsLoaded reads the mode of the
        // latest request, not necessarily that of the page that arrives.
        CommentDialog.this.loadMode = loadMode;
        if (loadMode.equals("load_all")) {
            currentPage = 1;
        }
        // The page is captured here on the calling thread; currentPage only advances when results
        // arrive, e.g. after two loaded pages it is 3 and the next load-more asks for page 3.
        final int requestPage = currentPage;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Load-more waits 500 ms on the background thread before fetching, while a full
                // load fetches at once.
                if (!loadMode.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                //获取评论列表分页
                fetchComments(videoId, requestPage, pageSize);
            }
        });
    }

    /**
     * 重新加载评论
     */
    public void reload() {
        loadComments("load_all");
        if (loadListener != null) {
            // Notifies the owner after the list reload has been started, passing startPage as the
            // second argument.
            loadListener.onPageRequest(videoId, startPage);
        }
    }

    /**
     * UI刷新的回调
     *
     * @param comments 评论的分页内容
     */
    public void onCommentsLoaded(ArrayList<VideoCommentListInfo> comments) {
        // A null page leaves the list unchanged and only refreshes the empty view; loading keeps
        // its current value.
        if (comments == null) {
            updateEmptyView(this.comments);
            return;
        }
        // A full load replaces the list, while load-more appends to it.
        if (loadMode.equals("load_all")) {
            this.comments.clear();
        }
        currentPage++;
        hasMore = 0;
        // Exactly pageSize items sets hasMore: with pageSize 10, a page of 10 allows another
        // request, while a page of 7 ends paging.
        if (comments.size() == pageSize) {
            hasMore = 1;
        }
        this.comments.addAll(comments);
        
        updateEmptyView(this.comments);
        updateFooter(hasMore, this.comments);
        // The adapter is given the same list instance each time.
        adapter.setComments(this.comments);
        loading = false;
    }

    /**
     * 初始化上拉加载以及加载更多
     */
    public final void initFooter() {
        // Inflated without a parent, so explicit layout params are set; both footer parts start
        // hidden until updateFooter runs.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerProgress = footerView.findViewById(R.id.pbLoadMore);
        footerText = footerView.findViewById(R.id.tvLoadText);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    /**
     * 设置评论加载的监听几口
     *
     * @param loadListener 回调监听
     */
    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Lets the host react when reload runs, receiving the video id and the stored startPage.
     */
    public interface LoadListener {
        void onPageRequest(String videoId, int videoAuthorId);
    }


    /**
     * 更新底部加载视图
     *
     * @param hasMore  有无更多数据
     * @param comments 评论内容
     */
    public final void updateFooter(int hasMore, ArrayList comments) {
        // Visibility is set in two passes: the size check (more than 8 items) sets both parts,
        // then hasMore overrides the progress bar. For example, 12 items with hasMore 0 show the
        // text and hide the progress bar, 12 with hasMore 1 show both, and 5 with hasMore 0 hide
        // both.
        if (comments.size()>8) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }
        if (hasMore == 1) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("");
        }
    }

    public final void initEmptyView(View view) {
        emptyView = view.findViewById(R.id.ll_empty);
        ImageView imageView = view.findViewById(R.id.iv_empty);
        imageView.setImageResource(R.drawable.no_data_img);
        TextView textView = view.findViewById(R.id.tv_empty);
        textView.setText("");
    }
    public final void updateEmptyView(ArrayList videoList) {
        // The empty view shows when the list is null or empty.
        if (videoList != null && videoList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发布评论
     */
    public void postComment(String id, String content) {
        // The callbacks only post messages: success triggers a full reload in handleResult, and
        // errors post the code, or an empty string, to be shown as a toast.
        ConsumeApi.addVideoComment(id, content, new ResultCallback2() {

            @Override
            public void onError(String code) {
                postToHandler(13059, code);
            }

            @Override
            public void onSuccess(Object result) {
                postToHandler(13058, "");
            }

            @Override
            public void onFailure() {
                postToHandler(13059, "");
            }
        });
    }

    /**
     * 二级评论回复
     */
    public void postReply(String id, String content, String replyUserId, String replyUserName) {
        // Follows the same message flow as postComment, targeting the comment picked in
        // replyListener with the stored reply user.
        ConsumeApi.addSecondComment(id, content, replyUserId, replyUserName, new ResultCallback2() {

            @Override
            public void onError(String code) {
                postToHandler(13059, code);
            }

            @Override
            public void onSuccess(Object result) {
                postToHandler(13058, "");
            }

            @Override
            public void onFailure() {
                postToHandler(13059, "");
            }
        });
    }


    public void fetchComments(String id, int page, int pageSize) {
        // On success the raw result is posted with the list-loaded code, and handleResult later
        // casts it to an ArrayList of VideoCommentListInfo, so the result has to be of that type.
        ConsumeApi.getVideoCommentList(id, page, pageSize, new ResultCallback2() {

            @Override
            public void onError(String code) {
                postToHandler(13059, code);
            }

            @Override
            public void onSuccess(Object result) {
                postToHandler(13057, result);
            }

            @Override
            public void onFailure() {
                postToHandler(13059, "");
            }
        });
    }

    public void postToHandler(int what, Object object) {
        // obtainMessage takes a pooled Message bound to this handler, and sending it queues the
        // call to handleResult.
        Message msg = getHandler().obtainMessage();
        msg.what = what;
        msg.obj = object;
        getHandler().sendMessage(msg);
    }

    public android.os.Handler getHandler() {
        return handler;
    }

    public final void handleResult(Message msg) {

        // Unknown codes are ignored. The error branch casts obj to String, which holds because
        // every error post passes a code or an empty string; clearing loading there lets the
        // scroll listener try again.
        switch (msg.what) {
            case 13058://评论成功
                reload();
                break;
            case 13059:// 报错通用码
                showToast((String)msg.obj);
                loading = false;
                break;
            case 13057:// 评论列表加载成功
                onCommentsLoaded((ArrayList<VideoCommentListInfo>)msg.obj);
                break;
        }

    }
}
