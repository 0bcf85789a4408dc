/*
 * Summary of one chat thread with a teacher: ids, message type, last message and its time, unread
 * count, the teacher's TeacherInfo and the list of messages.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class ChatTeacherMsgInfo {
    public class MsgInfo {
        public String  tid;
        public String  uid;
        public String  id;
        public String status;
        public String ctime;
        public String content;
    }

    public TeacherInfo teacherInfo;
    public String id;
    public String chatId;
    public String tid;
    public String uid;
    public String type;//消息类型 ANSWER_QUESTION：问答 外面的消息直接用 ,老师伸手 TIPS_QUESTION
    public String last_msg;//最新的消息 直接用
    public int unreadCount;
    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    public String last_ctime = "";

    public ArrayList<MsgInfo> message;
}
