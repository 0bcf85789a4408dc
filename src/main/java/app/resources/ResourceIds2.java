/*
 * Republishes three string ids and one colour id from R. Its net_error equals StringRes.net_error;
 * both read R.string.net_error.
 */
package app.resources;

import com.renvenia.student.R;

/**
 * String and colour ids.
 */
public final class ResourceIds2 {
    public static final int agora_app_id = R.string.agora_app_id;
    public static final int net_error = R.string.net_error;
    public static final int rmb = R.string.rmb;
    public static final int text_pink_color = R.color.text_pink_color;
}
