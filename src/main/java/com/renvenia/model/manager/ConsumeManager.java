/*
 * Wraps the question-session endpoints: registering a question at the before, start and end
 * stages, overtime notice, image update, rating, and fetching history, detail, video and answer
 * lists. Every call builds a string map, resolves a path through NetManager._requestUrl and posts
 * it; all but addQuestion hand a callback to OkHttpUtils.post. Replies pass through
 * NetManager.parseJsonObjectData, where a non-empty string is success, a ResponseException goes to
 * onResponseError, and an empty string or other exception ends in onFail. Methods that read the
 * current UserInfo need one set, because its uid is dereferenced directly.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;
import android.util.Log;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.AnwserDetailListInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 问题相关交互
 */
public class ConsumeManager {

    /**
     * Registers a question with type before. Unlike the other methods it uses _postAsString, which
     * hands back the body as its return value, so the callback runs before this method returns.
     */
    public static void addQuestion(
            QuestionInfo questionInfo,
            final IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        // tid and cid come straight from QuestionInfo; bindQuestion and endQuestion send the same
        // pair to the same endpoint and differ only in type.
        params.put("tid", questionInfo.tid);
        params.put("type", "before");
        params.put("cid", questionInfo.cid);

        String requestUrl = NetManager._requestUrl("/consume/add");

        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            // Throws ResponseException for a non-success retcode with msg, and returns an empty
            // string for logout or missing fields.
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                ConsumeInfo consumeInfo = gson.fromJson(data, ConsumeInfo.class);
                callback.onSuccess(consumeInfo);
                return;
            }
        } catch (ResponseException e) {

            callback.onResponseError(e.getErrorMsg());
            return;
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Empty data, such as a success reply with neither data nor msg or the logout reply, lands
        // here.
        callback.onFail();
    }

    /**
     * Sends type start and takes no callback; the reply is parsed, but every outcome, success or
     * error, is ignored.
     */
    public static void bindQuestion(QuestionInfo questionInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("tid", questionInfo.tid);
        params.put("type", "start");
        params.put("cid", questionInfo.cid);

        String requestUrl = NetManager._requestUrl("/consume/add");
        OkHttpUtils.getInstance().post(requestUrl , params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        return;
                    }
                } catch (ResponseException e) {

                    // A server error is dropped without reaching any caller.
                    return;
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    public static void endQuestion(
            QuestionInfo questionInfo,
            final IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("tid", questionInfo.tid);
        params.put("type", "end");
        params.put("cid", questionInfo.cid);

        String requestUrl = NetManager._requestUrl("/consume/add");
        OkHttpUtils.getInstance().post(requestUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        // data is parsed again as a JSON object; if it is not one, the
                        // JSONException falls to the generic catch and the caller gets onFail.
                        JSONObject jsonObject = new JSONObject(data);
                        // Only a second field counts as success and is passed as a string, e.g.
                        // {"second":30} yields "30"; without it the flow drops to onFail.
                        if(jsonObject.has("second")){
                            callback.onSuccess(jsonObject.getString("second"));
                            return;
                        }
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

    public static void getOverTimeSend(String cid,
                                       final IApiRequestCallback callback) {
        // Only cid is sent here, with no uid, so this call does not need a current user.
        final HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        String requestUrl = NetManager._requestUrl("/consume/overtime");
        OkHttpUtils.getInstance().post(requestUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        // Success is signalled with null; the reply's content is not passed on.
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException e) {

                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Reached when data is empty or after an unexpected exception was printed.
                callback.onFail();
            }
        });
    }

    /**
     * Posts the image URL for the record identified by cid to /consume/update; success yields
     * null, as in getOverTimeSend.
     */
    public static void updateQuestionImage(String cid, String imageUrl, final IApiRequestCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        params.put("type", "image");
        params.put("url", imageUrl);

        String requestUrl = NetManager._requestUrl("/consume/update");
        OkHttpUtils.getInstance().post(requestUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        callback.onSuccess(null);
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

    /**
     * star and star_content are forwarded as given, with no range or emptiness check; only cid
     * identifies the record, so no current user is needed.
     */
    public static void addStar(String cid, String star, String star_content, final IApiRequestCallback callback){
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        params.put("star", star);
        params.put("star_content", star_content);
        String requestUrl = NetManager._requestUrl("/consume/star");
        OkHttpUtils.getInstance().post(requestUrl, params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        callback.onSuccess(null);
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

    public static void getHistoryConsume(int page, int size, final IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        // Page and size are sent as decimal strings, e.g. page 2 and size 10 become "2" and "10".
        params.put("page", "" + page);
        params.put("size", "" + size);
        String requestUrl = NetManager._requestUrl("/consume/list");

        OkHttpUtils.getInstance().post (requestUrl , params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type so Gson builds HistoryListInfo
                        // objects rather than maps; data must be a JSON array.
                        ArrayList<HistoryListInfo> historyInfos = gson.fromJson(data, new TypeToken<ArrayList<HistoryListInfo>>() {}.getType());
                        callback.onSuccess(historyInfos);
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

    /**
     * Fetches one record by cid; unlike getHistoryConsume, the data is a single object mapped onto
     * HistoryListInfo.
     */
    public static void getHistoryConsumeDetail(String cid, final IApiRequestCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("cid", cid);
        String requestUrl = NetManager._requestUrl("/consume/detail");

        OkHttpUtils.getInstance().post (requestUrl , params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        HistoryListInfo historyInfos = gson.fromJson(data, HistoryListInfo.class);
                        callback.onSuccess(historyInfos);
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

    /**
     * Looks up the file for a channel_id at /file/getfile and maps the reply onto HistoryListInfo,
     * the same type the detail call uses.
     */
    public static void getVideoUrl(String channel_id, final IApiRequestCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("channel_id", channel_id);
        String requestUrl = NetManager._requestUrl("/file/getfile");

        OkHttpUtils.getInstance().post (requestUrl , params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        HistoryListInfo historyInfo = gson.fromJson(data, HistoryListInfo.class);
                        callback.onSuccess(historyInfo);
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

    /**
     * Pages through consume entries at /message/consume/list for the current uid and parses them
     * into AnwserDetailListInfo items.
     */
    public static void getAnwserConsume(int page,int size , final IApiRequestCallback callback) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("page", "" + page);
        params.put("size", "" + size);
        String requestUrl = NetManager._requestUrl("/message/consume/list");

        // Logging happens before the request is sent and again in onSuccess, under the tag
        // testaaa.
        Log.e("testaaa", "url!!==" + requestUrl);
        OkHttpUtils.getInstance().post (requestUrl , params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    Log.e("testaaa", "getAnwserConsume  successsss!!==");
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        ArrayList<AnwserDetailListInfo> historyInfos = gson.fromJson(data, new TypeToken<ArrayList<AnwserDetailListInfo>>() {}.getType());
                        // If Gson returns null for the data, this size call throws and the generic
                        // catch turns it into onFail.
                        Log.e("testaaa", "getAnwserConsume  successsss!!=list="+historyInfos.size());
                        callback.onSuccess(historyInfos);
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
