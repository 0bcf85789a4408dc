/*
 * Serializable comment on a knowledge item, with the author's UserInfo, the target user's
 * TargetUserInfo, counters in Count and a list of second-level replies, each with its own
 * UserInfo.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgeCommentListInfo implements Serializable {
    /**
     * Buy, comment and watch counters and an update time, all held as strings.
     */
    public class Count implements Serializable{
        public String id;
        public String cid;
        public String buy;
        public String comment;
        public String watch;
        public String utime;
    }

    public class UserInfo implements Serializable {
        public String uid;
        public String name;
        public String birth;
        public String icon;
        public String mobile;
        public String gender;
        public String openid;
        public String type;
        public String degree;
        public String city;
        public String country;
        public String province;
        public String addr;
        public String mtime;
        public String status;
        public String ctime;
        public String id_card;
        public String inNovice;
    }
    /**
     * Same fields as UserInfo but a separate type, so a value of one can't be assigned to the
     * other.
     */
    public  class TargetUserInfo implements Serializable {
        public String uid;
        public String name;
        public String birth;
        public String icon;
        public String mobile;
        public String gender;
        public String openid;
        public String type;
        public String degree;
        public String city;
        public String country;
        public String province;
        public String addr;
        public String mtime;
        public String status;
        public String ctime;
        public String id_card;
        public String inNovice;

    }
    /**
     * Each reply's string fields default to empty, while user_info starts null.
     */
    public class Comment_Second implements Serializable {
        public String id = "";
        public String cid = "";
        public String uid = "";
        public String ctime = "";
        public String content = "";
        public String utime = "";
        public String status = "";
        public UserInfo user_info;

    }
    /**
     * Top-level strings default to empty; target_uid_info, count, user_info and comment_second
     * start null.
     */
    public String id = "";
    public String uid = "";
    public String kid = "";
    public String cid = "";
    public String type = "";
    public String content = "";
    public String ctime = "";
    public String utime = "";
    public String status = "";

    public TargetUserInfo target_uid_info;
    public Count count;
    public UserInfo user_info;

    /**
     * Declared as List, so a non-null list must itself be serializable, such as an ArrayList, for
     * Java serialization to succeed.
     */
    public List<Comment_Second> comment_second;


}
