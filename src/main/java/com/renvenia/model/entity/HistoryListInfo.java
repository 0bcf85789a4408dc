package com.renvenia.model.entity;

public class HistoryListInfo {
    public String uuid;
    public String cid;
    public String uid;
    public String tid;
    /**
     * Timestamps and durations are strings, so callers parse them themselves.
     */
    public String beginTimestamp;//开始的时间戳
    public String subject;
    public String ctime;
    public String duration;//时间
    public String teacherName;
    public String teacherIcon;
    public String video;//画板视频链接
    public String audioUrl;//音频链接
    public String audioTime;//音频对应的时间
    public String roomtoken;//进入教室用
    public String time;// 预约讲解用
    public String second;
    /**
     * The rest is what the older question history's detail (/consume/detail) adds: the teacher's
     * score and answer count, the student's comment and the question's picture.
     */
    public String teacher_star;
    public String teacher_cnt;
    public String user_star_content;
    public String image_url;
    /**
     * This is the only primitive field, so an unset value reads as 0.
     */
    public int isComment;   //是否评论了 1 0

}
