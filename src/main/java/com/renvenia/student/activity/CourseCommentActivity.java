/*
 * Shows a paged list of comments for one video and lets the user post a new comment or reply to an
 * existing one. loadComments hands each request to the presenter on a background task, and the
 * presenter answers through showVideoComments. That method replaces or appends to the list,
 * advances page, and sets hasMore, which the endless-scroll listener checks before asking for
 * another page. Swipe-to-refresh starts again from page 1. A keyboard listener slides the input
 * bar up by the measured keyboard height and back down, and clears the reply id when it closes.
 * parentId, replyId and replyName are set by the adapter's reply callback and decide whether
 * sendComment posts a top-level comment or a reply.
 */
package com.renvenia.student.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.VideoCommentListInfo;
import com.renvenia.student.R;
import com.renvenia.unit.utils.SoftKeyboardState;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.adapter.VideoCommentAdapter;
import app.contract.VideoCommentView;
import app.presenter.CommentPresenter;
import app.chat.keyboard.SoftKeyboardStateHelper;
import app.chat.scroll.EndlessScrollListener;

import java.util.ArrayList;

public class CourseCommentActivity extends BaseMvpActivity<CommentPresenter> implements VideoCommentView, View.OnClickListener {
    /**
     * Read from the EXTRA_VID intent extra in onCreate and passed to every page load and every
     * top-level post.
     */
    public String videoId;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public VideoCommentAdapter adapter;
    /**
     * Last positive height reported by the keyboard helper; moveInputBarUp animates to this value,
     * so it stays 0 until a height arrives.
     */
    public int keyboardHeight = 0;
    public boolean keyboardOpen;

    // loading footer
    public View footerView;
    public ProgressBar loadingBar;
    public TextView loadingText;

    /**
     * Next page to request: reset to 1 for a full load and incremented after each non-null result.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * Set to 1 when the last page came back full, otherwise 0; only the value 1 lets scrolling
     * start another load.
     */
    public int hasMore = 0;
    /**
     * Stops overlapping load-more requests: set in startLoadMore and cleared when
     * showVideoComments runs, including on a null result.
     */
    public boolean loadingMore = false;
    /**
     * Mode of the latest request, read back in showVideoComments to decide whether to clear the
     * list before appending.
     */
    public String loadMode = "load_all";

    /**
     * Collects the comments of every page loaded so far; the whole list is handed to the adapter
     * after each page.
     */
    public ArrayList<VideoCommentListInfo> comments = new ArrayList<>();

    public LinearLayout inputBar;
    public EditText commentInput;
    public TextView sendButton;

    /**
     * Reply target filled by replyListener. An empty replyId makes sendComment post a top-level
     * comment. moveInputBarDown clears only replyId.
     */
    public String parentId = "";
    public String replyId = "";
    public String replyName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        intent.getStringExtra("EXTRA_KID");
        videoId = intent.getStringExtra("EXTRA_VID");

        setContentView(R.layout.activity_course_comment);

        setTextViewText(R.id.title_text, "\u8bc4\u8bba");
        bindBackButton(R.id.back_button);

        // initViews must run before initRecyclerView, because it looks up recyclerView and
        // inflates footerView, and both are needed when the adapter is built.
        initViews();

        initKeyboardListener();

        initRecyclerView();


        // The spinner is shown before the first full load, and showVideoComments turns it off.
        refreshLayout.setRefreshing(true);
        loadComments("load_all");
    }

    @Override
    public CommentPresenter createPresenter() {
        return new CommentPresenter(this);
    }

    public final void initViews() {
        inputBar = findViewById(R.id.input_bar);

        commentInput = findViewById(R.id.comment_input);
        commentInput.setOnEditorActionListener(new SendActionListener());

        sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);

        initFooter();

        showEmptyView();

        recyclerView = findViewById(R.id.recycler_view);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_93b3e4));
        refreshLayout.setOnRefreshListener(() -> loadComments("load_all"));

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onLoadMore() {
                // Loads more only when the last page was full and no load-more is running. With
                // pageSize 10, a last page of 10 items lets scrolling load again; a page of 7 sets
                // hasMore to 0, so further scrolling does nothing.
                if (hasMore == 1 && !loadingMore) {
                    startLoadMore();
                }
            }

            @Override
            public void onShow() {
            }
        });
    }

    public final void initFooter() {
        // The footer is inflated without a parent, so its layout params are set here to full width
        // and wrapped height.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_loading, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingBar = footerView.findViewById(R.id.progress_bar_loading);
        loadingText = footerView.findViewById(R.id.text_in_footer);

        // hidden until comments are loaded
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public final void initKeyboardListener() {
        SoftKeyboardStateHelper.register(this, new SoftKeyboardStateHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                // Only positive heights are stored, so a report of 0 keeps the last known height
                // for the next time the keyboard opens.
                if (height > 0) {
                    keyboardHeight = height;
                }
            }

            @Override
            public void onStateChanged(SoftKeyboardState state) {
                if (state == SoftKeyboardState.STATE_OPEN) {
                    keyboardOpen = true;
                    moveInputBarUp();
                } else if (state == SoftKeyboardState.STATE_HIDE) {
                    keyboardOpen = false;
                    moveInputBarDown();
                }
            }
        });
    }

    /**
     * Fills in the empty-state image and hint text; it sets only their content and does not change
     * any visibility.
     */
    public final void showEmptyView() {
        LinearLayout containerView = findViewById(R.id.empty_container);

        ImageView imageViewView = findViewById(R.id.empty_image);
        imageViewView.setImageResource(R.drawable.img_blank_history);

        TextView hintView = findViewById(R.id.empty_hint);
        hintView.setText("\u6ca1\u6709\u5386\u53f2\u8bb0\u5f55");
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // Change animations are turned off on the next line; the cast to SimpleItemAnimator works
        // because DefaultItemAnimator extends it.
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter = new VideoCommentAdapter(activity, footerView);
        recyclerView.setAdapter(adapter);

        adapter.setCommentListener(replyListener);
    }

    public final void startLoadMore() {
        loadingMore = true;
        loadComments("load_more");
    }

    /**
     * Records the mode and resets page to 1 for a full load. It copies page into requestPage
     * before switching threads, so the request uses the page number as it was at call time. Loads
     * other than full ones wait 500 ms on the background thread before calling the presenter.
     */
    public void loadComments(String mode) {
        loadMode = mode;
        if (mode.equals("load_all")) {
            page = 1;
        }
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!mode.equals("load_all")) {
                    SystemClock.sleep(500);
                }
                presenter.loadComments(videoId, requestPage, pageSize);
            }
        });
    }

    /**
     * Footer visibility first depends on the total item count: more than 8 shows both bar and
     * text, otherwise both are hidden. The hasMore check then sets the bar and picks the text. For
     * example, 12 items with hasMore 0 hide the bar and show the second fixed text, while with 5
     * items the text stays hidden.
     */
    public final void updateFooter(int hasMore, ArrayList feeds) {
        if (feeds.size() > 8) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {// should not see loading progress
            loadingBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }

        if (hasMore == 1) {
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText("\u52a0\u8f7d\u4e2d...");
        } else {
            loadingBar.setVisibility(View.GONE);
            loadingText.setText("\u6ca1\u6709\u66f4\u591a\u4e86");
        }
    }

    @Override
    public void showVideoComments(ArrayList<VideoCommentListInfo> comments) {
        refreshLayout.setRefreshing(false);

        // A null result only resets the load-more guard; the list, page and hasMore stay as they
        // were.
        if (comments == null) {
            loadingMore = false;
            return;
        }

        if (loadMode.equals("load_all")) {// clear all items
            this.comments.clear();
        }

        // page advances on every non-null result, including an empty one.
        page++;

        hasMore = 0;
        // A full page means there may be more: with pageSize 10, a page of 10 sets hasMore to 1,
        // while a page of 9 leaves it at 0.
        if (comments.size() == pageSize) {
            hasMore = 1;
        }

        this.comments.addAll(comments);
        updateFooter(hasMore, this.comments);

        adapter.setComments(this.comments);

        loadingMore = false;
    }

    @Override
    public void showCommentEmpty() {
        // Whenever the presenter calls this, the list reloads from page 1.
        loadComments("load_all");
    }

    public final void moveInputBarUp() {
        int offset = keyboardHeight;
        animateInputBar(inputBar, offset);
    }

    public final void moveInputBarDown() {
        int offset = 0;
        animateInputBar(inputBar, offset);

        // Closing the keyboard drops the reply id and restores the default hint, so the next send
        // is a top-level post unless a reply target is chosen again.
        replyId = "";
        commentInput.setHint("\u8bf7\u8f93\u5165\u6587\u5b57");
    }

    /**
     * Animates the view's bottom margin from 0 to offset over 150 ms. The view's layout params
     * must be RelativeLayout params, or the cast fails. With offset 0, the margin is simply set to
     * 0.
     */
    public final void animateInputBar(View view, int offset) {
        final ValueAnimator animator = ValueAnimator.ofInt(0, offset);
        animator.setDuration(150);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animator.getAnimatedValue();
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.bottomMargin = value;
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }

    /**
     * Trims the input and ignores blank text, so three spaces send nothing. The field is cleared
     * before the presenter call, and the keyboard is hidden last.
     */
    public final void sendComment() {
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        commentInput.setText("");

        if (TextUtils.isEmpty(replyId)) {
            presenter.postComment(videoId, content);
        } else {
            presenter.replyComment(parentId, content, replyId, replyName);
        }

        AppUtils.hideKeyboard(commentInput);
    }

    public VideoCommentAdapter.CommentActionListener replyListener = new VideoCommentAdapter.CommentActionListener() {
        @Override
        public void onCommentAction(View view, String parentId, String replyId, String replyName, String nickname) {
            // If the double-click check rejects the tap or no network is available, the reply
            // target stays unchanged.
            boolean isClick = AppUtils.isNotDoubleClick();
            if (!isClick) {
                return;
            }

            boolean ok = AppUtils.isNetworkAvailable();
            if (!ok) {
                ToastUtils.showToast(activity, R.string.no_network);
                return;
            }

            // These fields are read by sendComment to choose between postComment and replyComment.
            CourseCommentActivity.this.parentId = parentId;
            CourseCommentActivity.this.replyId = replyId;
            CourseCommentActivity.this.replyName = replyName;

            AppUtils.showKeyboard(commentInput);

            // The hint shows the nickname after a fixed prefix; nickname itself is not stored for
            // sending.
            String replyText = "回复 " + nickname + "：";
            commentInput.setHint(replyText);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_button:
                sendComment();
                break;
        }
    }

    public class SendActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendComment();
            }
            // Returns true for every action, so the editor consumes all IME actions, not only
            // send.
            return true;
        }
    }
}
