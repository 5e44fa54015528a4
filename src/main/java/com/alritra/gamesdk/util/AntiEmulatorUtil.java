/*
 * Checks once per process whether build properties look like an emulator, and logs the answer.
 * init is synchronized and a null Boolean means the check has not run yet, so later calls return
 * at once.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.os.Build;


/**
 * 模拟器检测: 游戏Activity创建时检测一次并记入日志.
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
    }

    private static boolean check() {
        // String.valueOf turns a null build field into the text null, so the startsWith and
        // contains tests below cannot throw.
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
