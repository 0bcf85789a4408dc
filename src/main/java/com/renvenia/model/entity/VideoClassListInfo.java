/*
 * Holds a video class list with a banner, and defines three item-type constants for its rows.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoClassListInfo implements Serializable{
    /**
     * In value order, itemTopType is 1, itemTitleType is 2 and itemType is 3.
     */
    public static final int itemTopType = 0x000001;
    public static final int itemType = 0x000003;
    public static final int itemTitleType = 0x000002;

    public ArrayList<LessonList> list;
    public Banner banner;
    public class Banner implements Serializable{
        public String cover;
        public String title;
        public String uri;
    }
}
