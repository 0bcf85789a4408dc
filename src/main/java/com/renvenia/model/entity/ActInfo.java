/*
 * Gson target for the activity enrollment info reply: a cover string, grades with their subject
 * lists, towns each holding their schools, class options, a contact string and related strings.
 * Fields are public and filled by reflection, so the JSON keys below decide what gets populated.
 */
package com.renvenia.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActInfo {
    public String cover;
    public ArrayList<Grade> grade;
    public ArrayList<Town> town;
    /**
     * Gson reads this list from class_Infos, Class or class, and writes it back as class_Infos.
     */
    @SerializedName(alternate = {"Class", "class"}, value = "class_Infos")
    public ArrayList<ClassInfo> classInfos;
    public String wechat;
    public ArrayList<String> relate;

    public class Grade {
        public String id;
        public String name;
        public ArrayList<String> subject;
    }

    public class Town {
        /**
         * Each id and name here and in School accepts three spellings on input, and serialization
         * uses the value key, such as t_id.
         */
        @SerializedName(alternate = {"townId", "town_id"}, value = "t_id")
        public String id;
        @SerializedName(alternate = {"townName", "town_name"}, value = "t_name")
        public String name;
        public ArrayList<School> school;
    }

    public class School {
        @SerializedName(alternate = {"schoolId", "school_id"}, value = "s_id")
        public String id;
        @SerializedName(alternate = {"schoolName", "school_name" }, value = "s_name")
        public String name;
    }

    public class ClassInfo {
        public String id;
        public String name;
    }
}
