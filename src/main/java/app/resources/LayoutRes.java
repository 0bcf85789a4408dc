/*
 * Republishes layout resource ids from R as constants, so screens, dialogs and adapters can
 * inflate layouts through app.resources without importing R. Each field gets its value when the
 * class loads and equals the R.layout entry of the same name in this build. Renaming or deleting a
 * layout file makes this class stop compiling. The fields are in alphabetical order, which carries
 * no meaning.
 */
package app.resources;

import com.renvenia.student.R;

/**
 * Layout ids.
 */
public final class LayoutRes {
    /**
     * These ids go to setContentView or LayoutInflater.inflate. An id only says which XML file to
     * inflate, so the code using it must look up views that this file really contains.
     */
    public static final int act_chat_end = R.layout.act_chat_end;
    public static final int act_chat_new_room = R.layout.act_chat_new_room;
    public static final int act_chat_room = R.layout.act_chat_room;
    public static final int act_comment_teacher = R.layout.act_comment_teacher;
    public static final int act_feedback = R.layout.act_feedback;
    public static final int act_video_assert_player = R.layout.act_video_assert_player;
    public static final int act_video_player = R.layout.act_video_player;
    public static final int act_web_view = R.layout.act_web_view;
    public static final int act_web_view_video_class = R.layout.act_web_view_video_class;
    public static final int act_webview_player = R.layout.act_webview_player;
    public static final int activity_live_room = R.layout.activity_live_room;
    /**
     * dialog_ ids suit ActionDialog.setContentLayout. Options such as setFullWidth must be set
     * before that call, because it applies them and shows the dialog.
     */
    public static final int dialog_apoitment_close = R.layout.dialog_apoitment_close;
    public static final int dialog_bind_phone = R.layout.dialog_bind_phone;
    public static final int dialog_chat_three_time_tip = R.layout.dialog_chat_three_time_tip;
    public static final int dialog_comment_floating_layout = R.layout.dialog_comment_floating_layout;
    public static final int dialog_comment_floating_layout_two = R.layout.dialog_comment_floating_layout_two;
    public static final int dialog_exception_answer = R.layout.dialog_exception_answer;
    public static final int dialog_my_service = R.layout.dialog_my_service;
    public static final int dialog_no_time_answer = R.layout.dialog_no_time_answer;
    public static final int dialog_send_free_minute = R.layout.dialog_send_free_minute;
    public static final int dialog_start_filed = R.layout.dialog_start_filed;
    /**
     * When inflating a row from an item_ id, pass the parent with attachToRoot false so the layout
     * params of the XML root are applied.
     */
    public static final int item_add_feedback_img = R.layout.item_add_feedback_img;
    public static final int item_answer_exception = R.layout.item_answer_exception;
    public static final int item_chat_accept = R.layout.item_chat_accept;
    public static final int item_chat_footer = R.layout.item_chat_footer;
    public static final int item_chat_msg_list = R.layout.item_chat_msg_list;
    public static final int item_chat_msg_select_list = R.layout.item_chat_msg_select_list;
    public static final int item_chat_send = R.layout.item_chat_send;
    public static final int item_comment_tea_label = R.layout.item_comment_tea_label;
    public static final int item_imageview = R.layout.item_imageview;
    public static final int item_page_special_recommend = R.layout.item_page_special_recommend;
    public static final int l_share_item = R.layout.l_share_item;
    public static final int layout_custom_video_ui = R.layout.layout_custom_video_ui;
    public static final int layout_free_auto_bt_view = R.layout.layout_free_auto_bt_view;
    public static final int layout_msg_item = R.layout.layout_msg_item;
    public static final int pager = R.layout.pager;
    public static final int popupview_content_chat = R.layout.popupview_content_chat;
    public static final int tabs_item_lesson = R.layout.tabs_item_lesson;
    public static final int view_dialogpager_img = R.layout.view_dialogpager_img;
    public static final int view_footer_normal = R.layout.view_footer_normal;
}
