/*
 * Holds an order's oid, prepay_id, price, minute and pid, all strings.
 */
package com.renvenia.model.entity;

public class OrderInfo {
    public String oid;
    public String prepay_id;
    public String price;
    public String minute;
    public String pid;
}
