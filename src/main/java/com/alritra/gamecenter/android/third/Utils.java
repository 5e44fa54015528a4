/*
 * Converts between dp and physical pixels using the display density, and reads the default
 * display's width and height either in pixels or converted to dp.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Utils {


	public static int dip2px(Context context, float dpValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at
			// density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
			return (int) (dpValue * scale + 0.5f);
		} catch (Exception ex) {

		}
		// If the density cannot be read, the dp value is returned unchanged as a pixel count.
		return (int) dpValue;
	}

	public static float px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The result stays a float that is 0.5 above the exact quotient. The int callers below
		// truncate it, which rounds to the nearest value: 1080 px at density 3 gives 360.5, then
		// 360.
		return pxValue / scale + 0.5f;
	}

	public static int getScreenPxWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		return metrics.widthPixels;
	}

	public static int getScreenDpWidth(Context context) {
		return (int) px2dip(context, getScreenPxWidth(context));
	}

	/**
	 * 获取屏幕高度(像素)
	 *
	 * @param context
	 * @return
	 */
	public static int getScreenPxHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		return metrics.heightPixels;
	}

	/**
	 * 获取屏幕高度(DP)
	 *
	 * @param context
	 * @return
	 */
	public static int getScreenDpHeight(Context context) {
		return (int) px2dip(context, getScreenPxHeight(context));
	}

}
