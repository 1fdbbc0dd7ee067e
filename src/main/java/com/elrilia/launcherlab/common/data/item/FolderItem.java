/*
 * Represents one entry stored inside a folder. It pairs a row id and a folder id with an ItemInfo
 * and a position index, and can also hold an image path and title that override the info's own. It
 * turns that state into a database row and into delete or index-update provider operations, all
 * keyed on the row id. It resolves the icon from the shared IconCache by image path first and then
 * from the wrapped ItemInfo by item type. It resolves the title from the override first and then
 * from the info's class. Equality and hashing rest on the row id alone.
 */
package com.elrilia.launcherlab.common.data.item;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.common.bll.IconCache;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.db.data.TableFolderItem;

/**
 * 文件夹中的Item
 */
public final class FolderItem implements ILauncherItem {
	/**
	 * Row id. The delete and update operations select on it, and equals and hashCode use nothing
	 * else.
	 */
	private int mId = -1;
	private int mFolderId = -1;
	private ItemInfo mItemInfo = null;
	private int mIndex = -1;
	/**
	 * Optional image path. getIconBitmap always tries it as the IconCache key before falling back
	 * to the ItemInfo icon.
	 */
	private String mImgPath = null;
	/**
	 * Optional title override. When non-null it wins over any title the ItemInfo supplies.
	 */
	private String mTitle = null;
	

	

	public FolderItem(int id, int folderId, ItemInfo itemInfo,
			int index) {
		this.mItemInfo = itemInfo;
		this.mId = id;
		this.mFolderId = folderId;
		this.mIndex = index;
	}
	
	/**
	 * Two items are equal when their ids match, whatever their folder, index or info, so items
	 * built with the same id, even -1, all compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o != null && o instanceof FolderItem) {
			FolderItem other = (FolderItem) o;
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

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("FolderItem[");
		strBuilder.append("mId=").append(this.mId);
		strBuilder.append(",mFolderId=").append(this.mFolderId);
		strBuilder.append(",mIndex=").append(this.mIndex);
		strBuilder.append(",mItemInfo=").append(this.mItemInfo);
		strBuilder.append("]");
		return strBuilder.toString();
	}
	
	
	public int getId() {
		return mId;
	}

	public String getImgPath() {
		return mImgPath;
	}

	public void setImgPath(String imgPath) {
		this.mImgPath = imgPath;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		// Falls back to getTitle(Context) with a null context, which derives the title from the
		// ItemInfo.
		return this.mTitle!= null ? this.mTitle : getTitle(null);
	}

	public ItemInfo getItemInfo() {
		return mItemInfo;
	}
	
	@Override
	public int getItemType() {
		// A null ItemInfo yields type 0, which matches none of the icon branches in getIconBitmap.
		return mItemInfo == null ? 0 : mItemInfo.getItemType();
	}
	
	public int getFolderId() {
		return mFolderId;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	/**
	 * Builds the full row for the folder-item table. mItemInfo must be non-null because its id is
	 * stored as ref_id, while a null mImgPath or mTitle is put as null.
	 */
	public ContentValues genContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", mId);
		values.put("item_type", getItemType());
		values.put("ref_id", mItemInfo.getId());
		values.put("folder_id", mFolderId);
		values.put("idx", mIndex);
		values.put("img_path", mImgPath);
		values.put("title", mTitle);
		return values;
	}

	/**
	 * Builds, but does not apply, a delete of the row whose id equals mId.
	 */
	public ContentProviderOperation genDeleteOperation() {
		String selection = "id = ?";
		String[] selectionArgs = new String[] { Integer.toString(mId) };
		ContentProviderOperation.Builder operBuilder = ContentProviderOperation.newDelete(TableFolderItem.CONTENT_URI)
				.withSelection(selection, selectionArgs);
		return operBuilder.build();
	}
	
	/**
	 * Writes only idx, so call setIndex before this; every other column of the row is left as
	 * stored.
	 */
	public ContentProviderOperation genUpdatePositionOperation() {
		String selection = "id = ?";
		String[] selectionArgs = new String[] { Integer.toString(mId) };
		ContentProviderOperation.Builder operBuilder = ContentProviderOperation.newUpdate(TableFolderItem.CONTENT_URI)
				.withSelection(selection, selectionArgs);
		operBuilder.withValue("idx", mIndex);
		return operBuilder.build();
	}

	/**
	 * getIconDrawable returns only a BitmapDrawable or null, so this returns null exactly when no
	 * bitmap was found.
	 */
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
			return new BitmapDrawable(bitmap);
		}
		return null;
	}

	public Bitmap getIconBitmap(Context context) {
		//先从缓存中快速获取
		Bitmap bitmap = IconCache.getInstance().getIconByImgPath(mImgPath);
		// On a cache hit only apps (type 1) are post-processed through AppInfo.makeIconState;
		// other types use the cached image as is.
		if (bitmap != null) {
			if (getItemType() == 1) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				bitmap = appInfo.makeIconState(bitmap);
				
			} 
		} else {
			// 1: app, 7: shortcut, 2: fake
			if (getItemType() == 1) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				bitmap = appInfo.getIconBitmap();
			}  else if (getItemType() == 7) {
				ShortcutInfo scInfo = (ShortcutInfo) mItemInfo;
				bitmap = scInfo.getIconBitmap();
			} else if (getItemType() == 2) {
				FakeInfo fakeInfo = (FakeInfo) mItemInfo;
				// The FakeInfo drawable must be a non-null BitmapDrawable for this cast and
				// getBitmap call to succeed.
				bitmap = ((BitmapDrawable)fakeInfo.getIconDrawable()).getBitmap();
			}

		}
		// On a cache miss, types other than 1, 7 and 2, and a null ItemInfo, return null.
		return bitmap;
	}

	public String getTitle(Context context) {
		String title = null;
		// The override is checked first. Otherwise the concrete ItemInfo class, not the item type,
		// picks the source, and any other class yields null.
		if (this.mTitle != null) {
			title = this.mTitle;
		} else if (mItemInfo != null) {
			if (mItemInfo instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				title = appInfo.getTitle();
			} else if (mItemInfo instanceof ShortcutInfo) {
				ShortcutInfo scInfo = (ShortcutInfo) mItemInfo;
				title = scInfo.getTitle();
			} else if (mItemInfo instanceof FakeInfo) {
				FakeInfo fakeInfo = (FakeInfo) mItemInfo;
				title = fakeInfo.getTitle();
			}
		}
		return title;
	}
}
