/*
 * Wraps a teacher list together with tips text, a list of tips and an optional feedback entry.
 */
package com.renvenia.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherListInfo implements Serializable{
    /**
     * Gson accepts any of the three keys for infos but always writes the field back out as
     * infoList.
     */
    @SerializedName(value = "infoList", alternate = {"data", "teacherInfos"})//alternate convert后名称
    public ArrayList<TeacherInfo> infos;
    public String tips;
    public ArrayList<String> arrTips;
    public TeacherFeedbackInfo feedback;
}
