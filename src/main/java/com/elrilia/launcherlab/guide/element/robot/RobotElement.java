/*
 * Holds two robot arms, the left one carrying the temperature icon and the right one the weather
 * icon. Each animation call is forwarded to the arm it concerns.
 */
package com.elrilia.launcherlab.guide.element.robot;

import android.content.Context;

import com.elrilia.launcherlab.guide.element.ElementView;

public class RobotElement extends ElementView {

	private RobotBackElement mRobotLeft;
	private RobotBackElement mRobotRight;

	public RobotElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}

	private void init() {
		setLayoutParams(new ElementLayoutParams(0, 0, 1, 1,
				1));

		mRobotLeft = new RobotBackElement(getContext(), mParentHWPercent);
		mRobotLeft.initLeft();
		addView(mRobotLeft);

		mRobotRight = new RobotBackElement(getContext(), mParentHWPercent);
		mRobotRight.initRight();
		addView(mRobotRight);

		setVisibility(INVISIBLE);
	}

	@Override
	public void resetState() {
		// Each arm goes back to its start pose and its held icon is shown again, undoing the hide
		// that dropTemp or dropWeather performs when it finishes.
		mRobotLeft.resetState();
		mRobotLeft.showTem();
		
		mRobotRight.resetState();
		mRobotRight.showWeather();
		
		super.resetState();
	}

	public void dropTemp(final Runnable comRunnable) {
		mRobotLeft.dropTemp(comRunnable);
	}

	public void dropWeather(final Runnable comRunnable) {
		mRobotRight.dropWeather(comRunnable);
	}

	public void clickIcon(Runnable comRunnable) {
		mRobotLeft.clickIcon(comRunnable);
	}

	public void clickDelete(Runnable comRunnable) {
		mRobotRight.clickDelete(comRunnable);
	}

	/**
	 * One scroll value drives both forearms, each from its own base angle.
	 */
	public void setRota(int scroll) {
		mRobotLeft.setLeftRota(scroll);
		mRobotRight.setRightRota(scroll);
	}

}
