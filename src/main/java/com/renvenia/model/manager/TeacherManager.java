/*
 * Fetches teacher information for the signed-in user: paged teacher lists for a knowledge point,
 * paged teacher records, one teacher's details and paged student comments on a teacher. Every
 * method builds a string parameter map and posts it asynchronously. In the callback, the reply
 * goes to NetManager.parseJsonObjectData, which returns the data JSON or throws ResponseException
 * with the server's message. The listener then receives onSuccess with the parsed result,
 * onResponseError with that message, or onFail when the data is empty or cannot be parsed. The
 * first two methods also read the user's uid, so user info must be loaded first.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class TeacherManager {
    public static void getTeacherList(String knowledgeId, int page, int pageSize, final IApiRequestCallback listener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        // The knowledge id is sent under "sid", and paging values go out as text: page 2 with
        // pageSize 20 becomes "2" and "20". The values are passed through without checks.
        params.put("sid", knowledgeId);
        params.put("page", page + "");
        params.put("size", pageSize + "");

        String url = NetManager._requestUrl("/user/teacherlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        ArrayList<TeacherInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<TeacherInfo>>() {
                        }.getType());
                        listener.onSuccess(result);
                        // Returning here prevents onFail from running after the list is delivered.
                        return;
                    }
                } catch (ResponseException e) {
                    //错误信息已从后台返回
                    listener.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // Also catches exceptions thrown by listener.onSuccess, after which onFail
                    // runs too.
                    e.printStackTrace();
                }

                //其他异常导致数据解析错误
                listener.onFail();
            }
        });
    }

    /**
     * Same parameters, and the same parsing into TeacherInfo, as getTeacherList, but posted to the
     * teacher record endpoint instead.
     */
    public static void getHistoryTeacherList(String knowledgeId, int page, int pageSize, final IApiRequestCallback listener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("sid", knowledgeId);
        params.put("page", page + "");
        params.put("size", pageSize + "");

        String url = NetManager._requestUrl("/user/teacherrecord");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        ArrayList<TeacherInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<TeacherInfo>>() {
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

    public static void getTeacherDetail(String teacherId, final IApiRequestCallback listener) {
        // Needs only the teacher id, so no user info is read and no login state is required here.
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", teacherId);

        String url = NetManager._requestUrl("/teacher/info");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        // The result is one object, not a list, so the plain class is enough for
                        // Gson and no TypeToken is needed.
                        TeacherDetailInfo result = gson.fromJson(jsonData, TeacherDetailInfo.class);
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
     * Pages through comments using the teacher id alone. Page and pageSize are sent as text, as in
     * the teacher list, and the reply is parsed into CommentInfo elements.
     */
    public static void getStudentCommentList(String teacherId, int page, int pageSize, final IApiRequestCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tid", teacherId);
        params.put("page", page + "");
        params.put("size", pageSize + "");

        String url = NetManager._requestUrl("/consume/starteacherlist");
        OkHttpUtils.getInstance().post(url, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    String jsonData = NetManager.parseJsonObjectData(((String) data));
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        ArrayList<CommentInfo> result = gson.fromJson(jsonData, new TypeToken<ArrayList<CommentInfo>>() {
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
