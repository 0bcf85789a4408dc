/*
 * Loads the signed-in user's statistics report: per-subject summaries, and knowledge-point details
 * for one chosen subject. Both methods post the user's uid asynchronously and hand the reply to
 * NetManager.parseJsonObjectData, which either returns the data JSON or throws ResponseException
 * with a server message. The listener receives onSuccess with a typed list, onResponseError with
 * that message, or onFail when the data is empty or parsing fails.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.ReportKnowledgeInfo;
import com.renvenia.model.entity.ReportSubjectInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class ReportManager {
    public static void getReportSubjectList(final IApiRequestCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        // The uid is read when the call is made, so the user info must already be loaded; a null
        // user info throws here, before any request.
        params.put("uid", UserManager.getInstance().getUserInfo().uid);

        String url = NetManager._requestUrl("/statistic/subject");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        // Gson builds ReportSubjectInfo elements through the TypeToken, which
                        // keeps the generic element type.
                        ArrayList<ReportSubjectInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<ReportSubjectInfo>>() {
                        }.getType());
                        listener.onSuccess(result);
                        return;
                    }
                } catch (ResponseException e) {
                    //错误信息已从后台返回
                    listener.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // Besides parse errors, this also catches exceptions from listener.onSuccess,
                    // after which onFail runs as well.
                    e.printStackTrace();
                }

                //其他异常导致数据解析错误
                listener.onFail();
            }
        });
    }

    public static void getReportSubjectDetailList(String subjectId, final IApiRequestCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUserInfo().uid);
        // The subject id goes under "sid" next to the uid, and the reply is parsed into
        // ReportKnowledgeInfo elements.
        params.put("sid", subjectId);

        String url = NetManager._requestUrl("/statistic/Knowledge");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        ArrayList<ReportKnowledgeInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<ReportKnowledgeInfo>>() {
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
