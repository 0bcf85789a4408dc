/*
 * Holds a user profile with a nested vip record. init turns JSON text into an instance and
 * buildJSONString turns the current fields back into JSON, both through Gson.
 */
package com.renvenia.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class UserInfo implements Serializable{
    public String uid = "";
    public String icon = "";
    public String mobile = "";
    /**
     * birth and degree start with fixed non-empty defaults and every other string starts empty, so
     * a parsed object keeps these values for any keys the JSON omits.
     */
    public String birth = "2000-01-01";
    public String name = "";
    public String id_card = "";
    public String idFrontImg = "";
    public String idBackImg = "";
    public String teacherCert = "";
    public String type = "";
    public String degree = "1";
    public String sid = "";
    public String status = "";
    public String ctime = "";
    public String mtime = "";
    public String addr = "";
    public String gender = "";
    public String openid = "";
    public String openidqq = "";
    public String openidweibo = "";
    public String isNovice = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String version = "";
    public String channel = "";
    public String app = "";//微信或qq
    public String appUser = "";
    /**
     * The NetEase IM token the older screens log in with (com.renvenia.model.manager.UserManager);
     * the database does not keep it.
     */
    public String token = "";
    public Vip vip;

    /**
     * Unlike TeacherProfileInfo's Vip, this one keeps isVip as a string rather than a boolean.
     */
    public class Vip implements Serializable{
        public String expire;
        public String isVip;
        public String icon;
        public String title;
    }

    /**
     * A JsonSyntaxException yields a default instance with a null vip instead of propagating to
     * the caller.
     */
    public static UserInfo init(String info){
        Gson gson = new Gson();
        UserInfo user;
        try{
            user = gson.fromJson(info,UserInfo.class);
        }catch(JsonSyntaxException e){
            user = new UserInfo();
        }
        return user;
    }

    public String buildJSONString(){
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
