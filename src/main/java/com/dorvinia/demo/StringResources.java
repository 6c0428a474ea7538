/*
 * Declares a flat set of static final int constants, one per string name, with no methods or
 * state. Because each is a compile-time constant, Java copies the value into any class that reads
 * it, so changing a number only reaches callers after they are recompiled.
 */
package com.dorvinia.demo;

public final class StringResources {
    /**
     * The 27 abc_ entries take consecutive values 2131755009 through 2131755035, in the ASCII
     * order of their names.
     */
    public static final int abc_action_bar_home_description = 2131755009;
    public static final int abc_action_bar_up_description = 2131755010;
    public static final int abc_action_menu_overflow_description = 2131755011;
    public static final int abc_action_mode_done = 2131755012;
    public static final int abc_activity_chooser_view_see_all = 2131755013;
    public static final int abc_activitychooserview_choose_application = 2131755014;
    public static final int abc_capital_off = 2131755015;
    public static final int abc_capital_on = 2131755016;
    public static final int abc_menu_alt_shortcut_label = 2131755017;
    public static final int abc_menu_ctrl_shortcut_label = 2131755018;
    public static final int abc_menu_delete_shortcut_label = 2131755019;
    public static final int abc_menu_enter_shortcut_label = 2131755020;
    public static final int abc_menu_function_shortcut_label = 2131755021;
    public static final int abc_menu_meta_shortcut_label = 2131755022;
    public static final int abc_menu_shift_shortcut_label = 2131755023;
    public static final int abc_menu_space_shortcut_label = 2131755024;
    public static final int abc_menu_sym_shortcut_label = 2131755025;
    public static final int abc_prepend_shortcut_label = 2131755026;
    public static final int abc_search_hint = 2131755027;
    public static final int abc_searchview_description_clear = 2131755028;
    public static final int abc_searchview_description_query = 2131755029;
    public static final int abc_searchview_description_search = 2131755030;
    public static final int abc_searchview_description_submit = 2131755031;
    public static final int abc_searchview_description_voice = 2131755032;
    public static final int abc_shareactionprovider_share_with = 2131755033;
    public static final int abc_shareactionprovider_share_with_application = 2131755034;
    public static final int abc_toolbar_collapse_description = 2131755035;
    /**
     * From here on, values rise with gaps while still following name order; for example, they jump
     * from 2131755038 to 2131755078 between app_name and deleted.
     */
    public static final int app_name = 2131755038;
    public static final int deleted = 2131755078;
    public static final int downloadin_file = 2131755085;
    public static final int error = 2131755098;
    public static final int no_internet = 2131755175;
    public static final int no_more_data = 2131755177;
    public static final int ok = 2131755179;
    /**
     * The three pull_to_refresh_ labels are again consecutive, from 2131755198 to 2131755200.
     */
    public static final int pull_to_refresh_pull_label = 2131755198;
    public static final int pull_to_refresh_refreshing_label = 2131755199;
    public static final int pull_to_refresh_release_label = 2131755200;
    public static final int search_menu_title = 2131755222;
    public static final int status_bar_notification_info_overflow = 2131755237;
    /**
     * These last three entries follow neither the name order nor the value order above, so code
     * must not assume the list is sorted; their values still differ from every other entry here.
     */
    public static final int file_not_downloaded = 2131755107;
    public static final int something_wrong = 2131755233;
    public static final int please_wait = 2131755195;
}
