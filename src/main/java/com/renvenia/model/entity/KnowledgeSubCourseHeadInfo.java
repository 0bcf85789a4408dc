/*
 * Describes the head of a knowledge sub-course as Gson maps it: identifiers, image, title and
 * times, purchase flags, a price block and counts. The purchase flags and the price start and end
 * times each accept several JSON key spellings through @SerializedName alternates, so payloads
 * that name them differently fill the same fields.
 */
package com.renvenia.model.entity;

import com.google.gson.annotations.SerializedName;

public class KnowledgeSubCourseHeadInfo {
    public String id = "";
    public String ccid = "";
    public String sid = "";
    public String gid = "";
    public String did = "";
    public String img = "";
    public String title = "";
    public String ctime = "";
    public String utime = "";
    /**
     * Filled from s_is_buy, is_buy or isBuy; when Gson writes JSON it uses s_is_buy. isBuyAll
     * works the same way.
     */
    @SerializedName(value = "s_is_buy", alternate = {"is_buy", "isBuy"})
    public String buyStatus;
    @SerializedName(value = "s_is_buy_all", alternate = {"is_buy_all", "isBuyAll"})
    public String isBuyAll;
    public PriceInfo priceInfo;
    public Count count;

    public class Count {
        public String section;
        public String watch;
        public String buy;
        public String comment;
    }

    public class PriceInfo {
        /**
         * The fields from id to total_number have no default and stay null when absent, unlike the
         * "" fields below.
         */
        public String id;
        public String title;
        public String desc;
        public String type;
        public String buy_number;
        public String total_number;
        public String ctime = "";
        public String utime = "";
        public String status = "";
        public String number_surplus = "";
        public String limit_price = "";
        public String original_price = "";
        /**
         * The value name s_end_time is used on output; on input, endTime and end_time are also
         * accepted.
         */
        @SerializedName(value = "s_end_time", alternate = {"endTime", "end_time"})
        public String endTime;
        @SerializedName(value = "s_start_time", alternate = {"startTime", "start_time"})
        public String startTime;
    }
}
