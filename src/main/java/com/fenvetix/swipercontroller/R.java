package com.fenvetix.swipercontroller;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int black=0x7f060001;
        public static final int blue=0x7f060002;
        public static final int blue2=0x7f060008;
        public static final int box=0x7f060005;
        public static final int dark_green=0x7f06000b;
        public static final int gray=0x7f060004;
        public static final int guangFa_bank_Prompt_infor=0x7f06000d;
        public static final int huandai=0x7f06000a;
        public static final int huandai_history_title_color=0x7f06000c;
        public static final int keyboard_background=0x7f06000e;
        public static final int light=0x7f060006;
        public static final int orange=0x7f060009;
        public static final int possible_result_points=0x7f060013;
        public static final int red=0x7f060000;
        public static final int result_view=0x7f060012;
        public static final int transparence=0x7f060014;
        public static final int transparent_background=0x7f060007;
        public static final int viewfinder_frame=0x7f06000f;
        public static final int viewfinder_laser=0x7f060010;
        public static final int viewfinder_mask=0x7f060011;
        public static final int white=0x7f060003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020141;
        public static final int radio_button_selected=0x7f020264;
        public static final int radio_button_selector=0x7f020265;
        public static final int radio_button_unselect=0x7f020266;
        public static final int recharge_middle_bg=0x7f02026f;
        public static final int recharge_middle_bg_down=0x7f020270;
        public static final int right_arrow=0x7f02027d;
    }
    public static final class id {
        public static final int edit_screen_text=0x7f0905a6;
        public static final int id_combination_text_image_image=0x7f090419;
        public static final int id_combination_text_image_text=0x7f090413;
        public static final int main_button_getksn=0x7f0905a3;
        public static final int main_button_input_pin=0x7f0905a9;
        public static final int main_button_reset_screen=0x7f0905ab;
        public static final int main_button_select_text_type=0x7f0905a4;
        public static final int main_button_selswiper=0x7f0905a0;
        public static final int main_button_start=0x7f0905a8;
        public static final int main_button_stop=0x7f0905aa;
        public static final int main_button_validateswipertype=0x7f0905a2;
        public static final int main_edit_amount_por_swipe=0x7f0905a7;
        public static final int main_textview_ksn=0x7f0905ad;
        public static final int main_textview_pin=0x7f0905af;
        public static final int main_textview_status=0x7f0905ac;
        public static final int main_textview_swipertype=0x7f0905a1;
        public static final int main_textview_trackdata=0x7f0905ae;
        public static final int screen_text_type=0x7f0905a5;
        public static final int textView=0x7f090302;
    }
    public static final class layout {
        public static final int combination_text_image=0x7f0300de;
        public static final int main=0x7f03014b;
    }
    public static final class string {
        public static final int amount=0x7f07000c;
        public static final int app_name=0x7f070001;
        public static final int full_screen_text=0x7f070012;
        public static final int hello=0x7f070000;
        public static final int input_pin=0x7f07000d;
        public static final int main_button_getksn=0x7f070004;
        public static final int main_button_reset_screen=0x7f070005;
        public static final int main_button_selswiper=0x7f070009;
        public static final int main_button_start=0x7f070002;
        public static final int main_button_stop=0x7f070003;
        public static final int main_button_validateswipertype=0x7f07000b;
        public static final int main_textview_ksn=0x7f070006;
        public static final int main_textview_status=0x7f070008;
        public static final int main_textview_swipertype=0x7f07000a;
        public static final int main_textview_trackdata=0x7f070007;
        public static final int pin=0x7f07000e;
        public static final int screen_text=0x7f07000f;
        public static final int select_screen_text_type=0x7f070014;
        public static final int single_line_text=0x7f070011;
        public static final int transaction_type=0x7f070010;
        public static final int unset_text=0x7f070013;
    }
    public static final class style {
        public static final int combination_item_style=0x7f080000;
        public static final int edit_text_style_normal=0x7f080008;
        public static final int text_style_btn_white=0x7f080003;
        public static final int text_style_normal=0x7f080001;
        public static final int text_style_normal_big=0x7f080002;
        public static final int text_style_normal_white=0x7f080004;
        public static final int text_style_small_blue=0x7f080007;
        public static final int text_style_small_darkgray=0x7f080005;
        public static final int text_style_small_white=0x7f080006;
    }
}
