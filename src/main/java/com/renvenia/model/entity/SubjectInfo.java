/*
 * Holds a subject's id, name, icon and its creation and modification times, all as strings.
 */
package com.renvenia.model.entity;

public class SubjectInfo{
    public String sid;
    public String name;
    public String icon;
    public String ctime;
    public String mtime;
}
