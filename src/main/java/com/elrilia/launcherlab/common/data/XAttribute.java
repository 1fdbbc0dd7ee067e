/*
 * Holds one attribute of a screen item as the pair of item ID and attribute ID with a string
 * value, and builds the rows and provider operations that store it. The update and delete
 * operations select the row by that pair, so both IDs must be set to the stored values before
 * either is built. Attributes whose ID is in the image-URL set point at a file, and cleanup
 * deletes that file when it sits in the drawable resource directory.
 */
package com.elrilia.launcherlab.common.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.go.gl.ICleanup;
import com.elrilia.launcherlab.common.constants.XAttributeID;
import com.elrilia.launcherlab.common.db.data.TableXAttribute;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.File;

/**
 * x属性
 * 
 * 
 */
public final class XAttribute implements ICleanup {

	/**
	 * XScreenItem 的ID
	 */
	private int mXScreenItemId = -1;

	/**
	 * 属性ID
	 */
	private int mAttrId = -1;

	/**
	 * 属性值
	 */
	private String mValue = null;

	/**
	 * 构造函数
	 * 
	 * @param xScreenAppItemId
	 * @param attr
	 * @param value
	 */
	public XAttribute(int xScreenAppItemId, int attr, String value) {
		// The value is stored without checks; for image-URL attributes it is a file path that
		// cleanup may later delete.
		this.mXScreenItemId = xScreenAppItemId;
		this.mAttrId = attr;
		this.mValue = value;
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder("XAttribute[");
		strBuilder.append("mXScreenItemId=").append(this.mXScreenItemId);
		strBuilder.append(",mAttrId=").append(this.mAttrId);
		strBuilder.append(",mValue=").append(this.mValue);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	@Override
	public void cleanup() {
		// Files outside the drawable resource directory are never deleted, even for image-URL
		// attributes.
		if (this.isImgUrlXAttribute() && FileUtil.isOnDrawableResDir(this.mValue)) {
			FileUtil.deleteFile(new File(this.mValue));
		}
	}

	public int getAttributeId() {
		return mAttrId;
	}

	public int getXScreenItemId() {
		return mXScreenItemId;
	}

	public void setXScreenItemId(int xScreenAppItemId) {
		this.mXScreenItemId = xScreenAppItemId;
	}

	public String getValue() {
		return mValue;
	}
	
	/**
	 * 返回int型的属性值，如果属性值字符串不能被转为Int型返回预定义值
	 * @param defVal
	 * @return
	 */
	public int getIntValue(int defVal) {
		// A null value returns defVal without logging; "42" returns 42; "abc" logs the
		// NumberFormatException and returns defVal.
		int result = defVal;
		if (this.mValue != null) {
			try {
				result = Integer.parseInt(this.mValue);
			} catch (NumberFormatException e) {
				LogUtil.e(XAttribute.class, "getIntValue", "", e);
			}
		}
		return result;
	}

	public void setValue(String value) {
		this.mValue = value;
	}

	public boolean isImgUrlXAttribute() {
		return isImgUrlXAttribute(this.mAttrId);
	}

	/**
	 * Used for inserts; the keys match the columns that the update and delete selections use.
	 */
	public ContentValues genContentValues() {
		final ContentValues values = new ContentValues();
		values.put("attr_id", mAttrId);
		values.put("attr_value", mValue);
		values.put("x_screen_item_id", mXScreenItemId);
		return values;
	}

	/**
	 * Only attr_value is written; the item ID and attribute ID serve as the key of the row.
	 */
	public ContentProviderOperation genUpdateOperation() {
		// Matches every row with this item ID and attribute ID, so with duplicate pairs all of
		// them are updated.
		final String selection = "x_screen_item_id=? and attr_id=?";
		final String[] selectionArgs = { Integer.toString(this.mXScreenItemId),
				Integer.toString(this.mAttrId) };
		final ContentProviderOperation.Builder operBuilder = ContentProviderOperation
				.newUpdate(TableXAttribute.CONTENT_URI)
				.withSelection(selection, selectionArgs);
		operBuilder.withValue("attr_value", this.mValue);
		return operBuilder.build();
	}

	public ContentProviderOperation genDeleteOperation() {
		final String selection = "x_screen_item_id=? and attr_id=?";
		final String[] selectionArgs = { Integer.toString(this.mXScreenItemId),
				Integer.toString(this.mAttrId) };
		final ContentProviderOperation.Builder operBuilder = ContentProviderOperation
				.newDelete(TableXAttribute.CONTENT_URI)
				.withSelection(selection, selectionArgs);
		return operBuilder.build();
	}

	public static boolean isImgUrlXAttribute(int attr) {
		boolean isImgUrlAttr = false;
		// Linear scan of the image-URL ID set; an attribute counts as an image URL only if its ID
		// is listed there.
		for (int imgUrlAttr : XAttributeID.XATTRIBUTE_ALL_IMAGE_URLS) {
			if (imgUrlAttr == attr) {
				isImgUrlAttr = true;
				break;
			}
		}
		return isImgUrlAttr;
	}

}
