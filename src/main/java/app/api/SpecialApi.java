/*
 * Sends special-course requests for the current user and hands the outcome to a ResultCallback2.
 * Each method fills a raw HashMap of string parameters, always including the current user's uid,
 * and posts it through the shared HttpClient. Its response handler then unwraps the body with
 * ApiHelper.parseResponse. A handler calls onSuccess with the Gson-decoded payload when the
 * unwrapped data is non-empty, and onError with the server message when parseResponse throws
 * ResponseException. It calls onFailure for an empty payload or any other exception. Callers need
 * a current user, because getCurrentUser().uid is read without a null check.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.SpecialDetailInfo;
import com.renvenia.model.entity.SpecialListInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import okhttp3.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecialApi {
    /**
     * Fetches one page of recommended specials for cid. Page and size are sent as decimal strings,
     * so page 2 with size 10 posts "2" and "10". On success the callback receives an
     * ArrayList<SpecialListInfo>.
     */
    public static void loadRecommendSpecials(int page,int size,String cid, final ResultCallback2 callback) {
        HashMap params = new HashMap();
        params.put("uid",AccountHelper.getInstance().getCurrentUser().uid);
        params.put("cid",cid);
        params.put("page",page+"");
        params.put("size",size+"");
        String url = ApiHelper.prefixBaseUrl("v2/specourse/recommend");
        HttpClient.getInstance().post(url,params,new ResponseHandler(){
            @Override
            public void onResponse(Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        // A TypeToken subclass is needed here. With a plain ArrayList.class,
                        // erasure would drop the element type, and Gson would build generic maps
                        // instead of SpecialListInfo objects.
                        Type type = new TypeToken<ArrayList<SpecialListInfo>>(){}.getType();
                        ArrayList<SpecialListInfo> ar = new Gson().fromJson(info,type);
                        callback.onSuccess(ar);
                        return;
                    }
                }catch (ResponseException e){
                    // A ResponseException from parseResponse carries a server message, so it goes
                    // to onError and returns before the onFailure fallback below.
                    callback.onError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reached when the unwrapped data is empty or null, or when the cast or Gson
                // decoding threw, so the caller still gets a terminal callback.
                callback.onFailure();
            }
        });
    }


    /**
     * Posts a question for cid. The reply is not decoded, only checked for being non-empty, and
     * onSuccess receives null.
     */
    public static void submitQuestion(String cid, String question, final ResultCallback2 callback) {
        HashMap map = new HashMap();
        map.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
        map.put("cid", cid);
        map.put("content", question);
        // Built with buildUrl and a leading-slash path, unlike the prefixBaseUrl v2 endpoints
        // elsewhere in this class.
        String url = ApiHelper.buildUrl("/consume/quest/add");
        HttpClient.getInstance().post(url,map,new ResponseHandler(){
            @Override
            public void onResponse(Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        callback.onSuccess(null);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFailure();
            }
        });

    }

    /**
     * Fetches the detail of one special for cid and passes a single SpecialDetailInfo to
     * onSuccess.
     */
    public static void loadSpecialDetail(String cid, final ResultCallback2 callback) {
        HashMap map = new HashMap();
        map.put("uid",AccountHelper.getInstance().getCurrentUser().uid);
        map.put("cid",cid);
        String url = ApiHelper.prefixBaseUrl("v2/specourse/detail");
        HttpClient.getInstance().post(url,map,new ResponseHandler(){
            @Override
            public void onResponse(Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        // SpecialDetailInfo is not generic, so this TypeToken gives the same
                        // result as passing the class directly.
                        Type type = new TypeToken<SpecialDetailInfo>(){}.getType();
                        SpecialDetailInfo sdinfo = new Gson().fromJson(info,type);
                        callback.onSuccess(sdinfo);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Lists the current user's subscribed courses one page at a time, decoding each entry as
     * MyApointmentInfo.
     */
    public static void loadMySpecials(int page, int size, final ResultCallback2 callback) {
        HashMap params = new HashMap();
        params.put("uid",AccountHelper.getInstance().getCurrentUser().uid);
        params.put("page",page+"");
        params.put("size",size+"");
        // The fixed value "spe" is sent on every call, so callers cannot choose another type
        // through this method.
        params.put("type","spe");
        String url = ApiHelper.prefixBaseUrl("v2/user/my/subcourse");
        HttpClient.getInstance().post(url,params,new ResponseHandler(){
            @Override
            public void onResponse(Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        Type type = new TypeToken<ArrayList<MyApointmentInfo>>(){}.getType();
                        ArrayList<MyApointmentInfo> ar = new Gson().fromJson(info,type);
                        callback.onSuccess(ar);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }
}
