/*
 * Sends three live-room HTTP requests and reports each reply to a ResultCallback2: fetching a room
 * token, loading the room's message list, and posting a message. Each method builds a map of
 * string parameters that starts with the current user's uid and posts it through the shared
 * HttpClient. The response handler unwraps the body with ApiHelper.parseResponse. A non-empty
 * result goes to onSuccess. A ResponseException goes to onError with the server's message. An
 * empty result or any other exception goes to onFailure.
 */
package app.live.api;

import android.text.TextUtils;

import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.openlive.bean.LiveCommentInfo;
import com.renvenia.unit.openlive.bean.LiveInfoBean;
import com.renvenia.unit.openlive.bean.MessageBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import app.api.ApiHelper;
import app.api.AccountHelper;

import okhttp3.Response;

import java.util.HashMap;

public class LiveRequests {
    /**
     * 获取直播token
     */
    public static void requestToken(String cid, final ResultCallback2 callback) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        // When no user is signed in or the uid is empty, the uid key is still added, with a null
        // value.
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
            params.put("uid", null);
        } else {
            params.put("uid", userInfo.uid);
        }
        // The timestamp is in whole seconds; for example 12,345,678 ms becomes "12345".
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("", cid);

        String url;
        // The current app name selects the endpoint: "live_app" uses the student token path and
        // every other app uses the general one.
        if (BaseAppApplication.getInstance().getCurrentApp().equals("live_app")) {
            url = ApiHelper.buildUrl("/student/live/token");
        } else {
            url = ApiHelper.buildUrl("/live/token");
        }

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    // parseResponse can throw ResponseException, which the catch below turns into
                    // onError with the server's message.
                    String jsonData = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass supplies the target type, so Gson maps
                        // the JSON straight into a LiveInfoBean.
                        LiveInfoBean mLiveInfoBean = gson.fromJson(jsonData,
                                new TypeToken<LiveInfoBean>() {
                                }.getType());

                        callback.onSuccess(mLiveInfoBean);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // Other exceptions are logged and fall through to onFailure; these include a
                    // failed cast of data to String and a Gson parse error.
                    e.printStackTrace();
                }
                // Reached when the unwrapped body is empty or after an unexpected exception.
                callback.onFailure();
            }
        });
    }

    /**
     * 获取直播消息列表
     */
    public static void fetchMessages(String cid, final ResultCallback2 callback) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
            params.put("uid", null);
        } else {
            params.put("uid", userInfo.uid);
        }
        params.put("", cid);

        // Same request and reply shape as requestToken, but with no timestamp, and the reply is
        // parsed as LiveCommentInfo.
        String url = ApiHelper.buildUrl("/live/message/main");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    String jsonData = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(jsonData)) {
                        Gson gson = new Gson();
                        LiveCommentInfo bean = gson.fromJson(jsonData,
                                new TypeToken<LiveCommentInfo>() {
                                }.getType());

                        callback.onSuccess(bean);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * 提交直播消息
     */
    public static void sendMessage(MessageBean messageBean, String cid, final ResultCallback2 callback) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
            params.put("uid", null);
        } else {
            params.put("uid", userInfo.uid);
        }
        // liveTime is the send time in whole seconds, computed the same way as the token
        // timestamp.
        params.put("liveTime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("", cid);
        // The three text fields come from messageBean.getData(); a null getData() throws on the
        // calling thread before any request is sent.
        params.put("content", messageBean.getData().getContent());
        params.put("name", messageBean.getData().getName());
        params.put("tips", messageBean.getData().getTips());

        String url = ApiHelper.buildUrl("/live/message/add");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    String jsonData = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(jsonData)) {
                        // On success the caller gets the unwrapped JSON string itself, not a
                        // parsed object.
                        callback.onSuccess(jsonData);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }
}
