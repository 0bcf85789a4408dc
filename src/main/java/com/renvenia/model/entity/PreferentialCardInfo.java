/*
 * Models a preferential card page: the user, a list of cards with original and limit prices, a
 * list of rights with images, and teacher info from the package-level type.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class PreferentialCardInfo {
    public UserInfo user;
    public ArrayList<Card> card;
    public ArrayList<Rights> rights;
    public TeacherInfo teacher_info;

    public class Card {
        public String id;
        public String title;
        public String desc;
        public String price_origin;
        public String price_limit;
        public String order;
        public String ctime;
        public String utime;
        public String status;
        /**
         * limitedTime and once are strings, so parse or compare their text rather than treating
         * them as numbers or booleans.
         */
        public String limitedTime;
        public String once;
    }

    /**
     * Rights entries carry an order string. Any sorting by it must parse it, because string order
     * puts "10" before "9".
     */
    public class Rights {
        public String id;
        public String img;
        public String title;
        public String desc;
        public String order;
        public String ctime;
        public String utime;
        public String status;

    }
}
