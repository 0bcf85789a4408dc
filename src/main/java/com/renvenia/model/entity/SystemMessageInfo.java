/*
 * Carries one system message as three strings: a title, its content text and a url.
 */
package com.renvenia.model.entity;

public class SystemMessageInfo{
    public String title;
    public String content;
    public String url;
}
