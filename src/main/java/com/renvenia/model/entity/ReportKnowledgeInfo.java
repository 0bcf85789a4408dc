/*
 * One knowledge point in a report, with its percent as a string and a list of sub-points that hold
 * only kid and name.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class ReportKnowledgeInfo {
    public String kid;
    public String name;
    public String percent;
    public ArrayList<Knowledge> sub;

    public class Knowledge {
        public String kid;
        public String name;
    }
}
