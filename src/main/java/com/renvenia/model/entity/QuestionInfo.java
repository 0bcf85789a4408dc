/*
 * Serializable question session data. Strings default to "" and allTime to 0, so unassigned values
 * are never null.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class QuestionInfo implements Serializable {
    public String uid="";
    public String tid="";
    public String teaName="";
    public String teaIcon="";
    public String type="";
    public String cid="";
    public String start="";
    public long allTime=0;
}
