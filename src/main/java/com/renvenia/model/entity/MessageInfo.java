/*
 * Holds one message: id, title, content, type, creation time and status, all strings.
 */
package com.renvenia.model.entity;

public class MessageInfo {
    public String mid;
    public String title;
    public String content;
    public String type;
    public String ctime;
    public String status;
}
