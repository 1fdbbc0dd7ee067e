/*
 * Parses decimal int strings and falls back to a default when parsing fails.
 */
package com.elrilia.launcherlab.common.utils;

/**
 * 数字的一些辅助工具
 */
public class NumberUtil {
	

	/**
	 * 判断字符串是不是数字
	 */
	public static boolean isNumber(String number) {
		boolean flag = false;
		try {
			// Null, empty or out-of-range text throws NumberFormatException, which yields false.
			Integer.parseInt(number);
			flag = true;
		} catch (NumberFormatException e) {
		}
		return flag;
	}

	/**
	 * Convert a string to a number.
	 */
	public static int convertStringToNumber(String numberString, int defaultValue) {
		if (numberString != null && isNumber(numberString)) {
			return Integer.parseInt(numberString);
		} else {
			return defaultValue;
		}
	}
}
