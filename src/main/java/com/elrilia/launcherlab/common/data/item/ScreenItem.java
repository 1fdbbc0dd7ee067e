/*
 * Describes one entry placed on a desktop screen: its row id, screen, grid cell and span, ad and
 * user-defined flags, and image and title overrides given as resource ids or as a path and string.
 * Placement and metadata are turned into ContentValues and update operations keyed on the row id,
 * with resource ids stored by name. Icons resolve in a fixed order: the shared IconCache by image
 * path, then for ad entries the image resource, then the wrapped ItemInfo by item type, with
 * download decoration on some branches. cleanup evicts the cached icon and, for paths in the
 * drawable resource directory, deletes the file on a background task.
 */
package com.elrilia.launcherlab.common.data.item;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.ICleanup;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.IconCache;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.db.data.TableScreenItem;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.ResourceUtil;

import java.io.File;

/**
 * 桌面信息Item
 */
public final class ScreenItem extends NormalItem implements Cloneable, ICleanup {
	private int mId = -1;
	private ItemInfo mItemInfo = null;
	private int mScreenId = -1;
	/**
	 * Grid cell and span stay -1 until setCellXY and setSpanXY assign them.
	 * genUpdatePositionOperation writes whatever they hold.
	 */
	private int mCellX = -1;
	private int mCellY = -1;
	private int mSpanX = -1;
	private int mSpanY = -1;
	/**
	 * When the cache misses, ad entries take their icon from mImgRes before the ItemInfo is tried.
	 */
	private boolean mIsAd = false;
	private boolean mIsUserDef = false;

	/**
	 * Drawable resource id. genContentValues stores it by resource name, and getAdIconBitmap reads
	 * it.
	 */
	private int mImgRes = -1;
	private String mImgPath = null;

	/**
	 * Title resource id. It is persisted by name in genContentValues and is not consulted by
	 * getTitle.
	 */
	private int mTitleRes = -1;
	private String mTitle = null;

	public ScreenItem(int id, int screenId, ItemInfo itemInfo) {
		this.mId = id;
		this.mScreenId = screenId;
		this.mItemInfo = itemInfo;
	}

	/**
	 * Equality uses only the row id, so entries on different screens or cells with the same id
	 * compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && o instanceof ScreenItem) {
			ScreenItem other = (ScreenItem) o;
			if (other.getId() == this.mId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return mId;
	}

	public void setCellXY(int x, int y) {
		this.mCellX = x;
		this.mCellY = y;
	}

	public void setSpanXY(int spanX, int spanY) {
		this.mSpanX = spanX;
		this.mSpanY = spanY;
	}

	public int getId() {
		return mId;
	}

	public int getItemType() {
		return mItemInfo == null ? 0 : mItemInfo.getItemType();
	}

	public boolean isAd() {
		return mIsAd;
	}

	public void setIsAd(boolean isAd) {
		this.mIsAd = isAd;
	}

	public boolean isUserDef() {
		return mIsUserDef;
	}

	public void setUserDef(boolean isUserDef) {
		this.mIsUserDef = isUserDef;
	}

	public int getImgRes() {
		return mImgRes;
	}

	public void setImgRes(int imgRes) {
		this.mImgRes = imgRes;
	}

	public String getImgPath() {
		return mImgPath;
	}

	public void setImgPath(String imgPath) {
		this.mImgPath = imgPath;
	}
	/**
	 * Changes the path and has the IconCache reload the icon for it, returning that bitmap,
	 * whereas setImgPath only changes the field.
	 */
	public Bitmap updateImgPath(String imgPath) {
		this.mImgPath = imgPath;
		return IconCache.getInstance().updateIconByImgPath(imgPath);
	}

	public int getTitleRes() {
		return mTitleRes;
	}

	public void setTitleRes(int titleRes) {
		this.mTitleRes = titleRes;
	}

	public void setTitle(String title) {
		this.mTitle = title;
		// The title is mirrored into a FolderInfo, and getTitle(Context) reads a folder's title
		// back from there.
		if (mItemInfo != null && mItemInfo instanceof FolderInfo) {
			FolderInfo folderInfo = (FolderInfo) mItemInfo;
			folderInfo.setFolderTitle(title);
		}
	}

	public String getTitle() {
		// Here getTitle(Context) never looks at mTitle, so the override is applied only at this
		// level.
		return this.mTitle != null ? this.mTitle : getTitle(null);
	}

	public int getScreenId() {
		return mScreenId;
	}

	public void setScreenId(int screenId) {
		this.mScreenId = screenId;
	}

	public int getCellX() {
		return mCellX;
	}

	public int getCellY() {
		return mCellY;
	}

	public int getSpanX() {
		return mSpanX;
	}

	public int getSpanY() {
		return mSpanY;
	}

	public ItemInfo getItemInfo() {
		return mItemInfo;
	}

	/**
	 * Needs a non-null ItemInfo, whose id becomes ref_id. Image and title resource ids are
	 * converted with ResourceUtil.getResourceName and stored as names rather than numbers.
	 */
	public ContentValues genContentValues(Context context) {
		ContentValues values = new ContentValues();
		values.put("id", mId);
		values.put("item_type", getItemType());
		values.put("ref_id", mItemInfo.getId());
		values.put("cell_x", mCellX);
		values.put("cell_y", mCellY);
		values.put("span_x", mSpanX);
		values.put("span_y", mSpanY);
		values.put("screen_id", mScreenId);
		values.put("is_ad", mIsAd);
		values.put("is_user_def", mIsUserDef);
		values.put("img_res",
				ResourceUtil.getResourceName(context.getResources(), mImgRes));
		values.put("img_path", mImgPath);
		values.put("title_res",
				ResourceUtil.getResourceName(context.getResources(), mTitleRes));
		values.put("title", mTitle);
		return values;
	}

	/**
	 * Writes only the placement columns (cell, span and screen). Flags, image and title stay as
	 * stored.
	 */
	public ContentProviderOperation genUpdatePositionOperation() {
		String selection = "id = ?";
		String[] selectionArgs = new String[] { Integer.toString(mId) };
		ContentProviderOperation.Builder operBuilder = ContentProviderOperation
				.newUpdate(TableScreenItem.CONTENT_URI).withSelection(
						selection, selectionArgs);
		operBuilder.withValue("cell_x", mCellX);
		operBuilder.withValue("cell_y", mCellY);
		operBuilder.withValue("span_x", mSpanX);
		operBuilder.withValue("span_y", mSpanY);
		operBuilder.withValue("screen_id", mScreenId);
		return operBuilder.build();
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("ScreenItem[");
		strBuilder.append("mId=").append(mId);
		strBuilder.append(",mScreenId=").append(mScreenId);
		strBuilder.append(",mCellX=").append(mCellX);
		strBuilder.append(",mCellY=").append(mCellY);
		strBuilder.append(",mSpanX=").append(mSpanX);
		strBuilder.append(",mSpanY=").append(mSpanY);
		strBuilder.append(",mIsAd=").append(mIsAd);
		strBuilder.append(",mIsUserDef=").append(mIsUserDef);
		strBuilder.append(",mImgRes=").append(mImgRes);
		strBuilder.append(",mImgPath=").append(mImgPath);
		strBuilder.append(",mTitleRes=").append(mTitleRes);
		strBuilder.append(",mTitle=").append(mTitle);
		strBuilder.append(",mItemInfo=").append(mItemInfo);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	/**
	 * 清楚cache和删除图片
	 */
	@Override
	public void cleanup() {
		// The cache entry is dropped at once. The directory check and deletion run later on a
		// TaskManager task, which reads mImgPath when it runs, and only files inside the drawable
		// resource directory are deleted.
		IconCache.getInstance().remove(mImgPath);
		TaskManager.execAsynTask(new Runnable() {

			public void run() {
				if (FileUtil.isOnDrawableResDir(mImgPath)) {
					FileUtil.deleteFile(new File(mImgPath));
				}
			}
		});
	}

	@Override
	public ScreenItem clone() {
		ScreenItem item = null;
		try {
			// Object.clone makes a shallow copy: the clone shares this item's ItemInfo and keeps
			// its id, so it equals the original. Because the class is Cloneable the catch is not
			// expected to run; if it did, null would be returned.
			item = (ScreenItem) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.e(getClass(), "clone", e.getMessage(), e);
		}
		return item;
	}

	@Override
	public GLDrawable getIconGLDrawable(Context context) {
		Drawable drawble = getIconDrawable(context);
		if (drawble != null) {
			if (drawble instanceof BitmapDrawable) {
				return new BitmapGLDrawable((BitmapDrawable) drawble);
			}
		}
		return null;
	}

	public Drawable getIconDrawable(Context context) {
		Bitmap bitmap = getIconBitmap(context);
		if (bitmap != null) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
			return bitmapDrawable;
		}
		return null;
	}

	public Bitmap getIconBitmap(Context context) {
		//先从缓存中快速获取
		Bitmap bitmap = IconCache.getInstance().getIconByImgPath(mImgPath);
		// On a cache hit only apps (type 1) go through makeIconState; ad lookup and download
		// decoration are skipped on this path.
		if (bitmap != null) {
			if (getItemType() == 1) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				bitmap = appInfo.makeIconState(bitmap);

			}
		} else {
			// On a cache miss for an ad, the mImgRes bitmap is wrapped by createDownLoadBitmap
			// using the given context. If it does not resolve, the ItemInfo icon is tried next.
			if (mIsAd) {
				bitmap = getAdIconBitmap(context);
				if (bitmap != null) {
					bitmap = BitmapUtil.createDownLoadBitmap(bitmap, context);
				}
			}
			if (bitmap == null) {
				// 1: app, 3: folder, 7: shortcut, 2: fake
				if (getItemType() == 1) {
					AppInfo appInfo = (AppInfo) mItemInfo;
					bitmap = appInfo.getIconBitmap();
				} else if (getItemType() == 3) {
					FolderInfo folderInfo = (FolderInfo) mItemInfo;
					bitmap = folderInfo.getIconBitmap();

				} else if (getItemType() == 7) {
					ShortcutInfo scInfo = (ShortcutInfo) mItemInfo;
					bitmap = scInfo.getIconBitmap();
				} else if (getItemType() == 2) {
					FakeInfo fakeInfo = (FakeInfo) mItemInfo;
					// The FakeInfo drawable must be a non-null BitmapDrawable for this cast and
					// getBitmap call to succeed.
					bitmap = ((BitmapDrawable) fakeInfo.getIconDrawable()).getBitmap();
				}

				// Items whose getState() is 0 get the download decoration, built with the
				// application instance rather than the passed context. Example: a ShortcutInfo in
				// state 0 with an icon is decorated, while a folder reports state 2 and never is.
				if (bitmap != null && getState() == 0) {
					bitmap = BitmapUtil.createDownLoadBitmap(bitmap, LauncherApplication.getInstance());
				}
			}
		}
		return bitmap;
	}

	/**
	 * Reads the icon straight from the ItemInfo by type, skipping the cache, the ad resource and
	 * the state decoration that getIconBitmap applies. Any other type returns null.
	 */
	public Bitmap getIconInfoBitmap(Context context) {
		Bitmap bitmap = null;
		if (getItemType() == 1) {
			AppInfo appInfo = (AppInfo) mItemInfo;
			bitmap = appInfo.getIconBitmap();
		} else if (getItemType() == 3) {
			FolderInfo folderInfo = (FolderInfo) mItemInfo;
			bitmap = folderInfo.getIconBitmap();

		} else if (getItemType() == 7) {
			ShortcutInfo scInfo = (ShortcutInfo) mItemInfo;
			bitmap = scInfo.getIconBitmap();
		} else if (getItemType() == 2) {
			FakeInfo fakeInfo = (FakeInfo) mItemInfo;
			bitmap = ((BitmapDrawable) fakeInfo.getIconDrawable()).getBitmap();
		}
		return bitmap;
	}

	/**
	 * Returns null unless mImgRes resolves to a BitmapDrawable, letting getIconBitmap fall through
	 * to the ItemInfo icon.
	 */
	private Bitmap getAdIconBitmap(Context context) {
		Drawable drawable = ResourceUtil.getDrawable(context, mImgRes);
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		return null;
	}

	public String getTitle(Context context) {
		String title = null;
		// Branches on the ItemInfo class. For a widget the title is "Widget_" plus the title of
		// the first app in the widget's package, so a first app titled Clock gives "Widget_Clock".
		// If no app is found, or the class is not listed, the title is null.
		if (mItemInfo != null) {
			if (mItemInfo instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				title = appInfo.getTitle();
			} else if (mItemInfo instanceof FolderInfo) {
				FolderInfo folderInfo = (FolderInfo) mItemInfo;
				title = folderInfo.getFolderTitle();
			} else if (mItemInfo instanceof ShortcutInfo) {
				ShortcutInfo scInfo = (ShortcutInfo) mItemInfo;
				title = scInfo.getTitle();
			} else if (mItemInfo instanceof FakeInfo) {
				FakeInfo fakeInfo = (FakeInfo) mItemInfo;
				title = fakeInfo.getTitle();
			} else if (mItemInfo instanceof AppWidgetInfo) {
				AppWidgetInfo appWidgetInfo = (AppWidgetInfo) mItemInfo;
				String pkgName = appWidgetInfo.getPackageName();
				AppInfo appInfo = AppManager.getInstance()
						.getFirstAppByPkgName(pkgName);
				if (appInfo != null) {
					title = "Widget_" + appInfo.getTitle();
				}

			}
		}
		return title;
	}

	/**
	 * Returns the short form of the component name for apps and widgets. It returns null for any
	 * other info or when the component is missing.
	 */
	public String getComponentName() {
		String componentName = null;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) mItemInfo;
			ComponentName componentN = appInfo.getComponentName();
			if (componentN != null) {
				componentName = componentN.toShortString();
			}
		} else if (mItemInfo != null && mItemInfo instanceof AppWidgetInfo) {
			AppWidgetInfo appInfo = (AppWidgetInfo) mItemInfo;
			ComponentName componentN = appInfo.getComponentName();
			if (componentN != null) {
				componentName = componentN.toShortString();
			}
		}
		return componentName;
	}

	/**
	 * Apps and shortcuts report their own state. Every other info, including null, reports 2,
	 * which keeps getIconBitmap from applying the download decoration.
	 */
	public int getState() {
		int state;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) mItemInfo;
			state = appInfo.getState();
		} else if (mItemInfo != null && mItemInfo instanceof ShortcutInfo) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) mItemInfo;
			state = shortcutInfo.getState();
		} else {
			state = 2;
		}
		return state;
	}
}
