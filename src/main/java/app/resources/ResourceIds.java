/*
 * Maps names to fixed integer identifiers so that other code can refer to each identifier by name
 * instead of by a bare literal. Every member is a public static final int set from a literal, so
 * each one is a compile-time constant that the Java compiler copies into any class that uses it.
 * The class has no methods, no mutable state and no required call order. The values lie between
 * 2131230721 and 2131231904, and all of them are positive. Each value is larger than the one
 * declared before it, so no two names share a value.
 */
package app.resources;

// 视图资源 id 常量
public final class ResourceIds {

    /**
     * The all-capital names come first and are separate from lower-case names with the same
     * spelling. CIRCLE is 2131230725 while circle further down is 2131230853, and LINE is
     * 2131230729 while line1 is 2131231144. Java identifiers are case-sensitive, so using one
     * spelling in place of the other still compiles and quietly yields a different number.
     */
    public static final int BEZIER = 2131230721;
    public static final int BY_DISTANCE = 2131230722;
    public static final int BY_LAYOUT = 2131230723;
    public static final int BY_RADIUS = 2131230724;
    public static final int CIRCLE = 2131230725;
    public static final int CIRCLE_LINE = 2131230726;
    /**
     * Values are not consecutive: CIRCLE_LINE is 2131230726, LINE is 2131230729 (a step of 3), and
     * SPRING is 2131230732. Because of gaps like these, no constant can be derived from another by
     * adding an offset, and each one must be read through its own name.
     */
    public static final int LINE = 2131230729;
    public static final int SPRING = 2131230732;
    /**
     * The names from action0 (2131230734) through actions (2131230752) form an unbroken run in
     * which each value is exactly 1 above the previous one. The run is consecutive only because of
     * the literals written here, and nothing in the class enforces it. Other classes hold compiled
     * copies of these values, so renumbering any of them means recompiling every class that uses
     * it, or the old number stays in use there.
     */
    public static final int action0 = 2131230734;
    public static final int action_bar = 2131230735;
    public static final int action_bar_activity_content = 2131230736;
    public static final int action_bar_container = 2131230737;
    public static final int action_bar_root = 2131230738;
    public static final int action_bar_spinner = 2131230739;
    public static final int action_bar_subtitle = 2131230740;
    public static final int action_bar_title = 2131230741;
    public static final int action_container = 2131230742;
    public static final int action_context_bar = 2131230743;
    public static final int action_divider = 2131230744;
    public static final int action_image = 2131230745;
    public static final int action_menu_divider = 2131230746;
    public static final int action_menu_presenter = 2131230747;
    public static final int action_mode_bar = 2131230748;
    public static final int action_mode_bar_stub = 2131230749;
    public static final int action_mode_close_button = 2131230750;
    public static final int action_text = 2131230751;
    public static final int actions = 2131230752;
    public static final int activity_chooser_view_content = 2131230753;
    /**
     * Each value is a plain int constant, so it can serve as a case label in a switch. Every value
     * differs from every other, so any mix of these names can share one switch without a
     * duplicate-label compile error.
     */
    public static final int adapter_item_tag_key = 2131230754;
    public static final int add = 2131230755;
    public static final int alertTitle = 2131230756;
    public static final int all = 2131230757;
    /**
     * always (2131230761), never (2131231277) and forever (2131230974) are ids like every other
     * constant here, not flags or booleans. Testing their bits or comparing their sizes has no
     * meaning defined by this class. assert_path follows at 2131230763, leaving 2131230762 without
     * a name.
     */
    public static final int always = 2131230761;

    public static final int assert_path = 2131230763;
    public static final int async = 2131230764;
    /**
     * The authsdk_ names hold the unbroken values 2131230765 through 2131230778, fourteen names
     * for fourteen values in declaration order. A loop over that numeric span reaches exactly
     * these names today, but nothing here stops a later constant from taking a value inside the
     * span.
     */
    public static final int authsdk_back_btn = 2131230765;
    public static final int authsdk_checkbox_view = 2131230766;
    public static final int authsdk_iv_loading = 2131230767;
    public static final int authsdk_login_view = 2131230768;
    public static final int authsdk_logorl_view = 2131230769;
    public static final int authsdk_nologobg_view = 2131230770;
    public static final int authsdk_number_view = 2131230771;
    public static final int authsdk_progressBar = 2131230772;
    public static final int authsdk_protocol_view = 2131230773;
    public static final int authsdk_switch_view = 2131230774;
    public static final int authsdk_title_rl = 2131230775;
    public static final int authsdk_title_tv = 2131230776;
    public static final int authsdk_title_view = 2131230777;
    public static final int authsdk_webview = 2131230778;
    public static final int auto = 2131230779;
    /**
     * Several names share the back wording but carry different values: back is 2131230780,
     * btn_back is 2131230807, iv_back is 2131231015 and tv_back is 2131231569. Picking the wrong
     * one compiles fine and yields an unrelated number, so names must be copied exactly.
     */
    public static final int back = 2131230780;
    public static final int back_tiny = 2131230781;
    public static final int bannerContainer = 2131230783;
    public static final int bannerDefaultImage = 2131230784;
    public static final int bannerTitle = 2131230785;
    public static final int bannerViewPager = 2131230786;
    public static final int barrageView = 2131230787;
    public static final int battery_level = 2131230789;
    public static final int battery_time_layout = 2131230790;
    public static final int beginning = 2131230791;
    public static final int black_color_image = 2131230793;
    public static final int blocking = 2131230795;
    public static final int blue_color_image = 2131230796;
    public static final int bottom = 2131230798;
    public static final int bottom_bar = 2131230799;
    public static final int bottom_progress = 2131230800;
    public static final int bottom_seek_progress = 2131230801;
    public static final int brightness_progressbar = 2131230802;
    public static final int btnGoBack = 2131230803;

    /**
     * A name with an underscore after a stem and one without are distinct constants: btnOperation
     * is 2131230804 and btn_accept is 2131230806. In the declaration order, capital letters sort
     * before the underscore, which sorts before lower-case letters. That is why btnGoBack and
     * btnOperation come before the btn_ names and also have smaller values.
     */
    public static final int btnOperation = 2131230804;
    public static final int btn_accept = 2131230806;
    public static final int btn_back = 2131230807;
    public static final int btn_call = 2131230810;
    public static final int btn_cancel = 2131230811;
    public static final int btn_confirm = 2131230812;
    public static final int btn_del = 2131230813;
    public static final int btn_ok = 2131230816;
    public static final int btn_preview = 2131230817;
    public static final int btn_refuse = 2131230818;
    public static final int btn_send = 2131230819;
    public static final int btn_tips = 2131230820;
    /**
     * The three buttonDefault names and buttonPanel take the consecutive values 2131230821 through
     * 2131230824. They are still independent literals, so editing one does not shift the others.
     */
    public static final int buttonDefaultNegative = 2131230821;
    public static final int buttonDefaultNeutral = 2131230822;
    public static final int buttonDefaultPositive = 2131230823;
    public static final int buttonPanel = 2131230824;
    public static final int camera = 2131230826;
    public static final int cancel = 2131230827;
    public static final int cancel_action = 2131230828;
    public static final int cb_check = 2131230830;
    public static final int cb_origin = 2131230831;
    /**
     * center (2131230832), center_crop (2131230833) and center_inside (2131230835) are three
     * separate ids with a gap at 2131230834. Like the fit_ names further down, they are plain
     * numbers here, and this class attaches no scaling behaviour to them.
     */
    public static final int center = 2131230832;
    public static final int center_crop = 2131230833;
    public static final int center_inside = 2131230835;
    /**
     * The chat_item_ names take 2131230838 through 2131230844, and chat_list follows at 2131230845
     * with no gap. The values alone cannot show where one name family ends and the next begins;
     * the grouping exists only in the names.
     */
    public static final int chat_item_content_image = 2131230838;
    public static final int chat_item_content_text = 2131230839;
    public static final int chat_item_date = 2131230840;
    public static final int chat_item_header = 2131230841;
    public static final int chat_item_layout = 2131230842;
    public static final int chat_item_layout_content = 2131230843;
    public static final int chat_item_progress = 2131230844;
    public static final int chat_list = 2131230845;
    public static final int checkView = 2131230846;
    public static final int checkbox = 2131230850;
    public static final int choose_color_btn = 2131230851;
    public static final int chronometer = 2131230852;
    public static final int circle = 2131230853;
    public static final int circleIndicator = 2131230854;
    public static final int circular = 2131230855;
    public static final int clarity = 2131230856;
    public static final int clear_all_btn = 2131230857;
    public static final int collapseActionView = 2131230860;
    public static final int comment_send = 2131230864;
    public static final int completeview = 2131230866;
    public static final int confirm = 2131230867;
    /**
     * container (2131230868) and content (2131230869) differ by one letter in the name and by one
     * unit in the value. Mixing them up still compiles and still yields a plausible id, so a
     * comparison against these constants cannot reveal the mistake.
     */
    public static final int container = 2131230868;
    public static final int content = 2131230869;
    public static final int contentListView = 2131230870;
    public static final int contentListViewFrame = 2131230871;
    public static final int contentPanel = 2131230872;
    public static final int contentScrollView = 2131230873;
    public static final int control = 2131230874;
    public static final int control_layout = 2131230875;
    public static final int coordinator = 2131230876;
    public static final int current = 2131230882;
    public static final int custom = 2131230883;
    public static final int customPanel = 2131230884;
    public static final int customViewFrame = 2131230885;
    public static final int cv_crop_image = 2131230886;

    /**
     * dateHourMinute, datePicker, datePickerEnd and dateTime hold 2131230888 through 2131230891.
     * yearMonthDay and yearMonthDayHourMinute, near the end of the class, hold 2131231901 and
     * 2131231902. Value order follows the spelling of the names, not any sense of date or time
     * parts.
     */
    public static final int dateHourMinute = 2131230888;
    public static final int datePicker = 2131230889;
    public static final int datePickerEnd = 2131230890;
    public static final int dateTime = 2131230891;
    public static final int decor_content_parent = 2131230892;
    public static final int default_activity_button = 2131230893;
    public static final int design_bottom_sheet = 2131230894;
    public static final int design_menu_item_action_area = 2131230895;
    public static final int design_menu_item_action_area_stub = 2131230896;
    public static final int design_menu_item_text = 2131230897;
    public static final int design_navigation_view = 2131230898;
    public static final int detail_view = 2131230902;
    public static final int dialog_color_title = 2131230903;
    public static final int disableHome = 2131230908;
    public static final int divisionPicker = 2131230909;
    public static final int done = 2131230910;
    public static final int doodle_view = 2131230911;
    public static final int duration_image_tip = 2131230912;
    public static final int duration_progressbar = 2131230913;
    public static final int edit_query = 2131230914;
    public static final int edit_text = 2131230915;
    public static final int edt_comment_content = 2131230916;
    public static final int emotion_send = 2131230917;
    public static final int empty_view = 2131230918;
    public static final int end = 2131230919;
    public static final int end_padder = 2131230920;
    /**
     * The et_ names have gaps: et_code is 2131230923 and et_comment is 2131230924, then
     * et_feedback jumps to 2131230926. Likewise, et_message_input is 2131230929 and et_phone is
     * 2131230932. The skipped values belong to no name in this class.
     */
    public static final int et_code = 2131230923;
    public static final int et_comment = 2131230924;
    public static final int et_feedback = 2131230926;
    public static final int et_feedback_email = 2131230927;
    public static final int et_input_time = 2131230928;
    public static final int et_message_input = 2131230929;
    public static final int et_phone = 2131230932;
    public static final int et_store_des = 2131230933;
    public static final int et_store_title = 2131230934;
    public static final int expand_activities_button = 2131230936;
    public static final int expanded_menu = 2131230937;
    public static final int female_click = 2131230938;
    public static final int female_frame = 2131230939;
    /**
     * Number words such as fifteen (2131230940), five (2131230949), one (2131231289), ten
     * (2131231513), thirty (2131231523) and twenty (2131231859) hold ids, not the numbers they
     * spell. For example, ten is 2131231513, not 10, and thirty is smaller than twenty because
     * order follows spelling.
     */
    public static final int fifteen = 2131230940;
    public static final int fill = 2131230941;
    public static final int filled = 2131230944;
    public static final int fit_center = 2131230945;
    public static final int fit_end = 2131230946;
    public static final int fit_start = 2131230947;
    public static final int fit_xy = 2131230948;
    public static final int five = 2131230949;
    public static final int fixed = 2131230950;
    /**
     * fl_full_video is 2131230955 and fl_head is 2131230956, but fl_webView jumps to 2131230968, a
     * step of 12. Gaps of this size appear throughout the class, so the distance between two
     * values says nothing about how closely the names are related.
     */
    public static final int fl_full_video = 2131230955;
    public static final int fl_head = 2131230956;
    public static final int fl_webView = 2131230968;
    public static final int footer_bar = 2131230973;
    public static final int forever = 2131230974;
    public static final int frame_transparent = 2131230975;
    public static final int fullscreen = 2131230976;

    public static final int ghost_view = 2131230977;
    public static final int gone = 2131230978;
    public static final int green_color_image = 2131230981;
    public static final int grid_video_view_container = 2131230982;
    public static final int group_divider = 2131230983;
    /**
     * home (2131230988) and homeAsUp (2131230989) differ only by a suffix. The same is true of
     * image (2131230998) and image_rt (2131231000), so autocompletion can easily pick the wrong
     * neighbour.
     */
    public static final int home = 2131230988;
    public static final int homeAsUp = 2131230989;
    public static final int horizontal = 2131230990;
    public static final int icoLoading = 2131230991;
    public static final int icon = 2131230992;
    public static final int icon_grid = 2131230993;
    public static final int icon_group = 2131230994;
    public static final int ifRoom = 2131230997;
    public static final int image = 2131230998;
    public static final int image_rt = 2131231000;
    public static final int indicatorInside = 2131231004;
    public static final int info = 2131231005;
    public static final int invisible = 2131231007;
    public static final int italic = 2131231008;

    public static final int item_touch_helper_previous_elevation = 2131231009;
    /**
     * The iv_ names run from 2131231010 to 2131231113 with many gaps. For example, iv_img is
     * 2131231050 and iv_no_data_tip jumps to 2131231065, a step of 15. The constants are separate
     * fields, not an array, so index arithmetic over them is not possible.
     */
    public static final int iv_add_question_img = 2131231010;

    public static final int iv_arrow = 2131231014;
    public static final int iv_back = 2131231015;
    public static final int iv_bt_left = 2131231018;
    public static final int iv_bt_right = 2131231019;
    public static final int iv_chat_back = 2131231024;
    public static final int iv_circle = 2131231025;
    public static final int iv_close = 2131231027;
    public static final int iv_close_buy = 2131231028;
    public static final int iv_close_look = 2131231029;
    public static final int iv_comment_back = 2131231031;
    public static final int iv_cover = 2131231036;
    public static final int iv_delete = 2131231037;
    public static final int iv_folder_check = 2131231041;
    public static final int iv_full_screen = 2131231042;
    public static final int iv_head_img = 2131231046;
    public static final int iv_icon = 2131231049;
    public static final int iv_img = 2131231050;
    /**
     * The no_data_tip stem appears with three prefixes: iv_no_data_tip is 2131231065,
     * ll_no_data_tip is 2131231199 and tv_no_data_tip is 2131231725. Each prefix gives a distinct
     * value, so code that works with all three must name each one.
     */
    public static final int iv_no_data_tip = 2131231065;
    public static final int iv_ok = 2131231066;
    public static final int iv_other_select = 2131231067;
    public static final int iv_paly_intro = 2131231068;

    public static final int iv_qq_select = 2131231072;
    public static final int iv_remove_img = 2131231077;
    public static final int iv_result_tag = 2131231078;
    public static final int iv_retake = 2131231079;
    public static final int iv_rotate = 2131231080;
    public static final int iv_select = 2131231081;
    public static final int iv_select_parent = 2131231082;
    public static final int iv_select_student = 2131231083;
    public static final int iv_send_im = 2131231085;
    public static final int iv_service = 2131231086;
    public static final int iv_share = 2131231087;
    public static final int iv_take_ok = 2131231098;
    public static final int iv_teacher_icon = 2131231101;
    public static final int iv_thumb = 2131231102;
    public static final int iv_tianyi = 2131231103;
    public static final int iv_video_back = 2131231109;
    public static final int iv_vip = 2131231111;
    public static final int iv_wx_select = 2131231112;
    public static final int iv_zfb_select = 2131231113;
    /**
     * jz_fullscreen_id (2131231115) and jz_tiny_id (2131231116) are separate from fullscreen
     * (2131230976), iv_full_screen (2131231042) and back_tiny (2131230781). Similar wording across
     * prefixes never implies shared values.
     */
    public static final int jz_fullscreen_id = 2131231115;
    public static final int jz_tiny_id = 2131231116;
    public static final int label = 2131231117;
    public static final int labeled = 2131231118;
    public static final int largeLabel = 2131231119;
    /**
     * The four layout_tips names take the consecutive values 2131231133 through 2131231136, and
     * layout_top follows at 2131231138. tv_tip (2131231825) and tv_tips (2131231826) lower down
     * are unrelated to this run despite the shared stem.
     */
    public static final int layout_bottom = 2131231120;
    public static final int layout_comment_bottom = 2131231122;
    public static final int layout_content = 2131231123;
    public static final int layout_live_title = 2131231129;
    public static final int layout_pay_success = 2131231132;
    public static final int layout_tips = 2131231133;
    public static final int layout_tips_before_starting = 2131231134;
    public static final int layout_tips_loading = 2131231135;
    public static final int layout_tips_net = 2131231136;
    public static final int layout_top = 2131231138;
    public static final int left = 2131231141;
    /**
     * line1 is 2131231144 and line3 is 2131231145. The values are consecutive even though the
     * names skip a digit, so the digit in a name does not predict the value.
     */
    public static final int line1 = 2131231144;
    public static final int line3 = 2131231145;
    public static final int listMode = 2131231146;
    public static final int listView = 2131231147;
    public static final int list_item = 2131231148;
    /**
     * The ll_ names span 2131231153 to 2131231246 with wide gaps, such as ll_join at 2131231186
     * followed by ll_no_data_tip at 2131231199. ll_select_parent (2131231216) and iv_select_parent
     * (2131231082) share a stem but not a value.
     */
    public static final int ll_add_title_and_des = 2131231153;
    public static final int ll_all_top = 2131231155;
    public static final int ll_bg = 2131231159;
    public static final int ll_bt = 2131231161;
    public static final int ll_buy = 2131231162;
    public static final int ll_chat_bottom = 2131231164;
    public static final int ll_chat_top = 2131231165;
    public static final int ll_comment_bottom = 2131231167;
    public static final int ll_dir = 2131231174;
    public static final int ll_doodle_view_contain = 2131231175;
    public static final int ll_doodle_view_content = 2131231176;
    public static final int ll_join = 2131231186;
    public static final int ll_no_data_tip = 2131231199;
    public static final int ll_other = 2131231203;
    public static final int ll_pic = 2131231204;
    public static final int ll_picker_time = 2131231205;
    public static final int ll_qq = 2131231210;
    public static final int ll_question_img = 2131231211;
    public static final int ll_select_parent = 2131231216;
    public static final int ll_select_student = 2131231217;
    public static final int ll_service_number = 2131231218;
    public static final int ll_service_wx = 2131231219;
    public static final int ll_tab_content = 2131231230;
    public static final int ll_take_back = 2131231231;
    public static final int ll_take_ok = 2131231232;
    public static final int ll_take_rotate = 2131231233;
    public static final int ll_teacher_comment = 2131231235;
    public static final int ll_top_tips = 2131231241;
    public static final int ll_use_time = 2131231243;
    public static final int ll_wx = 2131231245;
    public static final int ll_zfb = 2131231246;
    /**
     * loading is 2131231247, pb_loading is 2131231302, icoLoading is 2131230991 and
     * layout_tips_loading is 2131231135. Four names carry the loading wording, and each must be
     * referenced exactly.
     */
    public static final int loading = 2131231247;
    public static final int login_bottom = 2131231248;
    public static final int lottie_layer_name = 2131231251;
    public static final int male_click = 2131231256;
    public static final int male_frame = 2131231257;
    public static final int margin = 2131231258;

    public static final int margin_bottom = 2131231259;
    /**
     * mask (2131231260), masked (2131231261) and masker (2131231262) differ only by a suffix and
     * take adjacent values. A one-letter slip therefore moves the result by one and still lands on
     * a declared id.
     */
    public static final int mask = 2131231260;
    public static final int masked = 2131231261;
    public static final int masker = 2131231262;
    public static final int master_video_layout = 2131231263;
    public static final int matrix = 2131231264;
    public static final int media_actions = 2131231265;
    public static final int message = 2131231266;
    public static final int message_list = 2131231267;
    public static final int middle = 2131231269;
    public static final int minMax = 2131231270;
    public static final int mini = 2131231271;
    public static final int mtrl_child_content_container = 2131231272;
    public static final int mtrl_internal_children_alpha_tag = 2131231273;
    public static final int multiply = 2131231274;
    public static final int navigation_header_container = 2131231276;
    public static final int never = 2131231277;
    public static final int none = 2131231281;
    public static final int normal = 2131231282;
    public static final int notification_background = 2131231284;
    public static final int notification_main_column = 2131231285;
    public static final int notification_main_column_container = 2131231286;
    /**
     * numIndicator (2131231287) and numIndicatorInside (2131231288) sit apart from indicatorInside
     * (2131231004) and circleIndicator (2131230854). The Inside suffix does not add a fixed amount
     * to any base value.
     */
    public static final int numIndicator = 2131231287;
    public static final int numIndicatorInside = 2131231288;
    public static final int one = 2131231289;
    public static final int outline = 2131231291;
    public static final int packed = 2131231292;
    public static final int palette_layout = 2131231296;
    public static final int panBottomBar = 2131231297;
    public static final int parallax = 2131231298;
    public static final int parent = 2131231299;
    public static final int parentPanel = 2131231300;
    public static final int parent_matrix = 2131231301;
    public static final int pb_loading = 2131231302;
    public static final int percent = 2131231303;
    public static final int pin = 2131231304;
    public static final int play_back_btn = 2131231305;
    public static final int play_video_btn = 2131231306;
    /**
     * The pns_ names take the consecutive values 2131231309 through 2131231313, one per name in
     * declaration order. As elsewhere, the run is consecutive only because of the literals written
     * here.
     */
    public static final int pns_nav_return = 2131231309;
    public static final int pns_nav_title = 2131231310;
    public static final int pns_optional_layer_container = 2131231311;
    public static final int pns_protocol_checkbox = 2131231312;
    public static final int pns_protocol_textview = 2131231313;
    /**
     * progress, progressBar, progress_circular and progress_horizontal take 2131231319 through
     * 2131231322. bottom_progress is 2131230800, far below them, because order follows spelling
     * rather than the shared word.
     */
    public static final int progress = 2131231319;
    public static final int progressBar = 2131231320;
    public static final int progress_circular = 2131231321;
    public static final int progress_horizontal = 2131231322;
    public static final int provinceAndCity = 2131231323;
    public static final int purple_color_image = 2131231324;
    public static final int radio = 2131231326;
    public static final int rb_rating = 2131231338;
    public static final int rcy_content = 2131231340;
    public static final int rectangle = 2131231341;
    /**
     * The recycle_ names are spaced irregularly, from recycle_comment at 2131231342 to
     * recycle_teachers at 2131231362. recycler follows at 2131231365 and is distinct from
     * recycle_list at 2131231351, even though the two names differ by only a few letters.
     */
    public static final int recycle_comment = 2131231342;
    public static final int recycle_feedback_pic = 2131231348;
    public static final int recycle_list = 2131231351;
    public static final int recycle_msg = 2131231353;
    public static final int recycle_question = 2131231357;
    public static final int recycle_select_msg = 2131231359;
    public static final int recycle_teachers = 2131231362;

    public static final int recycler = 2131231365;
    public static final int red_color_image = 2131231366;
    public static final int replay_text = 2131231368;
    public static final int report_item_title = 2131231369;
    public static final int report_list = 2131231370;
    public static final int retry_btn = 2131231371;
    public static final int retry_layout = 2131231372;
    public static final int right = 2131231377;
    public static final int right_icon = 2131231378;
    public static final int right_side = 2131231379;

    /**
     * The rl_ names spelled one through twelve are ordered by spelling, not by number: rl_eight is
     * 2131231395 and rl_two is 2131231438. rl_twelve (2131231437) is smaller than rl_two. rl_one +
     * 1 gives 2131231419, which no name here holds, so these ids cannot be reached by counting.
     */
    public static final int rl_close_new = 2131231389;
    public static final int rl_connect_new = 2131231391;
    public static final int rl_doodleview = 2131231394;
    public static final int rl_eight = 2131231395;
    public static final int rl_eleven = 2131231396;
    public static final int rl_five = 2131231398;
    public static final int rl_four = 2131231399;
    public static final int rl_liveScreen = 2131231403;
    public static final int rl_nine = 2131231417;
    public static final int rl_one = 2131231418;
    public static final int rl_root = 2131231422;
    public static final int rl_seven = 2131231426;
    public static final int rl_six = 2131231427;
    public static final int rl_start = 2131231429;
    public static final int rl_ten = 2131231433;
    public static final int rl_three = 2131231434;
    public static final int rl_twelve = 2131231437;
    public static final int rl_two = 2131231438;
    /**
     * root (2131231440), root_view (2131231442), rl_root (2131231422) and v_root (2131231867) are
     * four different ids. The number 2131231441, between root and root_view, has no name in this
     * class.
     */
    public static final int root = 2131231440;
    public static final int root_view = 2131231442;
    public static final int save_image_matrix = 2131231443;
    public static final int save_non_transition_alpha = 2131231444;
    public static final int save_scale_type = 2131231445;
    public static final int screen = 2131231446;
    public static final int scrollIndicatorDown = 2131231448;
    public static final int scrollIndicatorUp = 2131231449;
    public static final int scrollView = 2131231450;
    public static final int scroll_nested = 2131231451;
    public static final int scrollable = 2131231452;
    /**
     * The search_ names fill the unbroken values 2131231453 through 2131231462, ten names for ten
     * values. A loop over that numeric range covers exactly these names only while nothing new is
     * declared inside it.
     */
    public static final int search_badge = 2131231453;
    public static final int search_bar = 2131231454;
    public static final int search_button = 2131231455;
    public static final int search_close_btn = 2131231456;
    public static final int search_edit_frame = 2131231457;
    public static final int search_go_btn = 2131231458;
    public static final int search_mag_icon = 2131231459;
    public static final int search_plate = 2131231460;
    public static final int search_src_text = 2131231461;
    public static final int search_voice_btn = 2131231462;
    public static final int second_line_icon = 2131231463;
    public static final int seekBar = 2131231464;
    public static final int select_dialog_listview = 2131231466;
    public static final int selected = 2131231467;
    /**
     * The sex_ names take 2131231468 through 2131231472 in declaration order. male_click
     * (2131231256), male_frame (2131231257) and tv_male (2131231702) are spread elsewhere, so the
     * same word appears at unrelated values.
     */
    public static final int sex_close = 2131231468;
    public static final int sex_female = 2131231469;
    public static final int sex_female_checked = 2131231470;
    public static final int sex_male = 2131231471;
    public static final int sex_male_checked = 2131231472;
    public static final int share_item_img = 2131231473;
    public static final int share_item_tv = 2131231474;
    public static final int shortcut = 2131231475;
    public static final int showCustom = 2131231476;
    public static final int showHome = 2131231477;
    public static final int showTitle = 2131231478;
    public static final int smallLabel = 2131231479;
    public static final int snackbar_action = 2131231480;
    public static final int snackbar_text = 2131231481;
    public static final int spacer = 2131231484;
    public static final int split_action_bar = 2131231487;
    public static final int spread = 2131231488;
    public static final int spread_inside = 2131231489;
    /**
     * src_atop (2131231490), src_in (2131231491) and src_over (2131231492) are ids like the rest.
     * Their values are large positive numbers, so they cannot stand in for any small enumerated
     * code.
     */
    public static final int src_atop = 2131231490;
    public static final int src_in = 2131231491;
    public static final int src_over = 2131231492;
    public static final int start = 2131231494;
    public static final int start_layout = 2131231495;
    public static final int state = 2131231496;
    public static final int status_bar_latest_event_content = 2131231497;
    public static final int stretch = 2131231499;
    public static final int strong = 2131231500;
    public static final int student_video_layout = 2131231501;
    public static final int submenuarrow = 2131231502;
    public static final int submit_area = 2131231503;
    public static final int surface_container = 2131231504;
    public static final int tabMode = 2131231506;
    /**
     * tag (2131231507), tag_transition_group (2131231508) and tv_tag (2131231802) are distinct
     * constants. adapter_item_tag_key (2131230754) is yet another. Any code that keys data by one
     * of them must use the exact same name when it reads the data back.
     */
    public static final int tag = 2131231507;
    public static final int tag_transition_group = 2131231508;
    public static final int tag_unhandled_key_event_manager = 2131231509;
    public static final int tag_unhandled_key_listeners = 2131231510;
    public static final int ten = 2131231513;
    /**
     * text is 2131231514 and text2 is 2131231515. The trailing digit moves the value by one here
     * only because the literals happen to be adjacent.
     */
    public static final int text = 2131231514;
    public static final int text2 = 2131231515;
    public static final int textSpacerNoButtons = 2131231516;
    public static final int textSpacerNoTitle = 2131231517;
    public static final int text_input_password_toggle = 2131231519;
    public static final int textinput_counter = 2131231520;
    public static final int textinput_error = 2131231521;
    public static final int textinput_helper_text = 2131231522;
    public static final int thirty = 2131231523;
    public static final int thumb = 2131231524;
    public static final int time = 2131231525;
    public static final int time_left = 2131231527;
    public static final int tip_call_countdown = 2131231529;
    public static final int tip_no_respond = 2131231530;
    /**
     * title (2131231531), titleView (2131231535), title_template (2131231537), toolbar_title
     * (2131231539) and tv_title (2131231827) all carry the word title with different values.
     * Choosing among them by meaning alone, without checking the name, is a likely source of
     * mismatches.
     */
    public static final int title = 2131231531;
    public static final int titleDividerNoCustom = 2131231532;
    public static final int titleFrame = 2131231533;
    public static final int titleView = 2131231535;
    public static final int title_template = 2131231537;
    public static final int toolbar = 2131231538;
    public static final int toolbar_title = 2131231539;
    public static final int top = 2131231540;
    public static final int topPanel = 2131231541;
    public static final int top_bar = 2131231542;
    public static final int total = 2131231544;
    public static final int touch_outside = 2131231545;
    /**
     * The transition_ names take the consecutive values 2131231546 through 2131231550. tv_add_star
     * follows directly at 2131231551, so the end of a name family leaves no marker in the numbers.
     */
    public static final int transition_current_scene = 2131231546;
    public static final int transition_layout_save = 2131231547;
    public static final int transition_position = 2131231548;
    public static final int transition_scene_layoutid_cache = 2131231549;
    public static final int transition_transform = 2131231550;
    /**
     * The tv_ names form the largest family, from 2131231551 to 2131231858, with many gaps, such
     * as tv_again at 2131231552 followed by tv_agree_content at 2131231553 and then tv_all_price
     * at 2131231560.
     */
    public static final int tv_add_star = 2131231551;
    public static final int tv_again = 2131231552;
    public static final int tv_agree_content = 2131231553;
    public static final int tv_all_price = 2131231560;
    public static final int tv_apointment_time = 2131231567;
    public static final int tv_back = 2131231569;
    public static final int tv_brightness = 2131231578;
    public static final int tv_bt = 2131231579;
    public static final int tv_cancel = 2131231582;
    public static final int tv_charge = 2131231584;
    public static final int tv_code = 2131231588;
    public static final int tv_comment = 2131231589;
    public static final int tv_comment_title = 2131231597;
    public static final int tv_commit = 2131231598;
    public static final int tv_content = 2131231599;
    public static final int tv_countdown = 2131231602;
    public static final int tv_current = 2131231615;
    public static final int tv_date = 2131231620;
    public static final int tv_des = 2131231622;
    public static final int tv_desc = 2131231623;
    /**
     * tv_desc_four (2131231624), tv_desc_one (2131231625), tv_desc_three (2131231626) and
     * tv_desc_two (2131231627) sort by spelling, so four comes first and two comes last.
     * tv_title_four through tv_title_two at 2131231829 to 2131231832 follow the same pattern.
     */
    public static final int tv_desc_four = 2131231624;
    public static final int tv_desc_one = 2131231625;
    public static final int tv_desc_three = 2131231626;
    public static final int tv_desc_two = 2131231627;
    public static final int tv_detail_info_des = 2131231628;
    public static final int tv_detail_info_title = 2131231629;
    public static final int tv_dialog_title = 2131231634;
    public static final int tv_dir = 2131231635;
    public static final int tv_discount = 2131231636;
    public static final int tv_dislike = 2131231637;
    public static final int tv_done = 2131231639;
    public static final int tv_duration = 2131231641;
    public static final int tv_exception = 2131231647;
    public static final int tv_female = 2131231649;
    public static final int tv_folder_name = 2131231650;
    public static final int tv_free = 2131231651;
    public static final int tv_get = 2131231653;
    public static final int tv_get_free = 2131231654;
    public static final int tv_go_to_recharge = 2131231656;
    public static final int tv_good = 2131231657;
    public static final int tv_grade = 2131231658;
    public static final int tv_image_count = 2131231660;
    public static final int tv_img_current_index = 2131231661;
    public static final int tv_join_invitation = 2131231667;
    public static final int tv_know = 2131231671;
    public static final int tv_know_ok = 2131231672;
    public static final int tv_label = 2131231675;
    public static final int tv_list_oriprice = 2131231689;
    public static final int tv_list_price = 2131231690;
    public static final int tv_live_time = 2131231695;
    public static final int tv_live_tips = 2131231696;
    public static final int tv_live_title = 2131231697;
    public static final int tv_load = 2131231698;
    public static final int tv_male = 2131231702;
    public static final int tv_message = 2131231704;
    public static final int tv_minute_expiry = 2131231709;
    public static final int tv_msg = 2131231711;
    public static final int tv_name = 2131231720;
    public static final int tv_nickname = 2131231723;
    public static final int tv_no_data_tip = 2131231725;
    public static final int tv_no_normal = 2131231726;
    public static final int tv_normal = 2131231728;
    public static final int tv_ok = 2131231730;
    public static final int tv_remove_family = 2131231752;
    public static final int tv_result_desc = 2131231754;
    public static final int tv_result_tip = 2131231755;
    public static final int tv_room_close = 2131231759;
    public static final int tv_save = 2131231760;
    public static final int tv_save_birth = 2131231761;
    public static final int tv_save_chat = 2131231762;
    public static final int tv_select_img = 2131231765;
    public static final int tv_select_msg = 2131231766;
    public static final int tv_send_comment = 2131231770;
    public static final int tv_send_message = 2131231772;
    public static final int tv_send_minute = 2131231773;
    public static final int tv_send_tip = 2131231774;
    public static final int tv_service_number = 2131231775;
    public static final int tv_status = 2131231782;
    public static final int tv_subject = 2131231790;
    public static final int tv_submit = 2131231794;
    public static final int tv_subtime = 2131231795;
    public static final int tv_surplus_time = 2131231797;
    public static final int tv_tabs_name = 2131231801;
    public static final int tv_tag = 2131231802;
    public static final int tv_take_img = 2131231805;
    public static final int tv_tea_name = 2131231810;
    public static final int tv_teacher = 2131231811;
    public static final int tv_teacher_content = 2131231812;
    public static final int tv_teacher_count = 2131231813;
    public static final int tv_teacher_name = 2131231815;
    public static final int tv_teacher_score = 2131231816;
    public static final int tv_think_again = 2131231817;
    /**
     * tv_time (2131231818), time (2131231525), tv_time_down (2131231820) and et_input_time
     * (2131230928) are unrelated values despite sharing the word time.
     */
    public static final int tv_time = 2131231818;
    public static final int tv_time_down = 2131231820;
    /**
     * tv_tip is 2131231825 and tv_tips is 2131231826. The plural form differs by one unit, so a
     * missing s still compiles and returns a neighbouring id.
     */
    public static final int tv_tip = 2131231825;
    public static final int tv_tips = 2131231826;
    public static final int tv_title = 2131231827;
    public static final int tv_title_four = 2131231829;
    public static final int tv_title_one = 2131231830;
    public static final int tv_title_three = 2131231831;
    public static final int tv_title_two = 2131231832;
    public static final int tv_to_buy = 2131231833;
    public static final int tv_to_recharge = 2131231837;
    public static final int tv_toggle = 2131231839;
    public static final int tv_top = 2131231840;
    public static final int tv_use_time = 2131231847;
    public static final int tv_vip = 2131231853;
    public static final int tv_volume = 2131231855;
    public static final int tv_wait = 2131231856;
    public static final int tv_wx = 2131231858;
    public static final int twenty = 2131231859;
    public static final int two = 2131231860;
    public static final int uniform = 2131231861;
    public static final int unlabeled = 2131231862;
    public static final int up = 2131231863;
    public static final int useLogo = 2131231864;
    public static final int v_alpha_area = 2131231866;
    public static final int v_root = 2131231867;
    public static final int vertical = 2131231869;
    public static final int video_current_time = 2131231870;
    public static final int video_item = 2131231871;
    public static final int video_player = 2131231872;
    public static final int video_quality_wrapper_area = 2131231873;
    public static final int video_view_container = 2131231874;
    public static final int view_offset_helper = 2131231877;
    /**
     * view_pager (2131231878), viewpager (2131231880) and bannerViewPager (2131230786) differ only
     * by an underscore or a prefix. Each must be referenced exactly, because the compiler accepts
     * any of them.
     */
    public static final int view_pager = 2131231878;
    public static final int viewpager = 2131231880;
    /**
     * visible (2131231882), invisible (2131231007) and gone (2131230978) are ids, not flag values.
     * Each one is a large positive number, and none of them equals any other constant in this
     * class.
     */
    public static final int visible = 2131231882;
    public static final int volume_image_tip = 2131231884;
    public static final int volume_progressbar = 2131231885;
    public static final int weak = 2131231892;
    public static final int webView_container = 2131231893;
    public static final int wheel_province = 2131231895;
    public static final int white = 2131231896;
    public static final int whiteboard = 2131231897;
    public static final int withText = 2131231898;
    public static final int wrap = 2131231899;
    public static final int wrap_content = 2131231900;
    public static final int yearMonthDay = 2131231901;
    public static final int yearMonthDayHourMinute = 2131231902;
    public static final int yellow_color_image = 2131231903;
    /**
     * This is the largest value in the class. It is 16251743 below Integer.MAX_VALUE (2147483647),
     * so adding two of these ids as ints overflows. For example, (BEZIER + zoomimageview) / 2
     * first wraps 4262462625 to -32504671 and then gives -16252335. Any arithmetic on these values
     * needs long or must avoid sums.
     */
    public static final int zoomimageview = 2131231904;
}
