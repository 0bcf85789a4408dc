/*
 * Shows a paged list of kinship detail records for the id and type passed in the launching intent,
 * with a loading footer and an empty-state prompt. loadData moves the presenter request to a
 * background task, and the presenter answers through showKinShipDetail, which merges the page into
 * details, works out whether more pages exist, and updates the footer, the empty prompt and the
 * adapter. An EndlessScrollListener asks for the next page when hasMore is 1 and no load is
 * running, and isLoadingMore guards against overlapping requests. page, hasMore, isLoadingMore and
 * loadType are shared between the request side and the result side.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvenia.model.entity.KinShipDetailInfo;
import com.renvenia.student.R;

import app.base.BaseMvpActivity;
import app.chat.scroll.EndlessScrollListener;
import app.contract.KinShipDetailView;
import app.presenter.KinshipPresenter;
import app.ui.adapter.KinShipDetailAdapter;
import app.util.BackgroundTasks;

import java.util.ArrayList;

public class KinShipDetailActivity extends BaseMvpActivity<KinshipPresenter> implements KinShipDetailView, View.OnClickListener {
    public RecyclerView recyclerView;

    public KinShipDetailAdapter adapter;

    public String kinshipId;

    public String kinshipType;

    /**
     * page is the next page to request, hasMore is 1 when another page may exist, and
     * isLoadingMore is true from loadMore until a result is merged.
     */
    public int page = 1;
    public int pageSize = 10;
    public int hasMore = 0;
    public boolean isLoadingMore = false;

    /**
     * Remembers which kind of load is in progress so showKinShipDetail can choose between
     * replacing the list and appending to it.
     */
    public String loadType = "load_all";

    public View footerView;
    public ProgressBar footerProgress;
    public TextView footerText,emptyView;

    public SwipeRefreshLayout refreshLayout;

    public ArrayList<KinShipDetailInfo.DetailList> details = new ArrayList<>();

    /**
     * The footer view is built before the adapter because KinShipDetailAdapter takes it in its
     * constructor.
     */
    public final void initFooter()
    {
        footerView = LayoutInflater.from(activity).inflate(R.layout.sl_loading_progress, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerProgress = footerView.findViewById(R.id.footer_progress);
        footerText = footerView.findViewById(R.id.footer_text);

        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    /**
     * The local emptyView here is a different view from the emptyView field, which initViews
     * assigns later to the inline prompt.
     */
    public final void initEmptyView()
    {
        LinearLayout emptyContainer = findViewById(R.id.ll_empty);
        ImageView emptyImage = findViewById(R.id.empty_img);

        emptyImage.setImageResource(R.drawable.kinship_hi);

        TextView emptyView = findViewById(R.id.empty_text);
        emptyView.setText("没有历史记录");
    }

    public final void initRecyclerView()
    {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter needs footerView from initViews and kinshipType from the intent, which is
        // why onCreate reads the extras and calls initViews before this method.
        adapter = new KinShipDetailAdapter(activity, footerView,kinshipType);
        recyclerView.setAdapter(adapter);
    }

    public final void initViews()
    {
        initFooter();
        initEmptyView();

        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_prompt_for_info);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                loadData("load_all");
            }
        });

        // With the layout disabled, the pull gesture never triggers onRefresh; the spinner is
        // still driven directly with setRefreshing.
        refreshLayout.setEnabled(false);

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onShow()
            {
            }

            @Override
            public void onHide()
            {
            }

            @Override
            public void onLoadMore()
            {
                // Both checks must pass: hasMore keeps scrolling past the last page from sending
                // requests, and isLoadingMore keeps repeated scroll events from starting a second
                // one.
                if (hasMore == 1 && !isLoadingMore)
                {
                    loadMore();
                }
            }
        });
    }

    public final void loadMore()
    {
        isLoadingMore = true;
        loadData("load_more");
    }

    @Override
    public void onClick(View v)
    {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both extras come from start(), so opening this screen any other way leaves them null.
        kinshipId = getIntent().getStringExtra("kinship_id");
        kinshipType = getIntent().getStringExtra("kinship_type");

        setContentView(R.layout.activity_kinship_detail);

        bindBackButton(R.id.ll_back);
        setTextViewText(R.id.toolbar_title,"");

        initViews();
        initRecyclerView();

        // The spinner is turned on by hand for the first load and turned off in showKinShipDetail.
        refreshLayout.setRefreshing(true);
        loadData("load_all");

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (details != null) {
            details.clear();
            details = null;
        }
    }

    public void loadData(final String type)
    {
        // A full load resets page to 1. The page is copied into requestPage before the task is
        // posted, so a later page++ in showKinShipDetail cannot change which page this request
        // asks for.
        loadType = type;
        if (type.equals("load_all")) {
            page = 1;
        }
        final int requestPage = page;
        Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                if (!type.equals("load_all"))
                {
                    // Only load-more requests wait 500 ms, on the background thread, which leaves
                    // the footer spinner visible for a moment before the presenter is called.
                    SystemClock.sleep(500);
                }

                presenter.loadKinship(kinshipId,   kinshipType,   requestPage,    pageSize);
            }
        };

        BackgroundTasks.runInBackground(runnable);
    }

    @Override
    public KinshipPresenter createPresenter()
    {
        return new KinshipPresenter(this);
    }


    public static void start(Context context, String kinshipId, String kinshipType)
    {
        Intent intent = new Intent();

        intent.putExtra("kinship_id", kinshipId);
        intent.putExtra("kinship_type", kinshipType);
        intent.setClass(context, KinShipDetailActivity.class);

        context.startActivity(intent);
    }

    public final void updateFooter(int hasMore, ArrayList<KinShipDetailInfo.DetailList> details)
    {
        // The footer appears only when the merged list has more than 8 entries, so 9 rows show it
        // and 5 do not. Its progress spinner is then shown only while hasMore is 1.
        if (details.size() > 8)
        {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
        }
        else
        {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
        }

        if (hasMore == 1)
        {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText("");
        }
        else
        {
            footerProgress.setVisibility(View.GONE);
            footerText.setText("");
        }
    }

    @Override
    public void showKinShipDetail(KinShipDetailInfo detailInfo)
    {
        // The spinner is stopped even when detailInfo or its list is null; in that case nothing
        // else changes.
        refreshLayout.setRefreshing(false);

        if (detailInfo != null && detailInfo.list != null) {
            if (loadType.equals("load_all")) {
                details.clear();
            }

            // Example with pageSize 10: a full load returns 10 rows, page becomes 2 and hasMore 1,
            // so scrolling asks for page 2. If that page returns 4 rows, hasMore drops to 0 and
            // further scrolling sends nothing.
            page++;
            hasMore = 0;
            if (detailInfo.list.size() == pageSize) {
                hasMore = 1;
            }

            details.addAll(detailInfo.list);

            // This checks the size of this response, not the merged list. The prompt text uses
            // detailInfo.info.reta_name, and type help selects the receive wording.
            if (detailInfo.list.size() == 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                if (kinshipType.equals("help"))
                {
                    emptyView.setText(getResources().getString(R.string.kinship_empty_prompt_receive,detailInfo.info.reta_name));
                }
                else
                {
                    emptyView.setText(getResources().getString(R.string.kinship_empty_prompt,detailInfo.info.reta_name));
                }
            }
            else
            {
                emptyView.setVisibility(View.GONE);
            }

            updateFooter(hasMore, details);

            // The adapter gets the merged list and the info header on every result, for both
            // replacement and appending.
            adapter.setData(details,detailInfo.info);

            // Cleared only after the page has been merged, so the scroll listener can request the
            // following page.
            isLoadingMore = false;
        }
    }
}
