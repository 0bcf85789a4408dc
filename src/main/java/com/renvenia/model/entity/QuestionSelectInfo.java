/*
 * Serializable choice of a question and a subject: image, ids, schedule, names and subject icon,
 * all defaulting to "".
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class QuestionSelectInfo implements Serializable {
    public String questionImg="";
    public String sid="";
    public String qid="";
    public String schedule="";
    public String sName="";
    public String qName="";
    public String sIcon="";
}
