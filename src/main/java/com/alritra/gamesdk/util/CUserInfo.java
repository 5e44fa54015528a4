package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CUserInfo {
    static String TAG = "CUserInfo";

    public interface IUploadHeadOb {

        void onUploadSucc(String headUrl);

        void onUploadFail(int errcode, String errstr);
    }

    public static void uploadPreHead(String strPicUrl, final IUploadHeadOb ob) {

        if (!SDKValid.IsValidString(strPicUrl)) {
            Log.e(TAG, "Pic Url is Invalid");
            ob.onUploadFail(-1, "图片URL有误，请重试");
        }
    }


    public static void uploadHead(String strPic, final IUploadHeadOb ob) {
    }

    public static void uploadLifePic(String strPic, final IUploadHeadOb ob) {
    }


    private static String getEncrptyCode(String key, String value) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
        params.put("clientId", SDKWrapper.getInstance().getClientId());
        params.put("authorCode", SDKWrapper.getInstance().getAuthCode());
        params.put("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
        params.put(key, value);

        //参数排序
        StringBuilder sbParams = new StringBuilder();
        Set<String> keys = params.keySet();
        int keyTotal = keys.size();
        String[] keysStringArr = new String[keyTotal];
        int j = 0;
        for (Iterator i = keys.iterator(); i.hasNext(); j++) keysStringArr[j] = (String) i.next();
        boolean first = true;
        Arrays.sort(keysStringArr);
        for (int i = 0; i < keysStringArr.length; i++) {
            String k = keysStringArr[i];
            if ((params.get(k) instanceof String)) {
                String v = (String) params.get(k);

                if (first)
                    first = false;
                else {
                    sbParams.append("&");
                }
                sbParams.append(k + "=" + v);
            }
        }
        // 明文参数含授权码，日志中只记录长度
        SDKLog.d("AlriTra","加密前 "+sbParams.length());
        String jsonStr = AlriTraUtil.desEncodeString(sbParams.toString());
        String secretCode = MD5Util.MD5(jsonStr);
        SDKLog.d("AlriTra","加密后"+secretCode);
        return secretCode;

    }
}
