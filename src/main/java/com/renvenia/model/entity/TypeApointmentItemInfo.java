/*
 * Describes one row of a grouped appointment list: type picks the row kind from the three
 * constants, and index ties a sub-row to its group.
 */
package com.renvenia.model.entity;

public class TypeApointmentItemInfo{
    public static final int TYPE_ITEM_ONE = 1;
    public static final int TYPE_ITEM_TWO = 2;
    public static final int TYPE_ITEM_BUTTON = 3;

    public int type;//主分组
    public String uid;//id
    public String title;
    public int index;//子分组属于第几个大组
    public boolean state;//false:新增(默认) true:修改

    public boolean hasSub;
    public int getItemType(){
        return type;
    }

    public void setItemType(int type){
        this.type = type;
    }

    public boolean isSelected;
}
