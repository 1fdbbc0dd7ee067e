package com.elrilia.launcherlab.common.utils;

/**
 * 类相关工具
 */
public class ClassUtil {

	/**
	 * 类所在的包名, e.g. "java.lang" for String; empty for the default package
	 */
	public static String getPackageName(Class<?> cls) {
		String name = cls.getName();
		int index = name.lastIndexOf('.');
		return index < 0 ? "" : name.substring(0, index);
	}
}
