/*
 * Shared string keys for the YiDun quick-login flow. They cover login result codes and messages,
 * analytics event names, and the parameter names attached to those events. The file also holds the
 * channel library coordinate and update time, which YiDunSDKLogParams registers as common report
 * parameters.
 */
package com.alritra.gamecenter.android.third;

public interface YiDunConstant {


    /**
     * Keys for a login result's code and message, for the one-key support flag and for network
     * status.
     */
    String SDK_LOGIN_CALLBACK_CODE = "sdk_login_callback_code";

    String SDK_LOGIN_CALLBACK_MSG = "sdk_login_callback_msg";

    String SDK_FLAG_SUPPORT_ONE_KEY = "sdk_flag_support_one_key";

    String SDK_NETWORK_STATUS = "sdk_network_status";


    /**
     * Library coordinate of the quick-login channel, registered as sdk_channel_version.
     */
    String YIDUN_CHANNEL_VERSION = "io.github.yidun:quicklogin:3.3.2";

    String YIDUN_UPDATE_TIME = "2023-05-14";


    /**
     * Events for the auth page being created and for building or clicking its alternative-login
     * view; PARAMS_CLICK_VIEW_NAME names the view that was clicked.
     */
    String EVENT_AUTH_ONCREATE = "sdk_c_auth_activity_oncreate";

    String EVENT_AUTH_INIT_OTHER_LOGIN_VIEW = "sdk_c_auth_init_other_login_view";

    String EVENT_AUTH_CLICK_OTHER_LOGIN_VIEW = "sdk_c_auth_click_other_login_view";

    String PARAMS_CLICK_VIEW_NAME = "click_view_name";


    String SDK_C_ENTER_NUMBER_END = "sdk_c_enter_number_end";

    String SDK_C_ENTER_CODE_END = "sdk_c_enter_code_end";

    /**
     * Start, success and failure events for sending an SMS code; PARAMS_SEND_SMS_RESP names the
     * attached response, and the phone parameters carry the number, the code and the pattern.
     */
    String EVENT_SEND_SMS_START = "sdk_c_yidun_send_sms_start";

    String EVENT_SEND_SMS_SUCC = "sdk_c_yidun_send_sms_succ";

    String EVENT_SEND_SMS_FAILED = "sdk_c_yidun_send_sms_failed";

    String PARAMS_SEND_SMS_RESP = "send_sms_resp";

    String PARAMS_PHONE_NUMBER = "string_phone_number";
    String PARAMS_PHONE_CODE = "string_phone_code";
    String PARAMS_PHONE_REGX = "string_phone_regx";

    /**
     * The same start, success and failure pattern for verifying the SMS code.
     */
    String EVENT_VERIFY_SMS_START = "sdk_c_yidun_verify_sms_start";

    String EVENT_VERIFY_SMS_SUCC = "sdk_c_yidun_verify_sms_succ";

    String EVENT_VERIFY_SMS_FAILED = "sdk_c_yidun_verify_sms_failed";

    String PARAMS_VERIFY_SMS_RESP = "verify_sms_resp";




    /**
     * Events for prefetching the mobile number and token.
     */
    String EVENT_PREFETCH_MOBILE_START = "event_prefetch_mobile_start";

    String EVENT_PREFETCH_MOBILE_SUCC = "event_prefetch_mobile_succ";

    String EVENT_PREFETCH_MOBILE_FAILED = "event_prefetch_mobile_failed";


    String EVENT_PREFETCH_NUMBER = "event_prefetch_number";

    String EVENT_PREFETCH_YDTOKEN = "event_prefetch_ydtoken";


    String EVENT_YIDUN_LOGIN_ACT_SHOW = "sdk_c_yidun_login_act_show";
    String EVENT_YIDUN_LOGIN_ACT_HIDE = "sdk_c_yidun_login_act_hide";


    /**
     * Parameters describing the privacy checkbox state and the verify-code, phone-code and
     * phone-number views.
     */
    String PARAMS_PRIVACY_CB_STATE = "privacy_cb_state";
    String PARAMS_VIEW_VERIFY_CODE = "view_verify_code";
    String PARAMS_VIEW_PHONE_CODE = "view_phone_code";
    String PARAMS_VIEW_PHONE_NUMBER = "view_phone_number";


    /**
     * Final login outcomes: success, failure or cancel, plus an event naming the login types that
     * are hidden.
     */
    String SDK_C_YIDUN_LOGIN_SUCC = "sdk_c_yidun_login_succ";

    String SDK_C_GAME_LOGIN_TYPE_HIDE = "sdk_c_game_login_type_hide";
    String SDK_C_YIDUN_LOGIN_FAILED = "sdk_c_yidun_login_failed";

    String SDK_C_YIDUN_LOGIN_CANCEL = "sdk_c_yidun_login_cancel";
}
