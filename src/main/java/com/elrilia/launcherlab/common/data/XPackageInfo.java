/*
 * Describes one resource package by ID, title and color, plus an optional list of preview entries
 * for its standard screens. Subclasses may override the title and color getters.
 */
package com.elrilia.launcherlab.common.data;

import java.util.List;

/**
 * 资源包数据类
 * 
 */
public class XPackageInfo {
	/**
	 * Default package ID, meaning the object belongs to no package.
	 */
	public static final long NONE_XPACKAGE_ID = -1;

	protected long mXPkgId = NONE_XPACKAGE_ID;
	protected String mTitle = null;
	private int mColor;
	/**
	 * Package-private and null until setXScreenPreInfos is called; the getter can return null.
	 */
	List<XScreenPreInfo> mXScreenPreInfos ;

	public XPackageInfo(long pkgId, String title, int color) {
		setXPkgId(pkgId);
		setTitle(title);
		setColor(color);
	}

	public long getXPkgId() {
		return mXPkgId;
	}

	public void setXPkgId(long xPkgId) {
		this.mXPkgId = xPkgId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int mColor) {
		this.mColor = mColor;
	}
	
	public List<XScreenPreInfo> getXScreenPreInfos() {
		return mXScreenPreInfos;
	}
	public void setXScreenPreInfos(List<XScreenPreInfo> xScreenPreInfos) {
		this.mXScreenPreInfos = xScreenPreInfos;
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder("XPackageInfo[");
		strBuilder.append(",mXPkgId=").append(mXPkgId);
		strBuilder.append(",mTitle=").append(mTitle);
		strBuilder.append(",mColor=").append(mColor);
		strBuilder.append("]");
		return strBuilder.toString();
	}

}
