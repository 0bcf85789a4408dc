/*
 * Fetches one page of the signed-in user's VIP purchase records and hands them to the callback as
 * an ArrayList of VipPurchaseInfo. It follows the same onSuccess, onError and onFailure pattern as
 * the AccountHelper requests.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.VipPurchaseInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class VipPurchaseHistory {
    /**
     * page and size are sent as decimal strings, so 2 and 20 become "2" and "20". A signed-in user
     * is required, because its uid is read before posting.
     */
    public static void fetchVipPurchaseLog(int page, int size, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap();
        params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        params.put("page", page + "");
        params.put("size", size + "");
        String urlPath = ApiHelper.buildUrl("/integral/vip/buylog");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {

                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        // A TypeToken is needed because a generic list type has no class literal;
                        // with it, Gson builds VipPurchaseInfo elements instead of plain maps.
                        ArrayList<VipPurchaseInfo> list = (ArrayList) new Gson().fromJson(success, new TypeToken<ArrayList<VipPurchaseInfo>>() {
                        }.getType());
                        callback.onSuccess(list);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc2) {
                    exc2.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }
}
