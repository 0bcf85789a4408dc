/*
 * Requests the recharge product list with an empty parameter map and posts it asynchronously. The
 * callback unwraps the reply with NetManager.parseJsonObjectData and parses it into RechargeInfo
 * objects. The listener gets onSuccess with the list, onResponseError with a message the server
 * returned, or onFail when the data is empty or parsing fails.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.RechargeInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class RechargeManager {
    public static void getRechargeList(final IApiRequestCallback listener) {
        HashMap<String, String> params = new HashMap<>();

        String url = NetManager._requestUrl("/product/list");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        ArrayList<RechargeInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<RechargeInfo>>() {
                        }.getType());
                        listener.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    //错误信息已从后台返回
                    listener.onResponseError(e.getErrorMsg());
                    // The return stops the flow from reaching onFail once the server's error
                    // message has been reported.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //其他异常导致数据解析错误
                listener.onFail();
            }
        });
    }
}
