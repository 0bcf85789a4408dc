/*
 * Holds one live course entry: schedule, price, covers, j and x link triples, enrollment and
 * purchase flags, and nested teacher and subject blocks. It repeats most of
 * LiveLessonsDetailInfo.Live's fields, though not limitPrice. It is a separate type, so data must
 * be copied field by field between them.
 */
package com.renvenia.model.entity;

public class MyCourseLiveInfo {
    public String id;
    public String sid;
    public String tid;
    public String title;
    public String start;
    public String end;
    public String status;
    public String order;
    public String time;
    public String price;
    public String ctime;
    public String utime;
    public String dName;
    public String label;
    public String detail;
    public String liveTime;
    public String person;
    public String jname;
    public String jurl;
    public String jstatus;
    public String xurl;
    public String xstatus;
    public String xname;
    public String shareCover;
    public String operateCover;
    public String is_enlist;//是否报名 1已报名
    public String is_buy;//是否购买该课程 0未购买
    public TeacherInfo teacher_info;
    public SubjectInfo subject_info;
    /**
     * teacher_info binds to this nested class, not to the package-level TeacherInfo; all of its
     * fields are strings.
     */
    public class TeacherInfo{
        public String tid;
        public String ctime;
        public String status;
        public String mtime;
        public String name;
        public String label;
        public String title;
        public String subject;
        public String degree;
        public String score;
        public String brief;
        public String province;
        public String city;
        public String teachingtype;
        public String cnt;
        public String icon;
        public String teachingage;

    }
    /**
     * Also nested here; subject_info uses this type rather than any SubjectInfo declared
     * elsewhere.
     */
    public class SubjectInfo{
        public String sid;
        public String name;
        public String icon;
        public String type;
        public String order;
        public String status;
        public String id;
        public String ctime;
        public String mtime;

    }

}
