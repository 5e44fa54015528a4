/*
 * Looks up resources by name and type in the calling context's own package, so the SDK's resources
 * must be merged into the host app. A null context or name, or an unknown name, gives id 0. The
 * string and dimen getters then fall back to an empty string or 0 pixels instead of calling the
 * platform with id 0. Every typed getter is a thin wrapper over one private lookup that logs each
 * miss.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * 按名字查资源 (SDK 不用 R 类).
 */
public class ResourceUtil {

    private static int getIdentifier(Context ctx, String name, String type) {
        if (ctx == null || name == null) {
            return 0;
        }
        // 0 is the platform's not-found id. Callers test for it rather than catching an exception.
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        if (id == 0) {
            SDKLog.e("resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int getLayoutId(Context ctx, String name) {
        return getIdentifier(ctx, name, "layout");
    }

    public static int getId(Context ctx, String name) {
        return getIdentifier(ctx, name, "id");
    }

    public static int getDrawableId(Context ctx, String name) {
        return getIdentifier(ctx, name, "drawable");
    }

    public static int getStyleId(Context ctx, String name) {
        return getIdentifier(ctx, name, "style");
    }

    public static int getColorId(Context ctx, String name) {
        return getIdentifier(ctx, name, "color");
    }

    /**
     * 字符串资源的值, 没有时为空串.
     */
    public static String getString(Context ctx, String name) {
        int id = getIdentifier(ctx, name, "string");
        // Checking the id first avoids calling getString with id 0, which the platform rejects
        // with an exception.
        return id == 0 ? "" : ctx.getString(id);
    }

    /**
     * dimen 资源的像素值, 没有时为 0.
     */
    public static int getDimens(Context ctx, String name) {
        int id = getIdentifier(ctx, name, "dimen");
        // getDimensionPixelSize rounds the dimension to whole pixels for the current display
        // density.
        return id == 0 ? 0 : ctx.getResources().getDimensionPixelSize(id);
    }
}
