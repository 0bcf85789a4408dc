/*
 * Serializable record of one booked session: ids, status, start and time range, audio and room
 * token strings, two int durations, and the teacher's name, icon, title and subject in a nested
 * Serializable Teacher.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class ApointmentHistoryInfo implements Serializable {
    public class Teacher implements Serializable {
        public String name;//老师姓名
        public String icon;//老师头像
        public String title;//老师职称
        public String subject;//老师学科
    }

    public String id;
    public String tid;
    public String uid;
    public String uuid;//当前预约课程uid，用来预约开课页面数据加载，以uuid为key
    public String status;
    public String time_range;//预约时间段
    public String start;

    public String audioUrl;//历史预约课程老师讲解
    public String roomtoken;//进入教室
    public int durTime;//预约音频讲解总时长
    public int nearTime;//课程临近开始时间
    public Teacher teacherInfo;//老师信息
}
