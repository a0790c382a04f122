/*
 * Caches display metrics and CPU ABI details in static fields for the rest of the app. `init` must
 * run first: until then the scale factors, pixel sizes and density stay 0. The scale factors
 * compare the screen with a 1794x1080 base layout, so a 1920-pixel-wide screen gives a width scale
 * of 1920/1794 ≈ 1.07.
 */
package com.zalvidor.shentu.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtil {
    // 屏幕缩放比例
    private static float sScaleWidth  = 0;
    private static float sScaleHeight = 0;
    // CPU信息
    private static String[] sAbilist = {};
    // 基础宽高
    private static final int sBaseWidth  = 1794;
    private static final int sBaseHeight = 1080;
    // 屏幕宽高
    public static int sPixelWidth  = 0;
    public static int sPixelHeight = 0;
    private static int sDensityWidth  = 0;
    private static int sDensityHeight = 0;
    // 屏幕密度
    private static float sDensity     = 0;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sPixelWidth = dm.widthPixels;
        sPixelHeight = dm.heightPixels;
        sDensity = dm.density;

        sScaleWidth = sPixelWidth / (float) sBaseWidth;
        sScaleHeight = sPixelHeight / (float) sBaseHeight;
    }

    public static float getScaleWidth() {
        return sScaleWidth;
    }

    public static float getScaleHeight() {
        return sScaleHeight;
    }

    /**
     * Divides by the density cached in `init`; called before `init`, a nonzero value gives
     * Infinity and 0 gives NaN.
     */
    public static float pxTodp(int pxValue) {
        return pxValue / sDensity;
    }

    // 获取设备cpu信息
    public static void initCpuAbi() {
        sAbilist =  new String[] { Build.CPU_ABI, Build.CPU_ABI2};
        for (int i = 0; i < sAbilist.length; i++) {
            Tools.log("cpu type = " + sAbilist[i]);
        }
    }

    /**
     * The result depends only on `Build.CPU_ABI`. Any primary ABI other than exactly "arm64-v8a",
     * x86 included, maps to "armeabi-v7a".
     */
    public static String getCpuAbi(int index) {
        if(Build.CPU_ABI.equals("arm64-v8a")) {
            return "arm64-v8a";
        }
        else {
            return "armeabi-v7a";
        }
    }
}
