package com.chinamobile.schebao;

public final class R {
	public static final class drawable {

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

    }
}
