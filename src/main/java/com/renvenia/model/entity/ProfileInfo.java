/*
 * Stores a user's profile, with token, VIP data, consumption totals and not-yet-started
 * sub-courses, and converts it to and from JSON with Gson. init parses a string and yields null on
 * malformed input. buildJSONString writes every field, nested blocks included, so the two methods
 * round-trip a profile through a string.
 */
package com.renvenia.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileInfo implements Serializable {
    /**
     * Builds a fresh Gson on each call. Only JsonSyntaxException becomes null, so callers must
     * null-check, and other Gson errors still propagate.
     */
    public static ProfileInfo init(String json) {
        Gson gson = new Gson();
        ProfileInfo info;
        try {
            info = gson.fromJson(json, ProfileInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
        return info;
    }

    /**
     * Serializes this object and its nested vip, consume and subcourse blocks; any null nested
     * block is left out of the JSON.
     */
    public String buildJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Gson runs the implicit no-argument constructor, so a key missing from the JSON leaves these
     * strings as "" and the ints as 0.
     */
    public String uid = "";
    public String icon = "";
    public String token = "";
    public String mobile = "";
    public String birth = "";
    public String name = "";
    public String id_card = "";
    public int type = 0;
    public int degree = 0;
    public int status = 0;
    public String ctime = "";
    public String mtime = "";

    public Vip vip;

    public class Vip implements Serializable {

        public String isVip;
        public String title;
        public String expire;
        public String icon;
    }

    public ConsumeInfo consume;

    public class ConsumeInfo implements Serializable {

        /**
         * All totals are longs, so a missing key gives 0, not null.
         */
        public long totalB;
        public String expire;
        public long charge;
        public long free;
        public long surplus_total;
        public long consume_total;
        public long order_total;
        public long activity_total;
    }

    public Subcourse subcourse;

    public class Subcourse implements Serializable {

        /**
         * noStartCount is a string separate from noStartList's size, and nothing here keeps the
         * two in agreement.
         */
        public String noStartCount;

        public ArrayList<NoStartList> noStartList;

        public class NoStartList implements Serializable {

            public SubjectInfo subjectInfo;
            public String uid;
            public String tid;
            public String id;
            public String did;
            public String sid;
            public String startText;

            public class SubjectInfo implements Serializable {
                public String id;
                public String sid;
                public String name;
                public String icon;
                public String order;
                public String status;
                public String type;
                public String ctime;
            }
        }
    }
}
