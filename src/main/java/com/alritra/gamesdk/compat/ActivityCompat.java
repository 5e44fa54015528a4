/*
 * Static pass-through that answers a runtime permission check by delegating to the AndroidX
 * ContextCompat helper.
 */
package com.alritra.gamesdk.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
