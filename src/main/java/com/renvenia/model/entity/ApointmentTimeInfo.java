/*
 * Availability for one date: groups with an index, a title and clock slots, where each slot flags
 * whether it is bookable and already submitted and carries a key and uid.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class ApointmentTimeInfo {
    public class ApointmentTime {
        public class ApointmentTimes {
            public String clock;
            public boolean state;//true 可预约 ，false已约满
            public boolean hasSub;//是否提交过
            public int key;//0 6 12 18
            public String uid;
        }

        //0 6 12 18
        public int index;
        public String title;
        public ArrayList<ApointmentTimes> times;
    }

    public String date;
    public ArrayList<ApointmentTime> time;
}
