/*
 * Holds integer identifiers for string resources as public static final fields, one per named
 * string, for code that passes them to Android APIs taking a string resource ID. Most fields get a
 * literal in their declaration. The rest are declared blank and assigned once each in the static
 * initializer at the end, which runs when the class is first initialized. Taken in declaration
 * order, the two groups form one ascending sequence, so the initializer fills the holes between
 * the literal fields. There are no methods or instance state; callers read the fields directly.
 */
package com.google.android.material;

import androidx.annotation.StringRes;

/**
 * Declared final so it cannot be subclassed; since no constructor is declared, Java supplies a
 * public no-argument one, though nothing here needs an instance.
 */
public final class R$string {
  @StringRes
  public static final int abc_action_bar_home_description = 2131623939;
  
  /**
   * Values rise by one from field to field here: the home description is 2131623939 and this one
   * is 2131623940, matching the declaration order.
   */
  @StringRes
  public static final int abc_action_bar_up_description = 2131623940;
  
  @StringRes
  public static final int abc_action_menu_overflow_description = 2131623941;
  
  @StringRes
  public static final int abc_action_mode_done = 2131623942;
  
  @StringRes
  public static final int abc_activity_chooser_view_see_all = 2131623943;
  
  @StringRes
  public static final int abc_activitychooserview_choose_application = 2131623944;
  
  @StringRes
  public static final int abc_capital_off = 2131623945;
  
  @StringRes
  public static final int abc_capital_on = 2131623946;
  
  @StringRes
  public static final int abc_menu_alt_shortcut_label = 2131623947;
  
  @StringRes
  public static final int abc_menu_ctrl_shortcut_label = 2131623948;
  
  @StringRes
  public static final int abc_menu_delete_shortcut_label = 2131623949;
  
  @StringRes
  public static final int abc_menu_enter_shortcut_label = 2131623950;
  
  @StringRes
  public static final int abc_menu_function_shortcut_label = 2131623951;
  
  @StringRes
  public static final int abc_menu_meta_shortcut_label = 2131623952;
  
  @StringRes
  public static final int abc_menu_shift_shortcut_label = 2131623953;
  
  @StringRes
  public static final int abc_menu_space_shortcut_label = 2131623954;
  
  @StringRes
  public static final int abc_menu_sym_shortcut_label = 2131623955;
  
  @StringRes
  public static final int abc_prepend_shortcut_label = 2131623956;
  
  @StringRes
  public static final int abc_search_hint = 2131623957;
  
  @StringRes
  public static final int abc_searchview_description_clear = 2131623958;
  
  @StringRes
  public static final int abc_searchview_description_query = 2131623959;
  
  @StringRes
  public static final int abc_searchview_description_search = 2131623960;
  
  @StringRes
  public static final int abc_searchview_description_submit = 2131623961;
  
  @StringRes
  public static final int abc_searchview_description_voice = 2131623962;
  
  @StringRes
  public static final int abc_shareactionprovider_share_with = 2131623963;
  
  @StringRes
  public static final int abc_shareactionprovider_share_with_application = 2131623964;
  
  @StringRes
  public static final int abc_toolbar_collapse_description = 2131623965;
  
  /**
   * The sequence skips here: the previous field holds 2131623965 and this one holds 2131623970. No
   * field in this class takes 2131623966 through 2131623969, so a value cannot be found by
   * counting positions.
   */
  @StringRes
  public static final int appbar_scrolling_view_behavior = 2131623970;
  
  @StringRes
  public static final int bottom_sheet_behavior = 2131623971;
  
  /**
   * A blank final that the static initializer must assign exactly once; the compiler rejects the
   * class if that assignment is missing or repeated. It is not a compile-time constant, so other
   * classes read it at run time instead of inlining it, and it cannot be a switch case label.
   */
  @StringRes
  public static final int character_counter_content_description;
  
  @StringRes
  public static final int character_counter_overflowed_content_description;
  
  @StringRes
  public static final int character_counter_pattern;
  
  /**
   * 2131623975 follows the three blank fields above, which the initializer sets to 2131623972,
   * 2131623973 and 2131623974, so literal and assigned values together keep the run unbroken.
   */
  @StringRes
  public static final int chip_text = 2131623975;
  
  @StringRes
  public static final int clear_text_end_icon_content_description;
  
  @StringRes
  public static final int error_icon_content_description;
  
  @StringRes
  public static final int exposed_dropdown_menu_content_description;
  
  /**
   * 2131624010 comes right after 2131624008 and 2131624009, which the static initializer assigns
   * to the two blank fields above.
   */
  @StringRes
  public static final int fab_transformation_scrim_behavior = 2131624010;
  
  @StringRes
  public static final int fab_transformation_sheet_behavior = 2131624011;
  
  @StringRes
  public static final int hide_bottom_view_on_scroll_behavior = 2131624017;
  
  @StringRes
  public static final int icon_content_description = 2131624024;
  
  @StringRes
  public static final int item_view_role_description;
  
  @StringRes
  public static final int material_slider_range_end;
  
  @StringRes
  public static final int material_slider_range_start;
  
  @StringRes
  public static final int mtrl_badge_numberless_content_description;
  
  @StringRes
  public static final int mtrl_chip_close_icon_content_description;
  
  @StringRes
  public static final int mtrl_exceed_max_badge_number_content_description;
  
  @StringRes
  public static final int mtrl_exceed_max_badge_number_suffix;
  
  @StringRes
  public static final int mtrl_picker_a11y_next_month = 2131624296;
  
  @StringRes
  public static final int mtrl_picker_a11y_prev_month = 2131624297;
  
  @StringRes
  public static final int mtrl_picker_announce_current_selection = 2131624298;
  
  @StringRes
  public static final int mtrl_picker_cancel = 2131624299;
  
  @StringRes
  public static final int mtrl_picker_confirm = 2131624300;
  
  @StringRes
  public static final int mtrl_picker_date_header_selected = 2131624301;
  
  @StringRes
  public static final int mtrl_picker_date_header_title = 2131624302;
  
  @StringRes
  public static final int mtrl_picker_date_header_unselected = 2131624303;
  
  /**
   * Left blank; the initializer gives it 2131624304, the gap between 2131624303 above and
   * 2131624305 below. Later picker fields follow the same pattern at 2131624309, 2131624324 and
   * 2131624326.
   */
  @StringRes
  public static final int mtrl_picker_day_of_week_column_header;
  
  @StringRes
  public static final int mtrl_picker_invalid_format = 2131624305;
  
  @StringRes
  public static final int mtrl_picker_invalid_format_example = 2131624306;
  
  @StringRes
  public static final int mtrl_picker_invalid_format_use = 2131624307;
  
  @StringRes
  public static final int mtrl_picker_invalid_range = 2131624308;
  
  @StringRes
  public static final int mtrl_picker_navigate_to_year_description;
  
  @StringRes
  public static final int mtrl_picker_out_of_range = 2131624310;
  
  @StringRes
  public static final int mtrl_picker_range_header_only_end_selected = 2131624311;
  
  @StringRes
  public static final int mtrl_picker_range_header_only_start_selected = 2131624312;
  
  @StringRes
  public static final int mtrl_picker_range_header_selected = 2131624313;
  
  @StringRes
  public static final int mtrl_picker_range_header_title = 2131624314;
  
  @StringRes
  public static final int mtrl_picker_range_header_unselected = 2131624315;
  
  @StringRes
  public static final int mtrl_picker_save = 2131624316;
  
  @StringRes
  public static final int mtrl_picker_text_input_date_hint = 2131624317;
  
  @StringRes
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131624318;
  
  @StringRes
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131624319;
  
  @StringRes
  public static final int mtrl_picker_text_input_day_abbr = 2131624320;
  
  @StringRes
  public static final int mtrl_picker_text_input_month_abbr = 2131624321;
  
  @StringRes
  public static final int mtrl_picker_text_input_year_abbr = 2131624322;
  
  @StringRes
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131624323;
  
  @StringRes
  public static final int mtrl_picker_toggle_to_day_selection;
  
  @StringRes
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131624325;
  
  @StringRes
  public static final int mtrl_picker_toggle_to_year_selection;
  
  @StringRes
  public static final int password_toggle_content_description;
  
  @StringRes
  public static final int path_password_eye = 2131624334;
  
  @StringRes
  public static final int path_password_eye_mask_strike_through = 2131624335;
  
  @StringRes
  public static final int path_password_eye_mask_visible = 2131624336;
  
  @StringRes
  public static final int path_password_strike_through = 2131624337;
  
  @StringRes
  public static final int search_menu_title = 2131624340;
  
  /**
   * Last literal field; at 2131624342 it is also the highest value in the class.
   */
  @StringRes
  public static final int status_bar_notification_info_overflow = 2131624342;

  static {
    // Runs once during class initialization, before outside code can read these fields. Each
    // target must be declared blank above, since assigning a final field that already has an
    // initializer does not compile.
    character_counter_content_description = 2131623972;
    character_counter_overflowed_content_description = 2131623973;
    character_counter_pattern = 2131623974;
    clear_text_end_icon_content_description = 2131623976;
    error_icon_content_description = 2131624008;
    exposed_dropdown_menu_content_description = 2131624009;
    // 2131624025 sits directly after the literal 2131624024 of the field declared just before it.
    item_view_role_description = 2131624025;
    material_slider_range_end = 2131624289;
    material_slider_range_start = 2131624290;
    // Four consecutive values, 2131624292 through 2131624295, lead straight into the literal
    // 2131624296 of the first picker field.
    mtrl_badge_numberless_content_description = 2131624292;
    mtrl_chip_close_icon_content_description = 2131624293;
    mtrl_exceed_max_badge_number_content_description = 2131624294;
    mtrl_exceed_max_badge_number_suffix = 2131624295;
    mtrl_picker_day_of_week_column_header = 2131624304;
    mtrl_picker_navigate_to_year_description = 2131624309;
    mtrl_picker_toggle_to_day_selection = 2131624324;
    mtrl_picker_toggle_to_year_selection = 2131624326;
    // Final assignment; 2131624333 falls just before the literal 2131624334 of the field that
    // follows it in declaration order.
    password_toggle_content_description = 2131624333;
  }
}
