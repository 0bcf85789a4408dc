/*
 * Carries a teacher's profile with nested vip and certificate records. init parses JSON text into
 * an instance through Gson, and buildJSONString writes the current fields back out as JSON.
 */
package com.renvenia.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class TeacherProfileInfo implements Serializable{
    public String uid = "";
    public String icon = "";
    public String mobile = "";
    /**
     * birth and degree have fixed non-empty defaults and the other strings start empty; Gson keeps
     * these defaults for any keys the input omits.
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
    public Vip vip;
    public Certificate certificate;

    public class Vip implements Serializable{
        public String expireTime;
        public String priceDesc;
        public String price;
        public String countDown;
        public boolean isVip;
    }

    public class Certificate implements Serializable{
        public String status;
        public String statusDesc;
    }

    /**
     * When Gson throws JsonSyntaxException, init returns a default instance whose vip and
     * certificate are null, so callers must check them before use.
     */
    public static TeacherProfileInfo init(String info){
        Gson gson = new Gson();
        TeacherProfileInfo profile;
        try{
            profile = gson.fromJson(info,TeacherProfileInfo.class);
        }catch(JsonSyntaxException e){
            profile = new TeacherProfileInfo();
        }
        return profile;
    }

    /**
     * By default Gson leaves out null fields, so a null vip or certificate is simply absent from
     * the output.
     */
    public String buildJSONString(){
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
