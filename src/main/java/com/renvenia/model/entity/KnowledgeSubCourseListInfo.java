/*
 * Carries one sub-course list row with its title, description, price, audition and purchase flag,
 * and the videos it contains. Top-level strings default to "" except number and videos, which stay
 * null until set.
 */
package com.renvenia.model.entity;

import java.util.List;

public class KnowledgeSubCourseListInfo {
    public String id = "";
    public String cid = "";
    public String tid = "";
    public String did = "";
    public String sid = "";
    public String title = "";
    public String desc = "";
    public String price = "";
    public String ctime = "";
    public String utime = "";
    public String audition = "";
    public String is_buy = "";
    public String number;
    public List<Videos> videos;

    public class Videos {
        public String id;
        public String number;
        public String tid;
        public String audition;
        public String video_md5;
        public String video_msg;
        public String utime;
        public String ctime;
        public String video_type;
        public String video_time;
        public String price;
        public String sid;
        public String video_url;
        public String status;
        /**
         * Typed Object, so Gson fills it with whatever JSON shape arrives: a string, a Double for
         * numbers, a map or a list. Check the type before casting.
         */
        public Object degree;
        public String did;
        public String title;
        public String desc;
        public String cover;
        public String is_buy;
    }
}
