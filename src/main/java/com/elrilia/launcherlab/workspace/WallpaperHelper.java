package com.elrilia.launcherlab.workspace;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the system wallpaper from an image bundled with the launcher.
 */
public class WallpaperHelper {

	/**
	 * Makes the drawable resId of res the system wallpaper. The wallpaper manager is first asked
	 * for an image as wide and as high as the screen's longer side: wider than the screen, so it
	 * can scroll with the workspace's screens (WallpaperControler scales the wallpaper to cover
	 * the longer side for the same reason), and high enough in either orientation.
	 * 
	 * @return false when the image could not be read or set
	 */
	public static boolean setWallpaper(Context context, Resources res, int resId) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		DisplayMetrics dm = res.getDisplayMetrics();
		int size = Math.max(dm.widthPixels, dm.heightPixels);
		try {
			wallpaperManager.suggestDesiredDimensions(size, size);
		} catch (RuntimeException e) {
			// Without SET_WALLPAPER_HINTS or a wallpaper service the hint is lost; the wallpaper
			// is still set, at the system's size.
			LogUtil.e(WallpaperHelper.class, "setWallpaper", "Wallpaper size not suggested", e);
		}
		InputStream in = null;
		try {
			in = res.openRawResource(resId);
			wallpaperManager.setStream(in);
			return true;
		} catch (IOException e) {
			LogUtil.e(WallpaperHelper.class, "setWallpaper", "Failed to set wallpaper " + resId, e);
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}
}
