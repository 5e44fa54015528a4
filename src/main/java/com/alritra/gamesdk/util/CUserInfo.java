/*
 * Uploads the user's head picture, a preset head URL or a life picture to the SDK server as a
 * signed form post, and reports the outcome through IUploadHeadOb. File uploads read the whole
 * image into memory and Base64-encode it, then share the upload path with the URL case. upload
 * sends appId, clientId, authorCode, userId and the single value field, plus a code that
 * getEncrptyCode computes over those same fields. Failures reach the observer as -1 for a bad URL
 * or unreadable file, -2 for a transport error, or the server's own result code.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;
import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.gameutil.GameUtilManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import rx.functions.Action1;

public class CUserInfo {
    static String TAG = "CUserInfo";

    /**
     * onUploadSucc receives the reply's result.headUrl; uploadLifePic reads that same field.
     */
    public interface IUploadHeadOb {

        void onUploadSucc(String headUrl);

        void onUploadFail(int errcode, String errstr);
    }

    public static void uploadPreHead(String strPicUrl, final IUploadHeadOb ob) {

        // An invalid URL fails at once with code -1, before any request is made.
        if (!SDKValid.IsValidString(strPicUrl)) {
            Log.e(TAG, "Pic Url is Invalid");
            ob.onUploadFail(-1, "图片URL有误，请重试");
            return;
        }
        upload("open/v3/user/setPreHead", "headUrl", strPicUrl, ob);
    }


    public static void uploadHead(String strPic, final IUploadHeadOb ob) {
        uploadFile("open/v3/user/uploadHead", "headPic", strPic, ob);
    }

    public static void uploadLifePic(String strPic, final IUploadHeadOb ob) {
        uploadFile("open/v3/user/uploadLifePic", "lifePic", strPic, ob);
    }

    /** Sends the image file as Base64 under key. */
    private static void uploadFile(String path, String key, String strPic, IUploadHeadOb ob) {
        byte[] data;
        try (FileInputStream in = new FileInputStream(strPic)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file, and 0 only for an empty buffer, so stopping
            // on anything not above zero loses no data here.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "read pic failed: " + e);
            ob.onUploadFail(-1, String.valueOf(e));
            return;
        }
        // Base64 adds about a third, so a 3 MB file is sent as about 4 MB of text; NO_WRAP leaves
        // out line breaks.
        upload(path, key, android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP), ob);
    }

    /** Posts the user's ids, key=value and the signature code; the reply's result.headUrl goes to onUploadSucc. */
    private static void upload(String path, String key, String value, final IUploadHeadOb ob) {
        Bundle fields = new Bundle();
        fields.putString("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
        fields.putString("clientId", SDKWrapper.getInstance().getClientId());
        fields.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
        fields.putString("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
        fields.putString(key, value);
        // The code covers the same five fields put above, so any change to the form fields here
        // needs the same change in getEncrptyCode.
        fields.putString("code", getEncrptyCode(key, value));
        GameUtilManager.getIns().postForm(SDKWrapper.getInstance().getServer() + path, fields).subscribe(new Action1<String>() {
            @Override
            public void call(String text) {
                JSONObject result = JSONUtil.parseJson(text).optJSONObject("result");
                // Success requires result.code to be 0; a missing code defaults to -1 and counts
                // as failure.
                if (result != null && result.optInt("code", -1) == 0) {
                    ob.onUploadSucc(result.optString("headUrl"));
                } else {
                    // With no result object, the raw reply text is passed as the message with code
                    // -1.
                    ob.onUploadFail(result == null ? -1 : result.optInt("code"), result == null ? text : result.optString("info"));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Transport errors are reported as -2, separate from the server's own codes.
                ob.onUploadFail(-2, String.valueOf(e));
            }
        });
    }


    /**
     * Builds a query-style string from the fields sorted by key, e.g. for uploadHead appId,
     * authorCode, clientId, headPic, userId joined as k=v with '&'. It passes that string through
     * desEncodeString and returns the MD5 of the result.
     */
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
        // Copies the keys into an array so Arrays.sort can order them alphabetically.
        for (Iterator i = keys.iterator(); i.hasNext(); j++) keysStringArr[j] = (String) i.next();
        boolean first = true;
        Arrays.sort(keysStringArr);
        for (int i = 0; i < keysStringArr.length; i++) {
            String k = keysStringArr[i];
            // A null value, for instance a missing clientId, fails the instanceof check and is
            // left out of the signed string.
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
