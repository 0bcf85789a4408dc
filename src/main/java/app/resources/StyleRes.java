/*
 * Republishes style resource ids from R. A dialog style id can be passed as the themeResId of
 * ActionDialog(Context, int).
 */
package app.resources;

import com.renvenia.student.R;

/**
 * Style ids.
 */
public final class StyleRes {
    public static final int ActionDialogStyle = R.style.ActionDialogStyle;
    public static final int CommentActionDialogStyle = R.style.CommentActionDialogStyle;
    public static final int fullDialog = R.style.fullDialog;
    public static final int popupwindow_anim_chat = R.style.popupwindow_anim_chat;
}
