/*
 * Draws a battery gauge from two stacked square image views in a frame: a full-size gauge
 * underneath and a colored level fill on top, whose width is scaled by the battery level. The
 * level is not kept here. Both onMeasure and onLayout read it from the XBatteryManager singleton,
 * so each new layout pass shows the latest reading.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.common.bll.XBatteryManager;

public class SquareBattery extends FrameLayout {

	// Level fill, laid out over the gauge with a width scaled by the battery level
	private SquareImageView mBackground;
	// Full-size gauge drawn below the level fill
	private SquareImageView mGauge;

	public SquareBattery(Context context) {
		super(context);
		initView(context);
		// initData must run after initView, because it colors mBackground, which initView creates.
		initData();
	}

	public SquareBattery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initData();
	}

	public SquareBattery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initData();
	}

	private void initView(Context context) {
		mBackground = new SquareImageView(context);
		mGauge = new SquareImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Children draw in the order they are added, so adding mGauge first keeps it beneath the
		// level fill.
		addView(mGauge, lp);
		addView(mBackground, lp);
	}

	private void initData() {
		mBackground.setFillColor(0xFF33CCFF);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The level is treated as a percent of full, so 45 becomes a fraction of 0.45.
		float offset = XBatteryManager.getInstance().getBatteryLevel() / 100f;
		// The fill's width spec is the frame's width times the fraction, with the frame's mode
		// kept. An exact 200 px width at level 45 gives an exact 90 px spec.
		mBackground.measure(MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * offset),
				MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
		mGauge.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		float offset = XBatteryManager.getInstance().getBatteryLevel() / 100f;
		// Only the fill's content width is scaled. The empty share, rc.width() * (1 - fraction),
		// is cut from the right. With a 200 px frame, a 180 px content rect and level 45, the
		// right edge is 200 - 180 * 0.55 = 101.
		RectF rc = mBackground.getContentRectF(right - left, bottom - top);
		mBackground.layout(0, 0, (int) (right - left - rc.width() * (1 - offset)), bottom - top);
		mGauge.layout(0, 0, right - left, bottom - top);
	}

	public void setBackgroundFillcolor(int color) {
		mBackground.setFillColor(color);
	}

	public void setGaugeFillcolor(int color) {
		mGauge.setFillColor(color);
	}

	public void setBackgroundEdgeRadio(int radio) {
		mBackground.setEdgeRadio(radio);
	}

	public void setGaugeEdgeRadio(int radio) {
		mGauge.setEdgeRadio(radio);
	}

	public void setBatteryLevel(int level) {
		// Requests a new layout so that onMeasure and onLayout read the level from XBatteryManager
		// again.
		mBackground.requestLayout();
	}

	public SquareImageView getBackgroundView() {
		return mBackground;
	}

	public SquareImageView getGauge() {
		return mGauge;
	}

}
