/*
 * Holds int constants identifying views, modes and option values, grouped in blocks. As static
 * final literals they are inlined into any class that references them, so changing one requires
 * recompiling its users. No two constants in the class share a value.
 */
package com.zenrirex;

public final class ViewIds {

    /**
     * Alphabetical block whose values are not in name order: action_bar is 0x7f090034 yet
     * action_bar_activity_content is 0x7f09002c. The block spans 0x7f090000 (normal) to 0x7f090053
     * (search_voice_btn), skipping 0x7f09000d to 0x7f09000f and 0x7f09001b to 0x7f09002b.
     */
    public static final int action_bar = 0x7f090034;
    public static final int action_bar_activity_content = 0x7f09002c;
    public static final int action_bar_container = 0x7f090033;
    public static final int action_bar_overlay_layout = 0x7f090037;
    public static final int action_bar_root = 0x7f090032;
    public static final int action_bar_subtitle = 0x7f09003b;
    public static final int action_bar_title = 0x7f09003a;
    public static final int action_context_bar = 0x7f090035;
    public static final int action_menu_divider = 0x7f09002d;
    public static final int action_menu_presenter = 0x7f09002e;
    public static final int action_mode_close_button = 0x7f09003c;
    public static final int activity_chooser_view_content = 0x7f09003d;
    public static final int always = 0x7f090012;
    public static final int beginning = 0x7f09000a;
    public static final int bottom = 0x7f090019;
    public static final int checkbox = 0x7f090045;
    public static final int collapseActionView = 0x7f090014;
    public static final int default_activity_button = 0x7f090040;
    public static final int dialog = 0x7f090015;
    public static final int disableHome = 0x7f090008;
    public static final int dropdown = 0x7f090016;
    public static final int edit_query = 0x7f090048;
    public static final int end = 0x7f09000c;
    public static final int expand_activities_button = 0x7f09003e;
    public static final int expanded_menu = 0x7f090044;
    public static final int home = 0x7f09002f;
    public static final int homeAsUp = 0x7f090005;
    public static final int icon = 0x7f090042;
    public static final int ifRoom = 0x7f090011;
    public static final int image = 0x7f09003f;
    public static final int listMode = 0x7f090001;
    public static final int list_item = 0x7f090041;
    public static final int middle = 0x7f09000b;
    public static final int never = 0x7f090010;
    public static final int none = 0x7f090009;
    public static final int normal = 0x7f090000;
    public static final int progress_circular = 0x7f090030;
    public static final int progress_horizontal = 0x7f090031;
    public static final int radio = 0x7f090047;
    public static final int search_badge = 0x7f09004a;
    public static final int search_bar = 0x7f090049;
    public static final int search_button = 0x7f09004b;
    public static final int search_close_btn = 0x7f090050;
    public static final int search_edit_frame = 0x7f09004c;
    public static final int search_go_btn = 0x7f090052;
    public static final int search_mag_icon = 0x7f09004d;
    public static final int search_plate = 0x7f09004e;
    public static final int search_src_text = 0x7f09004f;
    public static final int search_voice_btn = 0x7f090053;
    public static final int shortcut = 0x7f090046;
    public static final int showCustom = 0x7f090007;
    public static final int showHome = 0x7f090004;
    public static final int showTitle = 0x7f090006;
    public static final int split_action_bar = 0x7f090036;
    public static final int submit_area = 0x7f090051;
    public static final int tabMode = 0x7f090002;
    /**
     * textView1 lies outside the surrounding block at 0x7f0900c2, apart from both the low block
     * and the 0x7f0900c7 to 0x7f0900cf run below.
     */
    public static final int textView1 = 0x7f0900c2;
    public static final int title = 0x7f090043;
    public static final int top = 0x7f09001a;
    public static final int top_action_bar = 0x7f090038;
    public static final int triangle = 0x7f090017;
    public static final int underline = 0x7f090018;
    public static final int up = 0x7f090039;
    public static final int useLogo = 0x7f090003;
    public static final int withText = 0x7f090013;

    /**
     * Picker group listed out of order: pickers is 0x7f0900ca, then month, day and year take
     * 0x7f0900cb, 0x7f0900cc and 0x7f0900cd, and calendar_view takes 0x7f0900ce.
     */
    public static final int month = 0x7f0900cb;
    public static final int day = 0x7f0900cc;
    public static final int pickers = 0x7f0900ca;
    public static final int year = 0x7f0900cd;
    public static final int calendar_view = 0x7f0900ce;

    /**
     * Continues the run right after calendar_view at 0x7f0900cf.
     */
    public static final int imageView1 = 0x7f0900cf;

    /**
     * These three sit just below the picker group: text_dialog_message is 0x7f0900c7,
     * number_picker_et 0x7f0900c8 and number_picker 0x7f0900c9, so with the groups above the
     * values 0x7f0900c7 to 0x7f0900cf form an unbroken run.
     */
    public static final int number_picker_et = 0x7f0900c8;
    public static final int number_picker = 0x7f0900c9;
    public static final int text_dialog_message = 0x7f0900c7;
}
