/*
 * Copies the styleable arrays and attribute indexes that aapt puts in R.styleable, so view code
 * can read its XML attributes through ApiHelper instead of R. Each int[] lists the attribute ids
 * of one declare-styleable group. Each int beside it is a position in that array, not an attribute
 * id. A view passes the array to obtainStyledAttributes and reads values from the returned
 * TypedArray with the matching indexes. Every field is read from R when the class loads, so
 * renaming or removing an attribute in attrs.xml makes this class fail to compile rather than
 * drift.
 */
package app.resources;

import com.renvenia.student.R;

/**
 * Styleable holder of the custom views in com.renvenia.unit.view: the values aapt makes from
 * res/values/attrs.xml, under the names the views read.
 */
public final class ApiHelper {
    /**
     * The arrays are the same objects R holds, not copies. Pass CustomStepView to
     * obtainStyledAttributes and use only the CustomStepView_ indexes below with the TypedArray it
     * returns.
     */
    public static final int[] CustomStepView = R.styleable.CustomStepView;
    public static final int CustomStepView_step_arc_color = R.styleable.CustomStepView_step_arc_color;
    public static final int CustomStepView_step_arc_start_angle = R.styleable.CustomStepView_step_arc_start_angle;
    public static final int CustomStepView_step_arc_sweep_angle = R.styleable.CustomStepView_step_arc_sweep_angle;
    public static final int CustomStepView_step_arc_width = R.styleable.CustomStepView_step_arc_width;
    public static final int CustomStepView_step_max_value = R.styleable.CustomStepView_step_max_value;
    public static final int CustomStepView_step_process_color = R.styleable.CustomStepView_step_process_color;
    public static final int CustomStepView_step_text_color = R.styleable.CustomStepView_step_text_color;
    public static final int CustomStepView_step_text_letter_spacing = R.styleable.CustomStepView_step_text_letter_spacing;
    public static final int CustomStepView_step_text_size = R.styleable.CustomStepView_step_text_size;

    /**
     * An index only means something against its own group's array.
     * TabViewPagerIndicator_tabTextColor used with a TypedArray obtained from another group's
     * array would read whatever attribute sits at that position there.
     */
    public static final int[] TabViewPagerIndicator = R.styleable.TabViewPagerIndicator;
    public static final int TabViewPagerIndicator_dividerColor = R.styleable.TabViewPagerIndicator_dividerColor;
    public static final int TabViewPagerIndicator_indicatorColor = R.styleable.TabViewPagerIndicator_indicatorColor;
    public static final int TabViewPagerIndicator_indicatorHeight = R.styleable.TabViewPagerIndicator_indicatorHeight;
    /**
     * Names such as pst_dividerPadding and pst_textAllCaps keep their prefix because each field
     * name is the group name plus the attribute name of the R entry it copies.
     */
    public static final int TabViewPagerIndicator_pst_dividerPadding = R.styleable.TabViewPagerIndicator_pst_dividerPadding;
    public static final int TabViewPagerIndicator_pst_textAllCaps = R.styleable.TabViewPagerIndicator_pst_textAllCaps;
    public static final int TabViewPagerIndicator_scrollOffset = R.styleable.TabViewPagerIndicator_scrollOffset;
    public static final int TabViewPagerIndicator_shouldExpand = R.styleable.TabViewPagerIndicator_shouldExpand;
    public static final int TabViewPagerIndicator_tabBackground = R.styleable.TabViewPagerIndicator_tabBackground;
    public static final int TabViewPagerIndicator_tabPaddingLeftRight = R.styleable.TabViewPagerIndicator_tabPaddingLeftRight;
    public static final int TabViewPagerIndicator_tabTextBackground = R.styleable.TabViewPagerIndicator_tabTextBackground;
    public static final int TabViewPagerIndicator_tabTextBackgroundNormal = R.styleable.TabViewPagerIndicator_tabTextBackgroundNormal;
    public static final int TabViewPagerIndicator_tabTextColor = R.styleable.TabViewPagerIndicator_tabTextColor;
    public static final int TabViewPagerIndicator_tabTextColorNormal = R.styleable.TabViewPagerIndicator_tabTextColorNormal;
    public static final int TabViewPagerIndicator_tabTextSize = R.styleable.TabViewPagerIndicator_tabTextSize;
    public static final int TabViewPagerIndicator_tabTextSizeNormal = R.styleable.TabViewPagerIndicator_tabTextSizeNormal;
    public static final int TabViewPagerIndicator_underlineColor = R.styleable.TabViewPagerIndicator_underlineColor;
    public static final int TabViewPagerIndicator_underlineHeight = R.styleable.TabViewPagerIndicator_underlineHeight;

    /**
     * Example use: call obtainStyledAttributes(attrs, ApiHelper.RatioImageView), read the value
     * with ApiHelper.RatioImageView_ratio, then recycle the TypedArray.
     */
    public static final int[] RatioImageView = R.styleable.RatioImageView;
    public static final int RatioImageView_ratio = R.styleable.RatioImageView_ratio;

    /**
     * roundRectImage keeps its lower-case group name, since every field here is named exactly
     * after the R entry it reads.
     */
    public static final int[] roundRectImage = R.styleable.roundRectImage;
    public static final int roundRectImage_round_corner_type = R.styleable.roundRectImage_round_corner_type;
    public static final int roundRectImage_roundrectimage = R.styleable.roundRectImage_roundrectimage;

    public static final int[] TasksCompletedView = R.styleable.TasksCompletedView;
    public static final int TasksCompletedView_completed_circleColor = R.styleable.TasksCompletedView_completed_circleColor;
    public static final int TasksCompletedView_completed_radius = R.styleable.TasksCompletedView_completed_radius;
    public static final int TasksCompletedView_completed_ringBgColor = R.styleable.TasksCompletedView_completed_ringBgColor;
    public static final int TasksCompletedView_completed_ringColor = R.styleable.TasksCompletedView_completed_ringColor;
    public static final int TasksCompletedView_completed_strokeWidth = R.styleable.TasksCompletedView_completed_strokeWidth;
    public static final int TasksCompletedView_completed_textColor = R.styleable.TasksCompletedView_completed_textColor;
    public static final int TasksCompletedView_completed_textSize = R.styleable.TasksCompletedView_completed_textSize;

    /**
     * FreeBtIconAttr_bt_text is read the same way, with FreeBtIconAttr as the array.
     */
    public static final int[] FreeBtIconAttr = R.styleable.FreeBtIconAttr;
    public static final int FreeBtIconAttr_bt_text = R.styleable.FreeBtIconAttr_bt_text;
}
