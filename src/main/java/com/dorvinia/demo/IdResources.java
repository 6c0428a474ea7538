/*
 * Declares a flat list of static final int constants, one per identifier name, with no methods or
 * state. Entries appear in the ASCII order of their names, and their values rise strictly in that
 * same order, so every value is distinct. Each is a compile-time constant, which Java copies into
 * the code of any class that reads it, so changing a number here only takes effect in callers
 * after they are recompiled.
 */
package com.dorvinia.demo;

/**
 * The class is final and holds only static constants, so callers read the values through the class
 * name.
 */
public final class IdResources {
    /**
     * The first 33 entries run without gaps from 2131296268 to 2131296300: one clickable-span
     * entry, then 32 custom actions.
     */
    public static final int accessibility_action_clickable_span = 2131296268;
    /**
     * Suffixes sort as strings, not numbers, so _10 through _19 come between _1 and _2, and _2
     * takes 2131296281, right after _19 at 2131296280.
     */
    public static final int accessibility_custom_action_0 = 2131296269;
    public static final int accessibility_custom_action_1 = 2131296270;
    public static final int accessibility_custom_action_10 = 2131296271;
    public static final int accessibility_custom_action_11 = 2131296272;
    public static final int accessibility_custom_action_12 = 2131296273;
    public static final int accessibility_custom_action_13 = 2131296274;
    public static final int accessibility_custom_action_14 = 2131296275;
    public static final int accessibility_custom_action_15 = 2131296276;
    public static final int accessibility_custom_action_16 = 2131296277;
    public static final int accessibility_custom_action_17 = 2131296278;
    public static final int accessibility_custom_action_18 = 2131296279;
    public static final int accessibility_custom_action_19 = 2131296280;
    public static final int accessibility_custom_action_2 = 2131296281;
    public static final int accessibility_custom_action_20 = 2131296282;
    public static final int accessibility_custom_action_21 = 2131296283;
    public static final int accessibility_custom_action_22 = 2131296284;
    public static final int accessibility_custom_action_23 = 2131296285;
    public static final int accessibility_custom_action_24 = 2131296286;
    public static final int accessibility_custom_action_25 = 2131296287;
    public static final int accessibility_custom_action_26 = 2131296288;
    public static final int accessibility_custom_action_27 = 2131296289;
    public static final int accessibility_custom_action_28 = 2131296290;
    public static final int accessibility_custom_action_29 = 2131296291;
    public static final int accessibility_custom_action_3 = 2131296292;
    public static final int accessibility_custom_action_30 = 2131296293;
    public static final int accessibility_custom_action_31 = 2131296294;
    public static final int accessibility_custom_action_4 = 2131296295;
    public static final int accessibility_custom_action_5 = 2131296296;
    public static final int accessibility_custom_action_6 = 2131296297;
    public static final int accessibility_custom_action_7 = 2131296298;
    public static final int accessibility_custom_action_8 = 2131296299;
    public static final int accessibility_custom_action_9 = 2131296300;
    /**
     * action0 precedes action_bar because the character 0 sorts before the underscore; the run
     * continues gap-free up to 2131296321 at activity_sticker_list.
     */
    public static final int action0 = 2131296301;
    public static final int action_bar = 2131296302;
    public static final int action_bar_activity_content = 2131296303;
    public static final int action_bar_container = 2131296304;
    public static final int action_bar_root = 2131296305;
    public static final int action_bar_spinner = 2131296306;
    public static final int action_bar_subtitle = 2131296307;
    public static final int action_bar_title = 2131296308;
    public static final int action_container = 2131296309;
    public static final int action_context_bar = 2131296310;
    public static final int action_divider = 2131296311;
    public static final int action_image = 2131296312;
    public static final int action_menu_divider = 2131296313;
    public static final int action_menu_presenter = 2131296314;
    public static final int action_mode_bar = 2131296315;
    public static final int action_mode_bar_stub = 2131296316;
    public static final int action_mode_close_button = 2131296317;
    public static final int action_text = 2131296318;
    /**
     * actions follows action_text because the underscore sorts before s.
     */
    public static final int actions = 2131296319;
    public static final int activity_chooser_view_content = 2131296320;
    public static final int activity_sticker_list = 2131296321;
    /**
     * Values jump here, from 2131296321 to 2131296324, so the two numbers in between are left
     * unassigned; from this point gaps of varying size are common.
     */
    public static final int add = 2131296324;
    public static final int alertTitle = 2131296325;
    /**
     * This is one of the wider gaps: alertTitle holds 2131296325 and async holds 2131296356, which
     * leaves 30 values unused in this list.
     */
    public static final int async = 2131296356;
    public static final int blocking = 2131296398;
    public static final int bold = 2131296401;
    public static final int bottom = 2131296403;
    public static final int btn_back = 2131296412;
    /**
     * buttonPanel follows btn_back because t sorts before u at the second character.
     */
    public static final int buttonPanel = 2131296416;
    public static final int cancel_action = 2131296426;
    public static final int checkbox = 2131296431;
    public static final int checked = 2131296432;
    public static final int chronometer = 2131296438;
    public static final int content = 2131296467;
    public static final int contentPanel = 2131296468;
    public static final int custom = 2131296480;
    public static final int customPanel = 2131296481;
    public static final int decor_content_parent = 2131296485;
    public static final int default_activity_button = 2131296487;
    public static final int dialog_button = 2131296494;
    public static final int download = 2131296498;
    public static final int edit_query = 2131296531;
    public static final int end = 2131296534;
    /**
     * end and end_padder hold adjacent values 2131296534 and 2131296535, as content and
     * contentPanel, and custom and customPanel, do above.
     */
    public static final int end_padder = 2131296535;
    /**
     * expand_activities_button sorts before expanded_menu because the underscore sorts before e,
     * and their values 2131296543 and 2131296544 follow that order.
     */
    public static final int expand_activities_button = 2131296543;
    public static final int expanded_menu = 2131296544;
    public static final int forever = 2131296587;
    public static final int glide_custom_view_target_tag = 2131296594;
    public static final int grid = 2131296597;
    public static final int group_divider = 2131296601;
    public static final int header = 2131296602;
    public static final int headertext = 2131296605;
    public static final int home = 2131296609;
    public static final int icon = 2131296613;
    public static final int icon_group = 2131296614;
    public static final int image = 2131296616;
    public static final int info = 2131296629;
    public static final int italic = 2131296630;
    public static final int left = 2131296671;
    public static final int line1 = 2131296673;
    public static final int line3 = 2131296674;
    /**
     * Capital letters sort before the underscore in ASCII, so listMode precedes list_item, at
     * 2131296675 and 2131296676.
     */
    public static final int listMode = 2131296675;
    public static final int list_item = 2131296676;
    public static final int loading_view = 2131296680;
    public static final int media_actions = 2131296684;
    public static final int message = 2131296685;
    public static final int more_btn = 2131296697;
    public static final int multiply = 2131296720;
    public static final int none = 2131296726;
    public static final int normal = 2131296728;
    /**
     * Three notification_ names take consecutive values 2131296729 to 2131296731, and a shorter
     * name comes before the one that extends it.
     */
    public static final int notification_background = 2131296729;
    public static final int notification_main_column = 2131296730;
    public static final int notification_main_column_container = 2131296731;
    /**
     * off and on are not adjacent: they hold 2131296762 and 2131296765.
     */
    public static final int off = 2131296762;
    public static final int on = 2131296765;
    public static final int pager = 2131296771;
    public static final int parentPanel = 2131296773;
    public static final int progress_bar = 2131296784;
    public static final int progress_circular = 2131296785;
    public static final int progress_horizontal = 2131296786;
    public static final int psts_tab_title = 2131296787;
    public static final int radio = 2131296788;
    public static final int right = 2131296812;
    public static final int right_icon = 2131296813;
    public static final int right_side = 2131296814;
    public static final int root = 2131296818;
    public static final int screen = 2131296828;
    /**
     * scrollIndicatorDown, scrollIndicatorUp and scrollView take 2131296830 to 2131296832;
     * scrollView sorts last because V follows I.
     */
    public static final int scrollIndicatorDown = 2131296830;
    public static final int scrollIndicatorUp = 2131296831;
    public static final int scrollView = 2131296832;
    /**
     * Ten search_ entries fill 2131296835 to 2131296844 without a gap.
     */
    public static final int search_badge = 2131296835;
    public static final int search_bar = 2131296836;
    public static final int search_button = 2131296837;
    public static final int search_close_btn = 2131296838;
    public static final int search_edit_frame = 2131296839;
    public static final int search_go_btn = 2131296840;
    public static final int search_mag_icon = 2131296841;
    public static final int search_plate = 2131296842;
    public static final int search_src_text = 2131296843;
    public static final int search_voice_btn = 2131296844;
    public static final int select_dialog_listview = 2131296851;
    public static final int shortcut = 2131296856;
    public static final int spacer = 2131296870;
    public static final int split_action_bar = 2131296872;
    public static final int src_atop = 2131296874;
    public static final int src_in = 2131296875;
    public static final int src_over = 2131296876;
    /**
     * This is the widest gap in the list: src_over holds 2131296876 and start holds 2131297022, so
     * the 145 values between them are unassigned here.
     */
    public static final int start = 2131297022;
    public static final int status_bar_latest_event_content = 2131297024;
    public static final int submenuarrow = 2131297032;
    public static final int submit_area = 2131297033;
    /**
     * tabHost and tabMode come before tab_item_rel because capitals sort before the underscore,
     * and all four take 2131297035 to 2131297038.
     */
    public static final int tabHost = 2131297035;
    public static final int tabMode = 2131297036;
    public static final int tab_item_rel = 2131297037;
    public static final int tab_item_txt = 2131297038;
    /**
     * Eight tag_ entries run gap-free from 2131297043 to 2131297050.
     */
    public static final int tag_accessibility_actions = 2131297043;
    public static final int tag_accessibility_clickable_spans = 2131297044;
    public static final int tag_accessibility_heading = 2131297045;
    public static final int tag_accessibility_pane_title = 2131297046;
    public static final int tag_screen_reader_focusable = 2131297047;
    public static final int tag_transition_group = 2131297048;
    public static final int tag_unhandled_key_event_manager = 2131297049;
    public static final int tag_unhandled_key_listeners = 2131297050;
    public static final int text = 2131297055;
    /**
     * text2 sorts before textSpacerNoButtons because the digit 2 sorts before S; 2131297057 falls
     * between them and is unassigned here.
     */
    public static final int text2 = 2131297056;
    public static final int textSpacerNoButtons = 2131297058;
    public static final int textSpacerNoTitle = 2131297059;
    public static final int thumbnail_image = 2131297088;
    public static final int time = 2131297089;
    public static final int title = 2131297090;
    /**
     * titleDividerNoCustom precedes title_template because capitals sort before the underscore;
     * title through topPanel take consecutive values 2131297090 to 2131297094.
     */
    public static final int titleDividerNoCustom = 2131297091;
    public static final int title_template = 2131297092;
    public static final int top = 2131297093;
    public static final int topPanel = 2131297094;
    public static final int unchecked = 2131297127;
    public static final int uniform = 2131297129;
    public static final int up = 2131297131;
    /**
     * wrap_content is last in name order and holds the largest value, 2131297143, so a new entry
     * keeps the ordering only if its value fits its name's position.
     */
    public static final int wrap_content = 2131297143;
}
