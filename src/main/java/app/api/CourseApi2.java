/*
 * Wraps the course, knowledge, live-lesson, comment, VIP card and order endpoints as static
 * methods that post a form map and report back through a ResultCallback2 instead of returning a
 * value. Each method reads the current user from AccountHelper, fills a string map with uid plus
 * its own keys, builds the URL with ApiHelper and passes an anonymous ResponseHandler to
 * HttpClient.getInstance().post. Inside each handler, ApiHelper.parseResponse unwraps the body. A
 * ResponseException becomes onError with its message, and an empty result or any other exception
 * ends in onFailure. A non-empty result reaches onSuccess either Gson-parsed or as is, except that
 * recordCourseProgress also turns a false result into onFailure.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;
import com.renvenia.model.entity.LessonDetailEntity;
import com.renvenia.model.entity.LiveLessonsDetailInfo;
import com.renvenia.model.entity.PreferentialCardInfo;
import com.renvenia.model.entity.SectionLessonEntity;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.entity.VideoClassListInfo;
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
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so the methods share no state and can be called in any order. The callback
 * argument must not be null, because every handler path calls it without a check.
 */
public class CourseApi2 {

	/**
	 * Like the other methods, the uid is sent as null when nobody is signed in. The current user
	 * lookup runs before the request and outside the handler's try block.
	 */
	public static void getVideoClassList(int page,int count,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		// Only a missing user is mapped to null here, so a signed-in user with an empty uid is
		// sent with that empty string, while the other methods send null for an empty uid too.
		params.put("uid", currentUser != null ? currentUser.uid : null);
		// The int is turned into its decimal text for the form map, e.g. page 2 and count 20 are
		// sent as "2" and "20".
		params.put("page",""+page);
		params.put("size",""+count);
		
		// Built with prefixBaseUrl and a path without a leading slash, as in recordCourseProgress,
		// getCourseDetail and getCourseCategory; the other methods use buildUrl with a slash-led
		// path.
		String url = ApiHelper.prefixBaseUrl("v2/jxh/course/main");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					// The cast assumes the handler receives the body as a String; a
					// ClassCastException falls into the generic catch and ends in onFailure, while
					// a ResponseException from parseResponse goes to onError.
					String result = ApiHelper.parseResponse((String)resultObj);
					// A null or empty result skips parsing and drops through to onFailure at the
					// end of the method.
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						// The anonymous TypeToken subclass gives Gson the target type; JSON that
						// does not match throws, is printed, and ends in onFailure.
						Type type = new TypeToken<VideoClassListInfo>() {}.getType();
						VideoClassListInfo courseList = gson.fromJson(result, type);
						callback.onSuccess(courseList);
						// Returning here keeps the trailing onFailure from firing after a success.
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					// Returning here means the caller gets onError alone, not onError followed by
					// onFailure.
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				// Reached for an empty result or for any exception other than ResponseException.
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Posts the knowledge id and delivers a single KnowledgeSubCourseHeadInfo object on success.
	 */
	public static void getKnowledgeInfo(String kid,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		// uid is sent as null both when nobody is signed in and when the user's uid is null or
		// empty; the later methods use the same rule.
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("kid", kid);
		// buildUrl takes a path with a leading slash, unlike the prefixBaseUrl calls in this
		// class.
		String url = ApiHelper.buildUrl("/knowledge/info");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<KnowledgeSubCourseHeadInfo>() {}.getType();
						KnowledgeSubCourseHeadInfo _buyInfos = gson.fromJson(result, type);
						callback.onSuccess(_buyInfos);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	
	/**
	 * Fetches purchase records for one knowledge id from the order list endpoint.
	 */
	public static void getKnowledgeBuyList(String kid,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("kid", kid);
		String url = ApiHelper.buildUrl("/order/course/list");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						// The body must be a JSON array; a top-level object makes Gson throw,
						// which ends in onFailure rather than onError.
						Type type = new TypeToken<ArrayList<KnowledgeBuyInfo>>() {}.getType();
						ArrayList<KnowledgeBuyInfo> _buyInfos = gson.fromJson(result, type);
						callback.onSuccess(_buyInfos);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	/**
	 * Posts a live-lesson id under lid and delivers one LiveLessonsDetailInfo object.
	 */
	public static void getLiveDetail(String lid,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("lid", lid);
		String url = ApiHelper.buildUrl("/live/detail");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<LiveLessonsDetailInfo>() {}.getType();
						LiveLessonsDetailInfo _buyInfos = gson.fromJson(result, type);
						callback.onSuccess(_buyInfos);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	/**
	 * Signs the current user up for the live lesson identified by lid.
	 */
	public static void addLiveEnlist(String lid,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("lid", lid);
		String url = ApiHelper.buildUrl("/live/enlist/add");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						// The body is not parsed; any non-empty result counts as success and the
						// callback receives the constant 0.
						callback.onSuccess(0);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	
	/**
	 * Sends only uid, and a successful response is parsed as one PreferentialCardInfo object, not
	 * a list.
	 */
	public static void getVipCardList(final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		String url = ApiHelper.buildUrl("/integral/vip/list");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<PreferentialCardInfo>() {
						}.getType();
						PreferentialCardInfo _buyInfos = gson.fromJson(result, type);
						callback.onSuccess(_buyInfos);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Shares the /order/course/add endpoint with addKnowledgeOrder and addLiveOrder; this variant
	 * identifies the purchase by vipCardId instead of kid or lid.
	 */
	public static void addCourseOrder(String vipId,String type,String price,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("type", type);
		params.put("price", price);
		// The vipId argument is sent under the key vipCardId.
		params.put("vipCardId",vipId);
		String url = ApiHelper.buildUrl("/order/course/add");
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						// The result string is passed on unparsed, so the caller must read any
						// order data from it.
						callback.onSuccess(result);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Reports a watched video position made of bookId, tabId and vid, and succeeds only when the
	 * server answers true.
	 */
	public static void recordCourseProgress(String bookId,String tabId,String vid,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("bookId", bookId);
		params.put("tabId", tabId);
		params.put("vid",vid);
		String url = ApiHelper.prefixBaseUrl("v2/course/record");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<Boolean>() {
						}.getType();
						// Unboxing needs a real boolean. A result of the literal null parses to a
						// null Boolean, throws NullPointerException here, and ends in onFailure.
						boolean ret = (Boolean) gson.fromJson(result, type);
						// A false result goes to onFailure, not onError, so the caller cannot tell
						// it apart from an empty or unreadable response.
						if(ret){
							callback.onSuccess(ret);
						}else{
							callback.onFailure();
						}
						// This single return covers both branches, so the trailing onFailure never
						// runs a second time.
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	

	/**
	 * Pages the courses of one knowledge item filtered by sid; page and count are sent as page and
	 * size.
	 */
	public static void getKnowledgeCourseList(String kid,String sid,int page,int count,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("sid", sid);
		params.put("kid", kid);
		params.put("page", ""+page);
		params.put("size", ""+count);
		String url = ApiHelper.buildUrl("/knowledge/course/list");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						// The body must be a JSON array of course entries; the whole list is
						// handed to onSuccess.
						Type type = new TypeToken<ArrayList<KnowledgeSubCourseListInfo>>() {}.getType();
						ArrayList<KnowledgeSubCourseListInfo> _buyInfos = gson.fromJson(result, type);
						callback.onSuccess(_buyInfos);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	/**
	 * Pages the top-level comments of one knowledge item.
	 */
	public static void getKnowledgeComments(String kid,int page,int count,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("kid", kid);
		params.put("page", ""+page);
		params.put("size", ""+count);
		String url = ApiHelper.buildUrl("/knowledge/comment/list");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<KnowledgeCommentListInfo>>() {}.getType();
						ArrayList<KnowledgeCommentListInfo> _buyInfos = gson.fromJson(result, type);
						callback.onSuccess(_buyInfos);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Pages the replies under one comment, keyed by cid, and parses them into the same entry type
	 * as top-level comments.
	 */
	public static void getCommentReplies(String cid,int page,int count,String isFor ,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("cid", cid);
		params.put("page", ""+page);
		params.put("size", ""+count);
		String url = ApiHelper.buildUrl("/knowledge/comment/second/list");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<KnowledgeCommentListInfo>>() {}.getType();
						ArrayList<KnowledgeCommentListInfo> _buyInfos = gson.fromJson(result, type);
						callback.onSuccess(_buyInfos);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Posts a new top-level comment; on success the raw result string is handed to onSuccess.
	 */
	public static void addKnowledgeComment(String kid,String content,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("kid", kid);
		params.put("content", content);
		String url = ApiHelper.buildUrl("/knowledge/comment/add");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						callback.onSuccess(result);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * The first argument is sent under the key cid, so it is the comment being replied to.
	 */
	public static void addCommentReply(String kid,String content,String isFor,String replyId,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("cid", kid);
		params.put("content", content);
		// isFor is dereferenced below before any request is made, so a null value throws
		// NullPointerException to the caller and no callback fires.
		params.put("type", isFor);
		// only type "2" carries a target user
		if(isFor.equalsIgnoreCase("2")){
			// For any other type, replyId is not sent at all and may be null.
			params.put("target_uid", replyId);
		}
		String url = ApiHelper.buildUrl("/knowledge/comment/second/add");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						callback.onSuccess(result);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Orders selected courses of one knowledge item through the shared /order/course/add endpoint.
	 */
	public static void addKnowledgeOrder(String kid,String type,List<String> courseIds,String price,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("kid", kid);
		params.put("type", type);
		Gson gson = new Gson();
		// The id list is sent as one JSON array string under cid, e.g. ["7","9"] becomes the text
		// ["7","9"] with quotes kept; a null list is serialized by Gson as the text null.
		params.put("cid",gson.toJson(courseIds));
		params.put("price", price);
		String url = ApiHelper.buildUrl("/order/course/add");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						callback.onSuccess(result);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Orders a live lesson through the shared /order/course/add endpoint, keyed by lid.
	 */
	public static void addLiveOrder(String lid,String type,String price,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("lid", lid);
		params.put("type", type);
		params.put("price", price);
		String url = ApiHelper.buildUrl("/order/course/add");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						callback.onSuccess(result);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Loads one page of lessons for a book tab; only page is sent, without the size key used
	 * elsewhere.
	 */
	public static void getCourseDetail(String bookId,String tabId,int page,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("bookId", bookId);
		params.put("tabId", tabId);
		params.put("page", ""+page);
		String url = ApiHelper.prefixBaseUrl("v2/course/detail");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						// A successful result is parsed as one SectionLessonEntity object.
						Type type = new TypeToken<SectionLessonEntity>() {}.getType();
						SectionLessonEntity lessonDetail = gson.fromJson(result, type);
						callback.onSuccess(lessonDetail);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
	/**
	 * Loads the category data of a book and delivers one LessonDetailEntity object.
	 */
	public static void getCourseCategory(String bookId,final ResultCallback2 callback){
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		Map<String,String> params = new HashMap<String, String>();
		if(currentUser != null && !TextUtils.isEmpty(currentUser.uid)){
			params.put("uid", currentUser.uid);
		}else{
			params.put("uid", null);
		}
		params.put("bookId", bookId);
		String url = ApiHelper.prefixBaseUrl("v2/course/cate");
		
		HttpClient.getInstance().post(url, params,new ResponseHandler(){
			@Override
			public void onResponse(Response response, Object resultObj) {
				try {
					String result = ApiHelper.parseResponse((String)resultObj);
					if(!TextUtils.isEmpty(result)){
						Gson gson = new Gson();
						Type type = new TypeToken<LessonDetailEntity>() {}.getType();
						LessonDetailEntity lessonDetail = gson.fromJson(result, type);
						callback.onSuccess(lessonDetail);
						return;
					}
				} catch (ResponseException e) {
					callback.onError(e.getErrorMsg());
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				callback.onFailure();
			}
		});
	}
	
}
