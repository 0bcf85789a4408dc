/*
 * Payment page for a lesson package whose id, name, description, version, lesson count and price
 * come as string extras. initPresenter finds the views and seeds total from price. initData fills
 * the summary and asks the presenter to check the pay status by id, and the coupon part of the
 * result is handled in handleCoursePayInfo. Tapping the coupon row toggles useCoupon and
 * recomputes total, and startPay sends the coupon id only while the toggle is on, together with
 * total as a float.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.student.R;

import app.pay.BasePayActivity;
import app.ui.widget.GradeConstants;
import app.util.AppConstants.StatusCode;
import app.api.AccountHelper;

import java.math.BigDecimal;

public class PayLessonActivity extends BasePayActivity
{

    public TextView titleView;
    public TextView descView;
    public TextView degreeView;
    public TextView versionView;
    public TextView lessonCountView;
    public TextView priceView;
    public View couponLayout;
    public ImageView couponCheckBox;
    public TextView couponTitleView;
    public TextView couponPriceView;
    public TextView couponDescView;

    public String id = "";
    public String name;
    public String des;
    public String versionName;
    public String lessonTotal;
    public String price;
    /**
     * Set only when the pay info carries a coupon with a non-empty id.
     */
    public String couponId;
    /**
     * "0.0" when the coupon has no price; added to total when the coupon is toggled on.
     */
    public String couponPrice;
    /**
     * Starts false, so the coupon is not applied until the row is tapped.
     */
    public boolean useCoupon;

    /**
     * Amount shown in payHintText and sent by startPay; starts as the parsed price.
     */
    public BigDecimal total;


    public static void start(Activity activity, String id, String name, String des,
            String versionName, String lessonTotal, String price)
    {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("des", des);
        intent.putExtra("versionName", versionName);
        intent.putExtra("lessonTotal", lessonTotal);
        intent.putExtra("price", price);
        intent.setClass(activity, PayLessonActivity.class);
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    public void handleCoursePayInfo(CoursePayInfo payInfo)
    {
        // With no pay info, no coupon or a coupon without an id, the coupon row is hidden and only
        // the total is shown.
        if (payInfo == null || payInfo.couponInfo == null || TextUtils.isEmpty(
                payInfo.couponInfo.id))
        {
            couponLayout.setVisibility(View.GONE);
            payHintText.setText(total.toString());
            return;
        }
        payHintText.setText(total.toString());
        couponId = payInfo.couponInfo.id;
        couponLayout.setVisibility(View.VISIBLE);
        // Blank coupon fields are shown as empty text.
        couponTitleView.setText(TextUtils.isEmpty(payInfo.couponInfo.title) ?
                "" : payInfo.couponInfo.title);
        couponDescView.setText(!TextUtils.isEmpty(payInfo.couponInfo.desc) ?
                payInfo.couponInfo.desc : "");
        couponPrice = TextUtils.isEmpty(payInfo.couponInfo.price) ?
                "0.0" : payInfo.couponInfo.price;
        couponPriceView.setText(couponPrice);
    }

    @Override
    public void initData()
    {
        titleView.setText(name);
        // The description view is made visible only when there is text; otherwise it keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(des))
        {
            descView.setText(des);
            descView.setVisibility(View.VISIBLE);
        }

        // Example: "12" shows "12节", and an empty or null count shows "0节".
        lessonCountView.setText(TextUtils.isEmpty(lessonTotal) ? "0节" : lessonTotal + "节");
        if (TextUtils.isEmpty(versionName))
        {
            versionView.setVisibility(View.GONE);
        }
        else
        {
            versionView.setVisibility(View.VISIBLE);
            versionView.setText(versionName);
        }
        // degree is a 1-based number string, so "3" selects gradeNames[2]. A non-numeric value
        // throws NumberFormatException, and "0" gives index -1, which is out of bounds.
        degreeView.setText(GradeConstants.gradeNames[Integer.parseInt(AccountHelper.getInstance()
                .getCurrentUser().degree) - 1]);
        priceView.setText(price);
        presenter.checkPayStatus(id);
    }

    @Override
    public void initPresenter()
    {
        ((LinearLayout) findViewById(R.id.layout_lesson)).setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.lesson_title);
        descView = (TextView) findViewById(R.id.lesson_des);
        versionView = (TextView) findViewById(R.id.lesson_version);
        degreeView = (TextView) findViewById(R.id.lesson_degree);
        lessonCountView = (TextView) findViewById(R.id.lesson_count);
        priceView = (TextView) findViewById(R.id.lesson_price);
        couponLayout = findViewById(R.id.coupon_layout);
        couponCheckBox = (ImageView) findViewById(R.id.coupon_checkbox);
        couponTitleView = (TextView) findViewById(R.id.coupon_title);
        couponPriceView = (TextView) findViewById(R.id.coupon_price);
        couponDescView = (TextView) findViewById(R.id.coupon_desc);
        // price must be a decimal string here; onCreate fills it from the extras before
        // super.onCreate.
        total = new BigDecimal(price);
        couponLayout.setOnClickListener(this);
    }


    @Override
    public void startPay()
    {
        // codeSix is passed as the order type, and an empty string is sent in place of the coupon
        // id when the coupon is off.
        presenter.createOrder(StatusCode.codeSix, id, useCoupon ? couponId : "", payType, this.total
                .floatValue());
    }

    @Override
    public void onClick(View view)
    {
        // The base handler runs first; canOperate, a base-class flag, then decides whether the
        // coupon toggle may change.
        super.onClick(view);
        if (!canOperate)
        {
            return;
        }
        switch (view.getId())
        {
            case R.id.coupon_layout :
                // Toggling off rebuilds total from price instead of subtracting, so repeated taps
                // never stack the coupon. Example: price "100" and couponPrice "20" give 120 when
                // on and 100 again when off.
                if (useCoupon)
                {
                    couponCheckBox.setImageResource(R.drawable.big_option_box_2_new3x);
                    total = new BigDecimal(price);
                }
                else
                {
                    couponCheckBox.setImageResource(R.drawable.big_option_final_1_new3x);
                    total = total.add(new BigDecimal(couponPrice));
                }
                payHintText.setText(total.toString());
                // The flag flips only after total and the checkbox image are updated from its old
                // value.
                useCoupon = !useCoupon;
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate, so they are set before the base class's creation
        // code runs.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        des = getIntent().getStringExtra("des");
        lessonTotal = getIntent().getStringExtra("lessonTotal");
        versionName = getIntent().getStringExtra("versionName");
        price = getIntent().getStringExtra("price");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void showShareUrl(String url)
    {
        // Type 2 makes PayOtherActivity show the lesson image.
        PayOtherInfo payOtherInfo = new PayOtherInfo(url, 2);
        payOtherInfo.title = name;
        payOtherInfo.price = price;
        PayOtherActivity.start(this, payOtherInfo);
    }
}
