/*
 * Defines a flat table of named int constants inside one nested holder, with no methods and no
 * state besides the constants. Taken together, the 426 values are distinct and form one unbroken
 * run of consecutive integers, from 2131361792 up to 2131362217. Within that run, the numbers
 * follow the ASCII sort order of the names, so each name's value is fixed by its position in that
 * order rather than by anything in the name. The six names at the end of the class are out of
 * sorted position, and each one fills a single hole left in the run above it.
 */
package com.quarenix.onlymovies.us;

/**
 * The outer class holds no fields or methods of its own, only the nested class. Every constant is
 * a static final int with a literal initializer, so the Java compiler inlines its number into any
 * class that reads it. If a number here changes, callers compiled earlier keep the old number
 * until they are rebuilt too.
 */
public final class AppResources {

    /**
     * The nested class holds 426 constants. The lowest is ALT at 2131361792 and the highest is
     * year_from_value at 2131362217, a span of 425, so every integer in that range is used exactly
     * once. Java does not check constant values for uniqueness, so a new entry that reused a
     * number would still compile; keeping the run free of repeats is up to whoever edits it.
     */
    public static final class ViewIds {
        /**
         * The uppercase names come first and take the ten lowest values, 2131361792 to 2131361801,
         * because uppercase letters (codes 65 to 90) sort before lowercase ones (97 to 122). ALT,
         * BOTTOM_END and BOTTOM_START take the first three because 'A' and 'B' sort before 'C'.
         */
        public static final int ALT = 2131361792;
        public static final int BOTTOM_END = 2131361793;
        public static final int BOTTOM_START = 2131361794;
        public static final int CTRL = 2131361795;
        public static final int FUNCTION = 2131361796;
        public static final int META = 2131361797;
        public static final int SHIFT = 2131361798;
        public static final int SYM = 2131361799;
        public static final int TOP_END = 2131361800;
        public static final int TOP_START = 2131361801;
        /**
         * The lowercase run begins here at 2131361802, one past TOP_START. From this point on,
         * each line adds exactly one to the value before it, except at the four places where the
         * appended entries at the end of the class slot in.
         */
        public static final int accessibility_action_clickable_span = 2131361802;
        /**
         * The numbered suffixes are ordered as text, not as numbers, so a value cannot be found by
         * adding the suffix to the value of _0. Worked example: _0 is 2131361803 and _1 is
         * 2131361804, but _10 through _19 come next (2131361805 to 2131361814), so _2 lands at
         * 2131361815, twelve past _0 rather than two.
         */
        public static final int accessibility_custom_action_0 = 2131361803;
        public static final int accessibility_custom_action_1 = 2131361804;
        public static final int accessibility_custom_action_10 = 2131361805;
        public static final int accessibility_custom_action_11 = 2131361806;
        public static final int accessibility_custom_action_12 = 2131361807;
        public static final int accessibility_custom_action_13 = 2131361808;
        public static final int accessibility_custom_action_14 = 2131361809;
        public static final int accessibility_custom_action_15 = 2131361810;
        public static final int accessibility_custom_action_16 = 2131361811;
        public static final int accessibility_custom_action_17 = 2131361812;
        public static final int accessibility_custom_action_18 = 2131361813;
        public static final int accessibility_custom_action_19 = 2131361814;
        public static final int accessibility_custom_action_2 = 2131361815;
        public static final int accessibility_custom_action_20 = 2131361816;
        public static final int accessibility_custom_action_21 = 2131361817;
        public static final int accessibility_custom_action_22 = 2131361818;
        public static final int accessibility_custom_action_23 = 2131361819;
        public static final int accessibility_custom_action_24 = 2131361820;
        public static final int accessibility_custom_action_25 = 2131361821;
        public static final int accessibility_custom_action_26 = 2131361822;
        public static final int accessibility_custom_action_27 = 2131361823;
        public static final int accessibility_custom_action_28 = 2131361824;
        public static final int accessibility_custom_action_29 = 2131361825;
        /**
         * Here _3 (2131361826) follows _29 (2131361825), because its first differing character '3'
         * is greater than '2'. _30 and _31 then follow _3, since a shorter string that is a prefix
         * sorts first.
         */
        public static final int accessibility_custom_action_3 = 2131361826;
        public static final int accessibility_custom_action_30 = 2131361827;
        public static final int accessibility_custom_action_31 = 2131361828;
        public static final int accessibility_custom_action_4 = 2131361829;
        public static final int accessibility_custom_action_5 = 2131361830;
        public static final int accessibility_custom_action_6 = 2131361831;
        public static final int accessibility_custom_action_7 = 2131361832;
        public static final int accessibility_custom_action_8 = 2131361833;
        public static final int accessibility_custom_action_9 = 2131361834;
        /**
         * The action_ names take one block of consecutive values, from 2131361835 (action_bar) to
         * 2131361851 (action_text). They sort ahead of actions because '_' (95) is lower than 's'
         * (115).
         */
        public static final int action_bar = 2131361835;
        public static final int action_bar_activity_content = 2131361836;
        public static final int action_bar_container = 2131361837;
        public static final int action_bar_root = 2131361838;
        public static final int action_bar_spinner = 2131361839;
        public static final int action_bar_subtitle = 2131361840;
        public static final int action_bar_title = 2131361841;
        public static final int action_container = 2131361842;
        public static final int action_context_bar = 2131361843;
        public static final int action_divider = 2131361844;
        public static final int action_image = 2131361845;
        public static final int action_menu_divider = 2131361846;
        public static final int action_menu_presenter = 2131361847;
        public static final int action_mode_bar = 2131361848;
        public static final int action_mode_bar_stub = 2131361849;
        public static final int action_mode_close_button = 2131361850;
        public static final int action_text = 2131361851;
        public static final int actions = 2131361852;
        public static final int activity_chooser_view_content = 2131361853;
        public static final int ad_container = 2131361854;
        public static final int add = 2131361855;
        public static final int addToBookmarksButton = 2131361856;
        public static final int adjust_height = 2131361857;
        public static final int adjust_width = 2131361858;
        public static final int alertTitle = 2131361859;
        public static final int all = 2131361860;
        public static final int always = 2131361861;
        public static final int amazon_checkbox = 2131361862;
        public static final int app_bar_layout = 2131361863;
        public static final int appbar = 2131361864;
        public static final int apple_checkbox = 2131361865;
        public static final int async = 2131361866;
        /**
         * auto ends at 2131361867 and barrier on the next line starts at 2131361871. The three
         * values in between belong to bAcceptButton, bCancelButton and bSearchMovies near the end
         * of the class, which sort here because 'A', 'C' and 'S' are all below 'a'.
         */
        public static final int auto = 2131361867;
        public static final int barrier = 2131361871;
        public static final int beginning = 2131361872;
        public static final int blocking = 2131361873;
        public static final int bookmkars = 2131361874;
        public static final int bottom = 2131361875;
        public static final int browser_actions_header_text = 2131361876;
        public static final int browser_actions_menu_item_icon = 2131361877;
        public static final int browser_actions_menu_item_text = 2131361878;
        public static final int browser_actions_menu_items = 2131361879;
        public static final int browser_actions_menu_view = 2131361880;
        public static final int buttonPanel = 2131361881;
        public static final int cancel_button = 2131361882;
        public static final int center = 2131361883;
        public static final int center_horizontal = 2131361884;
        public static final int center_vertical = 2131361885;
        public static final int chains = 2131361886;
        public static final int channel_container = 2131361887;
        public static final int channel_divider = 2131361888;
        public static final int channel_image = 2131361889;
        public static final int channel_layout_root = 2131361890;
        public static final int channel_logo = 2131361891;
        public static final int channel_name_text = 2131361892;
        public static final int check_box = 2131361893;
        public static final int checkbox = 2131361894;
        public static final int checked = 2131361895;
        public static final int chip = 2131361896;
        public static final int chip_group = 2131361897;
        public static final int chronometer = 2131361898;
        public static final int city_name = 2131361899;
        public static final int clear_text = 2131361900;
        public static final int clip_horizontal = 2131361901;
        public static final int clip_vertical = 2131361902;
        public static final int collapseActionView = 2131361903;
        public static final int collapsing_toolbar = 2131361904;
        public static final int confirm_button = 2131361905;
        public static final int container = 2131361906;
        public static final int container_layout = 2131361907;
        public static final int content = 2131361908;
        public static final int contentPanel = 2131361909;
        public static final int coordinator = 2131361910;
        public static final int coordinator_layout = 2131361911;
        public static final int custom = 2131361912;
        public static final int customPanel = 2131361913;
        public static final int cut = 2131361914;
        public static final int dark = 2131361915;
        public static final int date_label = 2131361916;
        public static final int date_picker_actions = 2131361917;
        public static final int dayText = 2131361918;
        public static final int days_spinner = 2131361919;
        public static final int decor_content_parent = 2131361920;
        public static final int default_activity_button = 2131361921;
        public static final int design_bottom_sheet = 2131361922;
        public static final int design_menu_item_action_area = 2131361923;
        public static final int design_menu_item_action_area_stub = 2131361924;
        public static final int design_menu_item_text = 2131361925;
        public static final int design_navigation_view = 2131361926;
        /**
         * dialog_button takes 2131361928, and the value one below it, 2131361927, belongs to
         * dialogButton at the end of the class. That name sorts just ahead of this one because 'B'
         * (66) is below '_' (95), so the two near-identical names are separate constants with
         * different numbers.
         */
        public static final int dialog_button = 2131361928;
        public static final int dimensions = 2131361929;
        public static final int direct = 2131361930;
        public static final int disableHome = 2131361931;
        public static final int disney_checkbox = 2131361932;
        public static final int down = 2131361933;
        public static final int dropdown_menu = 2131361934;
        public static final int duration_text = 2131361935;
        public static final int edit_query = 2131361936;
        /**
         * empty_container_description takes 2131361938. The value one below it, 2131361937,
         * belongs to empty_container at the end of the class, which sorts just before it because a
         * string that is a prefix of another comes first.
         */
        public static final int empty_container_description = 2131361938;
        public static final int end = 2131361939;
        public static final int enterAlways = 2131361940;
        public static final int enterAlwaysCollapsed = 2131361941;
        public static final int error_container = 2131361942;
        public static final int exitUntilCollapsed = 2131361943;
        public static final int expand_activities_button = 2131361944;
        public static final int expanded_menu = 2131361945;
        public static final int extra_into_key = 2131361946;
        public static final int extra_into_value = 2131361947;
        public static final int fab_expand_menu_button = 2131361948;
        public static final int fab_label = 2131361949;
        public static final int fade = 2131361950;
        public static final int favorite_toggle = 2131361951;
        public static final int fill = 2131361952;
        public static final int fill_horizontal = 2131361953;
        public static final int fill_vertical = 2131361954;
        public static final int filled = 2131361955;
        public static final int filter_chip = 2131361956;
        public static final int filters_layout = 2131361957;
        public static final int finder = 2131361958;
        public static final int fitToContents = 2131361959;
        public static final int fixed = 2131361960;
        public static final int floating_action_button = 2131361961;
        public static final int forever = 2131361962;
        public static final int fragment_container = 2131361963;
        public static final int fragment_container_view_tag = 2131361964;
        public static final int genre_checkbox = 2131361965;
        public static final int genres_flow = 2131361966;
        public static final int ghost_view = 2131361967;
        public static final int ghost_view_holder = 2131361968;
        public static final int glide_custom_view_target_tag = 2131361969;
        public static final int gone = 2131361970;
        public static final int group_divider = 2131361971;
        public static final int groups = 2131361972;
        public static final int guideline = 2131361973;
        /**
         * The three hbo_checkbox_ entries take 2131361974 to 2131361976 in the text order of their
         * last parts, go, max and now.
         */
        public static final int hbo_checkbox_go = 2131361974;
        public static final int hbo_checkbox_max = 2131361975;
        public static final int hbo_checkbox_now = 2131361976;
        public static final int hideable = 2131361977;
        public static final int home = 2131361978;
        public static final int homeAsUp = 2131361979;
        public static final int hulu_checkbox = 2131361980;
        public static final int icon = 2131361981;
        public static final int icon_frame = 2131361982;
        public static final int icon_group = 2131361983;
        public static final int icon_only = 2131361984;
        public static final int ifRoom = 2131361985;
        public static final int image = 2131361986;
        public static final int info = 2131361987;
        public static final int invisible = 2131361988;
        public static final int italic = 2131361989;
        public static final int item_touch_helper_previous_elevation = 2131361990;
        public static final int ivShareBookmark = 2131361991;
        public static final int labeled = 2131361992;
        public static final int largeLabel = 2131361993;
        public static final int left = 2131361994;
        public static final int light = 2131361995;
        /**
         * line1 and line3 take the consecutive values 2131361996 and 2131361997, so no number lies
         * between them. A name placed between them in sort order would need every later value
         * moved up by one, or else a number from outside the run.
         */
        public static final int line1 = 2131361996;
        public static final int line3 = 2131361997;
        public static final int listMode = 2131361998;
        public static final int list_item = 2131361999;
        public static final int ltr = 2131362000;
        public static final int masked = 2131362001;
        public static final int menu_item_share = 2131362002;
        public static final int message = 2131362003;
        public static final int middle = 2131362004;
        public static final int mini = 2131362005;
        public static final int month_grid = 2131362006;
        public static final int month_navigation_bar = 2131362007;
        public static final int month_navigation_fragment_toggle = 2131362008;
        public static final int month_navigation_next = 2131362009;
        public static final int month_navigation_previous = 2131362010;
        public static final int month_title = 2131362011;
        public static final int movie_card_view = 2131362012;
        public static final int movie_image = 2131362013;
        public static final int movie_projection_type = 2131362014;
        public static final int movie_started_ago = 2131362015;
        public static final int movie_title = 2131362016;
        public static final int movies_checkbox = 2131362017;
        /**
         * The mtrl_ names take one block of 20 consecutive values, from 2131362018 to 2131362037.
         * They sort after movies_checkbox because 't' is above 'o'.
         */
        public static final int mtrl_calendar_day_selector_frame = 2131362018;
        public static final int mtrl_calendar_days_of_week = 2131362019;
        public static final int mtrl_calendar_frame = 2131362020;
        public static final int mtrl_calendar_main_pane = 2131362021;
        public static final int mtrl_calendar_months = 2131362022;
        public static final int mtrl_calendar_selection_frame = 2131362023;
        public static final int mtrl_calendar_text_input_frame = 2131362024;
        public static final int mtrl_calendar_year_selector_frame = 2131362025;
        public static final int mtrl_card_checked_layer_id = 2131362026;
        public static final int mtrl_child_content_container = 2131362027;
        public static final int mtrl_internal_children_alpha_tag = 2131362028;
        public static final int mtrl_picker_fullscreen = 2131362029;
        public static final int mtrl_picker_header = 2131362030;
        public static final int mtrl_picker_header_selection_text = 2131362031;
        public static final int mtrl_picker_header_title_and_selection = 2131362032;
        public static final int mtrl_picker_header_toggle = 2131362033;
        public static final int mtrl_picker_text_input_date = 2131362034;
        public static final int mtrl_picker_text_input_range_end = 2131362035;
        public static final int mtrl_picker_text_input_range_start = 2131362036;
        public static final int mtrl_picker_title_text = 2131362037;
        public static final int multiply = 2131362038;
        public static final int nav_rate_app = 2131362039;
        public static final int navigation = 2131362040;
        public static final int navigation_header_container = 2131362041;
        public static final int nested_scroll_view = 2131362042;
        public static final int never = 2131362043;
        public static final int new_flag = 2131362044;
        public static final int nf_checkbox = 2131362045;
        public static final int noScroll = 2131362046;
        public static final int none = 2131362047;
        public static final int normal = 2131362048;
        public static final int notification_background = 2131362049;
        public static final int notification_main_column = 2131362050;
        public static final int notification_main_column_container = 2131362051;
        public static final int off = 2131362052;
        public static final int on = 2131362053;
        public static final int outline = 2131362054;
        public static final int packed = 2131362055;
        public static final int parallax = 2131362056;
        public static final int parent = 2131362057;
        public static final int parentPanel = 2131362058;
        public static final int parent_matrix = 2131362059;
        public static final int password_toggle = 2131362060;
        public static final int peekHeight = 2131362061;
        public static final int percent = 2131362062;
        public static final int pin = 2131362063;
        /**
         * privacy_checkbox takes 2131362065, and 2131362064, between pin and this line, belongs to
         * privacyCheckbox at the end of the class. The two names differ only in the underscore and
         * the case of one letter, yet they map to different numbers, so using one in place of the
         * other gives a different value.
         */
        public static final int privacy_checkbox = 2131362065;
        public static final int privacy_policy_link = 2131362066;
        public static final int program_date = 2131362067;
        public static final int program_description = 2131362068;
        public static final int program_duration = 2131362069;
        public static final int program_image = 2131362070;
        public static final int program_start_time = 2131362071;
        public static final int program_title = 2131362072;
        public static final int progress_circular = 2131362073;
        public static final int progress_horizontal = 2131362074;
        public static final int progress_indicator = 2131362075;
        public static final int providers_layout = 2131362076;
        public static final int radio = 2131362077;
        public static final int rating_seekbar = 2131362078;
        public static final int rating_value = 2131362079;
        public static final int recycler_view = 2131362080;
        public static final int right = 2131362081;
        public static final int right_icon = 2131362082;
        public static final int right_side = 2131362083;
        public static final int rounded = 2131362084;
        public static final int rtl = 2131362085;
        /**
         * rvProgramRating (2131362086) sits among the lowercase r names because only its first
         * character decides its block. It follows rtl because 'v' is above 't', and it precedes
         * save_non_transition_alpha because 'r' is below 's'.
         */
        public static final int rvProgramRating = 2131362086;
        public static final int save_non_transition_alpha = 2131362087;
        public static final int save_overlay_view = 2131362088;
        public static final int scale = 2131362089;
        public static final int screen = 2131362090;
        public static final int scroll = 2131362091;
        public static final int scrollIndicatorDown = 2131362092;
        public static final int scrollIndicatorUp = 2131362093;
        public static final int scrollView = 2131362094;
        public static final int scrollable = 2131362095;
        public static final int scrollingContent = 2131362096;
        public static final int search_badge = 2131362097;
        public static final int search_bar = 2131362098;
        public static final int search_button = 2131362099;
        public static final int search_close_btn = 2131362100;
        public static final int search_edit_frame = 2131362101;
        public static final int search_go_btn = 2131362102;
        public static final int search_item = 2131362103;
        public static final int search_mag_icon = 2131362104;
        public static final int search_plate = 2131362105;
        public static final int search_src_text = 2131362106;
        public static final int search_voice_btn = 2131362107;
        public static final int seekbar = 2131362108;
        public static final int seekbar_value = 2131362109;
        public static final int select_all = 2131362110;
        public static final int select_dialog_listview = 2131362111;
        public static final int select_paid = 2131362112;
        public static final int select_paid_movistar = 2131362113;
        public static final int select_public = 2131362114;
        public static final int select_state = 2131362115;
        public static final int selected = 2131362116;
        public static final int shadow_view = 2131362117;
        public static final int shareButton = 2131362118;
        public static final int shortcut = 2131362119;
        public static final int showCustom = 2131362120;
        public static final int showHome = 2131362121;
        public static final int showTitle = 2131362122;
        public static final int show_images_switch = 2131362123;
        public static final int show_type_spinner = 2131362124;
        public static final int shows_checkbox = 2131362125;
        public static final int skipCollapsed = 2131362126;
        public static final int slide = 2131362127;
        public static final int smallLabel = 2131362128;
        public static final int snackbar_action = 2131362129;
        public static final int snackbar_text = 2131362130;
        public static final int snap = 2131362131;
        public static final int snapMargins = 2131362132;
        public static final int spacer = 2131362133;
        public static final int spinner = 2131362134;
        public static final int spinner_container = 2131362135;
        public static final int split_action_bar = 2131362136;
        public static final int spread = 2131362137;
        public static final int spread_inside = 2131362138;
        public static final int src_atop = 2131362139;
        public static final int src_in = 2131362140;
        public static final int src_over = 2131362141;
        public static final int standard = 2131362142;
        public static final int start = 2131362143;
        public static final int start_time_text = 2131362144;
        public static final int streaming = 2131362145;
        public static final int stretch = 2131362146;
        public static final int submenuarrow = 2131362147;
        public static final int submit_area = 2131362148;
        public static final int swipe_refresh = 2131362149;
        public static final int switchWidget = 2131362150;
        public static final int tabMode = 2131362151;
        public static final int tab_layout = 2131362152;
        /**
         * The tag_ names take eight consecutive values, from 2131362153 to 2131362160. They follow
         * tab_layout because the fourth character '_' is above 'b'.
         */
        public static final int tag_accessibility_actions = 2131362153;
        public static final int tag_accessibility_clickable_spans = 2131362154;
        public static final int tag_accessibility_heading = 2131362155;
        public static final int tag_accessibility_pane_title = 2131362156;
        public static final int tag_screen_reader_focusable = 2131362157;
        public static final int tag_transition_group = 2131362158;
        public static final int tag_unhandled_key_event_manager = 2131362159;
        public static final int tag_unhandled_key_listeners = 2131362160;
        public static final int television = 2131362161;
        public static final int test_checkbox_android_button_tint = 2131362162;
        public static final int test_checkbox_app_button_tint = 2131362163;
        public static final int text = 2131362164;
        /**
         * text2 (2131362165) follows text (2131362164) because a prefix sorts first. It comes
         * before textEnd (2131362166) because '2' (50) is below 'E' (69).
         */
        public static final int text2 = 2131362165;
        public static final int textEnd = 2131362166;
        public static final int textSpacerNoButtons = 2131362167;
        public static final int textSpacerNoTitle = 2131362168;
        public static final int textStart = 2131362169;
        public static final int text_input_end_icon = 2131362170;
        public static final int text_input_start_icon = 2131362171;
        public static final int textinput_counter = 2131362172;
        public static final int textinput_error = 2131362173;
        public static final int textinput_helper_text = 2131362174;
        public static final int theater_address = 2131362175;
        public static final int theater_name = 2131362176;
        public static final int theaters = 2131362177;
        public static final int theaters_button = 2131362178;
        public static final int theaters_show_all = 2131362179;
        public static final int time = 2131362180;
        public static final int times_layout = 2131362181;
        public static final int title = 2131362182;
        public static final int titleDividerNoCustom = 2131362183;
        public static final int title_template = 2131362184;
        public static final int toolTipContainer = 2131362185;
        public static final int toolTipDescTextView = 2131362186;
        public static final int toolTipTitleTextView = 2131362187;
        public static final int toolbar = 2131362188;
        public static final int top = 2131362189;
        public static final int topPanel = 2131362190;
        public static final int touch_outside = 2131362191;
        public static final int transition_current_scene = 2131362192;
        public static final int transition_layout_save = 2131362193;
        public static final int transition_position = 2131362194;
        public static final int transition_scene_layoutid_cache = 2131362195;
        public static final int transition_transform = 2131362196;
        /**
         * The tv-prefixed names take 2131362197 to 2131362200. The uppercase second letters in
         * tvActionText, tvDurationText, tvGenresText and tvRewardAdTitle order them as A, D, G, R.
         */
        public static final int tvActionText = 2131362197;
        public static final int tvDurationText = 2131362198;
        public static final int tvGenresText = 2131362199;
        public static final int tvRewardAdTitle = 2131362200;
        public static final int unchecked = 2131362201;
        public static final int uniform = 2131362202;
        public static final int unlabeled = 2131362203;
        public static final int up = 2131362204;
        public static final int useLogo = 2131362205;
        public static final int value = 2131362206;
        public static final int view_offset_helper = 2131362207;
        public static final int view_pager = 2131362208;
        public static final int visible = 2131362209;
        public static final int visible_removing_fragment_view_tag = 2131362210;
        public static final int webview = 2131362211;
        public static final int wide = 2131362212;
        public static final int withText = 2131362213;
        public static final int wrap = 2131362214;
        public static final int wrap_content = 2131362215;
        public static final int year_from_seekbar = 2131362216;
        /**
         * year_from_value takes 2131362217, the highest value in the class, and the consecutive
         * run ends here.
         */
        public static final int year_from_value = 2131362217;

        /**
         * From this line on, six constants sit outside the sorted order of the list above, and
         * each one fills a hole in it. bAcceptButton, bCancelButton and bSearchMovies take
         * 2131361868 to 2131361870, between auto and barrier. The wider spacing before the equals
         * signs only lines up the columns and has no effect on the values.
         */
        public static final int bAcceptButton               = 2131361868;
        public static final int bCancelButton               = 2131361869;
        public static final int bSearchMovies               = 2131361870;
        /**
         * dialogButton takes 2131361927, the single value between design_navigation_view
         * (2131361926) and dialog_button (2131361928).
         */
        public static final int dialogButton                = 2131361927;
        /**
         * empty_container takes 2131361937, the single value between edit_query (2131361936) and
         * empty_container_description (2131361938).
         */
        public static final int empty_container             = 2131361937;
        /**
         * privacyCheckbox takes 2131362064, the single value between pin (2131362063) and
         * privacy_checkbox (2131362065). With this entry, the run from 2131361792 to 2131362217
         * has no holes left.
         */
        public static final int privacyCheckbox             = 2131362064;

    }
}
