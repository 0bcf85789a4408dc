/*
 * Calls the points endpoints: daily sign-in, the sign-in record and the task list. Each method
 * reads the uid of AccountHelper's current user, posts it to a path built by ApiHelper.buildUrl,
 * and handles the reply the same way. ApiHelper.parseResponse yields the data string; a
 * ResponseException goes to onError with its message, and an empty result or any other exception
 * goes to onFailure. The sign-in record and task list are deserialized with Gson, while sign-in
 * only checks that some result came back.
 */
package app.api;

import android.text.TextUtils;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.TaskCenterInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class IntegralApi {
    public static void signIn(final ResultCallback2 callback) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        // userInfo is dereferenced without a null check, so a signed-in user must exist before
        // this is called.
        params.put("uid", userInfo.uid);

        String url = ApiHelper.buildUrl("/integral/sign/add");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if (!TextUtils.isEmpty(resp)) {
                        // Any non-empty data or msg counts as success; the payload is discarded
                        // and 0 is reported instead.
                        callback.onSuccess(0);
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

    public static void getSignInfo(final ResultCallback2 callback) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        // The uid is only sent when non-empty, but userInfo itself must still be non-null or this
        // line throws.
        if (!TextUtils.isEmpty(userInfo.uid))
            params.put("uid", userInfo.uid);


        String url = ApiHelper.buildUrl("/integral/sign/list");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if(!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        // The data string is a single JSON object, not a list, so it maps onto one
                        // SignInfo.
                        SignInfo signInfo = gson.fromJson(resp, new TypeToken<SignInfo>(){}.getType());
                        callback.onSuccess(signInfo);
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

    public static void getTaskList(final ResultCallback2 callback) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        // As in signIn, a current user must exist here.
        params.put("uid", userInfo.uid);


        String url = ApiHelper.buildUrl("/integral/task/main");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);

                    if(!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        // TypeToken keeps the ArrayList element type, which Gson needs to build
                        // TaskCenterInfo objects rather than generic maps.
                        ArrayList<TaskCenterInfo> taskCenterInfos = gson.fromJson(resp, new TypeToken<ArrayList<TaskCenterInfo>>(){}.getType());
                        callback.onSuccess(taskCenterInfos);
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
