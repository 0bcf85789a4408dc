/*
 * Holds one selectable option with a title, a value and a selected flag, and exposes each of these
 * public fields through plain getters and setters.
 */
package com.renvenia.model.entity;

public class TypeSelectItemInfo{
    public static final int TYPE_ITEM_TWO = 2;
    public static final int TYPE_ITEM_THREE = 3;

    /**
     * Only the values 2 and 3 have named constants here, so any other type value has no named
     * meaning in this class.
     */
    public int type;//主分组
    public String title;
    public boolean isSelected;
    public String value;

    public int getItemType(){
        return type;
    }

    public void setItemType(int type){
        this.type = type;
    }

    public boolean getSelected(){
        return isSelected;
    }

    public void setSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getValue(){
        return value;
    }

    public void setValue(String value){
        this.value = value;
    }
}
