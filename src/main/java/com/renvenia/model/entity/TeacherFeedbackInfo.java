/*
 * Describes the feedback entry that a teacher list can carry, with isShow deciding whether it
 * appears.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class TeacherFeedbackInfo implements Serializable{
    public boolean isShow; // false不出现  true出现
    public String id;
    public String cover;
    public String title;
    public String type;
    public String uri;
    public String ctime;
}
