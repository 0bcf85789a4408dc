/*
 * Message-center calls that run synchronously: each method builds a form map with uid, waits for
 * HttpClient.postForString to return the body, and passes it through ApiHelper.parseResponse.
 * Getters Gson-parse a non-empty result and return null for an empty result or any exception, so
 * null means both "no data" and "failed". The mark-read methods return nothing and give the caller
 * no result either way. Every exception inside the try, ResponseException included, is only
 * printed.
 */
package app.api;

import android.text.TextUtils;

import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.entity.ReplayMessageInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.model.entity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.net.HttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageApi {
	
	/**
	 * Needs a signed-in user: the uid is read before the try block, so a null current user throws
	 * NullPointerException to the caller.
	 */
	public static ArrayList<ReplayMessageInfo> getReplyMessages(int page,int count){
		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
		params.put("page", ""+page);
		params.put("size", ""+count);
		String url = ApiHelper.buildUrl("/message/consume/commentmain");
		try {
			String resultObj = HttpClient.getInstance().postForString(url, params);
			String result = ApiHelper.parseResponse(resultObj);
			if(!TextUtils.isEmpty(result)){
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<ReplayMessageInfo>>() {}.getType();
				return gson.fromJson(result, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same precondition as getReplyMessages; the body must be a JSON array of MessageInfo entries.
	 */
	public static ArrayList<MessageInfo> getNoticeMessages(int page,int count){
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
		params.put("page", ""+page);
		params.put("size", ""+count);
		String url = ApiHelper.buildUrl("/message/user/notice");
		try {
			String resultObj = HttpClient.getInstance().postForString(url, params);
			String result = ApiHelper.parseResponse(resultObj);
			if(!TextUtils.isEmpty(result)){
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<MessageInfo>>() {}.getType();
				return gson.fromJson(result, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static ArrayList<MessageInfo> getRemindMessages(int page,int count){
		
		Map<String,String> params = new HashMap<String, String>();
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		// Unlike getReplyMessages and getNoticeMessages, a missing user returns null before any
		// request is made.
		if(currentUser == null){
			return null;
		}
		params.put("uid", currentUser.uid);
		params.put("page", ""+page);
		params.put("size", ""+count);
		// type is always sent as "1" for this endpoint.
		params.put("type", "1");
		String url = ApiHelper.buildUrl("/message/user/remind");
		try {
			String resultObj = HttpClient.getInstance().postForString(url, params);
			String result = ApiHelper.parseResponse(resultObj);
			if(!TextUtils.isEmpty(result)){
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<MessageInfo>>() {}.getType();
				return gson.fromJson(result, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Throws NullPointerException to the caller when nobody is signed in, because the uid is read
	 * outside the try.
	 */
	public static void markNoticeRead(){
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
		String url = ApiHelper.buildUrl("/message/notice/read");
		try {
			String resultObj = HttpClient.getInstance().postForString(url, params);
			String result = ApiHelper.parseResponse(resultObj);
			if(!TextUtils.isEmpty(result)){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null without a request when nobody is signed in; otherwise parses one
	 * UnreadMessageInfo object.
	 */
	public static UnreadMessageInfo getUnreadCount(){
		Map<String,String> params = new HashMap<String, String>();
		UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
		if(currentUser == null){
			return null;
		}
		params.put("uid", currentUser.uid);
		String url = ApiHelper.buildUrl("/message/count/total");
		try {
			String resultObj = HttpClient.getInstance().postForString(url, params);
			String result = ApiHelper.parseResponse(resultObj);
			if(!TextUtils.isEmpty(result)){
				Gson gson = new Gson();
				Type type = new TypeToken<UnreadMessageInfo>() {}.getType();
				return gson.fromJson(result, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same flow and signed-in precondition as markNoticeRead, against the remind endpoint.
	 */
	public static void markRemindRead(){
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
		String url = ApiHelper.buildUrl("/message/remind/read");
		try {
			String resultObj = HttpClient.getInstance().postForString(url, params);
			String result = ApiHelper.parseResponse(resultObj);
			if(!TextUtils.isEmpty(result)){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


	/**
	 * Same flow and signed-in precondition as markNoticeRead, against the consume endpoint.
	 */
	public static void markConsumeRead(){
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", AccountHelper.getInstance().getCurrentUser().uid);
		String url = ApiHelper.buildUrl("/message/consume/read");
		try {
			String resultObj = HttpClient.getInstance().postForString(url, params);
			String result = ApiHelper.parseResponse(resultObj);
			if(!TextUtils.isEmpty(result)){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
