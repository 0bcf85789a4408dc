/*
 * Lists the messages of one category, chosen by the title string passed in the launch intent:
 * course reminders and system notices go through MessageListAdapter, replies through
 * ReplyMessageAdapter. loadData starts a background fetch for the current page, and the fetch
 * marks that category read on success. It posts the list (what 8466 for MessageInfo, 8467 for
 * replies), or null on failure. The handlers run on the UI thread, replace or append to the list,
 * advance page and set hasMore from whether a full page came back. An endless-scroll listener
 * calls loadMore while hasMore is 1 and no load is running, and the footer shows loading or
 * end-of-list text.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

import app.base.BaseActivity;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.api.MessageApi;
import app.ui.adapter.MessageListAdapter;
import app.ui.adapter.ReplyMessageAdapter;
import app.chat.scroll.EndlessScrollListener;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.entity.ReplayMessageInfo;

import java.util.ArrayList;

/**
 * page, hasMore, loadingMore and loadType form shared paging state: they are written in loadData
 * and loadMore and read and updated in the handlers.
 */
public class MessageSystemActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public MessageListAdapter messageAdapter;
    public ReplyMessageAdapter replyAdapter;

    // paging:
    public int page = 1;//页码
    /**
     * A result of exactly this many items is what marks more data as available; see
     * onMessagesLoaded.
     */
    public int pageSize = 10;//每页个数
    /**
     * 1 means the last page came back full and another may exist; any other value keeps the scroll
     * listener from calling loadMore.
     */
    public int hasMore = 0;//是否有更多
    /**
     * Set by loadMore and cleared by both handlers, on success or failure, so only one load-more
     * request runs at a time.
     */
    public boolean loadingMore = false;//正在加载更多

    public View footerView;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    /**
     * Either "load_all", which restarts at page 1 and replaces the list, or "load_more", which
     * appends to it.
     */
    public String loadType = "load_all";

    public String title = "";

    // empty state:
    public LinearLayout emptyView;


    // data:
    public ArrayList<MessageInfo> messageList = new ArrayList<>();
    /**
     * This is also the list handed to the reply adapter, and replyItemListener indexes it by click
     * position.
     */
    public ArrayList<ReplayMessageInfo> replyList = new ArrayList<>();

    // life cycle methods:

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // create:
        super.onCreate(savedInstanceState);

        // The title selects both the adapter in initRecyclerView and the data source in loadData,
        // so it is expected to be one of the three titles those methods compare against.
        title = getIntent().getStringExtra("EXTRA_TITLE");

        // view:
        setContentView(2131427394);

        setTextViewText(2131231827, title);
        bindBackButton(2131231015);

        // initViews must come first: it creates footerView, which both adapters take, and assigns
        // recyclerView, which initRecyclerView configures.
        initViews();
        initRecyclerView();

        // The spinner stays on until the first handler call turns it off.
        refreshLayout.setRefreshing(true);
        loadData("load_all");//初次加载
    }

    public final void initFooter() {
        // view:
        footerView = LayoutInflater.from(activity).inflate(2131427573, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingProgress = (ProgressBar) footerView.findViewById(2131231320);
        loadingText = footerView.findViewById(2131231698);
        // Both footer parts stay hidden until updateLoadingState runs after the first successful
        // load.
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    // ui:

    public final void initEmptyView() {
        emptyView = findViewById(2131231199);

        ImageView image = findViewById(2131231065);
        image.setImageResource(2131493121);

        TextView text = findViewById(2131231725);
        text.setText("没有消息记录");
    }

    public final void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Only the reply title gets ReplyMessageAdapter; any other title gets MessageListAdapter,
        // so only one of the two adapter fields is ever set.
        if (title.equals("答疑评论")) {
            //评论数据
            replyAdapter = new ReplyMessageAdapter(activity, footerView);
            recyclerView.setAdapter(replyAdapter);

            //监听
            replyAdapter.setListener(replyItemListener);

        } else {
            messageAdapter = new MessageListAdapter(activity, footerView);
            recyclerView.setAdapter(messageAdapter);
            messageAdapter.setClickListener(messageItemListener);
        }

    }

    public final void initViews() {
        // create:
        initFooter();
        initEmptyView();

        // recycler view:
        recyclerView = (RecyclerView) findViewById(2131231352);
        refreshLayout = (SwipeRefreshLayout) findViewById(2131231505);
        refreshLayout.setColorSchemeColors(getResources().getColor(2131034187));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only stops the spinner and starts no reload.
                refreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Prevents a second request while one is pending, and stops paging after a short
                // page.
                if (hasMore == 1 && !loadingMore) {
                    loadMore();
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

    public final void updateEmptyView(ArrayList list) {
        // A null or empty list shows the empty view; any rows hide it.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    // listener:

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    /**
     * Clicks on course and system messages do nothing.
     */
    public MessageListAdapter.MessageClickListener messageItemListener = new MessageListAdapter.MessageClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {

        }
    };

    public ReplyMessageAdapter.ReplyListener replyItemListener = new ReplyMessageAdapter.ReplyListener() {
        @Override
        public void onReplyClick(View itemView, int position) {
            // Treats the adapter position as an index into replyList, the list that setReplies was
            // given.
            ReplayMessageInfo replayMessageInfo = replyList.get(position);
            TeacherDetailActivity.openWithComment(MessageSystemActivity.this, replayMessageInfo.tid, replayMessageInfo.sourceId);
        }
    };

    // data:

    public void loadData(final String type) {
        // loadType and page are written here, on the thread that the handlers read them on.
        loadType = type;

        // Only a full reload rewinds the page; a load-more request uses page as the last
        // successful handler left it.
        if (type.equals("load_all")) {
            page = 1;
        }
        // The page is read now, on the UI thread, so the background task requests the value
        // current when the call was made. Example: after two full pages page is 3, so load_more
        // requests page 3.
        final int requestPage = page;
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!type.equals("load_all")) {
                    // Load-more requests wait 500 ms before fetching; a full reload fetches at
                    // once.
                    SystemClock.sleep(500);
                }

                // A title matching none of the three starts no fetch, so no handler call follows
                // and the spinner is not turned off.
                if (title.equals("课程结算通知")) {
                    // Each loader starts its own background task, so the fetch runs on a second
                    // task started from this one.
                    loadCourseMessages(requestPage, pageSize);
                } else if (title.equals("系统消息")) {
                    loadSystemMessages(requestPage, pageSize);
                } else if (title.equals("答疑评论")) {
                    loadReplyMessages(requestPage, pageSize);
                }
            }
        });
    }

    public final void loadCourseMessages(int page, int pageSize) {
        final int loadPage = page;
        final int loadPageSize = pageSize;

        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // data:
                ArrayList<MessageInfo> results = MessageApi.getRemindMessages(loadPage, loadPageSize);

                // Messages are marked read only after a non-null fetch; a null result is posted
                // as null so the handler can end the loading state.
                if (results == null) {
                    postMessage(8466, null);
                    return;
                }

                //read
                MessageApi.markRemindRead();

                //post
                postMessage(8466, results);
            }
        });
    }

    public final void loadSystemMessages(int page, int pageSize) {
        final int loadPage = page;
        final int loadPageSize = pageSize;

        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // data:
                ArrayList<MessageInfo> results = MessageApi.getNoticeMessages(loadPage, loadPageSize);

                // Follows the same failure rule as loadCourseMessages: null is posted and nothing
                // is marked read.
                if (results == null) {
                    postMessage(8466, null);
                    return;
                }

                //read
                MessageApi.markNoticeRead();

                //post
                postMessage(8466, results);
            }
        });
    }

    public final void loadReplyMessages(int page, int pageSize) {
        final int loadPage = page;
        final int loadPageSize = pageSize;

        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // data:
                ArrayList<ReplayMessageInfo> results = MessageApi.getReplyMessages(loadPage, loadPageSize);

                // Replies use code 8467 so the handler can cast them to ReplayMessageInfo lists.
                if (results == null) {
                    postMessage(8467, null);
                    return;
                }

                //read
                MessageApi.markConsumeRead();

                //post
                postMessage(8467, results);
            }
        });
    }

    // handler:

    @Override
    public void handleMessage(Message msg) {
        // handler:
        super.handleMessage(msg);

        // ui:
        int what = msg.what;
        // 8466 serves both the course and the system titles, since both carry MessageInfo lists.
        if (what == 8466) {//课程结算通知，系统消息
            onMessagesLoaded((ArrayList<MessageInfo>) msg.obj);

        } else if (what == 8467) {//回复评论
            onRepliesLoaded((ArrayList<ReplayMessageInfo>) msg.obj);

        } else if (what == 8468) {
            // msg.obj holds a boxed row index into replyList; that item is flagged reply = 1 and
            // only its row is redrawn.
            int replyPosition = (int) msg.obj;
            ReplayMessageInfo messageInfo = replyList.get(replyPosition);
            messageInfo.reply = 1;

            replyAdapter.refreshItem(replyPosition);

        } else if (what == 8469) {
            String error = (String) msg.obj;

            ToastUtils.showNonEmptyToast(this, error);
        }
    }

    //课程结算通知，系统消息
    public final void onMessagesLoaded(ArrayList<MessageInfo> results) {
        // The spinner stops on every result, success or failure.
        refreshLayout.setRefreshing(false);

        // On failure page and hasMore are left unchanged, so the next load-more asks for the same
        // page; the empty view reflects the rows already listed.
        if (results == null) {
            loadingMore = false;
            updateEmptyView(messageList);
            return;
        }

        // A full reload clears the old rows only once new ones have arrived, so a failed reload
        // keeps the previous list.
        if (loadType.equals("load_all")) {
            messageList.clear();
        }

        // ui:
        page++;
        hasMore = 0;
        // Example with pageSize 10: 10 results set hasMore to 1 and page moves on; 7 results set
        // hasMore to 0 and loadMore is no longer called.
        if (results.size() == pageSize) hasMore = 1;

        messageList.addAll(results);

        updateEmptyView(messageList);
        updateLoadingState(hasMore, messageList);
        messageAdapter.setMessages(messageList);

        // Cleared last, after the adapter already has the new rows.
        loadingMore = false;
    }

    //回复的评论
    public final void onRepliesLoaded(ArrayList<ReplayMessageInfo> results) {
        refreshLayout.setRefreshing(false);

        if (results == null) {
            loadingMore = false;
            updateEmptyView(replyList);
            return;
        }

        // Follows the same steps as onMessagesLoaded, for the reply list and adapter.
        if (loadType.equals("load_all")) {
            replyList.clear();
        }

        // ui:
        page++;
        hasMore = 0;
        if (results.size() == pageSize) hasMore = 1;

        replyList.addAll(results);

        updateEmptyView(replyList);
        updateLoadingState(hasMore, replyList);
        replyAdapter.setReplies(replyList);

        loadingMore = false;
    }

    // activities:

    public static void launch(Context context, String title) {
        // dest:
        Intent toIntent = new Intent();
        // Uses the extra key that onCreate reads.
        toIntent.putExtra("EXTRA_TITLE", title);
        toIntent.setClass(context, MessageSystemActivity.class);

        // start:
        context.startActivity(toIntent);
    }

    // utils:

    public final void loadMore() {
        // Set before the request so the scroll listener cannot start another until a handler
        // clears it.
        loadingMore = true;

        // load:
        loadData("load_more");
    }

    public final void updateLoadingState(int hasMore, ArrayList list) {
        // Visibility is set in two steps: more than 8 rows shows both progress bar and text,
        // otherwise both are hidden; then hasMore overrides only the progress bar and the text
        // content. Example: 10 rows with hasMore 1 show the bar and the loading text; 5 rows with
        // hasMore 0 keep the text hidden, though it is set to the end-of-list string.
        if (list.size() > 8) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }

        if (hasMore == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
        } else {
            loadingProgress.setVisibility(View.GONE);
            loadingText.setText("没有更多了");
        }
    }

}
