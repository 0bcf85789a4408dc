/*
 * Describes one entry with a title, a cover, a target uri and an isShow flag.
 */
package com.renvenia.model.entity;

public class UserNewnInfo{
    public String title;
    public String cover;
    public String uri;
    public boolean isShow;
}
