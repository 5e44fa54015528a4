/*
 * Thin access point to GASDK: init passes SDKWrapper's app and client ids as they are at call
 * time, so it must run after those are set, and setUserId forwards the uid.
 */
package com.alritra.gamesdk.log.gasdk;

import com.alritra.gamesdk.api.SDKWrapper;
import com.barton.log.GASDK;

/**
 * 埋点入口: getGASDK() 是埋点上报器, getInstance() 负责初始化和用户 id.
 */
public class GASDKMnanger {

    private static final GASDKMnanger instance = new GASDKMnanger();

    public static GASDKMnanger getInstance() {
        return instance;
    }

    public static GASDK getGASDK() {
        return GASDK.getInstance();
    }

    public void init() {
        GASDK.getInstance().init(SDKWrapper.getInstance().getAppId(), SDKWrapper.getInstance().getClientId());
    }

    public void setUserId(String uid) {
        GASDK.getInstance().setUserId(uid);
    }
}
