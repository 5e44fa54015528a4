/*
 * Checks Android runtime permissions and, when some are denied, either asks the system again or
 * shows a dialog that sends the user to the app's settings page. checkAndRequestPermissions drives
 * the flow: getDeniedPermissions filters the input, and the static isFirstEnter flag makes the
 * first call in the process always request. Later calls request again only if a rationale should
 * be shown for every denied permission. The grant result arrives through the Activity's permission
 * callback with the given request code, not through the return value, which is true only when
 * nothing is denied. The request and rationale paths cast the context to Activity.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.compat.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHelper {
    //是否第一次进入应用，标志位
    public static boolean isFirstEnter = true;
    /**
     * Request code callers can pass so the Activity's permission callback can match the result to
     * this request.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 98;

    /**
     * 检查权限是否都已授予
     *
     * @param permissions 权限数组
     * @return 全部已授予时返回true
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Below API 23 each permission counts as granted. The first denied permission returns
            // false, and an empty array returns true.
            boolean havePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED : true;
            if (!havePermission) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查权限，有未授予的权限时申请权限或弹出提示框
     *
     * @param permissions 权限数组
     * @param tips        提示框内容
     * @param requestCode 请求码
     * @return 全部已授予时返回true
     */
    public static boolean checkAndRequestPermissions(Context context, String[] permissions, String tips, int requestCode) {
        SDKLog.i("---checkAndRequestPermissions--");
        String[] deniedPermissions = getDeniedPermissions(context, permissions);
        SDKLog.i("deniedPermissions:" + deniedPermissions.length);
        if (deniedPermissions.length > 0) {
            // The flag is static and process-wide, so only the first call after the process starts
            // takes this branch, whichever Activity or permission set is involved.
            if (isFirstEnter) {
                isFirstEnter = false;
                ((Activity) context).requestPermissions(permissions, requestCode);
                return false;
            }
            //不是第一次进入
            if (shouldShowRequestPermissionRationale(context, deniedPermissions)) {
                ((Activity) context).requestPermissions(permissions, requestCode);
                return false;
            } else {
                // Reached when some denied permission has no rationale. Non-empty tips open the
                // settings dialog, and empty tips return false with no UI.
                if (!TextUtils.isEmpty(tips)) {
                    showTipsDialog(context, tips);
                }
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 对每个权限调用系统的 shouldShowRequestPermissionRationale。
     * 只有所有权限都返回true时才返回true；API 23 以下返回false。
     *
     * @param permissions 要询问的权限列表
     * @return 是否 可以再次申请
     */
    private static boolean shouldShowRequestPermissionRationale(final Context context, final String... permissions) {
        // Below API 23 this returns false, which sends the caller to the dialog branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (final String p : permissions) {
                boolean rationale = ((Activity) context).shouldShowRequestPermissionRationale(p);
                SDKLog.i("rationale" + rationale + "permission:" + p);
                if (!rationale) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void showTipsDialog(final Context context, String tips) {
        // Not cancelable, so the user must pick cancel, which exits the whole process, or confirm,
        // which opens settings.
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(tips)
                .setNegativeButton(ThirdSDKManager.getString("ty_sdk_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .setPositiveButton(ThirdSDKManager.getString("ty_sdk_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 开启应用的设置界面，方便用户手动打开 被禁止的权限
     */
    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 找到上面 用户未同意的权限 组成新的数组
     */
    private static String[] getDeniedPermissions(final Context context, final String[] permissions) {
        /** 准备一个 动态数组， 用来装 未同意 的 权限 */
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both branches add the permission when checkSelfPermission reports it denied.
                // Below API 23 nothing is added, so the result is empty and the caller treats
                // everything as granted.
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permission);
                    }
                } else {
                    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(permission);
                    }
                }
            }
        }
        // 将动态数组，转成 原来的样子
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }


}
