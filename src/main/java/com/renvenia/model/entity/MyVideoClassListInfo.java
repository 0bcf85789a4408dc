/*
 * A video class order record: ids, price, order id and time. Its course details use the
 * package-level LessonList.
 */
package com.renvenia.model.entity;

public class MyVideoClassListInfo {
    public String id;
    public String uid;
    public String lid;
    public String cid;
    public String price;
    public String orderId;
    public String ctime;
    public LessonList courseInfo;
}
