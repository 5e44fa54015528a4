/*
 * Turns a third-party login result into a SnsInfo for the callback given at construction. snsLogin
 * reports code 0. getSnsInfoFailed reports the given code and message with an empty SnsInfo.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

public class GetSnsInfoImp implements SnsCallbackHook {

    private SDKCallBack<SnsInfo> callback;
    private String typeName;

    public GetSnsInfoImp(String typeName, SDKCallBack<SnsInfo> callback) {
        this.typeName = typeName;
        this.callback = callback;
    }

    @Override
    public void snsLogin(String identity, String snsToken, HashMap<String, String> ids, Bundle extras, SDKCallBack.Sns listener) {
        if (callback != null) {
            SnsInfo snsInfo = new SnsInfo();
            snsInfo.indentity = identity;
            // A caller's ids map is reused, not copied, so snsToken and sdkName are written into
            // the caller's own map.
            snsInfo.ids = ids == null ? new HashMap<String, String>() : ids;
            snsInfo.ids.put("snsToken", snsToken);
            snsInfo.ids.put("sdkName", typeName);
            snsInfo.extras = extras;
            // snsType is the text before the first colon. For example, "a:123" gives "a", and an
            // identity with no colon gives itself.
            snsInfo.snsType = identity.split(":")[0];
            snsInfo.type = typeName;
            SDKLog.i("snslogin callback identity" + snsInfo.toString());
            callback.call(0, snsInfo, "");
        }
    }

    @Override
    public void getSnsInfoFailed(int code, String msg) {
        // The failure SnsInfo has empty rather than null fields and keeps typeName. It is built
        // and logged even when no callback is set.
        SnsInfo snsInfo = new SnsInfo();
        snsInfo.indentity = "";
        snsInfo.ids = new HashMap<>();
        snsInfo.extras = new Bundle();
        snsInfo.snsType = "";
        snsInfo.type = typeName;
        SDKLog.i("getSnsInfoFailed: " + code + " msg= " + msg);
        if (callback != null) {
            callback.call(code, snsInfo, msg);
        }
    }
}
