/*
 * Places an ItemInfo at a position in the app drawer and maps it to a database row holding id,
 * index, item type and the referenced info id. It also builds ContentProviderOperations against
 * TableAppdrawerItem that either update only the index or delete the row, both matched by this
 * item's id. Title, icon, package, component and state are read from the info only when it is an
 * AppInfo. Other info kinds give null, or state 2.
 */
package com.elrilia.launcherlab.common.data.item;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;

import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.db.data.TableAppdrawerItem;

import junit.framework.Assert;

public final class AppdrawerItem implements ILauncherItem {

	private int mId = -1;
	
	private ItemInfo mItemInfo = null;
	
	/** app drawer中的位置索引 **/
	private int mIndex = -1;

	public AppdrawerItem(int id, ItemInfo itemInfo) {
		// junit's Assert throws AssertionFailedError on null, and mItemInfo is only assigned here,
		// so later calls can dereference it without checks.
		Assert.assertNotNull(itemInfo);
		mId = id;
		mItemInfo = itemInfo;
	}

	public int getIndex() {
		return mIndex;
	}
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	@Override
	public int getItemType() {
		return mItemInfo == null ? 0 : mItemInfo.getItemType();
	}
	
	@Override
	public ItemInfo getItemInfo() {
		return mItemInfo;
	}
	
	public ContentValues genContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", mId);
		values.put("idx", mIndex);
		values.put("item_type", getItemType());
		// ref_id holds the referenced info's id, and item_type says which kind of info that id
		// belongs to.
		values.put("ref_id", mItemInfo.getId());
		
		return values;
	}

	public ContentProviderOperation genUpdatePositionOperation() {
		// Only idx is written; e.g. id 12 at index 4 gives an update that sets idx to 4 on rows
		// where id = "12".
		String selection = "id = ?";
		String[] selectionArgs = new String[] { Integer.toString(mId) };
		
        ContentProviderOperation.Builder operBuilder = ContentProviderOperation.newUpdate(TableAppdrawerItem.CONTENT_URI).withSelection(selection, selectionArgs);
        
        operBuilder.withValue("idx", mIndex);
        
        return operBuilder.build();
	}
	
	public ContentProviderOperation genDeleteOperation() {
		String selection = "id = ?";
		String[] selectionArgs = new String[] { Integer.toString(mId) };
		
		ContentProviderOperation.Builder operBuilder = ContentProviderOperation.newDelete(TableAppdrawerItem.CONTENT_URI)
        	.withSelection(selection, selectionArgs);
        
        return operBuilder.build();
	}
	
	public String toString() {
        StringBuilder strBuilder = new StringBuilder(AppdrawerItem.class.getSimpleName() + "[");
        strBuilder.append("mId=" + this.mId);
        strBuilder.append(",mIndex=" + this.mIndex);
        strBuilder.append(",mItemInfo=" + this.mItemInfo);
        strBuilder.append("]");
        
	    return strBuilder.toString();
	}

	public GLDrawable getIcon(Context context) {
		GLDrawable glDrawable = null;
		// The instanceof check also rejects null, so any item that is not an app gets a null icon.
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo)mItemInfo;
			glDrawable = appInfo.getIconGLDrawable();
		}

		return glDrawable;
	}
	
	public String getTitle(Context context) {
		String title = null;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo)mItemInfo;
			title = appInfo.getTitle();
		}

		return title;
	}
	
	public String getPkgName() {
		String pkgName = null;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo)mItemInfo;
			ComponentName componentName = appInfo.getComponentName();
			if (componentName != null) {
				pkgName = componentName.getPackageName();
			}
		}
		
		return pkgName;
	}
	
	public ComponentName getComponentName() {
		ComponentName componentName = null;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo)mItemInfo;
			componentName = appInfo.getComponentName();
		}

		return componentName;
	}

	public int getState() {
		// default state for non-app items
		int state = 2;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo)mItemInfo;
			state = appInfo.getState();
		}

		return state;
	}
}
