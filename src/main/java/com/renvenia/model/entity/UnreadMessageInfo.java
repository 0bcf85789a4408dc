/*
 * Gives an unread total as an int, with notice, remind and consumeCmt kept as strings.
 */
package com.renvenia.model.entity;

public class UnreadMessageInfo{
    public int total;
    public String notice;
    public String remind;
    public String consumeCmt;
}
