/*
 * Holds per-event context strings (tips, channel version, update time, channel type and login
 * track id) in a mutable holder whose setters return the same instance so calls can be chained.
 * Two setters take their value from a login event. Channel type falls back to a caller-supplied
 * default when the login or its sdkName is missing or empty. The track id falls back to an empty
 * string when the extras entry is missing. copyOf builds a separate holder with the same five
 * field values, so later setter calls on one don't change the other.
 */
package com.alritra.gamesdk.util;

import android.text.TextUtils;

import com.alritra.gamesdk.event.data.LoginEventData;

public class GAContext {

    private String eventTips;
    private String channelVersion;
    private String channelUpdateTime;

    private String channelType;

    private String loginTrackId;

    public String getEventTips() {
        return eventTips;
    }

    public GAContext setEventTips(String eventTips) {
        this.eventTips = eventTips;
        return this;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public GAContext setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
        return this;
    }

    public String getChannelUpdateTime() {
        return channelUpdateTime;
    }

    public GAContext setChannelUpdateTime(String channelUpdateTime) {
        this.channelUpdateTime = channelUpdateTime;
        return this;
    }

    public String getChannelType() {
        return channelType;
    }

    public GAContext setChannelType(String channelInitType) {
        this.channelType = channelInitType;
        return this;
    }

    public GAContext setChannelTypeByLogin(LoginEventData.Login eventLogin, String defaultType) {
        // Example: a login whose sdkName is "x" sets "x"; a null login or empty sdkName sets
        // defaultType, which may itself be null.
        String channelLoginType = eventLogin != null && !TextUtils.isEmpty(eventLogin.sdkName) ? eventLogin.sdkName : defaultType;
        this.setChannelType(channelLoginType);
        return this;
    }

    public String getLoginTrackId() {
        return loginTrackId;
    }

    public GAContext setLoginTrackId(String loginTrackId) {
        this.loginTrackId = loginTrackId;
        return this;
    }

    public GAContext setLoginTrackIdByLogin(LoginEventData.Login eventLogin) {
        // Defaults to an empty string rather than null, so a null login, null extras or empty
        // entry all overwrite any earlier track id.
        String loginTrackId = "";
        // The extras map is read twice under the same key, once to test for emptiness and once to
        // take the value.
        if (eventLogin != null && eventLogin.extras != null && !TextUtils.isEmpty(eventLogin.extras.get("sdk_login_track_id"))) {
            loginTrackId = eventLogin.extras.get("sdk_login_track_id");
        }
        this.setLoginTrackId(loginTrackId);
        return this;
    }

    /**
     * Reads the argument's fields directly, so a null gaContext throws NullPointerException.
     */
    public static GAContext copyOf(GAContext gaContext) {
        GAContext copy = new GAContext();
        copy.setEventTips(gaContext.eventTips)
                .setChannelType(gaContext.channelType)
                .setChannelUpdateTime(gaContext.channelUpdateTime)
                .setChannelVersion(gaContext.channelVersion)
                .setLoginTrackId(gaContext.loginTrackId);
        return copy;
    }
}
