/*
 * Holds one live session entry as strings, covering its times, room, teacher, viewers and replay
 * fields, plus nested share details.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class TeacherLiveListInfo implements Serializable{
    public String title;
    public String id;
    public String sid;
    public String status;
    public String cover;
    public String stime;
    public String uid;
    public String etime;
    public String did;
    public String uuid;
    public String order;
    public String fwords;
    public String label;
    public String roomid;
    public String roomNum;
    public String teacherIcon;
    public String teacherName;
    public String diffTime;
    public String stimeText;

    public String personText;
    public String person;//观看人数
    public String start_real;
    public String end_real;
    public String ctime;
    public String utime;

    public String xname;
    public String xurl;
    public String jname;
    public String jurl;
    public String xstatus;
    public String jstatus;

    public ShareInfo shareInfo;//分享属性
    /**
     * Because video_status is a string, callers must compare it with "0" or "1" as text, not as a
     * number.
     */
    public String video_status; // 0:直播 1:回播

    /**
     * ShareInfo is an inner class, so each instance refers to its enclosing entry, and serializing
     * it writes that entry as well.
     */
    public class ShareInfo implements Serializable{
        public String title;
        public String url;
    }
}
