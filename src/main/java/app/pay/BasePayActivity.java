/*
 * Abstract payment screen. Subclasses supply initData, initPresenter, startPay and the course and
 * share handlers, while this class owns the channel selector, the success and failure panels, and
 * order verification. Presenter callbacks hand over a LessonOrderInfo: its orderId is kept and its
 * payMessage goes to one payment helper. After the user comes back (onResume flags or
 * showPayCancelled), queryOrderStatus polls the server until success, failure or a six-second
 * limit. canOperate stays false while a query or its retry delay runs, so clicks and back presses
 * are ignored, and the code passed to setResult tells the caller how the screen closed.
 */
package app.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.LessonOrderInfo;
import com.renvenia.student.AppApplication;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;

import app.api.OrderApi;
import app.base.BaseMvpActivity;
import app.contract.CoursePayView;
import app.net.ResultCallback2;
import pay.wechat.WxPayHelper;
import app.presenter.PaymentPresenter;
import app.ui.dialog.ActionDialog;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import wallet.WalletPay;

import reactive.core.DelayedFlow;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayActivity extends BaseMvpActivity<PaymentPresenter> implements CoursePayView, View.OnClickListener {

    /**
     * Created by showExitDialog; dismissExitDialog nulls it only if it is showing at that moment.
     */
    public ActionDialog exitDialog;
    /**
     * Set from the latest LessonOrderInfo before a payment starts; queryOrderStatus sends it to
     * OrderApi.queryOrder.
     */
    public String orderId;
    /**
     * When true, onBackPressed closes with result 4098 instead of offering the exit dialog.
     */
    public boolean paySuccess;
    /**
     * Start of the current verification round in epoch millis, set by onResume and
     * showPayCancelled but not by retries, so the 6000 ms limit counts from the first query.
     */
    public long firstQueryTime;
    /**
     * Cleared by queryOrderStatus and restored only by onPaySuccess or onPayFailed.
     */
    public boolean canOperate = true;
    /**
     * Holds one of "wxpay", "alipay", "qqpay" or "hepays", as chosen in onClick.
     */
    public String payType = "wxpay";
    public ImageView alipayIcon;
    public ImageView wxIcon;
    public ImageView qqIcon;
    public ImageView hePayIcon;
    public TextView payButton;
    public View retryLayout;
    public View failureLayout;
    public View successLayout;
    public TextView linkText;
    public TextView payHintText;
    public WxPayHelper wxPayHelper;
    public WalletPay qqPayHelper;

    /**
     * Clickable tail of the course link. It closes the screen with result 4100 and draws in
     * #5b60fc without an underline.
     */
    public class ReturnLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            setResult(4100, intent);
            finish();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#5b60fc"));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void showPayDone(Object data) {
        if (data == null) {
            return;
        }
        boolean installed = qqPayHelper.isWalletReady(this.activity);
        if (!installed) {
            showToast("未安装QQ");
            return;
        }
        LessonOrderInfo payInfo = (LessonOrderInfo) data;

        this.orderId = payInfo.orderId;
        if (qqPayHelper.supportsPay(this.activity)) {
            qqPayHelper.payOrder(payInfo.payMessage);
        } else {
            showToast("当前QQ版本不支持");
        }
    }

    public final void dismissExitDialog() {
        if (this.exitDialog != null && this.exitDialog.isShowing()) {
            this.exitDialog.dismiss();
            this.exitDialog = null;
        }
    }

    /**
     * Needs initViews first, because payButton is read from the field initViews assigns; every
     * target routes to onClick.
     */
    public final void bindClickListeners() {
        this.findViewById(R.id.iv_close).setOnClickListener(this);
        this.findViewById(R.id.layout_back).setOnClickListener(this);
        this.payButton.setOnClickListener(this);
        this.findViewById(R.id.rel_alipay).setOnClickListener(this);
        this.findViewById(R.id.rel_wxpay).setOnClickListener(this);
        this.findViewById(R.id.rel_qqpay).setOnClickListener(this);
        this.findViewById(R.id.rel_heyan_pay).setOnClickListener(this);
    }

    public final void initViews() {
        this.setTextViewText(R.id.tv_page_title, "确认支付");
        this.alipayIcon = (ImageView) this.findViewById(R.id.iv_alipay_select);
        this.wxIcon = (ImageView) this.findViewById(R.id.iv_wxpay_select);
        this.qqIcon = (ImageView) this.findViewById(R.id.iv_qqpay_select);
        this.hePayIcon = (ImageView) this.findViewById(R.id.iv_heyan_select);
        this.payButton = (TextView) this.findViewById(R.id.tv_confirm);
        this.retryLayout = this.findViewById(R.id.layout_pay_btn);
        this.failureLayout = this.findViewById(R.id.layout_pay_failure);
        this.successLayout = this.findViewById(R.id.layout_pay_success);
        this.linkText = (TextView) this.findViewById(R.id.pay_lesson_link);

        // Must follow the linkText lookup, since setupLinkText dereferences that field.
        setupLinkText();
        this.payHintText = (TextView) this.findViewById(R.id.fanxian);
    }

    /**
     * All view changes are posted through runOnUiThread, so this can be reached from the query
     * callback or the retry timer. canOperate is restored so the back press can return result
     * 4098.
     */
    public final void onPaySuccess() {
        this.canOperate = true;
        this.paySuccess = true;
        BaseAppApplication.should_load_answer_recharge_success = true;
        BaseAppApplication.should_load_close_h5_success = true;
        this.runOnUiThread(() -> {
            BasePayActivity.this.hideLoading();
            BasePayActivity.this.setTextViewText(R.id.tv_page_title, "支付成功");
            BasePayActivity.this.showToast("已购买成功，请开始学习");
            BasePayActivity.this.successLayout.setVisibility(View.VISIBLE);
            BasePayActivity.this.failureLayout.setVisibility(View.GONE);
            BasePayActivity.this.retryLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Restores canOperate and relabels the pay button so the user can choose a channel and pay
     * again. The toast shows msg, which may be a server message, a timeout text or an exception
     * message.
     */
    public final void onPayFailed(String msg) {
        this.canOperate = true;
        this.paySuccess = false;
        this.runOnUiThread(() -> {
            BasePayActivity.this.hideLoading();
            BasePayActivity.this.setTextViewText(R.id.tv_page_title, "支付失败");
            BasePayActivity.this.payButton.setText("重新支付");
            BasePayActivity.this.showToast(msg);
            BasePayActivity.this.successLayout.setVisibility(View.GONE);
            BasePayActivity.this.failureLayout.setVisibility(View.VISIBLE);
            BasePayActivity.this.retryLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Sends orderId to the server and routes each outcome to onPaySuccess or onPayFailed. Callers
     * must set firstQueryTime first. Example: a query at t=0 gets 8020002, so the client waits one
     * second and queries again. Repeats continue while less than 6000 ms have passed, and a
     * pending reply at or after 6000 ms gives the timeout message.
     */
    public final void queryOrderStatus() {
        this.canOperate = false;
        OrderApi.queryOrder(this.orderId, new ResultCallback2() {
            @Override
            public void onFailure() {
                BasePayActivity.notifyPayFailed(BasePayActivity.this, "支付失败");
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // A JSON parse error ends in onPayFailed with the exception's message.
                    JSONObject result = new JSONObject((String) data);
                    // A reply without retcode is reported through onPayFailed.
                    boolean success = result.has("retcode");
                    if (!success) {
                        BasePayActivity.notifyPayFailed(BasePayActivity.this, "支付失败");
                        return;
                    }
                    boolean hasMsg = result.has("msg");
                    // When "msg" is present, it becomes the failure text for any unrecognised
                    // retcode.
                    String errorMessage = hasMsg ? result.getString("msg") : "支付失败";
                    String retCode = result.getString("retcode");
                    // 0: "2000000", 1: "8020002", -1: any other code
                    int codeIndex = -1;
                    // The hash narrows the candidates and equals confirms them, so an unknown code
                    // that shares a hash still lands in the default case.
                    int hashCode = retCode.hashCode();
                    if (hashCode != -1449450318) {
                        if (hashCode == -417548484 && retCode.equals("8020002")) {
                            codeIndex = 1;
                        }
                    } else if (retCode.equals("2000000")) {
                        codeIndex = 0;
                    }
                    switch (codeIndex) {
                        case 0:
                            BasePayActivity.notifyPaySuccess(BasePayActivity.this);
                            return;
                        case 1:
                            LogUtils.info("Lemon", "queryOrderStatus  mFirstQueryTime === " + BasePayActivity.getFirstQueryTime(BasePayActivity.this));
                            // Query again every second until six seconds have passed since the first query
                            if (System.currentTimeMillis() - BasePayActivity.getFirstQueryTime(BasePayActivity.this) < 6000L) {
                                LogUtils.info("Lemon", "queryOrderStatus  延时操作");
                                // The timer re-enters queryOrderStatus, and canOperate stays false
                                // during the wait.
                                DelayedFlow.timer(1L, TimeUnit.SECONDS).subscribe(aLong -> BasePayActivity.queryOrderStatusDelayed(BasePayActivity.this));
                                return;
                            } else {
                                BasePayActivity.notifyPayFailed(BasePayActivity.this, "订单查询超时");
                                return;
                            }
                        default:
                            BasePayActivity.notifyPayFailed(BasePayActivity.this, errorMessage);
                            return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BasePayActivity.notifyPayFailed(BasePayActivity.this, e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg) {
                BasePayActivity.notifyPayFailed(BasePayActivity.this, errorMsg);
            }
        });
    }

    public void setupLinkText() {
        SpannableString spannable = new SpannableString("购买的课程在“我的课程”里，立即查看 >>");
        // Index 14 is where "立即查看 >>" begins, so only that trailing phrase is clickable.
        spannable.setSpan(new ReturnLinkSpan(), 14, spannable.length(), 33);
        this.linkText.setText(spannable);
        this.linkText.setMovementMethod(LinkMovementMethod.getInstance());
        // Colour 0 is fully transparent, so tapping the link leaves no highlight behind.
        this.linkText.setHighlightColor(0);
    }

    /**
     * Back and outside taps are disabled, so only the two buttons close the dialog. Leaving
     * dismisses the dialog, then finishes with result 4099 after 150 ms; staying only dismisses
     * it.
     */
    public void showExitDialog() {
        this.exitDialog = new ActionDialog(this.activity, R.style.ActionSheetDialogStyle);
        this.exitDialog.requestWindowFeature(1);
        this.exitDialog.setBackCancelable(false);
        this.exitDialog.setOutsideCancelable(false);
        this.exitDialog.setContentLayout(R.layout.dialog_knowledge_category_exit);
        TextView title = this.exitDialog.findViewById(R.id.tv_page_title);
        TextView confirmText = this.exitDialog.findViewById(R.id.paySuccessTitle);
        TextView cancelText = this.exitDialog.findViewById(R.id.payFailureButton);
        title.setText("优惠有限，确定要离开吗？");
        confirmText.setText("傲娇离开");
        cancelText.setText("我再想想");
        confirmText.setOnClickListener(view -> {
            BasePayActivity.this.dismissExitDialog();
            DelayedFlow.timer(150L, TimeUnit.MILLISECONDS).subscribe(aLong -> {
                BasePayActivity.this.setResult(4099, new Intent());
                BasePayActivity.this.finish();
            });
        });
        cancelText.setOnClickListener(view -> BasePayActivity.this.dismissExitDialog());
    }

    @Override
    public void onBackPressed() {
        if (this.canOperate) {
            if (this.paySuccess) {
                setResult(4098, new Intent());
                finish();
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!this.canOperate) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.rel_alipay:
                this.payType = "alipay";
                this.alipayIcon.setImageResource(R.mipmap.pay_selected);
                this.wxIcon.setImageResource(R.mipmap.pay_unselected);
                this.qqIcon.setImageResource(R.mipmap.pay_unselected);
                this.hePayIcon.setImageResource(R.mipmap.pay_unselected);
                break;
            case R.id.rel_heyan_pay:
                this.payType = "hepays";
                this.alipayIcon.setImageResource(R.mipmap.pay_unselected);
                this.wxIcon.setImageResource(R.mipmap.pay_unselected);
                this.qqIcon.setImageResource(R.mipmap.pay_unselected);
                this.hePayIcon.setImageResource(R.mipmap.pay_selected);
                break;
            case R.id.rel_qqpay:
                this.payType = "qqpay";
                this.alipayIcon.setImageResource(R.mipmap.pay_unselected);
                this.wxIcon.setImageResource(R.mipmap.pay_unselected);
                this.qqIcon.setImageResource(R.mipmap.pay_selected);
                this.hePayIcon.setImageResource(R.mipmap.pay_unselected);
                break;
            case R.id.rel_wxpay:
                this.payType = "wxpay";
                this.alipayIcon.setImageResource(R.mipmap.pay_unselected);
                this.wxIcon.setImageResource(R.mipmap.pay_selected);
                this.qqIcon.setImageResource(R.mipmap.pay_unselected);
                this.hePayIcon.setImageResource(R.mipmap.pay_unselected);
                break;
            case R.id.tv_confirm:
                if (!AppUtils.isNotDoubleClick()) {
                    return;
                }
                boolean isNetworkAvailable = AppUtils.isNetworkAvailable();
                if (!isNetworkAvailable) {
                    ToastUtils.showToast(this, R.string.text_network_disconnected_message);
                    return;
                }
                startPay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay_b);
        this.initViews();
        this.bindClickListeners();
        this.wxPayHelper = new WxPayHelper(this);
        this.qqPayHelper = new WalletPay(this);
        this.initPresenter();
        this.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseAppApplication.should_load_wxpay_success) {
            BaseAppApplication.should_load_wxpay_success = false;
            this.firstQueryTime = System.currentTimeMillis();
            this.showLoading("支付校验中，请稍后");
            this.queryOrderStatus();
        }
        if (BaseAppApplication.should_load_qqpay_success) {
            BaseAppApplication.should_load_qqpay_success = false;
            this.firstQueryTime = System.currentTimeMillis();
            this.showLoading("支付校验中，请稍后");
            this.queryOrderStatus();
        }
    }

    @Override
    public PaymentPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    @Override
    public void showPayError(Object data) {
        if (data == null) {
            return;
        }
        LessonOrderInfo payInfo = (LessonOrderInfo) data;
        this.orderId = payInfo.orderId;
        this.presenter.payWithAlipay(this, payInfo.payMessage);
    }

    @Override
    public void showPayProgress(Object data) {
        LessonOrderInfo info = (LessonOrderInfo) data;
        this.showShareUrl(info.shareUrl);
    }

    @Override
    public void showCoursePayResult(CoursePayInfo data) {
        this.handleCoursePayInfo(data);
    }

    @Override
    public void showPayObject(Object data) {
        if (data == null) {
            return;
        }
        LessonOrderInfo payInfo = (LessonOrderInfo) data;
        this.orderId = payInfo.orderId;
        // Lowest WeChat API level that supports payment
        boolean supported = AppApplication.getWXapi().getWXAppSupportAPI() >= 570425345;
        if (supported) {
            this.wxPayHelper.pay(payInfo.payMessage);
        } else {
            this.showToast("当前微信版本不支持");
        }
    }

    @Override
    public void showPayCancelled() {
        this.firstQueryTime = System.currentTimeMillis();
        this.showLoading("支付校验中，请稍后");
        this.queryOrderStatus();
    }

    public abstract void initData();

    public abstract void initPresenter();

    public abstract void startPay();

    public abstract void handleCoursePayInfo(CoursePayInfo coursePayInfo);

    public abstract void showShareUrl(String shareUrl);

    /**
     * These static helpers let the anonymous callback and the timer lambda in queryOrderStatus
     * reach instance members.
     */
    public static void notifyPaySuccess(BasePayActivity activity) {
        activity.onPaySuccess();
    }

    public static void notifyPayFailed(BasePayActivity activity, String msg) {
        activity.onPayFailed(msg);
    }

    public static void queryOrderStatusDelayed(BasePayActivity activity) {
        activity.queryOrderStatus();
    }

    public static long getFirstQueryTime(BasePayActivity activity) {
        return activity.firstQueryTime;
    }


}
