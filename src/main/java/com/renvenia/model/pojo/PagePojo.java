package com.renvenia.model.pojo;

/**
 * Paging block of a list reply.
 */
public class PagePojo {
    public int total; // number of rows the server holds for the list
}
