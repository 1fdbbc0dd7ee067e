/*
 * Builds the second guide page (slogan, funnel, stand) and, in startAnimation, drives the shared
 * robot, phone and body set through the setters. The funnel drains at once, the phone's first
 * screen animates at 300 ms, the robot drops the temperature and the weather at 900 ms, and the
 * body starts at 1500 ms. The weather callback marks the page done, enables next and runs the
 * caller's callback.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.GuideActivity;
import com.elrilia.launcherlab.guide.element.body.BodyElement;
import com.elrilia.launcherlab.guide.element.phone.PhoneElement;
import com.elrilia.launcherlab.guide.element.robot.RobotElement;

public class GuidePageTwo extends ElementView{
	private RobotElement mRobot;
	private PhoneElement mPhone;
	private FunnelElement mFunnel;
	private BodyElement mBody;
	
	public GuidePageTwo(Context context, float percent) {
		super(context, percent);
		
		init();		
	}

	private void init() {
		this.setId(1);
		float l = 0.0F;
		float t = 0.0F;
		float w = 1.0F;
		float h = 1.0f;
		this.setLayoutParams(new ElementLayoutParams(l, t, w, h, 1));
		
		// slogan
		ElementView v = new Slogan02Element(getContext(), mParentHWPercent);
		addView(v);
		
		mFunnel = new FunnelElement(getContext(), mParentHWPercent);
		addView(mFunnel);
		
		v = new StandElement(getContext(), mParentHWPercent);
		addView(v);
	}
	
	@Override
	public void resetState() {
		// mPhone must be set, since the phone's first screen is reset here along with the funnel.
		mFunnel.resetState();
		mPhone.resetStateScreen1();
		super.resetState();
	}

	public void setRobot(RobotElement robot) {
		mRobot = robot;
	}
	
	public void setBody(BodyElement body) {
		mBody = body;
	}
	
	public void setPhone(PhoneElement phone) {
		mPhone = phone;
	}
	
	@Override
	public void startAnimation(final Runnable comRunnable) {
		if (mAnimationState == 1) {
			return;
		}
		
		mFunnel.startAnimation();

		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPhone.startAnimationScreen1();
			}
		}, 300);
		
		// Without a robot, only the funnel and the phone animate. The page is never marked done,
		// next stays disabled and the caller's callback never runs.
		if (mRobot != null) {
			mRobot.setVisibility(View.VISIBLE);
			final Runnable comRunnable1 = new Runnable() {
				@Override
				public void run() {
					mPhone.getScreen1().showTem();
					// Both drop callbacks set the state, so whichever runs first makes later
					// startAnimation calls return.
					mAnimationState = 1;
				}
			};			
			final Runnable comRunnable2 = new Runnable() {
				@Override
				public void run() {
					mPhone.getScreen1().showWeather();
					mAnimationState = 1;
					GuideActivity.sNext.setEnabled(true);
					GuideActivity.sNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.opening_page_next));
					if (comRunnable != null) {
						comRunnable.run();
					}
				}
			};
			
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRobot.dropTemp(comRunnable1);
					mRobot.dropWeather(comRunnable2);
				}
			}, 900);
			
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBody.startAnimation1();
				}
			}, 1500);
		} 
	}

}
