/*
 * Holds one row of a mixed list whose kind type picks from the title, one and two constants, along
 * with course, price and version fields kept as strings.
 */
package com.renvenia.model.entity;

public class TypeItemInfo{
    public static final int TYPE_ITEM_TITLE = 0;
    public static final int TYPE_ITEM_ONE = 1;
    public static final int TYPE_ITEM_TWO = 2;
    public int type;//主分组
    public String id;//id
    public String did;
    public String title;
    public String desc;
    public String cover;
    public String coverDetailCourse;
    public String coverMyCourse;
    public String sid;//科目id
    public String price;
    public String count_num;
    public String status;
    public String book;
    public String version;
    public String versionLabel;
    public String versionCode;
    public String utime;
    public String ctime;

    /**
     * getItemType and setItemType read and write the public type field directly, so assigning type
     * has the same effect.
     */
    public int getItemType(){
        return type;
    }

    public void setItemType(int type){
        this.type = type;
    }
}
