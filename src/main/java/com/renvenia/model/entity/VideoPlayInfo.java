/*
 * Holds one playable video as strings: an id, a title, a url, a cover image and a type.
 */
package com.renvenia.model.entity;

public class VideoPlayInfo{
    public String id;
    public String title;
    public String url;
    public String cover;
    public String type;
}
