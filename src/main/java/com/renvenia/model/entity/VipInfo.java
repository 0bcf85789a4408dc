/*
 * Wraps one vip record holding a title and an isShow flag that callers compare as text.
 */
package com.renvenia.model.entity;

public class VipInfo{
    public Vip vip;

    public class Vip{
        public String title;
        public String isShow;//1是 0否
    }
}
