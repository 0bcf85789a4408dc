/*
 * Shows the user's remaining answer time and a list of time packages to buy, then hands a chosen
 * package to the payment screen. Loading is chained. onCreate asks the presenter for the profile.
 * showRechargeProfile stores the free and charged minutes and then requests the packages.
 * showRechargeResult renders the header and one row per package using those minutes. A row's pay
 * button, or showRechargeError, sets selectedPrice and calls goToPay, which builds a PayPageInfo
 * for PayAnswerActivity. onResume reruns the chain when a global flag is raised.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.model.entity.PayPageInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.RechargeInfo;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.view.FontMediumTextView;
import com.renvenia.unit.view.FontTextView;

import app.base.BaseMvpActivity;
import app.contract.RechargeView;
import app.presenter.RechargePresenter;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.ToastUtils;

public class ReChargeActivity extends BaseMvpActivity<RechargePresenter> implements RechargeView, View.OnClickListener {
    /**
     * Holds the last packages response; goToPay and the rules button read it, so it is null until
     * showRechargeResult has run.
     */
    public RechargeInfo rechargeInfo;
    /**
     * The package chosen for payment, set just before each goToPay call.
     */
    public RechargeInfo.PriceList selectedPrice;

    public FontMediumTextView amountView;
    public TextView titleView;
    public TextView freeDurationView;
    public TextView chargeDurationView;
    public TextView tipsView;
    public LinearLayout priceContainer;

    public LayoutInflater inflater;

    /**
     * Whole minutes from the last profile; they feed the header totals and the history screen.
     */
    public int freeMinutes;
    public int chargeMinutes;

    public TextView rulesButton;

    public ReChargeActivity() {
    }

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, ReChargeActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);

        setContentView(R.layout.layout_activity_recharge);
        setTextViewText(R.id.head_content_title, "购买时长");
        bindBackButton(R.id.back_image);

        initViews();
        // Starts the load chain; the packages are requested only after the profile callback has
        // filled the minute fields.
        presenter.loadProfile();
    }

    public final void initViews() {
        amountView = findViewById(R.id.time_amount);
        titleView = findViewById(R.id.price_tips);
        freeDurationView = findViewById(R.id.free_time_amount);
        chargeDurationView = findViewById(R.id.charge_time_amount);
        tipsView = findViewById(R.id.not_reminder);

        findViewById(R.id.check_history).setOnClickListener(this);

        priceContainer = findViewById(R.id.price_container);

        rulesButton = findViewById(R.id.recharge_rules);
        rulesButton.setOnClickListener(this);
    }

    @Override
    public RechargePresenter createPresenter() {
        return new RechargePresenter(this);
    }

    @Override
    public void showRechargeProfile(ProfileInfo profileInfo) {
        if (profileInfo == null || profileInfo.consume == null) {
            return;
        }
        // The cast applies before the division, so the value is truncated to int and then
        // integer-divided: 150 seconds gives 2 minutes, and 59 gives 0.
        freeMinutes = (int) profileInfo.consume.free / 60;
        chargeMinutes = (int) profileInfo.consume.charge / 60;
        // Requested here rather than in onCreate so the header built from the packages response
        // already has the minutes.
        presenter.loadRechargeRules();
    }

    @Override
    public void showRechargeResult(RechargeInfo info) {
        if (info == null) {
            return;
        }
        rechargeInfo = info;
        rulesButton.setVisibility(View.VISIBLE);
        RechargeInfo.Top top = info.top;
        if (top != null) {
            titleView.setText(top.title);
            // The total shown is the sum of both balances; 30 free plus 90 charged shows 120.
            amountView.setText((freeMinutes + chargeMinutes) + "");
            chargeDurationView.setText(Html.fromHtml(getResources().getString(R.string.recharge_time,
                    "充值时长", chargeMinutes + "")));
            freeDurationView.setText(Html.fromHtml(getResources().getString(R.string.recharge_time,
                    "免费时长", freeMinutes + "")));

            tipsView.setText(info.top.tips + " " + info.top.desc);
        }
        if (info.list != null) {
            // Cleared first because onResume can rerun the chain, and the rows would otherwise be
            // added a second time.
            priceContainer.removeAllViews();
            for (int i = 0; i < info.list.size(); i++) {
                addPriceView(info.list.get(i));
            }
        }
    }

    /**
     * Inflates one package row and appends it to priceContainer. The click handler captures this
     * row's package, so each button pays for its own row.
     */
    public final void addPriceView(final RechargeInfo.PriceList priceList) {
        View line = inflater.inflate(R.layout.layout_item_recharge, null);
        TextView timeView = line.findViewById(R.id.per_count);
        timeView.setText(priceList.minute + "分钟");
        TextView tipsView = line.findViewById(R.id.per_up_text);
        tipsView.setText(priceList.tips);
        // A row without tips hides that view instead of leaving an empty gap.
        if (TextUtils.isEmpty(priceList.tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }
        TextView descView = line.findViewById(R.id.per_text);
        descView.setText(priceList.desc);
        FontMediumTextView priceView = line.findViewById(R.id.per_price);
        priceView.setText(priceList.price_limit);
        FontTextView priceOrigin = line.findViewById(R.id.per_origin_price);
        priceOrigin.setText("原价" + getResources().getString(R.string.recharge_money_symbol) +
                priceList.price_origin);
        // Draws the original price struck through; anti-aliasing is included because setFlags
        // replaces all paint flags.
        priceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        priceOrigin.getPaint().setAntiAlias(true);

        TextView payView = line.findViewById(R.id.pay_answer);
        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPrice = priceList;
                goToPay();
            }
        });
        priceContainer.addView(line);
    }

    public void goToPay() {
        // Does nothing until a package is chosen and a response header is present.
        if (selectedPrice == null || rechargeInfo == null || rechargeInfo.top == null) {
            return;
        }
        PayPageInfo pageInfo = new PayPageInfo();
        pageInfo.title = rechargeInfo.top.title + "  购买时长" + selectedPrice.minute + "分钟";
        pageInfo.desc = rechargeInfo.top.tips + rechargeInfo.top.desc;
        pageInfo.grade = rechargeInfo.top.title;
        pageInfo.price = selectedPrice.price_limit;
        pageInfo.minute = selectedPrice.minute;
        pageInfo.orderType = AppConstants.StatusCode.codeEight;

        PayAnswerActivity.start(this, pageInfo);
    }

    @Override
    public void showRechargeError(String duration, String price) {
        // Builds a one-off package from the given duration and price, labelled as a custom price
        // with pid "0", and sends it straight to payment. goToPay still needs rechargeInfo.top
        // from an earlier response, or it returns without acting.
        selectedPrice = new RechargeInfo().new PriceList();
        selectedPrice.price_limit = price;
        selectedPrice.minute = duration;
        selectedPrice.desc = "自定义价格";
        selectedPrice.pid = "0";
        goToPay();
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNotDoubleClick()) return;
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, R.string.common_network_error);
            return;
        }
        switch (v.getId()) {
            case R.id.check_history:
                // Passes the stored balances, so they reflect the last profile loaded.
                AnswerDetailActivity.start(this, chargeMinutes, freeMinutes);
                break;
            case R.id.recharge_rules:
                if (rechargeInfo.rule != null) {
                    presenter.showRechargeDialog(this, rechargeInfo.rule);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so the chain runs once each time the flag is
        // raised rather than on every resume.
        if (BaseAppApplication.should_load_answer_recharge_success) {
            BaseAppApplication.should_load_answer_recharge_success = false;
            presenter.loadProfile();
        }
    }
}
