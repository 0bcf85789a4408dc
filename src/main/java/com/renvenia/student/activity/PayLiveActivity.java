/*
 * Payment page for a live class identified by a live id extra. initData only asks the presenter to
 * load the pay info. handleCoursePayInfo fills in the subject, title, time, teacher name and
 * avatar, and sets the price from the limit price when there is one. startPay and showShareUrl
 * read the price and payInfo stored there, so they rely on that info having arrived. The order is
 * created with type codeFour.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.student.R;

import com.renvenia.imagepicker.ImagePicker;
import app.pay.BasePayActivity;
import app.util.AppConstants.StatusCode;

import java.math.BigDecimal;

/**
 * 直播课支付
 */
public class PayLiveActivity extends BasePayActivity
{

    public TextView subjectView;
    public TextView teacherView;
    public TextView titleView;
    public TextView timeView;
    public TextView priceView;
    public ImageView teacherIcon;
    public String liveId = "";
    /**
     * Kept from handleCoursePayInfo so showShareUrl can reuse the title and price.
     */
    public CoursePayInfo payInfo;

    public BigDecimal price;


    public static void start(Activity activity, String liveId)
    {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PID", liveId);
        intent.setClass(activity, PayLiveActivity.class);
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void handleCoursePayInfo(CoursePayInfo payInfo)
    {
        this.payInfo = payInfo;
        String priceStr = "";
        // The limit price wins when present. Example: limitPrice "39.9" with price "59" shows and
        // charges 39.9, and an empty limitPrice falls back to 59.
        if (TextUtils.isEmpty(payInfo.live.limitPrice))
        {
            priceStr = payInfo.live.price;
        }
        else
        {
            priceStr = payInfo.live.limitPrice;
        }
        subjectView.setText(payInfo.subject_info.name);
        titleView.setText(payInfo.live.title);
        timeView.setText(payInfo.live.time);
        teacherView.setText(payInfo.teacher_info.name);
        priceView.setText(priceStr);
        // The avatar is loaded only for a non-empty URL; otherwise the view keeps its layout
        // image.
        if (!TextUtils.isEmpty(payInfo.teacher_info.icon))
        {
            ImagePicker.getInstance().getImageLoader().displayImage(this, payInfo.teacher_info.icon,
                    teacherIcon);
        }
        // Throws NumberFormatException if the chosen price is not a decimal string.
        price = new BigDecimal(priceStr);
        payHintText.setText(priceStr);
    }

    @Override
    public void initData()
    {
        presenter.loadPayInfo(liveId);
    }

    @Override
    public void initPresenter()
    {
        findViewById(R.id.layout_live).setVisibility(View.VISIBLE);
        linkText.setVisibility(View.INVISIBLE);
        subjectView = (TextView) findViewById(R.id.live_subject);
        titleView = (TextView) findViewById(R.id.live_title);
        teacherView = (TextView) findViewById(R.id.live_teacher);
        priceView = (TextView) findViewById(R.id.live_price);
        timeView = (TextView) findViewById(R.id.live_time);
        teacherIcon = (ImageView) findViewById(R.id.live_icon);
    }

    @Override
    public void startPay()
    {
        // price is set only in handleCoursePayInfo and is null before that.
        presenter.createOrder(StatusCode.codeFour, liveId, "", payType, this.price.floatValue());
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate, so liveId is set before the base class's creation code runs.
        liveId = getIntent().getStringExtra("EXTRA_PID");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void showShareUrl(String url)
    {
        PayOtherInfo payOtherInfo = new PayOtherInfo(url, 2);
        payOtherInfo.title = payInfo.live.title;
        // Uses the same price choice as handleCoursePayInfo, so the shared page shows the amount
        // that was charged.
        payOtherInfo.price = TextUtils.isEmpty(payInfo.live.limitPrice) ?
                payInfo.live.price : payInfo.live.limitPrice;
        PayOtherActivity.start(this, payOtherInfo);
    }
}
