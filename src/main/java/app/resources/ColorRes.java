/*
 * Holds a colour resource id from R, not a colour value.
 */
package app.resources;

import com.renvenia.student.R;

/**
 * Colour ids.
 */
public final class ColorRes {
    public static final int guide_bg_color = R.color.guide_bg_color;
}
