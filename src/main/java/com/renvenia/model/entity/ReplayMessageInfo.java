/*
 * One reply message record with ids, start content and time. reply is an int that defaults to 0,
 * and teacherInfo uses the package-level TeacherInfo.
 */
package com.renvenia.model.entity;

public class ReplayMessageInfo {
    public String id;
    public String uid;
    public String tid;
    public String sourceId;
    public String start_content;
    public String cid;
    public int reply;
    public String ctime;
    public TeacherInfo teacherInfo;
}
