/*
 * Models one element placed on a screen: its database id, screen id, position and size, group,
 * z-order, visibility, guide flag, custom title and image path, plus the ItemInfo it stands for. A
 * title is resolved from the custom title first and otherwise from whichever ItemInfo subtype is
 * held. An icon is resolved from IconCache by image path first and otherwise from the ItemInfo by
 * item type, with an app-state or download overlay added. genContentValues turns the fields into a
 * row whose keys match the x_screen_item table. cleanup drops the cached icon and may delete the
 * image file in the background.
 */
package com.elrilia.launcherlab.common.data.item;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.ICleanup;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.IconCache;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;

import java.io.File;

/**
 * 系统屏，X包屏的元素基类
 * */
public class XScreenItem implements ILauncherItem, ICleanup {
	/**
	 * -1 means no row id has been assigned yet; this value is written as the "id" column by
	 * genContentValues.
	 */
	protected int mId = -1; // DB主键
	protected ItemInfo mItemInfo = null; // ItemInfo信息 可以想象为是该mId在系统中的真实表现 可能是App也可能是Folder
	protected int mScreenId = -1; // 所在的屏幕id

	// 元素属性
	protected int mX = -1;
	protected int mY = -1;
	protected int mWidth = -1;
	protected int mHeight = -1;
	
	/**
	 * Stored as group_id and z_order in genContentValues; -1 is the default group.
	 */
	private int mGroup = -1;
	protected int mZOrder = 0;
	protected String mTitle = null; // item标题
	/**
	 * Key into IconCache: getIconBitmap looks this path up first, and cleanup removes its cache
	 * entry and may delete the file.
	 */
	private String mImgPath = null;
	
	protected boolean mVisible = true; // x包内的Item显隐属性，默认为true
	protected boolean mNeedGuideSelectActiom = false; //x包内的Item是否需要指导选择动作
	
	/**
	 * Only the id, screen and info are set here; geometry, group and title keep their defaults
	 * until the setters are called.
	 */
	public XScreenItem(int _id, int _screenId, ItemInfo _itemInfo) {
		mItemInfo = _itemInfo;
		mId = _id;
		mScreenId = _screenId;
	}

	@Override
	public String toString(){
		StringBuilder strBuilder = new StringBuilder(XScreenItem.class.getSimpleName());
		strBuilder.append("[");
		strBuilder.append("mId=").append(mId);
		strBuilder.append(",mScreenId=").append(mScreenId);
		strBuilder.append(",mGroup=").append(mGroup);
		strBuilder.append(",mZOrder=").append(mZOrder);
		strBuilder.append(",mHeight=").append(mHeight);
		strBuilder.append(",mWidth=").append(mWidth);
		strBuilder.append(",mX=").append(mX);
		strBuilder.append(",mY=").append(mY);
		strBuilder.append(",mVisible=").append(mVisible);
		strBuilder.append(",mNeedGuideSelectAction=").append(mNeedGuideSelectActiom);
		strBuilder.append(",mTitle=").append(mTitle);
		strBuilder.append(",mImgPath=").append(mImgPath);
		strBuilder.append(",mItemInfo=").append(mItemInfo);
		strBuilder.append("]");

		return strBuilder.toString();
	}
	
	/**
	 * 回收资源
	 * */
	@Override
	public void cleanup() {
		// 释放图片缓存
		IconCache.getInstance().remove(mImgPath);
		// The cache entry is removed at once on the calling thread, while the file check runs
		// later on an async task that reads mImgPath when it runs, so a setImgPath in between
		// changes which file is examined.
		TaskManager.execAsynTask(new Runnable() {

			@Override
			public void run() {
				// 如果为DrawableRes目录的图片，则删除图片
				if (FileUtil.isOnDrawableResDir(mImgPath)) {
					FileUtil.deleteFile(new File(mImgPath));
				}
			}
		});
	}
	
	public int getId() {
		return mId;
	}

	public void setId(int _id) {
		mId = _id;
	}
	
	public int getScreenId() {
		return mScreenId;
	}
	
	public void setScreenId(int _scrId) {
		mScreenId = _scrId;
	}
	
	public int getX() {
		return mX;
	}
	
	public int getY() {
		return mY;
	}
	
	public void setXY(int _x, int _y) {
		mX = _x;
		mY = _y;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public void setWidth(int _width) {
		mWidth = _width;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public void setHeight(int _height) {
		mHeight = _height;
	}
	
	public int getGroup() {
		return mGroup;
	}
	
	public void setGroup(int _group) {
		mGroup = _group;
	}
	
	public int getZIndex() {
		return mZOrder;
	}
	
	public void setZOrder(int _zOrder) {
		mZOrder = _zOrder;
	}
	
	public boolean getVisible() {
		return this.mVisible;
	}
	
	public void setVisible(boolean _visible) {
		this.mVisible = _visible;
	}
	
	public boolean getNeedGuideSelectAction() {
		return this.mNeedGuideSelectActiom;
	}
	
	public void setNeedGuideSelectAction(boolean _need) {
		mNeedGuideSelectActiom = _need;
	}
	
	/**
	 * Example: with mTitle null and a FolderInfo held, the folder's title is returned; after
	 * setTitle("Games"), "Games" is returned whatever the info says.
	 */
	public String getTitle() {
		// 自定义标题优先，其次为ItemInfo的标题
		return mTitle != null ? mTitle : getTitle(null);
	}

	/**
	 * The value is passed to a held FolderInfo as is, including null, so folder title and custom
	 * title stay in step.
	 */
	public void setTitle(String _title) {
		mTitle = _title;

		// 如果是文件夹，同步更新文件夹标题
		if (mItemInfo != null && mItemInfo instanceof FolderInfo) {
			((FolderInfo) mItemInfo).setFolderTitle(_title);
		}
	}
	
	public String getImgPath() {
		return mImgPath;
	}

	public void setImgPath(String _imgPath) {
		mImgPath = _imgPath;
	}
	/**
	 * 更新图标资源
	 * @param imgPath 需要更新的图标资源的路径
	 * @return 返回更新后的图标资源
	 */
	public Bitmap updateImgPath(String imgPath) {
		mImgPath = imgPath;
		// Unlike setImgPath, this also asks IconCache to refresh the icon for the new path and
		// returns that bitmap.
		Bitmap bitmap = IconCache.getInstance().updateIconByImgPath(imgPath);
		return bitmap;
	}
	
	@Override
	public int getItemType() {
		// 0 when no ItemInfo is held; none of the icon branches below match 0, so such an item
		// only gets an icon from the cache.
		return mItemInfo == null ? 0 : mItemInfo.getItemType();
	}

	@Override
	public ItemInfo getItemInfo() {
		return mItemInfo;
	}
	
	public void updateInfo(XScreenItem _newItem) {
		
	}
	
	/**
	 * 生成DB数据对象
	 */
	public ContentValues genContentValues() {
		// mTitle is stored raw, so the column is null when no custom title was set, not the
		// resolved title. Booleans become 1/0: visible with no guide action gives visible=1,
		// guide_selectaction=0.
		ContentValues cvs = new ContentValues();
		cvs.put("id", mId);
		cvs.put("item_type", getItemType());
		// ref_id links this row to the record of the held ItemInfo.
		cvs.put("ref_id", mItemInfo.getId());
		cvs.put("height", mHeight);
		cvs.put("width", mWidth);
		cvs.put("x", mX);
		cvs.put("y", mY);
		cvs.put("group_id", mGroup);
		cvs.put("z_order", mZOrder);
		cvs.put("screen_id", mScreenId);
		cvs.put("visible", mVisible ? 1 : 0);
		cvs.put("guide_selectaction", !mNeedGuideSelectActiom ? 0 : 1);
		cvs.put("title", mTitle);
		cvs.put("img_path", mImgPath);

		return cvs;
	}
	
	/**
	 * 返回ComponentName 如果是文件夹类型即null
	 */
	public String getComponentName() {
		// Only AppInfo and AppWidgetInfo supply a component; every other info type, or a null
		// component, yields null. toShortString gives the "{package/class}" form.
		String componentName = null;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) mItemInfo;
			ComponentName cn = appInfo.getComponentName();
			if (cn != null) {
				componentName = cn.toShortString();
			}
		}else if (mItemInfo != null && mItemInfo instanceof AppWidgetInfo) {
			AppWidgetInfo appInfo = (AppWidgetInfo) mItemInfo;
			ComponentName cn = appInfo.getComponentName();
			if (cn != null) {
				componentName = cn.toShortString();
			}
		}
		return componentName;
	}

	/**
	 * 根据ItemInfo的类型返回对应的标题
	 * 
	 * @param context
	 * @return
	 */
	public String getTitle(Context context) {
		String sTitle = null;
		if (mItemInfo != null) {
			// 应用标题
			if (mItemInfo instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				sTitle = appInfo.getTitle();
			}
			// 文件夹标题
			else if (mItemInfo instanceof FolderInfo) {
				FolderInfo folderInfo = (FolderInfo) mItemInfo;
				sTitle = folderInfo.getFolderTitle();
			}
			// 快捷方式标题
			else if (mItemInfo instanceof ShortcutInfo) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) mItemInfo;
				sTitle = shortcutInfo.getTitle();
			}
			// 推荐应用标题
			else if (mItemInfo instanceof FakeInfo) {
				FakeInfo fakeInfo = (FakeInfo) mItemInfo;
				sTitle = fakeInfo.getTitle();
			} 
			// Widget标题
			else if (mItemInfo instanceof AppWidgetInfo) {
				// A widget takes its title from the first app of the same package, e.g. an app
				// titled "Clock" gives "Widget_Clock"; if the package has no app the result stays
				// null.
				String pkgName = ((AppWidgetInfo) mItemInfo).getPackageName();
				AppInfo appInfo = AppManager.getInstance().getFirstAppByPkgName(pkgName);
				if (appInfo != null) {
					sTitle = "Widget_" + appInfo.getTitle();
				}
			}
		}
		return sTitle;
	}
	
	public int getState() {
		// 2 is returned for anything that is not an AppInfo; only apps report their own state, and
		// state 0 makes the icon methods add the download overlay.
		int state = 2;
		if (mItemInfo != null && mItemInfo instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) mItemInfo;
			state = appInfo.getState();
		}
		return state;
	}
	
	/**
	 * 获取图标GLDrawable对象
	 * @param context
	 * @return
	 */
	public GLDrawable getIconGLDrawable(Context context) {
		// getIconDrawable only ever returns a BitmapDrawable or null, so this is null only when no
		// bitmap could be found.
		GLDrawable drawable = null;
		Drawable d = getIconDrawable(context);
		if (d != null && d instanceof BitmapDrawable) {
			drawable = new BitmapGLDrawable((BitmapDrawable) d);
		}
		return drawable;
	}
	
	/**
	 * 获取图标Drawable对象
	 * @param context
	 * @return
	 */
	public Drawable getIconDrawable(Context context) {
		Drawable drawable = null;
		Bitmap iconBitmap = getIconBitmap(context);
		if (iconBitmap != null) {
			drawable = new BitmapDrawable(iconBitmap);
		}
		return drawable;
	}
	
	public Bitmap getIconBitmap(Context context) {
		// Cache hit: an app (type 1) gets makeIconState applied, but no download overlay is added.
		// Cache miss: the icon comes from the info by type (1 app, 3 folder, 7 shortcut, 2 fake
		// info), and the overlay is added when getState() is 0.
		Bitmap iconBitmap = IconCache.getInstance().getIconByImgPath(mImgPath);
		// 缓存为空的情况，就获取item的icon图片
		if (iconBitmap != null) {
			// 对于app类型需要做状态处理
			if (getItemType() == 1) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				iconBitmap = appInfo.makeIconState(iconBitmap);
			}
		} else {
			// 下面根据Info更新其他图标，比如应用，文件夹和快捷方式图标
			if (getItemType() == 1) {
				AppInfo appInfo = (AppInfo) mItemInfo;
				iconBitmap = appInfo.getIconBitmap();
			} else if (getItemType() == 3) {
				FolderInfo folderInfo = (FolderInfo) mItemInfo;
				iconBitmap = folderInfo.getIconBitmap();
			} else if (getItemType() == 7) {
				ShortcutInfo shortcutInfo = (ShortcutInfo) mItemInfo;
				iconBitmap = shortcutInfo.getIconBitmap();
			} else if (getItemType() == 2) {
				FakeInfo fakeInfo = (FakeInfo) mItemInfo;
				iconBitmap = ((BitmapDrawable) fakeInfo.getIconDrawable()).getBitmap();
			}
			
			// 判断是否未下载完成,是则需要生成添加下载罩
			if (iconBitmap != null && getState() == 0) {
				iconBitmap = BitmapUtil.createDownLoadBitmap(iconBitmap, LauncherApplication.getInstance());
			} 
		}
		return iconBitmap;
	}

	/**
	 * 直接根据Info获取图标，不读取缓存
	 * @param context
	 * @return
	 */
	public Bitmap getIconInfoBitmap(Context context) {
		// Skips IconCache entirely and uses the same type dispatch as the cache-miss branch of
		// getIconBitmap.
		Bitmap iconBitmap = null;
		
		// 下面根据Info更新其他图标，比如应用，文件夹和快捷方式图标
		if (getItemType() == 1) {
			AppInfo appInfo = (AppInfo) mItemInfo;
			iconBitmap = appInfo.getIconBitmap();
		} else if (getItemType() == 3) {
			FolderInfo folderInfo = (FolderInfo) mItemInfo;
			iconBitmap = folderInfo.getIconBitmap();
		} else if (getItemType() == 7) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) mItemInfo;
			iconBitmap = shortcutInfo.getIconBitmap();
		} else if (getItemType() == 2) {
			FakeInfo fakeInfo = (FakeInfo) mItemInfo;
			iconBitmap = ((BitmapDrawable) fakeInfo.getIconDrawable()).getBitmap();
		}
		
		// 判断是否未下载完成，是则需要生成添加下载罩
		if (getState() == 0) {
			iconBitmap = BitmapUtil.createDownLoadBitmap(iconBitmap, LauncherApplication.getInstance());
		} 
		return iconBitmap;
	}
}
