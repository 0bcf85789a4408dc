/*
 * Serializable report subject entry: sid, name and cnt, all strings.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class ReportSubjectInfo implements Serializable {
    public String sid;
    public String name;
    public String cnt;
}
