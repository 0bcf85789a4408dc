/*
 * Republishes drawable resource ids from R as constants. Each holds the same id as the R.drawable
 * entry of that name, read when the class loads.
 */
package app.resources;

import com.renvenia.student.R;

/**
 * Drawable ids.
 */
public final class DrawableRes {
    /**
     * Names such as anwser_status_bg match the drawable files exactly, since each field must name
     * the R entry it reads.
     */
    public static final int anwser_status_bg = R.drawable.anwser_status_bg;
    public static final int background_tab = R.drawable.background_tab;
    public static final int icon_head_default = R.drawable.icon_head_default;
    public static final int icon_img_loading = R.drawable.icon_img_loading;
    public static final int icon_img_loading_fail = R.drawable.icon_img_loading_fail;
    public static final int shape_corner_comment_label_grey = R.drawable.shape_corner_comment_label_grey;
    public static final int shape_corner_exception_grey_bg = R.drawable.shape_corner_exception_grey_bg;
    public static final int shape_corner_exception_yellow_bg = R.drawable.shape_corner_exception_yellow_bg;
    public static final int shape_corner_exit_dialog_right = R.drawable.shape_corner_exit_dialog_right;
    public static final int v_guide_add_question_img = R.drawable.v_guide_add_question_img;
}
