/*
 * Holds one launcher app entry: its component, resolve data, intent, flags, launch count, install
 * time, install state and custom icon path. Icons are looked up on demand in a shared IconCache,
 * first by component, then by image path, then from the default app icon, and are finally marked
 * according to the install state. The title likewise prefers the resolved label and falls back to
 * the stored title. The same fields are written to database rows by genContentValues and
 * genUpdateOperation, and updateInfo copies them from a fresh instance while keeping the icon
 * cache in step.
 */
package com.elrilia.launcherlab.common.data.info;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;

import com.go.gl.ICleanup;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.IconCache;
import com.elrilia.launcherlab.common.db.data.TableApp;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

public class AppInfo extends ItemInfo implements Cloneable, ICleanup {
	//AppInfo State
	@SuppressWarnings ("unused")
	public static final int STATE_UNINSTALLED = 0; //未安装
	public static final int STATE_INSTALLED = 1; //已安装
	public static final int STATE_UNKNOWN = 2; //未知

	/**
	 * Context used by getTitle, the icon fallbacks, getCategory and the version lookups; while it
	 * is null, getCategory returns null.
	 */
	protected Context mContext = null;
	protected ResolveInfo mResolveInfo = null;
	protected ComponentName mComponentName = null;
	protected boolean mIsSystemApp = false;
	protected long mInstallDateTime = 0L;
	protected int mLaunchCount = 0;
	protected Intent mIntent = null;
	protected boolean mIsHide = false;
	protected int mState = STATE_INSTALLED;
	protected String mTitle = null;
	protected String mImgPath = null;

	public AppInfo(int id, ComponentName component_name) {
		super(id);
		mComponentName = component_name;
	}

	public int getItemType() {
		return ITEM_TYPE_APP;
	}

	@Override
	public boolean equals(Object o) {
		// Identity is the component name alone; two entries whose component is null are equal only
		// when they are the same instance.
		boolean result = true;
		if (this != o) {
			result = false;
			if (o != null && o instanceof AppInfo) {
				AppInfo oAppInfo = (AppInfo) o;
				// 对比ComponentName
				if (mComponentName != null
						&& mComponentName.equals(oAppInfo.getComponentName())) {
					result = true;
				}
			}
		}
		return result;
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder("AppInfo[");
		strBuilder.append("mId=").append(mId);
		strBuilder.append(",mComponentName=").append(mComponentName);
		strBuilder.append(",mIsSystemApp=").append(mIsSystemApp);
		strBuilder.append(",mIsHide=").append(mIsHide);
		strBuilder.append(",mLaunchCount=").append(mLaunchCount);
		strBuilder.append(",mTitle=").append(mTitle);
		strBuilder.append(",mState=").append(mState);
		strBuilder.append(",mImgPath=").append(mImgPath);
		strBuilder.append(",mIntent=").append(getIntentUri());
		// The time is formatted in the device's local time zone, so the default 0 prints as the
		// epoch in that zone.
		strBuilder.append(",mInstallDateTime=").append(DateFormat.format("yyyy-MM-dd HH:mm:ss", mInstallDateTime));
		strBuilder.append("]");
		return strBuilder.toString();
	}

	@Override
	public void cleanup() {
		// 清除缓存的图标
		IconCache.getInstance().remove(mComponentName);
		// 清除自定义图标
		IconCache.getInstance().remove(mImgPath);
	}

	@Override
	public AppInfo clone() {
		// The copy comes from Object.clone and is shallow, so it shares the Context, ResolveInfo,
		// Intent and ComponentName references; null is returned if cloning throws.
		AppInfo appinfo = null;
		try {
			appinfo = (AppInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.e(getClass(), "clone", e.getMessage(), e);
		}
		return appinfo;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		mResolveInfo = resolveInfo;
	}

	public ResolveInfo getResolveInfo() {
		return mResolveInfo;
	}

	public ComponentName getComponentName() {
		return mComponentName;
	}

	/**
	 * 返回包名
	 *
	 * @return
	 */
	public String getPackageName() {
		return mComponentName == null ? null : mComponentName.getPackageName();
	}

	public boolean isSystemApp() {
		return mIsSystemApp;
	}

	/**
	 * 设置是否系统应用
	 *
	 * @param isSystemApp
	 */
	public void setSystemApp(boolean isSystemApp) {
		this.mIsSystemApp = isSystemApp;
	}

	/**
	 * 获取安装时间
	 *
	 * @return
	 */
	public long getInstallDateTime() {
		return mInstallDateTime;
	}

	public void setInstallDateTime(long installDateTime) {
		this.mInstallDateTime = installDateTime;
	}

	/**
	 * 获取启动次数
	 *
	 * @return
	 */
	public int getLaunchCount() {
		return mLaunchCount;
	}

	/**
	 * 设置启动次数
	 *
	 * @param launchCount
	 */
	public void setLaunchCount(int launchCount) {
		this.mLaunchCount = launchCount;
	}

	/**
	 * 返回名字
	 *
	 * @return
	 */
	public String getTitle() {
		// The label resolved through the ResolveInfo wins; the stored mTitle is used only when
		// that lookup gives null.
		String title = AppUtil.getAppTitle(mContext, mResolveInfo);
		if (title == null) {
			title = mTitle;
		}
		return title;
	}

	/**
	 * 返回图标Drawable
	 *
	 * @return
	 */
	public Drawable getIconDrawable() {
		Bitmap iconBitmap = getIconBitmap();
		// Even when getIconBitmap yields nothing, the caller still gets the default app icon,
		// which is then not state-marked.
		return (iconBitmap == null) ? AppUtil.getAppDefIcon(mContext) : new BitmapDrawable(iconBitmap);
	}

	/**
	 * 返回图标GLDrawable
	 *
	 * @return
	 */
	public GLDrawable getIconGLDrawable() {
		GLDrawable iconDrawable = null;
		Drawable drawable = getIconDrawable();
		// Only bitmap-backed drawables can be wrapped; for any other kind of default icon this
		// returns null.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			iconDrawable = new BitmapGLDrawable((BitmapDrawable) drawable);
		}
		return iconDrawable;
	}

	/**
	 * 获取图标位图
	 *
	 * @return
	 */
	public Bitmap getIconBitmap() {
		// Order of lookup: component icon, then custom image path, then the default icon's bitmap;
		// whichever is found first is then passed through makeIconState.
		Bitmap iconBitmap = IconCache.getInstance().getIcon(mComponentName, mResolveInfo);
		if (iconBitmap == null) {
			iconBitmap = IconCache.getInstance().getIconByImgPath(mImgPath);
		}
		if (iconBitmap == null) {
			Drawable defAppDrawable = AppUtil.getAppDefIcon(mContext);
			if (defAppDrawable instanceof BitmapDrawable) {
				iconBitmap = ((BitmapDrawable) defAppDrawable).getBitmap();
			}
		}
		iconBitmap = makeIconState(iconBitmap);
		return iconBitmap;
	}

	/**
	 * 根据app状态制作bitmap
	 *
	 * @param icon
	 * @return
	 */
	public Bitmap makeIconState(Bitmap icon) {
		// A null icon passes through unchanged, and so does an icon in STATE_INSTALLED or any
		// other code not listed here.
		if (icon != null) {
			if (getState() == STATE_UNKNOWN) {
				icon = BitmapUtil.bitmap2Gray(icon);
			} else if (getState() == STATE_UNINSTALLED) {
				LauncherApplication application = LauncherApplication.getInstance();
				icon = BitmapUtil.createDownLoadBitmap(icon, application);
			}
		}
		return icon;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public String getIntentUri() {
		return mIntent == null ? null : mIntent.toUri(0);
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	/**
	 * 设置名字
	 *
	 * @param title
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	/**
	 * Whether the app is installed on this device.
	 */
	public boolean isLocal() {
		return mState == STATE_INSTALLED;
	}

	/**
	 * The title of the category the app declares, or null when it declares none or is not resolved.
	 */
	public String getCategory() {
		// Each guard returns null, so callers get null rather than an exception for an unbound or
		// unresolved entry.
		if (mContext == null || mResolveInfo == null || mResolveInfo.activityInfo == null) {
			return null;
		}
		CharSequence category = ApplicationInfo.getCategoryTitle(mContext,
				mResolveInfo.activityInfo.applicationInfo.category);
		return category == null ? null : category.toString();
	}

	/**
	 * 是否隐藏
	 *
	 * @return
	 */
	public boolean isHide() {
		return mIsHide;
	}

	/**
	 * 设置是否隐藏
	 *
	 * @param isHide
	 */
	public void setHide(boolean isHide) {
		this.mIsHide = isHide;
	}

	/**
	 * 更新AppInfo信息
	 *
	 * @param updateAppInfo
	 */
	public void updateInfo(AppInfo updateAppInfo) {
		//需要根据AppInfo的变化情况同步改变缓存Icon
		//清除原先的图标
		IconCache.getInstance().remove(mImgPath);
		IconCache.getInstance().updateIcon(updateAppInfo.getComponentName(), updateAppInfo.getResolveInfo());
		//更新mAppInfo剩余字段
		mIntent = updateAppInfo.mIntent;
		mIsHide = updateAppInfo.mIsHide;
		mIsSystemApp = updateAppInfo.mIsSystemApp;
		mResolveInfo = updateAppInfo.mResolveInfo;
		mComponentName = updateAppInfo.mComponentName;
		mState = updateAppInfo.mState;
		mContext = updateAppInfo.mContext;
		mInstallDateTime = updateAppInfo.mInstallDateTime;
		mTitle = updateAppInfo.mTitle;
		mImgPath = updateAppInfo.mImgPath;
	}

	/**
	 * 获取图标路径
	 *
	 * @return
	 */
	public String getImgPath() {
		return mImgPath;
	}

	/**
	 * 设置图标路径
	 *
	 * @param imgPath
	 */
	public void setImgPath(String imgPath) {
		this.mImgPath = imgPath;
	}

	public String getVersionName() {
		return AppUtil.getPkgVersionName(mContext, getPackageName());
	}

	public String getVersionCode() {
		return AppUtil.getPkgVersionCode(mContext, getPackageName());
	}

	/**
	 * Requires a non-null component name. The keys are the column names of the app table,
	 * including "class_anme" exactly as spelled.
	 */
	public ContentValues genContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", mId);
		contentValues.put("package_name", mComponentName.getPackageName());
		contentValues.put("class_anme", mComponentName.getClassName());
		contentValues.put("install_date_time", mInstallDateTime);
		contentValues.put("is_hide", mIsHide);
		contentValues.put("is_system", mIsSystemApp);
		contentValues.put("intent", getIntentUri());
		contentValues.put("launch_count", mLaunchCount);
		contentValues.put("state", mState);
		contentValues.put("title", mTitle);
		contentValues.put("img_path", mImgPath);
		return contentValues;
	}

	/**
	 * 生成修改appinfo的ContentProviderOperation对象
	 *
	 * @return
	 */
	public ContentProviderOperation genUpdateOperation() {
		// Builds an update limited to the row whose id equals mId, writing the same columns as
		// genContentValues; with mId 12 the selection arg is "12".
		ContentProviderOperation.Builder builder = null;
		final String QUERY_FORMAT = "id = ?";
		final String[] QUERY_ARGS = new String[] { Integer.toString(mId) };
		builder = ContentProviderOperation.newUpdate(TableApp.CONTENT_URI)
				.withSelection(QUERY_FORMAT, QUERY_ARGS);
		builder.withValue("id", mId);
		builder.withValue("package_name", mComponentName.getPackageName());
		builder.withValue("class_anme", mComponentName.getClassName());
		builder.withValue("install_date_time", mInstallDateTime);
		builder.withValue("is_hide", mIsHide);
		builder.withValue("is_system", mIsSystemApp);
		builder.withValue("intent", getIntentUri());
		builder.withValue("launch_count", mLaunchCount);
		builder.withValue("title", mTitle);
		builder.withValue("state", mState);
		builder.withValue("img_path", mImgPath);
		return builder.build();
	}
}
