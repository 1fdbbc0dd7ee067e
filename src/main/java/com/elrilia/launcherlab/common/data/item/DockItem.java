/*
 * Represents one slot in the dock bar. It wraps an app, fake item, folder or shortcut info at a
 * given index, and can carry its own title and image path that override those of the info. Icons
 * come from IconCache by the custom image path first, falling back to each info kind's own icon.
 * Titles likewise prefer the stored title. Identity is the item id alone: it drives equals and
 * hashCode and keys the row in TableDockItem that genContentValues and genUpdatePositionOperation
 * write.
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
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.db.data.TableDockItem;

import junit.framework.Assert;

public final class DockItem extends NormalItem {

	private int mId = -1;
	
	private ItemInfo mItemInfo = null;
	
	// 索引值，在dock bar中的位置
	private int mIndex = -1;
	
	/**
	 * Custom icon path; when the cache has no image for it, getIconBitmap falls back to the info's
	 * own icon.
	 */
	private String mImgPath = null;
	
	/**
	 * Custom title; a non-null value takes precedence over the info's title in both getTitle
	 * overloads.
	 */
	private String mTitle = null;
	
	public DockItem(int id, ItemInfo itemInfo, int index) {
		this.mId = id;
		this.mItemInfo = itemInfo;
		this.mIndex = index;
		
		// Validation runs after every field is assigned, because checkData reads all three.
		checkData();
	}

	private void checkData() {
		// Id 0 is rejected but the field default of -1 is not. The index must be non-negative and
		// the info non-null, and any failure throws junit's AssertionFailedError.
		Assert.assertTrue(mId != 0);
		Assert.assertTrue(mIndex >= 0);
		Assert.assertNotNull(mItemInfo);
	}
	
	@Override
	public int getItemType() {
		return mItemInfo == null ? 0 : mItemInfo.getItemType();
	}
	
	@Override
	public ItemInfo getItemInfo() {
		return mItemInfo;
	}

	@Override
	public String getImgPath() {
		return mImgPath;
	}

	public void setImgPath(String imgPath) {
		this.mImgPath = imgPath;
	}
	
	public void setTitle(String title) {
		mTitle = title;
		// For a folder, the info's own title is updated too, so the two stay in step.
		if(mItemInfo != null && mItemInfo instanceof FolderInfo) {
			((FolderInfo)mItemInfo).setFolderTitle(title);
		}
	}
	
	@Override
	public String getTitle() {
		if(mTitle != null) {
			return mTitle;
		}
		// Delegates with a null context to the lookup that derives the title from the info.
		return getTitle(null);
	}

	public boolean equals(Object o) {
		// Two dock items are equal when their ids match, whatever their index or info. hashCode
		// returns the id, so hash-based collections agree with this.
		boolean isEqual = (this == o);
		if(!isEqual) {
			if(o != null && (o instanceof DockItem)) {
				DockItem dockItem = (DockItem)o;
				isEqual = (dockItem.getId() == this.mId);
			}
		}
		return isEqual;
	}
	
	public int hashCode() {
		return mId;
	}
	
	public int getId() {
		return mId;
	}
	
	public ContentValues genContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", mId);
		values.put("idx", mIndex);
		values.put("item_type", getItemType());
		// img_path and title may be null here; ref_id is read without a check because the
		// constructor asserted the info is non-null.
		values.put("ref_id", mItemInfo.getId());
		values.put("img_path", mImgPath);
		values.put("title", mTitle);
		
		return values;
	}

	public ContentProviderOperation genUpdatePositionOperation() {
		String selection = "id = ?";
		String[] selectionArgs = new String[] { Integer.toString(mId) };
		
        // Only idx changes; e.g. item 9 moved to slot 2 gives an update setting idx to 2 where id
        // = "9".
        ContentProviderOperation.Builder operBuilder = ContentProviderOperation.newUpdate(TableDockItem.CONTENT_URI).withSelection(selection, selectionArgs);
        
        operBuilder.withValue("idx", mIndex);
        
        return operBuilder.build();
	}
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public int getIconResId() {
		int iconResId = -1;
		// Only fake items (type 2) carry a resource id; every other type returns -1.
		int itemType = mItemInfo.getItemType();
		// 2: fake item type
		if (2 == itemType) {
			FakeInfo fakeInfo = (FakeInfo)mItemInfo;
			iconResId = fakeInfo.getIconResId();
		}
		
		return iconResId;
	}
	
	@Override
	public GLDrawable getIconGLDrawable(Context context) {
		GLDrawable glDrawable = null;
		Drawable drawable = getIconDrawable(context);
		// A missing or non-bitmap drawable gives a null GL drawable.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			glDrawable = new BitmapGLDrawable((BitmapDrawable)drawable);
		}
		return glDrawable;
	}
	
	// 取得Icon Drawable
	public Drawable getIconDrawable(Context context) {
		Drawable iconDrawable = null;
		// 得到Icon Bitmap
		Bitmap iconBitmap = getIconBitmap(context);
		
		if (iconBitmap != null) {
			iconDrawable = new BitmapDrawable(iconBitmap);
		}

		return iconDrawable;
	}
	
	// 取得Icon Bitmap
	public Bitmap getIconBitmap(Context context) {
		// A cached custom image wins over the info's icon, but for apps it is still passed through
		// AppInfo.makeIconState.
		Bitmap iconBitmap = IconCache.getInstance().getIconByImgPath(mImgPath);

		// item types: 1 app, 2 fake, 3 folder, 7 shortcut
		if(iconBitmap != null) {
			if(getItemType() == 1) {
				AppInfo appInfo = (AppInfo)mItemInfo;
				iconBitmap = appInfo.makeIconState(iconBitmap);
			}
		} else {
			// With no cached custom image, each item type supplies its own icon; e.g. a type 3
			// item returns FolderInfo.getIconBitmap(). Any type not listed leaves the result null.
			if(getItemType() == 1) {
				AppInfo appInfo = (AppInfo)mItemInfo;
				iconBitmap = appInfo.getIconBitmap();
			} else if(getItemType() == 3) {
				FolderInfo folderInfo = (FolderInfo)mItemInfo;
				iconBitmap = folderInfo.getIconBitmap();
			}else if(getItemType() == 7) {
				ShortcutInfo shortcutInfo = (ShortcutInfo)mItemInfo;
				iconBitmap = shortcutInfo.getIconBitmap();
			} else if (getItemType() == 2) {
				FakeInfo fakeInfo = (FakeInfo)mItemInfo;
				iconBitmap = ((BitmapDrawable)fakeInfo.getIconDrawable()).getBitmap();
			}
		}
		
		return iconBitmap;
	}
	
	public String toString() {
        StringBuilder strBuilder = new StringBuilder(DockItem.class.getSimpleName() + "[");
        strBuilder.append("mId=" + this.mId);
        strBuilder.append(",mIndex=" + this.mIndex);
        // Calling toString directly on mItemInfo relies on the constructor's non-null check.
        strBuilder.append(",mItemInfo=" + this.mItemInfo.toString());
        strBuilder.append("]");
        
	    return strBuilder.toString();
	}

	public String getTitle(Context context) {
		String title = null;
		
		// The stored title comes first, then the info's title chosen by its kind. An info of any
		// other kind gives null.
		if(mTitle != null) {
		    title = mTitle;
		} else {
		    if(mItemInfo != null) {
		        if (mItemInfo instanceof AppInfo) {
		            AppInfo appInfo = (AppInfo)mItemInfo;
		            title = appInfo.getTitle();
		        } else if(mItemInfo instanceof FolderInfo) {
		            FolderInfo folderInfo = (FolderInfo)mItemInfo;
		            title = folderInfo.getFolderTitle();
		        } else if(mItemInfo instanceof ShortcutInfo) {
		            ShortcutInfo shortcutInfo = (ShortcutInfo)mItemInfo;
		            title = shortcutInfo.getTitle();
		        } else if (mItemInfo instanceof FakeInfo) {
		        	FakeInfo fakeInfo = (FakeInfo)mItemInfo;
		            title = fakeInfo.getTitle();
		        }
		    }
		}

		return title;
	}
}
