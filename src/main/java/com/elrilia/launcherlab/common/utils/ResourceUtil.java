package com.elrilia.launcherlab.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.LauncherApplication;

import junit.framework.Assert;

/**
 * Looks up resources by name or by id. RESOURCE_ID_NONE (-1) marks "no resource", which differs
 * from the 0 that getIdentifier returns for a name it cannot find.
 */
public class ResourceUtil {
	/**
	 * 传入此常量用于表示这是一个不存在的资源id，常<br>
	 * 量与{@link View#NO_ID} 相同
	 */
	public static final int RESOURCE_ID_NONE = -1;
	public static final String RES_TYPE_DRAWABLE = "drawable";
	public static final String RES_TYPE_STRING = "string";

	/**
	 * 根据资源名，类型，包名，获取资源id，如果该资源不存在，则返回0
	 * 
	 * @param resource
	 *            资源所属的resource对象，必须不能为null
	 * 
	 * @param resIdName
	 *            资源id的字符串名称
	 * @param resType
	 *            资源类型，如图片类型资源的值为：{@link #RES_TYPE_DRAWABLE} <br>
	 *            字符串资源的值为：{@link #RES_TYPE_STRING}
	 * @param defPackage
	 *            资源所属的包名
	 * @return 如果存在则返回相应的id，否则返回0
	 */
	public static int getResourceId(Resources resource, String resIdName, String resType,
			String defPackage) {
		// Returns 0, not RESOURCE_ID_NONE, when nothing matches.
		return resource.getIdentifier(resIdName, resType, defPackage);
	}

	/**
	 * 根据资源名和类型获取资源文件的Id（会自动获取当前应用的包名和resource）
	 * 
	 * @param resIdName
	 *            资源的字符串名称
	 * @param resTypeName
	 *            资源类型，如图片类型资源的值为：{@link #RES_TYPE_DRAWABLE} <br>
	 *            字符串资源的值为：{@link #RES_TYPE_STRING}
	 * @return 如果存在则返回相应的id，否则返回0
	 */
	public static int getResourceId(String resIdName, String resTypeName) {
		LauncherApplication launcherApplication = LauncherApplication.getInstance();
		// Throws AssertionFailedError if the application instance is not yet available.
		junit.framework.Assert.assertNotNull(launcherApplication);
		Resources resource = launcherApplication.getResources();
		String defPackage = AppUtil.getLauncherPackageName(launcherApplication);
		return getResourceId(resource, resIdName, resTypeName, defPackage);
	}

	/**
	 * 根据资源名和类型获取当前应用的指定包名的资源
	 * 
	 * @param context
	 *            所属context
	 * @param resIdName
	 *            资源id的字符串名称
	 * @param resTypeName
	 *            资源类型，如图片类型资源的值为：{@link #RES_TYPE_DRAWABLE} <br>
	 *            字符串资源的值为：{@link #RES_TYPE_STRING}
	 * @return 如果存在则返回相应的id，不存在返回0，resIdName或resTypeName为null时返回 {@link #RESOURCE_ID_NONE}
	 */
	public static int getResourceId(Context context, String resIdName, String resTypeName) {
		junit.framework.Assert.assertNotNull(context);

		// A null name or type yields -1, while a name that is not found yields 0. Callers must
		// treat both as missing.
		int resourceId = RESOURCE_ID_NONE;
		if (resIdName != null && resTypeName != null) {
			Resources resource = context.getResources();
			String defPackage = AppUtil.getLauncherPackageName(context);
			resourceId = getResourceId(resource, resIdName, resTypeName, defPackage);
		}
		return resourceId;
	}

	/**
	 * 根据图片名，获取当前应用图片查找的资源对象中对应图片的id
	 * 
	 * @param resIdName
	 *            资源id的字符串名称
	 * @return 如果存在则返回相应的id，否则返回0
	 */
	public static int getImgResourceId(String resIdName) {
		return getResourceId(resIdName, RES_TYPE_DRAWABLE);
	}

	/**
	 * 根据图片名，获取当前应用图片查找的资源对象中对应图片的id
	 * 
	 * @param context
	 *            所属context
	 * @param resIdName
	 *            资源的字符串名称
	 * @return 如果存在则返回相应的id，不存在返回0，resIdName为null时返回 {@link #RESOURCE_ID_NONE}
	 */
	public static int getImgResourceId(Context context, String resIdName) {
		return getResourceId(context, resIdName, RES_TYPE_DRAWABLE);
	}

	/**
	 * 根据字符串名，获取当前应用字符串查找的资源对象中对应字符串的id
	 * 
	 * @param resIdName
	 *            资源id的字符串名称
	 * @return 如果存在则返回相应的id，否则返回0
	 */
	public static int getStringResourceId(String resIdName) {
		return getResourceId(resIdName, RES_TYPE_STRING);
	}

	/**
	 * 根据字符串名，获取当前应用字符串查找的资源对象中对应字符串的id
	 */
	public static int getStringResourceId(Context context, String resIdName) {
		return getResourceId(context, resIdName, RES_TYPE_STRING);
	}

	/**
	 * 根据ResId获取它在res中的资源名
	 * 
	 * @param resource
	 *            资源所属的resource对象，必须不能为null
	 * @param resId
	 *            资源id
	 * @return 相应资源的字符串名称，如果获取失败则返回null
	 */
	public static String getResourceName(Resources resource, int resId) {
		String resName;
		try {
			// -1 short-circuits to null. Any other unknown id, such as 0, throws
			// NotFoundException, which is caught and turned into null.
			resName = -1 != resId ? resource.getResourceName(resId) : null;
		} catch (Resources.NotFoundException e) {
			resName = null;
		}
		return resName;
	}

	/**
	 * 根据资源Id获取它在资源对应resource中的资源名
	 * 
	 * @param resId
	 *            资源id
	 * @return 相应资源的字符串名称，如果获取失败则返回null
	 */
	public static String getResourceName(int resId) {
		LauncherApplication launcherApplication = LauncherApplication.getInstance();
		Assert.assertNotNull(launcherApplication);
		Resources resource = launcherApplication.getResources();
		return getResourceName(resource, resId);
	}

	/**
	 * 从某一包名的资源查找对象中，根据资源id获取该资源的类型名称
	 * 
	 * @param resource
	 *            资源所属的resource对象，必须不能为null
	 * @param resId
	 *            资源id
	 * @return 相应的资源类型名称，如果resId为 {@link #RESOURCE_ID_NONE} 则返回null
	 */
	public static String getResourceTypeName(Resources resource, int resId) {
		// Only -1 maps to null here. Any other unknown id reaches getResourceTypeName, and
		// NotFoundException is not caught.
		return RESOURCE_ID_NONE == resId ? null : resource.getResourceTypeName(resId);
	}

	/**
	 * 根据资源Id获取它在资源对应resource中的资源类型名称
	 * 
	 * @param resId
	 *            资源id
	 * @return 相应资源的类型名称，如果resId为 {@link #RESOURCE_ID_NONE} 则返回null
	 */
	public static String getResourceTypeName(int resId) {
		LauncherApplication launcherApplication = LauncherApplication.getInstance();
		Assert.assertNotNull(launcherApplication);
		Resources resource = launcherApplication.getResources();
		return getResourceTypeName(resource, resId);
	}

	/**
	 * 获取当前应用中指定Id的drawable资源
	 * 
	 * @param resId
	 *            drawable的id
	 * @return {@link Drawable} ，如果resId == {@link #RESOURCE_ID_NONE},返回null
	 */
	public static Drawable getDrawable(int resId) {
		LauncherApplication launcherApplication = LauncherApplication.getInstance();
		Assert.assertNotNull(launcherApplication);
		return getDrawable(launcherApplication, resId);
	}

	/**
	 * 获取当前应用中指定Id的drawable资源
	 * 
	 * @param context
	 *            所属context
	 * @param resId
	 *            drawable的id
	 * @return {@link Drawable} ，如果resId == {@link #RESOURCE_ID_NONE},返回null
	 */
	public static Drawable getDrawable(Context context, int resId) {
		Assert.assertNotNull(context);

		Drawable drawable = null;
		if (RESOURCE_ID_NONE == resId) {
			drawable = null;
		} else {
			Resources resource = context.getResources();

			// Only -1 yields null. Any other unknown id, including the 0 returned for a missing
			// name, makes getDrawable throw NotFoundException.
			drawable = resource.getDrawable(resId);
		}
		return drawable;
	}

}
