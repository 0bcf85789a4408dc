/*
 * Fetches home-screen data from the API: a subject list and a banner list. Each method builds form
 * parameters, partly from the current user held by AccountHelper, and posts them through
 * HttpClient. The response handler runs the body through ApiHelper.parseResponse, deserializes the
 * returned string with Gson and reports to the ResultCallback2. Per response the handler ends in
 * onSuccess, onError with the message of a ResponseException, or onFailure for an empty parse
 * result or any other exception.
 */
package app.api;

import android.text.TextUtils;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import com.renvenia.model.entity.BannerInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeApi {
    public static void getSubjectList(String type, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        if (userInfo != null) {
            // A signed-in user's own degree is sent; the else branch below is taken only when no
            // user is signed in.
            params.put("degree", userInfo.degree);
        } else {
            // With no signed-in user the degree falls back to "6".
            params.put("degree", "6");
        }
        params.put("type", type);

        String url = ApiHelper.buildUrl("/user/subjectlist");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    // parseResponse returns an empty string after a logout retcode or for a reply
                    // it does not recognize, so those cases fall through to onFailure.
                    if (!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        ArrayList<SubjectInfo> subjectInfos = gson.fromJson(resp, new TypeToken<ArrayList<SubjectInfo>>(){}.getType());
                        callback.onSuccess(subjectInfos);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    // JSON or Gson errors, or a result that fails the String cast, are only
                    // printed here and then end in onFailure below.
                    e.printStackTrace();
                }

                callback.onFailure();

            }
        });
    }

    public static void getBannerList(final ResultCallback2 callback) {

        HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        // Banners are requested without uid when no user is signed in or the uid is empty; the map
        // is then posted empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid))
        params.put("uid", userInfo.uid);

        String url = ApiHelper.buildUrl("/operate/banner/list");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if (!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        ArrayList<BannerInfo> bannerInfos = gson.fromJson(resp, new TypeToken<ArrayList<BannerInfo>>(){}.getType());
                        callback.onSuccess(bannerInfos);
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
