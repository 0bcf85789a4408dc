/*
 * Six string fields for a knowledge purchase, with no behaviour.
 */
package com.renvenia.model.entity;

public class KnowledgeBuyInfo {
    public String id;
    public String title;
    public String desc;
    public String audition;
    public String price;
    public String number;
}
