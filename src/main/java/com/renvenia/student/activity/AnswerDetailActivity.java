/*
 * Ties the list to MessageListHandler through the paging fields page, hasMore, loadingMore and
 * loadType. loadData asks the presenter for a page, and showAnswerDetails merges the reply and
 * advances page. hideLoading runs after every reply and clears both the refresh spinner and the
 * load-more guard. The footer handed to the adapter shows a spinner while more pages are expected,
 * and an end notice once the list is long.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.renvenia.model.entity.AnwserDetailListInfo;
import com.renvenia.student.R;

import app.base.BaseMvpActivity;
import app.chat.scroll.EndlessScrollListener;
import app.contract.AnswerDetailView;
import app.presenter.MessageListHandler;
import app.ui.adapter.AnswerDetailAdapter;

import java.util.ArrayList;

/**
 * 答疑时长明细: the records of bought, given and used answer minutes, page by page
 * (MessageListHandler). Pull-to-refresh reloads from page 1; the end of the list asks for the next
 * page after a full one.
 */
public class AnswerDetailActivity extends BaseMvpActivity<MessageListHandler> implements AnswerDetailView {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    public ProgressBar loadingBar;
    public TextView loadingText;
    public AnswerDetailAdapter adapter;
    public ArrayList<AnwserDetailListInfo> records = new ArrayList<>();

    /**
     * Next page to request, starting at 1; it advances only when a non-null list arrives.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * True only when the last page came back full (pageSize rows); a shorter page ends paging.
     */
    public boolean hasMore = false;
    /**
     * Keeps repeated scroll callbacks from sending several load-more requests before hideLoading
     * clears it.
     */
    public boolean loadingMore = false;
    /**
     * Tells showAnswerDetails whether the pending reply replaces the rows ("load_all") or is
     * appended ("load_more").
     */
    public String loadType = "load_all";

    /**
     * The caller's minutes are already on its own screen; this list has no place for them.
     */
    public static void start(Context context, int chargeMinutes, int freeMinutes) {
        Intent intent = new Intent();
        intent.setClass(context, AnswerDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public MessageListHandler createPresenter() {
        return new MessageListHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_anwser_detail_question);
        setTextViewText(R.id.tv_title, "答疑时长明细");
        bindBackButton(R.id.iv_back);

        emptyLayout = findViewById(R.id.ll_no_data_tip);
        ((ImageView) findViewById(R.id.iv_no_data_tip)).setImageResource(R.mipmap.icon_no_teacher_bg);
        ((TextView) findViewById(R.id.tv_no_data_tip)).setText("没有历史记录");

        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview_loading, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingBar = footerView.findViewById(R.id.loading_bar);
        loadingText = footerView.findViewById(R.id.tv_msg);
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recycle_question);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnswerDetailAdapter(this, footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // Does nothing until a full page has arrived, and while a request is still in
                // flight.
                if (hasMore && !loadingMore) {
                    loadingMore = true;
                    loadData("load_more");
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // A pull resets page to 1, and the reply then replaces all rows.
        refreshLayout.setOnRefreshListener(() -> loadData("load_all"));
        refreshLayout.setRefreshing(true);
        loadData("load_all");
    }

    /**
     * A load_more keeps the current page, which showAnswerDetails already advanced past the last
     * page received.
     */
    public void loadData(String type) {
        loadType = type;
        if (type.equals("load_all")) {
            page = 1;
        }
        presenter.fetchMessageList(page, pageSize);
    }

    @Override
    public void showAnswerDetails(ArrayList<AnwserDetailListInfo> list) {
        // A null list leaves the rows, page and hasMore unchanged; only the empty and footer views
        // are refreshed.
        if (list != null) {
            if (loadType.equals("load_all")) {
                records.clear();
            }
            page++;
            // E.g. pageSize 10: a second page of 10 rows leaves page at 3 with hasMore true, while
            // 7 rows end paging.
            hasMore = list.size() == pageSize;
            records.addAll(list);
        }
        emptyLayout.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        // The end text appears only past 8 rows, so a short list shows no footer text.
        loadingText.setVisibility(records.size() > 8 ? View.VISIBLE : View.GONE);
        loadingBar.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        loadingText.setText(hasMore ? "加载中..." : "没有更多了");
        adapter.setItems(records);
    }

    /**
     * The presenter calls this for every reply, errors included.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        // loadingMore is cleared here, not in showAnswerDetails, so a later load-more can start
        // even after an error reply.
        refreshLayout.setRefreshing(false);
        loadingMore = false;
    }
}
