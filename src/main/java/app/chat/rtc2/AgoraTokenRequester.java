/*
 * Requests an Agora token from the backend by posting the current user's uid, a millisecond
 * timestamp and the call identifiers, then turns the reply into an AgoraTokenInfo. The outcome
 * goes to the ResultCallback2 passed in: onSuccess with the parsed token, onError with a server
 * message, or onFailure otherwise.
 */
package app.chat.rtc2;

import android.text.TextUtils;

import com.renvenia.model.entity.AgoraTokenInfo;
import com.renvenia.model.exception.ResponseException;
import com.renvenia.unit.BaseAppApplication;
import com.google.gson.Gson;

import app.api.ApiHelper;
import app.api.AccountHelper;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import okhttp3.Response;

import java.util.HashMap;

/**
 * 文件名称: 请求声网token
 * 功能描述: 请求逻辑代码封装
 */
public class AgoraTokenRequester {

    public static void requestToken(String cid, String tid, String lid, String type, final ResultCallback2 callback) {
        HashMap params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("tid", tid);
        params.put("lid", lid);
        params.put("type", type);
        // cid is optional: a null or empty value leaves the key out of the request.
        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }
        // The endpoint depends on the running app: "live_app" posts to /student/live/token, and
        // any other name posts to /live/token.
        String path = BaseAppApplication.getInstance().getCurrentApp().equals("live_app") ?
                "/student/live/token" : "/live/token";
        String url = ApiHelper.buildUrl(path);
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response call, Object response) {
                // A ResponseException from parseResponse becomes onError with its message, and
                // non-empty data becomes onSuccess. Empty data or any other exception, including
                // one thrown by onSuccess itself, falls through to onFailure.
                try {
                    String rawData = ApiHelper.parseResponse((String) response);
                    if (!TextUtils.isEmpty(rawData)) {
                        Gson gson = new Gson();
                        AgoraTokenInfo agoraTokenInfo = gson.fromJson(rawData, AgoraTokenInfo.class);
                        callback.onSuccess(agoraTokenInfo);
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
