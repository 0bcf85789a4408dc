/*
 * Describes one course listing with cover, prices, title, status, URL and item fields. It is
 * Serializable for Java serialization. isPay and item_Type are ints, with item_Type starting at 0.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class LessonList implements Serializable {
    public String cover;
    public String price;
    public String partnerPrice;
    public String order;
    public String id;
    public String suit;
    public String desc;
    public String num;
    public String title;
    public String limitPrice;
    public String status;
    public String url;
    public String eid;
    public String fid;
    public String item_cover;
    public String item_title;
    public String partner;
    public int isPay;
    public int item_Type = 0;

}
