package com.elrilia.launcherlab.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * 屏幕密度与尺寸换算工具
 * <br>The static fields start from the system's DisplayMetrics, so they hold sane values before
 * any activity exists; {@link #resetDensity(Context)} reloads them from a context's resources.
 */
public class DrawUtils {
	/** 屏幕密度, 如 mdpi 为 1.0, xhdpi 为 2.0 */
	public static float sDensity;
	/** 屏幕宽度(像素), 以当前方向计 */
	public static int sWidthPixels;
	/** 屏幕高度(像素), 以当前方向计 */
	public static int sHeightPixels;
	/** 触摸移动被视为滑动前的距离(像素) */
	public static int sTouchSlop = 16;
	/**
	 * Ratio of the activity's usable display height to the full screen height. Stored Y values of
	 * X elements are in full-screen units (the unit of an exported package's
	 * device_screen_height); multiplied by this rate they fit the launcher's window, and divided
	 * by it they are stored again. 1 when the window covers the whole screen.
	 */
	public static float sDisplayRate = 1.0f;

	/** Text scale, density times the user's font scale; only sp2px reads it. */
	private static float sScaledDensity;

	static {
		setMetrics(Resources.getSystem().getDisplayMetrics());
	}

	private static void setMetrics(DisplayMetrics metrics) {
		sDensity = metrics.density;
		sScaledDensity = metrics.scaledDensity;
		sWidthPixels = metrics.widthPixels;
		sHeightPixels = metrics.heightPixels;
	}

	/**
	 * 重新读取屏幕密度与尺寸
	 */
	public static void resetDensity(Context context) {
		if (context == null) {
			return;
		}
		setMetrics(context.getResources().getDisplayMetrics());
		sTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 计算显示比例 sDisplayRate: usable display height over full screen height, both taken in
	 * portrait so the rate does not change with rotation.
	 */
	public static void initDisplayRate(Activity activity) {
		int displayHeight = Math.max(DisplayUtil.getDisplayWidth(activity),
				DisplayUtil.getDisplayHeight(activity));
		int screenHeight = Math.max(DisplayUtil.getScreenWidth(activity),
				DisplayUtil.getScreenHeight(activity));
		sDisplayRate = (displayHeight > 0 && screenHeight > 0)
				? (float) displayHeight / screenHeight
				: 1.0f;
	}

	/**
	 * dp 转 px, rounded to the nearest pixel
	 */
	public static int dip2px(float dipValue) {
		return (int) (dipValue * sDensity + 0.5f);
	}

	/**
	 * px 转 dp, rounded to the nearest dp
	 */
	public static int px2dip(int pxValue) {
		return (int) (pxValue / sDensity + 0.5f);
	}

	/**
	 * sp 转 px, rounded to the nearest pixel
	 */
	public static int sp2px(int spValue) {
		return (int) (spValue * sScaledDensity + 0.5f);
	}
}
