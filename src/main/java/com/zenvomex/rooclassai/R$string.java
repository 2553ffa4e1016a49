/*
 * Maps each string resource name to the int ID that the Android resource system uses to find that
 * string's text, so callers pass these constants to calls such as Context.getString or
 * TextView.setText instead of literal text. Every value shares the high 16 bits 0x7f0f, and the
 * low 16 bits count up by exactly one per field in declaration order, from 0x0000 for OK to 0x0183
 * for wifi_zhong, giving 388 distinct IDs. Fields are ordered by name in ASCII order, so names
 * that begin with an uppercase letter come before all lowercase ones. There is no shared state and
 * no required call order, since every member is a constant.
 */
package com.zenvomex.rooclassai;

/**
 * Holds only public static final int fields initialised with literals, which makes each one a Java
 * constant variable: a class that uses one gets the value copied into it when that class is built,
 * so a changed value here reaches a caller only once the caller is rebuilt too. Being constants,
 * these fields can also serve as case labels in a switch over a resource ID. The final modifier
 * stops subclassing; there are no methods.
 */
public final class R$string {
  /**
   * Index 0. The value 0x7f0f0000 splits, in the standard Android resource ID layout, into 0x7f in
   * the top byte (package), 0x0f in the next byte (type) and 0x0000 in the low 16 bits (entry
   * index). Every later field differs from this one only in the entry part.
   */
  public static final int OK = 0x7f0f0000;

  /**
   * An uppercase 'P' (0x50) sorts before any lowercase letter, so this name takes index 1, ahead
   * of every name beginning with abc_.
   */
  public static final int Permissions_prompt = 0x7f0f0001;

  public static final int Set_permissions = 0x7f0f0002;

  /**
   * Last of the four uppercase-initial names, at index 3; index 4 begins the lowercase names.
   */
  public static final int WaitingForNetwork = 0x7f0f0003;

  /**
   * Start of a run of 27 names sharing the abc_ prefix, indices 0x0004 through 0x001e. They are
   * grouped only by sorting, not by any range reserved for the prefix.
   */
  public static final int abc_action_bar_home_description = 0x7f0f0004;

  public static final int abc_action_bar_up_description = 0x7f0f0005;

  public static final int abc_action_menu_overflow_description = 0x7f0f0006;

  public static final int abc_action_mode_done = 0x7f0f0007;

  public static final int abc_activity_chooser_view_see_all = 0x7f0f0008;

  public static final int abc_activitychooserview_choose_application = 0x7f0f0009;

  /**
   * Off and on sit at adjacent indices 0x0a and 0x0b only because of sort order. The two IDs have
   * no arithmetic link, so code must name each constant rather than compute one from the other,
   * because an entry whose name sorts between them would separate the values.
   */
  public static final int abc_capital_off = 0x7f0f000a;

  public static final int abc_capital_on = 0x7f0f000b;

  public static final int abc_menu_alt_shortcut_label = 0x7f0f000c;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0f000d;

  public static final int abc_menu_delete_shortcut_label = 0x7f0f000e;

  public static final int abc_menu_enter_shortcut_label = 0x7f0f000f;

  public static final int abc_menu_function_shortcut_label = 0x7f0f0010;

  public static final int abc_menu_meta_shortcut_label = 0x7f0f0011;

  public static final int abc_menu_shift_shortcut_label = 0x7f0f0012;

  public static final int abc_menu_space_shortcut_label = 0x7f0f0013;

  public static final int abc_menu_sym_shortcut_label = 0x7f0f0014;

  public static final int abc_prepend_shortcut_label = 0x7f0f0015;

  public static final int abc_search_hint = 0x7f0f0016;

  public static final int abc_searchview_description_clear = 0x7f0f0017;

  public static final int abc_searchview_description_query = 0x7f0f0018;

  public static final int abc_searchview_description_search = 0x7f0f0019;

  public static final int abc_searchview_description_submit = 0x7f0f001a;

  public static final int abc_searchview_description_voice = 0x7f0f001b;

  public static final int abc_shareactionprovider_share_with = 0x7f0f001c;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0f001d;

  public static final int abc_toolbar_collapse_description = 0x7f0f001e;

  /**
   * Takes 0x001f, exactly one past the last abc_ value, which shows that numbering carries on
   * across prefixes with no gap.
   */
  public static final int admin_file_group = 0x7f0f001f;

  /**
   * The variants _develop and _simulation follow at 0x21 and 0x22. A name that is a prefix of
   * another sorts first, so the base name ai_app_name gets the lowest of the three.
   */
  public static final int ai_app_name = 0x7f0f0020;

  public static final int ai_app_name_develop = 0x7f0f0021;

  public static final int ai_app_name_simulation = 0x7f0f0022;

  public static final int all_action = 0x7f0f0023;

  public static final int android_animations_lib_name = 0x7f0f0024;

  /**
   * First of 23 answer_ entries, 0x0025 through 0x003b. Within the run, order follows the text
   * after the prefix: answer_add comes before answer_commit because 'a' < 'c'.
   */
  public static final int answer_add = 0x7f0f0025;

  public static final int answer_commit = 0x7f0f0026;

  public static final int answer_correct = 0x7f0f0027;

  public static final int answer_delete = 0x7f0f0028;

  public static final int answer_details = 0x7f0f0029;

  public static final int answer_end = 0x7f0f002a;

  public static final int answer_lastone = 0x7f0f002b;

  public static final int answer_modify = 0x7f0f002c;

  public static final int answer_my = 0x7f0f002d;

  public static final int answer_nodata = 0x7f0f002e;

  public static final int answer_number = 0x7f0f002f;

  public static final int answer_panel = 0x7f0f0030;

  public static final int answer_people = 0x7f0f0031;

  /**
   * Comes directly after answer_people at 0x0032 for the same reason as the ai_app_name variants:
   * the longer name, which extends the shorter one, sorts second.
   */
  public static final int answer_peoples = 0x7f0f0032;

  public static final int answer_publish = 0x7f0f0033;

  public static final int answer_published = 0x7f0f0034;

  public static final int answer_release = 0x7f0f0035;

  public static final int answer_restart = 0x7f0f0036;

  public static final int answer_right = 0x7f0f0037;

  public static final int answer_selections = 0x7f0f0038;

  public static final int answer_start = 0x7f0f0039;

  public static final int answer_statistics = 0x7f0f003a;

  public static final int answer_time = 0x7f0f003b;

  public static final int app_name = 0x7f0f003c;

  public static final int appbar_scrolling_view_behavior = 0x7f0f003d;

  public static final int assistant = 0x7f0f003e;

  public static final int audio_teaching = 0x7f0f003f;

  public static final int back_hint = 0x7f0f0040;

  public static final int back_msg = 0x7f0f0041;

  public static final int bottom_sheet_behavior = 0x7f0f0042;

  public static final int camera_hint = 0x7f0f0043;

  public static final int cancel = 0x7f0f0044;

  public static final int candraw = 0x7f0f0045;

  public static final int chairman_kick_out = 0x7f0f0046;

  public static final int character_counter_content_description = 0x7f0f0047;

  public static final int character_counter_overflowed_content_description = 0x7f0f0048;

  public static final int character_counter_pattern = 0x7f0f0049;

  public static final int chat = 0x7f0f004a;

  public static final int chat_hint = 0x7f0f004b;

  public static final int chat_prompt_no = 0x7f0f004c;

  public static final int chat_prompt_yes = 0x7f0f004d;

  /**
   * The number in the name is part of the name only. This constant's value is 0x7f0f004e, not
   * anything derived from 3001, so turning an error number into one of these IDs takes an explicit
   * mapping or a lookup by the full name string. An ID cannot be calculated from the number.
   */
  public static final int checkmeeting_error_3001 = 0x7f0f004e;

  public static final int checkmeeting_error_3002 = 0x7f0f004f;

  public static final int checkmeeting_error_3003 = 0x7f0f0050;

  public static final int checkmeeting_error_4007 = 0x7f0f0051;

  public static final int checkmeeting_error_4008 = 0x7f0f0052;

  public static final int checkmeeting_error_4012 = 0x7f0f0053;

  public static final int checkmeeting_error_4103 = 0x7f0f0054;

  public static final int checkmeeting_error_4109 = 0x7f0f0055;

  public static final int checkmeeting_error_4110 = 0x7f0f0056;

  public static final int checkmeeting_error_5001 = 0x7f0f0057;

  /**
   * Ends the run of eleven checkmeeting_error_ entries, 0x004e through 0x0058. Their suffixes sort
   * as text, which here matches numeric order only because every suffix has four digits.
   */
  public static final int checkmeeting_error_5005 = 0x7f0f0058;

  public static final int chip_text = 0x7f0f0059;

  public static final int choose_sure = 0x7f0f005a;

  public static final int class_app_name = 0x7f0f005b;

  public static final int class_app_name_develop = 0x7f0f005c;

  public static final int class_app_name_simulation = 0x7f0f005d;

  /**
   * class_closeed at 0x005e comes before classbegin at 0x0063. After the shared "class", '_'
   * (0x5f) is lower than 'b' (0x62), so all class_ names come before classbegin and classdismiss.
   */
  public static final int class_closeed = 0x7f0f005e;

  public static final int class_file_group = 0x7f0f005f;

  public static final int class_my_exam = 0x7f0f0060;

  public static final int class_plan = 0x7f0f0061;

  public static final int class_started = 0x7f0f0062;

  public static final int classbegin = 0x7f0f0063;

  public static final int classdismiss = 0x7f0f0064;

  /**
   * The two-digit suffixes 01 and 02 keep text order equal to numeric order. The classroom_tip_
   * run that follows, 0x0067 through 0x0070, orders 01_01 ... 04_03 and then 05 the same way.
   */
  public static final int classroom_part_01 = 0x7f0f0065;

  public static final int classroom_part_02 = 0x7f0f0066;

  public static final int classroom_tip_01_01 = 0x7f0f0067;

  public static final int classroom_tip_01_02 = 0x7f0f0068;

  public static final int classroom_tip_02_01 = 0x7f0f0069;

  public static final int classroom_tip_02_02 = 0x7f0f006a;

  public static final int classroom_tip_03_01 = 0x7f0f006b;

  public static final int classroom_tip_03_02 = 0x7f0f006c;

  public static final int classroom_tip_04_01 = 0x7f0f006d;

  public static final int classroom_tip_04_02 = 0x7f0f006e;

  public static final int classroom_tip_04_03 = 0x7f0f006f;

  public static final int classroom_tip_05 = 0x7f0f0070;

  /**
   * Follows classroom_tip_05 because, after the shared "classroom", '_' (0x5f) sorts below 'n'
   * (0x6e). The value is 0x0071.
   */
  public static final int classroomnumber_not_empty = 0x7f0f0071;

  public static final int clear_text_end_icon_content_description = 0x7f0f0072;

  public static final int close = 0x7f0f0073;

  public static final int close_audio = 0x7f0f0074;

  /**
   * The names comm_false and comm_true are ordinary string resource IDs like the rest. The
   * constants are ints, not booleans, and their values 0x75 and 0x76 carry no true or false
   * meaning.
   */
  public static final int comm_false = 0x7f0f0075;

  public static final int comm_true = 0x7f0f0076;

  public static final int connected = 0x7f0f0077;

  public static final int copy_success = 0x7f0f0078;

  public static final int country_default = 0x7f0f0079;

  public static final int default_file_group = 0x7f0f007a;

  public static final int device_disable = 0x7f0f007b;

  /**
   * Mixed case inside a name also follows ASCII order. docDownload (0x7c) and docDownloadContinue
   * (0x7d) come before doc_download_error (0x7e) because 'D' (0x44) is lower than '_' (0x5f).
   */
  public static final int docDownload = 0x7f0f007c;

  public static final int docDownloadContinue = 0x7f0f007d;

  public static final int doc_download_error = 0x7f0f007e;

  public static final int doc_unzipping = 0x7f0f007f;

  public static final int doc_unzipping_error = 0x7f0f0080;

  public static final int doclist = 0x7f0f0081;

  public static final int down_std = 0x7f0f0082;

  public static final int end_class_time = 0x7f0f0083;

  public static final int end_class_tip_minute = 0x7f0f0084;

  public static final int end_class_tip_second = 0x7f0f0085;

  public static final int enter_classroom = 0x7f0f0086;

  public static final int error_icon_content_description = 0x7f0f0087;

  public static final int et_default_teach_room_number = 0x7f0f0088;

  /**
   * First of 32 exo_ entries, 0x0089 through 0x00a8. Like every group here, it is a contiguous
   * slice only because its names share a prefix.
   */
  public static final int exo_controls_fastforward_description = 0x7f0f0089;

  public static final int exo_controls_fullscreen_description = 0x7f0f008a;

  public static final int exo_controls_next_description = 0x7f0f008b;

  public static final int exo_controls_pause_description = 0x7f0f008c;

  public static final int exo_controls_play_description = 0x7f0f008d;

  public static final int exo_controls_previous_description = 0x7f0f008e;

  public static final int exo_controls_repeat_all_description = 0x7f0f008f;

  public static final int exo_controls_repeat_off_description = 0x7f0f0090;

  public static final int exo_controls_repeat_one_description = 0x7f0f0091;

  public static final int exo_controls_rewind_description = 0x7f0f0092;

  public static final int exo_controls_shuffle_description = 0x7f0f0093;

  public static final int exo_controls_stop_description = 0x7f0f0094;

  public static final int exo_download_completed = 0x7f0f0095;

  public static final int exo_download_description = 0x7f0f0096;

  public static final int exo_download_downloading = 0x7f0f0097;

  public static final int exo_download_failed = 0x7f0f0098;

  public static final int exo_download_notification_channel_name = 0x7f0f0099;

  public static final int exo_download_removing = 0x7f0f009a;

  public static final int exo_item_list = 0x7f0f009b;

  public static final int exo_track_bitrate = 0x7f0f009c;

  public static final int exo_track_mono = 0x7f0f009d;

  public static final int exo_track_resolution = 0x7f0f009e;

  public static final int exo_track_selection_auto = 0x7f0f009f;

  public static final int exo_track_selection_none = 0x7f0f00a0;

  public static final int exo_track_selection_title_audio = 0x7f0f00a1;

  public static final int exo_track_selection_title_text = 0x7f0f00a2;

  public static final int exo_track_selection_title_video = 0x7f0f00a3;

  public static final int exo_track_stereo = 0x7f0f00a4;

  public static final int exo_track_surround = 0x7f0f00a5;

  /**
   * Digits sort before letters and by character value, so surround_5_point_1 (0xa6) precedes
   * surround_7_point_1 (0xa7), and both come after plain surround (0xa5).
   */
  public static final int exo_track_surround_5_point_1 = 0x7f0f00a6;

  public static final int exo_track_surround_7_point_1 = 0x7f0f00a7;

  public static final int exo_track_unknown = 0x7f0f00a8;

  public static final int exposed_dropdown_menu_content_description = 0x7f0f00a9;

  public static final int fab_transformation_scrim_behavior = 0x7f0f00aa;

  public static final int fab_transformation_sheet_behavior = 0x7f0f00ab;

  public static final int fire_wall_alert = 0x7f0f00ac;

  public static final int future_empty = 0x7f0f00ad;

  public static final int future_lesson = 0x7f0f00ae;

  public static final int hand_txt = 0x7f0f00af;

  public static final int hello_blank_fragment = 0x7f0f00b0;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f00b1;

  public static final int icon_content_description = 0x7f0f00b2;

  public static final int is_send_crash_message = 0x7f0f00b3;

  public static final int item_view_role_description = 0x7f0f00b4;

  /**
   * Both iv_start_tag_ names are string resources with consecutive IDs 0xb5 and 0xb6, like any
   * other field here. Nothing in this class gives them a separate role.
   */
  public static final int iv_start_tag_index = 0x7f0f00b5;

  public static final int iv_start_tag_light = 0x7f0f00b6;

  public static final int join = 0x7f0f00b7;

  public static final int joining_classroom_home = 0x7f0f00b8;

  public static final int jump_over = 0x7f0f00b9;

  public static final int kick_out = 0x7f0f00ba;

  public static final int kick_out_tip = 0x7f0f00bb;

  public static final int lass_patrol = 0x7f0f00bc;

  public static final int layout_double = 0x7f0f00bd;

  public static final int layout_free_video = 0x7f0f00be;

  public static final int layout_full_screen = 0x7f0f00bf;

  public static final int layout_many_normal = 0x7f0f00c0;

  public static final int layout_normal = 0x7f0f00c1;

  public static final int layout_speak = 0x7f0f00c2;

  public static final int leave = 0x7f0f00c3;

  public static final int logouts = 0x7f0f00c4;

  public static final int make_sure_class_dissmiss = 0x7f0f00c5;

  public static final int material_slider_range_end = 0x7f0f00c6;

  public static final int material_slider_range_start = 0x7f0f00c7;

  public static final int me = 0x7f0f00c8;

  public static final int medialist = 0x7f0f00c9;

  public static final int meeting_password = 0x7f0f00ca;

  public static final int member_overload = 0x7f0f00cb;

  public static final int mic_hint = 0x7f0f00cc;

  /**
   * Start of 35 mtrl_ entries, 0x00cd through 0x00ef, the largest single-prefix run in the class.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f0f00cd;

  public static final int mtrl_chip_close_icon_content_description = 0x7f0f00ce;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f0f00cf;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f0f00d0;

  public static final int mtrl_picker_a11y_next_month = 0x7f0f00d1;

  public static final int mtrl_picker_a11y_prev_month = 0x7f0f00d2;

  public static final int mtrl_picker_announce_current_selection = 0x7f0f00d3;

  public static final int mtrl_picker_cancel = 0x7f0f00d4;

  public static final int mtrl_picker_confirm = 0x7f0f00d5;

  public static final int mtrl_picker_date_header_selected = 0x7f0f00d6;

  public static final int mtrl_picker_date_header_title = 0x7f0f00d7;

  public static final int mtrl_picker_date_header_unselected = 0x7f0f00d8;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f0f00d9;

  public static final int mtrl_picker_invalid_format = 0x7f0f00da;

  public static final int mtrl_picker_invalid_format_example = 0x7f0f00db;

  public static final int mtrl_picker_invalid_format_use = 0x7f0f00dc;

  public static final int mtrl_picker_invalid_range = 0x7f0f00dd;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f0f00de;

  public static final int mtrl_picker_out_of_range = 0x7f0f00df;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f0f00e0;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f0f00e1;

  public static final int mtrl_picker_range_header_selected = 0x7f0f00e2;

  public static final int mtrl_picker_range_header_title = 0x7f0f00e3;

  public static final int mtrl_picker_range_header_unselected = 0x7f0f00e4;

  public static final int mtrl_picker_save = 0x7f0f00e5;

  public static final int mtrl_picker_text_input_date_hint = 0x7f0f00e6;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f0f00e7;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f0f00e8;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f0f00e9;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f0f00ea;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f0f00eb;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f0f00ec;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f0f00ed;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f0f00ee;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f0f00ef;

  /**
   * Takes 0x00f0, one past mtrl_picker_toggle_to_year_selection, which confirms that the numbering
   * continues straight on after the mtrl_ run.
   */
  public static final int mute_all = 0x7f0f00f0;

  public static final int net_disable = 0x7f0f00f1;

  public static final int no_candraw = 0x7f0f00f2;

  public static final int no_raise = 0x7f0f00f3;

  public static final int no_say_something = 0x7f0f00f4;

  public static final int old_chat = 0x7f0f00f5;

  public static final int old_room_number = 0x7f0f00f6;

  public static final int open_audio = 0x7f0f00f7;

  public static final int paly_back_speed_play = 0x7f0f00f8;

  public static final int password_toggle_content_description = 0x7f0f00f9;

  public static final int path_password_eye = 0x7f0f00fa;

  public static final int path_password_eye_mask_strike_through = 0x7f0f00fb;

  public static final int path_password_eye_mask_visible = 0x7f0f00fc;

  public static final int path_password_strike_through = 0x7f0f00fd;

  /**
   * The permission_name_ run crosses from 0x00ff (calendar) to 0x0100 (call_log). The entry index
   * is a full 16-bit field, so 0x7f0f00ff + 1 = 0x7f0f0100 without touching the 0x0f type byte.
   * The 16 bits allow up to 65,536 entries in this type.
   */
  public static final int permission_name_activity_recognition = 0x7f0f00fe;

  public static final int permission_name_calendar = 0x7f0f00ff;

  public static final int permission_name_call_log = 0x7f0f0100;

  public static final int permission_name_camera = 0x7f0f0101;

  public static final int permission_name_contacts = 0x7f0f0102;

  public static final int permission_name_location = 0x7f0f0103;

  public static final int permission_name_microphone = 0x7f0f0104;

  public static final int permission_name_phone = 0x7f0f0105;

  public static final int permission_name_sensors = 0x7f0f0106;

  public static final int permission_name_sms = 0x7f0f0107;

  public static final int permission_name_storage = 0x7f0f0108;

  public static final int permission_requesting = 0x7f0f0109;

  public static final int photo_upload = 0x7f0f010a;

  public static final int photograph = 0x7f0f010b;

  public static final int please_input_room_pwd = 0x7f0f010c;

  public static final int plitscreen = 0x7f0f010d;

  /**
   * The eight popup_student_name_title_ names run from 0x010e to 0x0115, followed by five
   * popup_title_ names from 0x0116 to 0x011a. The shorter shared prefix does not put popup_title_
   * first, because after "popup_" the letter 's' sorts below 't'.
   */
  public static final int popup_student_name_title_camera = 0x7f0f010e;

  public static final int popup_student_name_title_decice = 0x7f0f010f;

  public static final int popup_student_name_title_forbidden_speak = 0x7f0f0110;

  public static final int popup_student_name_title_microphone = 0x7f0f0111;

  public static final int popup_student_name_title_oauth = 0x7f0f0112;

  public static final int popup_student_name_title_remove = 0x7f0f0113;

  public static final int popup_student_name_title_up_or_down = 0x7f0f0114;

  public static final int popup_student_name_title_user_nick = 0x7f0f0115;

  public static final int popup_title_chat = 0x7f0f0116;

  public static final int popup_title_chat_cancel = 0x7f0f0117;

  public static final int popup_title_name = 0x7f0f0118;

  public static final int popup_title_time = 0x7f0f0119;

  public static final int popup_title_type = 0x7f0f011a;

  public static final int publish_faild = 0x7f0f011b;

  public static final int publisherror = 0x7f0f011c;

  public static final int raise = 0x7f0f011d;

  public static final int raiseing = 0x7f0f011e;

  public static final int re_back_msg = 0x7f0f011f;

  public static final int recovery = 0x7f0f0120;

  public static final int recovery_teacher = 0x7f0f0121;

  public static final int remind = 0x7f0f0122;

  /**
   * First of eleven responder_ entries, 0x0123 through 0x012d. Because a prefix sorts first,
   * responder itself precedes responder_already.
   */
  public static final int responder = 0x7f0f0123;

  public static final int responder_already = 0x7f0f0124;

  public static final int responder_answering = 0x7f0f0125;

  public static final int responder_answering_other = 0x7f0f0126;

  public static final int responder_click = 0x7f0f0127;

  public static final int responder_nobody = 0x7f0f0128;

  public static final int responder_ready = 0x7f0f0129;

  public static final int responder_restart = 0x7f0f012a;

  public static final int responder_rob = 0x7f0f012b;

  public static final int responder_start = 0x7f0f012c;

  public static final int responder_winning = 0x7f0f012d;

  /**
   * restore_all and restore_single get 0x012e and 0x012f. Each is looked up on its own, with no
   * relation between them beyond sort order.
   */
  public static final int restore_all = 0x7f0f012e;

  public static final int restore_single = 0x7f0f012f;

  public static final int retry = 0x7f0f0130;

  public static final int say_something = 0x7f0f0131;

  public static final int search_menu_title = 0x7f0f0132;

  public static final int select_back_hint = 0x7f0f0133;

  public static final int select_country = 0x7f0f0134;

  public static final int select_photo = 0x7f0f0135;

  public static final int select_picture_from_album = 0x7f0f0136;

  public static final int selectpicture = 0x7f0f0137;

  public static final int send = 0x7f0f0138;

  public static final int send_gift = 0x7f0f0139;

  public static final int send_gift_all = 0x7f0f013a;

  public static final int send_photo = 0x7f0f013b;

  public static final int server_list_empty = 0x7f0f013c;

  public static final int share_pad = 0x7f0f013d;

  public static final int small_whiteboard = 0x7f0f013e;

  /**
   * The srl_ run, 0x013f through 0x014f, puts all srl_footer_ entries before all srl_header_
   * entries because 'f' < 'h'. That splits the run into two contiguous blocks.
   */
  public static final int srl_component_falsify = 0x7f0f013f;

  public static final int srl_content_empty = 0x7f0f0140;

  public static final int srl_footer_failed = 0x7f0f0141;

  public static final int srl_footer_finish = 0x7f0f0142;

  public static final int srl_footer_loading = 0x7f0f0143;

  public static final int srl_footer_nothing = 0x7f0f0144;

  public static final int srl_footer_pulling = 0x7f0f0145;

  public static final int srl_footer_refreshing = 0x7f0f0146;

  public static final int srl_footer_release = 0x7f0f0147;

  public static final int srl_header_failed = 0x7f0f0148;

  public static final int srl_header_finish = 0x7f0f0149;

  public static final int srl_header_loading = 0x7f0f014a;

  public static final int srl_header_pulling = 0x7f0f014b;

  public static final int srl_header_refreshing = 0x7f0f014c;

  public static final int srl_header_release = 0x7f0f014d;

  public static final int srl_header_secondary = 0x7f0f014e;

  public static final int srl_header_update = 0x7f0f014f;

  public static final int ssl_error = 0x7f0f0150;

  public static final int status_bar_notification_info_overflow = 0x7f0f0151;

  /**
   * stu_background (0x0152) and tea_background (0x015c) sit far apart despite their similar names,
   * since the first letter decides the position before the shared suffix is reached.
   */
  public static final int stu_background = 0x7f0f0152;

  public static final int student = 0x7f0f0153;

  public static final int sure = 0x7f0f0154;

  public static final int sure_delect_file_media = 0x7f0f0155;

  public static final int sure_get_out_the_people = 0x7f0f0156;

  public static final int sync_student = 0x7f0f0157;

  public static final int t_selectpicture = 0x7f0f0158;

  public static final int t_uploadphoto = 0x7f0f0159;

  /**
   * tag_key_translation_z and tag_zego are string resource IDs 0x015a and 0x015b. In this class
   * they are plain constants like every other field.
   */
  public static final int tag_key_translation_z = 0x7f0f015a;

  public static final int tag_zego = 0x7f0f015b;

  public static final int tea_background = 0x7f0f015c;

  public static final int teacher = 0x7f0f015d;

  public static final int test_unzip = 0x7f0f015e;

  public static final int test_zip = 0x7f0f015f;

  public static final int the_user_is_forbid_speak = 0x7f0f0160;

  public static final int timer = 0x7f0f0161;

  /**
   * timer_start (0x0162) follows timer (0x0161) because a name that is a prefix of another sorts
   * first.
   */
  public static final int timer_start = 0x7f0f0162;

  public static final int tip_error_loadmore = 0x7f0f0163;

  public static final int tip_load_fail = 0x7f0f0164;

  public static final int tip_loading = 0x7f0f0165;

  public static final int tip_no_data = 0x7f0f0166;

  public static final int tips_camera = 0x7f0f0167;

  public static final int tips_image = 0x7f0f0168;

  public static final int today_empty = 0x7f0f0169;

  public static final int today_lesson = 0x7f0f016a;

  public static final int turntable = 0x7f0f016b;

  public static final int tv_photograph = 0x7f0f016c;

  public static final int tv_satisfaction_tag_check = 0x7f0f016d;

  public static final int tv_satisfaction_tag_id = 0x7f0f016e;

  /**
   * The udp_ names sort by the text after the prefix: alert, break, faild at 0x016f, 0x0170,
   * 0x0171.
   */
  public static final int udp_alert = 0x7f0f016f;

  public static final int udp_break = 0x7f0f0170;

  public static final int udp_faild = 0x7f0f0171;

  public static final int unmute_all = 0x7f0f0172;

  public static final int up_std = 0x7f0f0173;

  public static final int updateing = 0x7f0f0174;

  public static final int uploadphoto = 0x7f0f0175;

  public static final int userlist = 0x7f0f0176;

  public static final int video_change = 0x7f0f0177;

  public static final int video_off = 0x7f0f0178;

  public static final int video_on = 0x7f0f0179;

  /**
   * whiteboard_small_send at 0x017a precedes whiteboard_small_send_again at 0x017b, which extends
   * it. Both come before whiteboard_small_take_back because 's' < 't'.
   */
  public static final int whiteboard_small_send = 0x7f0f017a;

  public static final int whiteboard_small_send_again = 0x7f0f017b;

  public static final int whiteboard_small_take_back = 0x7f0f017c;

  public static final int whiteboard_text = 0x7f0f017d;

  /**
   * The wifi_ run, 0x017e through 0x0183, is the last group. Its names sort by the text after the
   * prefix, from cha to zhong.
   */
  public static final int wifi_cha = 0x7f0f017e;

  public static final int wifi_delay = 0x7f0f017f;

  public static final int wifi_page_lose = 0x7f0f0180;

  public static final int wifi_roomid = 0x7f0f0181;

  public static final int wifi_you = 0x7f0f0182;

  /**
   * Final field, entry 0x0183 = 387, so the class defines 388 IDs numbered 0 to 387 with none
   * skipped. Each value equals 0x7f0f0000 plus the field's position in this list. It therefore
   * identifies a string only within this resource table, and persisting the name instead of the
   * int keeps a reference meaningful if the list changes.
   */
  public static final int wifi_zhong = 0x7f0f0183;
}
