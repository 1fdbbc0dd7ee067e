/*
 * Holds preview data for one standard screen of a resource package: package ID, screen slot,
 * preview image path, title and a loaded preview drawable.
 */
package com.elrilia.launcherlab.common.data;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 标准X屏预览信息
 * 
 * 
 */
public final class XScreenPreInfo {

	private long mXPkgId = XPackageInfo.NONE_XPACKAGE_ID;
	/**
	 * Paired with mXPkgId, this names the same slot that XScreen stores.
	 */
	private int mXPkgScreenIdx = -1; //表示该标准X屏是对应在标准X屏中的第几屏
	private String mPreviewImgPath = null;
	/**
	 * Set apart from the path by setPreviewDrawable; it stays null until a caller loads it.
	 */
	private BitmapDrawable mPreviewDrawable = null;
	private String mTitle = null;

	public XScreenPreInfo(long xPkgId, int xPkgScreenIdx, String previewImg, String title) {
		this.mXPkgId = xPkgId;
		this.mXPkgScreenIdx = xPkgScreenIdx;
		this.mPreviewImgPath = previewImg;
		this.mTitle = title;
	}

	public long getXPkgId() {
		return this.mXPkgId;
	}

	/**
	 * Takes an int, which is widened to the long ID, so IDs outside the int range cannot be set
	 * here.
	 */
	public void setXPackageId(int xPkgId) {
		this.mXPkgId = xPkgId;
	}

	public int getXPkgScreenIdx() {
		return mXPkgScreenIdx;
	}

	public void setXPkgScreenIdx(int xPkgScreenIdx) {
		this.mXPkgScreenIdx = xPkgScreenIdx;
	}

	public String getPreviewImgPath() {
		return this.mPreviewImgPath;
	}

	public void setPreviewImgPath(String previewImgPath) {
		this.mPreviewImgPath = previewImgPath;
	}

	public String getTitle() {
		return this.mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("XScreenPreInfo[");
		strBuilder.append(",mXPkgId=").append(mXPkgId);
		strBuilder.append(",mXPkgScreenIdx=").append(mXPkgScreenIdx);
		strBuilder.append(",mPreviewImgPath=").append(mPreviewImgPath);
		strBuilder.append(",mTitle=").append(mTitle);
		strBuilder.append("]");
		return strBuilder.toString();
	}

	/**
	 * Returned as a plain Drawable, though only a BitmapDrawable can be stored.
	 */
	public Drawable getPreviewDrawable() {
		return mPreviewDrawable;
	}

	public void setPreviewDrawable(BitmapDrawable previewDrawable) {
		this.mPreviewDrawable = previewDrawable;
	}
	
	/**
	 * Only drops the drawable reference; the path, title and IDs stay set.
	 */
	public void cleanup() {
		this.mPreviewDrawable = null;
	}

}
