/*
 * Keeps the signed-in user as one static UserInfo shared by the whole app, rebuilt from a stored
 * "userid" preference and the per-user UserDao on first access and after every account change.
 * Login flows post to the server, parse the reply into a UserInfo, call registerIM and getIMToken,
 * store that token on the record, insert or update the local row, then call initUser(uid) so the
 * shared record is reloaded from the database before the callback runs. Profile, mobile and icon
 * updates follow the same write-then-reload order. Server callbacks report onSuccess,
 * onResponseError with the server message when a ResponseException is thrown, or onFail otherwise.
 */
package com.renvenia.model.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.common.utils.CommUtils;
import app.api.ClientFactory;
import app.database.UserDao;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.renvenia.model.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用户信息管理类
 * 
 */

public class UserManager {
	
	/**
	 * Lazily created by getInstance; the constructor runs initUser, so the stored user is loaded
	 * when this is first set.
	 */
	private static UserManager _um = null;
	/**
	 * Static and shared by every caller; null means nobody is signed in, and each initUser call
	 * replaces it with a fresh object.
	 */
	private static UserInfo userInfo;
	
	
	/**
	 * Loading here means the first getInstance call already reflects a login saved in an earlier
	 * session.
	 */
	private UserManager() {
		initUser();
	}
	
	// 用户信息管理类单例
	public static UserManager getInstance() {		
		// The outer check skips the lock once the instance exists; the inner check under the lock
		// stops two threads that both saw null from building two instances.
		if (_um == null)
		{
			synchronized (UserManager.class) {
				if (_um == null)
				{
					_um = new UserManager();
				}
			}
		}
		return _um;
	}
	
	
	/**
	 * 当前登录用户是否存在
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// A record with an empty uid counts as logged out, so both a non-null record and a
		// non-empty uid are required.
		return 	UserManager.userInfo != null && !UserManager.userInfo.uid.isEmpty();
	}
	
	/**
	 * 当前用户信息是否完善
	 * 
	 * @return
	 */
	public boolean isInfoComplete()
	{
		// degree is held as text and counts only when it parses to a positive number: "2" gives
		// true, while "0" or an empty value gives false.
		return isLogin() && !TextUtils.isEmpty(UserManager.userInfo.degree) && (Integer.parseInt(UserManager.userInfo.degree) > 0);
	}
	
	/**
	 * 是否已经绑定手机号码
	 * 
	 * @return
	 */
	public boolean isBindPhoneNumber() {
		return isLogin() && !TextUtils.isEmpty(UserManager.userInfo.mobile);
	}
	
	/**
	 * 从服务器重新读取Token
	 * 
	 * @param iCallBack 请求结果回调
	 */
	public void getToken(final IApiRequestCallback<String> iCallBack) {
		// The work runs through AsyncTaskUtils, so the callback is invoked from that worker rather
		// than the caller's thread.
		AsyncTaskUtils.execute(new Runnable(){
            @Override
            public void run()
            {
                try 
                {           
                	// With no signed-in user the method fails straight away and makes no network
                	// request.
                	if (UserManager.userInfo == null || "".equals(UserManager.userInfo.uid))
                	{
                		if (iCallBack != null)
                		{
                			iCallBack.onFail();
                		}
                		return ;
                	}
                	
                	// userInfo is passed to NetManager, which returns a token or null; a null
                	// result is reported as failure.
                	String token = NetManager.getTokenByUserInfo(userInfo);    
                	
                	if (token == null)
                	{
                		if (iCallBack != null)
                		{
                			iCallBack.onFail();
                		}
                		return ;
                	}
                	else
                	{
                		// The database is written only when the token changed, so an unchanged
                		// token skips the write but still reports success with the same value.
                		if (!token.equals(UserManager.userInfo.token))
                    	{
                    		UserManager.userInfo.token = token;
                    		
                    		// Each uid gets its own DAO client, so the row written is the one for
                    		// the current user.
                    		UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), UserManager.userInfo.uid);
                    		
                    		dao.updateUser(UserManager.userInfo);
                    		
                    		if (iCallBack != null)
                    		{
                    			iCallBack.onSuccess(token);
                    		}
                    		return ;
                    	}
                		
                		if (iCallBack != null)
                		{
                			iCallBack.onSuccess(token);
                		}
                		return ;
                	}            	
                	
                } 
                catch (Exception e) 
                {
                	 // Any exception, including one from the DAO write, ends in onFail; the token
                	 // may already have been changed on the shared record at that point.
                	 e.printStackTrace();
                	 
                	 if (iCallBack != null)
                	 {
                		 iCallBack.onFail();
                	 }
                }
            }
        });
	}
	
	/**
	 * 验证是否登录有效
	 * 
	 * @param iCallBack
	 */
	public void testLogin(final IApiRequestCallback<String> iCallBack)
	{
		// 验证是否登录没有被踢
		HashMap<String, String> request_body_params = new HashMap<String, String>();
		// The request body holds only what generateSignatureNew puts into the fresh map; no uid is
		// added here.
		NetworkUtils.generateSignatureNew(request_body_params);
		
        String api_chklogin = NetManager._requestUrl("/user/chklogin");
        
        OkHttpUtils.getInstance().post(api_chklogin, request_body_params, new IOkHttpCallback()
        {
            @Override
            public void onSuccess(final Response response, Object obj) {
            	try
                {
            		// A ResponseException thrown here goes to onResponseError; a reply with empty
            		// data falls through to onFail.
            		String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {                                                            
                        iCallBack.onSuccess(null);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	iCallBack.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                iCallBack.onFail();
            }
        });
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @return 若没有登录则返回NULL
	 */
	public UserInfo getUserInfo()
	{
		// Returns the shared object itself, not a copy, so field changes made by callers alter the
		// shared state; null when logged out.
		return UserManager.userInfo;
	}
	
	
	/**
	 * 登出
	 */
	public void logout() {
		// Passing null stores "" as the userid and clears the shared record; the user's local
		// database row is left in place.
		initUser(null);
	}
	
	
	/**
	 * Posts synchronously, so it must run off the main thread; here it runs only inside OkHttp
	 * reply callbacks. A network IOException propagates, while a failed reply parse yields false.
	 */
	private static boolean registerIM(String uid) throws IOException
	{
		HashMap<String, String> request_body_params = new HashMap<String, String>();

		request_body_params.put("uid",  uid);

		 
        String api_user_register_url = NetManager._requestUrl("/netease/im/create");
                
        String responseStr = OkHttpUtils.getInstance()._postAsString(api_user_register_url, request_body_params);
        try 
        {
            NetManager.parseJsonObjectData(responseStr);
            return true;
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            return false;
        }
	}
	
	/**
	 * Returns "" when the reply data is empty or lacks a "token" key; ResponseException and JSON
	 * errors propagate to the caller's catch blocks.
	 */
	private static String getIMToken(String uid) throws Exception
	{
		HashMap<String, String> request_body_params = new HashMap<String, String>();

		request_body_params.put("uid",  uid);
		 
        String api_user_register_url = NetManager._requestUrl("/netease/im/get");
                
        String responseStr = OkHttpUtils.getInstance()._postAsString(api_user_register_url, request_body_params);
        
    	responseStr = NetManager.parseJsonObjectData(responseStr);
    	
		if (!TextUtils.isEmpty(responseStr))
		{
			JSONObject jsonObject = new JSONObject(responseStr);
			
			if (jsonObject.has("token"))
			{
				return jsonObject.getString("token");
			}
		}
		return "";
	}
	
	/**
	 * Reads the meta-data string from the app's own manifest entry; any failure, such as missing
	 * meta-data, is caught and gives null.
	 */
	private String readAppKey() {
        try {
            ApplicationInfo appInfo = CommUtils.getContext().getPackageManager()
                    .getApplicationInfo(CommUtils.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                return appInfo.metaData.getString("com.netease.nim.appKey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * 本地是否已经保存有userid
	 * 
	 * @return 有userid的话返回对应的UserInfo,否则返回null
	 */
	private UserInfo initUser()
	{
		// logout stores "" rather than removing the key, so the empty check treats both an absent
		// and a cleared id as no user.
		String user_id = CommUtils.getPreference("userid", null);
		
		if (TextUtils.isEmpty(user_id))
		{
			UserManager.userInfo = null;
		}
		else
		{
			UserManager.userInfo = initUser(user_id);
		}
		return UserManager.userInfo;
	}
	
	/**
	 * 设置用户信息
	 * 
	 * @param uid
	 * @return
	 */
	private static UserInfo initUser(String uid)
	{
		// Saving the id first makes this uid the one restored by the no-argument initUser on the
		// next launch.
		if (!TextUtils.isEmpty(uid))
		{
			CommUtils.savePreference("userid", uid);
			
			UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), uid);
			
			// With no stored row, a blank record holding only the uid is created and inserted, so
			// isLogin becomes true while mobile, degree and the other fields stay empty.
			if (!dao.hasUser())
			{
				UserManager.userInfo = new UserInfo();
				
				UserManager.userInfo.uid = uid;
				
				dao.insert(UserManager.userInfo);
			}
			else
			{
				// With an existing row, the shared record is replaced by a new object read from
				// the database, not updated in place.
				UserManager.userInfo = dao.queryUser();
			}
		}
		else
		{
			// Clearing the preference and the shared record together keeps them consistent for
			// isLogin and the next startup.
			CommUtils.savePreference("userid", "");

			UserManager.userInfo = null;
		}
		return UserManager.userInfo;
	}
	
	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 * @param callback
	 */
	public void sendCode(String mobile, final IApiRequestCallback callback) {
		// Only the mobile number is sent; on success the callback receives null, so the caller
		// gets no data back.
		HashMap<String, String> body_params = new HashMap<String, String>();
		
		body_params.put("mobile", mobile);

        String api_captcha_send = NetManager._requestUrl("/captcha/send");
        
        OkHttpUtils.getInstance().post(api_captcha_send, body_params, new IOkHttpCallback() {

			@Override
			public void onSuccess(final Response response, Object obj) {
				try
                {
					String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {                                  		                               
                        callback.onSuccess(null);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	callback.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                callback.onFail();
            
			}
		});
	}
	
	/**
	 * 绑定手机号
	 * 
	 * @param mobile
	 * @param code
	 * @param new_mobile
	 * @param new_code
	 * @param callback
	 */
	public void bindPhoneNumber(String mobile, String code, final String new_mobile, String new_code, final IApiRequestCallback callback) {
		HashMap<String, String> body_params = new HashMap<String, String>();
		
		// Reads the shared record without a null check, so this must only be called while isLogin
		// is true.
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();
		
		body_params.put("uid", 		userInfo.uid);
		body_params.put("mobile", 	mobile);
		body_params.put("code", 	code);
		body_params.put("newmobile", new_mobile);
		body_params.put("newcode", 	new_code);
		
        String api_chgmobile = NetManager._requestUrl("/user/chgmobile");
        
        OkHttpUtils.getInstance().post(api_chgmobile, body_params, new IOkHttpCallback()
        {
            @Override
            public void onSuccess(final Response response, Object obj) {
            	try
                {     
            		String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {         
            			// mobile is set on the object captured when the request started, only the
            			// mobile column is written, and initUser then swaps the shared record for
            			// the freshly read row.
            			userInfo.mobile = new_mobile;
            			
            			UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), userInfo.uid);
            			
            			dao.updateMobile(userInfo);
            			
            			initUser(userInfo.uid);
            			
                        callback.onSuccess(null);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	callback.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
	}
	
	/**
	 * 注册或登录接口
	 * 
	 * @param phoneNumber 手机号码
	 * @param code 验证码
	 * 
	 * @param callback 回调
	 */
	public void registerLogin(final String phoneNumber, String code, final IApiRequestCallback callback) {
		HashMap<String, String> body_params = new HashMap<String, String>();
		
		body_params.put("mobile", phoneNumber);
		body_params.put("code", code);
		
 
        String api_user_register_url = NetManager._requestUrl("/user/login");
        
        OkHttpUtils.getInstance().post(api_user_register_url, body_params, new IOkHttpCallback()
        {
            @Override
            public void onSuccess(final Response response, Object obj) {
            	try
                {
            		// 获取请求响应的cookie
            		List<String> cookies = response.headers().values("Set-Cookie");

            		// Only the first Set-Cookie header is kept; with none, the previously saved
            		// cookie stays.
            		if (cookies.size() > 0)
            		{
            			// The phone number is saved before the reply is parsed, so it is kept even
            			// if this login then fails.
            			CommUtils.savePreference("PREF_USER_cookie", cookies.get(0));
            		}
            		
            		// 保存登录的手机号码
            		CommUtils.savePreference("PREF_USER_PHONE_NUMBER", phoneNumber);
            		
            		// login信息
            		String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {        
            			// Any IOException from registerIM goes to the generic catch and ends in
            			// onFail; a false return does not stop the flow.
            			UserInfo userInfo = UserInfo.init(data);
            			
            			registerIM(userInfo.uid);
            			
            			String token = getIMToken(userInfo.uid);
                  	
                        // With an empty token, the error goes to the callback and nothing is
                        // saved, so the previous shared user stays unchanged.
                        if (TextUtils.isEmpty(token))
                        {
                         	callback.onResponseError("获取token失败");
                            return ;
                        }
                        
                        userInfo.token = token;
                        
                        UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), userInfo.uid);
            	        
            	        // Insert-or-update keeps a single row per uid whether this is a first or a
            	        // repeat login on the device.
            	        if (!dao.hasUser())
            	        {
            	        	dao.insert(userInfo);
            	        }
            	        else
            	        {
            	        	dao.updateUser(userInfo);
            	        }
            	        
            	        // Reloading after the write stores the new userid and makes the shared
            	        // record match the database row just saved.
            	        UserManager.initUser(userInfo.uid);
            	        
            	        // Success hands back the token from getIMToken, not the UserInfo.
            	        callback.onSuccess(token);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	callback.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
	}
	
	
	/**
	 * Posts to the same login endpoint as registerLogin with uid and openid added, but saves
	 * neither cookie nor phone number.
	 */
	public void bindingPhoneNumber(String mobile, String code, final UserInfo info, final IApiRequestCallback callback) {
		HashMap<String, String> body_params = new HashMap<String, String>();
		
		body_params.put("mobile", mobile);
		body_params.put("code", code);
		body_params.put("uid", info.uid);
		body_params.put("openid", info.openid);

		
        String api_user_register_url = NetManager._requestUrl("/user/login");
        
        OkHttpUtils.getInstance().post(api_user_register_url, body_params, new IOkHttpCallback()
        {
            @Override
            public void onSuccess(final Response response, Object obj) {
            	try
                {
            		// login信息
            		String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {        
            			// Once the reply is parsed, the steps match registerLogin: get the token,
            			// save locally, reload, report the token.
            			UserInfo userInfo = UserInfo.init(data);
            			
            			registerIM(userInfo.uid);
            			
            			String token = getIMToken(userInfo.uid);
                  	
                        if (TextUtils.isEmpty(token))
                        {
                         	callback.onResponseError("获取token失败");
                            return ;
                        }
                        
                        userInfo.token = token;
                        
                        UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), userInfo.uid);
            	        
            	        if (!dao.hasUser())
            	        {
            	        	dao.insert(userInfo);
            	        }
            	        else
            	        {
            	        	dao.updateUser(userInfo);
            	        }
            	        
            	        UserManager.initUser(userInfo.uid);
            	        
            	        callback.onSuccess(token);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	callback.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                callback.onFail();
            }
        });
	}
	
	/**
	 * 获取个人资料
	 * @param callback 请求结果回调
	 */
	public void getUserProfile(final IApiRequestCallback callback) {
		// Needs a signed-in user; the uid comes from the shared record.
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();

		HashMap<String, String> request_body_params = new HashMap<String, String>();

		request_body_params.put("uid", userInfo.uid);

        String api_getinfo = NetManager._requestUrl("/user/info");
        OkHttpUtils.getInstance().post(api_getinfo, request_body_params, new IOkHttpCallback() {
            @Override
            public void onSuccess(final Response response, Object obj) {
				try {
					String data = NetManager.parseJsonObjectData((String) obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {        
            			// The parsed profile goes only to the callback and is not written to the
            			// database or the shared record.
            			ProfileInfo profileInfo = ProfileInfo.init(data);
                        callback.onSuccess(profileInfo);

            			return ;
                    }
           		}
                catch(ResponseException e)
                {
                	callback.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
				callback.onFail();
            }
        });
	}
	
	/**
	 * 更新用户信息
	 * 
	 * @param info 更改后的信息
	 * @param request_body_params 参数表
	 * @param iCallBack 回调
	 */
	public void updateUserInfo(final UserInfo info, HashMap<String, String> request_body_params, final IApiRequestCallback iCallBack)
	{
		// The caller builds the whole request body; this method adds nothing to it.
		String api_update = NetManager._requestUrl("/user/update");
		
		OkHttpUtils.getInstance().post(api_update, request_body_params, new IOkHttpCallback()
        {
            @Override
            public void onSuccess(final Response response, Object obj) {
            	try
                {
            		String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {         
            			UserInfo tmp = UserInfo.init(data);
            			
            			// The token is taken from the passed info rather than the reply before the
            			// parsed record overwrites the stored row.
            			tmp.token = info.token;
            			
            			// The DAO is picked using the uid in the server reply, not info.uid.
            			UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), tmp.uid);
            			
            			dao.updateUser(tmp);
            			
            			initUser(tmp.uid);
                        
                        iCallBack.onSuccess(null);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	iCallBack.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                iCallBack.onFail();
            }
        });
	}
	
	/**
	 *  修改用户头像
	 * 
	 * @param info
	 * @param iCallBack
	 */
	public void updateIcon(final UserInfo info, final IApiRequestCallback iCallBack)
	{
		HashMap<String, String> body_params = new HashMap<String, String>();
		
		body_params.put("uid", info.uid);
		body_params.put("icon", info.icon);
		
        String api_seticon = NetManager._requestUrl("/user/seticon");
       
        OkHttpUtils.getInstance().post(api_seticon, body_params, new IOkHttpCallback()
        {
            @Override
            public void onSuccess(final Response response, Object obj) {
            	try
                {
            		String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {         
            			// Only the icon column is written, using the uid and icon from the reply,
            			// and initUser then reloads the shared record.
            			UserInfo userInfo = UserInfo.init(data);

            			UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), userInfo.uid);
            			
            			dao.updateIcon(userInfo);
            			
            			initUser(userInfo.uid);
            			
                        iCallBack.onSuccess(null);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	iCallBack.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                iCallBack.onFail();
            }
        });
	}
	
	
	
	public void loginGetWx(String code, final IApiRequestCallback iCallBack)
	{
		HashMap<String, String> body_params = new HashMap<String, String>();
		
		body_params.put("code", code);
		
        String api_wxlogin = NetManager._requestUrl("/user/wclogin");
        
        OkHttpUtils.getInstance().post(api_wxlogin, body_params, new IOkHttpCallback()
        {
            @Override
            public void onSuccess(final Response response, Object obj) {
            	try
                {
            		String data = NetManager.parseJsonObjectData(	(String)obj);
            		
            		if (!TextUtils.isEmpty(data))
                    {  
            			UserInfo userInfo = UserInfo.init(data);
            			
            			// With no mobile in the reply, the unsaved UserInfo goes back through
            			// onSuccess without a token, a local save or a reload, so callers tell the
            			// two success cases apart by its empty mobile.
            			if (TextUtils.isEmpty(userInfo.mobile))
            			{
            				// 没有绑定手机号码要先绑定
            				iCallBack.onSuccess(userInfo);
            				return ;
            			}
            			
            			registerIM(userInfo.uid);
            			
            			// Same token, save and reload sequence as registerLogin; a missing token
            			// leaves the shared user unchanged.
            			String token = getIMToken(userInfo.uid);
                  	
                        if (TextUtils.isEmpty(token))
                        {
                         	iCallBack.onResponseError("获取token失败");
                            return ;
                        }
                        
                        userInfo.token = token;
                        
                        UserDao dao = ClientFactory.createSecondaryClient(CommUtils.getContext(), userInfo.uid);
            	        
            	        if (!dao.hasUser())
            	        {
            	        	dao.insert(userInfo);
            	        }
            	        else
            	        {
            	        	dao.updateUser(userInfo);
            	        }
            	        
            	        UserManager.initUser(userInfo.uid);
            	        
            	        // Unlike registerLogin, success here passes the UserInfo, with token set,
            	        // instead of the bare token.
            	        iCallBack.onSuccess(userInfo);
                        return ;
                    }
                }
                catch(ResponseException e)
                {
                	iCallBack.onResponseError(e.getErrorMsg());
                	return ;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                iCallBack.onFail();
            }
        });
	}
}
