/*
 * Payment page for an answer order described by a PayPageInfo extra. initPresenter shows the
 * answer section and finds its views, and initData fills them. The price string is displayed and
 * also parsed into a BigDecimal, and startPay sends its float value to prepareOrder together with
 * the order type, pay method, minutes and order id. showShareUrl forwards the share URL to the
 * pay-for-me page with type 1.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.model.entity.PayPageInfo;
import com.renvenia.student.R;
import com.renvenia.unit.view.FontMediumTextView;

import app.pay.BasePayActivity;

import java.math.BigDecimal;

public class PayAnswerActivity extends BasePayActivity
{

    public TextView titleView;
    public TextView descView;
    public TextView gradeView;
    public FontMediumTextView priceView;
    /**
     * Parsed from payInfo.price in initData; startPay reads it, so initData must have run first.
     */
    public BigDecimal price;
    public PayPageInfo payInfo;


    public static void start(Activity activity, PayPageInfo payInfo)
    {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_INFO", payInfo);
        intent.setClass(activity, PayAnswerActivity.class);
        // Started for a result with request code 4097, the same code the other pay pages use.
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void initData()
    {
        titleView.setText(payInfo.title);
        descView.setText(payInfo.desc);
        gradeView.setText(payInfo.grade);
        priceView.setText(payInfo.price);
        // Throws NumberFormatException if the price string is not a decimal number, for example an
        // empty string.
        price = new BigDecimal(payInfo.price);
        payHintText.setText(payInfo.price);
    }

    @Override
    public void initPresenter()
    {
        // INVISIBLE keeps the link's space in the layout while hiding it.
        linkText.setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_answer).setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.answer_title);
        descView = (TextView) findViewById(R.id.answer_desc);
        gradeView = (TextView) findViewById(R.id.answer_grade);
        priceView = (FontMediumTextView) findViewById(R.id.answer_price);
    }


    @Override
    public void startPay()
    {
        // The amount goes over as a float, so "9.90" is sent as 9.9f.
        presenter.prepareOrder(payInfo.orderType, payType, price.floatValue(), payInfo.minute, payInfo.oid);
    }

    @Override
    public void handleCoursePayInfo(CoursePayInfo payInfo)
    {

    }

    @Override
    public void setupLinkText()
    {
        linkText.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate, so payInfo is set before the base class's creation code
        // runs.
        payInfo = (PayPageInfo) getIntent().getSerializableExtra("EXTRA_INFO");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void showShareUrl(String url)
    {
        // Type 1 makes PayOtherActivity show the question image.
        PayOtherInfo payOtherInfo = new PayOtherInfo(url, 1);
        payOtherInfo.title = payInfo.title;
        payOtherInfo.price = payInfo.price;
        PayOtherActivity.start(this, payOtherInfo);
    }
}
