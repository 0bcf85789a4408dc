/*
 * Summarizes the message center: a total, then user, system and reply groups, each with a count
 * and the latest title, content and date. Only totalMsgCount is an int; the other counts are
 * strings that stay null unless set.
 */
package com.renvenia.model.entity;

public class MessageListInfo {
    public int totalMsgCount;
    public String userTemMsgTitle = "";
    public String userTemMsgContent = "";
    public String userTemMsgDate = "";
    public String sysMsgCount;
    public String sysTemMsgTitle = "";
    public String sysTemMsgContent = "";
    public String sysTemMsgDate = "";
    public String replayMsgCount;
    public String replayMsgTitle = "";
    public String replayMsgContent = "";
    public String replayMsgDate = "";
    public String courseMsgCount;
}
