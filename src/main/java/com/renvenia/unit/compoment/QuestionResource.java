/*
 * Maps a subject key to its normal or selected icon resource through three parallel arrays. The
 * key's index in keys picks the drawable at the same index in icons or selectIcons. Any key not
 * found, including null, falls back to the other icons.
 */
package com.renvenia.unit.compoment;

import com.renvenia.unit.R;

/**
 * The older question flow's subject icons: a subject's icon key (as the server names it, e.g.
 * "math") gives its plain and its selected drawable; an unknown key gives the "other" pair.
 */
public class QuestionResource {
    private static final QuestionResource instance = new QuestionResource();

    /**
     * keys, icons and selectIcons must keep the same length and order; a new subject needs one
     * entry at the same position in all three.
     */
    private static final String[] keys = {"chinese", "math", "english", "physics", "chemisty", "biology",
            "history", "geographical", "political"};
    private static final int[] icons = {R.mipmap.icon_chinese_normal, R.mipmap.icon_math_mormal,
            R.mipmap.icon_english_normal, R.mipmap.icon_physics_normal, R.mipmap.icon_chemisty_normal,
            R.mipmap.icon_biology_normal, R.mipmap.icon_history_normal, R.mipmap.icon_geographical_normal,
            R.mipmap.icon_political_normal};
    private static final int[] selectIcons = {R.mipmap.icon_chinese_select, R.mipmap.icon_math_select,
            R.mipmap.icon_english_select, R.mipmap.icon_physics_select, R.mipmap.icon_chemisty_select,
            R.mipmap.icon_biology_select, R.mipmap.icon_history_select, R.mipmap.icon_geographical_select,
            R.mipmap.icon_political_select};

    public static QuestionResource getInstance() {
        return instance;
    }

    public int getCurrentSubjectIcon(String icon) {
        int i = indexOf(icon);
        return i < 0 ? R.mipmap.icon_other_normal : icons[i];
    }

    public int getCurrentSelectSubjectIcon(String icon) {
        int i = indexOf(icon);
        return i < 0 ? R.mipmap.icon_other_select : selectIcons[i];
    }

    private static int indexOf(String icon) {
        for (int i = 0; i < keys.length; i++) {
            // equals is called on the array element, so a null icon matches nothing and yields -1;
            // for example "english" returns 2.
            if (keys[i].equals(icon)) {
                return i;
            }
        }
        return -1;
    }
}
