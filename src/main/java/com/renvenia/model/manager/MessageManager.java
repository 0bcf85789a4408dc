/*
 * Reads and updates the current user's messages: reminder and notice lists, unread totals, and
 * read marks for single or all messages. Only sendMessage uses a callback; the rest call
 * _postAsString, which returns the body, so they finish on the calling thread. Each reply goes
 * through NetManager.parseJsonObjectData, and any exception, ResponseException included, is
 * printed and swallowed, so getters return null and read markers return silently. Reminders use
 * /message/user/remind with type 1; notices use /message/user/notice without a type.
 */
package com.renvenia.model.manager;

import android.text.TextUtils;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.net.IOkHttpCallback;
import com.renvenia.common.net.OkHttpUtils;
import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.exception.ResponseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class MessageManager {

    /**
     * Posts type 1 for the current uid to the testsend endpoint; success reports null and errors
     * follow the shared callback handling.
     */
    public static void sendMessage(final IApiRequestCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        // getUserInfo must be non-null here, since uid is read inline.
        params.put("uid", UserManager.getInstance().getUserInfo().uid);
        params.put("type", "1");
        String requestUrl = NetManager._requestUrl("/netease/msg/testsend");
        OkHttpUtils.getInstance().post (requestUrl , params, new IOkHttpCallback() {
            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    String data = NetManager.parseJsonObjectData((String)result);
                    if (!TextUtils.isEmpty(data)) {
                        callback.onSuccess(null);
                        return;
                    }
                } catch (ResponseException e) {
                    callback.onResponseError(e.getErrorMsg());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onFail();
            }
        });
    }

    /**
     * First page of reminders, fixed at page 1 with 20 entries; unlike getSystemMessage() there is
     * no early null return, so a current user is required.
     */
    public static ArrayList<MessageInfo> getUserMessage() {
        // Stays null unless Gson produces a list, so null means failure or empty data.
        ArrayList<MessageInfo> messageInfos = null;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("type", "1");
        params.put("page", "1");
        params.put("size", "20");
        String requestUrl = NetManager._requestUrl("/message/user/remind");

        try {
            // The body comes back as the return value, so this line waits for the reply.
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // data must be a JSON array of MessageInfo objects; an empty array yields an empty
                // list, not null.
                messageInfos = gson.fromJson(data, new TypeToken<ArrayList<MessageInfo>>() {}.getType());
                return messageInfos;
            }
        } catch (Exception e) {
            // Catches ResponseException too, so a server error message is printed rather than
            // returned.
            e.printStackTrace();
        }

        return messageInfos;
    }

    public static ArrayList<MessageInfo> getSystemMessage() {
        ArrayList<MessageInfo> messageInfos = null;
        final HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a current user the request is skipped and null is returned, the same value as a
        // failed fetch.
        if(userInfo == null){
            return null;
        }
        params.put("uid", userInfo.uid);
        params.put("page", "1");
        params.put("size", "20");
        String requestUrl = NetManager._requestUrl("/message/user/notice");

        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                messageInfos = gson.fromJson(data, new TypeToken<ArrayList<MessageInfo>>() {}.getType());
                return messageInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageInfos;
    }

    /**
     * Paged reminders; page and size become decimal strings, e.g. page 3 and size 15 send "3" and
     * "15".
     */
    public static ArrayList<MessageInfo> getUserMessage(int page, int size) {
        ArrayList<MessageInfo> messageInfos = null;
        final HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo == null){
            return null;
        }
        params.put("uid", userInfo.uid);
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("type", "1");
        String requestUrl = NetManager._requestUrl("/message/user/remind");

        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                messageInfos = gson.fromJson(data, new TypeToken<ArrayList<MessageInfo>>() {}.getType());
                return messageInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageInfos;
    }

    /**
     * Paged notices; this variant reads uid directly, so it needs a current user, unlike the
     * no-argument getSystemMessage.
     */
    public static ArrayList<MessageInfo> getSystemMessage(int page, int size) {
        ArrayList<MessageInfo> messageInfos = null;
        final HashMap<String, String> params = new HashMap<>();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        params.put("uid", userInfo.uid);
        params.put("page", "" + page);
        params.put("size", "" + size);
        String requestUrl = NetManager._requestUrl("/message/user/notice");

        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                messageInfos = gson.fromJson(data, new TypeToken<ArrayList<MessageInfo>>() {}.getType());
                return messageInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageInfos;
    }

    /**
     * Marks one reminder mid as read for the current uid; the reply is parsed only so errors reach
     * the log.
     */
    public static void readUserMessage(String mid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("mid", mid);
        String requestUrl = NetManager._requestUrl("/netease/msg/msgread");
        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            // Returning here and falling through are equivalent; nothing is reported to the
            // caller.
            if (!TextUtils.isEmpty(data)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as readUserMessage, but posts to the noticeread endpoint.
     */
    public static void readSystemMessage(String mid) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("mid", mid);
        String requestUrl = NetManager._requestUrl("/netease/msg/noticeread");
        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the unread totals for the current uid; returns null when no user is set, the reply
     * is empty, or any exception occurs.
     */
    public static UnreadMessageInfo getUnreadMessage() {
        UnreadMessageInfo unreadMessageInfo = null;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        if (userInfo == null) {
            return null;
        }
        params.put("uid", userInfo.uid);
        String requestUrl = NetManager._requestUrl("/message/count/total");

        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // A TypeToken for a non-generic class behaves like passing
                // UnreadMessageInfo.class.
                unreadMessageInfo = gson.fromJson(data, new TypeToken<UnreadMessageInfo>() {
                }.getType());
                return unreadMessageInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unreadMessageInfo;
    }

    /**
     * Marks all notices read for the current uid; errors only reach the log.
     */
    public static void updateReadSystemMessage() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        String requestUrl = NetManager._requestUrl("/message/notice/read");
        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateReadSystemMessage for reminders, via /message/remind/read.
     */
    public static void updateReadCourceMessage() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        String requestUrl = NetManager._requestUrl("/message/remind/read");
        try {
            String result = OkHttpUtils.getInstance()._postAsString(requestUrl, params);
            String data = NetManager.parseJsonObjectData(result);
            if (!TextUtils.isEmpty(data)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
