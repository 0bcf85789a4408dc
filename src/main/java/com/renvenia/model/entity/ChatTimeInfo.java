/*
 * Timestamp message whose type the constructor sets to ANSWER_TIMESTAMP; the setters fill msgtype
 * and time, and cid is assigned directly.
 */
package com.renvenia.model.entity;

public class ChatTimeInfo {

    public ChatTimeInfo() {
        this.type = "ANSWER_TIMESTAMP";
    }

    public void setMsgType(String type) {
        this.msgtype = type;
    }

    public void setMsgTime(String time) {
        this.time = time;
    }

    public String cid;

    public String msgtype;
    public String time;
    public String type;
}
