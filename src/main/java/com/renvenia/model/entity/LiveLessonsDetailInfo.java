/*
 * Models a live lesson detail response: the live session, a list of notices, a teacher block of
 * the package-level TeacherInfo type, and subject info. Live mixes schedule, price and cover
 * fields with enrollment and purchase flags and two parallel url, status and name triples,
 * prefixed j and x.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class LiveLessonsDetailInfo {

    /**
     * Null when the payload has no live key, so check it before reading any nested field.
     */
    public Live live;
    public ArrayList<Notice> notice;
    public TeacherInfo teacher_info;
    public SubjectInfo subject_info;

    public class Notice {
        public String img;
        public String title;
        public String desc;
    }

    public class Live {
        public String id;
        public String sid;
        public String tid;
        public String title;
        public String end;
        public String start;
        public String status;
        public String order;
        public String time;
        public String liveTime;
        public String ctime;
        public String utime;
        public String dName;
        public String label;
        public String detail;
        public String price;
        public String limitPrice;
        public String person;
        public String jurl;//学生auth
        public String jstatus;//学生状态
        public String jname;//学生name
        public String shareCover;//默认图片
        public String operateCover;//运营
        /**
         * The x fields follow the same url, status and name pattern as the j fields above.
         */
        public String xurl;
        public String xstatus;
        public String xname;
        public String is_enlist;//是否报名
        public String is_buy;//是否购买
    }

    /**
     * Only this nested type is used for subject_info here; its fields are strings, including order
     * and status.
     */
    public class SubjectInfo {
        public String icon;
        public String id;
        public String mtime;
        public String name;
        public String order;
        public String sid;
        public String status;
        public String type;
        public String ctime;
    }
}
