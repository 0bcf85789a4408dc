/*
 * Two POST calls for the invite feature, each sending only the current user's uid and reporting
 * through ResultCallback2. addInvite treats any non-empty parsed body as success with a null
 * result. getInviteMain decodes that body into an InviteLogInfo with Gson and passes it to
 * onSuccess.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.InviteLogInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import okhttp3.Response;

import java.util.HashMap;

public class InviteApi {

    /** 添加邀请 */
    public static void addInvite(final ResultCallback2 callback) {
        final UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);

        // Built with prefixBaseUrl from a path without a leading slash, unlike the buildUrl calls
        // in the other API classes.
        String url = ApiHelper.prefixBaseUrl("v2/activity/invita/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    String body = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(body)) {
                        callback.onSuccess(null);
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

    /** 获取邀请首页信息 */
    public static void getInviteMain(final ResultCallback2 callback) {
        final UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);

        String url = ApiHelper.prefixBaseUrl("v2/activity/invita/main");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    String body = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(body)) {
                        // A body that does not match InviteLogInfo makes Gson throw, which lands
                        // in the generic catch and ends in onFailure.
                        InviteLogInfo inviteLogInfo = new Gson().fromJson(body, InviteLogInfo.class);
                        callback.onSuccess(inviteLogInfo);
                        return;
                    }
                } catch (ResponseException e) {
                    // A ResponseException carries the server's error message, which is passed on
                    // instead of a generic failure.
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty parsed body, a non-String response and a Gson error all end here.
                callback.onFailure();
            }
        });
    }
}
