/*
 * Starts an in-app payment through the pay SDK's IOpenApi: payOrder fills a PayApi request around
 * a token, signs it with HMAC-SHA1 in signRequest, checks its parameters and executes it. The
 * constructor creates the API handle, and each accessor creates it again if it is null. Each
 * instance numbers its requests with its own counter.
 */
package wallet;

import android.content.Context;
import android.util.Base64;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WalletPay {
    public Context context;
    public IOpenApi payService = null;
    public int orderSeq = 1;//内部自增的单号，从1开始

    public WalletPay(Context context) {
        this.context = context;
        if (payService == null)
            payService = OpenApiFactory.getInstance(context, "");
    }

    public IOpenApi getPayService() {
        if (payService == null)
            payService = OpenApiFactory.getInstance(context, "");
        return payService;
    }

    public boolean supportsPay(Context context) {
        if (payService == null)
            payService = OpenApiFactory.getInstance(context, "");
        return payService.isMobileQQSupportApi("pay");
    }

    public boolean isWalletReady(Context context) {
        if (payService == null)
            payService = OpenApiFactory.getInstance(context, "");
        return payService.isMobileQQInstalled();
    }

    public void payOrder(String signInfo) {
        PayApi req = new PayApi();
        // AppID
        req.appId = "";
        // 内部自增的单号
        req.serialNumber = "" + orderSeq++;
        req.callbackScheme = "qwalletYOUR_APP_ID";
        req.tokenId = signInfo;
        req.pubAcc = "";
        req.pubAccHint = "";

        // 随机字符串（nonce）
        req.nonce = String.valueOf(System.currentTimeMillis());
        // 时间戳（秒）
        req.timeStamp = System.currentTimeMillis() / 1000;
        // bargainorId
        req.bargainorId = "";

        // If signing throws, the error is printed and nothing is sent; otherwise checkParams
        // decides whether execApi runs.
        try {
            signRequest(req);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (req.checkParams())//参数检查
            payService.execApi(req);//发起支付
    }

    public void signRequest(PayApi req) throws InvalidKeyException, NoSuchAlgorithmException {

        String appid = req.appId;
        String mchid = req.bargainorId;//也就是sign里面的bargainorId
        String nonce = req.nonce;
        String virtualtoken = req.tokenId;

        String key = "";//签名key
        // The token is appended right after the nonce value, with no separator between them.
        String sourceStr = "appId=" + appid + "&bargainorId=" + mchid + "&nonce=" + nonce + "" + virtualtoken;
        //创建一个HmacSHA1算法的key
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
        //创建MAC实例为HmacSHA1
        Mac mac = Mac.getInstance("HmacSHA1");
        //初始化Mac
        mac.init(secretKey);
        //加密元数据
        byte[] hash = mac.doFinal(sourceStr.getBytes(StandardCharsets.UTF_8));
        //将hash转换为base64字符串
        String sign = Base64.encodeToString(hash, android.util.Base64.NO_WRAP);
        req.sigType = "HMAC-SHA1";//签名类型
        req.sig = sign;//签名结果, 是个经过base64_encode的字符串
    }
}
