/*
 * Describes a fixed launcher item defined entirely by a name resource, an icon resource and an
 * action string. The title and icon are read from the application's resources on every call, and
 * only bitmap icons are wrapped for GL drawing. It owns no cached state, so cleanup has nothing to
 * release.
 */
package com.elrilia.launcherlab.common.data.info;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.LauncherApplication;

/**
 * 固定控件(非虚拟)Info信息
 *
 */
public class FakeInfo extends ItemInfo {
	/**
	 * -1 marks an unset resource; getTitle and getIconDrawable pass the id straight to Resources.
	 */
	protected int mNameResId = -1;
	protected int mIconResId = -1;
	protected String mAction = null;

	public FakeInfo(int id, int nameResId, int iconResId, String action) {
		super(id);
		mNameResId = nameResId;
		mIconResId = iconResId;
		mAction = action;
	}

	@Override
	public int getItemType() {
		return ITEM_TYPE_FAKE;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("FakeInfo[");
		strBuilder.append("mId=").append(mId);
		strBuilder.append("mNameResId=").append(mNameResId);
		strBuilder.append(",mIconResId=").append(mIconResId);
		strBuilder.append(",mAction=").append(mAction);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	@Override
	public void cleanup() {

	}

	public int getIconResId() {
		return mIconResId;
	}

	public int getNameResId() {
		return mNameResId;
	}

	public String getAction() {
		return mAction;
	}

	public String getTitle() {
		return LauncherApplication.getInstance().getResources().getString(mNameResId);
	}

	/**
	 * 返回图标Drawable
	 *
	 * @return
	 */
	public Drawable getIconDrawable() {
		return LauncherApplication.getInstance().getResources().getDrawable(mIconResId);
	}

	/**
	 * 返回图标GLDrawable
	 *
	 * @return
	 */
	public GLDrawable getIconGLDrawable() {
		GLDrawable iconDrawable = null;
		Drawable drawable = getIconDrawable();
		// A non-bitmap resource, such as a vector or shape drawable, yields null.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			iconDrawable = new BitmapGLDrawable((BitmapDrawable) drawable);
		}
		return iconDrawable;
	}
}
