package com.chinamobile.schebao;

public final class R {
    public static final class anim {
        public static final int bottom_in=0x7f040000;
        public static final int bottom_out=0x7f040001;
        public static final int grow_from_bottomright_to_topleft=0x7f040002;
        public static final int left_in=0x7f040003;
        public static final int left_out=0x7f040004;
        public static final int push_left_in=0x7f040005;
        public static final int push_left_out=0x7f040006;
        public static final int push_right_in=0x7f040007;
        public static final int push_right_out=0x7f040008;
        public static final int right_in=0x7f040009;
        public static final int right_out=0x7f04000a;
        public static final int scale_translate=0x7f04000b;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000c;
        public static final int slide_in_right=0x7f04000d;
        public static final int slide_in_top=0x7f04000e;
        public static final int slide_out_bottom=0x7f04000f;
        public static final int slide_out_right=0x7f040010;
        public static final int top_in=0x7f040011;
        public static final int zoom_enter=0x7f040012;
        public static final int zoom_exit=0x7f040013;
    }
    public static final class array {
        public static final int TradeType=0x7f0a0001;
        public static final int TradeType2=0x7f0a0004;
        public static final int TradeTypeDetail=0x7f0a0002;
        public static final int TradeTypeDetail2=0x7f0a0005;
        public static final int TradeTypeIcon=0x7f0a0003;
        public static final int TradeTypeIcon2=0x7f0a0006;
        public static final int gv_items=0x7f0a0000;
        public static final int protocal_menu=0x7f0a0008;
        public static final int setting_manager=0x7f0a0007;
    }
    public static final class attr {
        public static final int actionBg=0x7f01006c;
        public static final int actionText=0x7f01006b;
        public static final int backBg=0x7f01006a;
        public static final int backText=0x7f010069;
        public static final int background=0x7f01004a;
        public static final int bottomBarColor=0x7f010002;
        public static final int bottomBarHeight=0x7f010003;
        public static final int bottomBg=0x7f010068;
        public static final int btnTextSize=0x7f01006d;
        public static final int btn_text=0x7f01007a;
        public static final int btn_text_color=0x7f01007c;
        public static final int btn_text_size=0x7f01007e;
        public static final int centerHint=0x7f010035;
        public static final int centerHintTextColor=0x7f010038;
        public static final int centerText=0x7f010034;
        public static final int centerTextColor=0x7f010037;
        public static final int centerTextMarginLeft=0x7f01003a;
        public static final int centerTextSize=0x7f010036;
        public static final int centerTextStyle=0x7f010039;
        public static final int columnWidth=0x7f01005d;
        public static final int count=0x7f010074;
        public static final int dashedSolidLength=0x7f010045;
        public static final int dashedSpaceLength=0x7f010046;
        public static final int enableOnClickItemEvents=0x7f010017;
        public static final int firstLineHint=0x7f010028;
        public static final int firstLineHintTextColor=0x7f01002b;
        public static final int firstLineText=0x7f010027;
        public static final int firstLineTextColor=0x7f01002a;
        public static final int firstLineTextMarginBottom=0x7f01002d;
        public static final int firstLineTextSize=0x7f010029;
        public static final int firstLineTextStyle=0x7f01002c;
        public static final int gravity=0x7f01001f;
        public static final int hint=0x7f010021;
        public static final int hintTextColor=0x7f010024;
        public static final int horizontalSpacing=0x7f01005b;
        public static final int icon=0x7f010065;
        public static final int iconMarginBottom=0x7f010066;
        public static final int inputType=0x7f010026;
        public static final int isAllowDelete=0x7f010063;
        public static final int isAllowRearrange=0x7f010061;
        public static final int isAllowShake=0x7f010064;
        public static final int isLongClickEditMode=0x7f010060;
        public static final int isOverreach=0x7f01005f;
        public static final int isVerticalLine=0x7f010007;
        public static final int label=0x7f010070;
        public static final int labelFontSize=0x7f010071;
        public static final int labelText=0x7f010018;
        public static final int labelTextColor=0x7f01001a;
        public static final int labelTextMarginRight=0x7f01001c;
        public static final int labelTextSize=0x7f010019;
        public static final int labelTextStyle=0x7f01001b;
        public static final int leftHint=0x7f01003c;
        public static final int leftHintTextColor=0x7f01003f;
        public static final int leftIconMarginRight=0x7f010005;
        public static final int leftIconSrc=0x7f010004;
        public static final int leftIconVisibility=0x7f010006;
        public static final int leftText=0x7f01003b;
        public static final int leftTextColor=0x7f01003e;
        public static final int leftTextSize=0x7f01003d;
        public static final int leftTextStyle=0x7f010040;
        public static final int lineColor=0x7f010044;
        public static final int lineWidth=0x7f010041;
        public static final int line_color=0x7f01007b;
        public static final int maxEms=0x7f01001e;
        public static final int minEms=0x7f01001d;
        public static final int navBg=0x7f010067;
        public static final int numColumns=0x7f010062;
        public static final int offImageSrc=0x7f010073;
        public static final int onImageSrc=0x7f010072;
        public static final int orientation=0x7f010042;
        public static final int point_normal_color=0x7f010078;
        public static final int point_radius=0x7f010079;
        public static final int point_seleted_color=0x7f010077;
        public static final int point_size=0x7f010076;
        public static final int rightArrowVisibility=0x7f010016;
        public static final int rightButtonText=0x7f01000a;
        public static final int rightHint=0x7f01000b;
        public static final int rightHintTextColor=0x7f01000e;
        public static final int rightIconMarginRight=0x7f010015;
        public static final int rightIconSrc=0x7f010013;
        public static final int rightIconVisibility=0x7f010014;
        public static final int rightText=0x7f010009;
        public static final int rightTextBackground=0x7f010011;
        public static final int rightTextColor=0x7f01000d;
        public static final int rightTextMarginRight=0x7f010012;
        public static final int rightTextSize=0x7f01000c;
        public static final int rightTextStyle=0x7f01000f;
        public static final int rightTextVisibility=0x7f010010;
        public static final int rowHeight=0x7f01005e;
        public static final int secondLineHint=0x7f01002f;
        public static final int secondLineHintTextColor=0x7f010032;
        public static final int secondLineText=0x7f01002e;
        public static final int secondLineTextColor=0x7f010031;
        public static final int secondLineTextSize=0x7f010030;
        public static final int secondLineTextStyle=0x7f010033;
        public static final int selectedTabBg=0x7f01004b;
        public static final int space=0x7f010075;
        public static final int tab1SelectedSrc=0x7f010053;
        public static final int tab1Src=0x7f01004f;
        public static final int tab1Text=0x7f010057;
        public static final int tab2SelectedSrc=0x7f010054;
        public static final int tab2Src=0x7f010050;
        public static final int tab2Text=0x7f010058;
        public static final int tab3SelectedSrc=0x7f010055;
        public static final int tab3Src=0x7f010051;
        public static final int tab3Text=0x7f010059;
        public static final int tab4SelectedSrc=0x7f010056;
        public static final int tab4Src=0x7f010052;
        public static final int tab4Text=0x7f01005a;
        public static final int tabCount=0x7f010047;
        public static final int tabTextColor=0x7f010049;
        public static final int tabTextSize=0x7f010048;
        public static final int text=0x7f010020;
        public static final int textColor=0x7f010023;
        public static final int textSize=0x7f010022;
        public static final int textStyle=0x7f010025;
        public static final int tipsBackground=0x7f01004c;
        public static final int tipsTextColor=0x7f01004d;
        public static final int tipsTextSize=0x7f01004e;
        public static final int titleMaxLength=0x7f01006f;
        public static final int titleTextSize=0x7f01006e;
        public static final int topBarColor=0x7f010000;
        public static final int topBarHeight=0x7f010001;
        public static final int type=0x7f010043;
        public static final int verticalLineMarginRight=0x7f010008;
        public static final int verticalSpacing=0x7f01005c;
        public static final int view_bg=0x7f01007d;
    }
    public static final class color {
        public static final int A9A9A9=0x7f060055;
        public static final int EAEAEA=0x7f060056;
        public static final int about_us_blue=0x7f06005d;
        public static final int autocolor=0x7f060039;
        public static final int bg_color=0x7f060024;
        public static final int bg_color_1=0x7f060025;
        public static final int black=0x7f060001;
        public static final int blth_back_ground=0x7f060046;
        public static final int blth_gray=0x7f060035;
        public static final int blth_green=0x7f06003d;
        public static final int blue=0x7f060002;
        public static final int blue2=0x7f060008;
        public static final int blue3=0x7f060032;
        public static final int blue4=0x7f060018;
        public static final int blue5=0x7f060019;
        public static final int blue_button_nor=0x7f06001a;
        public static final int blue_main_color=0x7f06001d;
        public static final int border=0x7f06002f;
        public static final int border_fenvetix=0x7f060030;
        public static final int box=0x7f060005;
        public static final int btn_white_gray_text_selector=0x7f060067;
        public static final int btn_with_topline_text_selector=0x7f060068;
        public static final int cal_gray=0x7f06005f;
        public static final int cal_seperator=0x7f060060;
        public static final int checkedbianlitehuiitem=0x7f060045;
        public static final int chenckeditem=0x7f060047;
        public static final int chenckedstyle=0x7f060043;
        public static final int common_BEC3CF=0x7f06004f;
        public static final int common_btn_2A80B9=0x7f060053;
        public static final int common_btn_34495E=0x7f060054;
        public static final int common_btn_3598DC=0x7f060052;
        public static final int common_font_808B8D=0x7f060051;
        public static final int common_font_97A7A7=0x7f060050;
        public static final int common_font_ECFOF1=0x7f06004e;
        public static final int common_notify_background=0x7f06004d;
        public static final int common_root_background=0x7f06004b;
        public static final int common_subitem_background=0x7f06004c;
        public static final int danlanse=0x7f06002b;
        public static final int dark_green=0x7f06000b;
        public static final int deep_green=0x7f06003e;
        public static final int deepgray=0x7f060017;
        public static final int deeporange=0x7f06001f;
        public static final int dimGray=0x7f06003a;
        public static final int dimdimgray=0x7f06003b;
        public static final int divide=0x7f06002d;
        public static final int font_gray=0x7f06002e;
        public static final int gray=0x7f060004;
        public static final int gray_1=0x7f060029;
        public static final int gray_main1=0x7f06005b;
        public static final int gray_main2=0x7f06001c;
        public static final int green=0x7f060020;
        public static final int green_blue=0x7f06005e;
        public static final int guangFa_bank_Prompt_infor=0x7f06000d;
        public static final int hint_blue=0x7f060058;
        public static final int huandai=0x7f06000a;
        public static final int huandai_history_title_color=0x7f06000c;
        public static final int keyboard_background=0x7f06000e;
        public static final int keyboard_bg=0x7f060064;
        public static final int l_box=0x7f060016;
        public static final int l_gray=0x7f060015;
        public static final int fenvetix_font_color=0x7f060040;
        public static final int light=0x7f060006;
        public static final int light_yellow=0x7f06003f;
        public static final int line=0x7f060031;
        public static final int line_color=0x7f060027;
        public static final int num_key_bg_n=0x7f060061;
        public static final int num_key_bg_p=0x7f060062;
        public static final int orange=0x7f060009;
        public static final int orange1=0x7f06005c;
        public static final int orange2=0x7f06001b;
        public static final int others_key_bg=0x7f060063;
        public static final int possible_result_points=0x7f060013;
        public static final int priceRed=0x7f06003c;
        public static final int red=0x7f060000;
        public static final int reditem=0x7f060048;
        public static final int result_image_border=0x7f060041;
        public static final int result_points=0x7f060042;
        public static final int result_view=0x7f060012;
        public static final int selected=0x7f06001e;
        public static final int shoudan_blue=0x7f060057;
        public static final int shoudan_dark_blue=0x7f06005a;
        public static final int shoudan_font_gray=0x7f060033;
        public static final int shoudan_gray=0x7f060059;
        public static final int shoudan_gray_1=0x7f06002a;
        public static final int shoudan_text_bg_gray=0x7f060034;
        public static final int text_black_white_selector=0x7f060069;
        public static final int text_blue_back_selector=0x7f06006a;
        public static final int text_blue_white_selector=0x7f06006b;
        public static final int text_green_blue_selector=0x7f06006c;
        public static final int text_green_blue_selector_1=0x7f06006d;
        public static final int text_white_blue_selector=0x7f06006e;
        public static final int title_blue=0x7f060065;
        public static final int title_blue_light=0x7f060066;
        public static final int titlebar_blue=0x7f060021;
        public static final int titlebar_blue_1=0x7f060022;
        public static final int transparence=0x7f060014;
        public static final int transparent=0x7f060026;
        public static final int transparent_background=0x7f060007;
        public static final int trueblack=0x7f060023;
        public static final int unchenckedstyle=0x7f060044;
        public static final int viewfinder_frame=0x7f06000f;
        public static final int viewfinder_laser=0x7f060010;
        public static final int viewfinder_mask=0x7f060011;
        public static final int w_wallet_cash=0x7f060049;
        public static final int w_wallet_payBanRecord_green=0x7f06004a;
        public static final int white=0x7f060003;
        public static final int yellow=0x7f060028;
        public static final int yellow2=0x7f06002c;
        public static final int yellow3=0x7f060036;
        public static final int yellow6=0x7f060037;
        public static final int yingpiao_webview_bg=0x7f060038;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b000e;
        public static final int activity_vertical_margin=0x7f0b000f;
        public static final int big1_text_size=0x7f0b0013;
        public static final int big_text_size=0x7f0b0012;
        public static final int cell_heigh=0x7f0b001b;
        public static final int cell_margin_left=0x7f0b001d;
        public static final int cell_margin_top=0x7f0b001c;
        public static final int cell_text_size=0x7f0b001e;
        public static final int cell_width=0x7f0b001a;
        public static final int content_font=0x7f0b000c;
        public static final int dialog_padding=0x7f0b0010;
        public static final int eightdip=0x7f0b0004;
        public static final int enter_pwd_size=0x7f0b0017;
        public static final int fivedip=0x7f0b0003;
        public static final int hundp=0x7f0b0009;
        public static final int list_item_text_size=0x7f0b000b;
        public static final int list_padding=0x7f0b0001;
        public static final int medium_text_size=0x7f0b0011;
        public static final int merchant_edit_hint_size=0x7f0b001f;
        public static final int pwd_text_size=0x7f0b0016;
        public static final int seventydip=0x7f0b0008;
        public static final int shadow_width=0x7f0b0002;
        public static final int sixteen=0x7f0b0015;
        public static final int sixtyfivedip=0x7f0b0007;
        public static final int slidingmenu_offset=0x7f0b0000;
        public static final int small_text_size=0x7f0b0014;
        public static final int tendip=0x7f0b0005;
        public static final int thirtydip=0x7f0b0006;
        public static final int title_font=0x7f0b000d;
        public static final int twentydp=0x7f0b000a;
        public static final int week_left_margin=0x7f0b0019;
        public static final int week_top_margin=0x7f0b0018;
    }
    public static final class drawable {
        public static final int about_call_btn=0x7f020000;
        public static final int about_call_btn_down=0x7f020001;
        public static final int about_call_button_selector=0x7f020002;
        public static final int about_line=0x7f020003;
        public static final int about_logo=0x7f020004;
        public static final int about_white_logo=0x7f020005;
        public static final int ac=0x7f020006;
        public static final int ac_hover=0x7f020007;
        public static final int action_btn_normal=0x7f020008;
        public static final int action_btn_null=0x7f020009;
        public static final int action_btn_selected=0x7f02000a;
        public static final int ad_indaictor_normal=0x7f02000b;
        public static final int ad_indaictor_selected=0x7f02000c;
        public static final int add_btn=0x7f02000d;
        public static final int add_btn_down=0x7f02000e;
        public static final int add_button_selector=0x7f02000f;
        public static final int add_img=0x7f020010;
        public static final int add_pic_btn=0x7f020011;
        public static final int add_pic_btn_down=0x7f020012;
        public static final int add_pic_button_selector=0x7f020013;
        public static final int ads_default=0x7f020014;
        public static final int anniu_attention=0x7f020015;
        public static final int anniu_open=0x7f020016;
        public static final int anzhi_logo=0x7f020017;
        public static final int app_splash=0x7f020018;
        public static final int application=0x7f020019;
        public static final int application2=0x7f02001a;
        public static final int arrow=0x7f02001b;
        public static final int arrow_down=0x7f02001c;
        public static final int arrow_right=0x7f02001d;
        public static final int back_btn_bg=0x7f02001e;
        public static final int back_btn_bg_down=0x7f02001f;
        public static final int back_btn_normal=0x7f020020;
        public static final int back_btn_selected=0x7f020021;
        public static final int back_nor=0x7f020022;
        public static final int back_sel=0x7f020023;
        public static final int background_blue=0x7f020024;
        public static final int background_white=0x7f020025;
        public static final int background_white_1=0x7f020026;
        public static final int balance_inquiry_normal=0x7f020027;
        public static final int balance_inquiry_selected=0x7f020028;
        public static final int bank_icon_empty=0x7f020029;
        public static final int barcode_btn=0x7f02002a;
        public static final int barcode_btn_down=0x7f02002b;
        public static final int barcode_button_selector=0x7f02002c;
        public static final int bg=0x7f02002d;
        public static final int bg_arrow_item_selector_all=0x7f02002e;
        public static final int bg_arrow_item_selector_center=0x7f02002f;
        public static final int bg_arrow_item_selector_down=0x7f020030;
        public static final int bg_arrow_item_selector_up=0x7f020031;
        public static final int bg_blth_gary_corners_leftup_rightup=0x7f020032;
        public static final int bg_blth_main_image=0x7f020033;
        public static final int bg_blth_yellow_corners_leftup_rightup=0x7f020034;
        public static final int bg_box_black=0x7f020035;
        public static final int bg_box_dotted=0x7f020036;
        public static final int bg_box_dotted_click=0x7f020037;
        public static final int bg_box_dotted_line=0x7f020038;
        public static final int bg_box_down_corners=0x7f020039;
        public static final int bg_box_down_corners_selector=0x7f02003a;
        public static final int bg_box_gray=0x7f02003b;
        public static final int bg_box_nomarl_black=0x7f02003c;
        public static final int bg_box_normal=0x7f02003d;
        public static final int bg_box_normal_big=0x7f02003e;
        public static final int bg_box_pop_layout=0x7f02003f;
        public static final int bg_box_pressed=0x7f020040;
        public static final int bg_box_square_normal=0x7f020041;
        public static final int bg_box_up_corners=0x7f020042;
        public static final int bg_box_up_corners_selector=0x7f020043;
        public static final int bg_button_blue=0x7f020044;
        public static final int bg_button_blue_sel=0x7f020045;
        public static final int bg_button_checked=0x7f020046;
        public static final int bg_button_orange_nor=0x7f020047;
        public static final int bg_button_orange_sel=0x7f020048;
        public static final int bg_button_uncheck=0x7f020049;
        public static final int bg_card_list_item_selector=0x7f02004a;
        public static final int bg_checkbox_blth=0x7f02004b;
        public static final int bg_chepainum_leftdown_corners=0x7f02004c;
        public static final int bg_chepainum_leftup_corners=0x7f02004d;
        public static final int bg_chepainum_nomarl_leftdown_corners=0x7f02004e;
        public static final int bg_chepainum_nomarl_leftup_corners=0x7f02004f;
        public static final int bg_chepainum_nomarl_rightdown_corners=0x7f020050;
        public static final int bg_chepainum_nomarl_rightup_corners=0x7f020051;
        public static final int bg_chepainum_rightdown_corners=0x7f020052;
        public static final int bg_chepainum_rightup_corners=0x7f020053;
        public static final int bg_conrners_gray=0x7f020054;
        public static final int bg_corners_leftdown_rightdown=0x7f020055;
        public static final int bg_corners_leftup_rightup=0x7f020056;
        public static final int bg_corners_white=0x7f020057;
        public static final int bg_deepgray_blue_selector=0x7f020058;
        public static final int bg_detail_box_normal=0x7f020059;
        public static final int bg_dialog=0x7f02005a;
        public static final int bg_dialog_button=0x7f02005b;
        public static final int bg_dialog_white=0x7f02005c;
        public static final int bg_down_corners_gray=0x7f02005d;
        public static final int bg_gray_blue_selector=0x7f02005e;
        public static final int bg_input=0x7f02005f;
        public static final int bg_layout=0x7f020060;
        public static final int bg_left_top_corners_normal=0x7f020061;
        public static final int bg_left_top_corners_selected=0x7f020062;
        public static final int bg_main_tab_item_selector=0x7f020063;
        public static final int bg_processbar=0x7f020064;
        public static final int bg_product_default=0x7f020065;
        public static final int bg_qgd=0x7f020066;
        public static final int bg_rebianlitehui_selector=0x7f020067;
        public static final int bg_recharge_selector=0x7f020068;
        public static final int bg_repeat=0x7f020069;
        public static final int bg_result=0x7f02006a;
        public static final int bg_right_top_corners_normal=0x7f02006b;
        public static final int bg_right_top_corners_selected=0x7f02006c;
        public static final int bg_setting_gray_white_selector=0x7f02006d;
        public static final int bg_shoudan_top_bar=0x7f02006e;
        public static final int bg_sign_corners=0x7f02006f;
        public static final int bg_stroke_blod=0x7f020070;
        public static final int bg_tab_left=0x7f020071;
		public static final int bg_tab_left_active=2130837618;


		public static final int bg_tab_middle=2130837619;


		public static final int bg_tab_middle_active=2130837620;


		public static final int bg_tab_right=2130837621;


		public static final int bg_tab_right_active=2130837622;


		public static final int bg_text_selector=2130837623;


		public static final int bg_tooltip_yellow=2130837624;


		public static final int bg_transparence=2130837625;


		public static final int bg_up_corners_white=2130837626;


		public static final int bg_wxts=2130837627;


		public static final int bill_border=2130837628;


		public static final int bl_default=2130837629;


		public static final int blue_btn_bg=2130837630;


		public static final int blue_button_selector=2130837631;


		public static final int bluetooth=2130837632;


		public static final int bluetooth1=2130837633;


		public static final int bottom_tab_bg=2130837634;


		public static final int bt_background=2130837635;


		public static final int btn_backspace_default=2130837636;


		public static final int btn_backspace_down=2130837637;


		public static final int btn_backspace_selector=2130837638;


		public static final int btn_bg=2130837639;


		public static final int btn_bg_color_blue_selector=2130837640;


		public static final int btn_bg_color_orange_selector=2130837641;


		public static final int btn_bottom_corners_blue_bg_shape=2130837642;


		public static final int btn_bottom_corners_blue_gray_selector=2130837643;


		public static final int btn_bottom_corners_gray_bg_shape=2130837644;


		public static final int btn_caculate_blue_gray_selector=2130837645;


		public static final int btn_caculate_blue_shape=2130837646;


		public static final int btn_caculate_gray_blue_selector=2130837647;


		public static final int btn_caculate_gray_shape=2130837648;


		public static final int btn_confirm_default=2130837649;


		public static final int btn_confirm_down=2130837650;


		public static final int btn_confirm_selector=2130837651;


		public static final int btn_connect_device=2130837652;


		public static final int btn_contact=2130837653;


		public static final int btn_exit=2130837654;


		public static final int btn_exit_icon_selector=2130837655;


		public static final int btn_exit_selector=2130837656;


		public static final int btn_img_acctoun_info_arrow_selector=2130837657;


		public static final int btn_modify_pwd_selector=2130837658;


		public static final int btn_person_or_company_blue_shae_bg=2130837659;


		public static final int btn_person_or_company_gray_shape_bg=2130837660;


		public static final int btn_right_arrow_selector=2130837661;


		public static final int btn_service_shengji_selector=2130837662;


		public static final int btn_topline_selector=2130837663;


		public static final int btn_upload_idcard_back_default=2130837664;


		public static final int btn_upload_idcard_back_down=2130837665;


		public static final int btn_upload_idcard_back_selector=2130837666;


		public static final int btn_upload_idcard_face_default=2130837667;


		public static final int btn_upload_idcard_face_down=2130837668;


		public static final int btn_upload_idcard_face_selector=2130837669;


		public static final int btn_with_top_line_signatuer_selector=2130837670;


		public static final int business_information=2130837671;


		public static final int busy=2130837672;


		public static final int buy_layout_bg=2130837673;


		public static final int buy_list_bt_selector=2130837674;


		public static final int buy_swipe=2130837675;


		public static final int buy_ticket=2130837676;


		public static final int buy_ticket_on=2130837677;


		public static final int buy_ticket_selector=2130837678;


		public static final int buylist=2130837679;


		public static final int buylist_on=2130837680;


		public static final int bx_default=2130837681;


		public static final int calculator_nor=2130837682;


		public static final int calculator_sel=2130837683;


		public static final int card=2130837684;


		public static final int card2=2130837685;


		public static final int card2_1=2130837686;


		public static final int card_1=2130837687;


		public static final int card_change=2130837688;


		public static final int card_change_1=2130837689;


		public static final int card_lead=2130837690;


		public static final int card_pocket=2130837691;


		public static final int card_pocket_1=2130837692;


		public static final int cardunknown=2130837693;


		public static final int central_bg=2130837694;


		public static final int change_pwd=2130837695;


		public static final int check=2130837696;


		public static final int check_button_selector=2130837697;


		public static final int check_disable=2130837698;


		public static final int check_fee=2130837699;


		public static final int check_fee_down=2130837700;


		public static final int check_left_button_selector=2130837701;


		public static final int check_login=2130837702;


		public static final int check_nor=2130837703;


		public static final int check_off=2130837704;


		public static final int check_on=2130837705;


		public static final int check_right_button_selector=2130837706;


		public static final int check_sel=2130837707;


		public static final int check_sel_1=2130837708;


		public static final int check_selector=2130837709;


		public static final int checked_true=2130837710;


		public static final int cinema_bg=2130837711;


		public static final int cinema_on_1=2130837712;


		public static final int cinema_on_2=2130837713;


		public static final int city_down=2130837714;


		public static final int citylist_selector=2130837715;


		public static final int clean_nor=2130837716;


		public static final int clean_sel=2130837717;


		public static final int close=2130837718;


		public static final int collect_nor=2130837719;


		public static final int collect_records_normal=2130837720;


		public static final int collect_records_selected=2130837721;


		public static final int collect_sel=2130837722;


		public static final int collections_records_listselector=2130837723;


		public static final int common_black_background=2130837724;


		public static final int common_button_selector=2130837725;


		public static final int company_account_normal=2130837726;


		public static final int company_account_selected=2130837727;


		public static final int complete=2130837728;


		public static final int connect=2130837729;


		public static final int connect_set=2130837730;


		public static final int convenience=2130837731;


		public static final int convenience2=2130837732;


		public static final int cre_nor=2130837733;


		public static final int cre_sel=2130837734;


		public static final int cre_sel_1=2130837735;


		public static final int credit_card_normal=2130837736;


		public static final int credit_card_selected=2130837737;


		public static final int cycle_gray_bg=2130837738;


		public static final int deal_btn_black_selector=2130837739;


		public static final int debit_card_normal=2130837740;


		public static final int debit_card_selected=2130837741;


		public static final int deepline=2130837742;


		public static final int del=2130837743;


		public static final int del_hover=2130837744;


		public static final int device=2130837745;


		public static final int dialog_exit=2130837746;


		public static final int dialog_exit_1=2130837747;


		public static final int disable_btn_bg=2130837748;


		public static final int div=2130837749;


		public static final int div_hover=2130837750;


		public static final int divider_white =2130837751;


		public static final int dividing_lines=2130837752;


		public static final int done_nor=2130837753;


		public static final int done_sel=2130837754;


		public static final int door=2130837755;


		public static final int dot_hover=2130837756;


		public static final int dot_left=2130837757;


		public static final int dot_right=2130837758;


		public static final int down_select=2130837759;


		public static final int down_select_on=2130837760;


		public static final int down_select_selector=2130837761;


		public static final int download_progressbar_mini=2130837762;


		public static final int drop_down_img=2130837763;


		public static final int elec_card=2130837764;


		public static final int empty=2130837765;


		public static final int enchashment_normal=2130837766;


		public static final int enchashment_selected=2130837767;


		public static final int equals=2130837768;


		public static final int equals_hover=2130837769;


		public static final int exit_login=2130837770;


		public static final int exit_login_1=2130837771;


		public static final int expresscard=2130837772;


		public static final int fail=2130837773;


		public static final int fee_selector=2130837774;


		public static final int fenqi_bg_box_down_corners=2130837775;


		public static final int fenqi_bg_box_up_corners=2130837776;


		public static final int fenqi_bg_title_up_corners=2130837777;


		public static final int fq_img=2130837778;


		public static final int global_card=2130837779;


		public static final int go_icon=2130837780;


		public static final int gold_card=2130837781;


		public static final int goumai_left_button=2130837782;


		public static final int goumai_left_button_down=2130837783;


		public static final int goumai_right_button=2130837784;


		public static final int goumai_right_button_down=2130837785;


		public static final int goumai_right_button_selector=2130837786;


		public static final int gray_bar=2130837787;


		public static final int gray_cycle_bg=2130837788;


		public static final int help_nor=2130837789;


		public static final int help_sel=2130837790;


		public static final int history_edit_button_selector=2130837791;


		public static final int history_edit_image=2130837792;


		public static final int history_edit_image_down=2130837793;


		public static final int hk_img=2130837794;


		public static final int home_ad_0=2130837795;


		public static final int home_bottom_normal=2130837796;


		public static final int home_bottom_selected=2130837797;


		public static final int home_icon_card_payments=2130837798;


		public static final int home_icon_card_payments_1=2130837799;


		public static final int home_icon_card_payments_2=2130837800;


		public static final int home_icon_recharge_phone=2130837801;


		public static final int home_icon_recharge_phone_1=2130837802;


		public static final int home_icon_recharge_phone_2=2130837803;


		public static final int home_icon_trade_query_1=2130837804;


		public static final int home_icon_trade_query_2=2130837805;


		public static final int home_icon_transfer=2130837806;


		public static final int home_icon_transfer_1=2130837807;


		public static final int home_icon_transfer_2=2130837808;


		public static final int home_icon_yecx=2130837809;


		public static final int home_icon_yecx_1=2130837810;


		public static final int home_icon_yecx_2=2130837811;


		public static final int home_top_bg=2130837812;


		public static final int hongbao_selector=2130837813;


		public static final int hor_done_nor=2130837814;


		public static final int hor_done_sel=2130837815;


		public static final int hor_line=2130837816;


		public static final int hor_nor=2130837817;


		public static final int hor_sel=2130837818;


		public static final int huandai_historylist_selector=2130837819;


		public static final int huandai_introduction=2130837820;


		public static final int huandai_list_selector=2130837821;


		public static final int huangsepai=2130837822;


		public static final int huangsepai_onclick=2130837823;


		public static final int huangsepai_selector=2130837824;


		public static final int ic_launcher=2130837825;


		public static final int icon=2130837826;


		public static final int icon_bonus=2130837827;


		public static final int icon_bx=2130837828;


		public static final int icon_calculator_normal=2130837829;


		public static final int icon_calculator_selected=2130837830;


		public static final int icon_casejk_blue=2130837831;


		public static final int icon_casejk_gray=2130837832;


		public static final int icon_cftcz=2130837833;


		public static final int icon_collect_normal=2130837834;


		public static final int icon_collect_selected=2130837835;


		public static final int icon_communication=2130837836;


		public static final int icon_companysel=2130837837;


		public static final int icon_coupon=2130837838;


		public static final int icon_cx=2130837839;


		public static final int icon_electricity=2130837840;


		public static final int icon_fail=2130837841;


		public static final int icon_gas=2130837842;


		public static final int icon_identify_fail=2130837843;


		public static final int icon_identify_notyet=2130837844;


		public static final int icon_identify_ok=2130837845;


		public static final int icon_inputpw=2130837846;


		public static final int icon_life_assistant=2130837847;


		public static final int icon_lkllogo=2130837848;


		public static final int icon_logout_default=2130837849;


		public static final int icon_logout_down=2130837850;


		public static final int icon_merchantid=2130837851;


		public static final int icon_modifypw_default=2130837852;


		public static final int icon_modifypw_down=2130837853;


		public static final int icon_my_account=2130837854;


		public static final int icon_my_account_balance=2130837855;


		public static final int icon_my_credit_card=2130837856;


		public static final int icon_my_location=2130837857;


		public static final int icon_my_wallet=2130837858;


		public static final int icon_no_card_normal=2130837859;


		public static final int icon_no_card_selected=2130837860;


		public static final int icon_payment=2130837861;


		public static final int icon_payment_records=2130837862;


		public static final int icon_quancun_card_introduce_1=2130837863;


		public static final int icon_quancun_card_introduce_2=2130837864;


		public static final int icon_quancun_recharge=2130837865;


		public static final int icon_quancun_recharge_1=2130837866;


		public static final int icon_quancun_recharge_2=2130837867;


		public static final int icon_quancun_tran_records=2130837868;


		public static final int icon_quancun_tran_records_1=2130837869;


		public static final int icon_quancun_tran_records_2=2130837870;


		public static final int icon_query=2130837871;


		public static final int icon_recharge=2130837872;


		public static final int icon_serviceupgrad_default=2130837873;


		public static final int icon_serviceupgrad_down=2130837874;


		public static final int icon_settingarrow_defualt=2130837875;


		public static final int icon_settingarrow_down=2130837876;


		public static final int icon_slected=2130837877;


		public static final int icon_success=2130837878;


		public static final int icon_tel_bank=2130837879;


		public static final int icon_username=2130837880;


		public static final int icon_water=2130837881;


		public static final int icon_wechat=2130837882;


		public static final int icon_weibo=2130837883;


		public static final int icon_wzcx=2130837884;


		public static final int icon_zfbcz=2130837885;


		public static final int icon_zhzc=2130837886;


		public static final int icon_zzbl=2130837887;


		public static final int id_card=2130837888;


		public static final int img_expresscard=2130837889;


		public static final int img_expresscard_1=2130837890;


		public static final int img_expresscard_2=2130837891;


		public static final int img_sichuan_access_cards=2130837892;


		public static final int img_sichuan_access_cards_1=2130837893;


		public static final int img_sichuan_access_cards_2=2130837894;


		public static final int img_tianfutong=2130837895;


		public static final int img_tianfutong_1=2130837896;


		public static final int index_bg=2130837897;


		public static final int index_layout_bg=2130837898;


		public static final int index_left=2130837899;


		public static final int index_right=2130837900;


		public static final int individual_account_normal=2130837901;


		public static final int individual_account_selected=2130837902;


		public static final int info=2130837903;


		public static final int info_bg=2130837904;


		public static final int input_pin=2130837905;


		public static final int inquiry_nor=2130837906;


		public static final int inquiry_se_1l=2130837907;


		public static final int inquiry_sel=2130837908;


		public static final int inquiry_sel_1=2130837909;


		public static final int item_bg=2130837910;


		public static final int item_selected_bg=2130837911;


		public static final int key_0=2130837912;


		public static final int key_00=2130837913;


		public static final int key_00_disable=2130837914;


		public static final int key_00_down=2130837915;


		public static final int key_00_selector=2130837916;


		public static final int key_0_down=2130837917;


		public static final int key_0_selector=2130837918;


		public static final int key_1=2130837919;


		public static final int key_1_down=2130837920;


		public static final int key_1_selector=2130837921;


		public static final int key_2=2130837922;


		public static final int key_2_down=2130837923;


		public static final int key_2_selector=2130837924;


		public static final int key_3=2130837925;


		public static final int key_3_down=2130837926;


		public static final int key_3_selector=2130837927;


		public static final int key_4=2130837928;


		public static final int key_4_down=2130837929;


		public static final int key_4_selector=2130837930;


		public static final int key_5=2130837931;


		public static final int key_5_down=2130837932;


		public static final int key_5_selector=2130837933;


		public static final int key_6=2130837934;


		public static final int key_6_down=2130837935;


		public static final int key_6_selector=2130837936;


		public static final int key_7=2130837937;


		public static final int key_7_down=2130837938;


		public static final int key_7_selector=2130837939;


		public static final int key_8=2130837940;


		public static final int key_8_down=2130837941;


		public static final int key_8_selector=2130837942;


		public static final int key_9=2130837943;


		public static final int key_9_down=2130837944;


		public static final int key_9_selector=2130837945;


		public static final int key_ac_selector=2130837946;


		public static final int key_clc_del_selector=2130837947;


		public static final int key_clear=2130837948;


		public static final int key_clear_down=2130837949;


		public static final int key_clear_selector=2130837950;


		public static final int key_comma=2130837951;


		public static final int key_comma_disable=2130837952;


		public static final int key_comma_down=2130837953;


		public static final int key_comma_selector=2130837954;


		public static final int key_del=2130837955;


		public static final int key_del_down=2130837956;


		public static final int key_del_selector=2130837957;


		public static final int key_div_selector=2130837958;


		public static final int key_done=2130837959;


		public static final int key_done_down=2130837960;


		public static final int key_done_selector=2130837961;


		public static final int key_equals_selector=2130837962;


		public static final int key_h=2130837963;


		public static final int key_h_down=2130837964;


		public static final int key_h_selector=2130837965;


		public static final int key_hide=2130837966;


		public static final int key_hide_down=2130837967;


		public static final int key_hide_selector=2130837968;


		public static final int key_min_selector=2130837969;


		public static final int key_mul_selector=2130837970;


		public static final int key_plus_selector=2130837971;


		public static final int key_pwd_del_selector=2130837972;


		public static final int key_pwd_selector=2130837973;


		public static final int key_zero_selector=2130837974;


		public static final int keyboard_comfirm_normal=2130837975;


		public static final int keyboard_comfirm_selected=2130837976;


		public static final int keyboard_comfirm_selector=2130837977;


		public static final int l_bg_box_normal=2130837978;


		public static final int l_delete=2130837979;


		public static final int l_right_arrow=2130837980;


		public static final int fenvetix_arrow_down_1=2130837981;


		public static final int fenvetix_arrow_right=2130837982;


		public static final int fenvetix_arrow_right_1=2130837983;


		public static final int fenvetix_change=2130837984;


		public static final int fenvetix_change_1=2130837985;


		public static final int fenvetix_mall_normal=2130837986;


		public static final int fenvetix_mall_selected=2130837987;


		public static final int fenvetix_service=2130837988;


		public static final int fenvetix_service_1=2130837989;


		public static final int lakalamovie_map=2130837990;


		public static final int lakalamovie_tel=2130837991;


		public static final int laklamovie_buy_bt_selector=2130837992;


		public static final int lanse=2130837993;


		public static final int lansepai=2130837994;


		public static final int lansepai_onclick=2130837995;


		public static final int lansepai_selector=2130837996;


		public static final int left_active_bg=2130837997;


		public static final int left_bg=2130837998;


		public static final int line=2130837999;


		public static final int line2=2130838000;


		public static final int line_blue=2130838001;


		public static final int list_bg_color_blue_selector=2130838002;


		public static final int list_corner_round_bottom_normal=2130838003;


		public static final int list_corner_round_bottom_pressed=2130838004;


		public static final int list_corner_round_bottom_selector=2130838005;


		public static final int list_corner_round_center_normal=2130838006;


		public static final int list_corner_round_center_pressed=2130838007;


		public static final int list_corner_round_center_selector=2130838008;


		public static final int list_corner_round_normal=2130838009;


		public static final int list_corner_round_pressed=2130838010;


		public static final int list_corner_round_selector=2130838011;


		public static final int list_corner_round_top_normal=2130838012;


		public static final int list_corner_round_top_pressed=2130838013;


		public static final int list_corner_round_top_selector=2130838014;


		public static final int list_item_bg=2130838015;


		public static final int list_item_movie_bg_selector=2130838016;


		public static final int list_item_no_normal_bg_selector=2130838017;


		public static final int list_item_selector=2130838018;


		public static final int blue_button_nor=2130838372;


		public static final int gray_bg=2130838374;


		public static final int blue_bg=2130838375;


		public static final int gray_setting=2130838376;


		public static final int deepgray_bg=2130838377;
		public static final int list_mark=0x7f020203;
		public static final int list_selector=0x7f020204;
		public static final int listview_allwhite_selector=0x7f020205;
		public static final int lkl_logo=0x7f020206;
		public static final int loc=0x7f020207;
		public static final int logo=0x7f020208;
		public static final int logo1=0x7f020209;
		public static final int mall_nor=0x7f02020a;
		public static final int mall_sel=0x7f02020b;
		public static final int map_mark=0x7f02020c;
		public static final int map_reload=0x7f02020d;
		public static final int map_switch_icon=0x7f02020e;
		public static final int marker_gpsvalid=0x7f02020f;
		public static final int marker_red=0x7f020210;
		public static final int message_normal=0x7f020211;
		public static final int message_selected=0x7f020212;
		public static final int min=0x7f020213;
		public static final int min_hover=0x7f020214;
		public static final int minus=0x7f020215;
		public static final int mob_nor=0x7f020216;
		public static final int mob_sel=0x7f020217;
		public static final int mob_sel_1=0x7f020218;
		public static final int mobbank_nor=0x7f020219;
		public static final int mobbank_sel=0x7f02021a;
		public static final int mobcoll_nor=0x7f02021b;
		public static final int mobcoll_sel=0x7f02021c;
		public static final int modi_pw=0x7f02021d;
		public static final int money=0x7f02021e;
		public static final int more=0x7f02021f;
		public static final int more2=0x7f020220;
		public static final int more_change=0x7f020221;
		public static final int more_change_1=0x7f020222;
		public static final int more_icon_login=0x7f020223;
		public static final int more_icon_open_card_swiper=0x7f020224;
		public static final int more_icon_password_management=0x7f020225;
		public static final int more_icon_personal_settings=0x7f020226;
		public static final int more_normal=0x7f020227;
		public static final int more_selected=0x7f020228;
		public static final int mul=0x7f020229;
		public static final int mul_hover=0x7f02022a;
		public static final int my_account_bg=0x7f02022b;
		public static final int my_favorite_normal=0x7f02022c;
		public static final int my_favorite_selected=0x7f02022d;
		public static final int mywallet_recharge_selector=0x7f02022e;
		public static final int mywallet_tixian_selector=0x7f02022f;
		public static final int mywallet_transfer_selector=0x7f020230;
		public static final int nav_action_btn_bg_selector=0x7f020231;
		public static final int nav_back_btn_bg_selector=0x7f020232;
		public static final int nav_bar=0x7f020233;
		public static final int nav_bar_1=0x7f020234;
		public static final int nav_bg=0x7f020235;
		public static final int nav_bg2=0x7f020236;
		public static final int nav_btn_bg=0x7f020237;
		public static final int nav_btn_bg_down=0x7f020238;
		public static final int nav_foot=0x7f020239;
		public static final int nav_right_button_selector=0x7f02023a;
		public static final int navbtn_down_bg=0x7f02023b;
		public static final int next_btn_normal=0x7f02023c;
		public static final int next_btn_selected=0x7f02023d;
		public static final int no_card=0x7f02023e;
		public static final int no_news=0x7f02023f;
		public static final int no_record=0x7f020240;
		public static final int no_remind=0x7f020241;
		public static final int noproduct=0x7f020242;
		public static final int num_button_bg=0x7f020243;
		public static final int number_bg=0x7f020244;
		public static final int off_btn=0x7f020245;
		public static final int ok=0x7f020246;
		public static final int on_btn=0x7f020247;
		public static final int orange_bg=0x7f020248;
		public static final int orange_btn_bg=0x7f020249;
		public static final int orange_button_selector=0x7f02024a;
		public static final int page_block=0x7f02024b;
		public static final int page_block_on=0x7f02024c;
		public static final int phone_button_selector=0x7f02024d;
		public static final int phone_nor=0x7f02024e;
		public static final int phone_sel=0x7f02024f;
		public static final int photo_bg=0x7f020250;
		public static final int pic_processnot=0x7f020251;
		public static final int pic_processok=0x7f020252;
		public static final int picture=0x7f020253;
		public static final int plat_blue_button_selector=0x7f020254;
		public static final int plus=0x7f020255;
		public static final int plus_cal=0x7f020256;
		public static final int plus_hover=0x7f020257;
		public static final int point_out=0x7f020258;
		public static final int progress_bar=0x7f020259;
		public static final int progress_bar_bg=0x7f02025a;
		public static final int progress_bar_download=0x7f02025b;
		public static final int progressbar_mini=0x7f02025c;
		public static final int pull_down_arrow=0x7f02025d;
		public static final int qgd_bg=0x7f02025e;
		public static final int qgd_bg2=0x7f02025f;
		public static final int qrcode_image=0x7f020260;
		public static final int qrcode_scan_line=0x7f020261;
		public static final int query=0x7f020262;
		public static final int radar=0x7f020263;
		public static final int radio_button_selected=0x7f020264;
		public static final int radio_button_selector=0x7f020265;
		public static final int radio_button_unselect=0x7f020266;
		public static final int re_sign_nor=0x7f020267;
		public static final int re_sign_sel=0x7f020268;
		public static final int recharge_bg=0x7f020269;
		public static final int recharge_bg_down=0x7f02026a;
		public static final int recharge_bg_down_1=0x7f02026b;
		public static final int recharge_left_bg=0x7f02026c;
		public static final int recharge_left_bg_down=0x7f02026d;
		public static final int recharge_left_bg_down_1=0x7f02026e;
		public static final int recharge_middle_bg=0x7f02026f;
		public static final int recharge_middle_bg_down=0x7f020270;
		public static final int recharge_middle_bg_down_1=0x7f020271;
		public static final int recharge_normal=0x7f020272;
		public static final int recharge_right_bg=0x7f020273;
		public static final int recharge_right_bg_down=0x7f020274;
		public static final int recharge_right_bg_down_1=0x7f020275;
		public static final int recharge_selected=0x7f020276;
		public static final int redpoint=0x7f020277;
		public static final int regist_btn_bg=0x7f020278;
		public static final int reswipe_btn=0x7f020279;
		public static final int revoke_nor=0x7f02027a;
		public static final int revoke_sel=0x7f02027b;
		public static final int right_active_bg=0x7f02027c;
		public static final int right_arrow=0x7f02027d;
		public static final int right_arrow_skb=0x7f02027e;
		public static final int right_bg=0x7f02027f;
		public static final int round=0x7f020280;
		public static final int scdoor=0x7f020281;
		public static final int scrollbar_handle_vertical=0x7f020282;
		public static final int search_icon=0x7f020283;
		public static final int searchbar_bg=0x7f020284;
		public static final int sel_btn=0x7f020285;
		public static final int sel_btn_selected=0x7f020286;
		public static final int sel_check_btn=0x7f020287;
		public static final int sel_check_btn_selected=0x7f020288;
		public static final int selected_1=0x7f020289;
		public static final int selector_bluetooth_item=0x7f02028a;
		public static final int selector_button_done=0x7f02028b;
		public static final int selector_button_nav_cal=0x7f02028c;
		public static final int selector_button_orange=0x7f02028d;
		public static final int selector_button_re_sign=0x7f02028e;
		public static final int selector_button_result_clean=0x7f02028f;
		public static final int selector_button_result_done=0x7f020290;
		public static final int selector_button_result_sign=0x7f020291;
		public static final int selector_button_update_phone=0x7f020292;
		public static final int selector_button_update_weixin=0x7f020293;
		public static final int selector_checkbox_cancel=0x7f020294;
		public static final int selector_dialog_btn=0x7f020295;
		public static final int selector_dialog_btn_1=0x7f020296;
		public static final int selector_main_balance_query=0x7f020297;
		public static final int selector_main_credit=0x7f020298;
		public static final int selector_main_jiaokuan=0x7f020299;
		public static final int selector_main_mall=0x7f02029a;
		public static final int selector_main_mobile=0x7f02029b;
		public static final int selector_main_mobile_bank=0x7f02029c;
		public static final int selector_main_mobile_shoukuan=0x7f02029d;
		public static final int selector_main_radio=0x7f02029e;
		public static final int selector_main_revoke=0x7f02029f;
		public static final int selector_main_set_manage=0x7f0202a0;
		public static final int selector_main_setting=0x7f0202a1;
		public static final int selector_main_shoukuan=0x7f0202a2;
		public static final int selector_main_trade_query=0x7f0202a3;
		public static final int selector_main_trans=0x7f0202a4;
		public static final int set_cur=0x7f0202a5;
		public static final int set_manage_nor=0x7f0202a6;
		public static final int set_manage_sel=0x7f0202a7;
		public static final int set_nor=0x7f0202a8;
		public static final int set_sel=0x7f0202a9;
		public static final int setting=0x7f0202aa;
		public static final int setting2=0x7f0202ab;
		public static final int setting_nor=0x7f0202ac;
		public static final int setting_sel=0x7f0202ad;
		public static final int shadow=0x7f0202ae;
		public static final int shoudan_balance_inquiry_selector=0x7f0202af;
		public static final int shoudan_caculator_selector=0x7f0202b0;
		public static final int shoudan_cancel_selector=0x7f0202b1;
		public static final int shoudan_collect_records_selector=0x7f0202b2;
		public static final int shoudan_collection_selector=0x7f0202b3;
		public static final int shoudan_common_button_selector=0x7f0202b4;
		public static final int shoudan_credit_card_selector=0x7f0202b5;
		public static final int shoudan_debit_card_selector=0x7f0202b6;
		public static final int shoudan_top_back_normal=0x7f0202b7;
		public static final int shoudan_top_back_normal_selector=0x7f0202b8;
		public static final int shoudan_top_back_selected=0x7f0202b9;
		public static final int shoudan_top_bg=0x7f0202ba;
		public static final int shoudan_trade_inquiry_selector=0x7f0202bb;
		public static final int shoudan_xiugai_selector=0x7f0202bc;
		public static final int shoudan_zhuxiao_selector=0x7f0202bd;
		public static final int shouhuodizhi=0x7f0202be;
		public static final int show_content_dialog_bg=0x7f0202bf;
		public static final int sign_bg=0x7f0202c0;
		public static final int sjcz_amount_button_selector=0x7f0202c1;
		public static final int skb_logo=0x7f0202c2;
		public static final int sn_desp=0x7f0202c3;
		public static final int start_btn=0x7f0202c4;
		public static final int start_btn_down=0x7f0202c5;
		public static final int start_btn_selector=0x7f0202c6;
		public static final int success=0x7f0202c7;
		public static final int swipe=0x7f0202c8;
		public static final int swipe_0=0x7f0202c9;
		public static final int swipe_alert=0x7f0202ca;
		public static final int swipe_both=0x7f0202cb;
		public static final int swipe_error=0x7f0202cc;
		public static final int swipe_msc=0x7f0202cd;
		public static final int swipe_static=0x7f0202ce;
		public static final int swipe_type_prompt=0x7f0202cf;
		public static final int swiper_adapter_down=0x7f0202d0;
		public static final int swiper_adapter_up=0x7f0202d1;
		public static final int swiperadapter_checkbox_selector=0x7f0202d2;
		public static final int sys_bottom=0x7f0202d3;
		public static final int sys_btn_normal=0x7f0202d4;
		public static final int sys_btn_selected=0x7f0202d5;
		public static final int tab=0x7f0202d6;
		public static final int tab_2way_left_normal=0x7f0202d7;
		public static final int tab_2way_left_selected=0x7f0202d8;
		public static final int tab_2way_right_normal=0x7f0202d9;
		public static final int tab_2way_right_selected=0x7f0202da;
		public static final int tab_cinema=0x7f0202db;
		public static final int tab_cinema_on=0x7f0202dc;
		public static final int tab_cinema_on_selector=0x7f0202dd;
		public static final int tab_left_selector=0x7f0202de;
		public static final int tab_middle_selector=0x7f0202df;
		public static final int tab_on=0x7f0202e0;
		public static final int tab_right_selector=0x7f0202e1;
		public static final int tab_selector=0x7f0202e2;
		public static final int tab_widget_selector=0x7f0202e3;
		public static final int telbtn=0x7f0202e4;
		public static final int telbtn_down=0x7f0202e5;
		public static final int text_bg=0x7f0202e6;
		public static final int text_color_selector=0x7f0202e7;
		public static final int text_item_selector=0x7f0202e8;
		public static final int text_saoyisao_bg=0x7f0202e9;
		public static final int textview_bg=0x7f0202ea;
		public static final int tip_pointer_button=0x7f0202eb;
		public static final int tip_pointer_button_normal=0x7f0202ec;
		public static final int tip_pointer_button_selected=0x7f0202ed;
		public static final int titlebar=0x7f0202ee;
		public static final int titlebar_blue=0x7f0202ef;
		public static final int top_back_normal=0x7f0202f0;
		public static final int top_back_selected=0x7f0202f1;
		public static final int top_bg=0x7f0202f2;
		public static final int top_lkl_logo=0x7f0202f3;
		public static final int top_navigation_normal=0x7f0202f4;
		public static final int top_navigation_selected=0x7f0202f5;
		public static final int top_xiugai_normal=0x7f0202f6;
		public static final int top_xiugai_selected=0x7f0202f7;
		public static final int top_zhuxiao_normal=0x7f0202f8;
		public static final int top_zhuxiao_selected=0x7f0202f9;
		public static final int top_zuxiao_normal=0x7f0202fa;
		public static final int trade_fail=0x7f0202fb;
		public static final int trade_inquiry_normal=0x7f0202fc;
		public static final int trade_inquiry_selected=0x7f0202fd;
		public static final int trading_bg=0x7f0202fe;
		public static final int trading_nor=0x7f0202ff;
		public static final int trading_sel=0x7f020300;
		public static final int trading_sel_1=0x7f020301;
		public static final int trans_nor=0x7f020302;
		public static final int trans_sel=0x7f020303;
		public static final int trans_sel_1=0x7f020304;
		public static final int transfer_normal=0x7f020305;
		public static final int transfer_selected=0x7f020306;
		public static final int txt_btn_normal=0x7f020307;
		public static final int txt_btn_pressed=0x7f020308;
		public static final int txt_button_btn_selector=0x7f020309;
		public static final int u0=0x7f02030a;
		public static final int u1=0x7f02030b;
		public static final int u11_line=0x7f02030c;
		public static final int u13=0x7f02030d;
		public static final int u14=0x7f02030e;
		public static final int u15=0x7f02030f;
		public static final int u17=0x7f020310;
		public static final int u18_line=0x7f020311;
		public static final int u19=0x7f020312;
		public static final int u21=0x7f020313;
		public static final int u26=0x7f020314;
		public static final int u27=0x7f020315;
		public static final int u30=0x7f020316;
		public static final int undo_transaction_normal=0x7f020317;
		public static final int undo_transaction_selected=0x7f020318;
		public static final int up_unselect=0x7f020319;
		public static final int up_unselect_on=0x7f02031a;
		public static final int up_unselect_selecotr=0x7f02031b;
		public static final int update=0x7f02031c;
		public static final int update_password=0x7f02031d;
		public static final int update_password_1=0x7f02031e;
		public static final int user=0x7f02031f;
		public static final int vc_btn_bg=0x7f020320;
		public static final int ver_line=0x7f020321;
		public static final int w_bg_box_wallet_pay=0x7f020322;
		public static final int w_bg_wallet_pay_title_close=0x7f020323;
		public static final int w_bg_wallet_pay_title_open=0x7f020324;
		public static final int w_bonus_bg=0x7f020325;
		public static final int w_btn_off=0x7f020326;
		public static final int w_btn_on=0x7f020327;
		public static final int w_icon_address_book=0x7f020328;
		public static final int w_icon_coupon=0x7f020329;
		public static final int w_left_item_bg=0x7f02032a;
		public static final int w_message_read=0x7f02032b;
		public static final int w_message_unread=0x7f02032c;
		public static final int w_payment_bonuses_lottery_bg=0x7f02032d;
		public static final int w_payment_frame_close=0x7f02032e;
		public static final int w_payment_icon_bonus=0x7f02032f;
		public static final int w_payment_icon_bonus_selected=0x7f020330;
		public static final int w_payment_icon_card=0x7f020331;
		public static final int w_payment_icon_card_selected=0x7f020332;
		public static final int w_payment_wallet_arrow_dowm=0x7f020333;
		public static final int w_payment_wallet_arrow_right=0x7f020334;
		public static final int w_top_occupying_line=0x7f020335;
		public static final int w_transaction_failure=0x7f020336;
		public static final int wallet_round_button_gray_selector=0x7f020337;
		public static final int web_left_no=0x7f020338;
		public static final int web_left_normal=0x7f020339;
		public static final int web_left_selected=0x7f02033a;
		public static final int web_left_selector=0x7f02033b;
		public static final int web_more_normal=0x7f02033c;
		public static final int web_more_selected=0x7f02033d;
		public static final int web_more_selector=0x7f02033e;
		public static final int web_renovate_normal=0x7f02033f;
		public static final int web_renovate_selected=0x7f020340;
		public static final int web_renovate_selector=0x7f020341;
		public static final int web_right_no=0x7f020342;
		public static final int web_right_normal=0x7f020343;
		public static final int web_right_selected=0x7f020344;
		public static final int web_right_selector=0x7f020345;
		public static final int web_stop_renovate_normal=0x7f020346;
		public static final int web_stop_renovate_selected=0x7f020347;
		public static final int web_stop_renovate_selector=0x7f020348;
		public static final int welcome=0x7f020349;
		public static final int wheel_bg=0x7f02034a;
		public static final int wheel_val=0x7f02034b;
		public static final int wodedingdan=0x7f02034c;
		public static final int wusepai_selector=0x7f02034d;
		public static final int wx_nor=0x7f02034e;
		public static final int wx_sel=0x7f02034f;
		public static final int wysk1_button=0x7f020350;
		public static final int wysk1_button_press=0x7f020351;
		public static final int wysk1_button_selector=0x7f020352;
		public static final int wysk_btn_bg=0x7f020353;
		public static final int wysk_complete=0x7f020354;
		public static final int wysk_complete_press=0x7f020355;
		public static final int wysk_complete_selector=0x7f020356;
		public static final int xuxian=0x7f020357;
		public static final int xykhk_nor=0x7f020358;
		public static final int xykhk_sel=0x7f020359;
		public static final int yellow_and_white_selector=0x7f02035a;
		public static final int yidao_call_button=0x7f02035b;
		public static final int yidao_call_button_down=0x7f02035c;
		public static final int yidao_call_button_selector=0x7f02035d;
		public static final int youhuijuan=0x7f02035e;
		public static final int yuankou=0x7f02035f;
		public static final int yuankou_right=0x7f020360;
		public static final int zch_content_bg=0x7f020361;
		public static final int zero=0x7f020362;
		public static final int zero_hover=0x7f020363;
		public static final int white=0x7f020365;
    }
    public static final class id {
		public static final int GONE=0x7f090002;
		public static final int INVISIBLE=0x7f090001;
		public static final int VISIBLE=0x7f090000;
		public static final int account=0x7f090190;
		public static final int account_info_textview=0x7f090246;
		public static final int account_name=0x7f090297;
		public static final int account_name_tag=0x7f090296;
		public static final int account_pay=0x7f0903c5;
		public static final int account_pay_Layout=0x7f0903c4;
		public static final int account_pay_amount=0x7f0901b5;
		public static final int account_pay_bank=0x7f09029e;
		public static final int account_pay_bank_progressBar=0x7f090305;
		public static final int account_pay_code=0x7f090083;
		public static final int account_pay_code_confirm=0x7f0903b2;
		public static final int account_pay_code_text=0x7f090082;
		public static final int account_pay_fee=0x7f0902d0;
		public static final int account_pay_name=0x7f0902a1;
		public static final int account_pay_repeat_code=0x7f0902a0;
		public static final int action_btn_01=0x7f0904f0;
		public static final int action_btn_02=0x7f0904f1;
		public static final int action_settings=0x7f09065b;
		public static final int action_txt=0x7f0904ef;
		public static final int actionbar=0x7f0900b5;
		public static final int activate=0x7f0903ac;
		public static final int activity_result_query_trans_result=0x7f0902f8;
		public static final int add_card=0x7f0903d6;
		public static final int add_layout=0x7f09029b;
		public static final int add_repayment_textview=0x7f0905d8;
		public static final int addcard=0x7f0903b5;
		public static final int addcaritem=0x7f090109;
		public static final int advertising_box=0x7f090524;
		public static final int advertising_text=0x7f09032b;
		public static final int aid_name=0x7f090408;
		public static final int all_record=0x7f0901fe;
		public static final int amount=0x7f090143;
		public static final int amount_fail=0x7f090202;
		public static final int amount_fee=0x7f090152;
		public static final int amount_success=0x7f090200;
		public static final int app_center_all_button=0x7f09005f;
		public static final int app_center_bottom_layout=0x7f090061;
		public static final int app_center_button_and_line_layout=0x7f09005b;
		public static final int app_center_button_layout=0x7f09005d;
		public static final int app_center_button_line=0x7f090060;
		public static final int app_center_button_postion_offset=0x7f09005c;
		public static final int id=0x7f09027f;

		public static final int All_layout=0x7f090454;
		public static final int Bottom_linearLayout=0x7f09045c;
		public static final int ImageButtonRight=0x7f0905b4;
		public static final int LinearLayout1=0x7f09004b;
		public static final int LinearLayout_account=0x7f090125;
		public static final int LinearLayout_pwd=0x7f090128;
		public static final int LinearLayoutPopup=0x7f09051d;
		public static final int LinearLayoutPoi=0x7f0905b1;
		public static final int Ok_include=0x7f09018c;
		public static final int PoiAddress=0x7f0905b3;
		public static final int PoiName=0x7f0905b2;
		public static final int RelativeLayout1=0x7f090078;
        public static final int app_name=0x7f09065c;
        public static final int app_size=0x7f09065d;
        public static final int app_splash=0x7f09065e;
        public static final int balance=0x7f09065f;
        public static final int bank_list=0x7f090660;
        public static final int bank_list_item_image=0x7f090661;
        public static final int bank_list_item_text=0x7f090662;
        public static final int bottom_tips=0x7f090663;
        public static final int box_agreen=0x7f090664;
        public static final int bt_connect=0x7f090665;
        public static final int bt_exit=0x7f090666;
        public static final int btn1=0x7f090667;
        public static final int btn1_line=0x7f090668;
        public static final int btn2=0x7f090669;
        public static final int btn2_line=0x7f09066a;
        public static final int btn3=0x7f09066b;
        public static final int btnSubmit=0x7f09066c;
        public static final int btn_cancel=0x7f09066d;
        public static final int btn_done=0x7f09066e;
        public static final int btn_reacquire=0x7f09066f;
        public static final int btn_search_again=0x7f090670;
        public static final int btn_submit=0x7f090671;
        public static final int btns=0x7f090672;
        public static final int button_left=0x7f090673;
        public static final int button_right=0x7f090674;
        public static final int buy_fenvetix=0x7f090675;
        public static final int buy_fenvetix_swip=0x7f090676;
        public static final int buy_shoukuanbao=0x7f090677;
        public static final int cardList=0x7f090678;
        public static final int card_hide=0x7f090679;
        public static final int card_list_listview=0x7f09067a;
        public static final int card_list_listview_hide=0x7f09067b;
        public static final int card_no=0x7f09067c;
        public static final int card_payment=0x7f09067d;
        public static final int cards=0x7f09067e;
        public static final int cb_user_agreement=0x7f09067f;
        public static final int change_pwd=0x7f090680;
        public static final int checkImg=0x7f090681;
        public static final int check_agree=0x7f090682;
        public static final int check_showpwd=0x7f090683;
        public static final int checkcode=0x7f090684;
        public static final int code=0x7f090685;
        public static final int code_edit=0x7f090686;
        public static final int code_img=0x7f090687;
        public static final int collection_state=0x7f090688;
        public static final int confirm=0x7f090689;
        public static final int confirm_info=0x7f09068a;
        public static final int content=0x7f09068b;
        public static final int data_list=0x7f09068c;
        public static final int date_prompt=0x7f09068d;
        public static final int device_management=0x7f09068e;
        public static final int dialog_layout=0x7f09068f;
        public static final int editText1=0x7f090690;
        public static final int edit_card_no=0x7f090691;
        public static final int edit_company_address=0x7f090692;
        public static final int edit_company_name=0x7f090693;
        public static final int edit_email=0x7f090694;
        public static final int edit_mall_name=0x7f090695;
        public static final int edit_name=0x7f090696;
        public static final int edit_phone=0x7f090697;
        public static final int edit_phoneagain=0x7f090698;
        public static final int edit_send_address=0x7f090699;
        public static final int edit_zuoji=0x7f09069a;
        public static final int electronic_cash_amount=0x7f09069b;
        public static final int enquiry_balance=0x7f09069c;
        public static final int error=0x7f09069d;
        public static final int error_tips=0x7f09069e;
        public static final int etSn=0x7f09069f;
        public static final int et_input_phone_no=0x7f0906a0;
        public static final int et_input_sn=0x7f0906a1;
        public static final int et_phone=0x7f0906a2;
        public static final int et_phonecode=0x7f0906a3;
        public static final int et_recharge_amount=0x7f0906a4;
        public static final int exit_login=0x7f0906a5;
        public static final int failed_layout=0x7f0906a6;
        public static final int failed_reason=0x7f0906a7;
        public static final int fenvetix_logo=0x7f0906a8;
        public static final int first_line_text=0x7f090401;
        public static final int getVerificode=0x7f0906a9;
        public static final int get_btn=0x7f0906aa;
        public static final int getcode=0x7f0906ab;
        public static final int go_shopping=0x7f0906ac;
        public static final int goback_app=0x7f0906ad;
        public static final int grid_protocal_menu=0x7f0906ae;
        public static final int gridview=0x7f0906af;
        public static final int handling_charge_detail=0x7f0906b0;
        public static final int icon=0x7f0906b1;
        public static final int id_IDCard_layout=0x7f0906b2;
        public static final int id_about_us=0x7f0906b3;
        public static final int id_agreeCheck_layout=0x7f0906b4;
        public static final int id_agree_checkBox=0x7f0906b5;
        public static final int id_business_content=0x7f0906b6;
        public static final int id_card_list=0x7f0906b7;
        public static final int id_cate_detail=0x7f0906b8;
        public static final int id_cate_title=0x7f0906b9;
        public static final int id_category_img=0x7f0906ba;
        public static final int id_checkStand_scroll_container=0x7f0906bb;
        public static final int id_check_check_btn=0x7f0906bc;
        public static final int id_check_image=0x7f0906bd;
        public static final int id_check_text=0x7f0906be;
        public static final int id_combinatiion_text_edit_text=0x7f0906bf;
        public static final int id_combinatiion_text_edit_text_01=0x7f0906c0;
        public static final int id_combinatiion_text_edit_text_02=0x7f0906c1;
        public static final int id_combination_label_value_label=0x7f0906c2;
        public static final int id_combination_label_value_value=0x7f0906c3;
        public static final int id_combination_left_text=0x7f0906c4;
        public static final int id_combination_middle_text=0x7f0906c5;
        public static final int id_combination_right_image=0x7f0906c6;
        public static final int id_combination_right_layout=0x7f0906c7;
        public static final int id_combination_text_edit_edit=0x7f0906c8;
        public static final int id_combination_text_edit_image_edit=0x7f0906c9;
        public static final int id_combination_text_edit_image_text=0x7f0906ca;
        public static final int id_combination_text_image_image=0x7f090419;
        public static final int id_combination_text_image_text=0x7f090413;
        public static final int id_combination_text_image_text_image_LeftText=0x7f0906cb;
        public static final int id_combination_text_image_text_image_leftImage=0x7f0906cc;
        public static final int id_combination_text_image_text_image_rightText=0x7f0906cd;
        public static final int id_combination_text_radiogroup_text=0x7f0906ce;
        public static final int id_combination_text_switch_switch=0x7f0906cf;
        public static final int id_combination_text_switch_text=0x7f0906d0;
        public static final int id_combination_up_down_image_down=0x7f0906d1;
        public static final int id_combination_up_down_image_image=0x7f0906d2;
        public static final int id_combination_up_down_image_up=0x7f0906d3;
        public static final int id_common_cbf_button=0x7f0906d4;
        public static final int id_common_debit_password_debit=0x7f0906d5;
        public static final int id_common_debit_password_password=0x7f0906d6;
        public static final int id_common_debit_password_static=0x7f0906d7;
        public static final int id_common_guide_button=0x7f0906d8;
        public static final int id_common_order_items=0x7f0906d9;
        public static final int id_common_phone_edit_image_edit=0x7f0906da;
        public static final int id_common_phone_edit_image_image=0x7f0906db;
        public static final int id_common_phone_edit_image_phone=0x7f0906dc;
        public static final int id_common_zhangDanzhifu_button_layout=0x7f0906dd;
        public static final int id_creditcard_layout=0x7f0906de;
        public static final int id_custom_keyboard_button_number_0=0x7f0906df;
        public static final int id_custom_keyboard_button_number_1=0x7f0906e0;
        public static final int id_custom_keyboard_button_number_2=0x7f0906e1;
        public static final int id_custom_keyboard_button_number_3=0x7f0906e2;
        public static final int id_custom_keyboard_button_number_4=0x7f0906e3;
        public static final int id_custom_keyboard_button_number_5=0x7f0906e4;
        public static final int id_custom_keyboard_button_number_6=0x7f0906e5;
        public static final int id_custom_keyboard_button_number_7=0x7f0906e6;
        public static final int id_custom_keyboard_button_number_8=0x7f0906e7;
        public static final int id_custom_keyboard_button_number_9=0x7f0906e8;
        public static final int id_custom_keyboard_button_number_del=0x7f0906e9;
        public static final int id_custom_keyboard_button_number_done=0x7f0906ea;
        public static final int id_custom_keyboard_tablelayout=0x7f0906eb;
        public static final int id_deposit_cardNo_layout=0x7f0906ec;
        public static final int id_deposit_openbank_layout=0x7f0906ed;
        public static final int id_depositcard_info=0x7f0906ee;
        public static final int id_edit_history_include2=0x7f0906ef;
        public static final int id_form_labelfield_text=0x7f0906f0;
        public static final int id_form_linearlayout_field_layout=0x7f0906f1;
        public static final int id_form_linearlayout_field_text=0x7f0906f2;
        public static final int id_form_listfield_items_lable=0x7f0906f3;
        public static final int id_form_listfield_items_layout=0x7f0906f4;
        public static final int id_form_listfield_items_list=0x7f0906f5;
        public static final int id_form_titlefield_text=0x7f0906f6;
        public static final int id_fq_category=0x7f0906f7;
        public static final int id_help=0x7f0906f8;
        public static final int id_hk_category=0x7f0906f9;
        public static final int id_hk_manager_cardnum=0x7f0906fa;
        public static final int id_hk_manager_list=0x7f0906fb;
        public static final int id_hk_manager_subtitle=0x7f0906fc;
        public static final int id_hkmanager_no_depositcard=0x7f0906fd;
        public static final int id_image_smallLog=0x7f0906fe;
        public static final int id_include1_old_password=0x7f0906ff;
        public static final int id_include2_new_password=0x7f090700;
        public static final int id_include3_confirm_password=0x7f090701;
        public static final int id_include_phone_item=0x7f090702;
        public static final int id_input_scroll=0x7f090703;
        public static final int id_jtwz_text_radio_group1=0x7f090704;
        public static final int id_jtwz_text_radio_group2=0x7f090705;
        public static final int id_keep_creditcard_layout=0x7f090706;
        public static final int id_keypad_hide=0x7f090707;
        public static final int id_keypad_root_layout=0x7f090708;
        public static final int id_mobileNo_layout=0x7f090709;
        public static final int id_name_layout=0x7f09070a;
        public static final int id_navigation_bar=0x7f09070b;
        public static final int id_null_prompt_layout=0x7f09070c;
        public static final int id_once_again_trans=0x7f09070d;
        public static final int id_phone_edit=0x7f09070e;
        public static final int id_recharge_amount_radio_group=0x7f09070f;
        public static final int id_recharge_amount_radio_group1=0x7f090710;
        public static final int id_repeat_layout=0x7f090711;
        public static final int id_scroll=0x7f090712;
        public static final int id_scroll_container=0x7f090713;
        public static final int id_service_agreement=0x7f090714;
        public static final int id_sjcz1_amount_radio_group=0x7f090715;
        public static final int id_sjcz1_amount_radio_group1=0x7f090716;
        public static final int id_tran_finale_text=0x7f090717;
        public static final int id_tran_finale_title=0x7f090718;
        public static final int id_update=0x7f090719;
        public static final int id_verify_succeed_or_failure_img=0x7f09071a;
        public static final int id_verify_succeed_or_failure_prompt_text=0x7f09071b;
        public static final int id_webview=0x7f09071c;
        public static final int id_weibo=0x7f09071d;
        public static final int id_xyk_manager_list=0x7f09071e;
        public static final int id_xyk_manager_mydepositcard=0x7f09071f;
        public static final int id_xyk_manager_notify=0x7f090720;
        public static final int id_xykhk1_edit_history_include2=0x7f090721;
        public static final int id_xykhk1_edit_history_include4=0x7f090722;
        public static final int id_xykhk1_history_list=0x7f090723;
        public static final int id_xykhk2_scroll_container=0x7f090724;
        public static final int image_layout=0x7f090725;
        public static final int img_area_more=0x7f090726;
        public static final int img_auditing=0x7f090727;
        public static final int img_btn_u=0x7f090728;
        public static final int img_sendcard=0x7f090729;
        public static final int img_submit=0x7f09072a;
        public static final int img_yihang=0x7f09072b;
        public static final int inc_keyboard=0x7f09072c;
        public static final int include3=0x7f09072d;
        public static final int introduction=0x7f09072e;
        public static final int item_detail=0x7f09072f;
        public static final int item_name=0x7f090730;
        public static final int item_value=0x7f090731;
        public static final int ivCardLead=0x7f090732;
        public static final int ivDevice=0x7f090733;
        public static final int ivExit=0x7f090734;
        public static final int ivRadar=0x7f090735;
        public static final int iv_account_setting=0x7f090736;
        public static final int iv_anim=0x7f090737;
        public static final int iv_anim_down=0x7f090738;
        public static final int iv_cancel=0x7f090739;
        public static final int iv_card=0x7f09073a;
        public static final int iv_card_pocket=0x7f09073b;
        public static final int iv_help_arrow=0x7f09073c;
        public static final int iv_hide=0x7f09073d;
        public static final int ivw_menu=0x7f09073e;
        public static final int layout_again=0x7f09073f;
        public static final int layout_center=0x7f090740;
        public static final int layout_phone=0x7f090741;
        public static final int layout_tips=0x7f090742;
        public static final int layout_webView=0x7f090743;
        public static final int left_icon=0x7f090400;
        public static final int line=0x7f090744;
        public static final int line0=0x7f090745;
        public static final int linearLayout1=0x7f090746;
        public static final int linearLayout5=0x7f090747;
        public static final int listView1=0x7f090748;
        public static final int list_bg_layout=0x7f090749;
        public static final int list_layout=0x7f09074a;
        public static final int llCardLead=0x7f09074b;
        public static final int ll_FAQ=0x7f09074c;
        public static final int ll_FAQ_category=0x7f09074d;
        public static final int ll_help_title=0x7f09074e;
        public static final int ll_input_pwd=0x7f09074f;
        public static final int ll_keyboard=0x7f090750;
        public static final int ll_search_again=0x7f090751;
        public static final int ll_user_agreement=0x7f090752;
        public static final int logout=0x7f090753;
        public static final int lv_bt_list=0x7f090754;
        public static final int lv_device_list=0x7f090755;
        public static final int maincontent=0x7f090756;
        public static final int merchant_account=0x7f090757;
        public static final int merchant_info=0x7f090758;
        public static final int merchant_name=0x7f090759;
        public static final int merchant_state=0x7f09075a;
        public static final int message=0x7f09075b;
        public static final int mobile_bank=0x7f09075c;
        public static final int mobile_shoukuan=0x7f09075d;
        public static final int mode_title=0x7f09075e;
        public static final int money_transfer=0x7f09075f;
        public static final int name=0x7f090760;
        public static final int next=0x7f090761;
        public static final int no_record_icon=0x7f090762;
        public static final int one=0x7f090763;
        public static final int open_merchant_signature_payment=0x7f090764;
        public static final int password_login=0x7f090765;
        public static final int pb_remain_space=0x7f090766;
        public static final int pb_searching_bt=0x7f090767;
        public static final int phone_item_line=0x7f090768;
        public static final int phone_recharge=0x7f090769;
        public static final int post_btn=0x7f09076a;
        public static final int progressBar1=0x7f09076b;
        public static final int progress_bar=0x7f09076c;
        public static final int progressbar=0x7f09076d;
        public static final int prompt=0x7f09076e;
        public static final int prompt_text=0x7f09076f;
        public static final int protocol_fenvetix=0x7f090770;
        public static final int protocol_wallet=0x7f090771;
        public static final int re_collection=0x7f090772;
        public static final int re_swip=0x7f090773;
        public static final int realtabcontent=0x7f090774;
        public static final int receive_time=0x7f090775;
        public static final int recodeslv=0x7f090776;
        public static final int remit_mode_list=0x7f090777;
        public static final int remit_used_for=0x7f090778;
        public static final int result_icon=0x7f090779;
        public static final int result_title=0x7f09077a;
        public static final int right_text=0x7f090403;
        public static final int rl_about=0x7f09077b;
        public static final int rl_card_manager=0x7f09077c;
        public static final int rl_connect_device=0x7f09077d;
        public static final int rl_default_card=0x7f09077e;
        public static final int rl_help=0x7f09077f;
        public static final int rl_login_cancel=0x7f090780;
        public static final int rl_new_version=0x7f090781;
        public static final int rl_update_password=0x7f090782;
        public static final int rl_user_guide=0x7f090783;
        public static final int rl_user_login=0x7f090784;
        public static final int root=0x7f090785;
        public static final int scan_agreement=0x7f090786;
        public static final int scanagreement=0x7f090787;
        public static final int scanagreement_wallet=0x7f090788;
        public static final int sec_title=0x7f090789;
        public static final int second_line_text=0x7f090402;
        public static final int set_manage=0x7f09078a;
        public static final int settings=0x7f09078b;
        public static final int shoudan_main_menu_listview_item_icon=0x7f09078c;
        public static final int shoudan_main_menu_listview_item_trade_type=0x7f09078d;
        public static final int shoudan_main_menu_listview_item_trade_type_detail=0x7f09078e;
        public static final int shoudan_main_new_listview=0x7f09078f;
        public static final int signature=0x7f090790;
        public static final int signature_layout=0x7f090791;
        public static final int stroke1=0x7f090792;
        public static final int stroke2=0x7f090793;
        public static final int swipe_handling=0x7f090794;
        public static final int swipe_image_gif=0x7f090795;
        public static final int textView1=0x7f090796;
        public static final int textView2=0x7f090797;
        public static final int time=0x7f09002e;
        public static final int tips=0x7f090798;
        public static final int tips_image=0x7f090799;
        public static final int tips_text=0x7f09079a;
        public static final int title=0x7f09079b;
        public static final int titleText=0x7f09079c;
        public static final int trade_query=0x7f09079d;
        public static final int trade_rules=0x7f09079e;
        public static final int transaction_results_button_backhome=0x7f09079f;
        public static final int tvProgress=0x7f0907a0;
        public static final int tvValidity=0x7f0907a1;
        public static final int tv_area_value=0x7f0907a2;
        public static final int tv_auditing_status=0x7f0907a3;
        public static final int tv_balance=0x7f0907a4;
        public static final int tv_bankcardnu=0x7f0907a5;
        public static final int tv_bankname=0x7f0907a6;
        public static final int tv_card_introduce=0x7f0907a7;
        public static final int tv_card_num=0x7f0907a8;
        public static final int tv_cash_amount=0x7f0907a9;
        public static final int tv_collectin_phone=0x7f0907aa;
        public static final int tv_collection_date=0x7f0907ab;
        public static final int tv_collectionname=0x7f0907ac;
        public static final int tv_device_ununited=0x7f0907ad;
        public static final int tv_elec_cash_num=0x7f0907ae;
        public static final int tv_help_content=0x7f0907af;
        public static final int tv_help_title=0x7f0907b0;
        public static final int tv_help_title_l=0x7f0907b1;
        public static final int tv_help_title_r=0x7f0907b2;
        public static final int tv_num_del=0x7f0907b3;
        public static final int tv_num_eight=0x7f0907b4;
        public static final int tv_num_five=0x7f0907b5;
        public static final int tv_num_four=0x7f0907b6;
        public static final int tv_num_nine=0x7f0907b7;
        public static final int tv_num_one=0x7f0907b8;
        public static final int tv_num_seven=0x7f0907b9;
        public static final int tv_num_six=0x7f0907ba;
        public static final int tv_num_three=0x7f0907bb;
        public static final int tv_num_two=0x7f0907bc;
        public static final int tv_num_zero=0x7f0907bd;
        public static final int tv_protocal_type=0x7f0907be;
        public static final int tv_pwd_five=0x7f0907bf;
        public static final int tv_pwd_four=0x7f0907c0;
        public static final int tv_pwd_one=0x7f0907c1;
        public static final int tv_pwd_six=0x7f0907c2;
        public static final int tv_pwd_three=0x7f0907c3;
        public static final int tv_pwd_two=0x7f0907c4;
        public static final int tv_recharge=0x7f0907c5;
        public static final int tv_remain=0x7f0907c6;
        public static final int tv_sendcard_or_auditting=0x7f0907c7;
        public static final int tv_sendcard_status=0x7f0907c8;
        public static final int tv_settlement_pro=0x7f0907c9;
        public static final int tv_sex_feman=0x7f0907ca;
        public static final int tv_sex_man=0x7f0907cb;
        public static final int tv_sex_value=0x7f0907cc;
        public static final int tv_submit_status=0x7f0907cd;
        public static final int tv_swiper_money=0x7f0907ce;
        public static final int tv_totle=0x7f0907cf;
        public static final int tv_tran_records=0x7f0907d0;
        public static final int tv_trans_fee=0x7f0907d1;
        public static final int tv_trans_money=0x7f0907d2;
        public static final int tv_user_agreement=0x7f0907d3;
        public static final int tv_user_agreement_content=0x7f0907d4;
        public static final int tv_validity=0x7f0907d5;
        public static final int tv_version=0x7f0907d6;
        public static final int tv_yintong_quancun=0x7f0907d7;
        public static final int twice=0x7f0907d8;
        public static final int update_password=0x7f0907d9;
        public static final int upgrade=0x7f0907da;
        public static final int value=0x7f0907db;
        public static final int value_smaller=0x7f0907dc;
        public static final int verificode=0x7f0907dd;
        public static final int vertical_result_list=0x7f0907de;
        public static final int verticallistview_recorddetail=0x7f0907df;
        public static final int view_progress=0x7f0907e0;
        public static final int zhangDanzhifu_LaterPayfor_button=0x7f0907e1;
        public static final int zhangDanzhifu_Prompt_textView=0x7f0907e2;
        public static final int zhangDanzhifu_nowpayfor_button=0x7f0907e3;
    }
    public static final class layout {
		public static final int about=0x7F030000;public static final int activation_phone_input=0x7F030001;public static final int activity_about_us=0x7F030002;public static final int activity_account_setting=0x7F030003;public static final int activity_app_center=0x7F030004;public static final int activity_bill_signature=0x7F030005;public static final int activity_business_list=0x7F030006;public static final int activity_bxlc_business_info=0x7F030007;public static final int activity_card_introduce=0x7F030008;public static final int activity_cbf_payment=0x7F030009;public static final int activity_cftzhcz1_order_input=0x7F03000a;public static final int activity_cftzhcz2_order_submit=0x7F03000b;public static final int activity_charge_business_selection=0x7F03000c;public static final int activity_common_payment=0x7F03000d;public static final int activity_common_submit_transaction=0x7F03000e;public static final int activity_confirm_result_activity=0x7F03000f;public static final int activity_cphm_item=0x7F030010;public static final int activity_devices_management=0x7F030011;public static final int activity_edit_password=0x7F030012;public static final int activity_feed_back=0x7F030013;public static final int activity_hangyeka_confirm=0x7F030014;public static final int activity_hangyeka_orderinput1=0x7F030015;public static final int activity_help=0x7F030016;public static final int activity_help_item=0x7F030017;public static final int activity_help_item_title=0x7F030018;public static final int activity_hkmanager=0x7F030019;public static final int activity_hongbaolist=0x7F03001a;public static final int activity_init_device=0x7F03001b;public static final int activity_jtwg_chepaihaoma=0x7F03001c;public static final int activity_jtwg_chepaihaoma_info_list=0x7F03001d;public static final int activity_jtwg_chepaihaoma_ticket_info_main=0x7F03001e;public static final int activity_jtwz0_main=0x7F03001f;public static final int activity_jtwz1_zzbl_input1=0x7F030020;public static final int activity_jtwz_add_addressee=0x7F030021;public static final int activity_jtwz_choosecllx=0x7F030022;public static final int activity_jtwz_cllx_select=0x7F030023;public static final int activity_jtwz_main_ywjs_detail=0x7F030024;public static final int activity_jtwz_xzcl_item=0x7F030025;public static final int activity_jycx=0x7F030026;public static final int activity_jycx_detail=0x7F030027;public static final int activity_jycx_fragment=0x7F030028;public static final int activity_jycx_search=0x7F030029;public static final int activity_jycx_select_category=0x7F03002a;public static final int activity_ktsjhsk1_order_input=0x7F03002b;public static final int activity_ktsjhsk2_order_submit=0x7F03002c;public static final int activity_ktsjhsk3_order_finale=0x7F03002d;public static final int activity_fenvetix_login=0x7F03002e;public static final int activity_lakalamovie_order_submit=0x7F03002f;public static final int activity_login=0x7F030030;public static final int activity_main=0x7F030031;public static final int activity_main_layout=0x7F030032;public static final int activity_main_more_layout=0x7F030033;public static final int activity_merchant_payment_confirm=0x7F030034;public static final int activity_merchantpay_decription=0x7F030035;public static final int activity_merchantpay_organization=0x7F030036;public static final int activity_merchantpay_signature=0x7F030037;public static final int activity_merchantpay_swiper=0x7F030038;public static final int activity_message_detail=0x7F030039;public static final int activity_message_main=0x7F03003a;public static final int activity_modify_password_main=0x7F03003b;public static final int activity_modify_password_pay=0x7F03003c;
		public static final int activity_more_feature=0x7F03003d;public static final int activity_mywalletfragment=0x7F03003e;public static final int activity_pay_by_fenvetix_main=0x7F03003f;public static final int activity_payment_for_call_validate=0x7F030040;public static final int activity_payment_layout=0x7F030041;public static final int activity_protocal1_list=0x7F030042;public static final int activity_protocal2_info=0x7F030043;public static final int activity_protocal_menu=0x7F030044;public static final int activity_protocal_menu_item=0x7F030045;public static final int activity_push=0x7F030046;public static final int activity_query_balance=0x7F030047;public static final int activity_register1_phone_number=0x7F030048;public static final int activity_register1_phone_sms_code=0x7F030049;public static final int activity_register2_person_info=0x7F03004a;public static final int activity_remittance_tips=0x7F03004b;public static final int activity_reset_password1_phone_number=0x7F03004c;public static final int activity_reset_password2_sms=0x7F03004d;public static final int activity_reset_password3_set_password=0x7F03004e;public static final int activity_result=0x7F03004f;public static final int activity_seek_password=0x7F030050;public static final int activity_set_swipe_type=0x7F030051;public static final int activity_shoudan_account_about_fenvetix=0x7F030052;public static final int activity_shoudan_account_info=0x7F030053;public static final int activity_shoudan_account_more=0x7F030054;public static final int activity_shoudan_apply_endinput=0x7F030055;public static final int activity_shoudan_balance_query=0x7F030056;public static final int activity_shoudan_calculator=0x7F030057;public static final int activity_shoudan_collections_amount_input=0x7F030058;public static final int activity_shoudan_collections_cancel_psw_input=0x7F030059;public static final int activity_shoudan_collections_cancel_selection=0x7F03005a;public static final int activity_shoudan_collections_phone_number_input=0x7F03005b;public static final int activity_shoudan_collections_pwd_input=0x7F03005c;public static final int activity_shoudan_collections_record=0x7F03005d;public static final int activity_shoudan_collections_swip=0x7F03005e;public static final int activity_shoudan_collections_tran_result=0x7F03005f;public static final int activity_shoudan_common=0x7F030060;
		public static final int activity_shoudan_creditcard_edit_history_card=0x7F030061;public static final int activity_shoudan_creditcard_payment_history_card=0x7F030062;public static final int activity_shoudan_creditcard_payment_order_input=0x7F030063;public static final int activity_shoudan_follow=0x7F030064;public static final int activity_shoudan_follow_fenvetix=0x7F030065;public static final int activity_shoudan_follow_weibo=0x7F030066;public static final int activity_shoudan_main_new=0x7F030067;public static final int activity_shoudan_mobile_recharge_edit_history_data=0x7F030068;public static final int activity_shoudan_mobile_recharge_history=0x7F030069;public static final int activity_shoudan_mobile_recharge_order_input=0x7F03006a;public static final int activity_shoudan_mobile_recharge_select_amount=0x7F03006b;public static final int activity_shoudan_query_selection=0x7F03006c;public static final int activity_shoudan_query_trade_record=0x7F03006d;public static final int activity_shoudan_record_detail=0x7F03006e;public static final int activity_shoudan_register=0x7F03006f;public static final int activity_shoudan_register_area_selected=0x7F030070;public static final int activity_shoudan_remittance_card_list=0x7F030071;public static final int activity_shoudan_remittance_edit_history_card=0x7F030072;public static final int activity_shoudan_remittance_history_card_data=0x7F030073;public static final int activity_shoudan_remittance_open=0x7F030074;public static final int activity_shoudan_remittance_open_apply=0x7F030075;public static final int activity_shoudan_remittance_open_apply_status=0x7F030076;public static final int activity_shoudan_remittance_order_confirm=0x7F030077;public static final int activity_shoudan_remittance_order_input=0x7F030078;
		public static final int activity_shoudan_select_cardtype=0x7F030079;public static final int activity_shoudan_service_upgrade=0x7F03007a;public static final int activity_shoudan_sex_dialog=0x7F03007b;public static final int activity_shoudan_transaction_result=0x7F03007c;public static final int activity_signatrue_layout=0x7F03007d;public static final int activity_splash=0x7F03007e;public static final int activity_swipecard_prompt=0x7F03007f;public static final int activity_tixian_orderinput1=0x7F030080;public static final int activity_tixing1_add=0x7F030081;public static final int activity_tixing1_category_add=0x7F030082;public static final int activity_tixing1_category_list=0x7F030083;public static final int activity_tixing1_delete_list=0x7F030084;public static final int activity_tixing1_edit=0x7F030085;public static final int activity_tixing1_list=0x7F030086;public static final int activity_tran_finale=0x7F030087;public static final int activity_tran_finale_error=0x7F030088;public static final int activity_transaction_results=0x7F030089;public static final int activity_turnpaypwd=0x7F03008a;public static final int activity_update_password=0x7F03008b;public static final int activity_user_agreement=0x7F03008c;public static final int activity_userprofile1_input=0x7F03008d;public static final int activity_wallet_activtion_activity=0x7F03008e;public static final int activity_wallet_chongzhi_input1=0x7F03008f;public static final int activity_wallet_ti_xian=0x7F030090;public static final int activity_wallet_zhuan_zhang=0x7F030091;public static final int activity_walletregiestpaypwd=0x7F030092;public static final int activity_web_mall=0x7F030093;public static final int activity_weizhang_order_input1=0x7F030094;public static final int activity_wizard=0x7F030095;public static final int activity_wysk_main=0x7F030096;public static final int activity_wysk_receivernotes=0x7F030097;public static final int activity_wysk_select_card_list=0x7F030098;public static final int activity_xyk_add_depositcard=0x7F030099;public static final int activity_xyk_keep_card=0x7F03009a;public static final int activity_xyk_manager=0x7F03009b;public static final int activity_xyk_tixing_main=0x7F03009c;public static final int activity_xyk_verify_depositcard=0x7F03009d;public static final int activity_xyk_verify_result=0x7F03009e;public static final int activity_xykhk1_edit_history_card=0x7F03009f;public static final int activity_xykhk1_history_record_card=0x7F0300a0;public static final int activity_xykhk1_order_input=0x7F0300a1;public static final int activity_xykhk2_order_submit=0x7F0300a2;public static final int activity_xykhk_category=0x7F0300a3;public static final int activity_yecx1_order_submit=0x7F0300a4;public static final int activity_yintong_quancun=0x7F0300a5;public static final int activity_yintong_quancun_recharge=0x7F0300a6;public static final int activity_youhuiquan_list=0x7F0300a7;
		public static final int activity_yxczk0_select_item=0x7F0300a8;public static final int activity_yxczk1_order_input=0x7F0300a9;public static final int activity_zdfq_business_info=0x7F0300aa;public static final int activity_zdfq_order_input1=0x7F0300ab;public static final int activity_zdhfk1_order_input=0x7F0300ac;public static final int activity_zdhfk2_order_submit=0x7F0300ad;public static final int activity_zhuanzhang_addcard=0x7F0300ae;public static final int activity_zhuanzhang_jyxx=0x7F0300af;public static final int activity_zhuanzhang_main=0x7F0300b0;public static final int activity_zhzc1_order_input=0x7F0300b1;public static final int activity_zhzc2_order_submit=0x7F0300b2;public static final int activity_zz1_order_input=0x7F0300b3;public static final int activity_zz_bankcardlist=0x7F0300b4;public static final int activity_zz_main=0x7F0300b5;public static final int activity_zzhk0_query_data=0x7F0300b6;public static final int activity_zzhk1_add_new_card=0x7F0300b7;public static final int activity_zzhk1_bank_list=0x7F0300b8;public static final int activity_zzhk1_bank_search=0x7F0300b9;public static final int activity_zzhk1_edit_history_card=0x7F0300ba;public static final int activity_zzhk1_history_card_data=0x7F0300bb;public static final int activity_zzhk1_order_input=0x7F0300bc;public static final int activity_zzhk1_order_input_for_deyang=0x7F0300bd;public static final int activity_zzhk2_order_confirm=0x7F0300be;public static final int activity_zzhk3_order_submit=0x7F0300bf;public static final int activity_zzhk_prompt=0x7F0300c0;public static final int activity_zzhkdekt_card_list=0x7F0300c1;public static final int activity_zzhkdekt_open=0x7F0300c2;public static final int app_list_main=0x7F0300c3;public static final int base=0x7F0300c4;public static final int bianli_order_subactionbar=0x7F0300c5;public static final int bluetooth_context=0x7F0300c6;public static final int bluetooth_item=0x7F0300c7;public static final int business_list_item=0x7F0300c8;public static final int card_anim_layout=0x7F0300c9;public static final int card_info_item=0x7F0300ca;
		public static final int card_list=0x7F0300cb;public static final int card_list_item=0x7F0300cc;public static final int carditem=0x7F0300cd;public static final int cardlist_item=0x7F0300ce;public static final int cardmanage=0x7F0300cf;public static final int center_bt=0x7F0300d0;public static final int combination_image_text=0x7F0300d1;public static final int combination_image_text_image=0x7F0300d2;public static final int combination_image_text_image_blth=0x7F0300d3;public static final int combination_label_blth_value=0x7F0300d4;public static final int combination_label_blth_value_text=0x7F0300d5;public static final int combination_label_value=0x7F0300d6;public static final int combination_label_value_vertical=0x7F0300d7;public static final int combination_multiple_text_image=0x7F0300d8;public static final int combination_text_button=0x7F0300d9;public static final int combination_text_edit=0x7F0300da;public static final int combination_text_edit_for_idcard=0x7F0300db;public static final int combination_text_edit_image=0x7F0300dc;public static final int combination_text_edit_text=0x7F0300dd;public static final int combination_text_image=0x7F0300de;public static final int combination_text_image_bankcard_aligleft=0x7F0300df;public static final int combination_text_image_for_map=0x7F0300e0;public static final int combination_text_image_text_image_alignright=0x7F0300e1;public static final int combination_text_radiogroup=0x7F0300e2;public static final int combination_text_spinner=0x7F0300e3;public static final int combination_text_subblackline=0x7F0300e4;public static final int combination_text_switch=0x7F0300e5;public static final int combination_text_text=0x7F0300e6;public static final int combination_text_text_image=0x7F0300e7;public static final int combination_text_text_image_aligleft=0x7F0300e8;public static final int combination_three_text_image=0x7F0300e9;public static final int combination_up_down_image=0x7F0300ea;public static final int combination_up_down_switch_image=0x7F0300eb;public static final int combination_up_down_switch_image_wrap=0x7F0300ec;public static final int combination_xyk_tixing_repayment=0x7F0300ed;public static final int common_blth_mail_info_item=0x7F0300ee;public static final int common_bt_list_dialog=0x7F0300ef;public static final int common_bt_ope_dialog=0x7F0300f0;public static final int common_category_item=0x7F0300f1;public static final int common_choose_device_dialog=0x7F0300f2;public static final int common_city_list_item=0x7F0300f3;
		public static final int common_city_overlay=0x7F0300f4;public static final int common_debit_card_password=0x7F0300f5;public static final int common_dialog=0x7F0300f6;public static final int common_enter_password=0x7F0300f7;public static final int common_form_barcode_field=0x7F0300f8;public static final int common_form_barcode_scan=0x7F0300f9;public static final int common_form_labelfield=0x7F0300fa;public static final int common_form_linearlayout_field=0x7F0300fb;public static final int common_form_listfield_select_items=0x7F0300fc;public static final int common_form_titlelabelfield=0x7F0300fd;public static final int common_guide_button=0x7F0300fe;public static final int common_input_sn_phoneno_dialog=0x7F0300ff;public static final int common_item_bank_check_list=0x7F030100;public static final int common_item_bank_list=0x7F030101;public static final int common_item_card_list=0x7F030102;public static final int common_item_image=0x7F030103;public static final int common_item_image_text=0x7F030104;public static final int common_item_select_value=0x7F030105;public static final int common_item_value=0x7F030106;public static final int common_jtwz_mail_item=0x7F030107;public static final int common_jtwz_order_item=0x7F030108;public static final int common_listview_footer_load_view=0x7F030109;public static final int common_listview_header_refresh_view=0x7F03010a;public static final int common_movie_date_textview=0x7F03010b;public static final int common_navigation_bar=0x7F03010c;public static final int common_number_keyboard=0x7F03010d;public static final int common_pay_listview=0x7F03010e;public static final int common_paypassword_switch=0x7F03010f;public static final int common_phone_edit_image=0x7F030110;public static final int common_prompt_dialog_content=0x7F030111;public static final int common_push_datetime_dialog=0x7F030112;public static final int common_search_bar=0x7F030113;public static final int common_selcect_fee_text=0x7F030114;public static final int common_select_item_image=0x7F030115;public static final int common_select_layout=0x7F030116;public static final int common_select_radio_group=0x7F030117;public static final int common_sms_ver_dialog=0x7F030118;public static final int common_text=0x7F030119;public static final int common_text_image_text_image=0x7F03011a;public static final int common_text_text_text_image=0x7F03011b;public static final int common_text_two_text_image=0x7F03011c;public static final int common_three_line_item=0x7F03011d;public static final int common_tixing_date_dialog=0x7F03011e;
		public static final int common_tixing_datetime_dialog=0x7F03011f;public static final int common_two_line_item=0x7F030120;public static final int common_up_down_right_item=0x7F030121;public static final int common_up_down_two_text_image=0x7F030122;public static final int common_up_down_two_text_image_fillet=0x7F030123;public static final int common_view_blackline=0x7F030124;public static final int common_view_line=0x7F030125;public static final int common_view_line_white=0x7F030126;public static final int common_view_xuxian_line=0x7F030127;public static final int common_webview_more_popup=0x7F030128;public static final int common_wysk_input=0x7F030129;public static final int component_twoline_advertising_text=0x7F03012a;public static final int custom_dianyingpiao_progressbar=0x7F03012b;public static final int custom_keyboard=0x7F03012c;public static final int custom_order_view=0x7F03012d;public static final int device_list_item=0x7F03012e;public static final int device_search=0x7F03012f;public static final int device_ununited=0x7F030130;public static final int dialog_signatrue_evidence=0x7F030131;public static final int download_apk_dialog_content=0x7F030132;public static final int fenqi_jilu_list_item=0x7F030133;public static final int filename_dialog=0x7F030134;public static final int full_gallery=0x7F030135;public static final int gallery_item=0x7F030136;public static final int gesture_title=0x7F030137;public static final int history_mobilenumber_list_item=0x7F030138;public static final int hongbao_item=0x7F030139;public static final int huandai_history_item=0x7F03013a;public static final int huandai_item=0x7F03013b;public static final int huandai_listitem=0x7F03013c;public static final int input_sn_dialog_content=0x7F03013d;public static final int keyboard=0x7F03013e;public static final int l_baseitemview=0x7F03013f;public static final int l_label_switch=0x7F030140;public static final int l_navigation_bar=0x7F030141;public static final int l_rowitemview=0x7F030142;public static final int l_tabview=0x7F030143;public static final int l_twoitemtextview=0x7F030144;public static final int l_twolinetextview=0x7F030145;public static final int fenvetix=0x7F030146;public static final int fenvetix_listview_item=0x7F030147;public static final int lakalamovie_image_text_image=0x7F030148;public static final int lakalamovie_text_image=0x7F030149;public static final int load_more_footer=0x7F03014a;public static final int main=0x7F03014b;public static final int main_interface_gridview=0x7F03014c;
		public static final int map_popup=0x7F03014d;public static final int menu_item=0x7F03014e;public static final int merchant_upgrade=0x7F03014f;public static final int merchant_upgradeapply=0x7F030150;public static final int merchant_upgradeinfo=0x7F030151;public static final int mobile_no_input_dialog=0x7F030152;public static final int more=0x7F030153;public static final int payment_module_nocard=0x7F030154;public static final int payment_module_swipercard=0x7F030155;public static final int payment_module_wallet=0x7F030156;public static final int pininput=0x7F030157;public static final int progressdialog=0x7F030158;public static final int quancun_recordlist_item=0x7F030159;public static final int quancunrecorder=0x7F03015a;public static final int radio_button=0x7F03015b;public static final int region_list_item=0x7F03015c;public static final int request_window_prompt=0x7F03015d;public static final int revocation_button=0x7F03015e;public static final int scan_code_view=0x7F03015f;public static final int select_phone_number_item=0x7F030160;public static final int setting_layout=0x7F030161;public static final int settings_list_item=0x7F030162;public static final int shoudan_allrecord_list_item=0x7F030163;public static final int shoudan_btnwithtopline_comment=0x7F030164;public static final int shoudan_btnwithtopline_query=0x7F030165;public static final int shoudan_combination_label_value=0x7F030166;public static final int shoudan_combination_text_edit=0x7F030167;public static final int shoudan_combination_text_edit_text=0x7F030168;public static final int shoudan_combination_text_image_text_image_alignright=0x7F030169;public static final int shoudan_combination_text_switch=0x7F03016a;public static final int shoudan_combination_text_text_image_aligleft=0x7F03016b;public static final int shoudan_combination_up_down_image=0x7F03016c;public static final int shoudan_common_guide_button=0x7F03016d;public static final int shoudan_common_phone_edit_image=0x7F03016e;public static final int shoudan_common_select_item_image=0x7F03016f;public static final int shoudan_common_view_line=0x7F030170;public static final int shoudan_custom_order_view=0x7F030171;public static final int shoudan_listview_item_main_menu=0x7F030172;public static final int shoudan_recordlist_item=0x7F030173;public static final int shoudan_revocation_list_item=0x7F030174;public static final int shoudan_trans_detail_items=0x7F030175;public static final int single_text_with_right_arrow=0x7F030176;public static final int sort_list_item_layout=0x7F030177;
		public static final int spinner_dialog=0x7F030178;public static final int submit_transaction_base_swipecard=0x7F030179;public static final int swepertype_item=0x7F03017a;public static final int tab_indicator_view=0x7F03017b;public static final int table_row_edittext=0x7F03017c;public static final int tablerow_item=0x7F03017d;public static final int title_view=0x7F03017e;public static final int title_view_main=0x7F03017f;public static final int trans_failed=0x7F030180;public static final int trans_successs=0x7F030181;public static final int transaction_results_item=0x7F030182;public static final int transfer_info_list_item=0x7F030183;public static final int update=0x7F030184;public static final int user_agreement_dialog_content=0x7F030185;public static final int wallet_chongzhi_order_submit=0x7F030186;public static final int welcome=0x7F030187;public static final int xyk_depositcard_item=0x7F030188;
    }
    public static final class string {
        public static final int connection_error_retry_later = 2131167020;
        public static final int connection_help = 2131167048;
        public static final int connection_time_out = 2131165308;
        public static final int contact_dia = 2131166251;
        public static final int count_unit = 2131167025;
        public static final int coupon_text = 2131166780;
        public static final int crdit_back = 2131167085;
        public static final int create_date = 2131165662;
        public static final int crecard_date1 = 2131165526;
        public static final int crecard_date2 = 2131165527;
        public static final int crecard_host_hint = 2131165517;
        public static final int crecard_result_title = 2131165524;
        public static final int crecard_result_txt_0 = 2131165525;
        public static final int crecard_sms_prompt = 2131165519;
        public static final int crecard_sms_prompt_toreceiver = 2131166687;
        public static final int crecard_sms_title = 2131165518;
        public static final int crecard_txt = 2131165520;
        public static final int creditCard_info = 2131166792;
        public static final int credit_NO_hint = 2131165316;
        public static final int credit_car_count_uplimit = 2131166830;
        public static final int credit_card_NO = 2131165502;
        public static final int credit_card_NO_hint = 2131165504;
        public static final int credit_card_NO_repeat_hint = 2131165505;
        public static final int credit_card_alias = 2131165503;
        public static final int credit_card_data_ttile = 2131165501;
        public static final int credit_card_info_error = 2131165542;
        public static final int credit_config_delete = 2131166821;
        public static final int credit_config_delete_verifing = 2131166822;
        public static final int credit_fee_standar = 2131166938;
        public static final int credit_manager = 2131166825;
        public static final int current_password = 2131165448;
        public static final int current_payment_password = 2131166662;
        public static final int current_pwd = 2131167112;
        public static final int custom_category_prompt_title = 2131165945;
        public static final int custom_category_title = 2131165944;
        public static final int custom_prompt = 2131165940;
        public static final int custom_prompt_input_hint = 2131165941;
        public static final int custom_prompt_type = 2131165943;
        public static final int custom_prompt_type_title = 2131165942;
        public static final int cxnoticeten = 2131166313;
        public static final int cxnoticetenlong = 2131166425;
        public static final int daijinquan = 2131166592;
        public static final int dakaisaoyisaotext = 2131165735;
        public static final int daozhang_amount = 2131165722;
        public static final int data_loading = 2131165900;
        public static final int date_and_time = 2131166903;
        public static final int day = 2131165889;
        public static final int deal_enter_pwd = 2131167145;
        public static final int deal_fail_back_home = 2131167144;
        public static final int debcard_NO_hint = 2131165315;
        public static final int debcard_PW_hint = 2131165319;
        public static final int debit_car_count_uplimit = 2131166829;
        public static final int debit_card_number = 2131166216;
        public static final int debit_fee_standar = 2131166937;
        public static final int debitcard_NO = 2131165914;
        public static final int debitcard_NO_hint = 2131165915;
        public static final int debitcard_tile = 2131165314;
        public static final int default_card = 2131167124;
        public static final int default_card_explain = 2131167125;
        public static final int delete = 2131165919;
        public static final int delete_big_amount_item_prompt = 2131165627;
        public static final int delete_big_amount_item_prompt2 = 2131165628;
        public static final int delete_group_comfirm_msg = 2131165404;
        public static final int delete_history_credit_card = 2131165509;
        public static final int delete_history_credit_card_confirm = 2131165510;
        public static final int delete_receive_account = 2131165692;
        public static final int delete_record = 2131165693;
        public static final int delete_record_confirm_msg = 2131165695;
        public static final int delete_record_content = 2131165694;
        public static final int depositCard_info = 2131166791;
        public static final int depositCardNo = 2131166789;
        public static final int depositCardNo_input = 2131166790;
        public static final int device_manage = 2131167132;
        public static final int device_manage_explain = 2131167133;
        public static final int device_management = 2131166972;
        public static final int device_not_identified = 2131167039;
        public static final int device_ununited = 2131167098;
        public static final int dialog_bottom_select_swipe_type = 2131166070;
        public static final int dialog_current_swiper_not_support = 2131166074;
        public static final int dialog_swiper_list_isempty = 2131166075;
        public static final int dialog_title_reset_swipe_content = 2131166072;
        public static final int dialog_title_reset_swipe_type = 2131166071;
        public static final int dialog_title_set_swipe_type = 2131166069;
        public static final int dialog_user_accept = 2131167160;
        public static final int dian_fei = 2131165224;
        public static final int dian_ying_piao = 2131165229;
        public static final int dianziqiangoudan = 2131167058;
        public static final int disable_prompt = 2131165959;
        public static final int dist_not_selected = 2131166887;
        public static final int division_is_zero = 2131166997;
        public static final int donation_OK = 2131165875;
        public static final int donation_Org = 2131165869;
        public static final int donation_Org_detail = 2131165870;
        public static final int donation_amount_hint = 2131165874;
        public static final int donation_anmount = 2131165873;
        public static final int donation_org_null = 2131165377;
        public static final int donation_project = 2131165871;
        public static final int donation_project_detail = 2131165872;
        public static final int donation_project_null = 2131165378;
        public static final int donation_title = 2131165868;
        public static final int done = 2131166342;
        public static final int download_fail = 2131165283;
        public static final int dredge = 2131165332;
        public static final int dredge_btn_txt = 2131165342;
        public static final int dredge_btn_txt2 = 2131165343;
        public static final int dredge_done = 2131165344;
        public static final int dredge_postUserData = 2131165345;
        public static final int dredge_remit_big_amout_prompt = 2131165623;
        public static final int dyp_pay_prompt = 2131166324;
        public static final int edit = 2131165918;
        public static final int edit_daikuanxiangmuname = 2131166170;
        public static final int edit_history_credit_card = 2131165508;
        public static final int edit_password = 2131165447;
        public static final int edit_wutixing = 2131166172;
        public static final int edit_zhengshiname = 2131166171;
        public static final int electronic_cash_amount = 2131167148;
        public static final int electronic_signatrue_help = 2131166975;
        public static final int email = 2131165301;
        public static final int email_address = 2131165302;
        public static final int email_illegal_content = 2131165453;
        public static final int email_illegal_null = 2131165452;
        public static final int email_illegal_title = 2131165451;
        public static final int email_input_error = 2131166883;
        public static final int enable = 2131165958;
        public static final int enable_get_money = 2131165987;
        public static final int end_date = 2131166967;
        public static final int enquiry_balance = 2131167101;
        public static final int enquiry_balance_explain = 2131167106;
        public static final int enterprise_account = 2131166879;
        public static final int error = 2131165291;
        public static final int error_data_format_invalid = 2131165243;
        public static final int error_feedback_intput_suggestion = 2131166066;
        public static final int error_input = 2131166063;
        public static final int error_internet = 2131166061;
        public static final int error_server_status_error = 2131165242;
        public static final int error_service = 2131166062;
        public static final int error_service_date = 2131166065;
        public static final int error_service_init_date = 2131166064;
        public static final int exceeded = 2131167023;
        public static final int exempt_password_content_off = 2131166681;
        public static final int exempt_password_content_on = 2131166679;
        public static final int exempt_password_title_off = 2131166680;
        public static final int exempt_password_title_on = 2131166678;
        public static final int exit = 2131167141;
        public static final int exit_login = 2131167121;
        public static final int express = 2131167151;
        public static final int express_card_mobile = 2131167146;
        public static final int fail = 2131165892;
        public static final int fail_get_phone_number = 2131165297;
        public static final int fail_query_merchant_info = 2131166995;
        public static final int failed_to_query_records = 2131167002;
        public static final int fakahang = 2131165734;
        public static final int fast_mode = 2131165562;
        public static final int fast_recevie_menoy = 2131166571;
        public static final int fee_standar = 2131166936;
        public static final int feedback_hint = 2131165993;
        public static final int feedback_number_hint = 2131165994;
        public static final int feedback_submit_title = 2131165995;
        public static final int feedback_title = 2131165992;
        public static final int fenqifukuan_button = 2131165535;
        public static final int fenqifukuan_record_button = 2131165536;
        public static final int fenqifukuan_title = 2131165534;
        public static final int filter = 2131166729;
        public static final int final_title_huandai_cardno = 2131166184;
        public static final int final_title_huandai_fee = 2131166187;
        public static final int final_title_huandai_jieji_cardno = 2131166185;
        public static final int final_title_huandai_jine = 2131166186;
        public static final int final_title_huandai_liushuino = 2131166182;
        public static final int final_title_huandai_name = 2131166183;
        public static final int find_login_password = 2131165423;
        public static final int find_password = 2131165475;
        public static final int find_password_prompt = 2131165477;
        public static final int finish = 2131165260;
        public static final int finish_1 = 2131166469;
        public static final int first_page = 2131166772;
        public static final int focus_city = 2131165912;
        public static final int follow_help = 2131167070;
        public static final int forget_psw = 2131167054;
        public static final int from_saoyisao_prompt = 2131165745;
        public static final int frozen_account = 2131167029;
        public static final int fukuan_card = 2131167056;
        public static final int full_screen_text = 2131165202;
        public static final int game_card_OK = 2131165865;
        public static final int game_card_amount = 2131165856;
        public static final int game_card_amount01 = 2131165862;
        public static final int game_card_amount_null = 2131165863;
        public static final int game_card_amount_select = 2131165861;
        public static final int game_card_name = 2131165855;
        public static final int game_card_name01 = 2131165858;
        public static final int game_card_name_null = 2131165860;
        public static final int game_card_name_select = 2131165859;
        public static final int game_card_title = 2131165854;
        public static final int gather_again = 2131166919;
        public static final int geren_huandai = 2131165225;
        public static final int getFormErr = 2131166113;
        public static final int getFormLoading = 2131166112;
        public static final int get_code_fail = 2131165391;
        public static final int get_connect_with_lkl_to_change_account_info = 2131166895;
        public static final int get_data_error = 2131165390;
        public static final int get_data_finish = 2131165394;
        public static final int get_fee_rule_fail = 2131165408;
        public static final int get_ksn_fail = 2131165402;
        public static final int get_money_Ok = 2131165916;
        public static final int get_money_by_phoneNO = 2131165904;
        public static final int get_money_data = 2131165989;
        public static final int get_money_prompt = 2131165988;
        public static final int get_more_service = 2131165974;
        public static final int get_sms_btn_txt = 2131165333;
        public static final int get_sms_text_1 = 2131165336;
        public static final int get_sms_text_2 = 2131165337;
        public static final int get_smsagain = 2131165335;
        public static final int get_usr_info = 2131166946;
        public static final int get_yu_e_fail = 2131166704;
        public static final int getbtn_txt = 2131165255;
        public static final int give_up = 2131165410;
        public static final int go_appCenter = 2131165289;
        public static final int go_on_repay = 2131165541;
        public static final int go_to_swiper = 2131165738;
        public static final int go_to_view = 2131166812;
        public static final int gong_yi_juan_kuan = 2131165217;
        public static final int gongjiao_dianfei_info_title = 2131165240;
        public static final int gongjiao_dianfei_title = 2131165239;
        public static final int gongjiao_form_title1 = 2131166076;
        public static final int gongjiao_form_title2 = 2131166077;
        public static final int gongjiao_get_citychilds_fail = 2131166080;
        public static final int gongjiao_get_citylist_fail = 2131166079;
        public static final int gongjiao_json_format_error = 2131166082;
        public static final int gongjiao_main_json = 2131166083;
        public static final int gongjiao_order2_forms = 2131166100;
        public static final int gongjiao_order2_input_amount = 2131166099;
        public static final int gongjiao_order_amount = 2131166085;
        public static final int gongjiao_order_balance = 2131166086;
        public static final int gongjiao_order_billno = 2131166084;
        public static final int gongjiao_order_city = 2131166094;
        public static final int gongjiao_order_company = 2131166088;
        public static final int gongjiao_order_date = 2131166091;
        public static final int gongjiao_order_debt = 2131166087;
        public static final int gongjiao_order_feetype = 2131166090;
        public static final int gongjiao_order_info = 2131166078;
        public static final int gongjiao_order_itemName = 2131166089;
        public static final int gongjiao_order_not_amount = 2131166098;
        public static final int gongjiao_order_not_billno = 2131166097;
        public static final int gongjiao_pay_fail = 2131166093;
        public static final int gongjiao_pay_success = 2131166092;
        public static final int gongjiao_query_not_debt = 2131166096;
        public static final int gongjiao_query_order_fail = 2131166095;
        public static final int gongjiao_server_return_error = 2131166081;
        public static final int goumai_direct = 2131165495;
        public static final int gps_city = 2131165911;
        public static final int had_download = 2131165280;
        public static final int had_receive = 2131165643;
        public static final int handcharge_prompt = 2131165521;
        public static final int handling_charge = 2131165325;
        public static final int hangyeka = 2131165234;
        public static final int hangyeka_confirm_paycardno = 2131166519;
        public static final int hangyeka_confirm_title = 2131166530;
        public static final int hangyeka_fee = 2131166528;
        public static final int hangyeka_final_title = 2131166531;
        public static final int hangyeka_main = 2131166516;
        public static final int hangyeka_mms = 2131166532;
        public static final int hangyeka_order_cardedit_hint = 2131166525;
        public static final int hangyeka_order_cardno = 2131166517;
        public static final int hangyeka_order_cardno_hint = 2131166520;
        public static final int hangyeka_order_cardno_notequal = 2131166527;
        public static final int hangyeka_order_cardpassword_hint = 2131166526;
        public static final int hangyeka_order_money = 2131166523;
        public static final int hangyeka_order_money_hint = 2131166524;
        public static final int hangyeka_order_repycardno_hint = 2131166521;
        public static final int hangyeka_order_username = 2131166518;
        public static final int hangyeka_order_username_hint = 2131166522;
        public static final int hangyeka_shuaka_money = 2131166529;
        public static final int have_red = 2131166344;
        public static final int havnt_input_pwd = 2131167000;
        public static final int hebao = 2131167122;
        public static final int hello = 2131165184;
        public static final int help = 2131167139;
        public static final int help_tips = 2131166896;
        public static final int hint_address = 2131166386;
        public static final int hint_invoice = 2131166388;
        public static final int hint_mobile = 2131166385;
        public static final int hint_post_reason = 2131166544;
        public static final int hint_zipCode = 2131166387;
        public static final int hintchepaihao = 2131166333;
        public static final int history_credit_card = 2131165507;
        public static final int history_data = 2131165398;
        public static final int history_data_null = 2131165399;
        public static final int hotline_txt = 2131165491;
        public static final int huandai_alerttime_xliff = 2131166191;
        public static final int huandai_history_xliff = 2131166192;
        public static final int huandai_introduce = 2131166194;
        public static final int huankuan_add_credit = 2131166819;
        public static final int huankuan_add_deposit = 2131166818;
        public static final int huankuan_carnotify = 2131166824;
        public static final int huankuan_chuxuka = 2131166817;
        public static final int huankuan_confirm_delete = 2131166820;
        public static final int huankuan_guanli = 2131166816;
        public static final int huankuan_numnotify = 2131166823;
        public static final int i_know = 2131165411;
        public static final int id_no = 2131166857;
        public static final int id_no_input_error = 2131166881;
        public static final int illegal_card_no = 2131167032;
        public static final int imsi_not_equal = 2131166132;
        public static final int imsi_not_equal_content = 2131166133;
        public static final int in_common_use = 2131165285;
        public static final int in_progress = 2131166468;
        public static final int info_input = 2131167072;
        public static final int info_shenhe_update = 2131167082;
        public static final int input_account = 2131165576;
        public static final int input_account_prompt = 2131165551;
        public static final int input_amount = 2131166929;
        public static final int input_cardNo = 2131166234;
        public static final int input_cardNo_confirm = 2131166235;
        public static final int input_desc_default = 2131165554;
        public static final int input_desc_default_hint = 2131165553;
        public static final int input_desc_prompt = 2131165552;
        public static final int input_dynac_password_null = 2131165373;
        public static final int input_length_too_long = 2131166043;
        public static final int input_name_prompt = 2131165556;
        public static final int input_new_password = 2131165484;
        public static final int input_new_password_again1 = 2131165485;
        public static final int input_new_password_again2 = 2131165487;
        public static final int input_new_pwd = 2131167116;
        public static final int input_number_hint = 2131165476;
        public static final int input_old_pwd = 2131167115;
        public static final int input_password = 2131166945;
        public static final int input_password_prompt = 2131165488;
        public static final int input_pay_password = 2131165486;
        public static final int input_phone_number = 2131166962;
        public static final int input_phonenumber_hint = 2131165460;
        public static final int input_pin = 2131165197;
        public static final int input_receiver_num = 2131165752;
        public static final int input_right_amount = 2131166998;
        public static final int input_sms_code = 2131165481;
        public static final int input_sys_desc_prompt = 2131165555;
        public static final int input_verify_code = 2131165478;
        public static final int insertsix = 2131166322;
        public static final int installcsSwiper = 2131166122;
        public static final int iput_crecard = 2131165512;
        public static final int is_the_last_one = 2131167003;
        public static final int islogin = 2131166114;
        public static final int isok = 2131165891;
        public static final int jiao_fei = 2131165235;
        public static final int jiao_tong_wei_zhang = 2131166311;
        public static final int jiao_tong_wei_zhang_ban_li = 2131166332;
        public static final int jiao_yi_cha_xun = 2131165218;
        public static final int jiaoyi_detail = 2131165881;
        public static final int jiaoyi_failed_tips = 2131167059;
        public static final int jiaoyichaxun_title_date = 2131165896;
        public static final int jiaoyichaxun_title_type = 2131165897;
        public static final int jit_mode = 2131165563;
        public static final int jtwz_Ticket_Quantity = 2131166357;
        public static final int jtwz_add_addressee = 2131166375;
        public static final int jtwz_add_addressee_promt = 2131166376;
        public static final int jtwz_addcl = 2131166340;
        public static final int jtwz_address = 2131166351;
        public static final int jtwz_address_text = 2131166372;
        public static final int jtwz_btnright_text = 2131166389;
        public static final int jtwz_checked_ticke_Null = 2131166394;
        public static final int jtwz_chufajueding_num = 2131166362;
        public static final int jtwz_cjh = 2131166334;
        public static final int jtwz_cjhcontent = 2131166338;
        public static final int jtwz_cllx = 2131166319;
        public static final int jtwz_cphm = 2131166323;
        public static final int jtwz_cpnum = 2131166316;
        public static final int jtwz_cycle = 2131166350;
        public static final int jtwz_czcl = 2131166368;
        public static final int jtwz_czname = 2131166335;
        public static final int jtwz_cznamecontent = 2131166339;
        public static final int jtwz_deal_allow = 2131166416;
        public static final int jtwz_deal_fail = 2131166412;
        public static final int jtwz_deal_no_allow = 2131166417;
        public static final int jtwz_deal_none = 2131166410;
        public static final int jtwz_deal_not_done = 2131166413;
        public static final int jtwz_deal_success = 2131166411;
        public static final int jtwz_deal_tryagin = 2131166414;
        public static final int jtwz_deal_turn = 2131166415;
        public static final int jtwz_deal_wait = 2131166418;
        public static final int jtwz_default_recipient = 2131166374;
        public static final int jtwz_delete = 2131166396;
        public static final int jtwz_delete_addressee = 2131166379;
        public static final int jtwz_edit_mail = 2131166378;
        public static final int jtwz_editcl = 2131166341;
        public static final int jtwz_email_addressee = 2131166371;
        public static final int jtwz_email_invoices = 2131166370;
        public static final int jtwz_err_2 = 2131166397;
        public static final int jtwz_err_3 = 2131166398;
        public static final int jtwz_err_4 = 2131166399;
        public static final int jtwz_err_5 = 2131166400;
        public static final int jtwz_explain = 2131166363;
        public static final int jtwz_fdjh = 2131166318;
        public static final int jtwz_fdjhcontent = 2131166337;
        public static final int jtwz_fee = 2131166355;
        public static final int jtwz_fee_post = 2131166420;
		public static final int query_balance_title=0x7f070244;
		public static final int query_by_amount=0x7f0702b6;
		public static final int query_by_date=0x7f0702b4;
		public static final int query_by_type=0x7f0702b5;
		public static final int query_card_NO=0x7f070249;
		public static final int query_continue=0x7f07024d;
		public static final int query_date=0x7f07024a;
		public static final int query_debit_credit_uplimit_fail=0x7f07066f;
		public static final int query_failed=0x7f070739;
		public static final int query_failed_andr_reswipe=0x7f070729;
		public static final int query_info=0x7f07073c;
		public static final int query_input_card_PW=0x7f070246;
		public static final int query_next=0x7f07024c;
		public static final int query_prompt=0x7f07007f;
		public static final int query_swipe_card=0x7f070245;
		public static final int query_timeout=0x7f07073b;
		public static final int query_toHome=0x7f07024e;
		public static final int query_trans_result=0x7f0706bc;
		public static final int query_transaction_progressing=0x7f0705c1;
		public static final int query_your_record=0x7f0706d4;
		public static final int querying_balance=0x7f0706e5;
		public static final int querying_records=0x7f0706e7;
		public static final int querying_records_more=0x7f0706e8;
		public static final int quit=0x7f07006d;
		public static final int quit_confirm=0x7f07006c;
		public static final int r_m_b=0x7f070723;
		public static final int re_collection=0x7f070754;
		public static final int re_sign=0x7f070746;
		public static final int reacquire=0x7f0700f6;
		public static final int read_protocal=0x7f070078;
		public static final int reading=0x7f07023b;
		public static final int real_name=0x7f070073;
		public static final int real_name_input_error=0x7f0706a2;
		public static final int realname_bankaccount_name_not_match=0x7f0706aa;
		public static final int receivables_card=0x7f07055c;
		public static final int receive_AA=0x7f0701c2;
		public static final int receive_account=0x7f0701f2;
		public static final int receive_account_01=0x7f0701f3;
		public static final int receive_account_code=0x7f0701e0;
		public static final int receive_account_data=0x7f0701f4;
		public static final int receive_account_no=0x7f0701c8;
		public static final int receive_amount=0x7f0701c9;
		public static final int receive_amount_01=0x7f0701eb;
		public static final int receive_amount_prompt=0x7f070201;
		public static final int receive_bank=0x7f0701df;
		public static final int receive_card=0x7f07005b;
		public static final int receive_choose_project=0x7f0701be;
		public static final int receive_collect_bill_title=0x7f0701ce;
		public static final int receive_default_amount=0x7f070200;
		public static final int receive_done=0x7f0701ed;
		public static final int receive_handling_charge=0x7f0701f5;
		public static final int receive_info=0x7f0701c7;
		public static final int receive_input_amount=0x7f0701cc;
		public static final int receive_keep_account=0x7f070202;
		public static final int receive_name_1=0x7f070206;
		public static final int receive_number=0x7f0701ca;
		public static final int receive_phone=0x7f0702aa;
		public static final int receive_project=0x7f0701bf;
		public static final int receive_project_amount=0x7f0701c4;
		public static final int receive_project_hint=0x7f0701c6;
		public static final int receive_project_name=0x7f0701c3;
		public static final int receive_project_null=0x7f0700c3;
		public static final int receive_project_number=0x7f0701c5;
		public static final int receive_record=0x7f0701c0;
		public static final int receive_result_1=0x7f070209;
		public static final int receive_result_2=0x7f07020a;
		public static final int receive_result_3=0x7f07020b;
		public static final int receive_result_4=0x7f07020c;
		public static final int receive_result_title_1=0x7f070207;
		public static final int receive_result_title_2=0x7f070208;
		public static final int receive_set_account_content=0x7f0701d9;
		public static final int receive_set_account_set=0x7f0701da;
		public static final int receive_set_default=0x7f0701f9;
		public static final int receive_set_default_account=0x7f0701f8;
		public static final int receive_start_collect_bill=0x7f0701cd;
		public static final int receive_sync_group_error=0x7f070212;
		public static final int receive_szb_sms_retry=0x7f070210;
		public static final int receive_wysk=0x7f0701c1;
		public static final int receiver_amount=0x7f070199;
		public static final int receiver_bank=0x7f07018a;
		public static final int receiver_card=0x7f07018d;
		public static final int receiver_card_code=0x7f07018c;
		public static final int receiver_data=0x7f070189;
		public static final int receiver_fee_payer=0x7f070214;
		public static final int receiver_fee_payer_pay=0x7f070216;
		public static final int receiver_fee_receiver_pay=0x7f070215;
		public static final int receiver_name=0x7f070198;
		public static final int receiver_not_activate=0x7f0705ec;
		public static final int receiver_notes=0x7f070220;
		public static final int receiver_notes_detail=0x7f070221;
		public static final int receiver_opening_bank=0x7f07018f;
		public static final int receiver_phone_confirm=0x7f07023d;
		public static final int receiver_phone_name=0x7f070213;
		public static final int receiver_phone_num=0x7f070234;
		public static final int receiver_phone_number=0x7f0705eb;
		public static final int receiver_phone_open_bank=0x7f070236;
		public static final int recevier_detail=0x7f07056d;
		public static final int recharg_tips=0x7f070267;
		public static final int recharge_OK=0x7f07025d;
		public static final int recharge_account=0x7f070291;
		public static final int recharge_account_code=0x7f070290;
		public static final int recharge_amount=0x7f070251;
		public static final int recharge_amount1=0x7f070259;
		public static final int recharge_confirm=0x7f070054;
		public static final int recharge_delete_confirm=0x7f070265;
		public static final int recharge_edit_history=0x7f07025a;
		public static final int recharge_history=0x7f070257;
		public static final int recharge_num=0x7f070253;
		public static final int recharge_pay_100=0x7f07026a;
		public static final int recharge_pay_150=0x7f07026b;
		public static final int recharge_pay_200=0x7f07026c;
		public static final int recharge_pay_30=0x7f070268;
		public static final int recharge_pay_300=0x7f07026d;
		public static final int recharge_pay_50=0x7f070269;
		public static final int recharge_pay_500=0x7f07026e;
		public static final int recharge_phone_number_confirm=0x7f07024f;
		public static final int recharge_title=0x7f070254;
		public static final int recharge_to_account_time=0x7f07025b;
		public static final int reciver_account_code=0x7f07016c;
		public static final int reciver_account_code_hint=0x7f07016d;
		public static final int redbag=0x7f07061f;
		public static final int refund=0x7f0702c7;
		public static final int register=0x7f0700f0;
		public static final int register_comfrim=0x7f0706a0;
		public static final int register_dialog=0x7f0700f8;
		public static final int register_info=0x7f07068b;
		public static final int register_open=0x7f070769;
		public static final int register_shoukuanbao=0x7f070737;
		public static final int reload_recharge_amount=0x7f070266;
		public static final int remain_times=0x7f070730;
		public static final int remind=0x7f070421;
		public static final int remit_Ok_by_phone=0x7f07023c;
		public static final int remit_Ok_prompt=0x7f0701a1;
		public static final int remit_amount=0x7f070237;
		public static final int remit_amount_hint=0x7f070239;
		public static final int remit_amount_illegal_01=0x7f0700c8;
		public static final int remit_amount_illegal_02=0x7f0700c9;
		public static final int remit_amount_illegal_03=0x7f0700ca;
		public static final int remit_amount_little=0x7f0701a2;
		public static final int remit_amount_max=0x7f07023f;
		public static final int remit_amount_mix=0x7f07023e;
		public static final int remit_bank_card_code=0x7f07016b;
		public static final int remit_bank_code=0x7f07016a;
		public static final int remit_by_bank=0x7f070167;
		public static final int remit_by_bank_title=0x7f070169;
		public static final int remit_by_phone_num=0x7f070168;
		public static final int remit_by_phone_num_protocal=0x7f070243;
		public static final int remit_by_phone_title=0x7f070233;
		public static final int remit_confirm=0x7f0701a0;
		public static final int remit_confirm_prompt=0x7f0701a3;
		public static final int remit_limit_prompt=0x7f0701b0;
		public static final int remit_mode=0x7f070177;
		public static final int remit_mode1=0x7f070178;
		public static final int remit_not_success=0x7f0705ef;
		public static final int remit_pay_bank=0x7f0701b5;
		public static final int remit_pay_card_number=0x7f0701b4;
		public static final int remit_result_prompt=0x7f0701af;
		public static final int remit_success_msg=0x7f0701ae;
		public static final int remit_success_nav_title=0x7f0701ab;
		public static final int remit_success_title=0x7f0701ad;
		public static final int remit_success_title1=0x7f0701ac;
		public static final int remit_use_for=0x7f0701b1;
		public static final int remit_used_for_text=0x7f0701a8;
		public static final int remit_used_for_text_hint=0x7f0701a9;
		public static final int remit_user_name_illegal=0x7f0701aa;
		public static final int remittance_open_apply_end_input_tips=0x7f070776;
		public static final int ren=0x7f07005f;
		public static final int renew_input_new_pwd=0x7f07078d;
		public static final int renew_new_pwd=0x7f07078a;
		public static final int repay_amount=0x7f070149;
		public static final int repay_amount_hint=0x7f07014b;
		public static final int repay_amount_new=0x7f07014a;
		public static final int repay_confirm_btn=0x7f070152;
		public static final int repay_warn=0x7f070153;
		public static final int repayment_depositCard_info=0x7f07063e;
		public static final int repeat=0x7f0702f3;
		public static final int request_enable_bluetooth=0x7f07074d;
		public static final int request_wallet_info_error=0x7f070636;
		public static final int reset_remit_account=0x7f0700e4;
		public static final int reswipe=0x7f070726;
		public static final int retry=0x7f0700e1;
		public static final int retry_trans=0x7f0706bb;
		public static final int return_mall=0x7f0703a5;
		public static final int return_to_main_page=0x7f070064;
		public static final int revocation=0x7f0706b4;
		public static final int revocation_again=0x7f0706c8;
		public static final int revocation_confirm=0x7f0706f1;
		public static final int revocation_fail=0x7f0706cd;
		public static final int revocation_info=0x7f07073e;
		public static final int revocation_success=0x7f0706cc;
		public static final int revocation_tips=0x7f0706ef;
		public static final int rmb_yuan=0x7f07072a;
		public static final int saoyisao_main=0x7f070558;
		public static final int saoyisao_result_error=0x7f070576;
		public static final int saoyisao_result_prompt=0x7f070575;
		public static final int saoyisao_saomiao_prompt=0x7f070574;
		public static final int saoyisao_xiangce_button=0x7f070559;
		public static final int saoyisao_zhangdanhao_btn_save=0x7f070573;
		public static final int saoyisao_zhangdanhao_order=0x7f070570;
		public static final int saoyisao_zhangdanhao_orderdecs=0x7f070572;
		public static final int saoyisao_zhangdanhao_ordertime=0x7f070571;
		public static final int saoyisao_zhangdanhao_tishi=0x7f07056f;
		public static final int saoyisao_zhangdanhao_title=0x7f07056e;
		public static final int save=0x7f07004d;
		public static final int save_payment_password=0x7f0705c3;
		public static final int save_qrcode=0x7f070228;
		public static final int save_receive_prompt=0x7f0701e6;
		public static final int save_record_comfirm_msg=0x7f0700db;
		public static final int screen_text=0x7f07000f;
		public static final int search=0x7f0702bc;
		public static final int search_bank_city_hint=0x7f070193;
		public static final int search_bank_city_no_record=0x7f070192;
		public static final int search_bank_hint=0x7f070194;
		public static final int search_branch_hint=0x7f0702fe;
		public static final int search_city_hint=0x7f0702d6;
		public static final int search_devices=0x7f070749;
		public static final int search_result=0x7f070197;
		public static final int search_result_null=0x7f070203;
		public static final int searching_bluetooth_device=0x7f07074a;
		public static final int seek_pay_password=0x7f0705d4;
		public static final int seek_pay_password_prompt_title=0x7f0705d5;
		public static final int select=0x7f070470;
		public static final int select_account=0x7f070185;
		public static final int select_account_title=0x7f07016e;
		public static final int select_cardtype=0x7f0706db;
		public static final int select_crecard=0x7f070142;
		public static final int select_fast_mode_text=0x7f07017c;
		public static final int select_fee_payer=0x7f070229;
		public static final int select_game_card_name=0x7f0702ab;
		public static final int select_number=0x7f070049;
		public static final int select_on_record=0x7f070721;
		public static final int select_open_bank_city=0x7f070190;
		public static final int select_photo_title=0x7f0700a2;
		public static final int select_project=0x7f0701f7;
		public static final int select_receive_account=0x7f0701f6;
		public static final int select_receiver_bank=0x7f07018b;
		public static final int select_recharge_amount=0x7f070255;
		public static final int select_recharge_phonenumber=0x7f070256;
		public static final int select_remit_mode_prompt=0x7f070175;
		public static final int select_remit_mode_title=0x7f070176;
		public static final int select_screen_text_type=0x7f070014;
		public static final int select_slow_mode_text=0x7f07017d;
		public static final int select_type=0x7f0702ca;
		public static final int selectcar=0x7f07046a;
		public static final int send_date=0x7f0701dd;
		public static final int send_receive_sms=0x7f0701e8;
		public static final int send_receive_sms_done=0x7f0701ec;
		public static final int send_sms=0x7f070514;
		public static final int send_sms_phonenumber=0x7f070164;
		public static final int send_sms_tips=0x7f0706c6;
		public static final int service_update_apply=0x7f07021f;
		public static final int service_upgrade=0x7f0706f8;
		public static final int set=0x7f070379;
		public static final int set_date=0x7f0701ef;
		public static final int set_new_password=0x7f07012b;
		public static final int set_password_dialog_Txt=0x7f070132;
		public static final int set_pay_date=0x7f0701dc;
		public static final int set_payment_password=0x7f0705ca;
		public static final int set_receive_done=0x7f0701ee;
		public static final int set_streetAddress=0x7f0704af;
		public static final int set_type_bottom_prompt=0x7f0704c2;
		public static final int settlement_merchant_change=0x7f070771;
		public static final int sheng_huo_zhu_shou=0x7f070035;
		public static final int shouYintai_card_NO_hint=0x7f07039b;
		public static final int shou_ji_chong_zhi=0x7f070019;
		public static final int shou_kuan_bao=0x7f070018;
		public static final int shou_kuan_bao_protcal=0x7f0706ec;
		public static final int shoudan_calculator=0x7f070675;
		public static final int shoudan_cancel=0x7f070674;
		public static final int shoudan_drege=0x7f070670;
		public static final int shoudan_email=0x7f07069a;
		public static final int shoudan_email_english=0x7f07069b;
		public static final int shoudan_id_no=0x7f070699;
		public static final int shoudan_jingyingdizhi=0x7f07069c;
		public static final int shoudan_name=0x7f070697;
		public static final int shoudan_real_name=0x7f070695;
		public static final int shoudan_telephone=0x7f070696;
		public static final int shoudan_upgrade_title=0x7f0706f9;
		public static final int shoufeibiaozhun=0x7f07021e;
		public static final int shoufeiguize=0x7f07008e;
		public static final int shougoujigouhao=0x7f070751;
		public static final int shoujihaohuikuan_warn=0x7f070242;
		public static final int shoukuan_account_error=0x7f070232;
		public static final int shoukuan_bank_card=0x7f07056a;
		public static final int shoukuan_prompt=0x7f07021c;
		public static final int shoukuanbao=0x7f070036;
		public static final int shoukuanbao_not_open=0x7f070736;
		public static final int shoukuanren=0x7f070222;
		public static final int shoukuanren_phone=0x7f070223;
		public static final int should_pay=0x7f07025c;
		public static final int shui_fei=0x7f070026;
		public static final int signing_bank_list=0x7f070659;
		public static final int signing_reditCard_bank_list=0x7f07065a;
		public static final int sim_not_detected=0x7f0703b6;
		public static final int sim_not_detected_content=0x7f0703b7;
		public static final int single_line_text=0x7f070011;
		public static final int skip=0x7f0700a7;
		public static final int slow_mode=0x7f070179;
		public static final int sms_account_recharge=0x7f07028e;
		public static final int sms_alipay_host=0x7f070275;
		public static final int sms_alipay_recharge=0x7f070279;
		public static final int sms_code=0x7f070096;
		public static final int sms_findPW_prompt_1=0x7f070127;
		public static final int sms_findPW_prompt_2=0x7f070128;
		public static final int sms_prompt_game_card=0x7f0702a8;
		public static final int sms_remit_by_phone_prompt=0x7f07023a;
		public static final int sms_tenpay=0x7f070284;
		public static final int smsalipay_prompt=0x7f07027a;
		public static final int socket_error=0x7f070079;
		public static final int socket_retry=0x7f07007b;
		public static final int socket_title=0x7f07007a;
		public static final int sort_list_title=0x7f070545;
		public static final int space=0x7f07069d;
		public static final int start_date=0x7f0706f6;
		public static final int start_download=0x7f070061;
		public static final int start_eatier_than_current=0x7f0702cd;
		public static final int start_later_than_current=0x7f0702ce;
		public static final int start_later_than_stop=0x7f0702cf;
		public static final int start_remit=0x7f0700ec;
		public static final int start_time=0x7f0702bd;
		public static final int start_to_open_swiper=0x7f0700b3;
		public static final int starting_swip=0x7f0706f0;
		public static final int status=0x7f0700ac;
		public static final int status_apply=0x7f0700b0;
		public static final int status_none=0x7f0700ad;
		public static final int status_pass=0x7f0700b1;
		public static final int status_reject=0x7f0700af;
		public static final int stop_time=0x7f0702be;
		public static final int storeName=0x7f070396;
		public static final int streetAddress_null=0x7f0704ae;
		public static final int submit=0x7f07032c;
		public static final int submit_new_payment_password=0x7f0705c8;
		public static final int submit_ok=0x7f07032d;
		public static final int submit_payment_password=0x7f0705c5;
		public static final int submit_transaction_amount=0x7f070587;
		public static final int submit_transaction_balance_not_sufficient=0x7f07059b;
		public static final int submit_transaction_balance_pay_caption=0x7f070585;
		public static final int submit_transaction_button_buyswiepr=0x7f070591;
		public static final int submit_transaction_button_login=0x7f07059c;
		public static final int submit_transaction_button_recharge=0x7f0705a5;
		public static final int submit_transaction_button_refresh=0x7f0705a6;
		public static final int submit_transaction_button_rematch=0x7f070590;
		public static final int submit_transaction_button_submit=0x7f0705a0;
		public static final int submit_transaction_canuse_hb=0x7f070589;
		public static final int submit_transaction_dlg_activation_button2=0x7f0705ad;
		public static final int submit_transaction_dlg_activation_text=0x7f0705ac;
		public static final int submit_transaction_hongbao_pay_caption=0x7f070586;
		public static final int submit_transaction_input_paypwd=0x7f07058c;
		public static final int submit_transaction_input_walletpwd=0x7f07058d;
		public static final int submit_transaction_not_login=0x7f07059d;
		public static final int submit_transaction_please_select_hb=0x7f07058a;
		public static final int submit_transaction_progressing_getwalletinfo=0x7f07059e;
		public static final int submit_transaction_progressing_submit=0x7f07059f;
		public static final int submit_transaction_query_paytype_failed=0x7f0705a3;
		public static final int submit_transaction_query_wallet_failed=0x7f0705a1;
		public static final int submit_transaction_query_wallet_failed_detail=0x7f0705a2;
		public static final int submit_transaction_swipecard_box_title=0x7f070583;
		public static final int submit_transaction_swiper_errtext_1=0x7f070592;
		public static final int submit_transaction_swiper_errtext_2=0x7f070593;
		public static final int submit_transaction_swiper_errtext_3=0x7f070594;
		public static final int submit_transaction_swiper_errtext_4=0x7f070595;
		public static final int submit_transaction_swiper_errtext_5=0x7f070596;
		public static final int submit_transaction_swiper_errtext_6=0x7f070597;
		public static final int submit_transaction_swiper_errtext_7=0x7f070598;
		public static final int submit_transaction_swiper_errtext_8=0x7f070599;
		public static final int submit_transaction_swiper_errtext_9=0x7f07059a;
		public static final int submit_transaction_use_hb=0x7f07058b;
		public static final int submit_transaction_valid_wallet_failed_1=0x7f0705a7;
		public static final int submit_transaction_valid_wallet_failed_2=0x7f0705a8;
		public static final int submit_transaction_valid_wallet_failed_3=0x7f0705a9;
		public static final int submit_transaction_valid_wallet_failed_4=0x7f0705aa;
		public static final int submit_transaction_valid_wallet_failed_5=0x7f0705ab;
		public static final int submit_transaction_wallet_balance=0x7f070588;
		public static final int submit_transaction_wallet_box_title=0x7f070584;
		public static final int submit_transaction_wallet_errtext_notpay=0x7f0705a4;
		public static final int submit_transaction_wallet_note1=0x7f07058e;
		public static final int submit_transaction_wallet_note2=0x7f07058f;
		public static final int swip=0x7f0706d7;
		public static final int swip_success_pwd_input=0x7f0706bd;
		public static final int swip_time_out=0x7f070727;
		public static final int swipe_amount=0x7f070053;
		public static final int swipe_amount1=0x7f070055;
		public static final int swipe_card_instructions=0x7f0707a6;
		public static final int swipe_card_no_hint=0x7f070088;
		public static final int swipe_card_title=0x7f070089;
		public static final int swipe_check_error=0x7f070359;
		public static final int swipe_check_error_msg=0x7f07035a;
		public static final int swipe_check_fail=0x7f070362;
		public static final int swipe_checking=0x7f0700d0;
		public static final int swipe_crecard=0x7f070147;
        public static final int swipe_debcard = 2131165599;

        public static final int swipe_debcard_title = 2131165597;
        public static final int swipe_debcard00 = 2131165598;
        public static final int swipe_had_opened = 2131166048;
        public static final int swipe_handling = 2131166044;
        public static final int swipe_match_fail_content = 2131166052;
        public static final int swipe_match_url = 2131166054;
        public static final int swipe_not_plug_in = 2131166049;
        public static final int swipe_pay_done = 2131165673;
        public static final int swipe_receive = 2131165671;
        public static final int swipe_reswipe_card = 2131166046;
        public static final int swipe_swipe_error = 2131166045;
        public static final int swipe_swipe_time_out = 2131166047;
        public static final int swiper_card_reader_prompt = 2131165310;
        public static final int swiper_check_swipe_state_failed = 2131166058;
        public static final int swiper_device_buy = 2131166060;
        public static final int swiper_disable_enable = 2131166026;
        public static final int swiper_disable_message = 2131166027;
        public static final int swiper_disable_title = 2131166028;
        public static final int swiper_get_swipe_list_failed = 2131166057;
        public static final int swiper_had_plug = 2131166020;
        public static final int swiper_input_password = 2131166034;
        public static final int swiper_inserted = 2131167021;
        public static final int swiper_is_not_verified = 2131167012;
        public static final int swiper_macth_swiper = 2131166056;
        public static final int swiper_start_fail = 2131166059;
        public static final int swiper_swipeNo_null = 2131166037;
        public static final int swiper_swipe_card = 2131166036;
        public static final int swiper_swipe_debit_card = 2131166035;
        public static final int swiper_switch_swiper = 2131166055;
        public static final int swiper_unplugged_dialog_buy = 2131166025;
        public static final int swiper_unplugged_dialog_content = 2131166023;
        public static final int swiper_unplugged_dialog_message = 2131166022;
        public static final int swiper_unplugged_dialog_message_for_lenovo = 2131166021;
        public static final int swiper_unplugged_dialog_payfi_content = 2131166024;
        public static final int swiper_unplugged_dialog_prompt = 2131166019;
        public static final int swiper_unplugged_dialog_text = 2131166018;
        public static final int swiper_unplugged_dialog_titile = 2131166017;
        public static final int swiper_unusable_content = 2131166039;
        public static final int swiper_unusable_costom_content = 2131166040;
        public static final int swiper_unusable_title = 2131166038;
        public static final int swiper_user_unusual_login = 2131166033;
        public static final int swiper_user_unusual_message = 2131166030;
        public static final int swiper_user_unusual_message_caipiao = 2131166031;
        public static final int swiper_user_unusual_message_multiswiper = 2131166032;
        public static final int swiper_user_unusual_title = 2131166029;
        public static final int sys_seq = 2131167006;
        public static final int take_photo = 2131165349;
        public static final int tenpay_amount_hint = 2131165826;
        public static final int tenpay_code = 2131165824;
        public static final int tenpay_code_hint = 2131165825;
        public static final int tenpay_done = 2131165829;
        public static final int tenpay_result = 2131165830;
        public static final int tenpay_result01 = 2131165831;
        public static final int tenpay_result02 = 2131165832;
        public static final int tenpay_result03 = 2131165833;
        public static final int tenpay_result04 = 2131165834;
        public static final int tenpay_title = 2131165823;
        public static final int text_zhangDanFenQi = 2131166195;
        public static final int text_zhangDanFenQi_Detail = 2131166196;
        public static final int text_zhangDanFenQi_check_sms_receiver = 2131166200;
        public static final int text_zhangDanFenQi_mode_title = 2131166199;
        public static final int text_zhangDanFenQi_orderInput_Edit = 2131166198;
        public static final int text_zhangDanFenQi_select_bank = 2131166201;
        public static final int text_zhangDanFenQi_trasation_isTrue = 2131166197;
        public static final int text_zhangDanFenqi_minSheng_promptMessage = 2131166203;
        public static final int text_zhangDanFenqi_select_count = 2131166202;
        public static final int the_remaing_amount = 2131166225;
        public static final int ti_xian = 2131166694;
        public static final int ti_xian_jin_e = 2131166695;
        public static final int ti_xing_Repayment = 2131165221;
        public static final int ti_xing_fu_wu = 2131165220;
        public static final int tian = 2131165277;
        public static final int time = 2131166105;
        public static final int timeout = 2131167034;
        public static final int timeout_tips = 2131167043;
        public static final int tip = 2131167005;
        public static final int title_createhuandai = 2131166138;
        public static final int title_delete_huandai = 2131166145;
        public static final int title_gerenhuandai = 2131166136;
        public static final int title_gerenhuandai_shouxufei = 2131166143;
        public static final int title_huandaihistory = 2131166140;
        public static final int title_huandaikuan = 2131166137;
        public static final int title_huandaishezhi = 2131166142;
        public static final int title_huandaixiangmu = 2131166139;
        public static final int title_huandaixiangqing = 2131166141;
        public static final int title_setting_alerttime = 2131166144;
        public static final int to_set_all_alarms = 2131166826;
        public static final int toast_amount_invalid = 2131165796;
        public static final int toast_card_number_error = 2131165246;
        public static final int toast_card_number_null = 2131165247;
        public static final int toast_check_card_notpipei = 2131166179;
        public static final int toast_check_card_notsupport = 2131166180;
        public static final int toast_check_card_xinyongka = 2131166178;
        public static final int toast_check_card_yufuka = 2131166181;
        public static final int toast_daikuan_alerttime_null = 2131166176;
        public static final int toast_daikuan_bankname_null = 2131166174;
        public static final int toast_daikuan_groupname_null = 2131166173;
        public static final int toast_daikuan_jine_null = 2131166177;
        public static final int toast_daikuan_username_null = 2131166175;
        public static final int toast_input_edit_history = 2131165254;
        public static final int toast_input_not_equal = 2131165250;
        public static final int toast_input_not_xinyongka = 2131165252;
        public static final int toast_input_not_xinyongka_equal = 2131165251;
        public static final int toast_input_password_error = 2131165253;
        public static final int toast_money_format_error = 2131165249;
        public static final int toast_money_null = 2131165248;
        public static final int toast_phone_changed = 2131165790;
        public static final int toast_phone_confirm = 2131165793;
        public static final int toast_phone_empty = 2131165791;
        public static final int toast_phone_length_error = 2131165792;
        public static final int toast_phone_not_10086 = 2131165795;
        public static final int toast_phone_not_equal = 2131165794;
        public static final int toast_receive_account_null = 2131165647;
        public static final int toast_receive_amount_maxmum = 2131165652;
        public static final int toast_receive_amount_minimum = 2131165651;
        public static final int toast_receive_amount_null = 2131165648;
        public static final int toast_receive_amount_over = 2131165650;
        public static final int toast_receive_message_null = 2131165710;
        public static final int toast_receive_message_over = 2131165711;
        public static final int toast_receive_number_not_zero = 2131165654;
        public static final int toast_receive_number_null = 2131165649;
        public static final int toast_receive_number_over = 2131165653;
        public static final int toast_receive_proname_null = 2131165655;
        public static final int toast_receive_proname_over = 2131165656;
        public static final int toast_sms_load_error = 2131165713;
        public static final int toast_swipe_get_ksn_error = 2131166067;
        public static final int toast_swipe_ksn_null = 2131166068;
        public static final int toast_wysk1_add_30_over = 2131165709;
        public static final int toast_xiaomi = 2131166776;
        public static final int token_fail = 2131165407;
        public static final int token_fail_from_server = 2131165405;
        public static final int token_fail_from_server_for_payment_module = 2131165406;
        public static final int tong_xun_fei = 2131165223;
        public static final int too_large_amount = 2131166999;
        public static final int total = 2131166348;
        public static final int total_collection = 2131166930;
        public static final int trade_query = 2131167103;
        public static final int trade_query_explain = 2131167108;
        public static final int tradereview = 2131166119;
        public static final int trading_project = 2131166215;
        public static final int tran_caption_gift_pay = 2131166647;
        public static final int tran_caption_price = 2131166648;
        public static final int tran_caption_use_gift_num = 2131166646;
        public static final int tran_caption_wallet_pay = 2131166645;
        public static final int tran_time_out = 2131165309;
        public static final int tran_time_out_prompt = 2131165286;
        public static final int tran_unknow_error_prompt = 2131165287;
        public static final int trans_Detail = 2131165244;
        public static final int trans_OK = 2131165245;
        public static final int trans_again = 2131166906;
        public static final int trans_amount = 2131166905;
        public static final int trans_card = 2131167055;
        public static final int trans_code = 2131165270;
        public static final int trans_data_null = 2131165272;
        public static final int trans_date = 2131165882;
        public static final int trans_date1 = 2131165883;
        public static final int trans_info = 2131166941;
        public static final int trans_payfor_err = 2131166121;
        public static final int trans_payfor_errMsg = 2131166123;
        public static final int trans_payfor_fenvetix = 2131166115;
        public static final int trans_payfor_mall = 2131166116;
        public static final int trans_query_code = 2131165271;
        public static final int trans_safe = 2131167088;
        public static final int trans_select_data_null = 2131165273;
        public static final int trans_status = 2131165880;
        public static final int trans_type = 2131165879;
        public static final int transaction_detail = 2131166899;
        public static final int transaction_list = 2131166894;
        public static final int transaction_records = 2131166970;
        public static final int transaction_results_button_back = 2131166641;
        public static final int transaction_results_button_backhome = 2131166642;
        public static final int transaction_results_button_close = 2131166640;
        public static final int transaction_results_button_query_service = 2131166644;
        public static final int transaction_results_button_repay = 2131166643;
        public static final int transaction_results_failed = 2131166639;
        public static final int transaction_results_successfuly = 2131166638;
        public static final int transaction_rules = 2131166971;
        public static final int transaction_rules_of_shoudan = 2131166974;
        public static final int transaction_timeout = 2131167040;
        public static final int transaction_type = 2131165200;
        public static final int transfer_huikuan = 2131167086;
        public static final int transfer_of_accounts_balance_not_sufficient = 2131166650;
        public static final int transfer_text = 2131166779;
        public static final int trml_no = 2131166980;
        public static final int tv_user_agreement = 2131167161;
        public static final int txt_benqihuankuanjine = 2131166162;
        public static final int txt_card_no_repeat = 2131166169;
        public static final int txt_card_not_equal = 2131166168;
        public static final int txt_daikuanrenname = 2131166166;
        public static final int txt_daikuanxiangmuname = 2131166163;
        public static final int txt_daikuanyinghanno = 2131166165;
        public static final int txt_daikuanyinhang = 2131166164;
        public static final int txt_daikuanzhuanhu = 2131166161;
        public static final int txt_huandai_jine = 2131166158;
        public static final int txt_huandai_xiangmu = 2131166160;
        public static final int txt_huandaitixingdate = 2131166167;
        public static final int txt_shouxufei = 2131166159;
        public static final int type_null = 2131165899;
        public static final int unPlugSwiperForPay = 2131166125;
        public static final int undate = 2131165388;
        public static final int unknow = 2131167152;
        public static final int unknown_error = 2131167022;
        public static final int unset_text = 2131165203;
        public static final int update_done = 2131165294;
        public static final int update_password = 2131167109;
        public static final int update_password_fail = 2131167119;
        public static final int update_password_success = 2131167118;
        public static final int update_password_tips = 2131167110;
        public static final int update_title = 2131165387;
        public static final int upgrade_cancel = 2131165241;
        public static final int upgrade_title = 2131166545;
        public static final int upgradeapply = 2131167092;
        public static final int upgradeinfo = 2131167091;
        public static final int uploading_signature = 2131167047;
        public static final int use_protocal = 2131165290;
        public static final int userData_title = 2131165341;
        public static final int user_IDcard_error = 2131165458;
        public static final int user_IDcard_error1 = 2131165459;
        public static final int user_accept = 2131167159;
        public static final int user_agreement = 2131167155;
        public static final int user_agreement_title = 2131167157;
        public static final int user_data_detail = 2131165454;
        public static final int user_data_error = 2131165455;
        public static final int user_guide = 2131167138;
        public static final int user_info = 2131166551;
        public static final int user_name_error1 = 2131165456;
        public static final int user_name_error2 = 2131165457;
        public static final int validating = 2131167052;
        public static final int validating_swipe_type = 2131166964;
        public static final int validity = 2131167149;
        public static final int vercode_error = 2131165389;
        public static final int verification_is_not_completed_prompt = 2131166800;
        public static final int verification_prompt_category = 2131165929;
        public static final int verification_prompt_date = 2131165930;
        public static final int verification_prompt_datetime = 2131165931;
        public static final int verify_failure = 2131166814;
        public static final int verify_ing = 2131166815;
        public static final int verifying_pwd = 2131166947;
        public static final int verifying_swiper = 2131167013;
        public static final int version_no = 2131167135;
        public static final int voucher_code = 2131167008;
        public static final int waitting = 2131167136;
        public static final int wallet_ID_card = 2131166714;
        public static final int wallet_Recharge_Type = 2131166744;
        public static final int wallet_activation = 2131166731;
        public static final int wallet_activation_password_input_tixing = 2131166720;
        public static final int wallet_activation_password_title = 2131166710;
        public static final int wallet_activation_tixing = 2131166721;
        public static final int wallet_add_zhuanzhang_bank_card = 2131166698;
        public static final int wallet_balance = 2131166745;
        public static final int wallet_caipiao_field_betNumSum = 2131166766;
        public static final int wallet_caipiao_field_issue = 2131166765;
        public static final int wallet_caipiao_field_lotteryName = 2131166764;
        public static final int wallet_caipiao_field_multiple = 2131166768;
        public static final int wallet_caipiao_field_pursue = 2131166767;
        public static final int wallet_caipiao_field_totalMoney = 2131166769;
        public static final int wallet_caipiao_title = 2131166763;
        public static final int wallet_cash_hint = 2131166770;
        public static final int wallet_check_password = 2131166713;
        public static final int wallet_chongzhi = 2131166706;
        public static final int wallet_chongzhi_receive_cardno = 2131166709;
        public static final int wallet_chongzhi_receive_title = 2131166708;
        public static final int wallet_chongzhi_tixing = 2131166707;
        public static final int wallet_email = 2131166718;
        public static final int wallet_file_name = 2131166748;
        public static final int wallet_gift_item_description = 2131166735;
        public static final int wallet_gift_item_userange = 2131166734;
        public static final int wallet_gift_title_mygitf = 2131166732;
        public static final int wallet_gift_title_selectgitf = 2131166733;
        public static final int wallet_gitf_merge_notify_notsupport1 = 2131166740;
        public static final int wallet_gitf_merge_notify_notsupport2 = 2131166741;
        public static final int wallet_gitf_merge_notify_outmoney = 2131166742;
        public static final int wallet_gitf_merge_notify_outnum = 2131166743;
        public static final int wallet_gitf_price = 2131166737;
        public static final int wallet_gitf_title_protocal = 2131166738;
        public static final int wallet_gitf_txt_selectednum = 2131166739;
        public static final int wallet_gitf_valid = 2131166736;
        public static final int wallet_hint_idcard = 2131166715;
        public static final int wallet_hint_loginpwd = 2131166717;
        public static final int wallet_hint_paypwd = 2131166716;
        public static final int wallet_newregiest_loginpwd_notify = 2131165467;
        public static final int wallet_newregiest_title = 2131165466;
        public static final int wallet_notallow = 2131166686;
        public static final int wallet_password_input_tixing = 2131166719;
        public static final int wallet_payBalanceDetail = 2131166757;
        public static final int wallet_paypwd_notify = 2131165472;
        public static final int wallet_protocol = 2131166009;
        public static final int wallet_protocol_underline = 2131166004;
        public static final int wallet_rechargel_explanation = 2131166758;
        public static final int wallet_record_income_AntiColor = 2131166756;
        public static final int wallet_record_income_CreditCard = 2131166754;
        public static final int wallet_record_income_DebitCard = 2131166753;
        public static final int wallet_record_income_Other = 2131166755;
        public static final int wallet_record_income_check = 2131166752;
        public static final int wallet_record_sysSeqTitle = 2131166762;
        public static final int wallet_redEnvelope_info = 2131166747;
        public static final int wallet_redEnvelope_number = 2131166746;
        public static final int wallet_regiest_backdialog_content = 2131165469;
        public static final int wallet_regiest_cardno = 2131166761;
        public static final int wallet_regiest_loginpwd = 2131166759;
        public static final int wallet_regiest_realname = 2131166760;
        public static final int wallet_regiestpaypwd_noregiest = 2131165463;
        public static final int wallet_regiestpaypwd_notify = 2131165468;
        public static final int wallet_regiestpaypwd_notifyone = 2131165470;
        public static final int wallet_regiestpaypwd_notifytwo = 2131165471;
        public static final int wallet_regiestpaypwd_regiest = 2131165464;
        public static final int wallet_regiestpaypwd_title = 2131165465;
        public static final int wallet_set_paypwd_success = 2131165473;
        public static final int wallet_to_who = 2131166685;
        public static final int wallet_transaction_record = 2131166730;
        public static final int wallet_transfer_of_accounts_balance = 2131166649;
        public static final int wallet_transferred_balance = 2131166690;
        public static final int wallet_upd_paypwd_success = 2131165474;
        public static final int wan_yuan = 2131165278;
        public static final int wang_dian = 2131165589;
        public static final int wang_dian_cha_xun = 2131165219;
        public static final int webview_copy_done_prompt = 2131165313;
        public static final int wei_zhang_category = 2131166326;
        public static final int wei_zhang_cha_xun = 2131166325;
        public static final int wei_zhang_qu_yu = 2131166329;
        public static final int wei_zhang_qu_yu_tixing = 2131166331;
        public static final int without_enter_payment_password = 2131166670;
        public static final int wizard_btn_close = 2131165233;
        public static final int wo_yao_shou_kuan = 2131165207;
        public static final int wongful = 2131166110;
        public static final int working = 2131165256;
        public static final int woyaofukuan = 2131166554;
        public static final int wysk_open_confirm_msg_1 = 2131165665;
        public static final int wysk_open_confirm_msg_2 = 2131165668;
        public static final int wysk_open_prompt = 2131165669;
        public static final int wysk_phone_receive = 2131165667;
        public static final int wysk_receiver_amount = 2131166569;
        public static final int xin_yongka_huan_kuan = 2131165205;
        public static final int year = 2131165887;
        public static final int yewushuoming = 2131166312;
        public static final int yilabao = 2131165498;
        public static final int yilabao_1 = 2131165499;
        public static final int yilabao_2 = 2131165500;
        public static final int yingpiao_alert_content = 2131166303;
        public static final int yingpiao_alert_msg = 2131166301;
        public static final int yingpiao_alertbtn_baoliu = 2131166297;
        public static final int yingpiao_alertbtn_fangqi = 2131166298;
        public static final int yingpiao_final_jiaoyijine = 2131166306;
        public static final int yingpiao_final_leftbtn = 2131166308;
        public static final int yingpiao_final_project = 2131166305;
        public static final int yingpiao_final_rightbtn = 2131166309;
        public static final int yingpiao_final_seatsInfo = 2131166307;
        public static final int yingpiao_final_subtitle = 2131166304;
        public static final int yingpiao_help_text = 2131166310;
        public static final int yingpiao_info_title = 2131166284;
        public static final int yingpiao_name = 2131166283;
        public static final int yingpiao_orderSubmit_beizhu = 2131166290;
        public static final int yingpiao_orderSubmit_beizhu_content = 2131166294;
        public static final int yingpiao_orderSubmit_btn_qu_zhi_fu = 2131166299;
        public static final int yingpiao_orderSubmit_filmtime = 2131166287;
        public static final int yingpiao_orderSubmit_getticketmethod = 2131166291;
        public static final int yingpiao_orderSubmit_getticketmethod_wanda = 2131166293;
        public static final int yingpiao_orderSubmit_getticketmethod_wangpiao = 2131166292;
        public static final int yingpiao_orderSubmit_merName = 2131166285;
        public static final int yingpiao_orderSubmit_name = 2131166286;
        public static final int yingpiao_orderSubmit_price = 2131166289;
        public static final int yingpiao_orderSubmit_query = 2131166296;
        public static final int yingpiao_orderSubmit_seat = 2131166288;
        public static final int yingpiao_orderSubmit_time = 2131166295;
        public static final int yingpiao_order_tips = 2131166300;
        public static final int yingpiao_shifangchenggong = 2131166302;
        public static final int you_xi_chong_zhi_ka = 2131165215;
        public static final int youhuiqaun_notempty = 2131166594;
        public static final int youhuiqaun_success = 2131166593;
        public static final int youhuiquan = 2131166585;
        public static final int youhuiquan_zuimeng = 2131166775;
        public static final int yu_e_cha_xun = 2131165210;
        public static final int yuan = 2131165276;
        public static final int yuechaxun_card_NO_hint = 2131165318;
        public static final int zdfq_BalancePayfor = 2131166231;
        public static final int zdfq_confirmToDeleteFenQiJiLu = 2131166233;
        public static final int zdfq_installedSelectedActivity_PromptInfor = 2131166232;
        public static final int zhangDanFenqi_Charge = 2131166206;
        public static final int zhangDanFenqi_Handle_guangFa = 2131166214;
        public static final int zhangDanFenqi_Period = 2131166205;
        public static final int zhangDanFenqi_bill_amount = 2131166208;
        public static final int zhangDanFenqi_bill_avaiable_amount = 2131166209;
        public static final int zhangDanFenqi_current_payfor_amount = 2131166213;
        public static final int zhangDanFenqi_installments = 2131166207;
        public static final int zhangDanFenqi_installments_amount = 2131166210;
        public static final int zhangDanFenqi_installments_conut = 2131166211;
        public static final int zhangDanFenqi_installments_payfor_amount = 2131166212;
        public static final int zhangDanFenqi_start_huankuan = 2131166228;
        public static final int zhangDanFenqi_trasation_result_Prompt_instructions = 2131166227;
        public static final int zhangDanFenqi_withdrawal_password = 2131166204;
        public static final int zhang_dan_fen_qi = 2131165230;
        public static final int zhang_dan_hao_fu_kuan = 2131165211;
        public static final int zhang_hu_zhi_chong = 2131165216;
        public static final int zhi_fu_bao_chong_zhi_ma = 2131165214;
        public static final int zhi_fu_bao_jiao_yi_hao = 2131165212;
        public static final int zhuan_zhang_hui_kuan = 2131165206;
        public static final int zhuan_zhang_hui_kuan_shou_xu_fei = 2131165232;
        public static final int zhuan_zhang_xiang_xi_prompt = 2131166705;
        public static final int zhuanzhang = 2131166693;
        public static final int zhuanzhang_failed = 2131166689;
        public static final int zhuanzhang_success = 2131166688;
        public static final int zhuanzhang_wallet_title = 2131166684;
        public static final int zhuanzhuang_bank_card = 2131166692;
        public static final int zi_zhu_ban_li = 2131166327;
        public static final int zi_zhu_category = 2131166328;
        public static final int zipCode_error = 2131166384;
        public static final int AddRepaymentDepositCard=0x7f0707ba;
        public static final int Current_Issue_payment=0x7f0707bb;
        public static final int ID_card=0x7f0707bc;
        public static final int PW_illegal_content=0x7f0707bd;
        public static final int PW_illegal_content0=0x7f0707be;
        public static final int PW_illegal_content1=0x7f0707bf;
        public static final int PW_illegal_error=0x7f0707c0;
        public static final int PW_illegal_title=0x7f0707c1;
        public static final int Remarks=0x7f0707c2;
        public static final int Security_verification=0x7f0707c3;
        public static final int Security_verification_complete=0x7f0707c4;
        public static final int Security_verification_failure=0x7f0707c5;
        public static final int about_client_photo=0x7f0707c6;
        public static final int acc_merchant_acc_no=0x7f0707c7;
        public static final int acc_merchant_name=0x7f0707c8;
        public static final int account_code=0x7f0707c9;
        public static final int account_detail=0x7f0707ca;
        public static final int add_credit_card=0x7f0707cb;
        public static final int alipay_code=0x7f0707cc;
        public static final int amount=0x7f07000c;
        public static final int apply_for_remit_big_amout=0x7f0707cd;
        public static final int apply_remit_big_amout=0x7f0707ce;
        public static final int auditting_not_pass_tips=0x7f0707cf;
        public static final int auth_code=0x7f0707d0;
        public static final int back=0x7f0707d1;
        public static final int bankName=0x7f0707d2;
        public static final int bank_not_support=0x7f0707d3;
        public static final int bank_null=0x7f0707d4;
        public static final int baoxian_tranfinal_accountCode=0x7f0707d5;
        public static final int baoxian_txy_agreement=0x7f0707d6;
        public static final int batch_no=0x7f0707d7;
        public static final int bill_amount=0x7f0707d8;
        public static final int blth_fenvetix_orderNo=0x7f0707d9;
        public static final int blth_result_title2=0x7f0707da;
        public static final int btn_cz_back=0x7f0707db;
        public static final int btn_next=0x7f0707dc;
        public static final int btn_xykhk_back=0x7f0707dd;
        public static final int btn_yxk_back=0x7f0707de;
        public static final int btn_zzhk_back=0x7f0707df;
        public static final int buy_fenvetix_swip=0x7f0707e0;
        public static final int cancel=0x7f0707e1;
        public static final int card_introduce_title=0x7f0707e2;
        public static final int card_payment=0x7f0707e3;
        public static final int card_payment_explain=0x7f0707e4;
        public static final int card_user_name=0x7f0707e5;
        public static final int cardholder_name=0x7f0707e6;
        public static final int category_fenqifukuan=0x7f0707e7;
        public static final int category_fenqifukuan_text=0x7f0707e8;
        public static final int category_xinyongka=0x7f0707e9;
        public static final int category_xinyongka_text=0x7f0707ea;
        public static final int check_sms_receiver=0x7f0707eb;
        public static final int code_null=0x7f0707ec;
        public static final int collection_fail=0x7f0707ed;
        public static final int collection_success=0x7f0707ee;
        public static final int collections_cancel_help=0x7f0707ef;
        public static final int common_card_no=0x7f0707f0;
        public static final int common_card_no_confirm=0x7f0707f1;
        public static final int confirm=0x7f0707f2;
        public static final int confirm_remit=0x7f0707f3;
        public static final int confirm_remit_info=0x7f0707f4;
        public static final int confirm_remit_protocal_text2=0x7f0707f5;
        public static final int fenvetixPayforAmount=0x7f0707f6;
        public static final int fenvetixPayforCard=0x7f0707f7;
        public static final int fenvetix_shoukuan_protocal=0x7f0707f8;
        public static final int jtwz_payfor_cardNo=0x7f0707f9;
        public static final int keep_reciver=0x7f0707fa;
        public static final int login_cancel_fail=0x7f0707fb;
        public static final int login_cancel_success=0x7f0707fc;
        public static final int login_password=0x7f0707fd;
        public static final int look_handling_charge001=0x7f0707fe;
        public static final int look_handling_charge002=0x7f0707ff;
        public static final int look_handling_charge02=0x7f070800;
        public static final int look_handling_charge03=0x7f070801;
        public static final int look_handling_charge04=0x7f070802;
        public static final int manage_remit_big_amout=0x7f070803;
        public static final int manager=0x7f070804;
        public static final int merchant=0x7f070805;
        public static final int merchant_pay_pro=0x7f070806;
        public static final int money_transfer=0x7f070807;
        public static final int money_transfer_explain=0x7f070808;
        public static final int more_about_help=0x7f070809;
        public static final int more_alread_newversion=0x7f07080a;
        public static final int more_user_guide=0x7f07080b;
        public static final int msg_amount_use_done=0x7f07080c;
        public static final int msg_machine_error=0x7f07080d;
        public static final int name=0x7f07080e;
        public static final int name_null=0x7f07080f;
        public static final int new_password=0x7f070810;
        public static final int new_pwd=0x7f070811;
        public static final int next=0x7f070812;
        public static final int not_swipe_pay=0x7f070813;
        public static final int ok=0x7f070814;
        public static final int old_password_error=0x7f070815;
        public static final int openBank_PhoneNum=0x7f070816;
        public static final int open_big_amount_prompt_new=0x7f070817;
        public static final int opening_bank=0x7f070818;
        public static final int pay_cardNO=0x7f070819;
        public static final int paycard=0x7f07081a;
        public static final int phone_error=0x7f07081b;
        public static final int phone_illegal_content=0x7f07081c;
        public static final int phone_illegal_title=0x7f07081d;
        public static final int phone_is_registered_content=0x7f07081e;
        public static final int phone_is_registered_title=0x7f07081f;
        public static final int phone_number=0x7f070820;
        public static final int phone_recharge=0x7f070821;
        public static final int phone_recharge_explain=0x7f070822;
        public static final int phone_unregister_content=0x7f070823;
        public static final int pin_input_timeout_reinput=0x7f070824;
        public static final int please_input_phone1=0x7f070825;
        public static final int pos_0gname=0x7f070826;
        public static final int post_code=0x7f070827;
        public static final int post_require=0x7f070828;
        public static final int protocal=0x7f070829;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230729;
        public static final int AppTheme = 2131230730;
        public static final int Theme_AppStartLoadTranslucent = 2131230747;
        public static final int Theme_dialog = 2131230742;
        public static final int app_bg = 2131230737;
        public static final int app_bg_white = 2131230738;
        public static final int blue_button_style = 2131230808;
        public static final int btn_top_line = 2131230740;
        public static final int buttondialog = 2131230741;
        public static final int calculator_item = 2131230776;
        public static final int combination_item_style = 2131230720;
        public static final int common_background = 2131230736;
        public static final int content_dialog_style = 2131230801;
        public static final int customcheckbox = 2131230753;
        public static final int default_button_style = 2131230806;
        public static final int default_dialog_style = 2131230800;
        public static final int detail_background = 2131230757;
        public static final int detail_bg = 2131230756;
        public static final int detail_left = 2131230754;
        public static final int detail_right = 2131230755;
        public static final int dianyingpiao_progress_dialog = 2131230771;
        public static final int edit_text_style_account = 2131230768;
        public static final int edit_text_style_normal = 2131230728;
        public static final int enter_pwd = 2131230804;
        public static final int enter_pwd_dialog = 2131230802;
        public static final int fin_padding_radio_button = 2131230770;
        public static final int jtwz_orderItem_style = 2131230772;
        public static final int keyboard_num = 2131230803;
        public static final int label_edit_text_style = 2131230777;
        public static final int layout_jiaoyi_detail = 2131230793;
        public static final int layout_padding_style = 2131230769;
        public static final int main_tab_but_linear = 2131230773;
        public static final int more_popup_anim_style = 2131230774;
        public static final int my_radio_button = 2131230746;
        public static final int mycheckbox = 2131230752;
        public static final int orange_button_style = 2131230807;
        public static final int progressBar_mini = 2131230799;
        public static final int quancun_business = 2131230805;
        public static final int register_table_edittext = 2131230798;
        public static final int register_table_label_text = 2131230797;
        public static final int register_table_row = 2131230796;
        public static final int remittance_open_item_edit = 2131230750;
        public static final int remittance_open_item_img_right = 2131230751;
        public static final int remittance_open_item_row = 2131230748;
        public static final int remittance_open_item_tv = 2131230749;
        public static final int sepeartor_calculate = 2131230794;
        public static final int seperator = 2131230734;
        public static final int seperator_calculate_white = 2131230795;
        public static final int shoudan_background = 2131230778;
        public static final int shoudan_common_btn_orange = 2131230779;
        public static final int shoudan_common_btn_style = 2131230745;
        public static final int shoudan_text_big_black = 2131230733;
        public static final int shoudan_text_big_black_main = 2131230783;
        public static final int shoudan_text_big_gray = 2131230786;
        public static final int shoudan_text_big_white = 2131230744;
        public static final int shoudan_text_common_yellow = 2131230789;
        public static final int shoudan_text_medium_black = 2131230739;
        public static final int shoudan_text_medium_gray = 2131230785;
        public static final int shoudan_text_medium_orange = 2131230732;
        public static final int shoudan_text_medium_white = 2131230780;
        public static final int shoudan_text_normal_white = 2131230781;
        public static final int shoudan_text_small_black = 2131230731;
        public static final int shoudan_text_small_blue = 2131230790;
        public static final int shoudan_text_small_gray = 2131230784;
        public static final int shoudan_text_small_green_blue = 2131230791;
        public static final int shoudan_text_small_orange = 2131230787;
        public static final int shoudan_text_small_white = 2131230782;
        public static final int shoudan_text_tiny_black = 2131230788;
        public static final int shoudan_text_white_large_bold = 2131230743;
        public static final int signatrue_dialog = 2131230792;
        public static final int text_bianlitehui_style_large = 2131230759;
        public static final int text_style_btn_white = 2131230723;
        public static final int text_style_fourteen_normal = 2131230763;
        public static final int text_style_gary = 2131230764;
        public static final int text_style_large_bold = 2131230735;
        public static final int text_style_large_bold_title = 2131230758;
        public static final int text_style_min_bold = 2131230762;
        public static final int text_style_normal = 2131230721;
        public static final int text_style_normal_big = 2131230722;
        public static final int text_style_normal_blue = 2131230765;
        public static final int text_style_normal_white = 2131230724;
        public static final int text_style_normal_white_bold = 2131230766;
        public static final int text_style_small_blue = 2131230727;
        public static final int text_style_small_bold = 2131230760;
        public static final int text_style_small_darkgray = 2131230725;
        public static final int text_style_small_gary = 2131230767;
        public static final int text_style_small_white = 2131230726;
        public static final int text_style_very_small_bold = 2131230761;
        public static final int translucent = 2131230775;
    }
    public static final class styleable {
        public static final int[] BaseItemView = {2130771968, 2130771969, 2130771970, 2130771971};
        public static final int BaseItemView_topBarColor = 0;
        public static final int BaseItemView_topBarHeight = 1;
        public static final int BaseItemView_bottomBarColor = 2;
        public static final int BaseItemView_bottomBarHeight = 3;
        public static final int[] BtnWithTopLine = {2130772090, 2130772091, 2130772092, 2130772093, 2130772094};
        public static final int BtnWithTopLine_btn_text = 0;
        public static final int BtnWithTopLine_line_color = 1;
        public static final int BtnWithTopLine_btn_text_color = 2;
        public static final int BtnWithTopLine_view_bg = 3;
        public static final int BtnWithTopLine_btn_text_size = 4;
        public static final int[] DragGridViewItem = {2130772065, 2130772067, 2130772068};
        public static final int DragGridViewItem_isAllowRearrange = 0;
        public static final int DragGridViewItem_isAllowDelete = 1;
        public static final int DragGridViewItem_isAllowShake = 2;
        public static final int[] DraggableGridView = {2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066};
        public static final int DraggableGridView_horizontalSpacing = 0;
        public static final int DraggableGridView_verticalSpacing = 1;
        public static final int DraggableGridView_columnWidth = 2;
        public static final int DraggableGridView_rowHeight = 3;
        public static final int DraggableGridView_isOverreach = 4;
        public static final int DraggableGridView_isLongClickEditMode = 5;
        public static final int DraggableGridView_isAllowRearrange = 6;
        public static final int DraggableGridView_numColumns = 7;
        public static final int[] FlowIndicator = {2130772084, 2130772085, 2130772086, 2130772087, 2130772088, 2130772089};
        public static final int FlowIndicator_count = 0;
        public static final int FlowIndicator_space = 1;
        public static final int FlowIndicator_point_size = 2;
        public static final int FlowIndicator_point_seleted_color = 3;
        public static final int FlowIndicator_point_normal_color = 4;
        public static final int FlowIndicator_point_radius = 5;
        public static final int[] IconItemView = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
        public static final int IconItemView_leftIconSrc = 0;
        public static final int IconItemView_leftIconMarginRight = 1;
        public static final int IconItemView_leftIconVisibility = 2;
        public static final int IconItemView_isVerticalLine = 3;
        public static final int IconItemView_verticalLineMarginRight = 4;
        public static final int IconItemView_rightText = 5;
        public static final int IconItemView_rightButtonText = 6;
        public static final int IconItemView_rightHint = 7;
        public static final int IconItemView_rightTextSize = 8;
        public static final int IconItemView_rightTextColor = 9;
        public static final int IconItemView_rightHintTextColor = 10;
        public static final int IconItemView_rightTextStyle = 11;
        public static final int IconItemView_rightTextVisibility = 12;
        public static final int IconItemView_rightTextBackground = 13;
        public static final int IconItemView_rightTextMarginRight = 14;
        public static final int IconItemView_rightIconSrc = 15;
        public static final int IconItemView_rightIconVisibility = 16;
        public static final int IconItemView_rightIconMarginRight = 17;
        public static final int IconItemView_rightArrowVisibility = 18;
        public static final int IconItemView_enableOnClickItemEvents = 19;
        public static final int[] IconText = {2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772069, 2130772070};
        public static final int IconText_text = 0;
        public static final int IconText_hint = 1;
        public static final int IconText_textSize = 2;
        public static final int IconText_textColor = 3;
        public static final int IconText_hintTextColor = 4;
        public static final int IconText_textStyle = 5;
        public static final int IconText_icon = 6;
        public static final int IconText_iconMarginBottom = 7;
        public static final int[] LabelEditText = {2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006};
        public static final int LabelEditText_text = 0;
        public static final int LabelEditText_hint = 1;
        public static final int LabelEditText_textSize = 2;
        public static final int LabelEditText_textColor = 3;
        public static final int LabelEditText_hintTextColor = 4;
        public static final int LabelEditText_textStyle = 5;
        public static final int LabelEditText_inputType = 6;
        public static final int[] LabelItemView = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
        public static final int LabelItemView_labelText = 0;
        public static final int LabelItemView_labelTextSize = 1;
        public static final int LabelItemView_labelTextColor = 2;
        public static final int LabelItemView_labelTextStyle = 3;
        public static final int LabelItemView_labelTextMarginRight = 4;
        public static final int LabelItemView_minEms = 5;
        public static final int LabelItemView_maxEms = 6;
        public static final int LabelItemView_gravity = 7;
        public static final int[] LabelSwitch = {2130772080, 2130772081, 2130772082, 2130772083};
        public static final int LabelSwitch_label = 0;
        public static final int LabelSwitch_labelFontSize = 1;
        public static final int LabelSwitch_onImageSrc = 2;
        public static final int LabelSwitch_offImageSrc = 3;
        public static final int[] LabelTextView = {2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005};
        public static final int LabelTextView_text = 0;
        public static final int LabelTextView_hint = 1;
        public static final int LabelTextView_textSize = 2;
        public static final int LabelTextView_textColor = 3;
        public static final int LabelTextView_hintTextColor = 4;
        public static final int LabelTextView_textStyle = 5;
        public static final int[] LineShape = {2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038};
        public static final int LineShape_lineWidth = 0;
        public static final int LineShape_orientation = 1;
        public static final int LineShape_type = 2;
        public static final int LineShape_lineColor = 3;
        public static final int LineShape_dashedSolidLength = 4;
        public static final int LineShape_dashedSpaceLength = 5;
        public static final int[] NavigationBar = {2130772003, 2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079};
        public static final int NavigationBar_textColor = 0;
        public static final int NavigationBar_navBg = 1;
        public static final int NavigationBar_bottomBg = 2;
        public static final int NavigationBar_backText = 3;
        public static final int NavigationBar_backBg = 4;
        public static final int NavigationBar_actionText = 5;
        public static final int NavigationBar_actionBg = 6;
        public static final int NavigationBar_btnTextSize = 7;
        public static final int NavigationBar_titleTextSize = 8;
        public static final int NavigationBar_titleMaxLength = 9;
        public static final int[] SingleLineTextView = {2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032};
        public static final int SingleLineTextView_leftText = 0;
        public static final int SingleLineTextView_leftHint = 1;
        public static final int SingleLineTextView_leftTextSize = 2;
        public static final int SingleLineTextView_leftTextColor = 3;
        public static final int SingleLineTextView_leftHintTextColor = 4;
        public static final int SingleLineTextView_leftTextStyle = 5;
        public static final int[] TabView = {2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058};
        public static final int TabView_tabCount = 0;
        public static final int TabView_tabTextSize = 1;
        public static final int TabView_tabTextColor = 2;
        public static final int TabView_background = 3;
        public static final int TabView_selectedTabBg = 4;
        public static final int TabView_tipsBackground = 5;
        public static final int TabView_tipsTextColor = 6;
        public static final int TabView_tipsTextSize = 7;
        public static final int TabView_tab1Src = 8;
        public static final int TabView_tab2Src = 9;
        public static final int TabView_tab3Src = 10;
        public static final int TabView_tab4Src = 11;
        public static final int TabView_tab1SelectedSrc = 12;
        public static final int TabView_tab2SelectedSrc = 13;
        public static final int TabView_tab3SelectedSrc = 14;
        public static final int TabView_tab4SelectedSrc = 15;
        public static final int TabView_tab1Text = 16;
        public static final int TabView_tab2Text = 17;
        public static final int TabView_tab3Text = 18;
        public static final int TabView_tab4Text = 19;
        public static final int[] TwoLineSingleLineTextView = {2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026};
        public static final int TwoLineSingleLineTextView_centerText = 0;
        public static final int TwoLineSingleLineTextView_centerHint = 1;
        public static final int TwoLineSingleLineTextView_centerTextSize = 2;
        public static final int TwoLineSingleLineTextView_centerTextColor = 3;
        public static final int TwoLineSingleLineTextView_centerHintTextColor = 4;
        public static final int TwoLineSingleLineTextView_centerTextStyle = 5;
        public static final int TwoLineSingleLineTextView_centerTextMarginLeft = 6;
        public static final int[] TwoLineTextView = {2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019};
        public static final int TwoLineTextView_firstLineText = 0;
        public static final int TwoLineTextView_firstLineHint = 1;
        public static final int TwoLineTextView_firstLineTextSize = 2;
        public static final int TwoLineTextView_firstLineTextColor = 3;
        public static final int TwoLineTextView_firstLineHintTextColor = 4;
        public static final int TwoLineTextView_firstLineTextStyle = 5;
        public static final int TwoLineTextView_firstLineTextMarginBottom = 6;
        public static final int TwoLineTextView_secondLineText = 7;
        public static final int TwoLineTextView_secondLineHint = 8;
        public static final int TwoLineTextView_secondLineTextSize = 9;
        public static final int TwoLineTextView_secondLineTextColor = 10;
        public static final int TwoLineTextView_secondLineHintTextColor = 11;
        public static final int TwoLineTextView_secondLineTextStyle = 12;
    }
    public static final class raw {
        public static final int chinamobile=0x7f050000;
    }
}
