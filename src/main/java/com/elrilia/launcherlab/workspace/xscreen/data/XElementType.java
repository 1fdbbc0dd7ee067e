/*
 * Integer codes for each element kind, plus a scheme that maps a code to the version that first
 * included it. NEW_X_ELEMENT_VERSION_CONCROL_LIST holds the highest code of each version in
 * ascending order. getXElementVersion scans it for the first bound at or above a code, and
 * getCurrentXElementVersion returns the last index.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

/**
 * 
 * <br>类功能描述:XElement类的类型定义，每个类型的XElement对应于一个int值
 */
public class XElementType {
	public static final int TYPE_TEXT = 0; // 静态文字
	public static final int TYPE_IMAGE = 1; // 图片
	public static final int TYPE_SHAPE_CIRCLE = 2; // 圆形
	public static final int TYPE_SHAPE_POLYGON = 3; // 多边形
	public static final int TYPE_SHAPE_SQUARE = 4; // 矩形
	public static final int TYPE_BATTERY_SQUARE = 5; // 矩形电池
	public static final int TYPE_BATTERY_CIRCLE = 6; // 圆形电池
	public static final int TYPE_BATTERY_DIGIT = 7; // 数字电池
	
	public static final int TYPE_TIME_BUNDLE = 8; // 时间，含：时，分，上下午
	public static final int TYPE_TIME_HOUR = 9; // 时
	public static final int TYPE_TIME_MINUTE = 10; // 分
	public static final int TYPE_TIME_AMPM = 11; // 上下午
	public static final int TYPE_TIME_DIVIDER = 12; // 数字时钟的分隔符
	
	public static final int TYPE_POINTER_CLOCK = 13; // 指针时钟
	public static final int TYPE_CIRCULAR_CLOCK = 14; // 环形时钟

	public static final int TYPE_DATE_BUNDLE = 15; // 日期，含：年，月，日
	public static final int TYPE_DATE_YEAR = 16; // 单独的日期：年
	public static final int TYPE_DATE_MONTH = 17; // 单独的日期：月
	public static final int TYPE_DATE_DATE = 18; // 单独的日期：日
	public static final int TYPE_DATE_SUNDAY = 19; // 单独的日期：周
	public static final int TYPE_DATE_WEEK = 20; // 单独的日期：周数
	
	/**
	 *	天气控件 
	 */
	public static final int TYPE_WEATHER_TEMPERATURE = 21;
	public static final int TYPE_WEATHER_CONDITION = 22;
	public static final int TYPE_WEATHER_ICON = 23;
	public static final int TYPE_WEATHER_LOCATION = 24;
	public static final int TYPE_WEATHER_WINDSPEED = 25;
	public static final int TYPE_WEATHER_WINDBLOWS = 26;
	public static final int TYPE_WEATHER_HUMIDITY = 27;
	
	public static final int TYPE_SHAPE_ARC = 28; // 弧形
	
	/**
	 *	音乐控件 
	 */
	public static final int TYPE_MUSIC_PLAY_PAUSE = 29;
	/**
	 * Music codes are declared out of numeric order but cover 29 to 35, with TYPE_MUSIC_ALBUM at
	 * 35 the highest, which is why it closes the second version.
	 */
	public static final int TYPE_MUSIC_ALBUM_PHOTO = 31;
	public static final int TYPE_MUSIC_ARTIST = 30;
	public static final int TYPE_MUSIC_ALBUM = 35;
	public static final int TYPE_MUSIC_TITLE = 34;
	public static final int TYPE_MUSIC_PREVIOUS = 32;
	public static final int TYPE_MUSIC_NEXT = 33;
	
	// highest element type of each version
	public static final int NEW_X_ELEMENT_VERSION_CONCROL_LIST[] = new int[] {
		TYPE_SHAPE_ARC,
		TYPE_MUSIC_ALBUM,
	};
	
	/**
	 * With two bounds in the list, this returns 1.
	 */
	public static final int getCurrentXElementVersion() {
		return NEW_X_ELEMENT_VERSION_CONCROL_LIST.length - 1;
	}
	
	/**
	 * Returns the first version that contains the given element type;
	 * types newer than all known versions get the next version number.
	 */
	public static final int getXElementVersion(int eType) {
		// Groups use a code far above every bound, so they are pinned to version 0 instead of
		// being scanned.
		if (eType == XElementType.TYPE_GROUP) {
			return 0;
		}
		// The list must stay ascending, because the first bound at or above the code wins; a new
		// version appends its highest code at the end.
		int length = NEW_X_ELEMENT_VERSION_CONCROL_LIST.length - 1;
		for (int i=0; i<=length; i++) {
			// Text code 0 and weather codes 21 to 27 are at or below 28 and return 0, music code
			// 30 returns 1, and a code of 36 or more passes every bound and gets 2. TYPE_REF,
			// being -1, also returns 0.
			if (eType <= NEW_X_ELEMENT_VERSION_CONCROL_LIST[i]) {
				return i;
			} else if (i == length) {
				return length + 1;
			} else {
				continue;
			}
		}
		// Reached only when the list is empty.
		return 0;
	}
	
	/**
	 * Kept apart from the sequential codes and handled explicitly by getXElementVersion.
	 */
	public final static int TYPE_GROUP = 10000; // 分组
	
	public final static int TYPE_REF = -1; // 引用
}
