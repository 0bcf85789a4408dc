/*
 * Holds int constants, one per animation name, so other code can refer to animation resources by a
 * fixed number.
 */
package app.image;

public final class AnimRes {
    public static final int abc_fade_in = 2130771970;
    public static final int abc_fade_out = 2130771971;
    public static final int abc_grow_fade_in_from_bottom = 2130771972;
    public static final int abc_popup_enter = 2130771973;
    public static final int abc_popup_exit = 2130771974;
    public static final int abc_shrink_fade_out_from_bottom = 2130771975;
    public static final int abc_slide_in_bottom = 2130771976;
    public static final int abc_slide_in_top = 2130771977;
    public static final int abc_slide_out_bottom = 2130771978;
    public static final int abc_slide_out_top = 2130771979;
    public static final int abc_tooltip_enter = 2130771980;
    public static final int abc_tooltip_exit = 2130771981;
    /**
     * The abc_ entries and the plain names share one numbering and no two values repeat; as
     * compile-time constants, these numbers are copied into any class that reads them.
     */
    public static final int fade_in = 2130771999;
    public static final int fade_out = 2130772000;
    public static final int hide_to_bottom = 2130772001;
    public static final int show_from_bottom = 2130772011;
    public static final int top_in = 2130772014;
    public static final int top_out = 2130772015;
}
