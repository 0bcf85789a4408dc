/*
 * Fetches the subject list for the signed-in user's degree, and the type list of one subject, from
 * the server. Each is an async post whose callback turns the reply into a typed list. Each reply
 * goes through NetManager.parseJsonObjectData, which either yields the data JSON or throws
 * ResponseException carrying the server's message. The listener then receives onSuccess with the
 * parsed list, onResponseError with that message, or onFail when the data is empty or cannot be
 * parsed.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.model.entity.TypeInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class QuestionManager {
    public static void getSubjectList(final IApiRequestCallback listener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> params = new HashMap<>();
        // The degree is sent as text, so a degree of 3 becomes "3". A null user info throws
        // NullPointerException here, before any request.
        params.put("degree", userInfo.degree + "");

        String url = NetManager._requestUrl("/user/subjectlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        // An anonymous TypeToken subclass keeps the element type, so Gson builds
                        // SubjectInfo objects instead of generic maps.
                        ArrayList<SubjectInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<SubjectInfo>>() {
                        }.getType());
                        listener.onSuccess(result);
                        // Returning here keeps onFail from also firing after a successful
                        // delivery.
                        return;
                    }
                } catch (ResponseException e) {
                    //错误信息已从后台返回
                    listener.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // Catches Gson and cast errors, and also anything thrown by
                    // listener.onSuccess, which then leads to onFail.
                    e.printStackTrace();
                }

                //其他异常导致数据解析错误
                listener.onFail();
            }
        });
    }

    public static void getTypeList(String sid, final IApiRequestCallback listener) {
        UserManager.getInstance().getUserInfo();

        HashMap<String, String> params = new HashMap<>();
        // Sent under the "sid" key. The reply is parsed into TypeInfo elements along the same
        // success, server-error and failure paths as the subject list.
        params.put("sid", sid);

        String url = NetManager._requestUrl("/user/pattenlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        ArrayList<TypeInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<TypeInfo>>() {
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
}
