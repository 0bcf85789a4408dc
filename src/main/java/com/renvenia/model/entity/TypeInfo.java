/*
 * Pairs a subject id and a question id with a name and a schedule string.
 */
package com.renvenia.model.entity;

public class TypeInfo{
    public String sid;//科目id
    public String qid;//问题id
    public String name;
    public String schedule;
}
