/*
 * Creates an order for the current user by posting uid, mobile, pid and pay_type to /order/add,
 * then maps the reply's data onto OrderInfo for the callback; errors follow the shared parse
 * handling.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.OrderInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.Response;

/**
 * 订单
 */
public class OrderManager {

    public static void getOrder(String mobile, String pid, String payType,
                                final IApiRequestCallback callback) {
        // A current user is required, because uid is read directly.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("mobile", mobile);
        params.put("pid", pid);
        params.put("pay_type", payType);

        String requestUrl = NetManager._requestUrl("/order/add");
        OkHttpUtils.getInstance().post(requestUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // Gson maps field names onto OrderInfo; a data string that is not an
                        // object throws and ends in onFail.
                        OrderInfo orderInfo = gson.fromJson(data, OrderInfo.class);

                        callback.onSuccess(orderInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Empty data, including the logout case, and unexpected exceptions end here.
                callback.onFail();
            }
        });
    }
}
