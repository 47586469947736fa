package com.dorbebex.updater.upsdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int update_sdk_color_primary = 2131101776;
        public static final int update_sdk_color_secondary = 2131101777;

        private color() {
        }
    }

    public static final class dimen {
        public static final int update_sdk_text_size_body1 = 2131167132;
        public static final int update_sdk_text_size_body2 = 2131167133;
        public static final int update_sdk_text_size_body3 = 2131167134;

        private dimen() {
        }
    }

    public static final class id {
        public static final int iv_update_app_icon = 2131297338;
        public static final int tv_app_info = 2131297927;
        public static final int tv_app_version = 2131297929;
        public static final int tv_content_title = 2131297947;
        public static final int tv_dialog_title = 2131297958;
        public static final int tv_download_tip = 2131297960;
        public static final int tv_message = 2131297978;
        public static final int update_sdk_image_tag = 2131298033;

        private id() {
        }
    }

    public static final class layout {
        public static final int update_sdk_layout_update_remind = 2131493550;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_download_cancel = 2131820713;
        public static final int app_download_continue = 2131820714;
        public static final int app_list_item_update_version_name = 2131820731;
        public static final int app_list_net_not_connect_des = 2131820732;
        public static final int app_market_provider_uri_string = 2131820733;
        public static final int app_package_dialog_tip = 2131820737;
        public static final int cert_begin_tag = 2131820770;
        public static final int cert_end_tag = 2131820771;
        public static final int mobile_network_remind_title = 2131821028;
        public static final int sys_updater_agreement_sign_uri_string = 2131821369;
        public static final int sys_updater_deeplink = 2131821370;
        public static final int sys_updater_provider_uri_string = 2131821371;
        public static final int sys_updater_remind_uri_string = 2131821372;
        public static final int sys_updater_transfer_page_uri_string = 2131821373;
        public static final int update_app_size = 2131821384;
        public static final int update_app_version = 2131821385;
        public static final int update_btn_cancel = 2131821386;
        public static final int update_btn_go_to_update = 2131821387;
        public static final int update_btn_notify_update = 2131821388;
        public static final int update_describe = 2131821390;
        public static final int update_dialog_download_tip = 2131821391;
        public static final int update_dialog_tip = 2131821392;
        public static final int update_get_info_fail = 2131821393;
        public static final int update_message_update_fail = 2131821394;
        public static final int update_message_updating = 2131821395;
        public static final int update_new_version_found = 2131821396;
        public static final int update_no_new_version = 2131821397;
        public static final int update_sdk_text_font_family_light = 2131821399;
        public static final int update_sdk_text_font_family_medium = 2131821400;
        public static final int update_sdk_text_font_family_regular = 2131821401;

        private string() {
        }
    }

    public static final class style {
        public static final int DialogText = 2131886330;

        private style() {
        }
    }
}
