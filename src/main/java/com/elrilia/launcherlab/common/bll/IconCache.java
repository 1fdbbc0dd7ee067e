package com.elrilia.launcherlab.common.bll;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 图标缓存: keeps the icon bitmaps of apps (by ComponentName, loaded through the PackageManager)
 * and of custom images (by their file path, decoded from the file). Items ask it first, and their
 * cleanup removes their entries. Used from the UI thread and from the work threads.
 */
public class IconCache {
	private static IconCache sInstance;

	/** App icons by component */
	private final Map<ComponentName, Bitmap> mComponentIcons = new HashMap<ComponentName, Bitmap>();
	/** Custom images by file path */
	private final Map<String, Bitmap> mImgPathIcons = new HashMap<String, Bitmap>();

	private IconCache() {
	}

	public static synchronized IconCache getInstance() {
		if (sInstance == null) {
			sInstance = new IconCache();
		}
		return sInstance;
	}

	/**
	 * Returns the app's icon, loading it the first time from the ResolveInfo (or, without one,
	 * from the component's activity). Null if the app has no icon that can be loaded.
	 */
	public synchronized Bitmap getIcon(ComponentName componentName, ResolveInfo resolveInfo) {
		if (componentName == null) {
			return null;
		}
		Bitmap icon = mComponentIcons.get(componentName);
		if (icon == null) {
			icon = loadIcon(componentName, resolveInfo);
			if (icon != null) {
				mComponentIcons.put(componentName, icon);
			}
		}
		return icon;
	}

	/**
	 * Loads the app's icon again (after an update of the package) and keeps it.
	 */
	public synchronized void updateIcon(ComponentName componentName, ResolveInfo resolveInfo) {
		if (componentName == null) {
			return;
		}
		mComponentIcons.remove(componentName);
		Bitmap icon = loadIcon(componentName, resolveInfo);
		if (icon != null) {
			mComponentIcons.put(componentName, icon);
		}
	}

	/**
	 * Returns the image of the file at imgPath, decoding it the first time. Null for a null path
	 * or a file that is missing or no image.
	 */
	public synchronized Bitmap getIconByImgPath(String imgPath) {
		if (imgPath == null) {
			return null;
		}
		Bitmap icon = mImgPathIcons.get(imgPath);
		if (icon == null) {
			icon = decodeFile(imgPath);
			if (icon != null) {
				mImgPathIcons.put(imgPath, icon);
			}
		}
		return icon;
	}

	/**
	 * Decodes the file at imgPath again (its content changed) and keeps it.
	 */
	public synchronized Bitmap updateIconByImgPath(String imgPath) {
		if (imgPath == null) {
			return null;
		}
		mImgPathIcons.remove(imgPath);
		Bitmap icon = decodeFile(imgPath);
		if (icon != null) {
			mImgPathIcons.put(imgPath, icon);
		}
		return icon;
	}

	public synchronized void remove(ComponentName componentName) {
		if (componentName != null) {
			mComponentIcons.remove(componentName);
		}
	}

	public synchronized void remove(String imgPath) {
		if (imgPath != null) {
			mImgPathIcons.remove(imgPath);
		}
	}

	private Bitmap loadIcon(ComponentName componentName, ResolveInfo resolveInfo) {
		Context context = LauncherApplication.getInstance();
		if (context == null) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		Drawable drawable = null;
		try {
			if (resolveInfo != null) {
				drawable = resolveInfo.loadIcon(pm);
			} else {
				drawable = pm.getActivityIcon(componentName);
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "loadIcon", "not installed: " + componentName);
			}
		}
		return drawable2Bitmap(drawable);
	}

	private Bitmap decodeFile(String imgPath) {
		File file = new File(imgPath);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(imgPath);
	}

	private static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				return bitmap;
			}
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
