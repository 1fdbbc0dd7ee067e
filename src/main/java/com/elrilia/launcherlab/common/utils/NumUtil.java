/*
 * Spells integers as English words by splitting the value into groups of three digits, starting
 * from the lowest, and giving each group its scale word.
 */
package com.elrilia.launcherlab.common.utils;

/**
 * 数字转为英文单词, for dates shown "in words": 2016 gives "Two Thousand Sixteen", "16" gives
 * "Sixteen".
 */
public class NumUtil {
	private static final String[] UNITS = { "Zero", "One", "Two", "Three", "Four", "Five", "Six",
			"Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
			"Sixteen", "Seventeen", "Eighteen", "Nineteen" };
	private static final String[] TENS = { "", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
			"Seventy", "Eighty", "Ninety" };
	private static final String[] GROUPS = { "", " Thousand", " Million", " Billion" };

	/**
	 * 数字字符串转为英文; a string that is no number is returned as it is.
	 */
	public static String analyze(String number) {
		if (number == null || !NumberUtil.isNumber(number.trim())) {
			return number;
		}
		return analyze(Integer.parseInt(number.trim()));
	}

	/**
	 * 数字转为英文
	 */
	public static String analyze(int number) {
		if (number == 0) {
			return UNITS[0];
		}
		// The value is widened to long before negating, so Integer.MIN_VALUE stays correct: its
		// negation fits in a long but not in an int.
		long value = number;
		StringBuilder sb = new StringBuilder();
		if (value < 0) {
			sb.append("Minus ");
			value = -value;
		}
		StringBuilder words = new StringBuilder();
		int group = 0;
		// Groups are inserted at the front, so the highest comes first and zero groups are
		// skipped, e.g. 2016 gives part 16 ("Sixteen"), then part 2, which makes "Two Thousand
		// Sixteen".
		while (value > 0) {
			int part = (int) (value % 1000);
			if (part != 0) {
				String partWords = belowThousand(part) + GROUPS[group];
				words.insert(0, words.length() > 0 ? partWords + " " : partWords);
			}
			value /= 1000;
			group++;
		}
		return sb.append(words).toString();
	}

	/**
	 * Spells 1 to 999, and 0 as an empty string: hundreds first, then a tens word with a
	 * hyphenated unit, or a single word below twenty, e.g. 342 gives "Three Hundred Forty-Two".
	 */
	private static String belowThousand(int number) {
		StringBuilder sb = new StringBuilder();
		if (number >= 100) {
			sb.append(UNITS[number / 100]).append(" Hundred");
			number %= 100;
			if (number > 0) {
				sb.append(' ');
			}
		}
		if (number >= 20) {
			sb.append(TENS[number / 10]);
			if (number % 10 > 0) {
				sb.append('-').append(UNITS[number % 10]);
			}
		} else if (number > 0) {
			sb.append(UNITS[number]);
		}
		return sb.toString();
	}
}
