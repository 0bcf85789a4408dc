/*
 * Holds one top-level video comment with its like and comment counts, its author's profile and its
 * list of replies. Each reply nests the profile of its writer and the profile of the user it
 * answers.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class VideoCommentListInfo{
    /**
     * All nested classes here are inner rather than static, so each instance refers to its
     * enclosing object, and none of them implements Serializable.
     */
    public Count count;//点赞数 评论数
    public ArrayList<Comment_Second> comment_second;//二级评论
    public User_Info user_info;//一级评论者信息


    public String id;//评论id
    public String kid;//课程id
    public String uid;//一级评论者
    public String cid;//一级id
    public String type;
    public String status;
    public String content;//一级评论内容
    public String utime;//更新时间
    public String ctime;//一级评论时间

    /**
     * Count keeps the like and comment totals as strings, so callers must parse them before doing
     * any arithmetic.
     */
    public class Count{
        public String like;
        public String comment;
    }

    public class User_Info{
        public String uid;
        public String name;
        public String icon;
        public String id_card;
        public String mobile;
        public String openid;
        public String province;
        public String city;
        public String country;
        public String gender;
        public String degree;
        public String birth;
        public String addr;
        public String status;
        public String ctime;
        public String mtime;
        public String isNovice;
    }

    /**
     * A reply's cid matches the id of the top-level comment it belongs to, and target_uid names
     * the user it answers, whose profile sits in target_uid_info.
     */
    public class Comment_Second {
        public String id;//二级评论id
        public String cid;//一级评论id
        public String uid;//回复者id
        public String target_uid;//一级评论者id
        public String content;//二级评论内容
        public String status;//数据状态
        public String ctime;//二级评论时间
        public String utime;//更新时间
        public String type;
        public Secord_User_Info user_info;//二级评论者信息
        public Target_User_Info target_uid_info;//被评论者资料


        /**
         * Secord_User_Info carries mobile and openid but no type, while Target_User_Info carries
         * type but neither mobile nor openid, so the two are not interchangeable.
         */
        public class Secord_User_Info{
            public String uid;
            public String name;
            public String icon;
            public String id_card;
            public String mobile;
            public String openid;
            public String province;
            public String city;
            public String country;
            public String gender;
            public String degree;
            public String birth;
            public String addr;
            public String status;
            public String ctime;
            public String mtime;
            public String isNovice;
        }

        public class Target_User_Info{
            public String uid;
            public String name;
            public String icon;
            public String id_card;
            public String type;
            public String province;
            public String city;
            public String country;
            public String gender;
            public String degree;
            public String birth;
            public String addr;
            public String status;
            public String ctime;
            public String mtime;
            public String isNovice;
        }

    }

}
