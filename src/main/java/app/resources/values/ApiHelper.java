package app.resources.values;

import com.renvenia.student.R;

/**
 * Attribute sets of the app's own views (RatioImageView, RatioLinearLayout, RoundRectImageView).
 */
public final class ApiHelper {
    public static final int[] RatioImageView = R.styleable.RatioImageView;
    public static final int RatioImageView_ratio = R.styleable.RatioImageView_ratio;
    public static final int[] roundRectImage = R.styleable.roundRectImage;
    public static final int roundRectImage_roundrectimage = R.styleable.roundRectImage_roundrectimage;
    public static final int roundRectImage_round_corner_type = R.styleable.roundRectImage_round_corner_type;
}
