/*
 * Requests teacher lists, teacher details, star-teacher comments and chat contacts, and posts
 * comments and feedback, reporting results through ResultCallback2. Each request method builds a
 * raw HashMap of string parameters, posts it with the shared HttpClient, and in its response
 * handler unwraps the body with ApiHelper.parseResponse before decoding with Gson. The handlers
 * share one pattern: onSuccess on non-empty data, onError with a ResponseException's message, and
 * onFailure on empty data or any other exception. loadTeacherList also reads the top-level keys
 * tips, arrTips and feedback from the raw body. It does this through the public parse helpers,
 * which swallow their own errors and return a fallback value instead of throwing.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.ChatTeacherMsgInfo;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.entity.TeacherFeedbackInfo;
import com.renvenia.model.entity.TeacherInfo;
import com.renvenia.model.entity.TeacherListInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Desc :老师相关获取
 */
public class TeacherApi {

    /**
     * Works without a signed-in user: when there is no current user or its uid is empty, uid is
     * still put into the map with a null value rather than left out. The result is a
     * TeacherListInfo that combines the decoded teachers with the tip text, tip list and feedback
     * read from the same body.
     */
    public static void loadTeacherList(String sid,int page,int size,final ResultCallback2 callback){
        UserInfo userinfo = AccountHelper.getInstance().getCurrentUser();
        HashMap params = new HashMap();
        if(userinfo==null || TextUtils.isEmpty(userinfo.uid)){
            params.put("uid",null);
        }else{
            params.put("uid",userinfo.uid);
        }
        params.put("sid",sid);
        params.put("page",page+"");
        params.put("size",size+"");
        String url = ApiHelper.buildUrl("/user/teacherlist");
        HttpClient.getInstance().post(url,params,new ResponseHandler(){
            @Override
            public void onResponse(okhttp3.Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    // These three reads take the raw response, not the unwrapped info, because the
                    // helpers look their keys up at the top level of the whole body. Each returns
                    // a fallback instead of throwing, so a missing key never reaches the catch
                    // blocks below.
                    String arr_tips = parseArrTips(response);
                    String tips = parseTips(response);
                    String feedback = parseFeedback(response);
                    if(TextUtils.isEmpty(info)==false){
                        Type type = new TypeToken<ArrayList<TeacherInfo>>(){}.getType();
                        ArrayList<TeacherInfo> ar = new Gson().fromJson(info,type);
                        Type type1 = new TypeToken<ArrayList<String>>(){}.getType();
                        // When a key is missing, arr_tips is null and feedback is an empty string.
                        // Gson returns null for both, so arrTips and feedback on the result may be
                        // null even on success.
                        ArrayList<String> tips_ar = new Gson().fromJson(arr_tips,type1);
                        Type type2 = new TypeToken<TeacherFeedbackInfo>(){}.getType();
                        TeacherFeedbackInfo feedbackInfo = new Gson().fromJson(feedback,type2);
                        TeacherListInfo  teacherListInfo= new TeacherListInfo();
                        teacherListInfo.infos=ar;
                        teacherListInfo.tips=tips;
                        teacherListInfo.arrTips=tips_ar;
                        teacherListInfo.feedback = feedbackInfo;
                        callback.onSuccess(teacherListInfo);
                        return;
                    }
                }catch (ResponseException e){
                    callback.onError(e.getErrorMsg());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reached for empty unwrapped data or any non-ResponseException error, such as a
                // malformed teacher list.
                callback.onFailure();
            }
        });
    }

    /**
     * Returns the top-level feedback value as text, or an empty string when the key is absent or
     * the body is not a JSON object. getString turns a nested object into its JSON text, which is
     * what lets loadTeacherList pass it to Gson.
     */
    public static String parseFeedback(String response) {
        try{
            JSONObject object = new JSONObject(response);
            if(object.has("feedback")){
                return   object.getString("feedback");
            }else{
                // Caught by the enclosing catch, so the code and message only appear in the
                // printed stack trace and never reach the caller.
                throw new ResponseException("2003","解析feedback字段出错");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same lookup for tips, also falling back to an empty string. loadTeacherList stores this
     * value as-is without decoding it.
     */
    public static String parseTips(String response) {
        try{
            JSONObject object = new JSONObject(response);
            if(object.has("tips")){
                return   object.getString("tips");
            }else{
                throw new ResponseException("2002","解析tips字段出错");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Loads one page of teachers. sid, used_time, interval, date and clock are optional filters,
     * each sent only when non-empty, so passing "" or null leaves the key out. used_time travels
     * under the key "used". Needs a current user, since uid is read without a null check.
     */
    public static void loadTeacherMain(String sid, String used_time
            , String interval, String date, String clock, String type, int page, int size, final ResultCallback2 callback) {
        UserInfo userinfo = AccountHelper.getInstance().getCurrentUser();
        HashMap params = new HashMap();
        params.put("uid",userinfo.uid);
        if(!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        if(!TextUtils.isEmpty(used_time)) {
            params.put("used" , used_time);
        }
        if(!TextUtils.isEmpty(interval)) {
            params.put("interval",interval);
        }
        if(!TextUtils.isEmpty(date)) {
            params.put("date" , date);
        }
        if(!TextUtils.isEmpty(clock)) {
            params.put("clock", clock);
        }
        // Unlike the filters above, type is always put, even when it is null or empty.
        params.put("type", type);

        params.put("page",page+"");
        params.put("size",size+"");
        String url = ApiHelper.prefixBaseUrl("v2/coursesub/teacher/main");
        HttpClient.getInstance().post(url,params,new ResponseHandler(){
            @Override
            public void onResponse(okhttp3.Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        Type type = new TypeToken<ArrayList<TeacherInfo>>(){}.getType();
                        ArrayList<TeacherInfo> ar = new Gson().fromJson(info,type);
                        // Only infos is filled here; tips, arrTips and feedback keep whatever
                        // defaults TeacherListInfo gives them.
                        TeacherListInfo  teacherListInfo= new TeacherListInfo();
                        teacherListInfo.infos=ar;
                        callback.onSuccess(teacherListInfo);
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
     * Fetches one teacher's detail by tid, with no uid sent. TeacherDetailInfo is not generic, so
     * the class literal is enough for Gson.
     */
    public static void loadTeacherInfo(String tid, final ResultCallback2 callback){
        HashMap map = new HashMap();
        map.put("tid",tid);
        String url = ApiHelper.buildUrl("/teacher/info");
        HttpClient.getInstance().post(url,map,new ResponseHandler(){
            @Override
            public void onResponse(okhttp3.Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        TeacherDetailInfo detailInfo = new Gson().fromJson(info,TeacherDetailInfo.class);
                        callback.onSuccess(detailInfo);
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
     * Loads one page of CommentInfo entries for teacher tid. Parameter names differ from the keys
     * sent: catalog_label goes out as label and fp as userId, each only when non-empty. The value
     * of userkey is never sent; any non-empty userkey just adds type=special, so "abc" and "x"
     * produce the same request.
     */
    public static void loadStarTeachers(String tid, String catalog_label, String fp, String userkey
            , int page,int size, final ResultCallback2 callback){
        UserInfo userinfo = AccountHelper.getInstance().getCurrentUser();
        HashMap params = new HashMap();
        params.put("uid",userinfo.uid);

        params.put("tid",tid);
        if(!TextUtils.isEmpty(catalog_label)) {
            params.put("label", catalog_label);
        }
        if(!TextUtils.isEmpty(fp)) {
            params.put("userId", fp);
        }
        if(!TextUtils.isEmpty(userkey)) {
            params.put("type", "special");
        }
        params.put("page",page+"");
        params.put("size",size+"");
        String url = ApiHelper.buildUrl("/consume/starteacherlist");
        HttpClient.getInstance().post(url,params,new ResponseHandler(){
            @Override
            public void onResponse(okhttp3.Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false) {
                        Type type = new TypeToken<ArrayList<CommentInfo>>() {
                        }.getType();
                        ArrayList<CommentInfo> ars = new Gson().fromJson(info, type);
                        callback.onSuccess(ars);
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
     * Posts a comment for TeacherId, with label sent under cid and preson under sourceId. The
     * reply is only checked for non-empty data, and onSuccess receives the constant 0 rather than
     * a decoded result.
     */
    public static void addComment(String TeacherId, String label, String preson, String content, final ResultCallback2 callback) {
        UserInfo userinfo = AccountHelper.getInstance().getCurrentUser();
        HashMap map = new HashMap();
        map.put("uid",userinfo.uid);
        map.put("tid" , TeacherId );
        map.put("cid" , label );
        map.put("sourceId" ,preson );
        map.put("content" ,content);
        String url = ApiHelper.buildUrl("/consume/comment/add");
        HttpClient.getInstance().post(url,map,new ResponseHandler(){
            @Override
            public void onResponse(okhttp3.Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        callback.onSuccess(0);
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
     * Returns the top-level arrTips value as JSON text, which loadTeacherList decodes as a string
     * list. Unlike parseTips and parseFeedback, it falls back to null rather than an empty string
     * when the key is missing or the body cannot be parsed.
     */
    public static String parseArrTips(String response) {
        try{
            JSONObject object = new JSONObject(response);
            if(object.has("arrTips")){
                return   object.getString("arrTips");
            }else{
                throw new ResponseException("2002","解析arrTips字段出错");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Loads the current user's chat contacts as ChatTeacherMsgInfo entries. Page is fixed at "1"
     * and no size is sent, so callers cannot page through this list.
     */
    public static void loadChatTeachers(final ResultCallback2 callback) {
        UserInfo userinfo = AccountHelper.getInstance().getCurrentUser();
        HashMap map = new HashMap();
        map.put("uid",userinfo.uid);
        map.put("page","1");
        String url = ApiHelper.prefixBaseUrl("/netease/im/user");
        HttpClient.getInstance().post(url,map,new ResponseHandler(){
            @Override
            public void onResponse(okhttp3.Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        Type type = new TypeToken<ArrayList<ChatTeacherMsgInfo>>(){}.getType();
                        ArrayList<ChatTeacherMsgInfo> ar = new Gson().fromJson(info,type);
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

    /**
     * Submits a feedback entry of the given type for sid. Like addComment, it only checks for
     * non-empty data and reports 0 on success.
     */
    public static void submitFeedback(String sid, String type, final ResultCallback2 callback) {
        UserInfo userinfo = AccountHelper.getInstance().getCurrentUser();
        HashMap map = new HashMap();
        map.put("uid",userinfo.uid);
        map.put("sid",sid);
        map.put("type",type);
        String url = ApiHelper.buildUrl("statistic/answer/feedback");
        HttpClient.getInstance().post(url,map,new ResponseHandler(){
            @Override
            public void onResponse(okhttp3.Response hr, Object obj) {
                try{
                    String response = (String) obj;
                    String info = ApiHelper.parseResponse(response);
                    if(TextUtils.isEmpty(info)==false){
                        callback.onSuccess(0);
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
