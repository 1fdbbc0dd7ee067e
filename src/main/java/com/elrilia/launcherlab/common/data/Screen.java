/*
 * A desktop screen with a database ID that does not change and an index equal to its left-to-right
 * position, starting at 0. It builds the insert row and a provider update that writes only the new
 * index. Subclasses give a different screen type through getScreenType, which genContentValues
 * calls.
 */
package com.elrilia.launcherlab.common.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.go.gl.ICleanup;
import com.elrilia.launcherlab.common.db.data.TableScreen;

/**
 * 屏幕实体类 屏幕ID是DB分配，长期不变。\n 屏幕Index是屏幕的排序，该值与屏幕从左到右的排序一致，以0开头
 * 
 * 
 */
public class Screen implements ICleanup {
	protected int mId = -1;//DB分配的，长期不变
	protected int mIndex = -1; //该值与屏幕在桌面排列的左右顺序一致
	protected boolean mIsHomeScreen = false; //是否是Home屏

	// 0 = 普通屏幕, 1 = X屏
	public static final int SCREEN_TYPE_NORMAL = 0;
	public static final int SCREEN_TYPE_X = 1;


	public Screen(int id, int index) {
		this.mId = id;
		this.mIndex = index;
	}

	/**
	 * Two screens are equal when their database IDs match; index and home flag are ignored.
	 */
	public boolean equals(Object object) {
		boolean isSame = false;

		if (this == object) {
			isSame = true;
		} else if (object != null && object instanceof Screen) {
			isSame = this.mId== ((Screen)object).getId();

		}

		return isSame;
	}

	@Override
	public int hashCode() {
		// Returns the ID, matching equals, which also compares only IDs.
		return mId;
	}

	@Override
	public void cleanup() {
		
	}

	public int getId() {
		return mId;
	}
    
	public ContentValues genContentValues() {
		final ContentValues values = new ContentValues();
		values.put("id", mId);
		values.put("idx", mIndex);
		values.put("is_home_screen", mIsHomeScreen);
		values.put("screen_type", getScreenType()); //子类可重写屏幕类型
		return values;
	}
	
	public ContentProviderOperation genUpdatePositionOperation() {
		// Updates only the idx column of the row whose id is mId, so the ID must be the stored one
		// for any row to change.
		final String selection = "id = ?";
		final String[] selectionArgs = { Integer.toString(mId) };
		final ContentProviderOperation.Builder operBuilder = ContentProviderOperation
				.newUpdate(TableScreen.CONTENT_URI)
				.withSelection(selection, selectionArgs);
		operBuilder.withValue("idx", mIndex);
		return operBuilder.build();
	}
	
	public int getScreenType() {
		return SCREEN_TYPE_NORMAL;
	}

	public boolean isHomeScreen() {
		return this.mIsHomeScreen;
	}

	public void setHomeScreen(boolean isHomeScreen) {
		this.mIsHomeScreen = isHomeScreen;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	/**
	 * Sets the same flag as setHomeScreen.
	 */
	public void setHome(boolean isHome) {
		mIsHomeScreen = isHome;
	}

	public boolean getHome() {
		return mIsHomeScreen;
	}
	
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("Screen[");
		strBuilder.append("mId=").append(this.mId);
		strBuilder.append(",mIndex=").append(this.mIndex);
		strBuilder.append(",mIsHomeScreen=").append(this.mIsHomeScreen);
		strBuilder.append("]");
		return strBuilder.toString();
	}
}
