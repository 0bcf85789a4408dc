/*
 * Republishes string resource ids from R, to be resolved with getString or setText. net_error
 * holds the same id as ResourceIds2.net_error.
 */
package app.resources;

import com.renvenia.student.R;

/**
 * String ids.
 */
public final class StringRes {
    public static final int chat_IM_item = R.string.chat_IM_item;
    public static final int ip_all_images = R.string.ip_all_images;
    public static final int net_error = R.string.net_error;
    public static final int task_center_free_minute = R.string.task_center_free_minute;
    public static final int task_center_sign_day = R.string.task_center_sign_day;
}
