/*
 * Supplies a per-install UUID and the wlan0 MAC as text. getUuid returns the cached value when it
 * has one; otherwise it may wait on the latch from setUuidCounterDown, then calls makeUuid.
 * makeUuid prefers the saved preference, then an id derived from the GAID or device id, then a
 * random one, and saves what it picks. The fields are volatile so the fast path can read without a
 * lock, and makeUuid's lock stops concurrent first calls from saving two different values.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 设备 UUID 与 MAC. UUID 生成一次后存在本地, 之后一直相同.
 */
public class CMacAddr2 {

    private static final String PREFS = "alritra_device";
    private static final String KEY_UUID = "uuid";
    private static final CMacAddr2 instance = new CMacAddr2();

    private volatile String uuid;
    private volatile CountDownLatch uuidLatch;

    public static CMacAddr2 getins() {
        return instance;
    }

    /**
     * 开启 ty_enable_gaid_4_uuid 时 SDKAPI 交来的 latch, 设备 id 取到后倒数. 新 UUID 等它 (最多 3 秒,
     * 主线程不等) 后用 GAID/设备 id 生成.
     */
    public void setUuidCounterDown(CountDownLatch latch) {
        this.uuidLatch = latch;
    }

    public String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        CountDownLatch latch = uuidLatch;
        // It waits only when a latch is set and the wrapper enables the GAID option; the main
        // thread never blocks, and after a timeout or interrupt it goes on with whatever id is
        // available.
        boolean useDeviceId = latch != null && SDKWrapper.getInstance().enableUseGAID4UUID();
        if (useDeviceId && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                latch.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the exception cleared, so code further up the
                // stack still sees it.
                Thread.currentThread().interrupt();
            }
        }
        return makeUuid(useDeviceId);
    }

    private synchronized String makeUuid(boolean useDeviceId) {
        // Checked again under the lock, because another thread may have made the UUID while this
        // one waited.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = sp == null ? null : sp.getString(KEY_UUID, null);
        if (!TextUtils.isEmpty(saved)) {
            uuid = saved;
            return uuid;
        }
        String id = null;
        if (useDeviceId) {
            id = SDKWrapper.getInstance().getGAID();
            if (TextUtils.isEmpty(id)) id = SDKWrapper.getInstance().getDeviceId();
            // nameUUIDFromBytes is name-based, so the same GAID or device id always maps to the
            // same UUID text.
            if (!TextUtils.isEmpty(id)) id = UUID.nameUUIDFromBytes(id.getBytes()).toString();
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        uuid = id;
        if (sp != null) {
            // apply writes in the background; the field already holds the value for this process.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * wlan0 的 MAC (aa:bb:..), 取不到时为空串.
     */
    public String GetMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(":");
                    // The mask keeps values in 0..255, so negative bytes print as two hex digits:
                    // -1 becomes ff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            SDKLog.e("get mac error", e);
        }
        return "";
    }
}
