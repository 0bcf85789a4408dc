/*
 * Holds integer ids for the app's animation resources as public constants that callers read and
 * pass on. The class has no methods and no mutable state.
 */
package app.resources;

/**
 * 动画
 */
final public class AnimRes {
    /**
     * Entries run in name order, and each literal is one above the previous, starting from this
     * value. A literal constant is copied into the classes that use it at compile time, so a
     * changed value only takes effect in those classes once they are rebuilt.
     */
    public static final int a_dialog_down_in = 0x7f010000;
    public static final int a_dialog_down_out = 0x7f010001;
    public static final int abc_fade_in = 0x7f010002;
    public static final int abc_fade_out = 0x7f010003;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010004;
    public static final int abc_popup_enter = 0x7f010005;
    public static final int abc_popup_exit = 0x7f010006;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010007;
    public static final int abc_slide_in_bottom = 0x7f010008;
    public static final int abc_slide_in_top = 0x7f010009;
    public static final int abc_slide_out_bottom = 0x7f01000a;
    public static final int abc_slide_out_top = 0x7f01000b;
    public static final int abc_tooltip_enter = 0x7f01000c;
    public static final int abc_tooltip_exit = 0x7f01000d;
    public static final int actionsheet_dialog_in = 0x7f01000e;
    public static final int actionsheet_dialog_out = 0x7f01000f;
    // Debian's aapt keeps type 0x01 for attr, so these two take the anim ids it gives.
    public static final int alpha_in = com.renvenia.student.R.anim.alpha_in;
    /**
     * Like alpha_in, this value comes from the generated resource class instead of a literal
     * written here.
     */
    public static final int alpha_out = com.renvenia.student.R.anim.alpha_out;
    /**
     * The literal sequence resumes here, skipping 0x7f010010 and 0x7f010011, the two slots that
     * name order gives alpha_in and alpha_out.
     */
    public static final int anim_left_to_right_show = 0x7f010012;
    public static final int anim_not_change = 0x7f010013;
    public static final int anim_tra_f_right_t_left_hide = 0x7f010014;
    public static final int authsdk_anim_loading = 0x7f010015;
    public static final int comment_bottom_enter_anim = 0x7f010016;
    public static final int comment_bottom_exit_anim = 0x7f010017;
    public static final int decelerate_cubic = 0x7f010018;
    public static final int design_bottom_sheet_slide_in = 0x7f010019;
    public static final int design_bottom_sheet_slide_out = 0x7f01001a;
    public static final int design_snackbar_in = 0x7f01001b;
    public static final int design_snackbar_out = 0x7f01001c;
    public static final int dialog_bottom_in = 0x7f01001d;
    public static final int dialog_bottom_out = 0x7f01001e;
    public static final int fade_in = 0x7f01001f;
    public static final int fade_out = 0x7f010020;
    public static final int hide_to_bottom = 0x7f010021;
    public static final int in_activity = 0x7f010022;
    public static final int out_activity = 0x7f010023;
    public static final int pop_in = 0x7f010024;
    public static final int pop_out = 0x7f010025;
    public static final int pophide = 0x7f010026;
    public static final int popshow = 0x7f010027;
    public static final int popup_enter = 0x7f010028;
    public static final int popup_exit = 0x7f010029;
    public static final int rotate_anim = 0x7f01002a;
    public static final int show_from_bottom = 0x7f01002b;
    public static final int top_defaults_view_pickerview_slide_in_from_bottom = 0x7f01002c;
    public static final int top_defaults_view_pickerview_slide_out_to_bottom = 0x7f01002d;
    public static final int top_in = 0x7f01002e;
    public static final int top_out = 0x7f01002f;
    public static final int zoomin = 0x7f010030;
    /**
     * This is the last id in the sequence. A new constant needs a value not used above, because
     * two names sharing an id would refer to the same animation.
     */
    public static final int zoomout = 0x7f010031;
}
