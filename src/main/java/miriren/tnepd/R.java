package miriren.tnepd;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int bar_icon_color = 2131034148;
        public static int black = 2131034149;
        public static int colorAccent = 2131034162;
        public static int colorPrimary = 2131034163;
        public static int colorPrimaryDark = 2131034164;
        public static int greyAE = 2131034211;
        public static int select_bg = 2131034750;
        public static int text_black = 2131034757;
        public static int text_grey = 2131034758;
        public static int unselect_bg = 2131034761;
        public static int white = 2131034762;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_failed = 2131165329;
        public static int ic_loading = 2131165333;
        public static int ic_success = 2131165342;
    }

    public static final class id {
        private id() {
        }

        public static int EnergyStatus = 2131230732;
        public static int NFCMeasure = 2131230743;
        public static int NFCQView = 2131230744;
        public static int NFCStatus = 2131230745;
        public static int NFCTitle = 2131230746;
        public static int animation_view = 2131230834;
        public static int btnCancle = 2131230856;
        public static int btn_close = 2131230858;
        public static int childMeasure = 2131230876;
        public static int donut_progress = 2131230928;
        public static int iv_state_logo = 2131231007;
        public static int layout_show_trans_data = 2131231012;
        public static int ll_view = 2131231022;
        public static int progressBar = 2131231125;
        public static int progressBar_h = 2131231126;
        public static int tvProgressText = 2131231270;
        public static int tv_state = 2131231294;
    }

    public static final class layout {
        private layout() {
        }

        public static int layout_dialog_trans_data = 2131427383;
        public static int layout_popwindow_epd = 2131427384;
        public static int nfc_field_measure = 2131427436;
    }

    public static final class raw {
        private raw() {
        }

        public static int data = 2131755008;
        public static int tip = 2131755009;
    }

    public static final class string {
        private string() {
        }

        public static int app_cancel = 2131820575;
        public static int app_close = 2131820576;
        public static int app_go = 2131820578;
        public static int app_measure_close_to_device = 2131820579;
        public static int app_measure_good = 2131820580;
        public static int app_measure_intensity = 2131820581;
        public static int app_measure_signal_good = 2131820582;
        public static int app_measure_signal_ok = 2131820583;
        public static int app_measure_signal_weak = 2131820584;
        public static int app_measure_subtitle = 2131820585;
        public static int app_measure_title = 2131820586;
        public static int app_measure_title_good = 2131820587;
        public static int app_measure_title_ok = 2131820588;
        public static int app_measure_title_weak = 2131820589;
        public static int app_measure_weak = 2131820590;
        public static int app_send_image_completed = 2131820592;
        public static int app_send_image_failed = 2131820593;
        public static int app_send_image_schedule = 2131820594;
        public static int app_tips = 2131820596;
        public static int driver_base_info_reading = 2131820630;
        public static int driver_ble_connecting = 2131820631;
        public static int driver_cancelled = 2131820632;
        public static int driver_device_not_ready = 2131820633;
        public static int driver_eeprom_identical = 2131820634;
        public static int driver_eeprom_too_small = 2131820635;
        public static int driver_eeprom_transfer_done = 2131820636;
        public static int driver_energy_enough = 2131820637;
        public static int driver_err_ble_init_address_get_fail = 2131820638;
        public static int driver_err_ble_init_fail = 2131820639;
        public static int driver_err_ble_not_available = 2131820640;
        public static int driver_err_can_not_measure_signal = 2131820641;
        public static int driver_err_common_suggest = 2131820642;
        public static int driver_err_connect_error = 2131820643;
        public static int driver_err_device_info_read_fail = 2131820644;
        public static int driver_err_ndef_can_not_write = 2131820645;
        public static int driver_err_ndef_text_length_too_long = 2131820646;
        public static int driver_err_ndef_write_fail = 2131820647;
        public static int driver_err_packet_loss = 2131820648;
        public static int driver_err_packet_repeat = 2131820649;
        public static int driver_err_tag_loss = 2131820650;
        public static int driver_err_version_not_supported = 2131820651;
        public static int driver_ndef_text_length_limit = 2131820652;
        public static int driver_pwd_checking = 2131820653;
        public static int driver_screen_refreshing = 2131820654;
        public static int driver_use_eeprom = 2131820655;
    }

    public static final class style {
        private style() {
        }

        public static int TransDataDialog = 2131886805;
    }
}
