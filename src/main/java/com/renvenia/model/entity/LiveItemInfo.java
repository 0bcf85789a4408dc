/*
 * One live session entry as Gson maps it. The id, name and teacher fields each accept several key
 * spellings, so differing payloads fill the same fields.
 */
package com.renvenia.model.entity;

import com.google.gson.annotations.SerializedName;

public class LiveItemInfo {
    /**
     * On output Gson writes the value names, such as live_id and teacher_id, not the alternates.
     */
    @SerializedName(value = "live_id", alternate = {"id", "lid"})
    public String id;
    @SerializedName(value = "live_name", alternate = {"liveName", "name"})
    public String name;
    @SerializedName(value = "teacher_id", alternate = {"teacherId", "tid"})
    public String tid;
    @SerializedName(value = "teacher_name", alternate = {"teacherName", "tName"})
    public String tName;
    @SerializedName(value = "teacher_icon", alternate = {"teacherIcon", "icon"})
    public String tIcon;
    public String date;
    public String time;
    public String status;
    public String join;
}
