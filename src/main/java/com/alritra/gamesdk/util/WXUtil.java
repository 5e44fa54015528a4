/*
 * Turns a bitmap into PNG bytes, and shrinks a bitmap in proportion until its PNG encoding is near
 * a given size in KB.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享缩略图.
 */
public class WXUtil {

    /**
     * PNG 字节, needRecycle 时之后回收 bmp.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling happens only after compress has finished reading the pixels, and the
            // caller must not use bmp afterwards.
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 等比缩小到 PNG 不超过 maxSize KB; 本来就不超过时原样返回.
     */
    public static Bitmap getZoomImage(Bitmap bmp, double maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The size is measured by actually encoding the bitmap, so this costs one full PNG
        // compression even when no scaling follows.
        double ratio = out.size() / 1024.0 / maxSize;
        if (ratio <= 1) {
            return bmp;
        }
        // PNG size roughly follows the pixel count, so each side is divided by the square root of
        // the size ratio. For example, a 400 KB image with maxSize 100 gives ratio 4 and scale 2,
        // halving width and height. The result is approximate, and the original bmp is left for
        // the caller.
        double scale = Math.sqrt(ratio);
        int w = Math.max(1, (int) (bmp.getWidth() / scale));
        int h = Math.max(1, (int) (bmp.getHeight() / scale));
        return Bitmap.createScaledBitmap(bmp, w, h, true);
    }
}
