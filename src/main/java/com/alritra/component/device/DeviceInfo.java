/*
 * Supplies device ids to a UniqueIdListener in a fixed order: the device id, then a fixed "no
 * GAID" answer, then the OAID answer. The OAID answer comes at once when no OAID getter or
 * Application is set, and otherwise whenever the getter calls back. The device id is worked out
 * once per process, cached in a field and stored in shared preferences so it stays the same across
 * runs. init must come first; before it the id is an empty string.
 */
package com.alritra.component.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.component.oaid.IOaidGetter;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidGetterManager;

import java.util.UUID;

/**
 * The device's ids. The device id is ANDROID_ID, or a random UUID where there is none, kept once made;
 * the OAID comes from the getter registered with OaidGetterManager. No Google advertising id source
 * is built in, so onGAID answers false.
 */
public class DeviceInfo {
    private static final DeviceInfo ins = new DeviceInfo();
    private static final String PREFS = "alritra_device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private Application app;
    private String deviceId;

    public static DeviceInfo getInstance() {
        return ins;
    }

    public void init(Application application) {
        app = application;
    }

    public void getDeviceId(final UniqueIdListener listener) {
        final String id = deviceId();
        listener.onDeviceId(id);
        listener.onGAID(false, "");
        IOaidGetter getter = OaidGetterManager.getInstance().getOaidGetter();
        if (getter == null || app == null) {
            listener.onOAIDAvalid(false, id, "", "");
            return;
        }
        // The id captured above is sent with the getter's answer; aaid and errorMsg are dropped.
        getter.getOaid(app, new Oaid.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean ok, String oaid, String vaid, String aaid, String errorMsg) {
                listener.onOAIDAvalid(ok, id, oaid, vaid);
            }
        });
    }

    /**
     * synchronized so two threads cannot each store a different random id. The lookup order is the
     * cached field, the stored preference, ANDROID_ID, then a random UUID with its dashes removed
     * (32 hex characters). Whatever is found first is stored once.
     */
    private synchronized String deviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        if (app == null) {
            // This empty result is not cached, so a call made after init still works out the real
            // id.
            return "";
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
        return id;
    }
}
