/*
 * Confirms the purchase of the product passed under EXTRA_PID and starts payment with the method
 * chosen in payType. onCreate asks the presenter for order details. These arrive in
 * showCoursePayResult, which fills in the title, course rows and price, then collapses the list.
 * The pay button asks the presenter for an alipay or wxpay order. showPayObject hands the order's
 * payMessage to the wxpay helper, and showPayError hands it to presenter.payWithAlipay. Follow-up
 * happens in onResume, driven by a static application flag, and in showPayCancelled. Each calls an
 * OrderApi endpoint and finishes the activity, and both clear payable, which blocks clicks and
 * back presses.
 */
package com.renvenia.student.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.LessonOrderInfo;
import com.renvenia.student.AppApplication;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;

import app.base.BaseMvpActivity;
import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.api.OrderApi;
import app.contract.CoursePayView;
import pay.wechat.WxPayHelper;
import app.presenter.PaymentPresenter;

import java.math.BigDecimal;

public class CoursePayActivity extends BaseMvpActivity<PaymentPresenter> implements CoursePayView, View.OnClickListener {

    /**
     * Set by the two method rows; any value other than "alipay" makes the pay button request a
     * wxpay order.
     */
    public String payType = "alipay";

    public LinearLayout courseListLayout;
    public TextView expandToggle;
    public TextView courseCountText;
    public TextView titleText;
    public TextView priceText;
    public ImageView alipayCheck, wxpayCheck;

    /**
     * Measured height of the course list with all rows added; setExpanded animates between 0 and
     * this value.
     */
    public int collapsedHeight = 0;
    public ValueAnimator expandAnimator;
    /**
     * Starts true, but setExpanded(false) in showCoursePayResult animates from collapsedHeight to
     * 0 whatever the current state is.
     */
    public boolean expanded = true;

    public String productId = "";
    /**
     * Cleared once a payment follow-up starts. While false, onClick ignores every view and back
     * presses are swallowed; nothing shown sets it back to true.
     */
    public boolean payable = true;

    public WxPayHelper wxPayHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        productId = intent.getStringExtra("EXTRA_PID");

        setContentView(R.layout.activity_course_pay);

        setTextViewText(R.id.title_text, "\u786e\u8ba4\u652f\u4ed8");
        bindBackButton(R.id.back_button);

        initViews();

        // request order info and show to user
        presenter.loadPayInfo(productId);

        wxPayHelper = new WxPayHelper(this);
    }

    @Override
    public PaymentPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    public final void initViews() {
        LinearLayout alipayLayout = findViewById(R.id.alipay_layout);
        LinearLayout wxpayLayout = findViewById(R.id.wxpay_layout);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);

        alipayCheck = findViewById(R.id.alipay_check_image);
        wxpayCheck = findViewById(R.id.wxpay_check_image);

        TextView payButton = findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);

        courseListLayout = findViewById(R.id.course_list_layout);

        expandToggle = findViewById(R.id.expand_toggle);
        expandToggle.setOnClickListener(this);

        courseCountText = findViewById(R.id.course_count_text);

        // view in top area
        titleText = findViewById(R.id.course_title_text);
        priceText = findViewById(R.id.price_text);
    }

    @Override
    public void onBackPressed() {
        // user can't back until payment result is back
        if (payable) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume and reset immediately, so a later resume does not send the
        // request again.
        if (BaseAppApplication.should_load_wxpay_success) {

            payable = false;
            BaseAppApplication.should_load_wxpay_success = false;

            // Every outcome finishes the activity; only success shows a toast first.
            OrderApi.prepayKnowledgeWxpay(productId, new ResultCallback2() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtils.showNonEmptyToast(activity, "\u5df2\u8d2d\u4e70\u6210\u529f\uff0c\u8bf7\u5f00\u59cb\u5b66\u4e60");
                    finish();
                }

                @Override
                public void onError(String message) {
                    finish();
                }

                @Override
                public void onFailure() {
                    finish();
                }
                            }
            );
        }
    }

    @Override
    public void showPayObject(Object object) {
        if (object == null) {
            return;
        }

        LessonOrderInfo payInfo = (LessonOrderInfo) object;
        // Calls pay only when the reported API level is at least the fixed constant; otherwise a
        // toast is shown and nothing is paid.
        boolean support = AppApplication.getWXapi().getWXAppSupportAPI() >= 570425345;
        if (support) {
            wxPayHelper.pay(payInfo.payMessage);
        } else {
            showToast("\u5f53\u524d\u5fae\u4fe1\u7248\u672c\u4e0d\u652f\u6301");
        }
    }

    @Override
    public void showPayError(Object object) {
        if (object == null) {
            return;
        }

        // The same LessonOrderInfo type is cast here, and its payMessage is passed, together with
        // this activity, to the presenter's alipay method.
        LessonOrderInfo payInfo = (LessonOrderInfo) object;
        presenter.payWithAlipay(this, payInfo.payMessage);
    }

    @Override
    public void showPayProgress(Object object) {
    }

    @Override
    public void showPayDone(Object object) {
    }

    @Override
    public void showPayCancelled() {
        // Blocks clicks and back presses before the asynchronous OrderApi call, whose callbacks
        // all finish the activity.
        payable = false;

        OrderApi.prepayKnowledgeAlipay(productId, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                ToastUtils.showNonEmptyToast(activity, "\u5df2\u8d2d\u4e70\u6210\u529f\uff0c\u8bf7\u5f00\u59cb\u5b66\u4e60");
                finish();
            }

            @Override
            public void onError(String message) {
                finish();
            }

            @Override
            public void onFailure() {
                finish();
            }
        }
        );
    }

    @Override
    public void onClick(View view) {
        // Once payable is false, every click is ignored, including the method rows and the expand
        // toggle.
        if(!payable) return;

        switch (view.getId()) {
            case R.id.pay_button:
                // Rapid repeat taps and taps with no network return before any order request is
                // made.
                if (!AppUtils.isNotDoubleClick()) {
                    return;
                }

                boolean ok = AppUtils.isNetworkAvailable();
                if (!ok) {
                    ToastUtils.showToast(this, R.string.no_network);
                    return;
                }

                if (payType.equals("alipay")) {
                    presenter.requestAlipayOrder(productId);
                } else {
                    presenter.requestWxpayOrder(productId);
                }
                break;
            case R.id.alipay_layout:
                payType = "alipay";

                alipayCheck.setImageResource(R.drawable.ic_checked);
                wxpayCheck.setImageResource(R.drawable.ic_check_box_outline_blank);
                break;
            case R.id.wxpay_layout:
                payType = "wxpay";

                alipayCheck.setImageResource(R.drawable.ic_check_box_outline_blank);
                wxpayCheck.setImageResource(R.drawable.ic_checked);
                break;
            case R.id.expand_toggle:
                setExpanded(!expanded);
                break;
        }
    }

    /**
     * Packs productId under EXTRA_PID, the key that onCreate reads back.
     */
    public static void launch(Context context, String productId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PID", productId);
        intent.setClass(context, CoursePayActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds a new animator on each call and sets the toggle text; each frame writes the list's
     * height and requests layout. For example, collapsing from a measured 240 px steps the height
     * from 240 to 0 over 300 ms.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;

        if (expanded) {
            expandAnimator = ValueAnimator.ofInt(0, collapsedHeight);
            expandToggle.setText("\u6536\u8d77\u5168\u90e8");
        } else {
            expandAnimator = ValueAnimator.ofInt(collapsedHeight, 0);
            expandToggle.setText("\u5c55\u5f00\u5168\u90e8");
        }
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) expandAnimator.getAnimatedValue();
                courseListLayout.getLayoutParams().height = value;
                courseListLayout.requestLayout();
            }
        });
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    @Override
    public void showCoursePayResult(CoursePayInfo object) {
        String payType = object.type;
        titleText.setText(object.knowledge.title);

        courseCountText.setText(getResources().getString(R.string.including_courses, object.knowledge.num));

        // Adds one text row per course while summing the course prices as BigDecimal.
        BigDecimal sum = BigDecimal.ZERO;
        for (CoursePayInfo.Course course : object.course) {
            sum = sum.add(new BigDecimal(course.price));

            // add child view to list
            TextView view = new TextView(this);
            view.setText(course.title);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setTextColor(getResources().getColor(R.color.color_333333));

            view.setPadding(0, ScreenUtils.dp2px(this, 7.5f), 0, ScreenUtils.dp2px(this, 7.5f));

            courseListLayout.addView(view);
        }

        // For type "knowledge" the price text comes straight from the knowledge entry. Otherwise
        // the summed price is shown through floatValue, so prices of 10 and 20 display as 30.0.
        if (object.type.equals("knowledge")) {
            priceText.setText(object.knowledge.price);
        } else {
            priceText.setText("" + sum.floatValue());
        }

        // Height is measured only after all rows are added, so collapsedHeight covers the full
        // list before it animates down to 0.
        collapsedHeight = AppUtils.measureHeight(courseListLayout);
        setExpanded(false);
    }
}
