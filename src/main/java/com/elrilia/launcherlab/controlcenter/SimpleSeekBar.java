/*
 * Draws a horizontal slider with an icon at the left, a background bar, a filled bar and a thumb,
 * and keeps the position as a fraction from 0 to 1. A touch sets the fraction from its x position
 * along the background bar. refreshBar then snaps the fraction to a whole step of the ring
 * stream's maximum volume and lays out the bars from the icon's bounds. Nothing is laid out until
 * an icon has been set. The listener hears the final value only when the finger lifts or the
 * gesture is cancelled, and it is unregistered in cleanup.
 */
package com.elrilia.launcherlab.controlcenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

public class SimpleSeekBar extends GLView {

	/**
	 * Starts at the midpoint until refreshBar snaps it to a volume step.
	 */
	private float mPercentage = 0.5f;
	private GLDrawable mIcon; // 音量图标
	private GLDrawable mBackBar; // 音量底色
	private GLDrawable mFontBar; // 前景
	private GLDrawable mPointBar; // 滑块
	private GLDrawable mLeastIcon; // 最小音量图标

	private SeekBarListener mListener;

	public SimpleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The background and filled bars must be nine-patch resources for these casts.
		mBackBar = new NinePatchGLDrawable((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.screen_controlcenter_custom_tools_tuningbar_nonselected));
		mFontBar = new NinePatchGLDrawable((NinePatchDrawable) getResources()
				.getDrawable(R.drawable.screen_controlcenter_custom_tools_tuningbar_selected));
		mPointBar = new BitmapGLDrawable((BitmapDrawable) getResources()
				.getDrawable(R.drawable.screen_controlcenter_brightness_regulator));
		mLeastIcon = new BitmapGLDrawable((BitmapDrawable) getResources()
				.getDrawable(R.drawable.screen_controlcenter_volumes_least));
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		if (mBackBar != null) {
			mBackBar.draw(canvas);
		}
		if (mFontBar != null) {
			mFontBar.draw(canvas);
		}
		if (mPointBar != null) {
			mPointBar.draw(canvas);
		}
		if (mPercentage == 0) {
			
		}
		// At a fraction of exactly zero, the least-volume icon is drawn in place of the main icon,
		// using the main icon's bounds.
		if (mIcon != null) {
			if (mPercentage == 0f) {
				mLeastIcon.setBounds(mIcon.getBounds());
				mLeastIcon.draw(canvas);
			} else {
				mIcon.draw(canvas);
			}
		}
	}

	/**
	 * 设置图标
	 */
	public void setIcon(GLDrawable icon) {
		// Before layout the width and height are zero, so these bounds are only provisional;
		// onSizeChanged recomputes them the same way.
		this.mIcon = icon;
		if (icon != null) {
			int iconW = Math.min(getWidth() - getPaddingLeft()
					- getPaddingRight(), getHeight() - getPaddingTop()
					- getPaddingBottom());
			int iconL = getPaddingLeft();
			int iconT = (getHeight() - iconW) / 2;
			icon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mIcon != null) {
			int iconW = Math.min(w - getPaddingLeft() - getPaddingRight(), h
					- getPaddingTop() - getPaddingBottom());
			int iconL = getPaddingLeft();
			int iconT = (h - iconW) / 2;
			mIcon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
		}
		// The bars are laid out again for the new size, since refreshBar derives every position
		// from the width, height and icon bounds.
		refreshBar(mPercentage);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int backBarL = mBackBar.getBounds().left;
		int backBarR = mBackBar.getBounds().right;
		int backBarW = backBarR - backBarL;
		int x = (int) event.getX();
		// Example: a background bar from 50 to 250 and a touch at x 150 give (150 - 50) / 200 =
		// 0.5; touches left or right of the bar clamp to 0 or 1.
		mPercentage = (float) (x - backBarL) / (float) backBarW;
		mPercentage = mPercentage < 0 ? 0 : mPercentage;
		mPercentage = mPercentage > 1f ? 1f : mPercentage;
		refreshBar(mPercentage);
		
		int action = event.getAction();
		action &= 0xff;
		switch (action) {
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onProgressChanged(this, mPercentage);
				// A statistics event goes with each committed change, but only when a listener is
				// set.
				new OtherOperStatisticsItem("co_so_cli", "1").uploadStaticData();
			}
			break;
		
		}
		
		// Returning true keeps the move and up events coming after the down.
		return true;
	}

	public void refreshBar(float percentage) {
		AudioManager manager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		int max = manager.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Snapping example: with a maximum of 7, a fraction of 0.5 gives progress 3 and a stored
		// fraction of 3/7, about 0.43.
		int progress = (int) (max * percentage);
		mPercentage = (float) progress / (float) max;
		
		if (mIcon != null) {
			// 底条
			int backBarR = getWidth() - getPaddingRight();
			// The bar starts a quarter of an icon width right of the icon and ends at the right
			// padding, and its height is a tenth of the icon's; a 40-pixel icon ending at 40 gives
			// a bar starting at 50 with height 4.
			int backBarL = mIcon.getBounds().right + mIcon.getBounds().width()/ 4;
			int backBarH = mIcon.getBounds().height() / 10;
			int backBarT = (getHeight() - backBarH) / 2;
			int backBarW = backBarR - backBarL;
			mBackBar.setBounds(backBarL, backBarT, backBarL + backBarW, backBarT + backBarH);
			// 前景
			int fontBarR = (int) (backBarL + backBarW * mPercentage);
			mFontBar.setBounds(backBarL, backBarT, fontBarR, backBarT + backBarH);
			// 点
			int pointBarH = (int) (backBarH * 5f);
			int pointBarT = (getHeight() - pointBarH) / 2;
			mPointBar.setBounds(fontBarR - pointBarH / 2, pointBarT, fontBarR + pointBarH / 2, pointBarT + pointBarH);
			invalidate();
		}
	}

	public float getPercentage() {
		return mPercentage;
	}
	
	public void setSeekBarListener(SeekBarListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * onProgressChanged receives the snapped fraction after a drag ends; unregisterReceiver is
	 * called from cleanup.
	 */
	public interface SeekBarListener {
		abstract public void onProgressChanged(GLView control, float percentage);
		abstract public void unregisterReceiver();
	}
	
	@Override
	public void cleanup() {
		// All five drawables are cleared before the references are dropped and the listener is
		// unregistered.
		cleanupIcon(mIcon, mBackBar, mFontBar, mPointBar, mLeastIcon);
		mIcon = null;
		mBackBar = null;
		mFontBar = null;
		mPointBar = null;
		if (mListener != null) {
			mListener.unregisterReceiver();
		}
		super.cleanup();
	}
	
	private void cleanupIcon(GLDrawable ... icon) {
		for (int i = 0; i < icon.length; i++) {
			if (icon[i] != null) {
				icon[i].clear();
			}
		}
	}
	
}
