package com.elrilia.launcherlab;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The host's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow names a class that
 * SDK 35 lacks and cannot load, so this one takes its place (robolectric.properties): it keeps the
 * wallpaper that is set, sends Intent.ACTION_WALLPAPER_CHANGED after each set, and keeps the sizes
 * and offsets that are asked for.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerSdk35 {

	private static Bitmap sBitmap;
	private static int sDesiredWidth;
	private static int sDesiredHeight;

	@Implementation
	protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
		return setBitmap(BitmapFactory.decodeStream(data), visibleCropHint, allowBackup, which);
	}

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		sBitmap = fullImage;
		// As the system does after a wallpaper is set.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		return 1;
	}

	@Implementation
	protected Drawable getDrawable() {
		// A fresh copy each time, as the system decodes its file: the launcher recycles the one it is handed.
		return sBitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
				sBitmap.copy(sBitmap.getConfig(), false));
	}

	@Implementation
	protected Drawable peekDrawable() {
		return getDrawable();
	}

	@Implementation
	protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
		sDesiredWidth = minimumWidth;
		sDesiredHeight = minimumHeight;
	}

	@Implementation
	protected int getDesiredMinimumWidth() {
		return sDesiredWidth;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return sDesiredHeight;
	}

	@Implementation
	protected WallpaperInfo getWallpaperInfo() {
		return null;
	}

	@Implementation
	protected void setWallpaperOffsets(IBinder windowToken, float xOffset, float yOffset) {
	}

	@Implementation
	protected void setWallpaperOffsetSteps(float xStep, float yStep) {
	}

	@Implementation
	protected void sendWallpaperCommand(IBinder windowToken, String action, int x, int y, int z, android.os.Bundle extras) {
	}

	/** Each test is a new device: no wallpaper set, no size asked for. */
	static void reset() {
		sBitmap = null;
		sDesiredWidth = 0;
		sDesiredHeight = 0;
	}

	/** The wallpaper last set. */
	public static Bitmap getBitmap() {
		return sBitmap;
	}
}
