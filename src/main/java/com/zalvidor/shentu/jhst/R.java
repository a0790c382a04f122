package com.zalvidor.shentu.jhst;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
		public static final int metaButtonBarButtonStyle = 0x7f010001;
		public static final int metaButtonBarStyle = 0x7f010000;
	}
	public static final class color {
		public static final int black_overlay = 0x7f040009;
		public static final int colorAccent = 0x7f040002;
		public static final int colorFont = 0x7f040003;
		public static final int colorFont2 = 0x7f040004;
		public static final int colorFont3 = 0x7f040005;
		public static final int colorFont4 = 0x7f040006;
		public static final int colorFont5 = 0x7f040007;
		public static final int colorFont6 = 0x7f040008;
		public static final int colorPrimary = 0x7f040000;
		public static final int colorPrimaryDark = 0x7f040001;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
	}
	public static final class drawable {
		public static final int animation_hot = 0x7f020000;
		public static final int animation_new = 0x7f020001;
		public static final int black = 0x7f020066;
		public static final int blue = 0x7f020067;
		public static final int bottom_bg = 0x7f020002;
		public static final int btn_back = 0x7f020003;
		public static final int btn_close = 0x7f020004;
		public static final int btn_common = 0x7f020005;
		public static final int btn_contact_us = 0x7f020006;
		public static final int btn_delete_input = 0x7f020007;
		public static final int btn_official_website = 0x7f020008;
		public static final int btn_payment = 0x7f020009;
		public static final int btn_repair_resource = 0x7f02000a;
		public static final int btn_search = 0x7f02000b;
		public static final int btn_start_game = 0x7f02000c;
		public static final int cyan = 0x7f020068;
		public static final int darkgray = 0x7f020064;
		public static final int dkgray = 0x7f020061;
		public static final int gray = 0x7f020069;
		public static final int green = 0x7f02006a;
		public static final int hot_00003 = 0x7f02000d;
		public static final int hot_00004 = 0x7f02000e;
		public static final int hot_00005 = 0x7f02000f;
		public static final int hot_00006 = 0x7f020010;
		public static final int icon = 0x7f020011;
		public static final int image_bg_bitmap = 0x7f020012;
		public static final int launcher_1850000307 = 0x7f020013;
		public static final int launcher_1850000308 = 0x7f020014;
		public static final int launcher_1850000423 = 0x7f020015;
		public static final int launcher_1850000424 = 0x7f020016;
		public static final int launcher_1850300001 = 0x7f020017;
		public static final int launcher_1850300003 = 0x7f020018;
		public static final int launcher_1850600012 = 0x7f020019;
		public static final int launcher_1850600013 = 0x7f02001a;
		public static final int launcher_1850600014 = 0x7f02001b;
		public static final int launcher_1850600016 = 0x7f02001c;
		public static final int launcher_1850600021 = 0x7f02001d;
		public static final int launcher_1850600022 = 0x7f02001e;
		public static final int launcher_1850700000 = 0x7f02001f;
		public static final int launcher_1850700001 = 0x7f020020;
		public static final int launcher_1851400000 = 0x7f020021;
		public static final int launcher_1851400001 = 0x7f020022;
		public static final int launcher_1851400002 = 0x7f020023;
		public static final int launcher_1851400003 = 0x7f020024;
		public static final int launcher_1851400004 = 0x7f020025;
		public static final int launcher_1851400005 = 0x7f020026;
		public static final int launcher_1851400008 = 0x7f020027;
		public static final int launcher_1851400010 = 0x7f020028;
		public static final int launcher_1851400013 = 0x7f020029;
		public static final int launcher_1851400014 = 0x7f02002a;
		public static final int launcher_1851400017 = 0x7f02002b;
		public static final int launcher_1851400018 = 0x7f02002c;
		public static final int launcher_1851400020 = 0x7f02002d;
		public static final int launcher_1851400022 = 0x7f02002e;
		public static final int launcher_1851400025 = 0x7f02002f;
		public static final int launcher_1851400026 = 0x7f020030;
		public static final int launcher_1851400028 = 0x7f020031;
		public static final int launcher_1851400029 = 0x7f020032;
		public static final int launcher_1851400031 = 0x7f020033;
		public static final int launcher_1851400032 = 0x7f020034;
		public static final int launcher_1851400035 = 0x7f020035;
		public static final int launcher_1851400036 = 0x7f020036;
		public static final int launcher_1851400073 = 0x7f020037;
		public static final int launcher_1851400075 = 0x7f020038;
		public static final int launcher_1851400076 = 0x7f020039;
		public static final int launcher_1851400077 = 0x7f02003a;
		public static final int launcher_1851400078 = 0x7f02003b;
		public static final int launcher_1851400079 = 0x7f02003c;
		public static final int launcher_1851400080 = 0x7f02003d;
		public static final int launcher_1851400082 = 0x7f02003e;
		public static final int launcher_1851400083 = 0x7f02003f;
		public static final int launcher_1851400085 = 0x7f020040;
		public static final int launcher_1851400087 = 0x7f020041;
		public static final int launcher_1851400088 = 0x7f020042;
		public static final int launcher_1851400090 = 0x7f020043;
		public static final int launcher_1851400091 = 0x7f020044;
		public static final int launcher_1851400092 = 0x7f020045;
		public static final int launcher_1851400093 = 0x7f020046;
		public static final int launcher_1851400094 = 0x7f020047;
		public static final int launcher_1851400095 = 0x7f020048;
		public static final int launcher_1851400096 = 0x7f020049;
		public static final int launcher_1851400098 = 0x7f02004a;
		public static final int launcher_1851400099 = 0x7f02004b;
		public static final int launcher_1851400101 = 0x7f02004c;
		public static final int launcher_1851400102 = 0x7f02004d;
		public static final int launcher_1851400103 = 0x7f02004e;
		public static final int launcher_1851400104 = 0x7f02004f;
		public static final int launcher_1851400106 = 0x7f020050;
		public static final int launcher_1851400107 = 0x7f020051;
		public static final int launcher_1851400108 = 0x7f020052;
		public static final int launcher_1851400109 = 0x7f020053;
		public static final int launhcer_1850600016 = 0x7f020054;
		public static final int lightgreen = 0x7f020065;
		public static final int loading_round = 0x7f020055;
		public static final int ltgray = 0x7f02006b;
		public static final int magenta = 0x7f02006c;
		public static final int new_00001 = 0x7f020056;
		public static final int new_00002 = 0x7f020057;
		public static final int new_00003 = 0x7f020058;
		public static final int new_00004 = 0x7f020059;
		public static final int progress_horizontal = 0x7f02005a;
		public static final int progressbar = 0x7f02005b;
		public static final int progressbar_bg = 0x7f02005c;
		public static final int progressbar_drawable = 0x7f02005d;
		public static final int red = 0x7f02006d;
		public static final int shentu_bg = 0x7f02005e;
		public static final int toast_shape = 0x7f02005f;
		public static final int transparent = 0x7f02006e;
		public static final int white = 0x7f020063;
		public static final int yello = 0x7f020062;
		public static final int yellow = 0x7f02006f;
		public static final int zalvidor_logo = 0x7f020060;
	}
	public static final class id {
		public static final int BottomRelative = 0x7f080004;
		public static final int BtnBack = 0x7f080031;
		public static final int BtnCancel = 0x7f080009;
		public static final int BtnCheck = 0x7f080029;
		public static final int BtnCheckCopy = 0x7f080005;
		public static final int BtnCheckSave = 0x7f080006;
		public static final int BtnClose = 0x7f080001;
		public static final int BtnContactUs = 0x7f080048;
		public static final int BtnDeleteInputPwd = 0x7f08001d;
		public static final int BtnLogin = 0x7f080020;
		public static final int BtnOfficialWebsite = 0x7f080045;
		public static final int BtnOk = 0x7f080008;
		public static final int BtnPayment = 0x7f080046;
		public static final int BtnRegister = 0x7f08001f;
		public static final int BtnRepairFast = 0x7f080027;
		public static final int BtnRepairFull = 0x7f080028;
		public static final int BtnRepairResource = 0x7f080047;
		public static final int BtnSearch = 0x7f080032;
		public static final int BtnStartGame = 0x7f080041;
		public static final int BtnStartGame2 = 0x7f08004b;
		public static final int CenterRelative = 0x7f080003;
		public static final int CenterRelative1 = 0x7f08003c;
		public static final int CenterRelative11 = 0x7f08003d;
		public static final int CenterRelative2 = 0x7f08004a;
		public static final int EditTextName = 0x7f080019;
		public static final int EditTextPwd = 0x7f08001c;
		public static final int EditTextSearch = 0x7f080030;
		public static final int ExpandableListViewServer = 0x7f080037;
		public static final int ImageBg = 0x7f08002c;
		public static final int ImageBgChild = 0x7f08002a;
		public static final int ImageBtnServer = 0x7f08003f;
		public static final int ImageHot = 0x7f080054;
		public static final int ImageIndicator = 0x7f08002e;
		public static final int ImageStar = 0x7f080057;
		public static final int InnerCenterRelative = 0x7f080038;
		public static final int InnerLeftRelative = 0x7f080035;
		public static final int InnerRightRelative = 0x7f08004e;
		public static final int LabelAppVersion = 0x7f080033;
		public static final int LabelCurServer = 0x7f080040;
		public static final int LabelSelectServer = 0x7f08003e;
		public static final int LabelSoVersion = 0x7f080034;
		public static final int LabelVersionCode = 0x7f080049;
		public static final int LeftRelative = 0x7f080022;
		public static final int LinearVertical = 0x7f08000a;
		public static final int ListViewCenter = 0x7f08003a;
		public static final int ListViewLeft = 0x7f08004d;
		public static final int ListViewRight = 0x7f080051;
		public static final int LoadingBar = 0x7f080021;
		public static final int MiddleRelative = 0x7f08001a;
		public static final int Relative1 = 0x7f08003b;
		public static final int Relative2 = 0x7f08002f;
		public static final int RelativeParent = 0x7f080052;
		public static final int RightRelative = 0x7f080026;
		public static final int TextChild = 0x7f08002b;
		public static final int TextContent = 0x7f080007;
		public static final int TextDesc = 0x7f080056;
		public static final int TextExplain = 0x7f080015;
		public static final int TextExplain1 = 0x7f080023;
		public static final int TextExplain2 = 0x7f080024;
		public static final int TextExplain3 = 0x7f080025;
		public static final int TextLebelAllSeverTitle = 0x7f08004f;
		public static final int TextLebelRecentLogin = 0x7f08004c;
		public static final int TextLoginExplain = 0x7f08001e;
		public static final int TextLoginTitle = 0x7f080002;
		public static final int TextMessage = 0x7f080058;
		public static final int TextParent = 0x7f08002d;
		public static final int TextProcess = 0x7f080016;
		public static final int TextProcess1 = 0x7f08000d;
		public static final int TextProcess2 = 0x7f080012;
		public static final int TextTime = 0x7f080055;
		public static final int TextTipSelectAgent = 0x7f080050;
		public static final int TextTitle = 0x7f080053;
		public static final int TextTitle1 = 0x7f08000b;
		public static final int TextTitle2 = 0x7f08000c;
		public static final int TextTitle3 = 0x7f080010;
		public static final int TextTitle4 = 0x7f080011;
		public static final int TopRelative = 0x7f080017;
		public static final int app_bg = 0x7f080059;
		public static final int content = 0x7f080000;
		public static final int imageView = 0x7f080036;
		public static final int imageView2 = 0x7f080039;
		public static final int imageView4 = 0x7f080018;
		public static final int imageView5 = 0x7f08001b;
		public static final int imageView6 = 0x7f08000e;
		public static final int imageView7 = 0x7f080013;
		public static final int progressBar3 = 0x7f08000f;
		public static final int progressBar4 = 0x7f080014;
		public static final int textView = 0x7f080042;
		public static final int textView2 = 0x7f080043;
		public static final int textView3 = 0x7f080044;
	}
	public static final class layout {
		public static final int activity_logo = 0x7f030000;
		public static final int activity_main = 0x7f030001;
		public static final int dialog_check = 0x7f030002;
		public static final int dialog_custom_alert = 0x7f030003;
		public static final int dialog_download = 0x7f030004;
		public static final int dialog_download_apk = 0x7f030005;
		public static final int dialog_login = 0x7f030006;
		public static final int dialog_progress = 0x7f030007;
		public static final int dialog_repair_res = 0x7f030008;
		public static final int expandablelistview_child = 0x7f030009;
		public static final int expandablelistview_parent = 0x7f03000a;
		public static final int fragment_agent_list = 0x7f03000b;
		public static final int fragment_all_server = 0x7f03000c;
		public static final int fragment_main = 0x7f03000d;
		public static final int fragment_select_server = 0x7f03000e;
		public static final int fragment_select_server2 = 0x7f03000f;
		public static final int fragment_server_list = 0x7f030010;
		public static final int listview_agent = 0x7f030011;
		public static final int listview_center = 0x7f030012;
		public static final int listview_left = 0x7f030013;
		public static final int pay_result = 0x7f030014;
		public static final int toast_view = 0x7f030015;
	}
	public static final class string {
		public static final int alert_title = 0x7f060013;
		public static final int app_name = 0x7f060000;
		public static final int btn_cancel = 0x7f060014;
		public static final int btn_check_copy = 0x7f060011;
		public static final int btn_check_save = 0x7f060012;
		public static final int btn_login = 0x7f06000e;
		public static final int btn_ok = 0x7f060015;
		public static final int btn_register = 0x7f06000f;
		public static final int btn_repair_check = 0x7f060006;
		public static final int btn_repair_fast = 0x7f060004;
		public static final int btn_repair_full = 0x7f060005;
		public static final int check_title = 0x7f060010;
		public static final int download_apk = 0x7f060017;
		public static final int dummy_button = 0x7f060019;
		public static final int dummy_content = 0x7f06001a;
		public static final int login = 0x7f06000a;
		public static final int login_explain = 0x7f06000d;
		public static final int login_name_hint = 0x7f06000b;
		public static final int login_pwd_hint = 0x7f06000c;
		public static final int repair_explain1 = 0x7f060007;
		public static final int repair_explain2 = 0x7f060008;
		public static final int repair_explain3 = 0x7f060009;
		public static final int repair_title = 0x7f060003;
		public static final int search_hint = 0x7f060002;
		public static final int select_server = 0x7f060001;
		public static final int tip_first_select_agent = 0x7f060016;
		public static final int title_activity_select_server = 0x7f060018;
	}
	public static final class style {
		public static final int DialogNoTitle = 0x7f070002;
		public static final int FullscreenTheme = 0x7f070001;
		public static final int NavPage = 0x7f070000;
		public static final int Transparent = 0x7f070003;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a ButtonBarContainerTheme.
		 * <p>This symbol is the offset where the {@link com.zalvidor.shentu.jhst.R.attr#metaButtonBarButtonStyle}
		 * attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
		 * @attr name com.zalvidor.shentu.jhst:metaButtonBarButtonStyle
		 */
		public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
		/**
		 * <p>This symbol is the offset where the {@link com.zalvidor.shentu.jhst.R.attr#metaButtonBarStyle}
		 * attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
		 * @attr name com.zalvidor.shentu.jhst:metaButtonBarStyle
		 */
		public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
		public static final int[] ButtonBarContainerTheme = {
			0x7f010000, 0x7f010001
		};
	}
}
