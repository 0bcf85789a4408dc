/*
 * Payment page for a video class passed as a serialized LessonList under the "payInfo" extra. It
 * reuses the VIP layout, hides its degree line, and shows the lesson title and limit price.
 * startPay creates an order of type codeTwenty for lesson.id. handleCoursePayInfo does nothing,
 * since every value comes from the extra.
 */
package com.renvenia.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.LessonList;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.student.R;
import com.renvenia.unit.view.FontMediumTextView;

import app.pay.BasePayActivity;
import app.util.AppConstants.StatusCode;

import java.math.BigDecimal;

/**
 * 视频课支付
 */
public class PayVideoClassActivity extends BasePayActivity
{

    public FontMediumTextView priceView;
    public LessonList lesson;

    public BigDecimal price;


    @Override
    public void initData()
    {
        TextView tips = (TextView) findViewById(R.id.vip_tips);
        tips.setText(lesson.title);
        priceView.setText(lesson.limitPrice);
        // limitPrice must be a decimal string, or NumberFormatException is thrown; it is both
        // shown and charged.
        price = new BigDecimal(lesson.limitPrice);
        payHintText.setText(lesson.limitPrice);
    }

    @Override
    public void initPresenter()
    {
        // Reuses the VIP section of the layout; the degree line is hidden because a video class
        // has none.
        findViewById(R.id.layout_vip).setVisibility(View.VISIBLE);

        linkText.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.vip_degree)).setVisibility(View.GONE);
        priceView = (FontMediumTextView) findViewById(R.id.vip_price);
    }

    @Override
    public void handleCoursePayInfo(CoursePayInfo payInfo)
    {

    }

    @Override
    public void startPay()
    {
        presenter.createOrder(StatusCode.codeTwenty, lesson.id, "", payType, price.floatValue());
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Read before super.onCreate, so lesson is set before the base class's creation code runs.
        lesson = (LessonList) getIntent().getSerializableExtra("payInfo");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void showShareUrl(String url)
    {
        // Type 2 makes PayOtherActivity show the lesson image with this lesson's title and limit
        // price.
        PayOtherInfo payOtherInfo = new PayOtherInfo(url, 2);
        payOtherInfo.title = lesson.title;
        payOtherInfo.price = lesson.limitPrice;
        PayOtherActivity.start(this, payOtherInfo);
    }
}
