/*
 * Converts between pixel units using the system display metrics: dip2px reads the density once and
 * caches it, while px2sp reads the scaled density on every call.
 */
package com.elrilia.launcherlab.llstore.util;

import android.content.res.Resources;

/**
 * 一些公用方法的类
 */
public class LLStoreCommonUtil {
    
    private static boolean sInitDensity = false;
    private static float sDensity = 1.0f;
    
    /**
     * 根据手机分辨率从px(像素)转成sp
     */
    public static int px2sp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
    
    /**
     * 根据手机分辨率从dp转成px(像素)
     */
    public static int dip2px(float dipVlue) {
        makeSureDensity();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5, plus 0.5 is 5.0, which casts to 5.
        return (int) (dipVlue * sDensity + 0.5f);
    }
    
    private static void makeSureDensity() {
        if (!sInitDensity) {
            sDensity = Resources.getSystem().getDisplayMetrics().density;
            sInitDensity = true;
        }
    }
}
