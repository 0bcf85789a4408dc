/*
 * Keeps the signed-in account in the static currentUser and wraps the account-related server
 * calls. The user id is persisted in the "userid" preference, and each user's record lives in a
 * UserDao obtained per uid from ClientFactory.createSecondaryClient. loadUser brings the
 * preference, the DAO row and currentUser into line, and the constructor run by getInstance
 * restores them through loadSavedUser. Each request method builds a String map, posts it through
 * HttpClient and passes the reply body to ApiHelper.parseResponse: non-empty text is success, a
 * ResponseException becomes onError with its message, and an empty result or any other exception
 * reaches onFailure. Login, profile and binding handlers write the returned user into the DAO
 * before calling loadUser, so currentUser is read back from the stored row.
 */
package app.api;

import android.text.TextUtils;
import android.util.Log;

import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.entity.UserNewnInfo;
import com.renvenia.model.entity.VideoClassTabShowInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.database.UserDao;
import app.net.HttpClient;
import app.net.ResponseHandler;
import app.net.ResultCallback2;
import app.storage.FilePaths;
import app.util.AppUtils;
import okhttp3.Response;

import java.util.HashMap;
import java.util.List;

public class AccountHelper {
    /**
     * Created lazily by getInstance; it is public and static, so other code can also read or
     * replace it directly.
     */
    public static AccountHelper instance;
    /**
     * Shared by every caller; null means signed out. loadUser and loadSavedUser assign it, and
     * each successful login or profile update replaces it, so a reference taken earlier may not be
     * the object now held here.
     */
    public static UserInfo currentUser;

    /**
     * Restores the saved user, so currentUser is ready as soon as the first getInstance call
     * returns.
     */
    public AccountHelper() {
        loadSavedUser();
    }

    /**
     * Delegates to loadUser, so besides returning the user it saves uid as "userid" and replaces
     * currentUser; calling it switches the active account rather than only looking one up.
     */
    public static UserInfo getUser(String uid) {
        return loadUser(uid);

    }
    //获取购买时间
    public static void fetchBuyTime(final ResultCallback2 callback) {
        // Although static, it reads the current user through getInstance, so a user must be signed
        // in first. The parsed body becomes a UserNewnInfo passed to onSuccess. Its URL comes from
        // prefixBaseUrl instead of buildUrl, as in fetchVideoClassTab.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", getInstance().getCurrentUser().uid);
        String urlPath = ApiHelper.prefixBaseUrl("v2/activity/buytime/main");

        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    // parseResponse yields the payload text; an empty result skips the success
                    // branch and falls through to onFailure.
                    if (!TextUtils.isEmpty(success)) {
                        UserNewnInfo user = new Gson().fromJson(success, UserNewnInfo.class);
                        callback.onSuccess(user);
                        return;
                    }
                } catch (ResponseException exc) {
                    // Server-reported errors hand their message to the caller and return at once,
                    // so onFailure is not also called.
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    // Any other error, such as a body that Gson cannot map, is only printed, and
                    // control then reaches onFailure.
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }


    /**
     * Double-checked creation: the outer test avoids locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. Building it runs
     * loadSavedUser, which reads preferences and the DAO.
     */
    public static AccountHelper getInstance() {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    instance = new AccountHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Needs a signed-in user. Sends the old number with its code and the new number with its code;
     * the user object captured here is the one changed on success.
     */
    public void changeMobile(String srcMobile, String srcCode, final String newMobile, String newCode, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<>();
        final UserInfo user = getInstance().getCurrentUser();
        params.put("uid", user.uid);
        params.put("mobile", srcMobile);
        params.put("code", srcCode);
        params.put("newmobile", newMobile);
        params.put("newcode", newCode);
        String urlPath = ApiHelper.buildUrl("/user/chgmobile");

        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        // The in-memory object is changed first so updateMobile writes the new
                        // number, and loadUser then re-reads the row so currentUser is the stored
                        // version.
                        user.mobile = newMobile;
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        userDao.updateMobile(user);
                        loadUser(user.uid);
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * An empty or missing "userid" preference means signed out. logout writes "" there, so the
     * user stays signed out after a restart. Otherwise loadUser reloads, or creates, that user's
     * row and writes the same id back.
     */
    public final UserInfo loadSavedUser() {
        String uid = AppUtils.getStringPref("userid", null);
        if (TextUtils.isEmpty(uid)) {
            currentUser = null;
        } else {
            currentUser = loadUser(uid);
        }
        return currentUser;
    }

    public boolean hasDegree() {
        // The order of checks matters: isLoggedIn guards the field access, the empty test guards
        // parseInt, and degree must then hold integer text. For example "2" gives true, "0" gives
        // false, and null or "" gives false without parsing.
        return isLoggedIn() && !TextUtils.isEmpty(currentUser.degree) && Integer.parseInt(currentUser.degree) > 0;
    }

    public boolean isLoggedIn() {
        // A user object whose uid is empty counts as signed out.
        return currentUser != null && !currentUser.uid.isEmpty();
    }

    /**
     * Passing null takes loadUser's empty branch: the preference becomes "" and currentUser
     * becomes null. The user's DAO row is left in place.
     */
    public void logout() {
        loadUser(null);
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Only the mobile number is sent, so no signed-in user is needed; on success the caller gets
     * no payload.
     */
    public void sendCaptcha(String mobile, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        String urlPath = ApiHelper.buildUrl("/captcha/send");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }


    /**
     * Switches the active account to userid. A non-empty id is saved as "userid" and its DAO row
     * is read. If no row exists yet, a blank UserInfo holding only the uid is inserted and becomes
     * currentUser, so callers that want full data must write the row before calling, as the login
     * handlers do.
     */
    public static UserInfo loadUser(String userid) {
        if (!TextUtils.isEmpty(userid)) {
            AppUtils.putString("userid", userid);
            UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), userid);
            if (!userDao.hasUser()) {
                currentUser = new UserInfo();
                currentUser.uid = userid;
                // Inserting the blank record means a later hasUser check for this uid succeeds and
                // queryUser finds a row.
                userDao.insert(currentUser);
            } else {
                currentUser = userDao.queryUser();
            }
        } else {
            // Writing "" instead of removing the key is enough, because loadSavedUser treats an
            // empty id as signed out.
            AppUtils.putString("userid", "");
            currentUser = null;
        }
        return currentUser;
    }

    public boolean hasMobile() {
        // isLoggedIn is checked first, so the mobile field is read only when currentUser is
        // non-null.
        return isLoggedIn() && !TextUtils.isEmpty(currentUser.mobile);
    }

    public void fetchVideoClassTab(final ResultCallback2 callback) {
        // With no signed-in user it returns before posting and calls no callback method, so the
        // caller gets no reply at all. A successful body is turned into a VideoClassTabShowInfo.
        UserInfo ui = getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        if (ui == null) {
            return;
        }
        params.put("uid", ui.uid);
        String urlPath = ApiHelper.prefixBaseUrl("v2/jxh/course/tab");

        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        VideoClassTabShowInfo showInfo = new Gson().fromJson(success, VideoClassTabShowInfo.class);
                        callback.onSuccess(showInfo);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Signs in with a mobile number and code while linking the external account held in ui. Its
     * uid is always sent, and depending on source one openid field is added, only when that field
     * is non-empty. An unrecognised source adds no openid. It posts to the same path as
     * loginByMobile.
     */
    public void loginWithSocial(String mobile, String code, final UserInfo ui, String source, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("uid", ui.uid);
        // A switch on a String compares with equals, so source must match exactly: "qq" matches
        // but "QQ" does not. A null source throws NullPointerException.
        switch (source) {
            case "qq":
                if (!TextUtils.isEmpty(ui.openidqq)) {
                    params.put("openidqq", ui.openidqq);
                }
                break;
            case "weibo":
                if (!TextUtils.isEmpty(ui.openidweibo)) {
                    params.put("openidweibo", ui.openidweibo);
                }
                break;
            case "wechat":
                if (!TextUtils.isEmpty(ui.openid)) {
                    params.put("openid", ui.openid);
                }
                break;

            default:
                break;
        }
        String urlPath = ApiHelper.buildUrl("/user/login");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        // The returned account is inserted if this uid has no row yet and updated
                        // otherwise, and only then made current. Calling loadUser after the write
                        // means currentUser comes from the full record rather than a blank one.
                        UserInfo user = UserInfo.init(success);
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        if (!userDao.hasUser()) {
                            userDao.insert(user);
                        } else {
                            userDao.updateUser(user);
                        }
                        AccountHelper.loadUser(user.uid);
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * The URL and parameter name depend on source: "qq" and "weibo" each get their own path and
     * send the value as access_token, while "wechat" keeps the default path and sends it as code.
     * Any other source posts an empty map to the default path. Unlike loginWithSocial, it passes
     * the parsed user to onSuccess.
     */
    public void loginWithThirdParty(String tokenOrCode, String source, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        String urlPath = ApiHelper.buildUrl("/user/wclogin");
        switch (source) {
            case "qq":
                urlPath = ApiHelper.buildUrl("/user/login/qqlogin");
                params.put("access_token", tokenOrCode);
                break;
            case "weibo":
                urlPath = ApiHelper.buildUrl("/user/login/weibologin");
                params.put("access_token", tokenOrCode);
                break;
            case "wechat":
                params.put("code", tokenOrCode);
                break;

            default:
                break;
        }

        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        UserInfo user = UserInfo.init(success);
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        if (!userDao.hasUser()) {
                            userDao.insert(user);
                        } else {
                            userDao.updateUser(user);
                        }
                        AccountHelper.loadUser(user.uid);
                        callback.onSuccess(user);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }


    /**
     * Signs in with a mobile number and code; on success the user record is stored and made
     * current, and onSuccess receives null.
     */
    public void loginByMobile(String mobile, String code, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("code", code);

        String urlPath = ApiHelper.buildUrl("/user/login");

        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    // keep the session cookie for later requests
                    List<String> R = res.headers().values("Set-Cookie");
                    // The header is read before the body is parsed, so the cookie is saved even
                    // when the body reports an error. Only the first Set-Cookie value is kept, and
                    // it replaces any earlier one.
                    if (R.size() > 0) {
                        String cook = R.get(0);
                        Log.i("lesssss", "session cookie received");
                        AppUtils.putString("PREF_USER_cookie", cook);
                    }


                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        UserInfo user = UserInfo.init(success);
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        if (!userDao.hasUser()) {
                            userDao.insert(user);
                        } else {
                            userDao.updateUser(user);
                        }
                        AccountHelper.loadUser(user.uid);
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }


    /**
     * 获取个人信息
     */
    public void fetchProfile(final ResultCallback2 callback) {
        // Gives the profile to onSuccess as a ProfileInfo without writing it to the DAO or to
        // currentUser. With no signed-in user it returns without calling any callback method.
        UserInfo ui = getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        if (ui == null) {
            return;
        }
        params.put("uid", ui.uid);
        String urlPath = ApiHelper.buildUrl("/user/info");

        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        ProfileInfo user = ProfileInfo.init(success);
                        callback.onSuccess(user);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * The caller builds the whole parameter map, including any uid the server needs. The DAO row
     * named by the uid in the reply is updated, not inserted, and loadUser then makes that uid
     * current.
     */
    public void updateProfile(HashMap<String, String> params, final ResultCallback2 callback) {
        String urlPath = ApiHelper.buildUrl("/user/update");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        UserInfo user = UserInfo.init(success);
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        userDao.updateUser(user);
                        AccountHelper.loadUser(user.uid);
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Sends tempUser's uid and icon. On success, updateIcon writes the reply's icon to that uid's
     * row and loadUser reloads it as current; tempUser itself is not stored.
     */
    public void updateIcon(UserInfo tempUser, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", tempUser.uid);
        params.put("icon", tempUser.icon);
        String urlPath = ApiHelper.buildUrl("/user/seticon");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        UserInfo user = UserInfo.init(success);
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        userDao.updateIcon(user);
                        AccountHelper.loadUser(user.uid);
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Links an external account to the signed-in user. "qq" uses its own path with mobile, uid and
     * access_token, and "wechat" uses the default path with uid and code. Any other source,
     * including "weibo", posts an empty map to the default path. The current user must be non-null
     * for the two handled sources.
     */
    public void bindThirdParty(String tokenOrCode, String source, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        UserInfo ui = getInstance().getCurrentUser();
        String urlPath = ApiHelper.buildUrl("/user/wcbind");
        switch (source) {
            case "qq":
                urlPath = ApiHelper.buildUrl("/user/login/qqbind");
                params.put("mobile", ui.mobile);
                params.put("uid", ui.uid);
                params.put("access_token", tokenOrCode);
                break;
            case "wechat":
                params.put("uid", ui.uid);
                params.put("code", tokenOrCode);
                break;

            default:
                break;
        }
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        UserInfo user = UserInfo.init(success);
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        // The returned user replaces the stored row, becomes current, and is also
                        // passed to onSuccess.
                        userDao.updateUser(user);
                        AccountHelper.loadUser(user.uid);
                        callback.onSuccess(user);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    public void fetchForceShowInfo(final ResultCallback2 callback) {
        // Posts the uid and gives a ForceShowInfo to onSuccess; when signed out it returns before
        // posting and calls no callback method.
        UserInfo ui = getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        if (ui == null) {
            return;
        }
        params.put("uid", ui.uid);
        String urlPath = ApiHelper.buildUrl("/common");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        ForceShowInfo showInfo = new Gson().fromJson(success, new TypeToken<ForceShowInfo>() {
                        }.getType());
                        callback.onSuccess(showInfo);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Signs in with a token sent as "AccessToken". Like loginByMobile it saves the first
     * Set-Cookie value before parsing, and like loginWithThirdParty it passes the parsed user to
     * onSuccess.
     */
    public void loginWithAliyun(String accessToken, final ResultCallback2 callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AccessToken", accessToken);
        String urlPath = ApiHelper.buildUrl("/user/login/aliyun");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    // keep the session cookie for later requests
                    List<String> R = res.headers().values("Set-Cookie");
                    if (R.size() > 0) {
                        String cook = R.get(0);
                        Log.i("lesssss", "session cookie received");
                        AppUtils.putString("PREF_USER_cookie", cook);
                    }

                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        UserInfo user = UserInfo.init(success);
                        UserDao userDao = ClientFactory.createSecondaryClient(AppUtils.getAppContext(), user.uid);
                        if (!userDao.hasUser()) {
                            userDao.insert(user);
                        } else {
                            userDao.updateUser(user);
                        }
                        AccountHelper.loadUser(user.uid);
                        callback.onSuccess(user);
                        return;
                    }
                } catch (ResponseException exc) {
                    callback.onError(exc.getErrorMsg());
                    return;
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                callback.onFailure();
            }
        });
    }

    /**
     * On success, records a marker in a preference so the report goes out at most once per day per
     * user. A signed-in user is required, since ui.uid is read before any check.
     */
    public void reportDailyActive() {
        UserInfo ui = getInstance().getCurrentUser();
        String date_ = AppUtils.getStringPref("PREF_CURRENT_DATE_CHANNEL", "");
        // The key is the current time formatted with the pattern yyyyMMdd, followed by the uid;
        // for uid "42" that is eight date digits then "42", ten characters in all. A new day or a
        // different user gives a different key, so the report is sent again.
        final String thisDate = AppUtils.formatTimestamp("" + System.currentTimeMillis(), "yyyyMMdd") + ui.uid;
        if (thisDate.equals(date_)) {
            // indicate already reported here
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", ui.uid);
        String urlPath = ApiHelper.buildUrl("/statistic/user/new");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        // The marker is saved only after a successful reply, so a failed report is
                        // retried on the next call. Errors are otherwise ignored, and there is no
                        // callback to tell the caller.
                        AppUtils.putString("PREF_CURRENT_DATE_CHANNEL", thisDate);
                        return;
                    }
                } catch (ResponseException exc) {

                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });
    }

    public void reportAnswerBehavior(final String optContent) {
        // Uploads optContent for the current user, which must be non-null; no result is reported
        // back.
        UserInfo ui = getInstance().getCurrentUser();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", ui.uid);
        params.put("content", optContent);
        String urlPath = ApiHelper.buildUrl("/statistic/answer/process/behavior");
        HttpClient.getInstance().post(urlPath, params, new ResponseHandler() {
            @Override
            public void onResponse(Response res, Object data) {
                try {
                    String success = ApiHelper.parseResponse((String) data);
                    if (!TextUtils.isEmpty(success)) {
                        // The file at FilePaths.getUsrOptLogPath() is deleted only after the
                        // server accepts the upload, so it is kept whenever the upload fails.
                        AppUtils.deleteFile(FilePaths.getUsrOptLogPath());
                        return;
                    }
                } catch (ResponseException exc) {

                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });
    }
}
