package com.elrilia.launcherlab.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕显示相关工具
 * <br>"Screen" sizes are the whole physical display (status and navigation bars included);
 * "display" sizes are the area the app's resources report, without the system bars.
 */
public class DisplayUtil {
	/** getDimenPixelSize type: the value is in pixels */
	private static final int DIMEN_TYPE_PX = 0;
	/** getDimenPixelSize type: the value is in density independent pixels */
	private static final int DIMEN_TYPE_DIP = 1;

	/**
	 * 当前屏幕密度
	 */
	public static float getDensity() {
		return DrawUtils.sDensity;
	}

	/**
	 * 尺寸转为像素, using the current density: type 1 (dp) is multiplied by it, type 0 (px) is
	 * returned as is.
	 */
	public static int getDimenPixelSize(int type, int value) {
		return getDimenPixelSize(type, value, getDensity());
	}

	/**
	 * 尺寸转为像素, using the given density (that of the device a package was made on).
	 */
	public static int getDimenPixelSize(int type, int value, float density) {
		if (type == DIMEN_TYPE_DIP) {
			return (int) (value * density + 0.5f);
		}
		return value;
	}

	private static DisplayMetrics getRealMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm == null ? null : wm.getDefaultDisplay();
		if (display != null) {
			display.getRealMetrics(metrics);
		} else {
			metrics.setTo(context.getResources().getDisplayMetrics());
		}
		return metrics;
	}

	/**
	 * 整个屏幕的宽度(像素), system bars included
	 */
	public static int getScreenWidth(Context context) {
		return getRealMetrics(context).widthPixels;
	}

	/**
	 * 整个屏幕的高度(像素), system bars included
	 */
	public static int getScreenHeight(Context context) {
		return getRealMetrics(context).heightPixels;
	}

	/**
	 * 应用可用显示区域的宽度(像素)
	 */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 应用可用显示区域的高度(像素)
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	private static int getSystemDimen(Context context, String name) {
		Resources res = context.getResources();
		int resId = res.getIdentifier(name, "dimen", "android");
		return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 状态栏高度, as the system defines it (25dp when the system names none)
	 */
	public static int getStatusBarHeight(Context context) {
		int height = getSystemDimen(context, "status_bar_height");
		if (height <= 0) {
			height = (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
		}
		return height;
	}

	/**
	 * 当前实际显示的状态栏高度: 0 for a full-screen window, else the top of the window's visible
	 * frame, or the system's status bar height before the window is laid out.
	 */
	public static int getCurrentStatusBarHeight(Activity activity) {
		Window window = activity.getWindow();
		if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
			return 0;
		}
		Rect frame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top > 0 ? frame.top : getStatusBarHeight(activity);
	}

	/**
	 * 是否有虚拟导航栏: the real screen is larger than the app's display area, or the device has
	 * neither a menu nor a back key.
	 */
	public static boolean hasNavigationBar(Context context) {
		DisplayMetrics real = getRealMetrics(context);
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		if (real.heightPixels > display.heightPixels || real.widthPixels > display.widthPixels) {
			return true;
		}
		return !ViewConfiguration.get(context).hasPermanentMenuKey()
				&& !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}

	/**
	 * 虚拟导航栏高度, 0 without one
	 */
	public static int getNavigationBarHeight(Context context) {
		return hasNavigationBar(context) ? getSystemDimen(context, "navigation_bar_height") : 0;
	}

	/**
	 * 是否沉浸模式: the activity's window is laid out under translucent or hidden system bars.
	 */
	public static boolean isImmersive(Context context) {
		if (!(context instanceof Activity)) {
			return false;
		}
		Window window = ((Activity) context).getWindow();
		int flags = window.getAttributes().flags;
		if ((flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) != 0) {
			return true;
		}
		int ui = window.getDecorView().getSystemUiVisibility();
		return (ui & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)) != 0;
	}

	/**
	 * 构建尺寸转换器, mapping pixels of a source screen (the one a package was made on) onto the
	 * destination screen.
	 */
	public static ScreenSizeConvertor getSizeConvertor(int srcWidth, int srcHeight, float srcDensity,
			int dstWidth, int dstHeight, float dstDensity) {
		return new ScreenSizeConvertor(srcWidth, srcHeight, srcDensity, dstWidth, dstHeight, dstDensity);
	}

	/**
	 * 屏幕尺寸转换器: X and widths scale by the width ratio, Y and heights by the height ratio.
	 */
	public static class ScreenSizeConvertor {
		private final float mSrcDensity;
		private final float mWidthRate;
		private final float mHeightRate;

		ScreenSizeConvertor(int srcWidth, int srcHeight, float srcDensity, int dstWidth, int dstHeight,
				float dstDensity) {
			mSrcDensity = srcDensity;
			mWidthRate = srcWidth > 0 ? (float) dstWidth / srcWidth : 1.0f;
			mHeightRate = srcHeight > 0 ? (float) dstHeight / srcHeight : 1.0f;
		}

		/**
		 * 源屏幕的密度
		 */
		public float getSrcDensity() {
			return mSrcDensity;
		}

		public int convertX(int x) {
			return Math.round(x * mWidthRate);
		}

		public int convertY(int y) {
			return Math.round(y * mHeightRate);
		}

		public int convertWidth(int width) {
			return Math.round(width * mWidthRate);
		}

		public int converHeight(int height) {
			return Math.round(height * mHeightRate);
		}
	}
}
