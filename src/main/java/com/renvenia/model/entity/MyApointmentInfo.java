/*
 * Describes one appointment record: teacher, recording address, topic block, times, status and
 * call room data. The outer class and both nested classes implement Serializable, so the whole
 * tree can be written out together. Adding a non-Serializable nested field would make that write
 * fail.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class MyApointmentInfo implements Serializable {
    public String id;                //预约记录ID  用于拨打、评价
    public Teacher teacherInfo;                    //老师信息
    public String audioUrl;            //录音文件地址
    public Special special;
    public String uid;                //用户id
    public String tid;                //老师id
    public String start;//预约时间
    public String endTime;//预约结束时间
    public String time_range;//预约时间段
    public String status;
    public String roomtoken;//imid
    public String uuid;
    public String type;//1预约 2咨询
    /**
     * durTime, nearTime and isComment are ints that default to 0, so an absent value looks the
     * same as zero.
     */
    public int durTime;//预约时间
    public int nearTime;//最近提醒时间
    public int isComment;//1评价 0未评价

    public class Teacher implements Serializable{
        public String name;

        public String icon;

        public String title;

        public String subject;

        public String chatId;
    }

    public class Special implements Serializable{
        public String id;
        public String tid;
        public String suit;
        public String degree;
        public String desc;
        public String refuse;
        public String title;
        public String subject;
        public String learnDuration;
    }
}
