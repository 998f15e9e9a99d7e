package dk.rentanex.proapp;

/**
 * Class declaring id-references to the graphical and string resources used
 * by the application.
 */
public final class R {
	public static final class attr {
		/**
		 * Slide mode
		 */
		public static final int mode = 0x7f010000;
		/**
		 * Reference to the view above
		 */
		public static final int viewAbove = 0x7f010001;
		/**
		 * Reference to the view behind
		 */
		public static final int viewBehind = 0x7f010002;
		public static final int behindOffset = 0x7f010003;
		public static final int behindWidth = 0x7f010004;
		public static final int behindScrollScale = 0x7f010005;
		public static final int touchModeAbove = 0x7f010006;
		public static final int touchModeBehind = 0x7f010007;
		public static final int shadowDrawable = 0x7f010008;
		public static final int shadowWidth = 0x7f010009;
		public static final int fadeEnabled = 0x7f01000a;
		public static final int fadeDegree = 0x7f01000b;
		public static final int selectorEnabled = 0x7f01000c;
		public static final int selectorDrawable = 0x7f01000d;

		public static final int collapsible = 0x7f01000e;

		public static final int src_expanded = 0x7f01000f;

		public static final int src_collapsed = 0x7f010010;

		public static final int indent_width = 0x7f010011;

		public static final int handle_trackball_press = 0x7f010012;

		public static final int indicator_gravity = 0x7f010013;

		public static final int indicator_background = 0x7f010014;

		public static final int row_background = 0x7f010015;
	}

	public static final class drawable {

		public static final int addicon = 0x7f020000;

		public static final int adduser_background = 0x7f020001;

		public static final int avio_logo = 0x7f020002;

		public static final int avio_logo_1024_500 = 0x7f020003;

		public static final int avio_logo_180_120 = 0x7f020004;

		public static final int avio_logo_512 = 0x7f020005;

		public static final int avio_logo_small = 0x7f020006;

		public static final int avio_pic = 0x7f020007;

		public static final int avio_splash = 0x7f020008;

		public static final int back = 0x7f020009;

		public static final int back_arrow = 0x7f02000a;

		public static final int base_large = 0x7f02000b;

		public static final int bloodbuttonicon = 0x7f02000c;

		public static final int bloodicon_transparent = 0x7f02000d;

		public static final int button = 0x7f02000e;

		public static final int button2 = 0x7f02000f;

		public static final int button_add_user_ok = 0x7f020010;

		public static final int button_background = 0x7f020011;

		public static final int button_background_ok = 0x7f020012;

		public static final int button_background_square = 0x7f020013;

		public static final int button_inactive = 0x7f020014;

		public static final int button_square = 0x7f020015;

		public static final int button_square_small = 0x7f020016;

		public static final int calendar_small_icon = 0x7f020017;

		public static final int carbsbuttonicon = 0x7f020018;

		public static final int carbsicon_transparent = 0x7f020019;

		public static final int checked = 0x7f02001a;

		public static final int childbutton = 0x7f02001b;

		public static final int circle_arrow = 0x7f02001c;

		public static final int circle_info = 0x7f02001d;

		public static final int close = 0x7f02001e;

		public static final int collapsed = 0x7f02001f;

		public static final int collapsed_large = 0x7f020020;

		public static final int details_button = 0x7f020021;

		public static final int diadia_logo = 0x7f020022;

		public static final int divider = 0x7f020023;

		public static final int edittextborder = 0x7f020024;

		public static final int editview_background = 0x7f020025;

		public static final int emblem_isupdated = 0x7f020026;

		public static final int expanded = 0x7f020027;

		public static final int expanded_large = 0x7f020028;

		public static final int fav_icon = 0x7f020029;

		public static final int favorites = 0x7f02002a;

		public static final int fdm_launcherold = 0x7f02002b;

		public static final int fdm_splash = 0x7f02002c;

		public static final int fdm_splash_landscape = 0x7f02002d;

		public static final int filtered_button_blood = 0x7f02002e;

		public static final int filtered_button_carbs = 0x7f02002f;

		public static final int filtered_button_needle = 0x7f020030;

		public static final int footer = 0x7f020031;

		public static final int footer_tablet = 0x7f020032;

		public static final int form = 0x7f020033;

		public static final int forward_arrow = 0x7f020034;

		public static final int ic_launcher = 0x7f020035;

		public static final int icon = 0x7f020036;

		public static final int icon_folder = 0x7f020037;

		public static final int icon_pdf = 0x7f020038;

		public static final int icon_selector_connection = 0x7f020039;

		public static final int icon_selector_log = 0x7f02003a;

		public static final int icon_selector_report = 0x7f02003b;

		public static final int img_fdm = 0x7f02003c;

		public static final int left_bottom = 0x7f02003d;

		public static final int list_selector_background = 0x7f02003e;

		public static final int list_selector_background_disabled = 0x7f02003f;

		public static final int list_selector_background_focus = 0x7f020040;

		public static final int list_selector_background_longpress = 0x7f020041;

		public static final int list_selector_background_pressed = 0x7f020042;

		public static final int list_selector_background_transition = 0x7f020043;

		public static final int log_medium_background = 0x7f020044;

		public static final int log_small_background = 0x7f020045;

		public static final int logo_fdm = 0x7f020046;

		public static final int menu_icon = 0x7f020047;

		public static final int middle_bottom = 0x7f020048;

		public static final int needlebuttonicon = 0x7f020049;

		public static final int needlebuttonicon_hare = 0x7f02004a;

		public static final int needlebuttonicon_hare_small = 0x7f02004b;

		public static final int needlebuttonicon_skild = 0x7f02004c;

		public static final int needlebuttonicon_skild_small = 0x7f02004d;

		public static final int needleicon_transparent = 0x7f02004e;

		public static final int paperclips = 0x7f02004f;

		public static final int parentbutton = 0x7f020050;

		public static final int pdf = 0x7f020051;

		public static final int preferences_background = 0x7f020052;

		public static final int refresh = 0x7f020053;

		public static final int refresh_small = 0x7f020054;

		public static final int release_icon = 0x7f020055;

		public static final int release_icon2 = 0x7f020056;

		public static final int report_background = 0x7f020057;

		public static final int reporttime_background = 0x7f020058;

		public static final int reporttime_background_smallheight = 0x7f020059;

		public static final int right_bottom = 0x7f02005a;

		public static final int rounded_bg = 0x7f02005b;

		public static final int roundedbackground = 0x7f02005c;

		public static final int roundedbackground_blue = 0x7f02005d;

		public static final int shadow = 0x7f02005e;

		public static final int shadowright = 0x7f02005f;

		public static final int style = 0x7f020060;

		public static final int summarylayout = 0x7f020061;

		public static final int sync = 0x7f020062;

		public static final int sync_failed = 0x7f020063;

		public static final int sync_failed_big = 0x7f020064;

		public static final int sync_ok = 0x7f020065;

		public static final int sync_ok_big = 0x7f020066;

		public static final int sync_started = 0x7f020067;

		public static final int sync_started_big = 0x7f020068;

		public static final int sync_warning = 0x7f020069;

		public static final int sync_warning_big = 0x7f02006a;

		public static final int time_small_icon = 0x7f02006b;

		public static final int topbar = 0x7f02006c;

		public static final int unchecked = 0x7f02006d;

		public static final int userbackground = 0x7f02006e;

		public static final int userlist_background = 0x7f02006f;

		public static final int userlisticon = 0x7f020070;

		public static final int wheel_bg = 0x7f020071;

		public static final int wheel_val = 0x7f020072;

		public static final int white = 0x7f020073;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
		public static final int slidingmenu_offset = 0x7f050002;
		public static final int list_padding = 0x7f050003;
		public static final int shadow_width = 0x7f050004;
		public static final int popup_width = 0x7f050005;
		public static final int popup_height = 0x7f050006;
	}

	public static final class id {
		public static final int menu_link = 0x7f040026;
		public static final int fullscreen = 0x7f040003;
		public static final int right = 0x7f040002;
		public static final int left = 0x7f040001;
		public static final int selected_view = 0x7f040000;
		public static final int margin = 0x7f040004;
		public static final int none = 0x7f040005;
		public static final int top = 0x7f04000f;
		public static final int bottom = 0x7f040006;
		public static final int center = 0x7f040007;
		public static final int center_horizontal = 0x7f040008;
		public static final int center_vertical = 0x7f040009;
		public static final int clip_horizontal = 0x7f04000a;
		public static final int clip_vertical = 0x7f04000b;
		public static final int fill = 0x7f04000c;
		public static final int fill_horizontal = 0x7f04000d;
		public static final int fill_vertical = 0x7f04000e;
		public static final int infoab = 0x7f040011;
		public static final int logoab = 0x7f040010;
		public static final int container = 0x7f040012;
		public static final int main01 = 0x7f040013;
		public static final int main11 = 0x7f040014;
		public static final int nav01 = 0x7f040015;
		public static final int title01 = 0x7f040016;
		public static final int nav02 = 0x7f040017;
		public static final int title02 = 0x7f040018;
		public static final int Button02 = 0x7f040019;
		public static final int nav03 = 0x7f04001a;
		public static final int title03 = 0x7f04001b;
		public static final int Button01 = 0x7f04001c;
		public static final int nav11 = 0x7f04001d;
		public static final int title11 = 0x7f04001e;
		public static final int nav12 = 0x7f04001f;
		public static final int title12 = 0x7f040020;
		public static final int Button12 = 0x7f040021;
		public static final int bottomlogo = 0x7f040022;
		public static final int footer = 0x7f040023;
		public static final int topbar = 0x7f040024;
		public static final int title = 0x7f040025;
		public static final int username_tv = 0x7f040027;
		public static final int histcontainer = 0x7f040028;
		public static final int changetomain_tv = 0x7f040029;
		public static final int tree_container = 0x7f04002a;
		public static final int divider = 0x7f04002b;
		public static final int menu_frame = 0x7f0400a3;
		public static final int sliding_menu_main = 0x7f0400a2;
		public static final int menu_frame_two = 0x7f0400a4;
		public static final int change_button = 0x7f04005b;
		public static final int delete_button = 0x7f04005a;
		public static final int cancel_button = 0x7f040037;
		public static final int ok_button = 0x7f040038;
		public static final int page_title = 0x7f040039;
		public static final int llay = 0x7f040040;
		public static final int rel = 0x7f04003f;
		public static final int carbsbutton = 0x7f04003a;
		public static final int bloodbutton = 0x7f04003c;
		public static final int needlebutton = 0x7f04003b;
		public static final int button = 0x7f04003d;
		public static final int button2 = 0x7f04003e;
		public static final int tabcontainer = 0x7f040047;
		public static final int textView1 = 0x7f040045;
		public static final int subtitle = 0x7f040048;
		public static final int teamcontainer = 0x7f040049;
		public static final int tip = 0x7f04004a;
		public static final int tilbage = 0x7f04004b;
		public static final int mins = 0x7f04004c;
		public static final int sec = 0x7f04004d;
		public static final int min = 0x7f04004e;
		public static final int yeartxt = 0x7f04004f;
		public static final int day = 0x7f040050;
		public static final int month = 0x7f040051;
		public static final int year = 0x7f040052;
		public static final int content_frame = 0x7f040053;
		public static final int details_text = 0x7f040059;
		public static final int textView = 0x7f040054;
		public static final int editText = 0x7f040055;
		public static final int dialog_b = 0x7f040056;
		public static final int no_button = 0x7f040058;
		public static final int message_text = 0x7f040057;
		public static final int user_et = 0x7f04005c;
		public static final int user_tv = 0x7f04005d;
		public static final int ok_buttonlist = 0x7f0400bd;
		public static final int password_et = 0x7f04005e;
		public static final int password_tv = 0x7f04005f;
		public static final int email_tv = 0x7f040061;
		public static final int email_et = 0x7f040060;
		public static final int login_tv = 0x7f040062;
		public static final int headText = 0x7f040063;
		public static final int yourSlutseddlerText = 0x7f040064;
		public static final int FlashBarLayout = 0x7f040065;
		public static final int titleText = 0x7f040066;
		public static final int gridview = 0x7f040068;
		public static final int addpri = 0x7f040067;
		public static final int FlashBarLayout2 = 0x7f040069;
		public static final int titleText2 = 0x7f04006a;
		public static final int gridview2 = 0x7f04006c;
		public static final int addtil = 0x7f04006b;
		public static final int histscroller = 0x7f04006d;
		public static final int histlist = 0x7f04006e;
		public static final int createPdfWV = 0x7f04006f;
		public static final int headline_tv = 0x7f040073;
		public static final int page_back_img = 0x7f040072;
		public static final int page_forward_img = 0x7f040074;
		public static final int imageView1 = 0x7f040076;
		public static final int webView1 = 0x7f040075;
		public static final int topBar = 0x7f040071;
		public static final int title022 = 0x7f040070;
		public static final int title021 = 0x7f040077;
		public static final int bottomarrow = 0x7f040078;
		public static final int carDebt = 0x7f04007a;
		public static final int info03 = 0x7f040079;
		public static final int mot = 0x7f04007b;
		public static final int motHis = 0x7f04007c;
		public static final int motHistory = 0x7f04007e;
		public static final int titleHistory = 0x7f04007d;
		public static final int dato = 0x7f04007f;
		public static final int km = 0x7f040080;
		public static final int vurdering = 0x7f040081;
		public static final int aboutCarTitle = 0x7f040082;
		public static final int aboutCarTitleTV = 0x7f040083;
		public static final int aboutCar = 0x7f040084;
		public static final int aboutMOT = 0x7f040085;
		public static final int info01 = 0x7f04008b;
		public static final int info02 = 0x7f04008c;
		public static final int nav22 = 0x7f04008a;
		public static final int reglookup = 0x7f040088;
		public static final int nav2222 = 0x7f040089;
		public static final int aboutMOTTV = 0x7f040086;
		public static final int aboutMOTHisTV = 0x7f040087;
		public static final int nav33 = 0x7f04008d;
		public static final int info_archive = 0x7f04008e;
		public static final int space = 0x7f04008f;
		public static final int slutseddel = 0x7f040090;
		public static final int docs_container = 0x7f04002c;
		public static final int reportlist = 0x7f040091;
		public static final int okbutton = 0x7f040092;
		public static final int sync_structure = 0x7f040093;
		public static final int report_time_label = 0x7f0400b1;
		public static final int report_time_tv = 0x7f0400b2;
		public static final int report_time_label2 = 0x7f0400b6;
		public static final int report_date_tv = 0x7f0400b7;
		public static final int report_type_tv = 0x7f0400b5;
		public static final int std_row = 0x7f0400b0;
		public static final int std_view = 0x7f0400b8;
		public static final int report_top = 0x7f0400b9;
		public static final int report_icon = 0x7f0400ba;
		public static final int report_lastreport_tv = 0x7f0400bb;
		public static final int status_tv = 0x7f040094;
		public static final int sync_list = 0x7f040095;
		public static final int syncinfo_structure = 0x7f040096;
		public static final int sync_info = 0x7f040097;
		public static final int teamscroller = 0x7f040098;
		public static final int teamlist = 0x7f040099;
		public static final int item1 = 0x7f04009a;
		public static final int item2 = 0x7f04009b;
		public static final int item3 = 0x7f04009c;
		public static final int assesList = 0x7f04009f;
		public static final int label = 0x7f0400a0;
		public static final int carDetails = 0x7f0400a1;
		public static final int report_label1_tv = 0x7f0400be;
		public static final int report_dot_tv = 0x7f0400c1;
		public static final int report_label3_tv = 0x7f0400c3;
		public static final int report_ok_button = 0x7f0400c4;
		public static final int reportlist1 = 0x7f0400c5;
		public static final int sliding_menu_blue = 0x7f0400c6;
		public static final int slidingmenumain = 0x7f0400c7;
		public static final int splash_background = 0x7f0400c8;
		public static final int addconnection_icon = 0x7f0400c9;
		public static final int layout_title_tv = 0x7f0400cd;
		public static final int addconnection_button = 0x7f0400cb;
		public static final int adduser_label_tv = 0x7f0400ca;
		public static final int connection = 0x7f0400cc;
		public static final int connection_row = 0x7f0400ce;
		public static final int detailsbutton = 0x7f0400cf;
		public static final int avgheadline_tv = 0x7f0400d1;
		public static final int userheadline_tv = 0x7f0400d0;
		public static final int date_tv = 0x7f0400d4;
		public static final int std_connection_row = 0x7f0400d2;
		public static final int value_tv = 0x7f0400d5;
		public static final int measurement_small_icon = 0x7f0400d6;
		public static final int daylist = 0x7f0400d3;
		public static final int tree_structure = 0x7f0400d7;
		public static final int syncbar = 0x7f0400d8;
		public static final int text = 0x7f0400d9;
		public static final int action_settings = 0x7f0400da;
		public static final int simple_menu_item = 0x7f0400df;
		public static final int fancy_menu_item = 0x7f0400e0;
		public static final int expand_all_menu_item = 0x7f0400e1;
		public static final int collapse_all_menu_item = 0x7f0400e2;
		public static final int collapsible_menu_item = 0x7f0400e3;
		public static final int context_menu_expand_all = 0x7f0400db;
		public static final int context_menu_expand_item = 0x7f0400dc;
		public static final int context_menu_collapse = 0x7f0400dd;
		public static final int context_menu_delete = 0x7f0400de;
		public static final int list_item_layout = 0x7f0400a5;
		public static final int demo_list_item_level = 0x7f0400a6;
		public static final int demo_list_item_description = 0x7f0400a7;
		public static final int demo_list_checkbox = 0x7f0400a8;
		public static final int demo_list_checkbox2 = 0x7f0400a9;
		public static final int mainTreeView = 0x7f0400aa;
		public static final int treeview_list_item_back = 0x7f0400ab;
		public static final int treeview_list_item_image_layout = 0x7f0400ac;
		public static final int treeview_list_item_image = 0x7f0400ad;
		public static final int treeview_list_item_image_updated = 0x7f0400ae;
		public static final int treeview_list_item_frame = 0x7f0400af;
		public static final int insulin_type_tv = 0x7f04002e;
		public static final int insulin_type_radio = 0x7f04002f;
		public static final int parentbutton = 0x7f04002d;
		public static final int insulin_radio0 = 0x7f040030;
		public static final int insulin_radio1 = 0x7f040031;
		public static final int login_type = 0x7f040032;
		public static final int login_type_radio = 0x7f040033;
		public static final int login_radio0 = 0x7f040034;
		public static final int login_radio1 = 0x7f040035;
		public static final int suggestions_tv = 0x7f040036;
		public static final int cancelButton = 0x7f040041;
		public static final int okButton = 0x7f040042;
		public static final int clearButton = 0x7f040043;
		public static final int signature = 0x7f040044;
		public static final int button1 = 0x7f040046;
		public static final int dateList = 0x7f04009d;
		public static final int kmList = 0x7f04009e;
		public static final int minutes = 0x7f0400b4;
		public static final int hours = 0x7f0400b3;
		public static final int oneslist = 0x7f0400bc;
		public static final int hundredslist = 0x7f0400bf;
		public static final int hundreds_wheel = 0x7f0400c2;
		public static final int ones_wheel = 0x7f0400c0;
	}

	public static final class integer {
		public static final int num_cols = 0x7f060000;
	}

	public static final class layout {
		public static final int activity_main_start = 0x7f03000d;
		public static final int activity_base = 0x7f030003;
		public static final int activity_base_lua = 0x7f030004;
		public static final int activity_chooser = 0x7f030005;
		public static final int activity_main = 0x7f03000b;
		public static final int activity_arkiv = 0x7f030002;
		public static final int activity_lookup = 0x7f03000a;
		public static final int activity_diverse = 0x7f030008;
		public static final int activity_info = 0x7f030009;
		public static final int activity_new = 0x7f03000f;
		public static final int activity_signature = 0x7f030013;
		public static final int activity_main_sliding = 0x7f03000c;
		public static final int activity_main_tab = 0x7f03000e;
		public static final int activity_team = 0x7f030017;
		public static final int activity_start = 0x7f030015;
		public static final int activity_slutseddel = 0x7f030014;
		public static final int activity_preferences = 0x7f030010;
		public static final int menu_frame = 0x7f030038;
		public static final int menu_frame_two = 0x7f030039;
		public static final int birthdaydialog = 0x7f030018;
		public static final int content_frame = 0x7f030019;
		public static final int activity_tab = 0x7f030016;
		public static final int activity_create_pdf = 0x7f030007;
		public static final int activity_report = 0x7f030011;
		public static final int webview = 0x7f030050;
		public static final int sliding_menu_blue = 0x7f030040;
		public static final int activity_root = 0x7f030012;
		public static final int slidingmenumain = 0x7f030041;
		public static final int splash_activity = 0x7f030042;
		public static final int splash_layout = 0x7f030043;
		public static final int standard_add_connection_view = 0x7f030044;
		public static final int standard_log_row = 0x7f03004b;
		public static final int standard_log_view = 0x7f03004c;
		public static final int standard_log_date = 0x7f030049;
		public static final int standard_log_end = 0x7f03004a;
		public static final int activity_connections = 0x7f030006;
		public static final int list_lookup = 0x7f030034;
		public static final int list_lookup_cardetails = 0x7f030035;
		public static final int standard_connection_row = 0x7f030047;
		public static final int dialog_connection = 0x7f03001b;
		public static final int dialog_login = 0x7f03001d;
		public static final int fragment_main = 0x7f030029;
		public static final int fragment_main_sliding = 0x7f03002a;
		public static final int fragment_signature = 0x7f03002d;
		public static final int fragment_lookup2 = 0x7f030028;
		public static final int fragment_new = 0x7f03002b;
		public static final int fragment_team = 0x7f030032;
		public static final int fragment_report = 0x7f03002c;
		public static final int fragment_base = 0x7f030020;
		public static final int fragment_base_lua = 0x7f030021;
		public static final int fragment_diverse = 0x7f030024;
		public static final int fragment_arkiv = 0x7f03001f;
		public static final int fragment_docs = 0x7f030025;
		public static final int fragment_info = 0x7f030027;
		public static final int fragment_start = 0x7f03002f;
		public static final int fragment_syncinfo = 0x7f030031;
		public static final int signature_fragment = 0x7f03003f;
		public static final int fragment_create_pdf = 0x7f030023;
		public static final int report_row = 0x7f03003d;
		public static final int fragment_dummy = 0x7f030026;
		public static final int fragment_standard = 0x7f03002e;
		public static final int report_view = 0x7f03003e;
		public static final int grid_item = 0x7f030033;
		public static final int standard_view = 0x7f03004d;
		public static final int fragment_connection = 0x7f030022;
		public static final int fragment_sync = 0x7f030030;
		public static final int standard_connection_view = 0x7f030048;
		public static final int actionbar_sub = 0x7f030001;
		public static final int dialog_connection_details = 0x7f03001c;
		public static final int standard_connection_headlines = 0x7f030046;
		public static final int standard_connection_date = 0x7f030045;
		public static final int tree_menu_structure = 0x7f03004f;
		public static final int syncbar_layout = 0x7f03004e;

		public static final int demo = 0x7f03001a;
		public static final int actionbar = 0x7f030000;
		public static final int pl_tree_list_item_wrapper = 0x7f03003c;
		public static final int pl_main_demo = 0x7f03003b;
		public static final int pl_demo_list_item = 0x7f03003a;
		public static final int wheel_text_item = 0x7f030051;
		public static final int dialog_registration = 0x7f03001e;
		public static final int main = 0x7f030036;
		public static final int menu = 0x7f030037;
	}

	public static final class menu {
		public static final int main = 0x7f09000a;
		public static final int main_menu = 0x7f09000b;
		public static final int base = 0x7f090001;
		public static final int base_lua = 0x7f090002;
		public static final int diverse = 0x7f090006;
		public static final int arkiv = 0x7f090000;
		public static final int dummy = 0x7f090007;
		public static final int info = 0x7f090008;
		public static final int start = 0x7f09000d;
		public static final int create_pdf = 0x7f090005;

		public static final int chooser = 0x7f090003;

		public static final int lookup = 0x7f090009;

		public static final int signature = 0x7f09000c;

		public static final int context_menu = 0x7f090004;
	}

	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int github = 0x7f070007;
		public static final int github_label = 0x7f070008;
		public static final int activity_title = 0x7f070009;
		public static final int title_activity_main = 0x7f07000c;
		public static final int title_activity_signature = 0x7f07000a;
		public static final int title_activity_start = 0x7f070006;
		public static final int title_activity_base = 0x7f070005;
		public static final int title_activity_arkiv = 0x7f07000d;
		public static final int title_activity_base_lua = 0x7f070004;
		public static final int title_activity_chooser = 0x7f07000b;
		public static final int title_activity_lookup = 0x7f07000e;
		public static final int warning_nodata = 0x7f07000f;
		public static final int warning_under4years = 0x7f070010;
		public static final int warning_mot_god = 0x7f070011;
		public static final int warning_mot_bet = 0x7f070012;
		public static final int warning_mot_oom = 0x7f070013;
		public static final int mot_oom = 0x7f070014;
		public static final int mot_bet = 0x7f070015;
		public static final int mot_god = 0x7f070016;
		public static final int mot_nodata = 0x7f070017;
		public static final int debt_error = 0x7f070018;
		public static final int debt_none = 0x7f070019;
		public static final int debt_some = 0x7f07001a;
		public static final int title_activity_diverse = 0x7f07001c;
		public static final int title_activity_info = 0x7f07001b;
		public static final int alert_dialog_success = 0x7f07001d;
		public static final int alert_dialog_failed = 0x7f07001e;
		public static final int title_activity_dummy = 0x7f070001;
		public static final int hello_world = 0x7f070002;
		public static final int action_settings = 0x7f070003;
		public static final int simple_menu_name = 0x7f07001f;
		public static final int simple_menu_condensed = 0x7f070020;
		public static final int fancy_menu_name = 0x7f070021;
		public static final int fancy_menu_condensed = 0x7f070022;
		public static final int expand_all_menu = 0x7f070023;
		public static final int expand_all_condensed = 0x7f070024;
		public static final int collapse_all_menu = 0x7f070029;
		public static final int collapse_all_condesed = 0x7f07002a;
		public static final int collapsible_menu_enable = 0x7f070025;
		public static final int collapsible_condensed_enable = 0x7f070026;
		public static final int collapsible_menu_disable = 0x7f070027;
		public static final int collapsible_condensed_disable = 0x7f070028;
		public static final int expand_menu = 0x7f07002b;
		public static final int expand_menu_condensed = 0x7f07002c;
		public static final int delete_menu = 0x7f07002d;
		public static final int delete_menu_condensed = 0x7f07002e;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
		public static final int TransparentDialog = 0x7f080002;
		public static final int treeViewListStyle = 0x7f080003;
		public static final int FDMActionBarTheme = 0x7f080004;
		public static final int FDMActionBar = 0x7f080005;
		public static final int FDMActionBarTitleText = 0x7f080006;
	}

	public static final class styleable {
		public static final int[] SlidingMenu = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
				0x7f01000d };
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int[] TreeViewList = { 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015 };

		public static final int TreeViewList_collapsible = 0;

		public static final int TreeViewList_src_expanded = 1;

		public static final int TreeViewList_src_collapsed = 2;

		public static final int TreeViewList_indent_width = 3;

		public static final int TreeViewList_handle_trackball_press = 4;

		public static final int TreeViewList_indicator_gravity = 5;

		public static final int TreeViewList_indicator_background = 6;

		public static final int TreeViewList_row_background = 7;
	}
}
