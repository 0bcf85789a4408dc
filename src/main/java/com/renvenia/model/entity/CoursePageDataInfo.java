/*
 * Home course page data: banner entries, category links and course sections, where each section
 * has a subject id, title, version, layout type and a list of course items.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class CoursePageDataInfo {
    public class Banner {
        public String id;
        public String title;
        public String cover;//新增
        public String rule;
        public String uri;//图片跳转链接地址
        public String order;//新增,排序
        public String status;
        public String ctime;
        public String utime;
        public String type;//新增
    }

    public class Cate {
        public String uri;
        public String title;
    }

    /**
     * Course is static, unlike Banner and Cate, so it can be created without an enclosing
     * CoursePageDataInfo; its ItemList is non-static and still needs a Course instance.
     */
    public static class Course {
        /**
         * The two values documented for type: singleRow for the single-column layout and doubleRow
         * for the double-column one.
         */
        public static final String TYPE_ITEM_ONE = "singleRow";
        public static final String TYPE_ITEM_TWO = "doubleRow";

        public class ItemList {
            public String id;
            public String title;
            public String cover;
            public String desc;
            public String status;
            public String ctime;
            public String utime;
            public String sid;
            public String count_num;//子课程数（新增）
            public String price;
            public String did;//真实课程类型（新增）
            public String version;
            public String coverMyCourse;//我的课程的图片（新增）
            public String coverDetailCourse;//课程详情的图片（新增）

            //recommend
            public String book;
        }

        public String sid;
        public String title;
        public ArrayList<ItemList> list;
        public String versionCode;
        public String versionLabel;
        public String type; //  doubleRow-双列（竖版4图样式）；  singleRow-单列（横版2图样式）
    }

    public ArrayList<Banner> banner;//banner列表
    public ArrayList<Cate> cate;//数学类别
    public ArrayList<Course> course;//首页课程列表
}
