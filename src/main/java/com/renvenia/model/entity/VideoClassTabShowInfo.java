/*
 * Pairs a tab title with an isShow flag for whether that tab is shown.
 */
package com.renvenia.model.entity;

public class VideoClassTabShowInfo{
    public String title;
    public boolean isShow;
}
