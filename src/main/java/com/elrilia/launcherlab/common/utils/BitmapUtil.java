package com.elrilia.launcherlab.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.graphics.BitmapTexture;

/**
 * 位图处理工具
 */
public class BitmapUtil {
	/** Mask laid over an icon whose app is not downloaded yet: black at 40% */
	private static final int DOWNLOAD_MASK_COLOR = 0x66000000;
	/** Colour of the download mark's disc and arrow */
	private static final int DOWNLOAD_MARK_COLOR = 0xFF2E7D32;
	private static final int DOWNLOAD_ARROW_COLOR = 0xFFFFFFFF;

	/**
	 * 转为灰度图, keeping the alpha
	 */
	public static Bitmap bitmap2Gray(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/**
	 * 生成带下载罩的图标: the icon is darkened where it is opaque, and a disc with a downward
	 * arrow sits in its lower right quarter.
	 */
	public static Bitmap createDownLoadBitmap(Bitmap bitmap, Context context) {
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// SRC_ATOP keeps the mask inside the icon's own shape.
		Paint maskPaint = new Paint();
		maskPaint.setColor(DOWNLOAD_MASK_COLOR);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		canvas.drawRect(0, 0, w, h, maskPaint);

		float radius = Math.min(w, h) / 5f;
		float cx = w - radius - 1;
		float cy = h - radius - 1;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(DOWNLOAD_MARK_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(DOWNLOAD_ARROW_COLOR);
		float half = radius / 2;
		Path arrow = new Path();
		arrow.moveTo(cx - half / 2, cy - half);
		arrow.lineTo(cx + half / 2, cy - half);
		arrow.lineTo(cx + half / 2, cy);
		arrow.lineTo(cx + half, cy);
		arrow.lineTo(cx, cy + half);
		arrow.lineTo(cx - half, cy);
		arrow.lineTo(cx - half / 2, cy);
		arrow.close();
		canvas.drawPath(arrow, paint);
		return result;
	}

	/**
	 * 按目标尺寸采样解码图片文件: the largest power-of-two sample size that keeps both sides at
	 * least the requested size. Null when the file can not be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes a raw resource and closes its stream.
	 */
	public static Bitmap decodeRawResource(Resources res, int resId) {
		InputStream in = res.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			CustomIconUtil.closeSilently(in);
		}
	}

	/**
	 * Drawable 转为 Bitmap, at its intrinsic size (1x1 when it has none)
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				return bitmap;
			}
		}
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		return drawToBitmap(drawable, w, h);
	}

	private static Bitmap drawToBitmap(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect oldBounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return bitmap;
	}

	/**
	 * 保存位图到文件, creating its folder. A failure is logged.
	 */
	public static void saveImageFile(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		if (path == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, quality, out);
			out.flush();
		} catch (IOException e) {
			LogUtil.e(BitmapUtil.class, "saveImageFile", "Can not save " + path, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 缩放图片到 w x h. The source bitmap is scaled, or its pixels kept in native memory once it is
	 * recycled; when neither is there the drawable is drawn at that size.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h, Resources res, Bitmap srcBitmap) {
		Bitmap zoomed;
		Bitmap source = BitmapTexture.restoreBitmapFromNativeMemory(srcBitmap);
		if (source != null) {
			zoomed = Bitmap.createScaledBitmap(source, w, h, true);
		} else {
			zoomed = drawToBitmap(drawable, w, h);
		}
		return new BitmapDrawable(res, zoomed);
	}

	/**
	 * 按比例缩放图片
	 */
	public static BitmapDrawable zoomDrawable(BitmapDrawable drawable, float scaleX, float scaleY, Resources res) {
		Bitmap bitmap = drawable.getBitmap();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap zoomed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return new BitmapDrawable(res, zoomed);
	}

	/**
	 * 裁剪图片中央 w x h 的区域; a side that is already smaller stays whole.
	 */
	public static BitmapDrawable clipDrawable(BitmapDrawable drawable, int w, int h, Resources res) {
		Bitmap bitmap = drawable.getBitmap();
		int clipW = Math.min(w, bitmap.getWidth());
		int clipH = Math.min(h, bitmap.getHeight());
		int x = (bitmap.getWidth() - clipW) / 2;
		int y = (bitmap.getHeight() - clipH) / 2;
		Bitmap clipped = Bitmap.createBitmap(bitmap, x, y, clipW, clipH);
		return new BitmapDrawable(res, clipped);
	}
}
