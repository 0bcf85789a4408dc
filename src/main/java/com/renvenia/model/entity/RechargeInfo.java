/*
 * Models the recharge page: a top banner, a list of price options and a list of rules. Every class
 * is Serializable, so the whole tree can be serialized as one object.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeInfo implements Serializable {
    public Top top;
    public ArrayList<PriceList> list;
    public ArrayList<Rule> rule;

    /**
     * Each option keeps both price_limit and price_origin as strings, together with minute and
     * learnDuration; parse them before any arithmetic.
     */
    public class PriceList implements Serializable {
        public String pid;
        public String tips;
        public String per;
        public String desc;
        public String utime;
        public String ctime;
        public String minute;
        public String learnDuration;
        public String price_limit;
        public String price_origin;
    }

    public class Top implements Serializable {
        public String title;
        public String desc;
        public String tips;
    }

    /**
     * rate, per and num are strings; parse them before using any rule in a calculation.
     */
    public class Rule implements Serializable {
        public String rate;
        public String per;
        public String num;
    }
}
