/*
 * Describes a special topic's details: ids, suit, degree, description, refusal text, a list of
 * cover strings, title, subject, status, share URL, learning duration, and the teacher.
 * teacherInfo binds to the TeacherInfo nested here, a distinct type from the package-level
 * TeacherInfo.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialDetailInfo implements Serializable {
    public String id;
    public String tid;
    public String suit;
    public String degree;
    public String desc;
    public String refuse;
    public ArrayList<String> cover;
    public String title;
    public String subject;
    public String status;
    public String ctime;
    public String shareUrl;
    public String learnDuration;

    /**
     * Serializable like the outer class, so a detail and its teacher can be serialized together as
     * one object.
     */
    public class TeacherInfo implements Serializable {
        public String tid;
        public String name;
        public String account;
        public String mobile;
        public String label;
        public String icon;
        public String ctime;
        public String status;
        public String mtime;
        public String title;
        public String subject;
        public String score;
        public String brief;
        public String cnt;
        public String teachingage;
        public String chatId;
        public String last_time;
    }

    public TeacherInfo teacherInfo;
}
