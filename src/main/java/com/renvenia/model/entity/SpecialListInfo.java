/*
 * Holds one special-list entry as public string fields, a cover list and two nested records for
 * its subject and teacher. Every class here is Serializable, so the whole object graph can go
 * through Java serialization.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialListInfo implements Serializable{
    public String id;
    public String learnDuration;
    public String refuse;
    public String subject;
    public String status;
    public String degree;
    public String desc;
    public String suit;
    public String title;
    public String ctime;
    public String tid;

    public ArrayList<String> cover;
    /**
     * Inside this class, SubjectInfo and TeacherInfo resolve to the nested types declared below,
     * not to the top-level classes of the same names in this package, so the two kinds are not
     * interchangeable.
     */
    public SubjectInfo subjectInfo;
    public TeacherInfo teacherInfo;

    public class SubjectInfo implements Serializable{
        public String id;
        public String sid;
        public String name;
        public String icon;
        public String type;
        public String mtime;
        public String ctime;
    }
    public class TeacherInfo implements Serializable{
        public String tid;
        public String name;
        public String icon;
        public String title;
        public String subject;
        public String teachingage;
        public String score;
        public String brief;
        public String label;
        public String status;
        public String account;
        public String mobile;
        public String cnt;
        public String last_time;
        public String chatId;
        public String mtime;
        public String ctime;
    }
}
