package com.lanlazo.paprika.transfer;

public final class R {
    private R() {}

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = {
                2130968796, 2130968797, 2130968798, 2130968799,
                2130968800, 2130968801};
        public static final int[] FontFamilyFont = {
                2130968794, 2130968802, 2130968803};
        public static final int[] LoadingImageView = {
                2130968673, 2130968825, 2130968826};
        public static final int[] SignInButton = {
                2130968659, 2130968691, 2130969023};

        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131755325;
        public static final int TextAppearance_Compat_Notification_Info = 2131755326;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755327;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755328;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755329;
        public static final int TextAppearance_Compat_Notification_Media = 2131755330;
        public static final int TextAppearance_Compat_Notification_Time = 2131755331;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755332;
        public static final int TextAppearance_Compat_Notification_Title = 2131755333;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755334;
        public static final int Widget_Compat_NotificationActionContainer = 2131755465;
        public static final int Widget_Compat_NotificationActionText = 2131755466;
    }

    public static final class string {
        private string() {}

        public static final int common_google_play_services_enable_button = 2131689694;
        public static final int common_google_play_services_enable_text = 2131689695;
        public static final int common_google_play_services_enable_title = 2131689696;
        public static final int common_google_play_services_install_button = 2131689697;
        public static final int common_google_play_services_install_text = 2131689698;
        public static final int common_google_play_services_install_title = 2131689699;
        public static final int common_google_play_services_notification_channel_name = 2131689700;
        public static final int common_google_play_services_notification_ticker = 2131689701;
        public static final int common_google_play_services_unknown_issue = 2131689702;
        public static final int common_google_play_services_unsupported_text = 2131689703;
        public static final int common_google_play_services_update_button = 2131689704;
        public static final int common_google_play_services_update_text = 2131689705;
        public static final int common_google_play_services_update_title = 2131689706;
        public static final int common_google_play_services_updating_text = 2131689707;
        public static final int common_google_play_services_wear_update_text = 2131689708;
        public static final int common_open_on_phone = 2131689709;
        public static final int common_signin_button_text = 2131689710;
        public static final int common_signin_button_text_long = 2131689711;
        public static final int status_bar_notification_info_overflow = 2131690166;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131427516;
        public static final int notification_action_tombstone = 2131427517;
        public static final int notification_media_action = 2131427518;
        public static final int notification_media_cancel_action = 2131427519;
        public static final int notification_template_big_media = 2131427520;
        public static final int notification_template_big_media_custom = 2131427521;
        public static final int notification_template_big_media_narrow = 2131427522;
        public static final int notification_template_big_media_narrow_custom = 2131427523;
        public static final int notification_template_custom_big = 2131427524;
        public static final int notification_template_icon_group = 2131427525;
        public static final int notification_template_lines_media = 2131427526;
        public static final int notification_template_media = 2131427527;
        public static final int notification_template_media_custom = 2131427528;
        public static final int notification_template_part_chronometer = 2131427529;
        public static final int notification_template_part_time = 2131427530;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361799;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296269;
        public static final int action_container = 2131296279;
        public static final int action_divider = 2131296281;
        public static final int action_image = 2131296282;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296292;
        public static final int adjust_height = 2131296329;
        public static final int adjust_width = 2131296330;
        public static final int async = 2131296348;
        public static final int auto = 2131296349;
        public static final int blocking = 2131296358;
        public static final int cancel_action = 2131296389;
        public static final int chronometer = 2131296422;
        public static final int dark = 2131296492;
        public static final int end_padder = 2131296538;
        public static final int forever = 2131296585;
        public static final int icon = 2131296634;
        public static final int icon_group = 2131296639;
        public static final int icon_only = 2131296640;
        public static final int info = 2131296672;
        public static final int italic = 2131296696;
        public static final int light = 2131296723;
        public static final int line1 = 2131296725;
        public static final int line3 = 2131296727;
        public static final int media_actions = 2131296775;
        public static final int none = 2131296814;
        public static final int normal = 2131296815;
        public static final int notification_background = 2131296816;
        public static final int notification_main_column = 2131296817;
        public static final int notification_main_column_container = 2131296818;
        public static final int right_icon = 2131296903;
        public static final int right_side = 2131296904;
        public static final int standard = 2131296987;
        public static final int status_bar_latest_event_content = 2131296993;
        public static final int text = 2131297035;
        public static final int text2 = 2131297037;
        public static final int time = 2131297064;
        public static final int title = 2131297065;
        public static final int wide = 2131297151;
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131230880;
        public static final int common_google_signin_btn_icon_dark = 2131230881;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230882;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230883;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230884;
        public static final int common_google_signin_btn_icon_disabled = 2131230885;
        public static final int common_google_signin_btn_icon_light = 2131230886;
        public static final int common_google_signin_btn_icon_light_focused = 2131230887;
        public static final int common_google_signin_btn_icon_light_normal = 2131230888;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230889;
        public static final int common_google_signin_btn_text_dark = 2131230890;
        public static final int common_google_signin_btn_text_dark_focused = 2131230891;
        public static final int common_google_signin_btn_text_dark_normal = 2131230892;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230893;
        public static final int common_google_signin_btn_text_disabled = 2131230894;
        public static final int common_google_signin_btn_text_light = 2131230895;
        public static final int common_google_signin_btn_text_light_focused = 2131230896;
        public static final int common_google_signin_btn_text_light_normal = 2131230897;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230898;
        public static final int googleg_disabled_color_18 = 2131230922;
        public static final int googleg_standard_color_18 = 2131230923;
        public static final int notification_action_background = 2131231168;
        public static final int notification_bg = 2131231169;
        public static final int notification_bg_low = 2131231170;
        public static final int notification_bg_low_normal = 2131231171;
        public static final int notification_bg_low_pressed = 2131231172;
        public static final int notification_bg_normal = 2131231173;
        public static final int notification_bg_normal_pressed = 2131231174;
        public static final int notification_icon_background = 2131231175;
        public static final int notification_template_icon_bg = 2131231176;
        public static final int notification_template_icon_low_bg = 2131231177;
        public static final int notification_tile_bg = 2131231178;
        public static final int notify_panel_notification_icon_bg = 2131231179;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165315;
        public static final int compat_button_inset_vertical_material = 2131165316;
        public static final int compat_button_padding_horizontal_material = 2131165317;
        public static final int compat_button_padding_vertical_material = 2131165318;
        public static final int compat_control_corner_material = 2131165319;
        public static final int notification_action_icon_size = 2131165464;
        public static final int notification_action_text_size = 2131165465;
        public static final int notification_big_circle_margin = 2131165466;
        public static final int notification_content_margin_start = 2131165467;
        public static final int notification_large_icon_height = 2131165468;
        public static final int notification_large_icon_width = 2131165469;
        public static final int notification_main_column_padding_top = 2131165470;
        public static final int notification_media_narrow_margin = 2131165471;
        public static final int notification_right_icon_size = 2131165472;
        public static final int notification_right_side_padding_top = 2131165473;
        public static final int notification_small_icon_background_padding = 2131165474;
        public static final int notification_small_icon_size_as_large = 2131165475;
        public static final int notification_subtext_size = 2131165476;
        public static final int notification_top_pad = 2131165477;
        public static final int notification_top_pad_large_text = 2131165478;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 2131099904;
        public static final int common_google_signin_btn_text_dark_default = 2131099905;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099906;
        public static final int common_google_signin_btn_text_dark_focused = 2131099907;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099908;
        public static final int common_google_signin_btn_text_light = 2131099909;
        public static final int common_google_signin_btn_text_light_default = 2131099910;
        public static final int common_google_signin_btn_text_light_disabled = 2131099911;
        public static final int common_google_signin_btn_text_light_focused = 2131099912;
        public static final int common_google_signin_btn_text_light_pressed = 2131099913;
        public static final int common_google_signin_btn_tint = 2131099914;
        public static final int notification_action_color_filter = 2131100297;
        public static final int notification_icon_bg_color = 2131100298;
        public static final int notification_material_background_media_default_color = 2131100299;
        public static final int primary_text_default_material_dark = 2131100308;
        public static final int ripple_material_light = 2131100315;
        public static final int secondary_text_default_material_dark = 2131100321;
        public static final int secondary_text_default_material_light = 2131100322;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130968659;
        public static final int circleCrop = 2130968673;
        public static final int colorScheme = 2130968691;
        public static final int font = 2130968794;
        public static final int fontProviderAuthority = 2130968796;
        public static final int fontProviderCerts = 2130968797;
        public static final int fontProviderFetchStrategy = 2130968798;
        public static final int fontProviderFetchTimeout = 2130968799;
        public static final int fontProviderPackage = 2130968800;
        public static final int fontProviderQuery = 2130968801;
        public static final int fontStyle = 2130968802;
        public static final int fontWeight = 2130968803;
        public static final int imageAspectRatio = 2130968825;
        public static final int imageAspectRatioAdjust = 2130968826;
        public static final int scopeUris = 2130969023;
    }
}
