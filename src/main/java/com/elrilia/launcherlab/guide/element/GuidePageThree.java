/*
 * Builds the third guide page (slogan, bench group, desk base) and, in startAnimation, scripts a
 * scene on the shared robot, body and phone; all three setters must be called first. Each step is
 * timed from the call itself rather than chained. At 0 ms the bench, body and phone animate; at
 * 1200 ms an icon appears on the phone's screen; at 2000 ms the robot clicks it and triggers a
 * long press; at 3500 ms the robot clicks delete and the body starts its second animation. The
 * delete ends by showing the whole screen, marking the page done, enabling next and running the
 * caller's callback.
 */
package com.elrilia.launcherlab.guide.element;

import android.content.Context;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.GuideActivity;
import com.elrilia.launcherlab.guide.element.bench.BenchGroupElement;
import com.elrilia.launcherlab.guide.element.body.BodyElement;
import com.elrilia.launcherlab.guide.element.phone.PhoneElement;
import com.elrilia.launcherlab.guide.element.phone.Screen2Element;
import com.elrilia.launcherlab.guide.element.robot.RobotElement;

public class GuidePageThree extends ElementView{
	private RobotElement mRobot;
	private PhoneElement mPhone;
	private BodyElement mBody;
	private BenchGroupElement mBench;
	
	public GuidePageThree(Context context, float percent) {
		super(context, percent);
		
		init();		
	}

	private void init() {
		this.setId(2);
		float l = 0.0F;
		float t = 0.0F;
		float w = 1.0F;
		float h = 1.0f;
		this.setLayoutParams(new ElementLayoutParams(l, t, w, h, 2));
		
		// slogan
		ElementView v = new Slogan03Element(getContext(), mParentHWPercent);
		addView(v);
		
		mBench = new BenchGroupElement(getContext(), mParentHWPercent);
		addView(mBench);
		
		v = new DeskBaseElement(getContext(), mParentHWPercent);
		addView(v);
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
	public void startAnimation(final Runnable runnable) {
		if (mAnimationState == 1) {
			return;
		}
		
		mBench.startAnimation();
		mBody.startAnimation1();
		mPhone.startAnimation();
		// The screen is looked up inside the phone by id 29 and cast, so the view with that id
		// must be a Screen2Element.
		final Screen2Element screen2 = (Screen2Element)mPhone.findViewById(29);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				screen2.showIcon();
			}
		}, 1200);
		final Runnable comRunnable = new Runnable() {
			@Override
			public void run() {
				screen2.doLongClick();
			}
		};
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mRobot.clickIcon(comRunnable);
			}
		}, 2000);
		
		final Runnable comRunnable1 = new Runnable() {
			@Override
			public void run() {
				Runnable runnable1 = new Runnable() {
					@Override
					public void run() {
						screen2.hideIcon();
					}
				};
				Runnable runnable2 = new Runnable() {
					@Override
					public void run() {
						screen2.showAll();
						mAnimationState = 1;
						GuideActivity.sNext.setEnabled(true);
						GuideActivity.sNext.setBackgroundDrawable(getResources().getDrawable(R.drawable.opening_page_next));
						if (runnable != null) {
							runnable.run();
						}
					}
				};
				screen2.deleteIcon(runnable1, runnable2);
			}
		};
		
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mRobot.clickDelete(comRunnable1);
				mBody.startAnimation2();
			}
		}, 3500);
	}

}
