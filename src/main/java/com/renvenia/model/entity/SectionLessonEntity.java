/*
 * Holds one page of section lessons plus the paging info. Each lesson carries name, cover, vid,
 * status, lock, section data and a list of tags.
 */
package com.renvenia.model.entity;

import com.renvenia.model.pojo.PagePojo;

import java.util.ArrayList;

public class SectionLessonEntity {

    public ArrayList<LessonEntity> list;
    public PagePojo page;

    public class LessonEntity {
        public String id;
        public String name;
        public String section;
        public String cover;
        public String vid;
        public String status;
        public String lock;
        public String sectionName;
        public String numOfSection;
        /**
         * Uses the sibling nested Tag type declared below, which holds an id and a name.
         */
        public ArrayList<Tag> tags;
    }

    public class Tag {
        public String id;
        public String name;
    }
}
