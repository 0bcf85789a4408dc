/*
 * Serializable payment page data: description, title, minute, price, order type, grade and oid,
 * all strings.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class PayPageInfo implements Serializable{
    public String desc;
    public String title;
    public String minute;
    public String price;
    public String orderType;
    public String grade;
    public String oid;
}
