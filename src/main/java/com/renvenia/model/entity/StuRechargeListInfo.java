/*
 * Groups a recharge screen's data: the user record, a rate and the list of recharge entries, each
 * as a nested Serializable class.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class StuRechargeListInfo implements Serializable{
    public RechargeUser user;
    public RatePrice rate;
    public ArrayList<RechargeInfoList> list;

    /**
     * RatePrice holds the only numeric field here; num is a float, while the prices in the entries
     * below stay strings.
     */
    public class RatePrice implements Serializable{
        public float num;
        public String desc;
    }

    /**
     * Every field starts as an empty string except degree, which starts as "1", so a new object
     * built with its constructor holds no null in these fields.
     */
    public class RechargeUser implements Serializable{
        public String uid = "";
        public String icon = "";
        public String mobile = "";
        public String name = "";
        public String id_card = "";
        public String type = "";
        public String degree = "1";
        public String sid = "";
        public String status = "";
        public String ctime = "";
        public String mtime = "";
        public String addr = "";
        public String gender = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String version = "";
        public String app = "";//微信或qq
        public String appUser = "";
        public String time_total = "";
        public String time_surplus = "";
    }

    public class RechargeInfoList implements Serializable{
        public String id;
        public String order;
        public String status;
        public String minutes;
        public String price_origin;
        public String price_limit;
        public String ctime;
        public String utime;
    }
}
