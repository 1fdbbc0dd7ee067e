package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * A frame animation for {@link ThemeLoadingAnimView}: each draw shows the frame that the time since
 * the first draw has reached, looping or holding the last frame.
 */
public class ThemeLoadingAnim {

	private static final int FRAME_DURATION = 50;

	private final Bitmap[] mFrames;

	private final boolean mLoop;

	private long mStartTime = -1;

	public ThemeLoadingAnim(Context context, Bitmap[] frames, boolean loop) {
		mFrames = frames;
		mLoop = loop;
	}

	/** Draws the current frame's src part (all of it when null) into dst. */
	public void drawAnimation(Canvas canvas, Rect src, Rect dst, Paint paint) {
		long now = SystemClock.uptimeMillis();
		if (mStartTime < 0) {
			mStartTime = now;
		}
		int frame = (int) ((now - mStartTime) / FRAME_DURATION);
		frame = mLoop ? frame % mFrames.length : Math.min(frame, mFrames.length - 1);
		canvas.drawBitmap(mFrames[frame], src, dst, paint);
	}
}
