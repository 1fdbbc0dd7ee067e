/*
 * Models a launcher shortcut: its target component, launch intent, a stored title, an image path
 * for its icon, and the id of the screen item it belongs to. Icons are looked up in IconCache by
 * the image path. When nothing is cached, the default icon from AppUtil is used, obtained with the
 * Context set through setContext. genContentValues flattens the fields into one database row,
 * storing the intent as a URI string. cleanup drops the cached image, and the install state is
 * taken from the first app registered under the same package.
 */
package com.elrilia.launcherlab.common.data.info;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.ICleanup;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.IconCache;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

public class ShortcutInfo extends ItemInfo implements Cloneable, ICleanup {

	protected Context mContext = null;

	/**
	 * Id of the owning screen item; it stays -1 until setScreenItemId is called and is written
	 * as-is to the screen_item_id column.
	 */
	protected int mScreenItemId = -1;

	protected ComponentName mComponentName = null;

	protected Intent mIntent = null;

	protected String mTitle = null;

	protected String mImgPath = null;

	public ShortcutInfo(int id, ComponentName componentName) {
		super(id);
		this.mComponentName = componentName;
	}
	
    @Override
    public int getItemType() {
    	// shortcut item type
    	return 7;
    }

	public String toString() {
        StringBuilder strBuilder = new StringBuilder(ShortcutInfo.class.getSimpleName() + "[");
        strBuilder.append("mId=" + this.mId);
        strBuilder.append(",mComponentName=" + this.mComponentName);
        strBuilder.append(",mIntent=" + getIntentUri());
        strBuilder.append(",mTitle=" + this.mTitle);
        strBuilder.append(",mImgPath=" + this.mImgPath);
        strBuilder.append("]");
        
	    return strBuilder.toString();
	}

	/**
	 * Evicts only the image keyed by mImgPath from the shared IconCache.
	 */
	@Override
	public void cleanup() {
		//清理ShortcutInfo的image cache
		IconCache.getInstance().remove(mImgPath);
	}
	
	@Override
	public ShortcutInfo clone() {
		ShortcutInfo si = null;

		// On CloneNotSupportedException the error is logged and null is returned, so callers have
		// to handle a null clone.
		try {
			si = (ShortcutInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.e(getClass(), "clone", e.getMessage(), e);
		}
		
		return si;
	}
	
    public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}
	
	public ComponentName getComponentName() {
		return mComponentName;
	}

	public String getPackageName() {
		return mComponentName == null ? null : mComponentName.getPackageName();
	}
	
	public String getClassName() {
		return mComponentName == null ? null : mComponentName.getClassName();
	}
	
	public String getTitle() {
		// A name carried in the intent's EXTRA_SHORTCUT_NAME takes precedence over mTitle; e.g. an
		// intent naming "Mail" with mTitle "Inbox" yields "Mail". mIntent is dereferenced here
		// without a check, so it has to be set first.
		String title = mIntent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		if (title == null) {
			title = mTitle;
		}
		return title;
	}

	public Bitmap getIconBitmap() {
		// 得到Icon Bitmap
		Bitmap iconBitmap = null;
		if (iconBitmap == null) {
			iconBitmap = IconCache.getInstance().getIconByImgPath(mImgPath);
		}
		
		// Only a BitmapDrawable default icon can be unwrapped; any other drawable type leaves the
		// result null.
		if (iconBitmap == null) {
			// 默认的图标
			Drawable defAppDrawable = AppUtil.getAppDefIcon(mContext);
			if (defAppDrawable instanceof BitmapDrawable) {
				iconBitmap = ((BitmapDrawable)defAppDrawable).getBitmap();
			}
		}
		
		return iconBitmap;
	}
	
	public Intent getIntent() {
		return mIntent;
	}
	
	public String getIntentUri() {
		// Flags 0 gives the plain intent URI form, which genContentValues stores in the intent
		// column and toString prints.
		return mIntent == null ? null : mIntent.toUri(0);
	}

	public void setIntent(Intent intent) {
		this.mIntent = intent;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getImgPath() {
		return mImgPath;
	}

	public void setImgPath(String imgPath) {
		mImgPath = imgPath;
	}

	public void setScreenItemId(int screenItemId) {
		mScreenItemId = screenItemId;
	}

	public int getScreenItemId() {
		return mScreenItemId;
	}
	
	public ContentValues genContentValues() {
		ContentValues values = new ContentValues();
		// Package and class names come from the component and are null when no component was
		// given.
		values.put("id", mId);
		
		values.put("screen_item_id", mScreenItemId);
		values.put("package_name", getPackageName());
		values.put("class_name", getClassName());
		values.put("intent", getIntentUri());
		values.put("title", mTitle);
		values.put("img_path", mImgPath);
		
		return values;
	}

	public Drawable getIconDrawable() {
		Bitmap iconBitmap = getIconBitmap();
		// A null bitmap means there is no cached image and the default icon is not a bitmap, so
		// the default drawable is returned as-is instead of being wrapped.
		return iconBitmap == null ? AppUtil.getAppDefIcon(mContext) : new BitmapDrawable(iconBitmap);
	}
	
	public GLDrawable getIconGLDrawable() {
		GLDrawable glDrawable = null;
		Drawable drawable = getIconDrawable();
		// Only bitmap drawables can be wrapped for GL rendering; anything else gives null.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			glDrawable = new BitmapGLDrawable((BitmapDrawable)drawable);
		}
		return glDrawable;
	}
	
	public int getState() {
		if (mComponentName != null) {
			// Matching is by package only, so a shortcut to any activity of a package reports the
			// state of that package's first registered app.
			AppInfo appinfo = AppManager.getInstance().getFirstAppByPkgName(mComponentName.getPackageName());
			if (appinfo != null) {
				return appinfo.getState();
			}
		}
		
		// default state when no matching app is found
		return 2;
	}
}
