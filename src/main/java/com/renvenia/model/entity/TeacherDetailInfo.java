/*
 * Holds a teacher's detail record, including a list of comment labels and a nested subject record,
 * all Serializable.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherDetailInfo implements Serializable{
    public String tid;
    public String name;
    public String icon;
    public String audioIntro;
    public String title;
    public String degree_info;//学校
    public String teachingage;
    public String subject;
    /**
     * This SubjectInfo is the nested class below, which shadows the top-level SubjectInfo in this
     * package and has no icon field.
     */
    public SubjectInfo subject_info;
    public String score;
    public String duration;//上课时间
    public String cnt;//记录
    public String brief;
    public ArrayList<String> degree;
    public String label;
    public String status;
    public String mobile;
    public String account;
    public String chatId;
    public String cnt_month;
    public String duration_month;
    public String star_cnt;
    public String ctime;
    public String mtime;

    public ArrayList<Labels> commentLabel;
    public String[] power;//语速,音调

    /**
     * Labels and SubjectInfo are inner, non-static classes, so each instance keeps a reference to
     * its TeacherDetailInfo, and Java serialization writes that enclosing object too.
     */
    public class Labels implements Serializable{
        public String tid;
        public String uid;
        public String cid;
        public String lid;
        public String label;
        public String count;
        public String type;
        public String star;
        public String id;
    }

    public class SubjectInfo implements Serializable{
        public String sid;
        public String name;
        public String ctime;
        public String mtime;
    }
}
