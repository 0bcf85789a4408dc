/*
 * Models a live lesson list: a header with a show flag and title, and a list of lesson rows. Each
 * row nests its own SubjectInfo and TeacherInfo. These are distinct types from the same-named
 * classes elsewhere in the package, so a row's teacher_info cannot be assigned to
 * LiveLessonsDetailInfo.teacher_info or read as the package-level TeacherInfo.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class LiveLessonsListInfo {
    public Info info;
    /**
     * Inside this file LessonList means the nested row type, not the package-level LessonList
     * class with the same name.
     */
    public ArrayList<LessonList> list;

    public class Info {
        /**
         * show is a string, so compare its text rather than treating it as a boolean.
         */
        public String show;
        public String title;
    }

    public class LessonList {
        public String id;
        public String sid;
        public String tid;
        public String title;
        public String end;
        public String start;
        public String status;
        public String order;
        public String time;
        public String price;
        public String dName;
        public String limitPrice;
        public String person;
        public String xurl;
        public String xstatus;
        public String xname;
        public String jurl;//学生auth
        public String jstatus;//学生状态
        public String jname;//学生name
        public String ctime;
        public String utime;
        public SubjectInfo subject_info;
        public TeacherInfo teacher_info;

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

        /**
         * Score, count, teaching age and the other values are all strings and stay null when
         * absent; parse them before doing math.
         */
        public class TeacherInfo {
            public String brief;
            public String city;
            public String cnt;
            public String ctime;
            public String degree;
            public String icon;
            public String label;
            public String mtime;
            public String name;
            public String province;
            public String score;
            public String status;
            public String subject;
            public String teachingage;
            public String teachingtype;
            public String tid;
            public String title;

        }
    }
}
