/*
 * Forearm of a robot arm: draws a dark bar from the view's center to the right, with a hand image
 * over its far end. It can carry one small icon, added by holdWeather or holdTem. The show and
 * hide methods only toggle that icon's field, so each one must follow its matching hold call.
 */
package com.elrilia.launcherlab.guide.element.robot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

public class RobotFrontElement extends ElementView {

	private Paint mPaint = null;
	private float mHWPercent = 1;
	private Drawable mHand;
	private ElementView mWeather;
	private ElementView mTem;

	public RobotFrontElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setColor(0xff484848);
		mPaint.setAntiAlias(true);
		mHand = getResources().getDrawable(R.drawable.guide_robot_hand);
		setLayoutParams(new ElementLayoutParams(0.25f, 0.125f, 0.75f,
				getHPercent(mHWPercent, 0.75f, getContext()), 0));
	}

	public void holdWeather() {
		mWeather = new ElementView(getContext(), mHWPercent);
		Drawable bg = getResources().getDrawable(R.drawable.guide_weather);
		mWeather.setBackgroundDrawable(bg);
		mWeather.setLayoutParams(new ElementLayoutParams(0.650f, 0.425f, 0.160f, getHPercent(bg, 0.16f, getContext()), 0));
		// The right arm also mirrors itself with setRotationY(180), so the two flips cancel and
		// the icon shows unmirrored.
		mWeather.setRotationY(180);
		mWeather.setRotation(17);
		addView(mWeather);
	}

	public void hideWeather() {
		mWeather.setVisibility(INVISIBLE);
	}

	public void showWeather() {
		mWeather.setVisibility(VISIBLE);
	}

	public void holdTem() {
		mTem = new ElementView(getContext(), mHWPercent);
		Drawable bg = getResources().getDrawable(R.drawable.guide_tem);
		mTem.setBackgroundDrawable(bg);
		mTem.setLayoutParams(new ElementLayoutParams(0.670f, 0.390f, 0.170f, getHPercent(bg, 0.17f, getContext()), 0));
		mTem.setRotation(-50);
		addView(mTem);
	}

	public void hideTem() {
		mTem.setVisibility(INVISIBLE);
	}

	public void showTem() {
		mTem.setVisibility(VISIBLE);
	}

	@Override
	public void resetState() {
		super.resetState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		mPaint.setStrokeWidth(2);
		int w = DisplayUtil.getDisplayWidth(getContext()) / 4;
		int h = DisplayUtil.getDisplayWidth(getContext()) / 40;
		int left = (getWidth() / 2);
		int top = (getHeight() / 2) - (h / 2);
		int right = left + w;
		int bottom = top + h;
		canvas.drawRect(left, top, right, bottom, mPaint);
		super.dispatchDraw(canvas);

		w = (int) (h * 5f);
		// The hand is five bar heights wide and keeps the bitmap's aspect ratio, so mHand must be
		// a BitmapDrawable or this cast fails. On a 1080 px display the bar is 27 px, the hand 135
		// px wide, and a 2:1 bitmap gives a height of 67.
		h = (int) ((float) w * ((BitmapDrawable) mHand).getBitmap().getHeight() / ((BitmapDrawable) mHand).getBitmap().getWidth());
		// The hand starts a third of its width before the bar's end and is raised by its height
		// divided by 1.56 above the center line.
		left = right - w / 3;
		top = (int) ((getHeight() / 2) - (h / 1.56f));
		right = left + w;
		bottom = top + h;
		mHand.setBounds(left, top, right, bottom);
		mHand.draw(canvas);
	}

}
