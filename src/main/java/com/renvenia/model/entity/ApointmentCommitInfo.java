/*
 * Serializable appointment submission for one date: a subTime string, SubTime slots with start,
 * num and time range, and count strings.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ApointmentCommitInfo implements Serializable {
    public class SubTime implements Serializable {
        public String start;
        public String num;
        public String timeRange;
    }

    public String subTime;
    public String date;
    public ArrayList<SubTime> subTimes;
    public String times;
    public String surplus_total;
    public String teacherName;//老师名称
}
