/*
 * Detail page data: an info block with a duration and the icon, name and phone for the my_ and
 * reta_ sides, plus a list of note, ctime and time rows.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class KinShipDetailInfo {
    public class Info {
        public String duration;
        public String my_icon;
        public String my_name;
        public String my_phone;
        public String reta_icon;
        public String reta_name;
        public String reta_phone;
    }

    public class DetailList {
        public String note;
        public String ctime;
        public String time;
    }

    public Info info;
    public ArrayList<DetailList> list;

}
