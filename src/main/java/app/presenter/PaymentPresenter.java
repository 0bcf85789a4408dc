/*
 * Handles course payment: it loads order payment info, creates or pre-creates orders for a chosen
 * pay type, and runs the Alipay SDK's payV2 off the calling thread. Every network or SDK result is
 * posted through sendHandlerMessage with a what code, and handleMessage picks the view method for
 * it. Order responses become LessonOrderInfo objects whose pay type decides the code (alipay
 * 12561, wxpay 12562, qqpay 12563, hepays 12564). Errors and failures are posted as 12547 and
 * shown as a toast, and loadPayInfo and checkPayStatus both deliver as 12548.
 */
package app.presenter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renvenia.model.entity.CoursePayInfo;
import com.renvenia.model.entity.LessonOrderInfo;
import com.google.gson.Gson;

import app.api.OrderApi;
import app.base.Presenter;
import app.contract.CoursePayView;
import app.net.ResultCallback2;
import app.pay.PayResult;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.Map;

public class PaymentPresenter extends Presenter<CoursePayView> {

    public PaymentPresenter(CoursePayView coursePayView) {
        setView(coursePayView);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Shared by the four order cases below, and each assigns it from message.obj before use.
        LessonOrderInfo orderInfo;
        switch (message.what) {
            case 12545:
                // obj is the map returned by payV2 in payWithAlipay, and PayResult wraps it so the
                // status and memo can be read.
                PayResult payResult = new PayResult((Map<String, String>) message.obj);
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Only the exact string "9000" goes to showPayCancelled; every other status,
                    // including null, shows the memo as a toast instead.
                    view.showPayCancelled();
                } else {
                    // The toast uses the app context rather than the view.
                    ToastUtils.showNonEmptyToast(AppUtils.getAppContext(), payResult.getMemo());
                }
                break;
            case 12561:
                //支付宝订单请求成功
                orderInfo = (LessonOrderInfo) message.obj;
                // A null order returns from handleMessage instead of breaking. That is equivalent
                // only while nothing follows the switch.
                if (orderInfo == null) {
                    return;
                }
                view.showPayError(orderInfo);
                break;
            case 12563:
                //QQ支付订单请求成功
                orderInfo = (LessonOrderInfo) message.obj;
                if (orderInfo == null) {
                    return;
                }
                view.showPayDone(orderInfo);
                break;

            case 12564:
                //合利宝支付订单请求成功
                orderInfo = (LessonOrderInfo) message.obj;
                if (orderInfo == null) {
                    return;
                }
                view.showPayProgress(orderInfo);
                break;

            case 12562:
                //微信订单请求成功
                orderInfo = (LessonOrderInfo) message.obj;
                if (orderInfo == null) {
                    return;
                }
                view.showPayObject(orderInfo);
                break;

            case 12547:
                //请求失败
                String errorMessage = (String) message.obj;
                // obj is either the onError text or a fixed failure string, cast here without a
                // check.
                ToastUtils.showNonEmptyToast(AppUtils.getAppContext(), errorMessage);
                break;
            case 12548:
                //加载课程支付信息
                CoursePayInfo payInfo = (CoursePayInfo) message.obj;
                // A null payInfo is skipped, and the view gets no call for it.
                if (payInfo != null)
                    view.showCoursePayResult(payInfo);
                break;
        }
    }

    /**
     * 加载课程支付信息
     */
    public void loadPayInfo(String orderId) {
        OrderApi.getCourseOrderInfo(orderId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(12547, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(12548, s);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(12547, "加载失败");
            }
        });
    }

    /**
     * 获取支付宝订单
     */
    @Deprecated
    public void requestAlipayOrder(final String orderId) {
        OrderApi.prepayAlipay(orderId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(12547, msg);
            }

            @Override
            public void onSuccess(Object s) {
                // The raw response string is stored as payMessage next to the given orderId,
                // rather than parsed as JSON the way createOrder does.
                LessonOrderInfo returnedOrder = new LessonOrderInfo();
                returnedOrder.orderId = orderId;
                returnedOrder.payMessage = (String) s;
                sendHandlerMessage(12561, returnedOrder);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(12547, "支付失败");
            }
        });
    }

    /**
     * 获取微信订单
     */
    @Deprecated
    public void requestWxpayOrder(final String orderId) {
        OrderApi.prepayWxpay(orderId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(12547, msg);
            }

            @Override
            public void onSuccess(Object s) {
                // Same wrapping as the Alipay request, but sent as 12562 so it reaches
                // showPayObject.
                LessonOrderInfo returnedOrder = new LessonOrderInfo();
                returnedOrder.orderId = orderId;
                returnedOrder.payMessage = (String) s;
                sendHandlerMessage(12562, returnedOrder);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(12547, "支付失败");
            }
        });
    }

    /**
     * 通过支付宝支付
     */
    public void payWithAlipay(final Activity activity, final String order) {
        try {
            // payV2 runs inside this runnable on a new thread, and its result map comes back
            // through the handler as 12545. The catch covers only creating and starting the
            // thread, not anything thrown inside run.
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(order, true);

                sendHandlerMessage(12545, result);
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询支付信息
     */
    public void checkPayStatus(final String orderId) {
        // This uses the same codes as loadPayInfo, so its result must also cast to CoursePayInfo
        // in case 12548.
        OrderApi.getBookPayInfo(orderId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(12547, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(12548, s);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(12547, "加载失败");
            }
        });
    }

    /**
     * 生成网页支付订单
     */
    public void createOrder(String moduleId, String lessonId, String couponCode, final String payType, float payAmount) {
        // An empty string fills the slot where prepareOrder sends paidMode, and lessonId goes
        // where prepareOrder sends orderId.
        OrderApi.payOrder(moduleId, lessonId, couponCode, payType, payAmount, "", new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(12547, msg);
            }

            @Override
            public void onSuccess(Object s) {
                // The response is parsed as JSON into LessonOrderInfo, and payType then picks the
                // message: "qqpay" posts 12563 and reaches showPayDone.
                LessonOrderInfo returnedOrder = new Gson().fromJson((String) s, LessonOrderInfo.class);
                // A payType outside these four posts nothing, so the view gets no result for that
                // order.
                switch (payType) {
                    case "wxpay":
                        sendHandlerMessage(12562, returnedOrder);
                        break;
                    case "qqpay":
                        sendHandlerMessage(12563, returnedOrder);
                        break;
                    case "alipay":
                        sendHandlerMessage(12561, returnedOrder);
                        break;
                    case "hepays":
                        sendHandlerMessage(12564, returnedOrder);
                        break;
                }
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(12547, "支付失败");
            }
        });
    }

    /**
     * 预下单
     */
    public void prepareOrder(String moduleId, final String payType, float payAmount, String paidMode, String orderId) {
        // orderId fills the slot where createOrder sends lessonId, the coupon code is empty, and
        // paidMode is forwarded.
        OrderApi.payOrder(moduleId, orderId, "", payType, payAmount, paidMode, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(12547, msg);
            }

            @Override
            public void onSuccess(Object s) {
                LessonOrderInfo returnedOrder = new Gson().fromJson((String) s, LessonOrderInfo.class);
                // This uses the same payType dispatch as createOrder, including sending nothing
                // for an unmatched type.
                switch (payType) {
                    case "wxpay":
                        sendHandlerMessage(12562, returnedOrder);
                        break;
                    case "qqpay":
                        sendHandlerMessage(12563, returnedOrder);
                        break;
                    case "alipay":
                        sendHandlerMessage(12561, returnedOrder);
                        break;
                    case "hepays":
                        sendHandlerMessage(12564, returnedOrder);
                        break;
                }
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(12547, "支付失败");
            }
        });
    }
}
