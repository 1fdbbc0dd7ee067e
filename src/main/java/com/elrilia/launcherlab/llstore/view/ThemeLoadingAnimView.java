/*
 * Cuts one sprite sheet into a 6×4 grid of frames when inflated and hands them to
 * ThemeLoadingAnim. It draws the current frame into a rectangle 125 dp tall, with width from the
 * frame's aspect ratio, centred horizontally on the display. Each draw requests the next, so the
 * animation keeps running.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.CustomIconUtil;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;

import java.io.InputStream;

/**
 * 一个显示主题下载过程的动画
 */
public class ThemeLoadingAnimView extends View {

	public static final int sANIM_COUNT_WIDTH = 6;
	public static final int sANIM_COUNT_HEIGHT = 4;
	public static final int sANIM_COUNT = sANIM_COUNT_WIDTH * sANIM_COUNT_HEIGHT;

	private ThemeLoadingAnim mAnimation;

	private Rect mRect;

	public ThemeLoadingAnimView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Context context = getContext();
		Bitmap testmap = readBitMap(context, R.drawable.theme_loaing_animation);
		Bitmap[] bitmap = new Bitmap[sANIM_COUNT];
		int clipX = testmap.getWidth() / sANIM_COUNT_WIDTH;
		int clipY = testmap.getHeight() / sANIM_COUNT_HEIGHT;
		int x = 0;
		int y = 0;
		// Frames go in row-major order: x advances by one frame width and wraps to the next row on
		// reaching the sheet width. Example: a 600 px wide sheet gives 100 px frames, so after six
		// frames x is 600, resets to 0, and y drops one frame height.
		for (int i = 0; i < sANIM_COUNT; i++) {
			if (x == testmap.getWidth()) {
				x = 0;
				y += clipY;
			}
			bitmap[i] = bitmapClipBitmap(testmap, x, y, clipX, clipY);
			x += clipX;
		}

		mAnimation = new ThemeLoadingAnim(context, bitmap, true);
		// Example: 100×80 frames give a ratio of 1.25, so the width is 1.25 times the 125 dp
		// height in pixels.
		float ratio = (float)bitmap[0].getWidth() / bitmap[0].getHeight();
		DrawUtils.resetDensity(context);
		int height = DrawUtils.dip2px(125);
		int width = (int)(height * ratio);
		int x1 = (DisplayUtil.getDisplayWidth(context) - width) / 2;
		int y1 = 0;
		int x2 = x1 + width;
		int y2 = y1 + height;
		mRect = new Rect(x1, y1, x2, y2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mAnimation.drawAnimation(canvas, null, mRect, null);
		super.onDraw(canvas);
		// Schedules the next draw right away, so the view redraws continuously while shown.
		invalidate();
	}

	public Bitmap bitmapClipBitmap(Bitmap bitmap, int x, int y, int w, int h) {
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	public Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses half the memory of ARGB_8888 but has no alpha. The stream is closed in
		// finally even if decoding throws.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			CustomIconUtil.closeSilently(is);
		}
	}
}
