/*
 * Describes one task-center entry with its text, icon, button label and target uri; isFinish is a
 * real boolean, while the progress counts stay strings.
 */
package com.renvenia.model.entity;

public class TaskCenterInfo{
    public String type;
    public String title;
    public String desc;
    public boolean isFinish;
    public String icon;
    public String finishNum;
    public String totalNum;
    public String tips;
    public String btnText;
    public String uri;
}
