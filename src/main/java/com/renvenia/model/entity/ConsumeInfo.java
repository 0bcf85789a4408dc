/*
 * Serializable record of one course consumption: cid, total and count strings, seconds, and a
 * nested AnswerLeastTime with tips, time, a canAnswer flag and uri.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class ConsumeInfo implements Serializable {
    public class AnswerLeastTime implements Serializable {
        public String tips;
        public String time;
        public boolean canAnswer;
        public String uri;
    }

    public String cid;//课程消耗的唯一ID，BUG上报和结束答疑时需要
    public String total;
    public String second;
    public AnswerLeastTime answerLeastTime;
    public String order_total;
    public String consume_total;
    //不是 是否是首页的剩余课程
    public String surplus_total;

    //表示课程赠送答疑时间，1课间、2课尾、3结束
    public String activity_total;
}
