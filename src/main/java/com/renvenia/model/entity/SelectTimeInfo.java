/*
 * One selectable date with its list of appointment time slots; each slot has a title and an int
 * index.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class SelectTimeInfo {
    public String date;
    public ArrayList<ApointmentTime> time;

    public class ApointmentTime {
        public String title;
        public int index;

    }
}
