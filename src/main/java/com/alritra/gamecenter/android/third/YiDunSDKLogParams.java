/*
 * Builds analytics parameter sets for the YiDun login channel. The singleton's constructor runs
 * once, on the first getInstance, and registers the channel type, version and update time as
 * common parameters through SDKParamsBuilder. newParamsBuilder starts each new builder with the
 * stored secretId and businessId. After setLoginData has been called, it also adds the login's
 * track id, interface type and all of its extras. getHideLoginType reports which alternative login
 * types YDLoginSDK hides.
 */
package com.alritra.gamecenter.android.third;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

import java.util.ArrayList;
import java.util.List;

public class YiDunSDKLogParams {


    private final static String yidun_client = "yidunlogin.cn.app";

    private LoginEventData.Login loginData;

    private String loginTrackId;


    private String secretId;


    private String businessId;


    private YiDunSDKLogParams() {
        SDKParamsBuilder.addGACommonParams("sdk_login_channel_type", yidun_client);
        SDKParamsBuilder.addGACommonParams("sdk_channel_init_type", yidun_client);
        SDKParamsBuilder.addGACommonParams("sdk_channel_version", YiDunConstant.YIDUN_CHANNEL_VERSION);
        SDKParamsBuilder.addGACommonParams("sdk_channel_update_time", YiDunConstant.YIDUN_UPDATE_TIME);

    }

    public static YiDunSDKLogParams getInstance() {
        return Holder.ins;
    }

    public ParamsBuilder newParamsBuilder() {
        ParamsBuilder builder = SDKParamsBuilder.newInstance();
        // Both values are null until addChannelParams has been called.
        builder.append("yidun_secret_id", secretId);
        builder.append("yidun_business_id", businessId);
        if (loginData != null) {
            // An absent or empty track id becomes "". The result is also stored in loginTrackId,
            // so getLoginTrackId returns null until a builder has been made with login data, and
            // after that the value from the latest build.
            loginTrackId = loginData.extras != null && !TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id")) ? loginData.extras.get("sdk_login_track_id") : "";
            // Uses containsKey rather than an emptiness check, so a key that is present keeps its
            // value, even if that value is null or empty.
            String type = loginData.extras != null && loginData.extras.containsKey("sdk_interface_type") ? loginData.extras.get("sdk_interface_type") : "";
            builder.append("sdk_login_track_id", loginTrackId);
            builder.append("sdk_interface_type", type);
            // All extras are appended after the two named fields, so those keys are added a second
            // time from the same map.
            builder.append(loginData.extras);
            builder.append("sdk_event_type", "normal");
        }
        return builder;
    }


    /**
     * 保存易盾的 secretId 和 businessId，在生成上报参数时附带
     *
     * @param secretId
     * @param businessId
     */
    public void addChannelParams(String secretId, String businessId) {
        this.secretId = secretId;
        this.businessId = businessId;
    }


    public void setLoginData(LoginEventData.Login loginData) {
        this.loginData = loginData;
    }

    public String getLoginTrackId() {
        return loginTrackId;
    }


    /**
     * For example, with WeChat hidden and guest shown the list is ["weixin"]; with both shown it
     * is empty.
     */
    public List<String> getHideLoginType() {
        List<String> loginType = new ArrayList<>();
        if (!YDLoginSDK.getInstance().isShowWXLogin()) {
            loginType.add("weixin");
        }
        if (!YDLoginSDK.getInstance().isShowGuestLogin()) {
            loginType.add("guest");
        }
        return loginType;
    }


    private static class Holder {
        private static final YiDunSDKLogParams ins = new YiDunSDKLogParams();
    }

}
