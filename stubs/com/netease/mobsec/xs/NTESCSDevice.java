/*
 * Stand-in for NetEase YiDun's device-id SDK (com.netease.mobsec): a device that, once initialised
 * with a product id, hands out a YiDun token on a worker thread. Only the members the SDK calls.
 */
package com.netease.mobsec.xs;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mobsec.xs.network.Result;

import java.util.UUID;

public class NTESCSDevice {

    private static final NTESCSDevice INSTANCE = new NTESCSDevice();
    private volatile boolean ready;

    public static NTESCSDevice get() {
        return INSTANCE;
    }

    /** 200 when the product id is set, 403 otherwise. */
    public int initV2(Context context, String productId, String channel, NTESCSConfig config) {
        ready = !TextUtils.isEmpty(productId);
        return ready ? 200 : 403;
    }

    public void getToken(final NECallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(ready ? new Result(200, "dun" + UUID.randomUUID()) : new Result(401, null));
            }
        }).start();
    }
}
