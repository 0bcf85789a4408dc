/*
 * Holds twelve grade display names in order, index 0 through 11.
 */
package app.ui.widget;

public class GradeConstants {
    public static final String[] gradeNames = new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三"};
}
