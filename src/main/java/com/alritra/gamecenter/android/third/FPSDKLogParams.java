/*
 * Keeps the fingerprint product id in a lazily created singleton and stamps it on each new
 * parameter builder.
 */
package com.alritra.gamecenter.android.third;

import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;

/**
 * Singleton that builds the log parameters attached to YiDun fingerprint events, the fingerprint
 * twin of YiDunSDKLogParams.
 */
public class FPSDKLogParams {

    /**
     * Null until addChannelParams is called; each newParamsBuilder reads the current value.
     */
    private String dunPid;

    private FPSDKLogParams() {
    }

    public static FPSDKLogParams getInstance() {
        return Holder.ins;
    }

    /**
     * Each call returns a new builder carrying the fingerprint product id.
     */
    public ParamsBuilder newParamsBuilder() {
        return SDKParamsBuilder.newInstance()
                .append("sdk_channel_init_type", "yidunzhiwen")
                .append("yidun_fingerprint_id", dunPid);
    }

    public void addChannelParams(String dunPid) {
        this.dunPid = dunPid;
    }

    /**
     * The holder class loads on the first getInstance, so the instance is created exactly once
     * then, under the JVM's class-initialization lock.
     */
    private static class Holder {
        private static final FPSDKLogParams ins = new FPSDKLogParams();
    }
}
