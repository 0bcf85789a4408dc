/*
 * Carries a student profile as public string fields and builds one from JSON text through Gson in
 * init.
 */
package com.renvenia.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class StudentProfileInfo{
    public String uid = "";
    public String icon = "";
    public String mobile = "";
    public String name = "";
    public String id_card = "";
    public String idFrontImg = "";
    public String idBackImg = "";
    public String teacherCert = "";
    public String type = "";
    /**
     * All fields default to an empty string except degree, which defaults to "1"; Gson fills the
     * object through its no-argument constructor, so keys missing from the JSON keep these
     * defaults.
     */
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
    public String time_total = "";
    public String time_surplus = "";

    /**
     * On malformed JSON, init returns a fresh instance with the defaults above instead of
     * throwing, but a null input still yields null from Gson.
     */
    public static StudentProfileInfo init(String info){
        Gson gson = new Gson();
        StudentProfileInfo profile;
        try{
            profile = gson.fromJson(info,StudentProfileInfo.class);
        }catch(JsonSyntaxException e){
            profile = new StudentProfileInfo();
        }
        return profile;
    }
}
