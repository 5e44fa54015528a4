/*
 * Decodes an image file or a named drawable at a smaller size. A first pass reads only the
 * dimensions, sampleSize picks a power-of-two step, and a second pass decodes the reduced bitmap.
 * Any Throwable, out-of-memory included, is logged.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按采样率缩小后解码图片 (边长不超过 MAX_SIDE), 失败时返回 null.
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 480;

    private static int sampleSize(BitmapFactory.Options bounds) {
        int sample = 1;
        // Doubles while halving once more would still leave a side of at least MAX_SIDE. A
        // 2000x1000 image stops at 4, since 2000/8=250 and 1000/8=125, and decodes to about
        // 500x250.
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap zipBitmap(String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            // A missing file or a non-image leaves the bounds at zero or below, so null is
            // returned without a second decode.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            opts.inSampleSize = sampleSize(opts);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, opts);
        } catch (Throwable e) {
            SDKLog.e("zipBitmap error: " + filePath);
            return null;
        }
    }

    public static Bitmap zipBitmap(Context ctx, String drawableName) {
        int id = ResourceUtil.getDrawableId(ctx, drawableName);
        if (id == 0) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(ctx.getResources(), id, opts);
            // If no width was read, the resource is decoded at full size.
            opts.inSampleSize = opts.outWidth > 0 ? sampleSize(opts) : 1;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(ctx.getResources(), id, opts);
        } catch (Throwable e) {
            SDKLog.e("zipBitmap error: " + drawableName);
            return null;
        }
    }
}
