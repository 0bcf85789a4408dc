/*
 * One order list row. type and status are ints that default to 0, and statusText carries the
 * status as text alongside them.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class OrderListInfo implements Serializable {
    public String icon;
    public String title;
    public int type;
    public String id;
    public String order_id;
    public String price;
    public String oid;
    public String ctime;
    public int status;
    public String statusText;
    public String shareUrl;
}
