/*
 * Builds analytics parameters: each newInstance starts from a snapshot of the shared common params
 * and then adds the login and order track ids when they are set. The static setters change only
 * what later instances get.
 */
package com.alritra.gamesdk.log.gasdk;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 埋点参数, 每个新实例都带上 SDK 的公共埋点参数和当前的登录/订单追踪 id.
 */
public class SDKParamsBuilder extends ParamsBuilder {

    /**
     * Insertion-ordered and guarded by its own lock, since newInstance may read it while
     * addGACommonParams writes.
     */
    private static final Map<String, String> gaCommonParams = new LinkedHashMap<>();
    private static volatile String loginTrackId;
    private static volatile String orderTrackId;

    public static SDKParamsBuilder newInstance() {
        SDKParamsBuilder builder = new SDKParamsBuilder();
        synchronized (gaCommonParams) {
            builder.append(gaCommonParams);
        }
        // An empty or null id is left out rather than sent blank.
        if (!TextUtils.isEmpty(loginTrackId)) builder.append("sdk_login_track_id", loginTrackId);
        if (!TextUtils.isEmpty(orderTrackId)) builder.append("sdk_order_track_id", orderTrackId);
        return builder;
    }

    public static void addGACommonParams(String key, String value) {
        // Empty keys are dropped; a repeated key replaces its value.
        if (TextUtils.isEmpty(key)) return;
        synchronized (gaCommonParams) {
            gaCommonParams.put(key, value);
        }
    }

    public static void setLoginTrackId(String trackId) {
        loginTrackId = trackId;
    }

    public static void setOrderTrackId(String trackId) {
        orderTrackId = trackId;
    }

    /**
     * Returns SDKParamsBuilder instead of the parent type, so chained calls keep this class.
     */
    @Override
    public SDKParamsBuilder append(String key, String value) {
        super.append(key, value);
        return this;
    }

    @Override
    public SDKParamsBuilder append(Map<String, String> map) {
        super.append(map);
        return this;
    }
}
