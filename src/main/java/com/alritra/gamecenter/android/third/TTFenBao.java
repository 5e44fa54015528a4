/*
 * On application start, reads the channel from HumeSDK and tags TYTracking with a fixed virtual
 * channel "jrtt", that channel as sub-channel, and the HumeSDK version. Any exception is printed
 * and ignored, so startup continues without the tags.
 */
package com.alritra.gamecenter.android.third;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.alritra.gamesdk.adtrack.TYTracking;
import com.alritra.gamesdk.util.SDKLog;

/**
 * 头条分包
 */

public class TTFenBao {

    /**
     * Stays "" when HumeSDK returns no channel, so the sub-channel segment is then empty.
     */
    private String channel = "";

    public void onApplicationCreate(final Application app) {
        SDKLog.i("TTfenbao onApplicationCreate 1");
        try {
            SDKLog.i("TTfenbao onApplicationCreate 2");
            String tchannel = HumeSDK.getChannel(app);
            if (!TextUtils.isEmpty(tchannel)) {
                channel = tchannel;
            }

            //获取Hume SDK的版本号
            String version = HumeSDK.getVersion();
            TYTracking.getInstance().addSegment("virtual_channel", "jrtt");
            TYTracking.getInstance().addSegment("virtual_sub_channel", channel);
            TYTracking.getInstance().addSegment("virtual_channel_version", version);
            SDKLog.i("TTfenbao onApplicationCreate 3");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
