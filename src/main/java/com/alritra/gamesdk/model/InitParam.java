/*
 * Holds the start-up values without change: the constructor stores them as given, and check
 * validates them later.
 */
package com.alritra.gamesdk.model;

import android.app.Activity;
import android.text.TextUtils;

/**
 * What SDKAPI.init(InitParam) starts the SDK with; check() refuses a parameter set it cannot start with.
 */
public class InitParam {
    private final Activity act;
    private final int appId;
    private final String clientId;
    private final String server;

    public InitParam(Activity act, int appId, String clientId, String server) {
        this.act = act;
        this.appId = appId;
        this.clientId = clientId;
        this.server = server;
    }

    /**
     * The checks run in order and the first failure throws, so a null act with an empty clientId
     * reports only "act is null". appId is never checked, so 0 or a negative id passes.
     */
    public void check() throws IllegalArgumentException {
        if (act == null) {
            throw new IllegalArgumentException("act is null");
        }
        if (TextUtils.isEmpty(clientId)) {
            throw new IllegalArgumentException("clientId is empty");
        }
        if (TextUtils.isEmpty(server)) {
            throw new IllegalArgumentException("server is empty");
        }
    }

    public Activity getAct() {
        return act;
    }

    public int getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServer() {
        return server;
    }
}
