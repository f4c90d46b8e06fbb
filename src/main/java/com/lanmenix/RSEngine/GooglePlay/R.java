package com.lanmenix.RSEngine.GooglePlay;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int circleCrop = 2130837594;
        public static final int imageAspectRatio = 2130837696;
        public static final int imageAspectRatioAdjust = 2130837697;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int common_full_open_on_phone = 2131099735;
    }

    public static final class id {
        private id() {
        }

        public static final int adjust_height = 2131165240;
        public static final int adjust_width = 2131165241;
        public static final int appIcon = 2131165246;
        public static final int bottom = 2131165253;
        public static final int center = 2131165263;
        public static final int description = 2131165281;
        public static final int left = 2131165320;
        public static final int none = 2131165332;
        public static final int normal = 2131165333;
        public static final int notificationLayout = 2131165334;
        public static final int progress_bar = 2131165347;
        public static final int progress_bar_frame = 2131165348;
        public static final int progress_text = 2131165351;
        public static final int right = 2131165355;
        public static final int standard = 2131165388;
        public static final int time_remaining = 2131165402;
        public static final int title = 2131165403;
        public static final int top = 2131165407;
    }

    public static final class integer {
        private integer() {
        }

        public static final int google_play_services_version = 2131230724;
    }

    public static final class layout {
        private layout() {
        }

        public static final int status_bar_ongoing_event_progress_bar = 2131296306;
    }

    public static final class string {
        private string() {
        }

        public static final int common_google_play_services_enable_button = 2131361824;
        public static final int common_google_play_services_enable_text = 2131361825;
        public static final int common_google_play_services_enable_title = 2131361826;
        public static final int common_google_play_services_install_button = 2131361827;
        public static final int common_google_play_services_install_title = 2131361829;
        public static final int common_google_play_services_notification_ticker = 2131361831;
        public static final int common_google_play_services_unknown_issue = 2131361832;
        public static final int common_google_play_services_unsupported_text = 2131361833;
        public static final int common_google_play_services_update_button = 2131361834;
        public static final int common_google_play_services_update_text = 2131361835;
        public static final int common_google_play_services_update_title = 2131361836;
        public static final int common_google_play_services_updating_text = 2131361837;
        public static final int common_open_on_phone = 2131361839;
        public static final int common_signin_button_text = 2131361840;
        public static final int common_signin_button_text_long = 2131361841;
        public static final int kilobytes_per_second = 2131361842;
        public static final int notification_download_complete = 2131361844;
        public static final int notification_download_failed = 2131361845;
        public static final int state_completed = 2131361861;
        public static final int state_connecting = 2131361862;
        public static final int state_downloading = 2131361863;
        public static final int state_failed = 2131361864;
        public static final int state_failed_cancelled = 2131361865;
        public static final int state_failed_fetching_url = 2131361866;
        public static final int state_failed_sdcard_full = 2131361867;
        public static final int state_failed_unlicensed = 2131361868;
        public static final int state_fetching_url = 2131361869;
        public static final int state_idle = 2131361870;
        public static final int state_paused_by_request = 2131361871;
        public static final int state_paused_network_setup_failure = 2131361873;
        public static final int state_paused_network_unavailable = 2131361874;
        public static final int state_paused_roaming = 2131361875;
        public static final int state_paused_sdcard_unavailable = 2131361876;
        public static final int state_paused_wifi_disabled = 2131361877;
        public static final int state_paused_wifi_unavailable = 2131361878;
        public static final int state_unknown = 2131361879;
        public static final int string_back_pressed_again = 2131361882;
        public static final int string_rwiz_download_progress_format = 2131361883;
        public static final int string_rwiz_download_start = 2131361884;
        public static final int string_rwiz_erasing_old_resources = 2131361885;
        public static final int string_rwiz_failed = 2131361886;
        public static final int string_rwiz_resources_ready = 2131361887;
        public static final int string_rwiz_start = 2131361888;
        public static final int string_rwiz_try_again = 2131361889;
        public static final int string_rwiz_unpacking_resources = 2131361890;
        public static final int string_twitter_loading = 2131361891;
        public static final int time_remaining = 2131361892;
        public static final int time_remaining_notification = 2131361893;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131427333;
        public static final int AppTheme = 2131427334;
        public static final int ButtonBackground = 2131427489;
        public static final int NotificationText = 2131427496;
        public static final int NotificationTextShadow = 2131427497;
        public static final int NotificationTitle = 2131427498;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int LoadingImageView_circleCrop = 0x00000000;
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x00000002;
        public static final int[] LoadingImageView = {
                attr.circleCrop, attr.imageAspectRatio, attr.imageAspectRatioAdjust
        };
    }
}
