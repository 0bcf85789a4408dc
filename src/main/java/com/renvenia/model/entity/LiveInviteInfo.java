/*
 * Holds a live invitation record as strings: ids, user name and image, info text, status and
 * times.
 */
package com.renvenia.model.entity;

public class LiveInviteInfo {
    public String id;
    public String uid;
    public String uName;
    public String uImg;
    public String tid;
    public String info;
    public String lid;
    public String status;
    public String utime;
    public String ctime;
}
