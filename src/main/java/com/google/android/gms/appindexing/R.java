package com.google.android.gms.appindexing;

public final class R {
    public static final class string {
        
        public static final int auth_google_play_services_client_facebook_display_name=0x7f09000d;
        public static final int auth_google_play_services_client_google_display_name=0x7f09000e;
    
        public static final int common_google_play_services_api_unavailable_text=0x7f090013;
        public static final int common_google_play_services_enable_button=0x7f090014;
        public static final int common_google_play_services_enable_text=0x7f090015;
        public static final int common_google_play_services_enable_title=0x7f090016;
        public static final int common_google_play_services_install_button=0x7f090017;
        public static final int common_google_play_services_install_text_phone=0x7f090018;
        public static final int common_google_play_services_install_text_tablet=0x7f090019;
        public static final int common_google_play_services_install_title=0x7f09001a;
        public static final int common_google_play_services_invalid_account_text=0x7f09001b;
        public static final int common_google_play_services_invalid_account_title=0x7f09001c;
        public static final int common_google_play_services_network_error_text=0x7f09001d;
        public static final int common_google_play_services_network_error_title=0x7f09001e;
        public static final int common_google_play_services_notification_ticker=0x7f09001f;
        public static final int common_google_play_services_restricted_profile_text=0x7f090020;
        public static final int common_google_play_services_restricted_profile_title=0x7f090021;
        public static final int common_google_play_services_sign_in_failed_text=0x7f090022;
        public static final int common_google_play_services_sign_in_failed_title=0x7f090023;
        public static final int common_google_play_services_unknown_issue=0x7f090024;
        public static final int common_google_play_services_unsupported_text=0x7f090025;
        public static final int common_google_play_services_unsupported_title=0x7f090026;
        public static final int common_google_play_services_update_button=0x7f090027;
        public static final int common_google_play_services_update_text=0x7f090028;
        public static final int common_google_play_services_update_title=0x7f090029;
        public static final int common_google_play_services_updating_text=0x7f09002a;
        public static final int common_google_play_services_updating_title=0x7f09002b;
        public static final int common_google_play_services_wear_update_text=0x7f09002c;
        public static final int common_open_on_phone=0x7f09002d;
        public static final int common_signin_button_text=0x7f09002e;
        public static final int common_signin_button_text_long=0x7f09002f;
    }
    public static final class attr {
    
        public static final int buttonSize =   0x7f030000;

        public static final int circleCrop =  0x7f030001;

        public static final int colorScheme =  0x7f030002;
        
        public static final int imageAspectRatio =  0x7f030003;
        
        public static final int imageAspectRatioAdjust =  0x7f030004;
        
        public static final int scopeUris =  0x7f030005;
    }
    public static final class styleable {
     
        public static final int[] LoadingImageView = {
            0x7f030001, 0x7f030003, 0x7f030004
        };

        public static final int LoadingImageView_circleCrop = 0;

        public static final int LoadingImageView_imageAspectRatio = 1;

        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        public static final int[] SignInButton = {
            0x7f030000, 0x7f030002, 0x7f030005
        };

   
        public static final int SignInButton_buttonSize = 0;


        public static final int SignInButton_colorScheme = 1;

        public static final int SignInButton_scopeUris = 2;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f05002c;
        public static final int common_google_signin_btn_icon_dark=0x7f05002d;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f05002e;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f05002f;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f050030;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f050031;
        public static final int common_google_signin_btn_icon_light=0x7f050032;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f050033;
        public static final int common_google_signin_btn_icon_light_focused=0x7f050034;
        public static final int common_google_signin_btn_icon_light_normal=0x7f050035;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f050036;
        public static final int common_google_signin_btn_text_dark=0x7f050037;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f050038;
        public static final int common_google_signin_btn_text_dark_focused=0x7f050039;
        public static final int common_google_signin_btn_text_dark_normal=0x7f05003a;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f05003b;
        public static final int common_google_signin_btn_text_light=0x7f05003c;
        public static final int common_google_signin_btn_text_light_disabled=0x7f05003d;
        public static final int common_google_signin_btn_text_light_focused=0x7f05003e;
        public static final int common_google_signin_btn_text_light_normal=0x7f05003f;
        public static final int common_google_signin_btn_text_light_pressed=0x7f050040;
        public static final int common_ic_googleplayservices=0x7f050041;
        public static final int common_plus_signin_btn_icon_dark=0x7f050042;
        public static final int common_plus_signin_btn_icon_dark_disabled=0x7f050043;
        public static final int common_plus_signin_btn_icon_dark_focused=0x7f050044;
        public static final int common_plus_signin_btn_icon_dark_normal=0x7f050045;
        public static final int common_plus_signin_btn_icon_dark_pressed=0x7f050046;
        public static final int common_plus_signin_btn_icon_light=0x7f050047;
        public static final int common_plus_signin_btn_icon_light_disabled=0x7f050048;
        public static final int common_plus_signin_btn_icon_light_focused=0x7f050049;
        public static final int common_plus_signin_btn_icon_light_normal=0x7f05004a;
        public static final int common_plus_signin_btn_icon_light_pressed=0x7f05004b;
        public static final int common_plus_signin_btn_text_dark=0x7f05004c;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f05004d;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f05004e;
        public static final int common_plus_signin_btn_text_dark_normal=0x7f05004f;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f050050;
        public static final int common_plus_signin_btn_text_light=0x7f050051;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f050052;
        public static final int common_plus_signin_btn_text_light_focused=0x7f050053;
        public static final int common_plus_signin_btn_text_light_normal=0x7f050054;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f050055;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f040000;
        public static final int common_google_signin_btn_text_dark=0x7f040001;
        public static final int common_google_signin_btn_text_dark_default=0x7f040002;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f040003;
        public static final int common_google_signin_btn_text_dark_focused=0x7f040004;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f040005;
        public static final int common_google_signin_btn_text_light=0x7f040006;
        public static final int common_google_signin_btn_text_light_default=0x7f040007;
        public static final int common_google_signin_btn_text_light_disabled=0x7f040008;
        public static final int common_google_signin_btn_text_light_focused=0x7f040009;
        public static final int common_google_signin_btn_text_light_pressed=0x7f04000a;
        public static final int common_plus_signin_btn_text_dark=0x7f04000b;
        public static final int common_plus_signin_btn_text_dark_default=0x7f04000c;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f04000d;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f04000e;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f04000f;
        public static final int common_plus_signin_btn_text_light=0x7f040010;
        public static final int common_plus_signin_btn_text_light_default=0x7f040011;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f040012;
        public static final int common_plus_signin_btn_text_light_focused=0x7f040013;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f040014;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class id {
        public static final int adjust_height=0x7f060014;
        public static final int adjust_width=0x7f060015;
        public static final int auto=0x7f0600b4;
        public static final int dark=0x7f060147;
        public static final int icon_only=0x7f0601bb;
        
        public static final int light=0x7f0601fb;
        public static final int none=0x7f06021f;
        public static final int standard=0x7f060294;
        
        public static final int wide=0x7f0602dd;
    }
}
