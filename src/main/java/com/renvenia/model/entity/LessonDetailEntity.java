/*
 * Models a lesson detail response: an info block with price, version, lock and purchase state, the
 * share data, and a list of tab entries.
 */
package com.renvenia.model.entity;

import com.renvenia.model.pojo.SharePojo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LessonDetailEntity {
    public Info info;
    public SharePojo share;
    public ArrayList<ItemTabsEntity> tabsList;

    public class Info {
        public String id;
        public String tabId;
        public String gradeId;
        public String title;
        public String desc;
        public String cover;
        public String total;
        public String price;

        /**
         * Accepts version_name, version or versionName.
         */
        @SerializedName(value = "version_name", alternate = {"version", "versionName"})
        public String versionName;
        public String curVid;
        public String paydesc;
        public String status;
        public String lock;
        public String priceOrigin;
        public String isBuy;
    }

    public class ItemTabsEntity {

        /**
         * Accepts itemId, fid, sid or id. If one payload holds several of them, Gson keeps the
         * last one it reads.
         */
        @SerializedName(value = "itemId", alternate = {"fid", "sid", "id"})
        public String id;
        /**
         * Same rule for names: itemName, sectionName, name or sName, with the last one read
         * winning.
         */
        @SerializedName(value = "itemName", alternate = {"sectionName", "name", "sName"})
        public String name;
        public String section;
        public String numOfSection;
    }
}
