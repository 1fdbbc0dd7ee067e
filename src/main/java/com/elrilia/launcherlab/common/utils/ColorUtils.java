package com.elrilia.launcherlab.common.utils;

import java.util.Locale;

/**
 * 颜色值与字符串互转工具
 */
public class ColorUtils {

	/**
	 * 颜色转为 "#AARRGGBB"
	 */
	public static String convertToARGB(int color) {
		return String.format(Locale.US, "#%08X", color);
	}

	/**
	 * 颜色转为 "#RRGGBB", dropping the alpha
	 */
	public static String convertToRGB(int color) {
		return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
	}

	/**
	 * "#AARRGGBB" 或 "#RRGGBB" (the '#' may be left out) 转为颜色值; a colour without alpha is
	 * opaque. A value that is no colour gives 0, transparent.
	 */
	public static int convertToColorInt(String argb) {
		if (argb == null) {
			return 0;
		}
		String hex = argb.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		try {
			long value = Long.parseLong(hex, 16);
			if (hex.length() <= 6) {
				value |= 0xFF000000L;
			}
			return (int) value;
		} catch (NumberFormatException e) {
			LogUtil.e(ColorUtils.class, "convertToColorInt", "Not a colour: " + argb, e);
			return 0;
		}
	}
}
