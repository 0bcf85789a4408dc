/*
 * Holds sign-in data: a list of integers and the user's day totals and flags. Every class here is
 * Serializable.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SignInfo implements Serializable {
    /**
     * The list holds boxed Integers, so unboxing a null element throws a NullPointerException.
     */
    public ArrayList<Integer> list;
    public User user;

    public class User implements Serializable {
        public int dayTotal;
        public String uid;
        public boolean today;
        public boolean end;
        public int day;
    }
}
