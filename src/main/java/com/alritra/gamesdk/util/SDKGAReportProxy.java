/*
 * Sends analytics events for the channel init and channel login stages through GASDKMnanger. Every
 * event starts from the same base fields taken from a GAContext, and login events add the login
 * track id, the channel type and an event type. Each method reads gaContext without a null check.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

public class SDKGAReportProxy {

    public void reportInitStart(GAContext gaContext) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_channel_init_start"
                , getParamsBuilder(gaContext));
    }

    /**
     * The error code and message are appended directly, bypassing the empty check in
     * appendKeyValue.
     */
    public void reportInitFail(GAContext gaContext, String channelErrorCode, String channelErrorMsg) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_channel_init_fail"
                ,getParamsBuilder(gaContext)
                        .append("sdk_channel_error_msg",channelErrorMsg)
                        .append("sdk_channel_error_code",channelErrorCode));
    }


    public void reportInitSucc(GAContext gaContext) {
        GASDKMnanger.getGASDK().track(EventType.SDK, "sdk_c_channel_init_succ"
                , getParamsBuilder(gaContext));
    }


    public void reportLoginStart(GAContext gaContext) {
        // The login track id and channel type are appended without the empty check. The channel
        // type thus appears twice, as sdk_channel_init_type and sdk_login_channel_type.
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_start"
                , getParamsBuilder(gaContext)
                        .append("sdk_login_track_id", gaContext.getLoginTrackId())
                        .append("sdk_login_channel_type",gaContext.getChannelType())
                        .append("sdk_event_type", "normal"));
    }

    /**
     * Same fields as login start, plus the channel error code and message, with sdk_event_type
     * "abnormal" instead of "normal".
     */
    public void reportLoginFail(GAContext gaContext, String channelErrorCode,
                                String channelErrorMsg) {
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_fail"
                , getParamsBuilder(gaContext)
                        .append("sdk_channel_error_code", channelErrorCode)
                        .append("sdk_channel_error_msg", channelErrorMsg)
                        .append("sdk_login_track_id", gaContext.getLoginTrackId())
                        .append("sdk_login_channel_type",gaContext.getChannelType())
                        .append("sdk_event_type","abnormal"));
    }

    public void reportLoginSucc(GAContext gaContext) {
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_channel_succ"
                , getParamsBuilder(gaContext)
                        .append("sdk_login_track_id", gaContext.getLoginTrackId())
                        .append("sdk_login_channel_type",gaContext.getChannelType())
                        .append("sdk_event_type", "normal"));
    }

    /**
     * Base fields for every event: channel version, update time, channel type and event tips, each
     * added through the empty check.
     */
    private ParamsBuilder getParamsBuilder(GAContext gaContext){
        ParamsBuilder paramsBuilder = SDKParamsBuilder.newInstance();
        appendKeyValue(paramsBuilder, "sdk_channel_version", gaContext.getChannelVersion());
        appendKeyValue(paramsBuilder, "sdk_channel_update_time", gaContext.getChannelUpdateTime());
        appendKeyValue(paramsBuilder, "sdk_channel_init_type", gaContext.getChannelType());
        appendKeyValue(paramsBuilder, "sdk_event_tips", gaContext.getEventTips());
        return paramsBuilder;
    }

    /**
     * Skips a null or empty key or value, so a context field that is not set is left out rather
     * than sent blank.
     */
    private void appendKeyValue(ParamsBuilder paramsBuilder, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        paramsBuilder.append(key,value);
    }
}
