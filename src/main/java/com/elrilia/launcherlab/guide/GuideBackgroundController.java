/*
 * Scrolls a background image more slowly than the pages for a parallax effect. setBackground and
 * setScreenCount must come before setScreenSize, which scales the image and sets the scroll range.
 * drawBackground then shifts the image linearly, from 0 at scroll 0 to its extra width at the last
 * screen.
 */
package com.elrilia.launcherlab.guide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class GuideBackgroundController {

	private Drawable mBgDrawable;
	private int mScreenWidth;
	private int mBackgroundWidth;
	private int mScreenCount;

	private int mMinScroll;
	private int mMaxScroll;

	private float mScrollRatio;

	public GuideBackgroundController() {
	}

	public void setBackground(Drawable bgDrawable) {
		mBgDrawable = bgDrawable;
	}

	public void setScreenCount(int count) {
		mScreenCount = count;
	}

	public void drawBackground(Canvas c, int scroll) {
		if (mBgDrawable != null) {
			// Adding scroll cancels the content scroll, and subtracting the offset slides the
			// image. Example: a 1080 screen, a 2160 image and 3 screens give a max of 2160. At
			// scroll 1080 the offset is 540, so x is 540.
			int x = -getBackgroundOffsetX(scroll);
			x += scroll;
			c.translate(x, 0);
			mBgDrawable.draw(c);
			// Undoes the translation so later drawing is unaffected.
			c.translate(-x, 0);
		}
	}

	public int getBackgroundOffsetX(int scroll) {
		float res = (mBackgroundWidth - mScreenWidth) * (scroll - mMinScroll) * mScrollRatio;
		return (int) (0.5f + res);
	}

	public void setScreenSize(int width, int height) {
		if (mBgDrawable != null) {
			if (mBgDrawable instanceof BitmapDrawable) {
				Bitmap bgBitmap = ((BitmapDrawable) mBgDrawable).getBitmap();
				int bgHeight = height;
				// Width scales with the aspect ratio kept. For example, 1000x500 at height 1920
				// becomes 3840.
				int bgWidth = (int) (((float) (bgBitmap.getWidth() * bgHeight)) / (bgBitmap.getHeight()));
				mBgDrawable.setBounds(0, 0, bgWidth, bgHeight);
				mBackgroundWidth = bgWidth;
			}
		}

		mScreenWidth = width;

		mMinScroll = 0;
		mMaxScroll = mScreenCount * width - width;
		// One screen or none gives a negative range, which is clamped to 0.
		mMaxScroll = mMaxScroll < 0 ? 0 : mMaxScroll;

		// With no range the ratio is 0, so the offset stays 0 and avoids a division by zero.
		mScrollRatio = mMaxScroll > mMinScroll ? 1.0f / (mMaxScroll - mMinScroll) : 0;
	}
}
