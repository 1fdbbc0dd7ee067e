/*
 * Renders any drawable into a square ARGB bitmap the size of the platform's app icon, fitting the
 * longer side to the square and centring the shorter one; a null drawable gives a blank bitmap.
 */
package com.elrilia.launcherlab.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 图标工具
 */
public class IconUtil {

	/**
	 * 把任意Drawable画成系统标准图标大小的位图: the drawable keeps its aspect ratio and is
	 * centred; one without an intrinsic size fills the square.
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		if (icon == null) {
			return bitmap;
		}
		int w = size;
		int h = size;
		int srcW = icon.getIntrinsicWidth();
		int srcH = icon.getIntrinsicHeight();
		if (srcW > 0 && srcH > 0) {
			// A wide icon keeps the full width and scales its height, e.g. a 96x48 icon in a 48 px
			// square is drawn 48x24, with top at (48-24)/2 = 12.
			if (srcW > srcH) {
				h = (int) (size * (float) srcH / srcW);
			} else if (srcH > srcW) {
				w = (int) (size * (float) srcW / srcH);
			}
		}
		int left = (size - w) / 2;
		int top = (size - h) / 2;
		// The drawable's bounds are saved and put back so the caller's drawable keeps the bounds
		// it had.
		Rect oldBounds = new Rect(icon.getBounds());
		icon.setBounds(left, top, left + w, top + h);
		icon.draw(new Canvas(bitmap));
		icon.setBounds(oldBounds);
		return bitmap;
	}
}
