/*
 * Assigns each named string resource a fixed int id, held as public static final constants on a
 * class that cannot be instantiated, so callers only read the fields. No field is written after
 * the class is set up and nothing is shared or changed, so no call order applies. Values rise
 * strictly down the listing, which is sorted by name with capitals ahead of lower case. Most
 * neighbours differ by one, but the run has a few skips. Because the values strictly increase, no
 * two names share an id, so a value maps back to at most one name here.
 */
package com.zalnotra;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated from outside, and it acts purely as a namespace for the constants below. Each field
 * is a constant variable, so the Java compiler copies its value into any class that names it.
 * Changing a number here therefore has no effect on callers that were already compiled until they
 * are rebuilt. The fields may also be used as switch case labels.
 */
public final class R$string {
    /**
     * OK holds the smallest value in the class and is the base of the run: each following field
     * adds one unless a skip is noted. For example, Set_permissions is OK plus 2, which is
     * 2131689474, and WaitingForNetwork is OK plus 3. The four capitalised names sort ahead of
     * every lower-case name, which is why they open the listing.
     */
    public static final int OK = 2131689472;
    public static final int Permissions_prompt = 2131689473;
    public static final int Set_permissions = 2131689474;
    public static final int WaitingForNetwork = 2131689475;
    /**
     * The abc_ entries run without a break from 2131689476 to 2131689502, one per line, so within
     * this block a field's position and its value stay in step. Code that needs a particular entry
     * should still name the field rather than add an offset to another id, because the skips
     * further down show that a step of one does not hold across the whole class.
     */
    public static final int abc_action_bar_home_description = 2131689476;
    public static final int abc_action_bar_up_description = 2131689477;
    public static final int abc_action_menu_overflow_description = 2131689478;
    public static final int abc_action_mode_done = 2131689479;
    public static final int abc_activity_chooser_view_see_all = 2131689480;
    /**
     * abc_activitychooserview_choose_application comes after abc_activity_chooser_view_see_all
     * because the names are compared character by character and an underscore sorts before a
     * lower-case letter. The order of a block therefore follows that comparison, not how the words
     * read.
     */
    public static final int abc_activitychooserview_choose_application = 2131689481;
    public static final int abc_capital_off = 2131689482;
    public static final int abc_capital_on = 2131689483;
    public static final int abc_menu_alt_shortcut_label = 2131689484;
    public static final int abc_menu_ctrl_shortcut_label = 2131689485;
    public static final int abc_menu_delete_shortcut_label = 2131689486;
    public static final int abc_menu_enter_shortcut_label = 2131689487;
    public static final int abc_menu_function_shortcut_label = 2131689488;
    public static final int abc_menu_meta_shortcut_label = 2131689489;
    public static final int abc_menu_shift_shortcut_label = 2131689490;
    public static final int abc_menu_space_shortcut_label = 2131689491;
    public static final int abc_menu_sym_shortcut_label = 2131689492;
    public static final int abc_prepend_shortcut_label = 2131689493;
    public static final int abc_search_hint = 2131689494;
    public static final int abc_searchview_description_clear = 2131689495;
    public static final int abc_searchview_description_query = 2131689496;
    public static final int abc_searchview_description_search = 2131689497;
    public static final int abc_searchview_description_submit = 2131689498;
    public static final int abc_searchview_description_voice = 2131689499;
    public static final int abc_shareactionprovider_share_with = 2131689500;
    public static final int abc_shareactionprovider_share_with_application = 2131689501;
    public static final int abc_toolbar_collapse_description = 2131689502;
    /**
     * admin_file_group, at 2131689503, is followed by all_action at 2131689507. No field here
     * holds the three values 2131689504 to 2131689506, so code that loops from OK upward and
     * treats every integer as a declared name would reach ids this class does not define.
     */
    public static final int admin_file_group = 2131689503;
    public static final int all_action = 2131689507;
    public static final int android_animations_lib_name = 2131689508;
    public static final int answer_add = 2131689509;
    public static final int answer_commit = 2131689510;
    public static final int answer_correct = 2131689511;
    public static final int answer_delete = 2131689512;
    public static final int answer_details = 2131689513;
    public static final int answer_end = 2131689514;
    public static final int answer_lastone = 2131689515;
    public static final int answer_modify = 2131689516;
    public static final int answer_my = 2131689517;
    public static final int answer_nodata = 2131689518;
    public static final int answer_number = 2131689519;
    public static final int answer_panel = 2131689520;
    public static final int answer_people = 2131689521;
    public static final int answer_peoples = 2131689522;
    public static final int answer_publish = 2131689523;
    public static final int answer_published = 2131689524;
    public static final int answer_release = 2131689525;
    public static final int answer_restart = 2131689526;
    public static final int answer_right = 2131689527;
    public static final int answer_selections = 2131689528;
    public static final int answer_start = 2131689529;
    public static final int answer_statistics = 2131689530;
    public static final int answer_time = 2131689531;
    public static final int app_name = 2131689532;
    public static final int appbar_scrolling_view_behavior = 2131689533;
    public static final int assistant = 2131689534;
    public static final int audio_teaching = 2131689535;
    public static final int back_hint = 2131689536;
    public static final int back_msg = 2131689537;
    public static final int bottom_sheet_behavior = 2131689538;
    public static final int camera_hint = 2131689539;
    public static final int cancel = 2131689540;
    public static final int candraw = 2131689541;
    public static final int chairman_kick_out = 2131689542;
    public static final int character_counter_content_description = 2131689543;
    public static final int character_counter_overflowed_content_description = 2131689544;
    public static final int character_counter_pattern = 2131689545;
    public static final int chat = 2131689546;
    public static final int chat_hint = 2131689547;
    public static final int chat_prompt_no = 2131689548;
    public static final int chat_prompt_yes = 2131689549;
    /**
     * The numeric suffixes in the checkmeeting_error_ names have no link to their values, which
     * simply continue the sequence. For example, checkmeeting_error_3003 is 2131689552 and
     * checkmeeting_error_4007 is 2131689553, only one apart even though the suffixes differ by
     * 1004. Turning a numeric code into one of these ids therefore needs an explicit table or
     * switch over the fields, because arithmetic on the suffix gives the wrong id.
     */
    public static final int checkmeeting_error_3001 = 2131689550;
    public static final int checkmeeting_error_3002 = 2131689551;
    public static final int checkmeeting_error_3003 = 2131689552;
    public static final int checkmeeting_error_4007 = 2131689553;
    public static final int checkmeeting_error_4008 = 2131689554;
    public static final int checkmeeting_error_4012 = 2131689555;
    public static final int checkmeeting_error_4103 = 2131689556;
    public static final int checkmeeting_error_4109 = 2131689557;
    public static final int checkmeeting_error_4110 = 2131689558;
    public static final int checkmeeting_error_5001 = 2131689559;
    public static final int checkmeeting_error_5005 = 2131689560;
    public static final int chip_text = 2131689561;
    public static final int choose_sure = 2131689562;
    /**
     * Two skips sit close together here. choose_sure, at 2131689562, jumps to class_closeed at
     * 2131689566, leaving three values unused. class_file_group, at 2131689567, then jumps to
     * class_started at 2131689570, leaving two unused. References must use each name exactly as it
     * is spelled, class_closeed included.
     */
    public static final int class_closeed = 2131689566;
    public static final int class_file_group = 2131689567;
    public static final int class_started = 2131689570;
    public static final int classbegin = 2131689571;
    public static final int classdismiss = 2131689572;
    public static final int classroom_part_01 = 2131689573;
    public static final int classroom_part_02 = 2131689574;
    public static final int classroom_tip_01_01 = 2131689575;
    public static final int classroom_tip_01_02 = 2131689576;
    public static final int classroom_tip_02_01 = 2131689577;
    public static final int classroom_tip_02_02 = 2131689578;
    public static final int classroom_tip_03_01 = 2131689579;
    public static final int classroom_tip_03_02 = 2131689580;
    public static final int classroom_tip_04_01 = 2131689581;
    public static final int classroom_tip_04_02 = 2131689582;
    public static final int classroom_tip_04_03 = 2131689583;
    public static final int classroom_tip_05 = 2131689584;
    public static final int classroomnumber_not_empty = 2131689585;
    public static final int clear_text_end_icon_content_description = 2131689586;
    public static final int close = 2131689587;
    public static final int close_audio = 2131689588;
    /**
     * close_audio, at 2131689588, is followed by connected at 2131689591, so 2131689589 and
     * 2131689590 are not declared. From connected the step of one resumes and holds through
     * fire_wall_alert at 2131689644.
     */
    public static final int connected = 2131689591;
    public static final int copy_success = 2131689592;
    public static final int country_default = 2131689593;
    public static final int default_file_group = 2131689594;
    public static final int device_disable = 2131689595;
    public static final int docDownload = 2131689596;
    public static final int docDownloadContinue = 2131689597;
    public static final int doc_download_error = 2131689598;
    public static final int doc_unzipping = 2131689599;
    public static final int doc_unzipping_error = 2131689600;
    public static final int doclist = 2131689601;
    public static final int down_std = 2131689602;
    public static final int end_class_time = 2131689603;
    public static final int end_class_tip_minute = 2131689604;
    public static final int end_class_tip_second = 2131689605;
    public static final int enter_classroom = 2131689606;
    public static final int error_icon_content_description = 2131689607;
    public static final int et_default_teach_room_number = 2131689608;
    /**
     * The exo_ block runs without a gap from 2131689609 to 2131689640 and follows the same
     * ordering rule, so the exo_controls_ names come before the exo_download_ and exo_track_
     * names. exo_track_surround_5_point_1 sorts after exo_track_surround because a name that is a
     * prefix of a longer one comes first.
     */
    public static final int exo_controls_fastforward_description = 2131689609;
    public static final int exo_controls_fullscreen_description = 2131689610;
    public static final int exo_controls_next_description = 2131689611;
    public static final int exo_controls_pause_description = 2131689612;
    public static final int exo_controls_play_description = 2131689613;
    public static final int exo_controls_previous_description = 2131689614;
    public static final int exo_controls_repeat_all_description = 2131689615;
    public static final int exo_controls_repeat_off_description = 2131689616;
    public static final int exo_controls_repeat_one_description = 2131689617;
    public static final int exo_controls_rewind_description = 2131689618;
    public static final int exo_controls_shuffle_description = 2131689619;
    public static final int exo_controls_stop_description = 2131689620;
    public static final int exo_download_completed = 2131689621;
    public static final int exo_download_description = 2131689622;
    public static final int exo_download_downloading = 2131689623;
    public static final int exo_download_failed = 2131689624;
    public static final int exo_download_notification_channel_name = 2131689625;
    public static final int exo_download_removing = 2131689626;
    public static final int exo_item_list = 2131689627;
    public static final int exo_track_bitrate = 2131689628;
    public static final int exo_track_mono = 2131689629;
    public static final int exo_track_resolution = 2131689630;
    public static final int exo_track_selection_auto = 2131689631;
    public static final int exo_track_selection_none = 2131689632;
    public static final int exo_track_selection_title_audio = 2131689633;
    public static final int exo_track_selection_title_text = 2131689634;
    public static final int exo_track_selection_title_video = 2131689635;
    public static final int exo_track_stereo = 2131689636;
    public static final int exo_track_surround = 2131689637;
    public static final int exo_track_surround_5_point_1 = 2131689638;
    public static final int exo_track_surround_7_point_1 = 2131689639;
    public static final int exo_track_unknown = 2131689640;
    public static final int exposed_dropdown_menu_content_description = 2131689641;
    public static final int fab_transformation_scrim_behavior = 2131689642;
    public static final int fab_transformation_sheet_behavior = 2131689643;
    public static final int fire_wall_alert = 2131689644;
    /**
     * hand_txt, at 2131689647, is three above fire_wall_alert at 2131689644, leaving 2131689645
     * and 2131689646 unassigned. The longest unbroken run in the class starts here and continues
     * to tips_image at 2131689832, which is 186 consecutive values.
     */
    public static final int hand_txt = 2131689647;
    public static final int hello_blank_fragment = 2131689648;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689649;
    public static final int icon_content_description = 2131689650;
    public static final int is_send_crash_message = 2131689651;
    public static final int item_view_role_description = 2131689652;
    public static final int iv_start_tag_index = 2131689653;
    public static final int iv_start_tag_light = 2131689654;
    public static final int join = 2131689655;
    public static final int joining_classroom_home = 2131689656;
    public static final int jump_over = 2131689657;
    public static final int kick_out = 2131689658;
    public static final int kick_out_tip = 2131689659;
    /**
     * lass_patrol comes before layout_double because the comparison reaches s against y at the
     * third character and s sorts first. Look up fields by their exact name rather than by where
     * you expect them to sit.
     */
    public static final int lass_patrol = 2131689660;
    public static final int layout_double = 2131689661;
    public static final int layout_free_video = 2131689662;
    public static final int layout_full_screen = 2131689663;
    public static final int layout_many_normal = 2131689664;
    public static final int layout_normal = 2131689665;
    public static final int layout_speak = 2131689666;
    public static final int leave = 2131689667;
    public static final int logouts = 2131689668;
    public static final int make_sure_class_dissmiss = 2131689669;
    public static final int material_slider_range_end = 2131689670;
    public static final int material_slider_range_start = 2131689671;
    public static final int me = 2131689672;
    public static final int medialist = 2131689673;
    public static final int meeting_password = 2131689674;
    public static final int member_overload = 2131689675;
    public static final int mic_hint = 2131689676;
    /**
     * The mtrl_ entries, 2131689677 through 2131689711, form one block without gaps, and the
     * mtrl_picker_ names inside it keep the same ordering. For example,
     * mtrl_picker_a11y_next_month at 2131689681 comes just before mtrl_picker_a11y_prev_month at
     * 2131689682.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689677;
    public static final int mtrl_chip_close_icon_content_description = 2131689678;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131689679;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131689680;
    public static final int mtrl_picker_a11y_next_month = 2131689681;
    public static final int mtrl_picker_a11y_prev_month = 2131689682;
    public static final int mtrl_picker_announce_current_selection = 2131689683;
    public static final int mtrl_picker_cancel = 2131689684;
    public static final int mtrl_picker_confirm = 2131689685;
    public static final int mtrl_picker_date_header_selected = 2131689686;
    public static final int mtrl_picker_date_header_title = 2131689687;
    public static final int mtrl_picker_date_header_unselected = 2131689688;
    public static final int mtrl_picker_day_of_week_column_header = 2131689689;
    public static final int mtrl_picker_invalid_format = 2131689690;
    public static final int mtrl_picker_invalid_format_example = 2131689691;
    public static final int mtrl_picker_invalid_format_use = 2131689692;
    public static final int mtrl_picker_invalid_range = 2131689693;
    public static final int mtrl_picker_navigate_to_year_description = 2131689694;
    public static final int mtrl_picker_out_of_range = 2131689695;
    public static final int mtrl_picker_range_header_only_end_selected = 2131689696;
    public static final int mtrl_picker_range_header_only_start_selected = 2131689697;
    public static final int mtrl_picker_range_header_selected = 2131689698;
    public static final int mtrl_picker_range_header_title = 2131689699;
    public static final int mtrl_picker_range_header_unselected = 2131689700;
    public static final int mtrl_picker_save = 2131689701;
    public static final int mtrl_picker_text_input_date_hint = 2131689702;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131689703;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131689704;
    public static final int mtrl_picker_text_input_day_abbr = 2131689705;
    public static final int mtrl_picker_text_input_month_abbr = 2131689706;
    public static final int mtrl_picker_text_input_year_abbr = 2131689707;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131689708;
    public static final int mtrl_picker_toggle_to_day_selection = 2131689709;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131689710;
    public static final int mtrl_picker_toggle_to_year_selection = 2131689711;
    public static final int mute_all = 2131689712;
    public static final int net_disable = 2131689713;
    public static final int no_candraw = 2131689714;
    public static final int no_raise = 2131689715;
    public static final int no_say_something = 2131689716;
    public static final int old_chat = 2131689717;
    public static final int old_room_number = 2131689718;
    public static final int open_audio = 2131689719;
    public static final int paly_back_speed_play = 2131689720;
    public static final int password_toggle_content_description = 2131689721;
    public static final int path_password_eye = 2131689722;
    public static final int path_password_eye_mask_strike_through = 2131689723;
    public static final int path_password_eye_mask_visible = 2131689724;
    public static final int path_password_strike_through = 2131689725;
    /**
     * The permission_name_ ids run from 2131689726 to 2131689736 with no gap.
     * permission_requesting follows at 2131689737 because permission_n sorts before permission_r.
     */
    public static final int permission_name_activity_recognition = 2131689726;
    public static final int permission_name_calendar = 2131689727;
    public static final int permission_name_call_log = 2131689728;
    public static final int permission_name_camera = 2131689729;
    public static final int permission_name_contacts = 2131689730;
    public static final int permission_name_location = 2131689731;
    public static final int permission_name_microphone = 2131689732;
    public static final int permission_name_phone = 2131689733;
    public static final int permission_name_sensors = 2131689734;
    public static final int permission_name_sms = 2131689735;
    public static final int permission_name_storage = 2131689736;
    public static final int permission_requesting = 2131689737;
    public static final int photo_upload = 2131689738;
    public static final int photograph = 2131689739;
    public static final int please_input_room_pwd = 2131689740;
    public static final int plitscreen = 2131689741;
    /**
     * The popup_student_name_title_ entries, 2131689742 to 2131689749, come before the
     * popup_title_ entries, because s sorts before t at the first character where the names
     * differ.
     */
    public static final int popup_student_name_title_camera = 2131689742;
    public static final int popup_student_name_title_decice = 2131689743;
    public static final int popup_student_name_title_forbidden_speak = 2131689744;
    public static final int popup_student_name_title_microphone = 2131689745;
    public static final int popup_student_name_title_oauth = 2131689746;
    public static final int popup_student_name_title_remove = 2131689747;
    public static final int popup_student_name_title_up_or_down = 2131689748;
    public static final int popup_student_name_title_user_nick = 2131689749;
    public static final int popup_title_chat = 2131689750;
    public static final int popup_title_chat_cancel = 2131689751;
    public static final int popup_title_name = 2131689752;
    public static final int popup_title_time = 2131689753;
    public static final int popup_title_type = 2131689754;
    /**
     * publish_faild, at 2131689755, sorts before publisherror, at 2131689756, because an
     * underscore ranks below the letter e. Names that share a stem can therefore sit apart or
     * together depending on the character that follows the stem.
     */
    public static final int publish_faild = 2131689755;
    public static final int publisherror = 2131689756;
    public static final int raise = 2131689757;
    public static final int raiseing = 2131689758;
    public static final int re_back_msg = 2131689759;
    public static final int recovery = 2131689760;
    public static final int recovery_teacher = 2131689761;
    public static final int remind = 2131689762;
    public static final int responder = 2131689763;
    public static final int responder_already = 2131689764;
    public static final int responder_answering = 2131689765;
    public static final int responder_answering_other = 2131689766;
    public static final int responder_click = 2131689767;
    public static final int responder_nobody = 2131689768;
    public static final int responder_ready = 2131689769;
    public static final int responder_restart = 2131689770;
    public static final int responder_rob = 2131689771;
    public static final int responder_start = 2131689772;
    public static final int responder_winning = 2131689773;
    public static final int restore_all = 2131689774;
    public static final int restore_single = 2131689775;
    public static final int retry = 2131689776;
    public static final int say_something = 2131689777;
    public static final int search_menu_title = 2131689778;
    public static final int select_back_hint = 2131689779;
    public static final int select_country = 2131689780;
    public static final int select_photo = 2131689781;
    public static final int select_picture_from_album = 2131689782;
    public static final int selectpicture = 2131689783;
    public static final int send = 2131689784;
    public static final int send_gift = 2131689785;
    public static final int send_gift_all = 2131689786;
    public static final int send_photo = 2131689787;
    public static final int server_list_empty = 2131689788;
    public static final int share_pad = 2131689789;
    public static final int small_whiteboard = 2131689790;
    /**
     * The srl_ block covers 2131689791 to 2131689807. Because footer entries sort before header
     * entries, matching pairs are not next to each other: srl_footer_failed at 2131689793 and
     * srl_header_failed at 2131689800 are seven apart.
     */
    public static final int srl_component_falsify = 2131689791;
    public static final int srl_content_empty = 2131689792;
    public static final int srl_footer_failed = 2131689793;
    public static final int srl_footer_finish = 2131689794;
    public static final int srl_footer_loading = 2131689795;
    public static final int srl_footer_nothing = 2131689796;
    public static final int srl_footer_pulling = 2131689797;
    public static final int srl_footer_refreshing = 2131689798;
    public static final int srl_footer_release = 2131689799;
    public static final int srl_header_failed = 2131689800;
    public static final int srl_header_finish = 2131689801;
    public static final int srl_header_loading = 2131689802;
    public static final int srl_header_pulling = 2131689803;
    public static final int srl_header_refreshing = 2131689804;
    public static final int srl_header_release = 2131689805;
    public static final int srl_header_secondary = 2131689806;
    public static final int srl_header_update = 2131689807;
    public static final int ssl_error = 2131689808;
    public static final int status_bar_notification_info_overflow = 2131689809;
    public static final int stu_background = 2131689810;
    public static final int student = 2131689811;
    public static final int sure = 2131689812;
    public static final int sure_delect_file_media = 2131689813;
    public static final int sure_get_out_the_people = 2131689814;
    public static final int sync_student = 2131689815;
    public static final int t_selectpicture = 2131689816;
    public static final int t_uploadphoto = 2131689817;
    /**
     * tag_key_translation_z and tag_zego are ordinary int constants like every other field in the
     * class. Whatever their names suggest, each holds only the next number in the sequence:
     * 2131689818 and 2131689819.
     */
    public static final int tag_key_translation_z = 2131689818;
    public static final int tag_zego = 2131689819;
    public static final int tea_background = 2131689820;
    public static final int teacher = 2131689821;
    public static final int test_unzip = 2131689822;
    public static final int test_zip = 2131689823;
    public static final int the_user_is_forbid_speak = 2131689824;
    public static final int timer = 2131689825;
    public static final int timer_start = 2131689826;
    public static final int tip_error_loadmore = 2131689827;
    public static final int tip_load_fail = 2131689828;
    public static final int tip_loading = 2131689829;
    public static final int tip_no_data = 2131689830;
    public static final int tips_camera = 2131689831;
    public static final int tips_image = 2131689832;
    /**
     * tips_image, at 2131689832, ends the long run, and turntable follows at 2131689835, so
     * 2131689833 and 2131689834 are not declared. From turntable the step of one holds to the last
     * field.
     */
    public static final int turntable = 2131689835;
    public static final int tv_photograph = 2131689836;
    public static final int tv_satisfaction_tag_check = 2131689837;
    public static final int tv_satisfaction_tag_id = 2131689838;
    public static final int udp_alert = 2131689839;
    public static final int udp_break = 2131689840;
    public static final int udp_faild = 2131689841;
    public static final int unmute_all = 2131689842;
    public static final int up_std = 2131689843;
    public static final int updateing = 2131689844;
    public static final int uploadphoto = 2131689845;
    public static final int userlist = 2131689846;
    public static final int video_change = 2131689847;
    public static final int video_off = 2131689848;
    public static final int video_on = 2131689849;
    /**
     * whiteboard_small_send comes before whiteboard_small_send_again because a name that is a
     * prefix of a longer one sorts first. Both fall inside the final contiguous stretch, so they
     * differ by exactly one.
     */
    public static final int whiteboard_small_send = 2131689850;
    public static final int whiteboard_small_send_again = 2131689851;
    public static final int whiteboard_small_take_back = 2131689852;
    public static final int whiteboard_text = 2131689853;
    public static final int wifi_cha = 2131689854;
    public static final int wifi_delay = 2131689855;
    public static final int wifi_page_lose = 2131689856;
    public static final int wifi_roomid = 2131689857;
    public static final int wifi_you = 2131689858;
    /**
     * wifi_zhong holds the largest value, 2131689859. From OK at 2131689472, that spans 388
     * consecutive integers, of which 374 are declared. The 14 undeclared values are exactly the
     * skips of three, three, two, two, two and two noted above. Any check that an int is one of
     * these ids must therefore test membership, not just whether it falls within the range.
     */
    public static final int wifi_zhong = 2131689859;

    /**
     * The constructor is private and empty, so code outside the class cannot create an instance,
     * and the static fields are the only members meant for use.
     */
    private R$string() {
    }
}
