package com.miriren.TNEPD;

public final class R {

    public static final class anim {
        public static int nfc_scan = 2130772010;

        private anim() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131623936;
        public static int beauty = 2131623937;
        public static int complete = 2131623938;
        public static int gnatan = 2131623939;
        public static int ic_back = 2131623940;
        public static int ic_launcher = 2131623941;
        public static int ic_launcher_round = 2131623942;
        public static int ic_more = 2131623943;
        public static int icon_round = 2131623944;
        public static int inkace_icon_rect = 2131623945;
        public static int inkace_icon_round = 2131623946;
        public static int nfc = 2131623947;
        public static int reset = 2131623948;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int activity_about = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_splash = 2131427358;
        public static int activity_webview = 2131427359;
        public static int dialog_choose_pic = 2131427379;
        public static int dialog_read_sn = 2131427380;
        public static int item_style = 2131427381;
        public static int layout_dialog1_agreement_note = 2131427382;

        private layout() {
        }
    }

    public static final class color {
        public static int app_bacgroud_grey = 2131034141;
        public static int app_color = 2131034142;
        public static int app_text_grey = 2131034143;
        public static int black = 2131034149;
        public static int white = 2131034762;

        private color() {
        }
    }

    public static final class dimen {
        public static int app_text_size = 2131099729;
        public static int app_text_size_large = 2131099730;
        public static int default_padding = 2131099744;
        public static int dp_12 = 2131099795;
        public static int dp_20 = 2131099796;
        public static int margin60 = 2131100104;
        public static int padding30 = 2131100352;
        public static int padding5 = 2131100353;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_bottom_sheet_dia = 2131165306;
        public static int bg_gray_conner12 = 2131165308;
        public static int bg_white_conner12 = 2131165309;
        public static int ic_launcher_background = 2131165331;
        public static int ic_launcher_foreground = 2131165332;
        public static int selector_btn_blue = 2131165414;
        public static int selector_btn_gray = 2131165415;
        public static int selector_btn_green = 2131165416;
        public static int selector_btn_yellow = 2131165417;
        public static int selector_gray_conner12 = 2131165418;
        public static int selector_privacy = 2131165419;
        public static int selector_style = 2131165420;
        public static int selector_text_color = 2131165421;
        public static int selector_text_color_black = 2131165422;
        public static int selector_text_color_selected = 2131165423;
        public static int selector_white_bottom_conner12 = 2131165424;
        public static int selector_white_conner12 = 2131165425;
        public static int selector_white_top_conner12 = 2131165426;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn_agress = 2131230857;
        public static int btn_disagress = 2131230859;
        public static int card_view = 2131230864;
        public static int hscv_style = 2131230984;
        public static int image = 2131230990;
        public static int img_back = 2131230991;
        public static int img_hint = 2131230992;
        public static int img_icon = 2131230993;
        public static int img_logo = 2131230994;
        public static int img_reset_contrast = 2131230995;
        public static int img_reset_density = 2131230996;
        public static int img_reset_luminance = 2131230997;
        public static int img_reset_shake = 2131230998;
        public static int ll_title = 2131231021;
        public static int rl_hotline = 2131231140;
        public static int rl_title = 2131231141;
        public static int scrollView = 2131231152;
        public static int skb_contrast = 2131231188;
        public static int skb_density = 2131231189;
        public static int skb_luminance = 2131231190;
        public static int skb_shake = 2131231191;
        public static int tvTitle = 2131231271;
        public static int tv_about = 2131231272;
        public static int tv_album = 2131231273;
        public static int tv_app_name = 2131231274;
        public static int tv_cancel = 2131231275;
        public static int tv_choose_pic = 2131231276;
        public static int tv_company = 2131231277;
        public static int tv_content = 2131231278;
        public static int tv_contrast = 2131231279;
        public static int tv_copyright = 2131231280;
        public static int tv_density = 2131231281;
        public static int tv_forward = 2131231282;
        public static int tv_hint = 2131231283;
        public static int tv_hotline = 2131231284;
        public static int tv_luminance = 2131231285;
        public static int tv_note = 2131231286;
        public static int tv_privacy = 2131231287;
        public static int tv_recognize_model = 2131231288;
        public static int tv_screen_type = 2131231289;
        public static int tv_send_pic = 2131231290;
        public static int tv_shake = 2131231291;
        public static int tv_shoot = 2131231292;
        public static int tv_software = 2131231293;
        public static int tv_style = 2131231295;
        public static int tv_title = 2131231296;
        public static int tv_version = 2131231297;
        public static int webView = 2131231312;

        private id() {
        }
    }

    public static final class style {
        public static int Base_Theme_Neeon = 2131886194;
        public static int CustomAlertDialog = 2131886365;
        public static int CustomButtonBarButton = 2131886366;
        public static int Theme_Neeon = 2131886693;
        public static int btn_disagree = 2131887178;
        public static int btn_normal = 2131887179;
        public static int title_text = 2131887180;

        private style() {
        }
    }

    public static final class string {
        public static int about = 2131820571;
        public static int album = 2131820572;
        public static int app_agree = 2131820574;
        public static int app_disagree = 2131820577;
        public static int app_name = 2131820591;
        public static int app_software_license_service_agreenment = 2131820595;
        public static int app_url_software_license_service_agreenment = 2131820597;
        public static int app_url_user_privacy_policy = 2131820598;
        public static int app_use_privacy_policy_agreenment = 2131820599;
        public static int app_welcome_dialog1_content = 2131820600;
        public static int app_welcome_dialog1_foreword = 2131820601;
        public static int app_welcome_dialog1_keynote = 2131820602;
        public static int app_welcome_dialog1_title = 2131820603;
        public static int cancel = 2131820611;
        public static int choose_pic = 2131820615;
        public static int company = 2131820617;
        public static int complete = 2131820618;
        public static int contrast_ratio = 2131820619;
        public static int copyright = 2131820620;
        public static int dot_density = 2131820629;
        public static int luminance = 2131820664;
        public static int no_screen_type = 2131820760;
        public static int privacy = 2131820767;
        public static int read_scan = 2131820768;
        public static int recognize_model = 2131820769;
        public static int scan_failed = 2131820770;
        public static int send_pic = 2131820775;
        public static int shake = 2131820776;
        public static int shoot = 2131820777;
        public static int version = 2131820781;

        private string() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int network_config = 2132017154;

        private xml() {
        }
    }

    private R() {
    }
}
