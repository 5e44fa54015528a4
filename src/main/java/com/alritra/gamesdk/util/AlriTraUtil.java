/*
 * Collects device identifiers, wraps the fixed-key DES cipher that Http uses for signing, and runs
 * a two-step notification permission check. Each lookup goes through the SDK context and turns a
 * missing context or service, a missing permission or a thrown exception into an empty string.
 * checkPushPre and onResume share pushCallback: the first stores the callback when it opens the
 * settings screen, and the second answers and clears it when the game resumes.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 设备信息与 DES 编码. 设备信息取不到时返回空串.
 */
public class AlriTraUtil {

    // DES/ECB: 同一明文总得到同一密文, 服务端可以按同样的规则重算签名.
    private static final String DES = "DES";
    private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";
    /**
     * DESKeySpec uses the first 8 bytes of this array and throws if there are fewer; any change
     * here changes every encoded value and every signature built on it.
     */
    private static final byte[] DES_KEY = "AlTr#Sdk".getBytes(StandardCharsets.UTF_8);

    /**
     * The one callback still waiting for onResume; a newer checkPushPre call that opens settings
     * replaces an older one.
     */
    private static SDKCallBack.Cpp pushCallback;

    private static Context getContext() {
        return SDKWrapper.getInstance().getContext();
    }

    /**
     * Builds a new Cipher on every call, so threads never share cipher state.
     */
    private static Cipher desCipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(DES);
        Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(DES_KEY)));
        return cipher;
    }

    /**
     * DES 加密, 结果为 Base64 (NO_WRAP). null 按空串处理.
     */
    public static String desEncodeString(String plain) {
        try {
            // PKCS5 padding rounds up to whole 8-byte blocks: 5 input bytes give 8, 8 give 16, and
            // Base64 then gives 12 or 24 characters.
            byte[] out = desCipher(Cipher.ENCRYPT_MODE).doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8));
            return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            SDKLog.e("desEncodeString error", e);
            return "";
        }
    }

    /**
     * desEncodeString 的逆运算, 解不开时返回空串.
     */
    public static String desDecodeString(String encoded) {
        // A wrong key, bad Base64 or bad padding also ends in the catch, so an empty result covers
        // both empty input and failure.
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            byte[] in = android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
            return new String(desCipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            SDKLog.e("desDecodeString error", e);
            return "";
        }
    }

    /**
     * 通知权限已开时直接回调 true; 否则打开通知设置页, 回到游戏 (onResume) 时回调当时的状态.
     */
    public static void checkPushPre(SDKCallBack.Cpp callback) {
        Context context = getContext();
        if (callback == null || context == null) {
            return;
        }
        // Already allowed: the callback gets true at once and no settings screen opens.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            callback.result(true);
            return;
        }
        pushCallback = callback;
        Intent intent;
        // From API 26 the app's own notification settings screen opens; older versions open the
        // app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // The context may not be an Activity, and starting an activity from any other context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SDKLog.e("open notification settings error", e);
            // Cleared before answering, so a later onResume cannot answer the same callback again.
            pushCallback = null;
            callback.result(false);
        }
    }

    public static void onResume() {
        // Copied to a local and cleared before the call, so each stored callback is answered at
        // most once.
        SDKCallBack.Cpp callback = pushCallback;
        Context context = getContext();
        if (callback != null && context != null) {
            pushCallback = null;
            callback.result(NotificationManagerCompat.from(context).areNotificationsEnabled());
        }
    }

    private static TelephonyManager getTelephony() {
        Context context = getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = getTelephony();
            // getDeviceId throws SecurityException without READ_PHONE_STATE, and for ordinary apps
            // on Android 10 and later; the catch turns that into an empty string.
            return tm == null ? "" : nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImeiOfSlot(int slot) {
        try {
            TelephonyManager tm = getTelephony();
            // getDeviceId(int) exists from API 23, so older devices get an empty string for every
            // slot.
            if (tm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return "";
            return nonNull(tm.getDeviceId(slot));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Slots are counted from 0, so getIMEI1 is the first SIM slot and getIMEI2 the second.
     */
    public static String getIMEI1() {
        return getImeiOfSlot(0);
    }

    public static String getIMEI2() {
        return getImeiOfSlot(1);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        try {
            TelephonyManager tm = getTelephony();
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getICCID() {
        try {
            TelephonyManager tm = getTelephony();
            return tm == null ? "" : nonNull(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNum() {
        try {
            TelephonyManager tm = getTelephony();
            return tm == null ? "" : nonNull(tm.getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = getContext();
        if (context == null) return "";
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMEI, 取不到时用 ANDROID_ID.
     */
    public static String getDeviceId() {
        // Any non-empty IMEI wins; ANDROID_ID decides the result only when getIMEI gives nothing.
        String imei = getIMEI();
        return !TextUtils.isEmpty(imei) ? imei : getAndroidId();
    }

    /**
     * MAC 地址的 MD5, 没有 MAC 时为空串.
     */
    public static String getEncryptMac() {
        String mac = CMacAddr2.getins().GetMac();
        // Hashes the lowercase, colon-separated text from GetMac, so the same adapter always gives
        // the same hash.
        return TextUtils.isEmpty(mac) ? "" : MD5Util.MD5(mac);
    }

    public static String getCpuId() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line that starts with Serial counts; for example, Serial : 00ab
                // gives 00ab, the text after the colon with spaces trimmed.
                if (line.startsWith("Serial")) {
                    int i = line.indexOf(':');
                    return i >= 0 ? line.substring(i + 1).trim() : "";
                }
            }
        } catch (Exception e) {
            // no cpuinfo
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    public static String getPhoneType() {
        return nonNull(Build.MODEL);
    }

    public static String getDeviceName() {
        return nonNull(Build.DEVICE);
    }

    public static String getPackageVersionCode() {
        Context context = getContext();
        if (context == null) return "";
        try {
            // Flags 0 asks for no extra package details; if the package is not found, the catch
            // returns an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
