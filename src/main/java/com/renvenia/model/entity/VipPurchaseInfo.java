/*
 * Describes a vip purchase option, keeping its price, title, description, time and type as
 * strings.
 */
package com.renvenia.model.entity;

public class VipPurchaseInfo{
    public String cid;
    public String price;
    public String title;
    public String desc;
    public String time;
    public String type;
    public String ctime;
}
