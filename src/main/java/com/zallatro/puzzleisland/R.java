package com.zallatro.puzzleisland;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int go_next_in = 2130772011;
        public static final int go_next_out = 2130772012;
        public static final int go_prev_in = 2130772013;
        public static final int go_prev_out = 2130772014;

        private anim() {
        }
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 2131034118;
        public static final int ga_reportUncaughtExceptions = 2131034119;

        private bool() {
        }
    }

    public static final class drawable {
        public static final int btnx = 2131230994;
        public static final int ic_onesignal_large_icon_default = 2131231171;
        public static final int ic_stat_onesignal_default = 2131231179;
        public static final int slot = 2131231431;
        public static final int window = 2131231435;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int ga_dispatchPeriod = 2131427343;

        private integer() {
        }
    }

    public static final class mipmap {
        public static final int round_icon = 2131755009;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int isrg_root_x1 = 2131886088;
        public static final int isrg_root_x2 = 2131886089;
        public static final int localnotif = 2131886091;
        public static final int logo_bg_cb = 2131886092;
        public static final int logo_cb = 2131886093;

        private raw() {
        }
    }

    public static final class string {
        public static final int AppLovinRewardedVideoAdUnit = 2131951616;
        public static final int AppLovinSDKKey = 2131951617;
        public static final int AskBackup = 2131951619;
        public static final int AppsflyerKey = 2131951618;
        public static final int GameLauncherEnabled = 2131951626;
        public static final int GameServerAuthKey = 2131951627;
        public static final int GameServerUrl = 2131951629;
        public static final int IronSourceAppKey = 2131951630;
        public static final int TapjoyOfferwallDefaultPlacement = 2131951634;
        public static final int TapjoyOfferwallPlacementSuffix = 2131951635;
        public static final int TapjoySDKKey = 2131951636;
        public static final int admob_app_id = 2131951664;
        public static final int AskFbId = 2131951620;
        public static final int BuildVersion = 2131951621;
        public static final int SentryDSN = 2131951632;
        public static final int SentryDebug = 2131951633;
        public static final int DebugLogging = 2131951623;
        public static final int crash_toast_text = 2131951802;
        public static final int DidomiNoticeID = 2131951625;
        public static final int DidomiAppKey = 2131951624;
        public static final int LibraryName = 2131951631;
        public static final int GameServerName = 2131951628;
        public static final int app_name = 2131951720;
        public static final int backup_api_key = 2131951733;
        public static final int facebook_app_id = 2131952062;
        public static final int facebook_client_token = 2131952063;
        public static final int ga_trackingId = 2131952069;
        public static final int iqid_host = 2131952079;
        public static final int iqid_url = 2131952080;
        public static final int kilobytes_per_second = 2131952082;
        public static final int launch_plugin = 2131952083;
        public static final int text_button_cancel = 2131952284;
        public static final int text_button_cancel_verify = 2131952285;
        public static final int text_button_pause = 2131952286;
        public static final int text_button_resume = 2131952287;
        public static final int text_button_resume_cellular = 2131952288;
        public static final int text_button_wifi_settings = 2131952289;
        public static final int text_paused_cellular = 2131952290;
        public static final int text_paused_cellular_2 = 2131952291;
        public static final int text_validation_complete = 2131952292;
        public static final int text_validation_failed = 2131952293;
        public static final int text_verifying_download = 2131952294;
        public static final int time_remaining = 2131952295;
        public static final int title_adsmonetization = 2131952296;
        public static final int title_tapjoy = 2131952297;

        private string() {
        }
    }

    public static final class style {
        public static final int FullscreenAdActivity = 2132017553;
        public static final int TranslucentTheme = 2132018061;
        public static final int mbridge_transparent_common_activity_style = 2132018484;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132148230;

        private xml() {
        }
    }
}
