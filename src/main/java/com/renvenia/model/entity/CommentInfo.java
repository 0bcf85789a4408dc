/*
 * One comment record: ids, the commenter's name, id card, mobile, degree and birth, a star rating
 * with label and text, status and timestamps, and a list of CommentBack replies.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class CommentInfo {
    public class CommentBack {
        public String title;
        public String content;
        public String uid;
        public String tid;
    }

    public String id;
    public String cid;
    public String tid;
    public String uid;
    public String name;
    public String id_card;
    public String mobile;
    public String degree;
    public String star;
    public String label;
    public String star_content;
    public String status;
    public String ctime;
    public String mtime;

    //颜色随机图
    public String icon;

    public ArrayList<CommentBack> list;
    public String type;
    public String birth;

    /**
     * Defaults to true; nothing in this class changes it.
     */
    public boolean isClose = true;
}
