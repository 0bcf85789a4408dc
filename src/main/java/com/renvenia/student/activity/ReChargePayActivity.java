/*
 * Confirmation screen where the user picks Alipay or WeChat Pay and pays a recharge order. Tapping
 * either container switches payType and the check icons. The confirm button runs submitOrder,
 * which shows a progress dialog. Results arrive as handler messages: 8450 carries an OrderInfo and
 * starts the chosen payment, 8449 carries the Alipay result map, and 8451 carries an error text.
 * Alipay runs on a worker thread through pay and doAlipay, and doAlipay posts its result back to
 * the handler as 8449.
 */
package com.renvenia.student.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renvenia.model.entity.OrderInfo;
import com.renvenia.model.entity.RechargeInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.student.AppApplication;
import com.renvenia.student.R;
import com.umeng.analytics.MobclickAgent;

import app.pay.PayResult;
import app.api.AccountHelper;
import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.ToastUtils;
import pay.wechat.WxPayHelper;

import java.util.HashMap;
import java.util.Map;

public class ReChargePayActivity extends BaseActivity implements View.OnClickListener {
    public String phone = "";
    /**
     * Stays "alipay" until the WeChat container is tapped; the only other value ever set is
     * "wxpay".
     */
    public String payType = "alipay";

    public ImageView wechatCheckView;
    public ImageView alipayCheckView;
    /**
     * Used only by the WeChat branch of message 8450.
     */
    public WxPayHelper wxPayer;

    public TextView phoneView;
    public TextView nameView;

    /**
     * Static entry called from the worker thread started in handleMessage; it only forwards to
     * doAlipay.
     */
    public static void pay(final ReChargePayActivity payActivity, final String payInfo) {
        payActivity.doAlipay(payInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.addActivity(this);
        setContentView(R.layout.layout_activity_recharge_pay);
        RechargeInfo rechargeInfo = (RechargeInfo) getIntent().getSerializableExtra("EXTRA_PID");
        phone = getIntent().getStringExtra("EXTRA_PHONE");

        setTextViewText(R.id.head_content_title, "充值确认");

        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViews();

        wxPayer = new WxPayHelper(this);
    }

    public final void initViews() {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        LinearLayout alipayLayout = findViewById(R.id.click_alipay_container);
        LinearLayout wechatLayout = findViewById(R.id.click_wechat_container);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        wechatCheckView = findViewById(R.id.check_wechat);
        alipayCheckView = findViewById(R.id.check_alipay);

        TextView payView = findViewById(R.id.confirm_pay);
        payView.setOnClickListener(this);

        phoneView = findViewById(R.id.consumer_phone);
        phoneView.setText(phone);
        nameView = findViewById(R.id.consumer_name);
        nameView.setText(userInfo.name);
        TextView priceView = findViewById(R.id.consumer_price);
        TextView timeView = findViewById(R.id.consumer_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_alipay_container:
                payType = "alipay";
                // The selected method gets ic_icon_select and the other gets ic_tab_select, so
                // exactly one looks checked.
                wechatCheckView.setImageResource(R.mipmap.ic_tab_select);
                alipayCheckView.setImageResource(R.drawable.ic_icon_select);
                break;
            case R.id.click_wechat_container:
                payType = "wxpay";
                wechatCheckView.setImageResource(R.drawable.ic_icon_select);
                alipayCheckView.setImageResource(R.mipmap.ic_tab_select);
                break;
            case R.id.confirm_pay:
                // Only the confirm button checks for double taps and a network connection;
                // switching the method works offline.
                if (!AppUtils.isNotDoubleClick()) return;
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(this, R.string.common_network_error);
                    return;
                }
                submitOrder(AccountHelper.getInstance().getCurrentUser().mobile, payType);
                break;
            default:
                break;
        }
    }

    public final void submitOrder(String phone, String payType) {
        showProgressDialog("发起订单中");
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so this must run off the main thread. The
     * returned map is posted to the handler as message 8449.
     */
    public final void doAlipay(final String orderPayInfo) {
        PayTask alipay = new PayTask(ReChargePayActivity.this);
        Map<String, String> result = alipay.payV2(orderPayInfo, true);
        sendHandlerMessage(8449, result);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message closes the progress dialog opened by submitOrder, whatever its type.
        dismissProgressDialog();
        OrderInfo orderInfo;
        switch (msg.what) {
            case 8449:
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // On success the success screen opens and this one finishes; any other status
                    // shows the SDK memo as a toast.
                    ReChargeSuccessActivity.start(this);
                    finish();
                } else {
                    ToastUtils.showNonEmptyToast(this, payResult.getMemo());
                }
                break;
            case 8450:
                orderInfo = (OrderInfo) msg.obj;
                // Branches on the method selected when the message arrives, not on the one
                // selected at submit time.
                if (payType.equals("wxpay")) {
                    // minimum WeChat API level that supports payment
                    boolean isPaySupported = AppApplication.getWXapi().getWXAppSupportAPI() >= 570425345;
                    if (isPaySupported) {
                        Map<String, String> parms = new HashMap<>();
                        parms.put("wx_price", orderInfo.price);
                        // Reports the order price to analytics as "recharge_money_wx", then starts
                        // the WeChat payment with the prepay id.
                        MobclickAgent.onEvent(this, "recharge_money_wx",parms);
                        wxPayer.pay(orderInfo.prepay_id);
                    } else {
                        ToastUtils.showNonEmptyToast(this, "当前微信版本不支持");
                    }

                } else {
                    // ALPAY
                    try {
                        final OrderInfo finalOrderInfo = orderInfo;
                        // A new thread for each payment keeps the blocking Alipay call off the
                        // main thread. The order is copied into a final local so the Runnable can
                        // capture it.
                        Runnable alpayRun = new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> parms = new HashMap<>();
                                parms.put("zfb_price", finalOrderInfo.price);
                                MobclickAgent.onEvent(ReChargePayActivity.this, "recharge_money_zfb",parms);
                                // In the Alipay branch, prepay_id holds the order string that is
                                // passed to payV2.
                                pay(ReChargePayActivity.this, finalOrderInfo.prepay_id);
                            }
                        };
                        Thread thread = new Thread(alpayRun);
                        thread.start();
                    } catch (Exception e) {

                    }
                }

                break;
            case 8451:
                // The error text from message 8451 is shown as a toast.
                String info = (String) msg.obj;
                ToastUtils.showNonEmptyToast(this, info);
                break;
            default:
                break;
        }
    }
}
