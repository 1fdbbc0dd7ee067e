/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: a bitmap texture. Its "native memory"
 * store keeps a copy of a bitmap, so the owner may recycle the bitmap and get the pixels back.
 */
package com.go.gl.graphics;

import java.util.IdentityHashMap;
import java.util.Map;

import android.graphics.Bitmap;

public class BitmapTexture extends Texture {
	private static final Map<Bitmap, Bitmap> sSaved = new IdentityHashMap<Bitmap, Bitmap>();

	/** Keeps a copy of the bitmap's pixels; with recycle the bitmap is recycled afterwards. */
	public static boolean saveBitmapToNativeMemory(Bitmap bitmap, boolean recycle) {
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
		if (copy == null) {
			return false;
		}
		synchronized (sSaved) {
			sSaved.put(bitmap, copy);
		}
		if (recycle) {
			bitmap.recycle();
		}
		return true;
	}

	/** A new bitmap with the saved pixels; the bitmap itself if none were saved and it is alive, else null. */
	public static Bitmap restoreBitmapFromNativeMemory(Bitmap bitmap) {
		Bitmap saved;
		synchronized (sSaved) {
			saved = sSaved.get(bitmap);
		}
		if (saved != null) {
			return saved.copy(saved.getConfig(), true);
		}
		return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
	}

	/** What a texture draws from: the kept copy of a bitmap recycled after it was saved, else the bitmap. */
	static Bitmap pixels(Bitmap bitmap) {
		Bitmap saved = null;
		if (bitmap != null && bitmap.isRecycled()) {
			synchronized (sSaved) {
				saved = sSaved.get(bitmap);
			}
		}
		return saved != null ? saved : bitmap;
	}

	public static void releaseBitmapNativeMemory(Bitmap bitmap) {
		synchronized (sSaved) {
			sSaved.remove(bitmap);
		}
	}
}
