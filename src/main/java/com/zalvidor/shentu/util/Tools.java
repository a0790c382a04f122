/*
 * Static helpers shared by the utility classes. They cover package version lookup, logging under
 * one fixed tag, byte-size formatting, screen scale against the same 1794x1080 base used by
 * `DeviceUtil`, a time-based signature, releasing view background bitmaps, whitespace stripping
 * and logging full stack traces. No shared state is kept.
 */
package com.zalvidor.shentu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Tools {

	// 获取版本号
	public static int getVersionCode(Activity context) {
		PackageManager manager;
		PackageInfo info = null;
		// 0 is returned if the package lookup fails.
		int code = 0;
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			code = info.versionCode;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	// 获取版本名字
	public static String getVersionName(Activity context) {
		PackageManager manager;
		PackageInfo info = null;
		// "" is returned on lookup failure. If the package declares no `versionName`, the result
		// is null.
		String name = "";
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
			name = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	};

	// logcat
	public static void log(String s) {
		Log.v("cocos2dx",s);
	}

	public static String convertByteToKB(int value) {
		double fGap = value / 1024.0;
		// Formats in the default locale, so some locales print a comma. For example, 1536 gives
		// "1.50K".
		return String.format("%.2f", fGap) + "K";
	}

	public static String convertByteToMB(long value) {
		// No unit suffix is added here. For example, 1048576 gives "1.00".
		double fGap = value / 1024.0 / 1024.0;
		return String.format("%.2f", fGap);
	}

	public static String convertKBToMB(long value) {
		double fGap = value / 1024.0;
		return String.format("%.2f", fGap);
	}

	public static float getScaleWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float fWidth = dm.widthPixels;
		float fRealWidth = 1794.0f;
		return fWidth / fRealWidth;
	}

	public static float getScaleHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float fHeight = dm.heightPixels;
		float fRealHeight = 1080.0f;
		return fHeight / fRealHeight;
	}

	public static String getUnixTime() {
		// Seconds since the epoch, not milliseconds.
		return String.valueOf(System.currentTimeMillis()/1000);
	}

	/**
	 * Joins the current Unix seconds with a fixed key, passes the string to `MD5Util.getStrMD5`
	 * and upper-cases the result, so the signature changes every second.
	 */
	public static String getSign() {
		String srtUnixTime = getUnixTime();
		String key = "YOUR_SIGN_KEY";
		String sign = MD5Util.getStrMD5(srtUnixTime + key);
		sign = sign.toUpperCase();
		return sign;
	}

	public static void recycleBitmap(View v, String tip) {
		if (v != null) {
			Bitmap bitmap = null;
			if (v.getBackground() != null) {
				try {
					bitmap = ((BitmapDrawable) v.getBackground()).getBitmap();
				} catch (ClassCastException e) {
					// For a non-bitmap background, only the drawable's callback is cleared and
					// nothing is recycled.
					v.getBackground().setCallback(null);
				}
			}
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				log("释放 图片 = " + tip);
			}
		}
	}

	public static String trimString(String src) {
		// Strips newlines, tabs and spaces, but keeps '\r'. For example, "a b\tc\n" becomes "abc".
		return src.replaceAll("\n|\t","").replaceAll(" ","");
	}

	// 打印异常堆栈
	public static void printExceptionInfo(Exception e) {
		// The whole trace goes into one string so it is logged as a single entry.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		Tools.log(sw.toString());
	}

	public static void printExceptionInfo(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		Tools.log(sw.toString());
	}
}
