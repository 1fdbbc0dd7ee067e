/*
 * Holds one configuration entry (name, module ID, typed value) and turns it into a row with name,
 * type, module and value columns, the value saved as text. A value read back as text gets its type
 * back through setValue(int, String), which the first constructor uses, so an int or boolean
 * becomes an Integer or Boolean again.
 */
package com.elrilia.launcherlab.common.data;

import android.content.ContentValues;

import junit.framework.Assert;

/**
 * 用来表示配置, 存储到DB和从DB获取时需要用到的数据结构
 * 
 * 
 */
public final class Param {

	//mType的枚举值
	public static final int PARAM_TYPE_STRING = 0;

	public static final int PARAM_TYPE_INT = 1;

	public static final int PARAM_TYPE_BOOLEAN = 2;

	public static final int PARAM_INT_NONE = -1;

	public static final String PARAM_NAME_SCREEN_COL = "screen_col";

	public static final String PARAM_NAME_SCREEN_ROW = "screen_row";

	public static final String PARAM_NAME_APPDRAWER_COL = "appdrawer_col";

	public static final String PARAM_NAME_APPDRAWER_ROW = "appdrawer_row";

	public static final String PARAM_NAME_APPDRAWER_SORT_TYPE = "appdrawer_sort_type";
	
	public static final String PARAM_NAME_VERSION_CODE = "version_code";

	public static final String PARAM_NAME_APPDRAWER_SORT_DIRECTION = "appdrawer_sort_direction";

	/**
	 * 配置项名字
	 */
	private String mName = null;

	/**
	 * 值类型
	 */
	private int mType = PARAM_TYPE_STRING;

	/**
	 * 模块ID
	 */
	private int mModuleId = PARAM_INT_NONE;

	/**
	 * 值
	 */
	private Object mValue = null;

	/**
	 * The only constructor that runs checkData, so only entries built from text are checked for
	 * name and type.
	 */
	public Param(String name, int moduleId, int type, String value) {
		mName = name;
		mModuleId = moduleId;
		setValue(type, value);
		checkData();
	}

	/**
	 * The next three constructors set the type from the Java type of the value.
	 */
	public Param(String name, int moduleId, String value) {
		mName = name;
		mModuleId = moduleId;
		setValue(value);
	}

	public Param(String name, int moduleId, int value) {
		mName = name;
		mModuleId = moduleId;
		setValue(value);
	}

	public Param(String name, int moduleId, boolean value) {
		mName = name;
		mModuleId = moduleId;
		setValue(value);
	}

	private void checkData() {
		// The name must be non-empty, the type one of the three constants, and the value null or
		// of the Java type the type code names.
		Assert.assertTrue(mName != null && mName.length() > 0);
		Assert.assertTrue(mType >= PARAM_TYPE_STRING && mType <= PARAM_TYPE_BOOLEAN);
		Assert.assertTrue(mValue == null
				|| (mType == PARAM_TYPE_STRING && mValue instanceof String)
				|| (mType == PARAM_TYPE_INT && mValue instanceof Integer)
				|| (mType == PARAM_TYPE_BOOLEAN && mValue instanceof Boolean));
	}

	public Object getValue() {
		return mValue;
	}

	public String getValueStr() {
		// Needs a non-null value, since it calls toString on it.
		return mValue.toString();
	}

	/**
	 * Example: "12" with the int type gives Integer 12; "yes" with the boolean type gives false,
	 * since only "true", ignoring case, gives true; "abc" with the int type throws
	 * NumberFormatException.
	 */
	public void setValue(int type, String value) {
		mType = type;
		if (value == null) {
			mValue = null;
		} else {
			switch (type) {
				case PARAM_TYPE_STRING :
				// An unknown type code keeps the text as a String, but mType still holds that
				// code.
				default : {
					mValue = value;
					break;
				}
				case PARAM_TYPE_INT : {
					mValue = Integer.valueOf(value);
					break;
				}
				case PARAM_TYPE_BOOLEAN : {
					mValue = Boolean.valueOf(value);
					break;
				}
			}
		}
	}

	public void setValue(int value) {
		mType = PARAM_TYPE_INT;
		this.mValue = value;
	}

	public void setValue(boolean value) {
		mType = PARAM_TYPE_BOOLEAN;
		this.mValue = value;
	}

	public void setValue(String value) {
		mType = PARAM_TYPE_STRING;
		this.mValue = value;
	}

	public int getModuleId() {
		return mModuleId;
	}

	public String getName() {
		return mName;
	}

	public int getType() {
		return mType;
	}

	public ContentValues genContentValues() {
		final ContentValues values = new ContentValues();
		values.put("name", mName);
		values.put("type", mType);
		values.put("module", mModuleId);
		// The value is stored as text, so the type column is needed to read it back; a null value
		// cannot be written here.
		values.put("value", getValueStr());
		return values;
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder("Param[");
		strBuilder.append("mName=").append(this.mName);
		strBuilder.append(",mType=").append(this.mType);
		strBuilder.append(",mModuleId=").append(this.mModuleId);
		strBuilder.append(",mValue=").append(this.mValue);
		strBuilder.append("]");
		return strBuilder.toString();
	}
}
