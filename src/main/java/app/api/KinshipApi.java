/*
 * Wraps four kinship-points endpoints; each is a POST built with ApiHelper.buildUrl, includes the
 * current user's uid and reports through ResultCallback2. The list and detail calls need a
 * non-empty parsed body, which Gson decodes into a list of KinShipIntegralInfo or into a
 * KinShipDetailInfo. The add and remove calls only require that ApiHelper.parseResponse does not
 * throw. In every handler a ResponseException goes to onError with its message, and any other
 * exception is printed and ends in onFailure.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.KinShipDetailInfo;
import com.renvenia.model.entity.KinShipIntegralInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class KinshipApi {

    public static void getKinshipList(String type, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        // Requires a current user, because its uid is read without a check.
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("type", type);

        String url = ApiHelper.buildUrl("/integral/kinship/list");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    String body = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(body)) {
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build KinShipIntegralInfo items instead of raw maps.
                        ArrayList<KinShipIntegralInfo> kinShipIntegralInfoList = new Gson().fromJson(body, new TypeToken<ArrayList<KinShipIntegralInfo>>() {
                        }.getType());
                        callback.onSuccess(kinShipIntegralInfoList);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the parsed body is empty or decoding fails.
                callback.onFailure();
            }
        });
    }

    public static void addKinship(String kid, String type, String mobile, String code, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("kid", kid);
        params.put("type", type);
        params.put("mobile", mobile);
        params.put("code", code);

        String url = ApiHelper.buildUrl("/integral/kinship/add");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    // The parsed body is ignored, so even an empty reply counts as success as long
                    // as no ResponseException is thrown.
                    ApiHelper.parseResponse((String) data);
                    callback.onSuccess(null);
                    return;
                } catch (ResponseException e) {
                    callback.onError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only an exception other than ResponseException, such as a failed String cast of
                // data, reaches this line.
                callback.onFailure();
            }
        });
    }

    public static void removeKinship(String id, String type, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        final UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();

        // The kinship record id is sent together with the uid and type.
        params.put("id", id);
        params.put("uid", userInfo.uid);
        params.put("type", type);

        String url = ApiHelper.buildUrl("/integral/kinship/remove");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    // As in addKinship, success depends only on parseResponse not throwing.
                    ApiHelper.parseResponse((String) data);
                    callback.onSuccess(null);
                    return;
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

    public static void getKinshipDetail(String id, String type, int page, int size, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        final UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();

        params.put("id", id);
        params.put("uid", userInfo.uid);
        params.put("type", type);
        // Paging values are sent as decimal strings, e.g. page 2 becomes "2"; no range check is
        // made here.
        params.put("page", page + "");
        params.put("size", size + "");

        String url = ApiHelper.buildUrl("/integral/kinship/detail");
        HttpClient.getInstance().post(url, params, new ResponseHandler() {
            @Override
            public void onResponse(Response response, Object data) {
                try {
                    String body = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(body)) {
                        // A body that does not fit KinShipDetailInfo makes Gson throw and ends in
                        // onFailure.
                        KinShipDetailInfo kinShipDetailInfo = new Gson().fromJson(body, KinShipDetailInfo.class);
                        callback.onSuccess(kinShipDetailInfo);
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
