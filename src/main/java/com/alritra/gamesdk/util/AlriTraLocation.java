/*
 * Gives callers the device's last cached location without asking for a new fix. getLocation checks
 * for either location permission, asks every enabled provider for its last known location, and
 * sends the newest one as JSON text. The answer comes back through the callback on the calling
 * thread, with one of the three codes. A null callback means nothing is done.
 */
package com.alritra.gamesdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import org.json.JSONObject;

/**
 * 设备位置: 取系统最近一次的定位结果.
 */
public class AlriTraLocation {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = 1;
    public static final int CODE_NO_PERMISSION = 2;

    /**
     * 回调 (0, {"latitude":..,"longitude":..}), 没有定位权限为 (2, msg), 没有位置为 (1, msg).
     */
    @SuppressLint("MissingPermission")
    public static void getLocation(SDKCallBack.Base1 callback) {
        if (callback == null) {
            return;
        }
        Context context = SDKWrapper.getInstance().getContext();
        if (context == null) {
            callback.callback(CODE_FAILED, "no context");
            return;
        }
        // Either fine or coarse permission is enough; code 2 is sent only when both are missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.callback(CODE_NO_PERMISSION, "no location permission");
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            // getProviders(true) lists only enabled providers, and the newest timestamp wins: a
            // network fix at time 5000 beats a gps fix at time 3000.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        }
        if (best == null) {
            callback.callback(CODE_FAILED, "location unavailable");
            return;
        }
        // JSONObject.put throws for NaN or infinite doubles, and that failure is sent as code 1
        // with the exception message.
        try {
            JSONObject json = new JSONObject();
            json.put("latitude", best.getLatitude());
            json.put("longitude", best.getLongitude());
            callback.callback(CODE_SUCCESS, json.toString());
        } catch (Exception e) {
            callback.callback(CODE_FAILED, e.getMessage());
        }
    }
}
