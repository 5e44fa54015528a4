package com.alritra.gamesdk.util;

import android.app.Activity;
import android.os.Build;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * 模拟器检测: 结果作为公共参数 is_emulator (1/0) 随请求上报.
 */
public class AntiEmulatorUtil {

    private static final AntiEmulatorUtil instance = new AntiEmulatorUtil();

    private Boolean emulator;

    public static AntiEmulatorUtil getInstance() {
        return instance;
    }

    public synchronized void init(Activity act) {
        if (emulator != null) {
            return;
        }
        emulator = check();
        SDKLog.i("is emulator: " + emulator);
        SDKWrapper.getInstance().addCommonParams("is_emulator", emulator ? "1" : "0");
    }

    private static boolean check() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.startsWith("sdk") || product.contains("emulator");
    }
}
