/*
 * Fetches the recharge products for the current user: posts their uid to /product/list, runs the
 * reply through ApiHelper.parseResponse and maps the data object onto one RechargeInfo with Gson.
 * A ResponseException reaches onError with its message; an empty result or any other exception
 * ends in onFailure.
 */
package app.api;

import android.text.TextUtils;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import com.renvenia.model.entity.RechargeInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Response;

import java.util.HashMap;

public class RechargeApi {
    public static void getRechargeProducts(final ResultCallback2 callback) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        // userInfo is read without a null check, so a signed-in user must exist before this is
        // called.
        params.put("uid", userInfo.uid);

        String url = ApiHelper.buildUrl("/product/list");

        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object result) {
                try {
                    String resp = ApiHelper.parseResponse((String)result);
                    if (!TextUtils.isEmpty(resp)) {
                        Gson gson = new Gson();
                        RechargeInfo rechargeInfo = gson.fromJson(resp, new TypeToken<RechargeInfo>(){}.getType());
                        callback.onSuccess(rechargeInfo);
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
