/*
 * Holds a free video offering with its title and level fields plus three lists: text items, crowd
 * entries each with a key, and the videos themselves.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class VideoFreeListInfo{
    public String id;
    public String title;
    public String desc;
    public String education;
    public String degree;
    public ArrayList<Item> itemList;
    public ArrayList<Crowd> crowdList;
    public ArrayList<Video> video;

    /**
     * Item, Crowd and Video are inner classes, so each list element keeps a reference to its
     * enclosing VideoFreeListInfo.
     */
    public class Item{
        public String title;
        public String desc;
    }

    public class Crowd{
        public String title;
        public String key;
    }

    public class Video{
        public String id;
        public String vid;
        public String title;
        public String desc;
        public String info;
        public String cover;
        public String fid;
        public String ctime;
        public String utime;
    }
}
