/*
 * A screen bound to one screen slot of a resource package, with a background image path. Its type
 * is the X screen type, and genXScreenContentValues gives the extra row for the X table, keyed by
 * screen ID. Cleanup removes the cached background image and deletes its file in the background.
 */
package com.elrilia.launcherlab.common.data;

import android.content.ContentValues;

import com.elrilia.launcherlab.common.bll.IconCache;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.utils.FileUtil;

import java.io.File;

/**
 * X屏
 * 
 * 
 */
public final class XScreen extends Screen {
	/**
	 * Equals 0 when the screen belongs to the local package.
	 */
	private long mXPkgId = XPackageInfo.NONE_XPACKAGE_ID;  //该x屏属于哪个x主题包
	private int mXPkgScreenIdx = -1; //该x屏对应的是x主题包里的第几屏
	private String mBgImgPath = null;
	private String mPreviewImgPath = null;

	public XScreen(int screenId, int index) {
		super(screenId, index);
	}

	public XScreen(int screenId, int index, long xPkgId, int xPkgScreenIdx) {
		super(screenId, index);
		this.mXPkgId = xPkgId;
		this.mXPkgScreenIdx = xPkgScreenIdx;
	}

	/**
	 * Equality is by database ID, as in Screen, but only another XScreen can match.
	 */
	public boolean equals(Object object) {
		boolean isSame = false;
		if (this == object) {
			isSame = true;
		} else if (object != null && object instanceof XScreen) {
			isSame = this.mId == ((XScreen) object).getId();
		}
		return isSame;
	}

	@Override
	public void cleanup() {
		// The cache entry goes at once, but the file is deleted later on a task thread.
		IconCache.getInstance().remove(this.mBgImgPath);
		TaskManager.execAsynTask(new Runnable() {

			public void run() {
				// mBgImgPath is read when the task runs, so setting a new path before then changes
				// which file is checked.
				if (FileUtil.isOnDrawableResDir(mBgImgPath)) {
					FileUtil.deleteFile(new File(mBgImgPath));
				}
			}

		});
	}

	public int getScreenType() {
    	return Screen.SCREEN_TYPE_X;
    }

	public long getXPackageId() {
		return mXPkgId;
	}

	public void setXPackageId(long xPkgId) {
		this.mXPkgId = xPkgId;
	}

	public int getXPkgScreenIdx() {
		return mXPkgScreenIdx;
	}

	public void setXPkgScreenIdx(int xPkgScreenIdx) {
		this.mXPkgScreenIdx = xPkgScreenIdx;
	}

	public String getBackGroundImgPath() {
		return mBgImgPath;
	}

	public void setBackGroundImgPath(String bgImgPath) {
		this.mBgImgPath = bgImgPath;
	}

	public String getPreviewImgPath() {
		return mPreviewImgPath;
	}

	public void setPreviewImgPath(String previewImgPath) {
		this.mPreviewImgPath = previewImgPath;
	}

	/**
	 * Copies the package ID, the package screen index and the background path only; the screen ID,
	 * index, home flag and preview path are kept. A null argument changes nothing.
	 */
	public void updateXScreenInfo(XScreen updateXScreen) {
		if (updateXScreen != null) {
			this.mXPkgId = updateXScreen.getXPackageId();
			this.mXPkgScreenIdx = updateXScreen.getXPkgScreenIdx();
			this.mBgImgPath = updateXScreen.getBackGroundImgPath();
		}
	}

	/**
	 * 获取适合添加到Table X的ContentValues对象
	 * 
	 * @return
	 */
	public ContentValues genXScreenContentValues() {
		// Holds only the X-table columns; the common screen columns come from genContentValues.
		final ContentValues values = new ContentValues();
		values.put("screen_id", mId);
		values.put("x_pkg_id", mXPkgId);
		values.put("x_pkg_screen_index", mXPkgScreenIdx);
		values.put("back_ground", mBgImgPath);
		return values;
	}
	
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("XScreen[");
		strBuilder.append("mId=").append(this.mId);
		strBuilder.append(",mIndex=").append(this.mIndex);
		strBuilder.append(",mIsHomeScreen=").append(this.mIsHomeScreen);
		strBuilder.append(",mXPkgId=").append(this.mXPkgId);
		strBuilder.append(",mXPkgScreenIdx=").append(this.mXPkgScreenIdx);
		strBuilder.append(",mBgImgPath=").append(this.mBgImgPath);
		strBuilder.append("]");
		return strBuilder.toString();
	}
	
	/**
	 * 是否绑定在本地包中(本地包ID为0且本地包目录下存在对应屏)
	 * @return
	 */
	public boolean isBindingWithLocalPackage() {
		// Example: package ID 0 and package screen index 2 is true only if a file or directory
		// named "2" exists in the local package directory.
		return this.mXPkgId == 0 && new File(FileUtil.getLocalXPackageDir(), String.valueOf(this.mXPkgScreenIdx)).exists();
	}
}
