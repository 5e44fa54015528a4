/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, with libmsaoaidsec.so): a device whose ids are
 * supported and not limited; its OAID is derived from ANDROID_ID. The app's certificate is the SDK's
 * licence, and this stand-in has no issuer to check one against, so InitCert refuses every certificate.
 * Only the members the SDK calls.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    /** 1008610: ids delivered to the listener. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
        listener.onSupport(new IdSupplier() {
            public boolean isSupported() {
                return true;
            }

            public boolean isLimited() {
                return false;
            }

            public boolean isSupportRequestOAIDPermission() {
                return false;
            }

            public String getOAID() {
                return oaid;
            }

            public String getVAID() {
                return "";
            }

            public String getAAID() {
                return "";
            }
        });
        return 1008610;
    }

    /**
     * Grants at once with an empty list and shows no prompt, where the MSA SDK asks the user on
     * devices that support the OAID permission request.
     */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[0]);
    }
}
