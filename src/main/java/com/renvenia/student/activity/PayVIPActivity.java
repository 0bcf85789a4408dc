/*
 * VIP purchase page started with a pid and an order-type extra. initData asks the presenter for
 * the pay info by pid. handleCoursePayInfo shows the VIP degree, tips and price and parses the
 * price. startPay passes payType2 where other pay pages pass a StatusCode constant, alongside the
 * base class's payType, so it relies on the pay info having arrived first.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.student.R;
import com.renvenia.unit.view.FontMediumTextView;

import app.pay.BasePayActivity;
import app.util.AppConstants.StatusCode;

import java.math.BigDecimal;

public class PayVIPActivity extends BasePayActivity
{

    public TextView tipsView;
    public TextView degreeView;
    public FontMediumTextView priceView;
    public BigDecimal price;
    public String pid = "";
    /**
     * Order type sent as createOrder's first argument; defaults to codeFive when the extra is
     * missing or empty.
     */
    public String payType2;
    /**
     * Kept so showShareUrl can reuse the tips text and price.
     */
    public CoursePayInfo payInfo;


    public static void start(Activity activity, String pid, String payType2)
    {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PID", pid);
        intent.putExtra("payType", payType2);
        intent.setClass(activity, PayVIPActivity.class);
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void handleCoursePayInfo(CoursePayInfo payInfo)
    {
        this.payInfo = payInfo;
        degreeView.setText(payInfo.vip.degree);
        tipsView.setText(payInfo.vip.tips);
        priceView.setText(payInfo.vip.price);
        // Throws NumberFormatException if vip.price is not a decimal string; startPay reads the
        // result.
        price = new BigDecimal(payInfo.vip.price);
        payHintText.setText(payInfo.vip.price);


    }

    @Override
    public void initData()
    {
        presenter.loadPayInfo(pid);
    }

    @Override
    public void initPresenter()
    {
        findViewById(R.id.layout_vip).setVisibility(View.VISIBLE);
        linkText.setVisibility(View.INVISIBLE);
        degreeView = (TextView) findViewById(R.id.vip_degree);
        tipsView = (TextView) findViewById(R.id.vip_tips);
        priceView = (FontMediumTextView) findViewById(R.id.vip_price);
    }

    @Override
    public void startPay()
    {
        // price is null until handleCoursePayInfo has run.
        presenter.createOrder(this.payType2, pid, "", payType, price.floatValue());
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        pid = getIntent().getStringExtra("EXTRA_PID");
        payType2 = getIntent().getStringExtra("payType");
        // TextUtils.isEmpty covers both a missing extra, which is null, and an empty string.
        if (TextUtils.isEmpty(payType2))
        {
            payType2 = StatusCode.codeFive;
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void showShareUrl(String url)
    {
        PayOtherInfo payOtherInfo = new PayOtherInfo(url, 2);
        // The VIP tips text is used as the title on the pay-for-me page.
        payOtherInfo.title = payInfo.vip.tips;
        payOtherInfo.price = payInfo.vip.price;
        PayOtherActivity.start(this, payOtherInfo);
    }
}
