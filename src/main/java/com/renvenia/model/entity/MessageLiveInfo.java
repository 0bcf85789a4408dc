package com.renvenia.model.entity;

public class MessageLiveInfo {
    public String id;
    public String uid;//学生ID
    public String tid;//老师ID
    public String lid;//直播ID
    /**
     * type and status are strings, so compare against "1", not 1.
     */
    public String type;//1 学生 2 老师
    public String title;//消息标题
    public String desc;//消息描述
    public String extend;//扩展字段
    public String status;//0 未读 1 读
    public String ctime;
    public String mtime;

}
