/*
 * Describes a user folder and renders its launcher icon. The folder's metadata (title, type, sort
 * settings, creation time) is mapped to a database row, and equality and hash use only the row id.
 * The icon is built by drawing the folder background and then up to three member icons from
 * FolderItemManager, each scaled and offset so they overlap like a fanned stack. getIconsRects,
 * getIconBitmap and getIconDrawables each recompute the same three-slot layout or icon subset
 * independently.
 */
package com.elrilia.launcherlab.common.data.info;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class FolderInfo extends ItemInfo {
	//文件夹类型
	public static final int FOLDER_TYPE_USER_DEF = 0; //用户自定义文件夹

	//成员变量
	private int mFolderType = FOLDER_TYPE_USER_DEF;
	private String mFolderTitle = null;
	private long mCreateDateTime = 0l;
	private int mSortType = 0;
	private int mSortDirection = 0;

	public FolderInfo(int id, int folderType) {
		super(id);
		mFolderType = folderType;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (this != o) {
			result = false;
			// Two folders are equal whenever their ids match, whatever their titles or types,
			// which keeps equals consistent with hashCode returning the id.
			if (o != null && o instanceof FolderInfo) {
				FolderInfo FolderInfo = (FolderInfo) o;
				if (FolderInfo.getId() == mId) {
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return mId;
	}

	/**
	 * 返回排序类型
	 *
	 * @return
	 */
	public int getSortType() {
		return mSortType;
	}

	/**
	 * 设置排序类型
	 *
	 * @param sortType
	 */
	public void setSortType(int sortType) {
		this.mSortType = sortType;
	}

	/**
	 * 获取排序方向
	 *
	 * @return
	 */
	public int getSortDirection() {
		return mSortDirection;
	}

	/**
	 * 设置排序方向
	 *
	 * @param sortDirection
	 */
	public void setSortDirection(int sortDirection) {
		this.mSortDirection = sortDirection;
	}

	@Override
	public int getItemType() {
		return FolderInfo.ITEM_TYPE_FOLDER;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("FolderInfo[");
		strBuilder.append("mId=").append(mId);
		strBuilder.append(",mFolderType=").append(mFolderType);
		strBuilder.append(",mFolderName=").append(getFolderTitle());
		strBuilder.append(",mSortType=").append(mSortType);
		strBuilder.append(",mSortDirection=").append(mSortDirection);
		strBuilder.append(",mCreateDateTime=").append(DateFormat.format("yyyy-MM-dd HH:mm:ss", mCreateDateTime));
		strBuilder.append("]");
		return strBuilder.toString();
	}

	@Override
	public void cleanup() {
	}

	/**
	 * 返回文件夹类型
	 *
	 * @return
	 */
	public int getFolderType() {
		return mFolderType;
	}

	/**
	 * 设置文件夹名
	 *
	 * @param folderTitle
	 */
	public void setFolderTitle(String folderTitle) {
		mFolderTitle = folderTitle;
	}

	/**
	 * 返回文件夹名
	 *
	 * @return
	 */
	public String getFolderTitle() {
		// Only user-defined folders expose a title; any other type returns null here, while
		// genContentValues still stores the raw mFolderTitle.
		return mFolderType == FOLDER_TYPE_USER_DEF ? mFolderTitle : null;
	}

	/**
	 * 设置文件夹创建时间
	 *
	 * @param createDateTime
	 */
	public void setCreateDateTime(long createDateTime) {
		mCreateDateTime = createDateTime;
	}

	/**
	 * 返回文件夹创建时间
	 *
	 * @return
	 */
	public long getCreateDateTime() {
		return mCreateDateTime;
	}

	public ContentValues genContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", mId);
		contentValues.put("title", mFolderTitle);
		contentValues.put("sort_type", mSortType);
		contentValues.put("sort_direction", mSortDirection);
		contentValues.put("create_date_time", mCreateDateTime);
		contentValues.put("folder_type", mFolderType);
		return contentValues;
	}

	/**
	 * Slot i shrinks and moves right and up as i grows. For a 100x100 rect at the origin: slot 0
	 * is 66 wide at (0,32), slot 1 is 50 wide at (30,26), slot 2 is 33 wide at (60,20). The rect's
	 * left and top are added, so the slots follow the rect's position.
	 */
	public static List<Rect> getIconsRects(Rect rect) {
		List<Rect> rects = new ArrayList<Rect>();
		int inWidth = rect.width();
		int inHeight = rect.height();
		for (int i = 0; i < 3; i++) {
			int width = (int) (inWidth * (1 + 0.5f * (2 - i)) / 3.0f);
			int height = width;
			int left = (int) (inWidth * (3 - 1.5f * (2 - i)) / 5.0f) + rect.left;
			int top = (int) (inHeight * (1 + 0.3f * (2 - i)) / 5.0f) + rect.top;
			Rect outRect = new Rect(left, top, left + width, top + height);
			rects.add(outRect);
		}
		return rects;
	}

	/**
	 * 返回图标GLDrawable
	 *
	 * @return
	 */
	public GLDrawable getIconGLDrawable() {
		GLDrawable iconDrawable = null;
		Drawable drawable = getIconDrawable();
		if (drawable != null && drawable instanceof BitmapDrawable) {
			iconDrawable = new BitmapGLDrawable((BitmapDrawable) drawable);
		}
		return iconDrawable;
	}

	/**
	 * 返回图标Drawable
	 *
	 * @return
	 */
	public Drawable getIconDrawable() {
		Bitmap iconBitmap = getIconBitmap();
		// If no background bitmap is available, the default app icon is used instead of a folder
		// image.
		return (iconBitmap == null) ? AppUtil.getAppDefIcon(LauncherApplication.getInstance()) : new BitmapDrawable(iconBitmap);
	}

	public Bitmap getIconBitmap() {
		LauncherApplication application = LauncherApplication.getInstance();
		// Without a bitmap background nothing is drawn and null is returned.
		Drawable drawable = application.getResources().getDrawable(R.drawable.screen_folderback);
		Bitmap dstBitmap = null;
		if (drawable != null && drawable instanceof BitmapDrawable) {
			List<FolderItem> mFolderItemList = FolderItemManager.getInstance().getFolderItemList(getId());
			List<Rect> mRectArray = new ArrayList<Rect>();
			List<Bitmap> icons = new ArrayList<Bitmap>();
			if (mFolderItemList != null) {
				// At most the first three folder items are sampled; items whose bitmap is null are
				// skipped, so icons and rects stay index-aligned only over the ones actually
				// found.
				int size = 3;
				if (size > mFolderItemList.size()) {
					size = mFolderItemList.size();
				}
				for (int i = 0; i < size; i++) {
					FolderItem item = mFolderItemList.get(i);
					Bitmap tBmp = item.getIconBitmap(application);
					if (null != tBmp) {
						// A recycled bitmap cannot be drawn, so it is restored from the copy held
						// in native memory first.
						if (tBmp.isRecycled()) {
							tBmp = BitmapTexture.restoreBitmapFromNativeMemory(tBmp);
						}
						icons.add(tBmp);
						mRectArray.add(new Rect());
					}
				}
			}
			Bitmap background = ((BitmapDrawable) drawable).getBitmap();
			int inWidth = background.getWidth();
			int inHeight = background.getHeight();
			dstBitmap = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dstBitmap);
			canvas.drawBitmap(background, 0, 0, null);
			for (int i = 0; i < icons.size(); i++) {
				Rect rect = mRectArray.get(i);
				// Same slot formula as getIconsRects but relative to the background's own origin;
				// slot i is taken by the i-th icon found, not by the i-th folder item.
				int width = (int) (inWidth * (1 + 0.5f * (2 - i)) / 3.0f);
				int height = width;
				int left = (int) (inWidth * (3 - 1.5f * (2 - i)) / 5.0f);
				int top = (int) (inHeight * (1 + 0.3f * (2 - i)) / 5.0f);
				rect.set(left, top, left + width, top + height);
			}
			// 逆序绘制，使第一个图标位于最上层
			for (int i = mRectArray.size() - 1; i >= 0; i--) {
				Bitmap tBmp = icons.get(i);
				if (null != tBmp) {
					if (tBmp.isRecycled()) {
						tBmp = BitmapTexture.restoreBitmapFromNativeMemory(tBmp);
					}
					drawable = new BitmapDrawable(tBmp);
					drawable.setBounds(mRectArray.get(i));
					drawable.draw(canvas);
				}
			}
		}
		return dstBitmap;
	}

	/**
	 * Returns up to three member icons, in folder order; items without a bitmap drawable are
	 * skipped, so the list can be shorter and indices shift.
	 */
	public List<Drawable> getIconDrawables() {
		List<FolderItem> mFolderItemList = FolderItemManager.getInstance().getFolderItemList(getId());
		List<Drawable> mIconDrawables = new ArrayList<Drawable>();
		if (mFolderItemList != null) {
			LauncherApplication application = LauncherApplication.getInstance();
			int size = 3;
			if (size > mFolderItemList.size()) {
				size = mFolderItemList.size();
			}
			for (int i = 0; i < size; i++) {
				FolderItem item = mFolderItemList.get(i);
				Drawable drawable = item.getIconDrawable(application);
				if (drawable == null || !(drawable instanceof BitmapDrawable)) {
					continue;
				}
				Bitmap tBmp = ((BitmapDrawable) drawable).getBitmap();
				if (tBmp.isRecycled()) {
					tBmp = BitmapTexture.restoreBitmapFromNativeMemory(tBmp);
				}
				drawable = new BitmapDrawable(tBmp);
				mIconDrawables.add(drawable);
			}
		}
		return mIconDrawables;
	}
}
