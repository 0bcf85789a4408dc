/*
 * One answer detail row, with ids, note, times, operate and exprie all held as strings.
 */
package com.renvenia.model.entity;

public class AnwserDetailListInfo {
    public String id;
    public String uid;
    public String note;
    public String ctime;
    public String time;
    public String operate;
    public String exprie;
}
