/*
 * One course with ids, status, type, title, price, image and flag strings, plus its Videos, where
 * each video carries its url, md5, cover, timings, purchase and audition strings.
 */
package com.renvenia.model.entity;

import java.util.List;

public class CourseInfo {
    public String kid;//课程ID
    public String cid;
    public String lid;//直播间ID
    public String status;
    public String time;//直播时间
    public String type;//类型，0（录播），1（在线直播）
    public String title;//标题
    public String price;//价格
    public List<Videos> videos;
    public String is_outime;//"0":表示没有过期，"1"：过期
    public String is_comment;//是否能够显示评价按钮  0，不显示，1显示
    public String img;//大图
    public String ctime;

    public class Videos {
        public String id;
        public String did;
        public String sid;
        public String video_url;
        public String video_msg;
        public String cover;
        public String video_md5;
        /**
         * The only Object-typed field, so it may hold a value of any type; check the runtime type
         * before using it.
         */
        public Object degree;
        public String title;
        public String desc;
        public String tid;
        public String status;
        public String number;
        public String video_time;
        public String ctime;
        public String utime;
        public String video_type;
        public String audition;
        public String is_buy;
        public String price;
    }
}
