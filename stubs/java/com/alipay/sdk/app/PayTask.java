// Stand-in for the Alipay SDK (not served): payment never happens, every order stays unpaid.
// Each payV2 answers result status 6001 (cancelled). The cashier that answers is package-private:
// only a test, placed in this package among the tests, may put a paying one in its place.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    static final String STATUS_CANCELLED = "6001";
    static final String STATUS_PAID = "9000";

    /** Takes the order string the app hands over and answers a result status. */
    interface Cashier {
        String pay(String orderInfo);
    }

    static Cashier cashier = orderInfo -> STATUS_CANCELLED;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = cashier.pay(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_PAID.equals(status) ? "" : "支付未完成");
        return result;
    }
}
