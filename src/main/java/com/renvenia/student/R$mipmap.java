/*
 * Gives each mipmap image of the Android app a fixed int resource ID under a readable field name,
 * so code can pass a name such as R$mipmap.logo where a resource ID is expected instead of a raw
 * number. The 393 fields hold consecutive values from 0x7f0c0000 to 0x7f0c0188, rising by one in
 * declaration order, and the names run in ascending character order, so a field's value can be
 * worked out from its position in the list. Each field is a static final int with a constant
 * initializer, which makes it a constant variable in Java. Its value is therefore inlined wherever
 * it is used, and it can serve as a switch case label. There are no methods, no mutable state and
 * no required call order; the class is only read.
 */
package com.renvenia.student;

/**
 * The class is final and holds only static constants, so callers never need an instance and read
 * values straight off the class. Because each field is a compile-time constant, reading one does
 * not cause this class to be loaded or initialized at run time.
 */
public final class R$mipmap {
  /**
   * This is the lowest value in the class, and the others follow at steps of one. A field's value
   * is 0x7f0c0000 plus its zero-based position, so answer_time, the second field, is 0x7f0c0001.
   */
  public static final int answer_history = 0x7f0c0000;

  public static final int answer_time = 0x7f0c0001;

  public static final int back_black = 0x7f0c0002;

  public static final int back_expand_black = 0x7f0c0003;

  /**
   * back_white comes before background_bottom because names are in character order and '_' (0x5F)
   * sorts below 'g' (0x67). That is why back_white holds 0x7f0c0004 and background_bottom takes
   * the next value, 0x7f0c0005.
   */
  public static final int back_white = 0x7f0c0004;

  public static final int background_bottom = 0x7f0c0005;

  public static final int background_top = 0x7f0c0006;

  public static final int bg_button_shadow = 0x7f0c0007;

  public static final int bg_common_top = 0x7f0c0008;

  public static final int bg_invate_top = 0x7f0c0009;

  public static final int bg_main_apointment_info = 0x7f0c000a;

  public static final int bg_main_apointment_info_enter = 0x7f0c000b;

  public static final int bg_main_time = 0x7f0c000c;

  public static final int bg_recharge_discount = 0x7f0c000d;

  public static final int bg_share_invite = 0x7f0c000e;

  public static final int bg_usercenter_top = 0x7f0c000f;

  /**
   * btn_apply_normal and btn_apply_press sit on neighbouring values, 0x7f0c0010 and 0x7f0c0011, as
   * do the btn_main_ _normal/_press pairs below. Since no two values are equal, code that needs to
   * know which one it holds can compare with == without confusing them.
   */
  public static final int btn_apply_normal = 0x7f0c0010;

  public static final int btn_apply_press = 0x7f0c0011;

  public static final int btn_chat_call_know = 0x7f0c0012;

  public static final int btn_chat_close = 0x7f0c0013;

  public static final int btn_chat_close_press = 0x7f0c0014;

  public static final int btn_grade_checked = 0x7f0c0015;

  public static final int btn_grade_checked_icon = 0x7f0c0016;

  public static final int btn_grade_uncheck = 0x7f0c0017;

  /**
   * btn_login is at position 24, so its value is 0x7f0c0000 + 0x18 = 0x7f0c0018. In this class the
   * low sixteen bits of a value equal the field's position, while the high sixteen bits stay
   * 0x7f0c throughout.
   */
  public static final int btn_login = 0x7f0c0018;

  public static final int btn_login_press = 0x7f0c0019;

  public static final int btn_main_answer_normal = 0x7f0c001a;

  public static final int btn_main_answer_press = 0x7f0c001b;

  public static final int btn_main_chat_normal = 0x7f0c001c;

  public static final int btn_main_chat_press = 0x7f0c001d;

  public static final int btn_main_course_normal = 0x7f0c001e;

  public static final int btn_main_course_press = 0x7f0c001f;

  public static final int btn_main_lesson_normal = 0x7f0c0020;

  public static final int btn_main_lesson_press = 0x7f0c0021;

  public static final int btn_main_live_normal = 0x7f0c0022;

  public static final int btn_main_live_press = 0x7f0c0023;

  public static final int btn_main_me_normal = 0x7f0c0024;

  public static final int btn_main_me_press = 0x7f0c0025;

  public static final int btn_video_pause = 0x7f0c0026;

  public static final int btn_video_play = 0x7f0c0027;

  public static final int checkbox_checked = 0x7f0c0028;

  public static final int checkbox_normal = 0x7f0c0029;

  public static final int checked = 0x7f0c002a;

  public static final int comment = 0x7f0c002b;

  public static final int connect = 0x7f0c002c;

  public static final int connect_imm = 0x7f0c002d;

  public static final int disconnect = 0x7f0c002e;

  /**
   * These fields are int constant expressions, so they may appear as case labels in a switch.
   * Because no two values in this class are equal, a switch built only from these fields never
   * hits a duplicate-label error.
   */
  public static final int err_no_data_course = 0x7f0c002f;

  /**
   * Identifiers must be written exactly as declared, including err_no_data_konwledge_comment and
   * the two konwledge names after it. Any other spelling names no field and fails to compile
   * rather than falling back to some default.
   */
  public static final int err_no_data_konwledge_comment = 0x7f0c0030;

  public static final int err_no_data_konwledge_course_list = 0x7f0c0031;

  public static final int err_no_data_konwledge_detail = 0x7f0c0032;

  public static final int err_no_net = 0x7f0c0033;

  public static final int female_sex = 0x7f0c0034;

  public static final int grade_triangle = 0x7f0c0035;

  public static final int grid_camera = 0x7f0c0036;

  public static final int guide_page1 = 0x7f0c0037;

  public static final int guide_page2 = 0x7f0c0038;

  public static final int guild_btn_normal = 0x7f0c0039;

  /**
   * ic_launcher is at position 58, hence 0x7f0c003a, and ic_launcher_round follows at 0x7f0c003b.
   */
  public static final int ic_launcher = 0x7f0c003a;

  public static final int ic_launcher_round = 0x7f0c003b;

  public static final int ic_pull_down = 0x7f0c003c;

  public static final int ic_pull_up = 0x7f0c003d;

  public static final int icon_album = 0x7f0c003e;

  public static final int icon_answer_class = 0x7f0c003f;

  public static final int icon_answer_cloase_tip = 0x7f0c0040;

  public static final int icon_answer_detail = 0x7f0c0041;

  public static final int icon_answer_detail_metal = 0x7f0c0042;

  public static final int icon_answer_feedback = 0x7f0c0043;

  public static final int icon_answer_history = 0x7f0c0044;

  public static final int icon_answer_message = 0x7f0c0045;

  public static final int icon_answer_number = 0x7f0c0046;

  public static final int icon_answer_ok_top = 0x7f0c0047;

  public static final int icon_answer_setting = 0x7f0c0048;

  /**
   * icon_apointment begins a run of icon_apointment_ names covering 0x7f0c0049 through 0x7f0c0057.
   * The _one/_two/_three suffixes sort as words, not as counts, so icon_apointment_bottom_three
   * (0x7f0c004b) comes before icon_apointment_bottom_two (0x7f0c004c).
   */
  public static final int icon_apointment = 0x7f0c0049;

  public static final int icon_apointment_bottom_one = 0x7f0c004a;

  public static final int icon_apointment_bottom_three = 0x7f0c004b;

  public static final int icon_apointment_bottom_two = 0x7f0c004c;

  public static final int icon_apointment_by_teacher = 0x7f0c004d;

  public static final int icon_apointment_by_time = 0x7f0c004e;

  public static final int icon_apointment_enter = 0x7f0c004f;

  public static final int icon_apointment_intro_one = 0x7f0c0050;

  public static final int icon_apointment_intro_two = 0x7f0c0051;

  public static final int icon_apointment_success = 0x7f0c0052;

  public static final int icon_apointment_title_bg = 0x7f0c0053;

  public static final int icon_apointment_top_four = 0x7f0c0054;

  public static final int icon_apointment_top_one = 0x7f0c0055;

  public static final int icon_apointment_top_three = 0x7f0c0056;

  public static final int icon_apointment_top_two = 0x7f0c0057;

  public static final int icon_arrow_down = 0x7f0c0058;

  public static final int icon_back_normal = 0x7f0c0059;

  public static final int icon_back_white = 0x7f0c005a;

  /**
   * icon_biology_normal and icon_biology_select differ by one, 0x7f0c005b and 0x7f0c005c, because
   * '_normal' sorts before '_select'. The other _normal/_select pairs in this class are adjacent
   * for the same reason.
   */
  public static final int icon_biology_normal = 0x7f0c005b;

  public static final int icon_biology_select = 0x7f0c005c;

  public static final int icon_bottom_btn_buy = 0x7f0c005d;

  public static final int icon_boy = 0x7f0c005e;

  public static final int icon_bt_left = 0x7f0c005f;

  public static final int icon_bt_right = 0x7f0c0060;

  public static final int icon_buy_need_to_know_bottom = 0x7f0c0061;

  public static final int icon_call_left = 0x7f0c0062;

  public static final int icon_call_no_happy = 0x7f0c0063;

  public static final int icon_call_question = 0x7f0c0064;

  public static final int icon_call_right = 0x7f0c0065;

  public static final int icon_call_send_happy = 0x7f0c0066;

  public static final int icon_call_send_v = 0x7f0c0067;

  public static final int icon_call_service = 0x7f0c0068;

  public static final int icon_chat_add_img = 0x7f0c0069;

  public static final int icon_chat_back = 0x7f0c006a;

  public static final int icon_chat_back_circle = 0x7f0c006b;

  public static final int icon_chat_call_countdown = 0x7f0c006c;

  public static final int icon_chat_send_msg = 0x7f0c006d;

  public static final int icon_chat_teacher_head = 0x7f0c006e;

  public static final int icon_chat_undo = 0x7f0c006f;

  public static final int icon_checked = 0x7f0c0070;

  public static final int icon_chemisty_normal = 0x7f0c0071;

  public static final int icon_chemisty_select = 0x7f0c0072;

  public static final int icon_chinese_normal = 0x7f0c0073;

  public static final int icon_chinese_select = 0x7f0c0074;

  public static final int icon_choice_normal = 0x7f0c0075;

  public static final int icon_choice_select = 0x7f0c0076;

  public static final int icon_clear_input_error = 0x7f0c0077;

  public static final int icon_close_dark = 0x7f0c0078;

  public static final int icon_close_look_question = 0x7f0c0079;

  public static final int icon_comment_bottom_top = 0x7f0c007a;

  public static final int icon_comment_bottom_top_two = 0x7f0c007b;

  /**
   * Selected and unselected pairs are adjacent because '_selected' sorts before '_unselected'. For
   * example, icon_comment_five_selected is 0x7f0c007c and icon_comment_five_unselected is
   * 0x7f0c007d.
   */
  public static final int icon_comment_five_selected = 0x7f0c007c;

  public static final int icon_comment_five_unselected = 0x7f0c007d;

  public static final int icon_comment_four_selected = 0x7f0c007e;

  public static final int icon_comment_four_unselected = 0x7f0c007f;

  public static final int icon_comment_get_time_tip = 0x7f0c0080;

  public static final int icon_comment_one_selected = 0x7f0c0081;

  public static final int icon_comment_one_unselected = 0x7f0c0082;

  public static final int icon_comment_three_selected = 0x7f0c0083;

  public static final int icon_comment_three_unselected = 0x7f0c0084;

  public static final int icon_comment_two_selected = 0x7f0c0085;

  public static final int icon_comment_two_unselected = 0x7f0c0086;

  public static final int icon_course_cancel = 0x7f0c0087;

  public static final int icon_course_comment = 0x7f0c0088;

  public static final int icon_course_expire = 0x7f0c0089;

  public static final int icon_course_share = 0x7f0c008a;

  public static final int icon_course_title = 0x7f0c008b;

  public static final int icon_default_knowleage_head = 0x7f0c008c;

  public static final int icon_default_tea_head = 0x7f0c008d;

  public static final int icon_delete_question = 0x7f0c008e;

  public static final int icon_delete_question_small = 0x7f0c008f;

  public static final int icon_dialog_close = 0x7f0c0090;

  public static final int icon_dialog_close_circle = 0x7f0c0091;

  public static final int icon_dialog_give = 0x7f0c0092;

  public static final int icon_dialog_select_parent = 0x7f0c0093;

  public static final int icon_dialog_select_student = 0x7f0c0094;

  public static final int icon_dialog_send_free_top = 0x7f0c0095;

  public static final int icon_emoj_dislike = 0x7f0c0096;

  public static final int icon_emoj_good = 0x7f0c0097;

  public static final int icon_emoj_no_normal = 0x7f0c0098;

  public static final int icon_emoj_normal = 0x7f0c0099;

  public static final int icon_english_normal = 0x7f0c009a;

  public static final int icon_english_select = 0x7f0c009b;

  public static final int icon_feedback_upfile = 0x7f0c009c;

  public static final int icon_fill_blank_normal = 0x7f0c009d;

  public static final int icon_fill_blank_select = 0x7f0c009e;

  public static final int icon_fill_screen = 0x7f0c009f;

  public static final int icon_free_answer = 0x7f0c00a0;

  public static final int icon_free_answer_three = 0x7f0c00a1;

  public static final int icon_free_answer_two = 0x7f0c00a2;

  public static final int icon_free_one = 0x7f0c00a3;

  public static final int icon_free_three = 0x7f0c00a4;

  public static final int icon_free_two = 0x7f0c00a5;

  /**
   * Word suffixes decide the order here as well. icon_free_video_intro_four (0x7f0c00a6) precedes
   * icon_free_video_intro_one (0x7f0c00a7), so the numeric order of these values does not follow
   * the counting order of the words.
   */
  public static final int icon_free_video_intro_four = 0x7f0c00a6;

  public static final int icon_free_video_intro_one = 0x7f0c00a7;

  public static final int icon_free_video_intro_three = 0x7f0c00a8;

  public static final int icon_free_video_intro_two = 0x7f0c00a9;

  public static final int icon_full_screen = 0x7f0c00aa;

  public static final int icon_geographical_normal = 0x7f0c00ab;

  public static final int icon_geographical_select = 0x7f0c00ac;

  public static final int icon_grade_middle = 0x7f0c00ad;

  public static final int icon_grade_primary = 0x7f0c00ae;

  public static final int icon_grade_select = 0x7f0c00af;

  public static final int icon_half_screen = 0x7f0c00b0;

  public static final int icon_head_default = 0x7f0c00b1;

  public static final int icon_history_img_default = 0x7f0c00b2;

  public static final int icon_history_normal = 0x7f0c00b3;

  public static final int icon_history_select = 0x7f0c00b4;

  public static final int icon_im_img_add = 0x7f0c00b5;

  public static final int icon_img_loading = 0x7f0c00b6;

  public static final int icon_img_loading_fail = 0x7f0c00b7;

  public static final int icon_invite = 0x7f0c00b8;

  public static final int icon_invite_log_top = 0x7f0c00b9;

  public static final int icon_judge_normal = 0x7f0c00ba;

  public static final int icon_judge_select = 0x7f0c00bb;

  /**
   * The icon_kinship_ names take nine consecutive values, from icon_kinship_add_bind at 0x7f0c00bc
   * to icon_kinship_unbind at 0x7f0c00c4.
   */
  public static final int icon_kinship_add_bind = 0x7f0c00bc;

  public static final int icon_kinship_bg = 0x7f0c00bd;

  public static final int icon_kinship_detail_top = 0x7f0c00be;

  public static final int icon_kinship_head_classmate = 0x7f0c00bf;

  public static final int icon_kinship_head_father = 0x7f0c00c0;

  public static final int icon_kinship_head_mother = 0x7f0c00c1;

  public static final int icon_kinship_head_other = 0x7f0c00c2;

  public static final int icon_kinship_tip = 0x7f0c00c3;

  public static final int icon_kinship_unbind = 0x7f0c00c4;

  public static final int icon_limit_count = 0x7f0c00c5;

  public static final int icon_limit_quantity = 0x7f0c00c6;

  public static final int icon_limit_time = 0x7f0c00c7;

  public static final int icon_limit_time_list = 0x7f0c00c8;

  public static final int icon_link_copy = 0x7f0c00c9;

  public static final int icon_live_black_back = 0x7f0c00ca;

  public static final int icon_live_share = 0x7f0c00cb;

  public static final int icon_live_tips_net = 0x7f0c00cc;

  public static final int icon_location_mark = 0x7f0c00cd;

  public static final int icon_lock = 0x7f0c00ce;

  /**
   * Because values are inlined into the classes that read them, changing a number here, such as
   * icon_main_all_time's 0x7f0c00cf, affects another class only once that class is recompiled.
   * Until then it keeps using the number it was built with.
   */
  public static final int icon_main_all_time = 0x7f0c00cf;

  public static final int icon_main_bottom_answer = 0x7f0c00d0;

  public static final int icon_main_bottom_knowledge = 0x7f0c00d1;

  public static final int icon_main_bottom_me = 0x7f0c00d2;

  public static final int icon_main_grade_select = 0x7f0c00d3;

  public static final int icon_main_history = 0x7f0c00d4;

  public static final int icon_main_intro_bg = 0x7f0c00d5;

  public static final int icon_main_message = 0x7f0c00d6;

  public static final int icon_main_notify = 0x7f0c00d7;

  public static final int icon_main_recharge_bg = 0x7f0c00d8;

  /**
   * icon_math_mormal sorts between icon_main_recharge_bg (0x7f0c00d8) and icon_math_select
   * (0x7f0c00da) because 'mai' < 'mat'. That places it at 0x7f0c00d9.
   */
  public static final int icon_math_mormal = 0x7f0c00d9;

  public static final int icon_math_select = 0x7f0c00da;

  public static final int icon_me_answer_history = 0x7f0c00db;

  public static final int icon_me_call = 0x7f0c00dc;

  public static final int icon_me_family = 0x7f0c00dd;

  public static final int icon_me_feedback = 0x7f0c00de;

  public static final int icon_me_invate = 0x7f0c00df;

  public static final int icon_me_list_next = 0x7f0c00e0;

  public static final int icon_me_my_apointment = 0x7f0c00e1;

  public static final int icon_me_my_course = 0x7f0c00e2;

  public static final int icon_me_my_service = 0x7f0c00e3;

  /**
   * The icon_me_new_ run spans 0x7f0c00e4 to 0x7f0c00f1, fourteen values. icon_me_next follows at
   * 0x7f0c00f2 because 'new_' sorts before 'next' ('w' < 'x').
   */
  public static final int icon_me_new_comment = 0x7f0c00e4;

  public static final int icon_me_new_course = 0x7f0c00e5;

  public static final int icon_me_new_done = 0x7f0c00e6;

  public static final int icon_me_new_edit = 0x7f0c00e7;

  public static final int icon_me_new_feedback = 0x7f0c00e8;

  public static final int icon_me_new_grade = 0x7f0c00e9;

  public static final int icon_me_new_invate = 0x7f0c00ea;

  public static final int icon_me_new_invate_bg = 0x7f0c00eb;

  public static final int icon_me_new_message = 0x7f0c00ec;

  public static final int icon_me_new_next = 0x7f0c00ed;

  public static final int icon_me_new_order = 0x7f0c00ee;

  public static final int icon_me_new_service = 0x7f0c00ef;

  public static final int icon_me_new_setting = 0x7f0c00f0;

  public static final int icon_me_new_task_center_bg = 0x7f0c00f1;

  public static final int icon_me_next = 0x7f0c00f2;

  public static final int icon_me_recharge = 0x7f0c00f3;

  public static final int icon_me_setting = 0x7f0c00f4;

  public static final int icon_me_surplus_time = 0x7f0c00f5;

  public static final int icon_me_task_center = 0x7f0c00f6;

  public static final int icon_message_family = 0x7f0c00f7;

  public static final int icon_message_pay = 0x7f0c00f8;

  public static final int icon_message_replay = 0x7f0c00f9;

  public static final int icon_message_system = 0x7f0c00fa;

  public static final int icon_my_order = 0x7f0c00fb;

  public static final int icon_my_service = 0x7f0c00fc;

  public static final int icon_new_one_buy = 0x7f0c00fd;

  public static final int icon_next = 0x7f0c00fe;

  public static final int icon_no_apointment = 0x7f0c00ff;

  public static final int icon_no_respond = 0x7f0c0100;

  public static final int icon_no_teacher_bg = 0x7f0c0101;

  public static final int icon_no_teacher_tip = 0x7f0c0102;

  public static final int icon_online_time_tips = 0x7f0c0103;

  public static final int icon_other_normal = 0x7f0c0104;

  public static final int icon_other_pay = 0x7f0c0105;

  public static final int icon_other_pay_top = 0x7f0c0106;

  public static final int icon_other_select = 0x7f0c0107;

  public static final int icon_pay_other_course = 0x7f0c0108;

  public static final int icon_pay_other_time = 0x7f0c0109;

  public static final int icon_pay_qq = 0x7f0c010a;

  public static final int icon_pay_success = 0x7f0c010b;

  public static final int icon_pay_wx = 0x7f0c010c;

  public static final int icon_pay_zfb = 0x7f0c010d;

  /**
   * icon_physics_normal is at position 270, and 0x10e = 270, so its value is 0x7f0c010e. Past
   * position 255 the low half needs a third hex digit, which is still far below 0xFFFF.
   */
  public static final int icon_physics_normal = 0x7f0c010e;

  public static final int icon_physics_select = 0x7f0c010f;

  public static final int icon_play_item = 0x7f0c0110;

  public static final int icon_play_tea_intro_one = 0x7f0c0111;

  public static final int icon_play_tea_intro_two = 0x7f0c0112;

  public static final int icon_play_video = 0x7f0c0113;

  public static final int icon_political_normal = 0x7f0c0114;

  public static final int icon_political_select = 0x7f0c0115;

  public static final int icon_rating_fill = 0x7f0c0116;

  public static final int icon_rating_fill_big = 0x7f0c0117;

  public static final int icon_rating_no = 0x7f0c0118;

  public static final int icon_rating_no_big = 0x7f0c0119;

  public static final int icon_refresh = 0x7f0c011a;

  public static final int icon_retake = 0x7f0c011b;

  public static final int icon_rotate = 0x7f0c011c;

  public static final int icon_select = 0x7f0c011d;

  public static final int icon_select_birthday = 0x7f0c011e;

  public static final int icon_select_grade_close = 0x7f0c011f;

  public static final int icon_select_parent = 0x7f0c0120;

  public static final int icon_select_student = 0x7f0c0121;

  public static final int icon_send_filed = 0x7f0c0122;

  public static final int icon_service_dialog_number = 0x7f0c0123;

  public static final int icon_service_dialog_top = 0x7f0c0124;

  public static final int icon_service_dialog_wx = 0x7f0c0125;

  public static final int icon_service_phone_number = 0x7f0c0126;

  public static final int icon_setting = 0x7f0c0127;

  /**
   * The icon_share_ entries occupy 0x7f0c0128 through 0x7f0c0133, twelve consecutive values
   * running from icon_share_black to icon_share_white.
   */
  public static final int icon_share_black = 0x7f0c0128;

  public static final int icon_share_delete = 0x7f0c0129;

  public static final int icon_share_moments = 0x7f0c012a;

  public static final int icon_share_other_pay = 0x7f0c012b;

  public static final int icon_share_poster = 0x7f0c012c;

  public static final int icon_share_qq = 0x7f0c012d;

  public static final int icon_share_qzone = 0x7f0c012e;

  public static final int icon_share_report = 0x7f0c012f;

  public static final int icon_share_save_to_phone = 0x7f0c0130;

  public static final int icon_share_wechat = 0x7f0c0131;

  public static final int icon_share_weibo = 0x7f0c0132;

  public static final int icon_share_white = 0x7f0c0133;

  public static final int icon_short_normal = 0x7f0c0134;

  public static final int icon_short_select = 0x7f0c0135;

  /**
   * A name that is a prefix of another sorts first. So icon_sign (0x7f0c0136) comes ahead of
   * icon_sign_corner_bottom_bg, just as icon_limit_time precedes icon_limit_time_list.
   */
  public static final int icon_sign = 0x7f0c0136;

  public static final int icon_sign_corner_bottom_bg = 0x7f0c0137;

  public static final int icon_sign_corner_mark = 0x7f0c0138;

  public static final int icon_sign_get_minute = 0x7f0c0139;

  public static final int icon_sign_seven_day = 0x7f0c013a;

  public static final int icon_sign_seven_top = 0x7f0c013b;

  public static final int icon_sign_star = 0x7f0c013c;

  public static final int icon_special_back = 0x7f0c013d;

  public static final int icon_special_call = 0x7f0c013e;

  public static final int icon_special_share = 0x7f0c013f;

  public static final int icon_take_close = 0x7f0c0140;

  public static final int icon_take_ok = 0x7f0c0141;

  public static final int icon_take_pic_back = 0x7f0c0142;

  public static final int icon_take_pic_ok = 0x7f0c0143;

  public static final int icon_take_pic_rotate = 0x7f0c0144;

  public static final int icon_task_answer = 0x7f0c0145;

  public static final int icon_task_center = 0x7f0c0146;

  public static final int icon_task_comment = 0x7f0c0147;

  public static final int icon_task_new_register = 0x7f0c0148;

  public static final int icon_teacher_comment = 0x7f0c0149;

  public static final int icon_tips_close = 0x7f0c014a;

  public static final int icon_triangle = 0x7f0c014b;

  public static final int icon_unsign_corner_mark = 0x7f0c014c;

  public static final int icon_version_update_top = 0x7f0c014d;

  public static final int icon_video_back_white = 0x7f0c014e;

  public static final int icon_video_bg = 0x7f0c014f;

  public static final int icon_video_bug_no = 0x7f0c0150;

  public static final int icon_video_close = 0x7f0c0151;

  public static final int icon_video_loading_default = 0x7f0c0152;

  public static final int icon_video_open = 0x7f0c0153;

  public static final int icon_video_play_list = 0x7f0c0154;

  public static final int icon_work_normal = 0x7f0c0155;

  public static final int icon_work_select = 0x7f0c0156;

  public static final int icon_wx_code = 0x7f0c0157;

  /**
   * id_load and id_load_clone sort before infomation because 'id' < 'in'. This gives 0x7f0c0158
   * and 0x7f0c0159, followed by infomation at 0x7f0c015a.
   */
  public static final int id_load = 0x7f0c0158;

  public static final int id_load_clone = 0x7f0c0159;

  public static final int infomation = 0x7f0c015a;

  public static final int login_checked = 0x7f0c015b;

  public static final int login_uncheck = 0x7f0c015c;

  public static final int logo = 0x7f0c015d;

  public static final int logo_register = 0x7f0c015e;

  public static final int male_sex = 0x7f0c015f;

  public static final int menu_rectangle = 0x7f0c0160;

  public static final int my_message = 0x7f0c0161;

  public static final int no_connect = 0x7f0c0162;

  public static final int preferential_day_card = 0x7f0c0163;

  /**
   * Single-digit suffixes sort in counting order, so preferential_notice1 to preferential_notice3
   * hold 0x7f0c0164 to 0x7f0c0166 in step.
   */
  public static final int preferential_notice1 = 0x7f0c0164;

  public static final int preferential_notice2 = 0x7f0c0165;

  public static final int preferential_notice3 = 0x7f0c0166;

  public static final int preferential_open = 0x7f0c0167;

  public static final int score_star = 0x7f0c0168;

  public static final int sex_checked = 0x7f0c0169;

  public static final int sex_close = 0x7f0c016a;

  public static final int sex_female = 0x7f0c016b;

  public static final int sex_male = 0x7f0c016c;

  public static final int shadow_button_bottom = 0x7f0c016d;

  public static final int shape_corner_blue_default = 0x7f0c016e;

  public static final int shape_corner_blue_press = 0x7f0c016f;

  public static final int share = 0x7f0c0170;

  public static final int share_icon = 0x7f0c0171;

  public static final int sign_dialog_bt_bg = 0x7f0c0172;

  public static final int sign_dialog_content_top_bg = 0x7f0c0173;

  public static final int sign_get_normal = 0x7f0c0174;

  public static final int sign_get_pressed = 0x7f0c0175;

  public static final int signed_cur_item_bg = 0x7f0c0176;

  public static final int signed_item_bg = 0x7f0c0177;

  public static final int text_indicator = 0x7f0c0178;

  /**
   * tianyi falls between text_indicator and time by character order ('te' < 'ti' and 'tia' <
   * 'tim'), so it takes 0x7f0c0179.
   */
  public static final int tianyi = 0x7f0c0179;

  public static final int time = 0x7f0c017a;

  public static final int uncheck = 0x7f0c017b;

  public static final int usercenter_go = 0x7f0c017c;

  public static final int v_guide_add_question_img = 0x7f0c017d;

  public static final int v_guide_knowledge_detail = 0x7f0c017e;

  public static final int v_guide_me_kinship = 0x7f0c017f;

  public static final int v_guide_tab_knowledge = 0x7f0c0180;

  public static final int v_guide_tab_teacher = 0x7f0c0181;

  /**
   * vip_bg at 0x7f0c0182 leads the vip_ entries. vip_rights1 to vip_rights6 follow at low halves
   * 0x183 to 0x188, one per digit.
   */
  public static final int vip_bg = 0x7f0c0182;

  public static final int vip_rights1 = 0x7f0c0183;

  public static final int vip_rights2 = 0x7f0c0184;

  public static final int vip_rights3 = 0x7f0c0185;

  public static final int vip_rights4 = 0x7f0c0186;

  public static final int vip_rights5 = 0x7f0c0187;

  /**
   * This is the highest value, at position 392: 0x7f0c0000 + 0x188. The top bit is clear, so each
   * value in the class is a positive int, and since none is zero, 0 never matches a field here.
   */
  public static final int vip_rights6 = 0x7f0c0188;
}
