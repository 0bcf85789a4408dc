/*
 * Builds a signed WeChat payment request for a prepay id and sends it through the app-wide WeChat
 * API object. pay fills the shared payReq field, then createSign reads those fields back, joins
 * them in sorted key order and hashes the string.
 */
package pay.wechat;

import android.content.Context;

import app.security.Md5Util;

import com.renvenia.student.AppApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

public class WxPayHelper {
    public PayReq payReq;
    public IWXAPI api = AppApplication.getWXapi();

    public WxPayHelper(Context activityContext) {
    }

    public void pay(String prepayId) {
        payReq = new PayReq();
        payReq.appId = "";
        payReq.partnerId = "";
        payReq.prepayId = prepayId;

        payReq.nonceStr = createNonceStr();
        payReq.timeStamp = createTimestamp();
        payReq.packageValue = "Sign=WXPay";
        // This must follow the assignments above, since the signature covers the nonce, timestamp
        // and package. createSign throws NullPointerException if payReq was never set.
        payReq.sign = createSign();
        api.sendReq(payReq);
    }

    public final String createSign() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", payReq.appId);
        params.put("partnerid", payReq.partnerId);
        params.put("prepayid", payReq.prepayId);
        params.put("package", payReq.packageValue);
        params.put("noncestr", payReq.nonceStr);
        params.put("timestamp", payReq.timeStamp);

        // This list must name the same keys as the map, because a key missing from the map puts
        // the text "null" into the signed string.
        ArrayList<String> keys = new ArrayList<>();
        keys.add("appid");
        keys.add("partnerid");
        keys.add("prepayid");
        keys.add("package");
        keys.add("noncestr");
        keys.add("timestamp");
        sortKeys(keys);

        // Join the sorted parameters as key=value pairs separated by '&'
        int size = keys.size();
        String paySignVal = "";
        for (int i = 0; i < size; i++) {
            // After sorting, the order is appid, noncestr, package, partnerid, prepayid,
            // timestamp, giving e.g. appid=…&noncestr=…&package=Sign=WXPay&…, with values appended
            // unescaped.
            if (i == 0)
                paySignVal += keys.get(i) + "=" + params.get(keys.get(i));
            else
                paySignVal += "&" + keys.get(i) + "=" + params.get(keys.get(i));
        }
        paySignVal += "";
        paySignVal = Md5Util.md5(paySignVal);
        return paySignVal.toUpperCase();
    }

    public final String createTimestamp() {
        return (new Date().getTime() / 10) + "";
    }

    public final String createNonceStr() {
        // Yields a decimal string from 0 to 9999, so it has one to four digits and no padding.
        return new SecureRandom().nextInt(10000) + "";
    }

    static public void sortKeys(ArrayList<String> keyList) {
        // Sorts in place by String natural order, so any uppercase key would sort before lowercase
        // ones.
        Collections.sort(keyList);
    }
}
