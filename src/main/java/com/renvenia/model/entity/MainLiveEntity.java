/*
 * Wraps a page of live items with its paging data. The list is read from live_list, liveList or
 * list.
 */
package com.renvenia.model.entity;

import com.renvenia.model.pojo.PagePojo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainLiveEntity {
    @SerializedName(value = "live_list", alternate = {"liveList", "list"})
    public ArrayList<LiveItemInfo> list;
    public PagePojo page;
}
