package com.renvenia.model.entity;

//可预约时间情况
public class ApointmentNewTimeInfo {
    public String clock;
    public boolean state;//true 可预约 ，false已约满
    /**
     * This is a local flag that starts false until a slot is picked.
     */
    public boolean isSelected;//是否选中
    public boolean hasSub;//是否提交过
    /**
     * The key uses the same slot values as ApointmentTimeInfo.
     */
    public int key;//0 6 12 18
    public String uid;
}
