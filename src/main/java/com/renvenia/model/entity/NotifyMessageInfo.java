/*
 * Holds a notification payload that mixes payment data (order, pay number, type, price and totals)
 * with minute, second, question, subject and comment fields. All are strings and stay null when
 * absent.
 */
package com.renvenia.model.entity;

public class NotifyMessageInfo {
    public String pid;
    public String oid;
    public String uid;
    public String pay_no;
    public String mobile;
    public String total;
    public String pay_type;
    public String status;
    public String price;
    public String surplus_total;
    public String consume_total;
    public String order_total;
    public String activity_total;
    public String second;
    public String minute;
    public String ctime;
    public String utime;
    public String question_name;
    public String subject_name;
    public String type;
    public String cmmt;
    public String mid;
}
