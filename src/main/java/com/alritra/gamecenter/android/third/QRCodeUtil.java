/*
 * Renders text into a QR code Bitmap with ZXing. QRCodeWriter encodes the content into a BitMatrix
 * of the requested size, and each module is copied into an int pixel array in the foreground or
 * background color, then into an ARGB_8888 bitmap. The short overload uses UTF-8, error correction
 * level H, a one-module quiet zone, and black on white.
 */
package com.alritra.gamecenter.android.third;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtil {
    public static Bitmap createQRCodeBitmap(String content, int width, int height){
        return createQRCodeBitmap(content,width,height, "UTF-8",
                ErrorCorrectionLevel.H,"1", Color.BLACK,Color.WHITE);
    }


    /**
     * Returns null for empty content, a negative size, or a WriterException. Hints are added only
     * when given, so an empty character_set or margin, or a null level, leaves ZXing's default.
     * The margin must parse as an integer.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, ErrorCorrectionLevel errorCorrectionLevel, String margin,
                                            int color_black, int color_white){


        if(!TextUtils.isEmpty(content)){
            if(width >= 0 && height >= 0) {
                try {
                    //编码内容的编码，编码类型
                    Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
                    if(!TextUtils.isEmpty(character_set)){
                        hst.put(EncodeHintType.CHARACTER_SET,character_set);
                    }
                    //指定纠错等级
                    if(errorCorrectionLevel != null) {
                        hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
                    }
                    if(!TextUtils.isEmpty(margin)){
                        hst.put(EncodeHintType.MARGIN,Integer.valueOf(margin));
                    }
                    BitMatrix matrix = new QRCodeWriter().encode(content,BarcodeFormat.QR_CODE, width,height,hst);
                    // One int per pixel, e.g. 300 x 300 needs 90000 entries.
                    int[] pixels = new int[width * height];

                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            //因为matrix 是一个二维数组，为了方便用
                            //一维数组解析二维数组，例如第3行第四个元素，使用一维数组表示就是y*width+x=3*width+4
                            if(matrix.get(x,y)){
                                pixels[y * width + x] = color_black;
                            }else{
                                pixels[y * width + x] = color_white;
                            }
                        }
                    }
                    // A stride of width in setPixels matches the y*width+x layout, so each run of
                    // width entries becomes one bitmap row.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    //通过像素数组生成bitmap
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


                    return bitmap;
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }
}
