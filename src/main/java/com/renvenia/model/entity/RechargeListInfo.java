/*
 * One recharge history row: price, time, type and creation time as strings.
 */
package com.renvenia.model.entity;

public class RechargeListInfo {
    public String price;
    public String time;
    public String type;
    public String ctime;
}
