/*
 * A brightness slider built from GL drawables: a track, a filled part up to the current
 * percentage, a thumb, and an auto-brightness switch between the left icon and the track.
 * refreshBar places every drawable except the icons, taking all sizes from mIcon's bounds, and
 * does nothing while mIcon is null. onTouchEvent maps the touch x to a 0..1 fraction of the track
 * and redraws. On release it either toggles auto mode, when both press and release fall on the
 * switch, or reports the percentage through the listener. cleanup clears every drawable and asks
 * the listener to unregister its receiver.
 */
package com.elrilia.launcherlab.controlcenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

public class ComplexSeekBar extends GLView {

	//布局框架
	private GLDrawable mIcon; // 左侧icon
	private GLDrawable mBackBar; // 下层管道
	private GLDrawable mFontBar; // 上层管道
	private GLDrawable mPointBar; // 滑动块
	private GLDrawable mAutoIcon; // 自动亮度 左侧icon
	private GLDrawable mAutoOff; // 自动亮度 关闭图片
	private GLDrawable mAutoOn; // 自动亮度 开启图片
	private GLDrawable mAutoPoint; // 自动亮度 指示灯
	private GLDrawable mAutoText; // 自动亮度 文字

	//自定义盒子
	private ComplexSeekBarListener mListener;	// 自定义盒子回调
	// 状态
	private boolean mIsAuto; // 是否自动亮度
	/**
	 * Set on ACTION_DOWN inside the switch's x range and required again on ACTION_UP to toggle, so
	 * a touch that starts on the track and ends on the switch does not toggle.
	 */
	private boolean mIsClickAuto = false; // 处理自动亮度点击
	/**
	 * onTouchEvent keeps this in 0..1, but refreshBar stores whatever value it is given.
	 */
	private float mPercentage = 0.5f; // 百分比

	/**
	 * onProgressChanged fires on a release outside the switch, onSelect after auto mode is
	 * toggled, and unregisterReceiver from cleanup.
	 */
	public interface ComplexSeekBarListener {
		public void onProgressChanged(GLView view, float finalValue);

		public void onSelect(GLView view, boolean isAutoLight);

		void unregisterReceiver();
	}

	public ComplexSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The getDrawable results are cast, so these resources must be nine-patch or bitmap
		// drawables as cast, or construction throws ClassCastException.
		mBackBar = new NinePatchGLDrawable(
				(NinePatchDrawable) getResources().getDrawable(
						R.drawable.screen_controlcenter_custom_tools_tuningbar_nonselected));

		mFontBar = new NinePatchGLDrawable(
				(NinePatchDrawable) getResources().getDrawable(
						R.drawable.screen_controlcenter_custom_tools_tuningbar_selected));

		mPointBar = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(
						R.drawable.screen_controlcenter_brightness_regulator));

		mAutoOff = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(
						R.drawable.screen_controlcenter_brightness_auto_bar_off));

		mAutoOn = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(
						R.drawable.screen_controlcenter_brightness_auto_bar_on));

		mAutoPoint = new BitmapGLDrawable(
				(BitmapDrawable) getResources()
						.getDrawable(
								R.drawable.screen_controlcenter_brightness_regulator_dim));

		mAutoText = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(
						R.drawable.screen_controlcenter_brightness_auto_test));

	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);

		// 基础图层背景
		if (mBackBar != null) {
			mBackBar.draw(canvas);
		}
		if (mFontBar != null) {
			mFontBar.draw(canvas);
		}
		// 自动亮度图层背景
		if (mAutoOff != null) {
			mAutoOff.draw(canvas);
		}
		if (mAutoText != null) {
			mAutoText.draw(canvas);
		}
		// In auto mode the auto icon, the switch-on image and mAutoPoint take the place of the
		// normal icon and thumb; both markers sit at the same slider position.
		if (mIsAuto) {
			if (mAutoIcon != null) {
				mAutoIcon.draw(canvas);
			}
			if (mAutoOn != null) {
				mAutoOn.draw(canvas);
			}
			if (mAutoPoint != null) {
				mAutoPoint.draw(canvas);
			}
		} else {
			if (mIcon != null) {
				mIcon.draw(canvas);
			}
			if (mAutoOff != null) {
				mAutoOff.draw(canvas);
			}
			if (mPointBar != null) {
				mPointBar.draw(canvas);
			}
		}

	}

	/**
	 * 设置左侧图标
	 * 
	 * @param iconNormal 正常普通亮度图标
	 * @param iconAuto 自动亮度图标
	 */
	public void setIcon(GLDrawable iconNormal, GLDrawable iconAuto) {
		mIcon = iconNormal;
		mAutoIcon = iconAuto;
		// The square icon uses the smaller padded dimension, sits at the left padding and is
		// centred vertically. For example, 300x60 with padding 5 gives side min(290,50)=50 at left
		// 5, top 5. This method does not call refreshBar itself.
		if (mIcon != null) {
			int iconW = 0;
			iconW = Math.min(getWidth() - this.getPaddingLeft()
					- this.getPaddingRight(), getHeight() - this.getPaddingTop()
					- this.getPaddingBottom());
			int iconL = this.getPaddingLeft();
			int iconT = (getHeight() - iconW) / 2;
			mIcon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
		}
		if (mAutoIcon != null) {
			int iconW = 0;
			iconW = Math.min(getWidth() - this.getPaddingLeft()
					- this.getPaddingRight(), getHeight() - this.getPaddingTop()
					- this.getPaddingBottom());
			int iconL = this.getPaddingLeft();
			int iconT = (getHeight() - iconW) / 2;
			mAutoIcon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mIcon != null) {
			int iconW = 0;
			iconW = Math.min(getWidth() - this.getPaddingLeft()
					- this.getPaddingRight(), getHeight() - this.getPaddingTop()
					- this.getPaddingBottom());
			int iconL = this.getPaddingLeft();
			int iconT = (getHeight() - iconW) / 2;
			mIcon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
		}
		if (mAutoIcon != null) {
			int iconW = 0;
			iconW = Math.min(getWidth() - this.getPaddingLeft()
					- this.getPaddingRight(), getHeight() - this.getPaddingTop()
					- this.getPaddingBottom());
			int iconL = this.getPaddingLeft();
			int iconT = (getHeight() - iconW) / 2;
			mAutoIcon.setBounds(iconL, iconT, iconL + iconW, iconT + iconW);
		}
		// Must follow the icon bounds above, because refreshBar derives the whole layout from
		// mIcon's bounds.
		refreshBar(mPercentage);
	}

	/** 重写触摸监听 */
	public boolean onTouchEvent(MotionEvent event) {
		// 基础图层位置
		int backBarL = mBackBar.getBounds().left; // 基础图层左边界
		int backBarR = mBackBar.getBounds().right;// 基础图层右边界
		int backBarW = backBarR - backBarL; // 基础图层宽度
		int autoBarL = mAutoOff.getBounds().left; // 自动亮度图层左边界
		int autoBarR = mAutoOff.getBounds().right; // 自动亮度图层右边界
		boolean isRefreshBar = false;

		int x = (int) event.getX();
		// Only an x right of the track's left edge moves the percentage. With the track at
		// 100..300, x=250 gives 150/200=0.75, and any x past 300 clamps to 1. Touches on the
		// switch or icon keep the old value.
		if (x > backBarL) {
			float width = (float)(x - backBarL);
			mPercentage = width / backBarW;
			mPercentage = mPercentage < 0 ? 0 : mPercentage;
			mPercentage = mPercentage > 1 ? 1 : mPercentage;
			isRefreshBar = true;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN : // 单指点击
				if (isRefreshBar) {
					refreshBar(mPercentage);
				}
				mIsClickAuto = false;
				if (x > autoBarL && x < autoBarR) {
					mIsClickAuto = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL : // 触摸事件被取消
				mIsClickAuto = false;
				break;
			case MotionEvent.ACTION_UP : // 单指点击抬起

				// A release can toggle the switch or report progress.
				if (isRefreshBar) {
					refreshBar(mPercentage);
				}
				// 处理自动亮度开关事件
				if (x > autoBarL && x < autoBarR && mIsClickAuto) {
					mIsAuto = mIsAuto ? false : true;
					updateState(mIsAuto);
					if (mListener != null) {
						mListener.onSelect(this, mIsAuto);
					}
				} else {
					if (mListener != null) {
						mListener.onProgressChanged(this, mPercentage);
					}
				}
				mIsClickAuto = false;

				//工具点击操作统计
				OtherOperStatisticsItem mItem = new OtherOperStatisticsItem("co_lg_cli","1");
				// A statistics item is uploaded on every release.
				mItem.uploadStaticData();
				break;
			case MotionEvent.ACTION_MOVE :  // 手指滑动操作
				if (isRefreshBar) {
					refreshBar(mPercentage);
				}
				break;
		}
		return true;
	}

	/** 位置重置 */
	public void refreshBar(float pct) {
		mPercentage = pct;
		if (mIcon != null) {
			// 重置自动亮度开关位置
			int iconH = mIcon.getBounds().height() / 10;
			int iconT = (getHeight() - iconH) / 2;

			// 自动亮度开关大小位置
			int autoBarL = mIcon.getBounds().right + mIcon.getBounds().width()
					/ 4;
			int autoBarR = (int) (autoBarL + (mIcon.getBounds().width() * 1.0f));
			mAutoOff.setBounds(autoBarL, iconT, autoBarR, iconT + iconH);
			mAutoOn.setBounds(autoBarL, iconT, autoBarR, iconT + iconH);

			// 重置自动亮度文字
			int textW = mAutoOff.getBounds().width() / 2;
			int textL = mAutoOff.getBounds().left
					+ (mAutoOff.getBounds().width() - textW) / 2;
			int textT = mAutoOff.getBounds().bottom
					+ mAutoOff.getBounds().height();
			mAutoText.setBounds(textL, textT, textL + textW, textT + textW);

			// 基础图层大小位置
			int barL = autoBarR + mIcon.getBounds().width() / 3;
			int barR = getWidth() - getPaddingRight();
			int barW = barR - barL;
			mBackBar.setBounds(barL, iconT, barR, iconT + iconH);

			// 上层图层品拉伸
			int point = (int) (barL + (barW * mPercentage));
			mFontBar.setBounds(barL, iconT, point, iconT + iconH);

			// 滑动块指示灯位置
			int pointH = (int) (iconH * 5.0f);
			int pointT = (getHeight() - pointH) / 2;
			mPointBar.setBounds(point - pointH / 2, pointT, point + pointH / 2,
					pointT + pointH);
			invalidate();

			// 自动亮度指示灯位置
			int autoPointH = (int) (iconH * 3.0f);
			int autoPointT = (getHeight() - autoPointH) / 2;
			mAutoPoint.setBounds(point - autoPointH / 2, autoPointT, point
					+ autoPointH / 2, autoPointT + autoPointH);
			invalidate();
		}
	}

	/** 获取进度条当前进度值 */
	public float getPercentage() {
		return mPercentage;
	}

	/** 更新自动亮度开关状态 */
	public void updateState(boolean isAuto) {
		mIsAuto = isAuto;
		invalidate();
	}

	/** 设置盒子事件监听 */
	public void setSeekBarListener(ComplexSeekBarListener listener) {
		mListener = listener;
	}

	/**
	 * Fields are nulled after clearing, so onDraw skips them; the listener reference itself is
	 * kept.
	 */
	public void cleanup() {
		cleanupIcon(mIcon, mBackBar, mFontBar, mPointBar, mAutoIcon, mAutoOff,
				mAutoOn, mAutoPoint, mAutoText);
		mIcon = null;
		mBackBar = null;
		mFontBar = null;
		mPointBar = null;
		mAutoIcon = null;
		mAutoOff = null;
		mAutoOn = null;
		mAutoPoint = null;
		mAutoText = null;

		if (mListener != null) {
			mListener.unregisterReceiver();
		}
		super.cleanup();
	}

	/**
	 * Null entries are skipped because mIcon and mAutoIcon stay null until setIcon is called.
	 */
	private void cleanupIcon(GLDrawable... icon) {
		for (int index = 0; index < icon.length; ++index) {
			if (icon[index] != null) {
				icon[index].clear();
			}
		}
	}

}
