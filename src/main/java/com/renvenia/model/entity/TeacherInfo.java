/*
 * Holds a teacher summary and serves as the element type of TeacherListInfo's list; every field is
 * a string except sub.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class TeacherInfo implements Serializable{
    public String account;
    public String ctime;
    public String cnt;
    public String name;
    public String tid;
    public String label;
    public String title;
    public String status;
    public String subject;
    public String icon;
    public String score;
    /**
     * Because sub is an int, it reads 0 when nothing sets it.
     */
    public int sub;
    public String brief;
    public String last_time;
    public String mobile;
    public String mtime;
    public String teachingage;
    public String chatId;
}
