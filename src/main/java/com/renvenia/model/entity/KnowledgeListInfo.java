/*
 * Holds one entry of a knowledge course list: identifiers, number, title, times and image, plus
 * nested counts and pricing. Every top-level and PriceInfo string starts as "", so an unassigned
 * value reads as empty rather than null; count, priceInfo and every Count field start null and
 * need a null check before use.
 */
package com.renvenia.model.entity;

public class KnowledgeListInfo {
    public String id = "";
    public String ccid = "";
    public String sid = "";
    public String gid = "";
    public String number = "";
    public String did = "";
    public String title = "";
    public String ctime = "";
    public String utime = "";
    public String img = "";
    public Count count;
    public PriceInfo priceInfo;
    /**
     * Every counter here is a string, so parse it before any arithmetic or comparison.
     */
    public class Count{
        public String section;
        public String video;
        public String watch;
        public String buy;
        public String comment;
        public String utime;
    }
    public class PriceInfo{
        public String id = "";
        public String title = "";
        public String desc = "";
        public String type = "";
        public String price = "";
        public String buy_number = "";
        public String total_number = "";
        public String ctime = "";
        public String utime = "";
        public String status = "";
        public String number_surplus = "";
        public String limit_price = "";
        public String original_price = "";
    }
}
