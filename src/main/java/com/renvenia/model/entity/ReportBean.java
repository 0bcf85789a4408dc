/*
 * Holds the report's entries as a list of key and title pairs.
 */
package com.renvenia.model.entity;

import java.util.List;

/**
 * Description: 报告生成条数
 */
public class ReportBean {

    public List<Report> list;

    /**
     * Static, so a Report can be created without a ReportBean instance.
     */
    public static class Report{
        public String key;
        public String title;
    }

}
