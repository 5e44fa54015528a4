/*
 * Builds request parameters and their signature. addStaticCommonParams builds device fields fresh
 * on each call, and addCommonParames cleans a request map and stamps the time.
 * createUrlEncryptCode joins a Bundle's sorted pairs, DES-encodes the text and returns the MD5 of
 * the result.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * 请求公共参数与签名.
 */
public class Http {

    /**
     * 给一次请求的参数加上随请求变化的公共参数并去掉值为 null 的参数 (Retrofit 的 QueryMap 不收 null),
     * 原地修改并返回; params 为 null 时返回新 map.
     */
    public static HashMap<String, String> addCommonParames(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // values() is a live view of the map, so removeAll deletes every entry with a null value
        // from params itself.
        params.values().removeAll(Collections.singleton(null));
        // Added after the null sweep, and it replaces any timestamp the caller set.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * 进程内不变的公共参数, 由 SDKWrapper.init 放进每个请求.
     */
    public static HashMap<String, String> addStaticCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        Context context = SDKWrapper.getInstance().getContext();
        params.put("packageName", context != null ? context.getPackageName() : "");
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        params.put("phoneType", AlriTraUtil.getPhoneType());
        return params;
    }

    /**
     * 签名: MD5(desEncodeString(按 key 排序的 "k=v&k=v")), 与 SDKWrapper 给 URL 参数的签名同一规则.
     */
    public static String createUrlEncryptCode(Bundle params) {
        if (params == null) {
            return "";
        }
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting makes the signature independent of Bundle order: {b=2, a=1} becomes a=1&b=2. A
        // null value is appended as the text null.
        Arrays.sort(keys);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) buf.append("&");
            buf.append(keys[i]).append("=").append(params.get(keys[i]));
        }
        return MD5Util.MD5(AlriTraUtil.desEncodeString(buf.toString()));
    }

    public static String getImei() {
        return AlriTraUtil.getIMEI();
    }
}
