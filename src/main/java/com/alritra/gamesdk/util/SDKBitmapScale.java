/*
 * Static helpers for Android bitmaps: casting a drawable, cropping, scaling to a 160 px longer
 * side or to sizes given on a 320-wide base, rounding corners with a mask, and writing PNG files.
 * Only scaleImg reads the shared nWidth field.
 */
package com.alritra.gamesdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDKBitmapScale
{
	/**
	 * Target width for scaleImg, which treats requested sizes as measured on a 320-wide base; with
	 * 480, a request of 100 px becomes 150 px. It is public and static, so a change applies to
	 * every later call.
	 */
	public static int nWidth=480;
	/**
	 * Works only for a BitmapDrawable; any other Drawable throws ClassCastException.
	 */
	public static Bitmap D2B(Drawable bd) 
	{ 
		return (( BitmapDrawable ) bd).getBitmap (); 
	} 
	
	/**
	 * Bitmap.createBitmap throws IllegalArgumentException if the rectangle reaches past the
	 * source.
	 */
	public static Bitmap cutImag(Bitmap bitmap,int nx,int ny,int nWidth,int nHeight)
	{
		return Bitmap.createBitmap(bitmap, nx, ny, nWidth, nHeight);         
		
	}

	/**
	 * Returns null for a null or empty bitmap. wScale and hScale only pick the longer side, which
	 * is scaled to 160 px with the aspect ratio kept, e.g. 100×400 scales by 0.4 to 40×160.
	 */
	public static Bitmap scaleImgAuto(Bitmap bitmap)	
	{
	 	if (bitmap == null)
	 	{
	 		return null;
	 	}
		if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
		{
			return null;
		}
		
		double wScale = bitmap.getWidth() / 160.0;
		double hScale = bitmap.getHeight() / 160.0;
		
		// base is the longer side. Example: 320×200 gives scale 0.5 and a 160×100 result.
		double base = wScale > hScale ? bitmap.getWidth() : bitmap.getHeight();
		float  scale = (float)(160.0 / base);
		
		// A longer side between 134 and 199 px returns the same Bitmap instance, not a copy.
		if(0.8<scale&&1.2>scale)
			return bitmap;
		
		Log.i("CBitmapScale", "width is " + bitmap.getWidth() + " height is " + bitmap.getHeight() + " and scale is " + scale);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	public static Bitmap scaleImg(Bitmap bitmap, int newWidth, int newHeight)
	{
		if(bitmap==null)
			return null;
		
		// Returns the input itself when it already has the target size; the check uses integer
		// arithmetic, e.g. 100*480/320 = 150.
		if(bitmap.getWidth()==newWidth*nWidth/320&&bitmap.getHeight()==newHeight*nWidth/320)
			return bitmap;
		
		//default size is 320
		//new size is newWidth;
		int defaultWidth = bitmap.getWidth();
		int defaultHeight = bitmap.getHeight();
		
		Log.i("SCaleImage","default size "+defaultWidth);
		
		//最终的变换比例
		float scaleWidth = ((float) newWidth*nWidth/320.0f)/defaultWidth ;
		float scaleHeight = ((float) newHeight*nWidth/320.0f)/defaultHeight ;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		Log.i("ScaleImage","new size "+scaleWidth);
		
		return Bitmap.createBitmap(bitmap, 0, 0, defaultWidth, defaultHeight, matrix, true);
	}
	
	/**
	 * Draws an opaque rounded rectangle of radius pixels as a mask, then SRC_IN draws the source
	 * only where the mask is, leaving the corners transparent. Only the mask colour's alpha
	 * matters. The result is a new ARGB_8888 bitmap and the input is left as it was.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) 
	{
		Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundCornerBitmap);
		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPX = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return roundCornerBitmap;
	}
	
	/**
	 * Writes PNG, which ignores the quality value 90. Returns what compress reports, or false when
	 * the file cannot be opened or writing throws IOException.
	 */
	public static boolean savePic(Bitmap b,String strFileName) 
	{
		 
		  FileOutputStream fos;
		 
		  try {
		    fos = new FileOutputStream(strFileName);
		    boolean saved = b.compress(Bitmap.CompressFormat.PNG, 90, fos);
		    fos.flush();
		    fos.close();
		    return saved;
		  } catch (FileNotFoundException e) {
		    e.printStackTrace();
		  } catch (IOException e) {
		    e.printStackTrace();
		  }
		  return false;
	}

}
