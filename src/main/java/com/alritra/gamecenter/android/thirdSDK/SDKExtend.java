/*
 * Plug-ins take extend commands here; the nested interfaces mark those that can also supply YiDun
 * fingerprint info or run live detection.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.LoginEventData;

import org.json.JSONObject;

/**
 * [公共工具] 扩展接口：每个插件只处理自己的命令（login.thirdExtendInfo），结果交给 login.extend。
 */
public interface SDKExtend extends SDK {

    void command(LoginEventData.Login login);

    interface YiDunZhiWenAble {
        void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo fingerPointInfo);
    }

    interface LiveDetectAble {
        void detect(SDKCallBack.LiveDetectInfo liveDetectInfo, JSONObject params);
    }
}
