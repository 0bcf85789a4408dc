/*
 * Shows the signed-in user's preferential cards in a grid with the user's avatar, name and VIP
 * status, and lets the user pick a card and order it. A refresh reaches onRefresh, which calls
 * loadData after a delay. loadData asks the presenter for cards on a background thread, and the
 * result arrives in showPreferentialCard, which fills the grid and selects the first card by
 * default. Card taps and that default selection share selectedCardId and priceLimit, which the buy
 * button passes to createVipOrder. The order callbacks post to handler2, so the pay screen or the
 * error toast is shown from the main thread. onCreate must run initViews before initRecyclerView,
 * because the grid setup uses views found in initViews.
 */
package com.renvenia.student.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.renvenia.model.entity.PreferentialCardInfo;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.pull.layout.BaseFooterView;
import com.renvenia.unit.pull.layout.BaseHeaderView;
import com.mobile.auth.R;

import app.api.CourseApi2;
import app.api.AccountHelper;
import app.base.BaseMvpActivity;
import comment.Callback;
import app.contract.PreferentialCardView;
import com.renvenia.imagepicker.ImagePicker;
import app.util.ScreenUtils;
import app.net.ResultCallback2;
import app.presenter.PreferentialCardPresenter;
import app.ui.adapter.PreferentialCardAdapter;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * 优惠卡包页面
 */
public class PreferentialCardActivity extends BaseMvpActivity<PreferentialCardPresenter> implements PreferentialCardView, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, Callback, View.OnClickListener {

    //加载状态区
    public View loadingView;
    public ProgressBar loadingProgress;
    public TextView loadingText;
    public ScrollView scrollView;
    public BaseHeaderView refreshHeader;
    public BaseFooterView footerView;

    public RecyclerView cardList;
    public PreferentialCardAdapter cardAdapter;
    public LinearLayout emptyLayout;//空视图
    public ImageView emptyImage;
    public TextView emptyText;

    public TextView descText;//卡片描述
    /**
     * Price limit of the chosen card, sent as the count argument of createVipOrder. It is set
     * together with selectedCardId, either from the first card on load or from a tapped card.
     */
    public String priceLimit;
    public String selectedCardId;//选择的购买卡片id
    public TextView buyVipButton;//立即购买VIP
    public RelativeLayout profileLayout;//点击进入到个人中心
    public PreferentialCardInfo cardInfo;//卡片信息包含用户信息
    public ImageView avatarView;//用户头像
    public TextView nameText;//用户名
    public TextView vipDetailText;//VIP明细
    public TextView notVipText;//没有VIP的显示未开通
    public LinearLayout vipLayout;//有VIP的信息显示
    public ImageView vipIcon;//VIP图标
    public TextView vipTitleText;//VIP标题
    /**
     * Selects a card only when it is non-null and has a non-empty desc, so tapping a card without
     * a description keeps the previous text, id and price limit. With no network it shows a toast
     * and also keeps the old selection. cardInfo and the adapter's cards are both filled in
     * showPreferentialCard, so a tapped position indexes the same list.
     */
    public PreferentialCardAdapter.CardClickListener cardClickListener = (view, position) -> {//item卡片被点击
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(PreferentialCardActivity.this, R.string.no_internet);
            return;
        }
        if (cardInfo.card.get(position) != null && !TextUtils.isEmpty(cardInfo.card.get(position).desc)) {
            descText.setText(cardInfo.card.get(position).desc);//显示卡片描述
            priceLimit = cardInfo.card.get(position).price_limit;
            selectedCardId = cardInfo.card.get(position).id;//id
        }
    };

    @SuppressLint("HandlerLeak")
    public final Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 29281://创建订单成功
                    // The success payload is cast to String before it goes to the pay screen, so
                    // addCourseOrder's data must be a String here.
                    PayVIPActivity.start(PreferentialCardActivity.this, (String) msg.obj, AppConstants.StatusCode.codeFive);//调到支付界面
                    break;
                case 29282://创建订单失败
                    ToastUtils.showNonEmptyToast(PreferentialCardActivity.this, ((String) msg.obj));
                    break;
            }
        }
    };
    /**
     * Inflating with a null parent drops the layout root's params, so width MATCH_PARENT and
     * height WRAP_CONTENT are set explicitly. The progress bar and text start hidden.
     */
    public final void initHeaderView() {
        loadingView = LayoutInflater.from(activity).inflate(R.layout.list_loading, null);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.progress);
        loadingText = (TextView) loadingView.findViewById(R.id.loading_text);

        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Every view touched here is assigned by the findViewById calls in initViews, which calls this
     * only after those lookups. Turning off nested scrolling keeps the grid from scrolling on its
     * own inside the enclosing scroll view.
     */
    public final void initListeners() {
        refreshHeader.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        buyVipButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        cardList.setHasFixedSize(true);
        cardList.setNestedScrollingEnabled(false);
        profileLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        vipDetailText.setOnClickListener(this);
    }

    /**
     * This runs before initViews assigns refreshHeader, which is safe because the click lambda
     * reads refreshHeader only when tapped. A tap on the empty view starts the header animation
     * and loads at once with "load_all", so there is no 500 ms wait.
     */
    public final void initEmptyView() {
        emptyLayout = (LinearLayout) findViewById(R.id.emptyView);
        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        emptyText = (TextView) findViewById(R.id.empty_text_view);

        emptyLayout.setOnClickListener(v -> {
            refreshHeader.startRefresh();
            loadData("load_all");
        });
    }

    /**
     * Starts with three columns, and showPreferentialCard later swaps the layout manager to match
     * the card count. SpacingDecoration gives each item 15 dp on its right and bottom only,
     * because no top or left keys are put in the map.
     */
    public final void initRecyclerView() {
        cardList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);//网格布局
        cardList.setLayoutManager(gridLayoutManager);
        // DefaultItemAnimator is a SimpleItemAnimator, which is what lets the following cast
        // succeed. Change animations are then turned off, so updated items are redrawn in place
        // without a cross-fade.
        cardList.setItemAnimator(new DefaultItemAnimator());
        HashMap<String, Integer> spacing = new HashMap<>();
        spacing.put("right_decoration", ScreenUtils.dp2px(this, 15F));
        spacing.put("bottom_decoration", ScreenUtils.dp2px(this, 15F));
        cardList.addItemDecoration(new SpacingDecoration(spacing));
        ((SimpleItemAnimator) cardList.getItemAnimator()).setSupportsChangeAnimations(false);
        cardAdapter = new PreferentialCardAdapter(this);
        cardList.setAdapter(cardAdapter);
        cardAdapter.setListener(cardClickListener);
    }


    /**
     * Views are found before initListeners wires them, and scrollView, emptyLayout and cardList
     * must exist before setEmptyState runs in the offline case. When offline at start, the network
     * empty view is shown immediately, and onCreate still starts the header refresh afterwards.
     */
    public final void initViews() {
        initHeaderView();
        initEmptyView();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        refreshHeader = (BaseHeaderView) findViewById(R.id.refresh_header_id);
        footerView = (BaseFooterView) findViewById(R.id.footer_view_id);
        TextView footer_text = (TextView) footerView.findViewById(R.id.text);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.name);
        vipDetailText = (TextView) findViewById(R.id.vip_detail);//VIP明细
        notVipText = (TextView) findViewById(R.id.notVip);//VIP没有开通
        notVipText.setOnClickListener(this);
        buyVipButton = (TextView) findViewById(R.id.buy_button);//购买
        cardList = (RecyclerView) findViewById(R.id.card_layout);
        descText = (TextView) findViewById(R.id.introduce);//描述
        profileLayout = (RelativeLayout) findViewById(R.id.user_profile_layout);
        vipLayout = (LinearLayout) findViewById(R.id.vipLayout);
        vipIcon = (ImageView) findViewById(R.id.image);
        vipTitleText = (TextView) findViewById(R.id.user_vip);

        initListeners();
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.no_internet);
            setEmptyState(true, getResources().getString(R.string.network_load_failed), R.drawable.img_empty_network);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 4098 from any request reloads the whole card list.
        if (resultCode == 4098) {
            loadData("load_all");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_profile_layout://立即进入个人中心
                ProfileInfoActivity.start(activity);
                break;
            case R.id.buy_button://立即购买VIP
                // Ordering needs a bound mobile number; without one the bind-phone dialog opens
                // and no order is created. The id and price limit come from the current selection
                // and are still null if no card with a description has been loaded or tapped.
                if (AccountHelper.getInstance().hasMobile()) {
                    createVipOrder(selectedCardId, "vip", priceLimit);//创建VIP订单
                } else {
                    DialogBindPhoneActivity.startDialog(this);
                }
                break;
            case R.id.back://后退
                finish();
                break;
            case R.id.vip_detail://VIP明细
                VipPurchaseDetailActivity.start(activity);
                break;
            case R.id.vipLayout://是VIP的情况下提示当前VIP值点
                // Reads cardInfo.user.vip.title. showPreferentialCard makes this layout visible
                // only after it has set cardInfo.
                ToastUtils.showToast(PreferentialCardActivity.this, "您当前购买的是" + cardInfo.user.vip.title, 0);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login this opens the login screen and returns before setContentView, so no
        // views or listeners are set up.
        if (!AccountHelper.getInstance().isLoggedIn()) {
            LoginRegisterActivity.launch(this);
            return;
        }
        setContentView(R.layout.activity_preferential_card);

        initViews();
        initRecyclerView();
        refreshHeader.startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any state other than "load_all" waits 500 ms on the background thread before fetching; every
     * caller shown passes "load_all", so the fetch starts at once. When offline, it stops the
     * header spinner and shows the network empty view instead of fetching.
     */
    public void loadData(final String state) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(activity, R.string.no_network);
            refreshHeader.stopRefresh();
            setEmptyState(true, getResources().getString(R.string.network_load_failed), R.drawable.img_empty_network);
            return;
        }
        BackgroundTasks.runInBackground(() -> {
            if (!state.equals("load_all")) {
                SystemClock.sleep(500);
            }
            presenter.loadCards();
        });
    }

    /**
     * 启动优惠卡包页面，未登录时先进入登录页
     *
     * @param context
     */
    public static void start(Context context) {
        if (!AccountHelper.getInstance().isLoggedIn()) {
            LoginRegisterActivity.launch(context);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PreferentialCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    public PreferentialCardPresenter createPresenter() {
        return new PreferentialCardPresenter(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showNonEmptyToast(this, msg);
    }

    /**
     * 设置空状态
     *
     * @param empty     是否为空
     * @param text      文本
     * @param drawable0 图片
     */
    public final void setEmptyState(boolean empty, String text, int drawable0) {
        // text and drawable0 are applied only when empty is true. The false branch only swaps
        // visibility back, so arguments passed with false have no effect.
        if (empty) {
            emptyLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            emptyText.setText(text);
            emptyImage.setImageResource(drawable0);
            cardList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showPreferentialCard(PreferentialCardInfo cards) {
        // The spinner is stopped before anything else, so it ends on both the null path and the
        // normal path.
        refreshHeader.stopRefresh();
        if (cards == null) {
            ToastUtils.showNonEmptyToast(activity, "数据异常，请退出重进哦");
            setEmptyState(true, "暂无内容", R.drawable.img_nocoupons);
            return;
        }

        setEmptyState(false, "", R.drawable.img_empty_network);//设置空布局
        // An empty card list leaves the adapter's previous cards in place.
        if (cards.card.size() > 0) {
            cardAdapter.setCards(cards.card);
        }

        // The column count follows the card count: 1 card gives one column, 2 or 4 give two (a 2×2
        // grid for 4), and 3, or 5 and more, give three. With 0 cards no branch matches and the
        // current layout manager stays.
        if (cards.card.size() == 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);//网格布局
            cardList.setLayoutManager(gridLayoutManager);
        }
        if (cards.card.size() == 2 || cards.card.size() == 4) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);//网格布局
            cardList.setLayoutManager(gridLayoutManager);
        }
        if (cards.card.size() == 3 || cards.card.size() >= 5) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);//网格布局
            cardList.setLayoutManager(gridLayoutManager);
        }
        // Stored only after the null check, so cardClickListener and the VIP toast always read the
        // latest non-null result.
        cardInfo = cards;
        if (!TextUtils.isEmpty(cards.user.icon)) {
            ImagePicker.getInstance().getImageLoader().displayCircleImage(activity,
                    cards.user.icon, avatarView, 2, activity.getResources().getColor(R.color.avatar_border_color));//加载用户头像
        }
        if (!TextUtils.isEmpty(cards.user.name)) {
            nameText.setText(cards.user.name);//用户名
        }

        // "-1" marks a user without an active VIP; any other non-empty value shows the VIP title
        // and icon. An empty isVip leaves both views as they were.
        if (!TextUtils.isEmpty(cards.user.vip.isVip)) {
            if (cards.user.vip.isVip.equalsIgnoreCase("-1")) {//VIP到期或者未开通
                notVipText.setVisibility(View.VISIBLE);//显示未开通
                vipLayout.setVisibility(View.GONE);
                notVipText.setText("未开通");//显示未开通
            } else {
                notVipText.setVisibility(View.GONE);
                vipLayout.setVisibility(View.VISIBLE);
                vipTitleText.setText(cards.user.vip.title);//VIP标题
                ImagePicker.getInstance().getImageLoader().displayImage(this, cards.user.vip.icon, vipIcon);
            }
        }

        // Makes the first card the default selection, the same way a tap does, so the buy button
        // has an id and price limit without any tap. This is skipped when the first card has no
        // description.
        if (cards.card.size() > 0 && cards.card.get(0) != null && !TextUtils.isEmpty(cards.card.get(0).desc)) {
            descText.setText(cards.card.get(0).desc);//显示卡片描述
            priceLimit = cards.card.get(0).price_limit;//约束
            selectedCardId = cards.card.get(0).id;
        }
    }

    @Override
    public void showCardError(String errorMsg) {

    }

    @Override
    public void onLoadMore(BaseFooterView baseFooterView) {
        // Only ends the footer's load state after 100 ms. No data is fetched for more pages.
        baseFooterView.postDelayed(() -> baseFooterView.stopLoad(),
                100);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // When offline, the refresh ends at once without loading; otherwise loadData runs 600 ms
        // later, posted on the header view.
        if (!AppUtils.isNetworkAvailable()) {
            if (refreshHeader != null) {
                refreshHeader.stopRefresh();
            }
            ToastUtils.showToast(activity, R.string.no_internet);
            return;
        }
        baseHeaderView.postDelayed(() -> loadData("load_all"),
                600L);
    }

    @Override
    public void onResult(Object... result) {

    }

    //创建VIP余额支付订单
    public final void createVipOrder(String id, String type, String count) {
        // onSuccess and onError hand their data to handler2 as 29281 and 29282. onFailure posts
        // nothing, so neither the pay screen nor a toast follows it.
        CourseApi2.addCourseOrder(id, type, count, new ResultCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                Message message = new Message();
                message.what = 29281;//成功
                message.obj = data;
                handler2.sendMessage(message);
            }

            @Override
            public void onError(String data) {
                Message message = new Message();
                message.what = 29282;//失败
                message.obj = data;
                handler2.sendMessage(message);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * RecyclerView的Item间距装饰类
     **/
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Maps side names to pixel offsets. Only the keys top_decoration, left_decoration,
         * right_decoration and bottom_decoration are read.
         */
        public HashMap<String, Integer> spacings;

        public SpacingDecoration(HashMap<String, Integer> spacings) {
            this.spacings = spacings;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (spacings.get("top_decoration") != null) {
                outRect.top = spacings.get("top_decoration");
            }//上边距
            if (spacings.get("left_decoration") != null) {
                outRect.left = spacings.get("left_decoration");
            }//左边距
            if (spacings.get("right_decoration") != null) {
                outRect.right = spacings.get("right_decoration");
            }//右边距
            if (spacings.get("bottom_decoration") != null) {
                outRect.bottom = spacings.get("bottom_decoration");
            }//底边距
        }
    }
}
