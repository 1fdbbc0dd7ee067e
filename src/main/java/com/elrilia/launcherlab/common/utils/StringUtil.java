package com.elrilia.launcherlab.common.utils;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * 字符串工具
 */
public class StringUtil {
	/** Han to toneless pinyin, made on first use */
	private static Transliterator sPinyinTransliterator;

	/**
	 * 是否包含汉字 (CJK unified ideographs)
	 */
	public static boolean isContainsChinese(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (isChinese(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isChinese(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/**
	 * 把汉字转为拼音 (without tones, syllables run together), leaving every other character as
	 * it is: "微信 QQ" gives "weixin QQ". Sorting by the result puts Chinese names among the
	 * Latin ones.
	 */
	public static String convertStringToChineseSell(Context context, String str) {
		if (str == null) {
			return null;
		}
		Transliterator transliterator = getPinyinTransliterator();
		StringBuilder sb = new StringBuilder(str.length() * 4);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (isChinese(c)) {
				sb.append(transliterator.transliterate(String.valueOf(c)));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static synchronized Transliterator getPinyinTransliterator() {
		if (sPinyinTransliterator == null) {
			sPinyinTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return sPinyinTransliterator;
	}
}
