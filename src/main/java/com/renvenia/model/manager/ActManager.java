/*
 * Sends the two activity enrollment requests, loading enrollment options and submitting an
 * application, each tagged with the current user's uid. Both post through OkHttpUtils with a
 * callback to an absolute address wrapped by ApiHelper.pageUrl. The reply goes through
 * NetManager.parseJsonObjectData: non-empty data means success, a ResponseException goes to
 * onResponseError, and anything else ends in onFail.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.ActInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import app.api.ApiHelper;

import okhttp3.Response;

/**
 * 活动管理
 */
public class ActManager {

    /**
     * 获取活动信息
     */
    public static void getActInfo(IApiRequestCallback callback) {
        // Needs a current user, since its uid is read directly.
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        // This address does not go through NetManager._requestUrl, so the configured API base URL
        // is not applied to it.
        OkHttpUtils.getInstance().post(ApiHelper.pageUrl("https://www.service.example//ht5/evaluate/enrollinfo"), params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // The string is the reply's data field (or msg when data is absent),
                        // mapped onto ActInfo using its SerializedName aliases.
                        ActInfo info = gson.fromJson(data, new TypeToken<ActInfo>() {}.getType());
                        callback.onSuccess(info);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for an empty parse result, which includes the logout case, or after any
                // non-response exception.
                callback.onFail();
            }
        });
    }

    /**
     * 活动报名提交
     */
    public static void actApply(HashMap<String, String> params, IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Writes uid into the caller's map, so the caller sees it added after the call.
        params.put("uid", userInfo.uid);

        OkHttpUtils.getInstance().post(ApiHelper.pageUrl("https://www.service.example//ht5/evaluate/enrolladd"), params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        // The server's data is discarded; callers receive only this fixed string.
                        callback.onSuccess("success");
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
    }
}
