package wallet;

import android.content.Context;
import android.util.Base64;

import d.m.b.a.a.c_2;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WalletPay {
    public Context context;
    public d.m.b.a.a.a_2 payService = null;
    public int orderSeq = 1;//内部自增的单号，从1开始

    public WalletPay(Context context) {
        this.context = context;
        if (payService == null)
            payService = c_2.a(context, "");
    }

    public d.m.b.a.a.a_2 getPayService() {
        if (payService == null)
            payService = c_2.a(context, "");
        return payService;
    }

    public boolean supportsPay(Context context) {
        if (payService == null)
            payService = c_2.a(context, "");
        return payService.a("pay");
    }

    public boolean isWalletReady(Context context) {
        if (payService == null)
            payService = c_2.a(context, "");
        return payService.a();
    }

    public void payOrder(String signInfo) {
        d.m.b.a.b.b.a_2 req = new d.m.b.a.b.b.a_2();
        // AppID
        req.a = "";
        // 内部自增的单号
        req.c = "" + orderSeq++;
        req.d = "qwalletYOUR_APP_ID";
        req.g = signInfo;
        req.e = "";
        req.f = "";

        // 随机字符串（nonce）
        req.h = String.valueOf(System.currentTimeMillis());
        // 时间戳（秒）
        req.i = System.currentTimeMillis() / 1000;
        // bargainorId
        req.j = "";

        try {
            signRequest(req);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (req.a())//参数检查
            payService.a(req);//发起支付
    }

    public void signRequest(d.m.b.a.b.b.a_2 req) throws InvalidKeyException, NoSuchAlgorithmException {

        String appid = req.a;
        String mchid = req.j;//也就是sign里面的bargainorId
        String nonce = req.h;
        String virtualtoken = req.g;

        String key = "";//签名key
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
        req.k = "HMAC-SHA1";//签名类型
        req.l = sign;//签名结果, 是个经过base64_encode的字符串
    }
}
