package com.talnero.gphone;

public final class R {
    private R() {}

    public static final class color {
        public static int bg_card = 2131034145;
        public static int bg_primary = 2131034146;
        public static int gold_dark = 2131034218;
        public static int gold_primary = 2131034219;
        public static int sos_red = 2131034892;
        public static int text_muted = 2131034899;
        public static int text_white = 2131034900;
        public static int wifi_blue = 2131034903;

        private color() {}
    }

    public static final class drawable {
        public static int bg_close_btn = 2131165305;
        public static int bg_emergency_card = 2131165306;
        public static int bg_notif_badge = 2131165307;
        public static int bg_notif_card = 2131165308;
        public static int bg_notif_pill = 2131165309;
        public static int flag_es = 2131165342;
        public static int flag_gb = 2131165343;
        public static int flag_ru = 2131165344;
        public static int flag_se = 2131165345;
        public static int ic_close = 2131165357;
        public static int ic_message_gold = 2131165362;
        public static int ic_phone = 2131165367;
        public static int ic_phone_gold = 2131165368;
        public static int logo_talnero = 2131165371;

        private drawable() {}
    }

    public static final class id {
        public static int app_badge = 2131230802;
        public static int app_icon = 2131230803;
        public static int app_label = 2131230804;
        public static int apps_recycler_view = 2131230805;
        public static int bottom_actions_bar = 2131230820;
        public static int btn_call_guardian = 2131230825;
        public static int btn_close_emergency = 2131230826;
        public static int btn_close_wifi = 2131230827;
        public static int btn_lang_en = 2131230828;
        public static int btn_lang_es = 2131230829;
        public static int btn_lang_ru = 2131230830;
        public static int btn_lang_sv = 2131230831;
        public static int btn_lock_sos = 2131230832;
        public static int btn_num_0 = 2131230833;
        public static int btn_num_1 = 2131230834;
        public static int btn_num_2 = 2131230835;
        public static int btn_num_3 = 2131230836;
        public static int btn_num_4 = 2131230837;
        public static int btn_num_5 = 2131230838;
        public static int btn_num_6 = 2131230839;
        public static int btn_num_7 = 2131230840;
        public static int btn_num_8 = 2131230841;
        public static int btn_num_9 = 2131230842;
        public static int btn_num_del = 2131230843;
        public static int btn_num_ok = 2131230844;
        public static int btn_sos = 2131230845;
        public static int btn_wifi = 2131230846;
        public static int card_guardian_info = 2131230851;
        public static int card_guardian_phone = 2131230852;
        public static int card_header_title = 2131230853;
        public static int card_notes = 2131230854;
        public static int card_notes_header = 2131230855;
        public static int card_person_name = 2131230856;
        public static int clock_container = 2131230873;
        public static int img_card_logo = 2131230979;
        public static int launcher_root = 2131230991;
        public static int lock_clock_container = 2131231002;
        public static int lock_copyright = 2131231003;
        public static int lock_date = 2131231004;
        public static int lock_time = 2131231005;
        public static int lockscreen_root = 2131231006;
        public static int notif_app_icon = 2131231082;
        public static int notif_app_name = 2131231083;
        public static int notif_body = 2131231084;
        public static int notif_time = 2131231085;
        public static int notif_title = 2131231086;
        public static int notifications_container = 2131231090;
        public static int pin_display_container = 2131231123;
        public static int pin_dots = 2131231124;
        public static int pin_instruction = 2131231125;
        public static int pin_keypad = 2131231126;
        public static int splash_copyright = 2131231183;
        public static int splash_logo = 2131231184;
        public static int splash_overlay = 2131231185;
        public static int splash_progress = 2131231186;
        public static int splash_title = 2131231187;
        public static int text_clock = 2131231230;
        public static int text_date = 2131231231;
        public static int wifi_progress = 2131231276;
        public static int wifi_recycler_view = 2131231277;

        private id() {}
    }

    public static final class layout {
        public static int activity_emergency_card = 2131427356;
        public static int activity_launcher = 2131427357;
        public static int activity_lockscreen = 2131427358;
        public static int activity_wifi_picker = 2131427359;
        public static int item_app = 2131427378;
        public static int item_lock_notification = 2131427379;

        private layout() {}
    }

    public static final class raw {
        public static int acoustic_calm = 2131623936;
        public static int classic_bell = 2131623937;
        public static int talnero_signature = 2131623938;
        public static int gentle_harp = 2131623939;
        public static int nordic_chime = 2131623940;
        public static int zen_marimba = 2131623941;

        private raw() {}
    }

    public static final class string {
        public static int admin_description = 2131689499;
        public static int admin_label = 2131689500;
        public static int app_name = 2131689502;
        public static int brand_name = 2131689510;
        public static int call_guardian = 2131689511;
        public static int cancel_button = 2131689519;
        public static int close_button = 2131689524;
        public static int connect_button = 2131689543;
        public static int connect_to_title = 2131689544;
        public static int connecting_to = 2131689545;
        public static int copyright_text = 2131689546;
        public static int default_autism_notes = 2131689547;
        public static int del_key = 2131689548;
        public static int emergency_card_title = 2131689549;
        public static int enter_pin = 2131689550;
        public static int guardian_label = 2131689556;
        public static int ok_key = 2131689660;
        public static int person_name_label = 2131689666;
        public static int service_notification_text = 2131689671;
        public static int service_notification_title = 2131689672;
        public static int sos_ice_button = 2131689675;
        public static int wifi_button = 2131689677;
        public static int wifi_password_hint = 2131689678;
        public static int wifi_picker_subtitle = 2131689679;
        public static int wifi_picker_title = 2131689680;
        public static int wrong_pin_retry = 2131689681;

        private string() {}
    }

    public static final class style {
        public static int Theme_GPhone = 2131755559;
        public static int Theme_GPhone_Dialog = 2131755560;

        private style() {}
    }

    public static final class xml {
        public static int device_admin_policy = 2131886080;

        private xml() {}
    }
}
