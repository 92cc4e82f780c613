/*
 * Holds int constants for text resources; IntentUtils copies the four rblib_no_apps values into
 * its own fields and resolves the url and map ones with Resources.getString for its toast text.
 * Being static final literals, they are inlined into referencing classes at compile time.
 */
package com.zenrirex;

public final class StringIds {

    public static final int abc_action_bar_home_description = 0x7f0c0007;
    public static final int abc_action_bar_up_description = 0x7f0c0008;
    public static final int abc_action_menu_overflow_description = 0x7f0c0009;
    public static final int abc_action_mode_done = 0x7f0c000a;
    public static final int abc_activity_chooser_view_see_all = 0x7f0c000b;
    public static final int abc_activitychooserview_choose_application = 0x7f0c000c;
    public static final int abc_searchview_description_clear = 0x7f0c000d;
    public static final int abc_searchview_description_query = 0x7f0c000e;
    public static final int abc_searchview_description_search = 0x7f0c000f;
    public static final int abc_searchview_description_submit = 0x7f0c0010;
    public static final int abc_searchview_description_voice = 0x7f0c0011;
    public static final int abc_shareactionprovider_share_with = 0x7f0c0012;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0c0013;

    public static final int rblib_lorem = 0x7f0c00b3;

    /**
     * Listed out of numeric order: url is 0x7f0c00b7 while call, email and map run from 0x7f0c00b4
     * to 0x7f0c00b6; all values here differ, so the listing order carries no meaning.
     */
    public static final int rblib_no_apps_url = 0x7f0c00b7;
    public static final int rblib_no_apps_call = 0x7f0c00b4;
    public static final int rblib_no_apps_email = 0x7f0c00b5;
    public static final int rblib_no_apps_map = 0x7f0c00b6;
    public static final int rblib_number_outside_limit = 0x7f0c00b8;
}
