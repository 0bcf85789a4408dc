/*
 * Handles sign-in records for the signed-in user: one call loads the sign record and the other
 * adds a sign-in. Both post the user's uid asynchronously. The list call passes the reply through
 * NetManager.parseJsonObjectData and reports a single SignInfo, a server error message, or onFail
 * when the data is empty or unparsable.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import okhttp3.Response;

public class SignManager {

    public static void getSignList(final IApiRequestCallback listener) {
        // The uid is read at call time, so user info must be loaded first; a null user info throws
        // before any request.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);

        String url = NetManager._requestUrl("/integral/sign/list");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    // A ResponseException thrown here carries the server's message and goes to
                    // onResponseError; other errors end in onFail.
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        // Unlike the other lists, this data is parsed as one SignInfo object
                        // rather than an ArrayList.
                        SignInfo result = gson.fromJson(jsonData, new TypeToken<SignInfo>() {
                        }.getType());
                        listener.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    //错误信息已从后台返回
                    listener.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //其他异常导致数据解析错误
                listener.onFail();
            }
        });
    }

    /**
     * Fire-and-forget: the callback body is empty and there is no listener, so the caller learns
     * nothing about success or failure.
     */
    public static void signAdd() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);

        String url = NetManager._requestUrl("/integral/sign/add");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {

            }
        });
    }
}
