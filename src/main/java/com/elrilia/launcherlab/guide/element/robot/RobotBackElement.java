/*
 * Upper arm of a robot: the whole view rotates and carries a RobotFrontElement forearm that has
 * its own rotation. initLeft or initRight must run once before any other call, because the paint,
 * the screw and the forearm are created only there. The drop and click methods chain
 * ValueAnimators in an AnimatorSet, each pass interpolating both angles linearly, and run the
 * given Runnable at a fixed phase. setLeftRota and setRightRota set the forearm angle directly
 * from a scroll offset.
 */
package com.elrilia.launcherlab.guide.element.robot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.guide.element.ElementView;

public class RobotBackElement extends ElementView {

	private Paint mPaint = null;
	private float mHWPercent = 1;
	private RobotFrontElement mRobotFrontElementView;
	private Drawable mScrew;

	public RobotBackElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
	}

	@Override
	public void resetState() {
		// These are the same angles the init methods set: upper arm -90, forearm 220.
		mRobotFrontElementView.setRotation(220);
		setRotation(-90);
		super.resetState();
	}

	public void initLeft() {
		mPaint = new Paint();
		mPaint.setColor(0xff484848);
		mPaint.setAntiAlias(true);
		mScrew = getResources().getDrawable(R.drawable.guide_screw);
		setLayoutParams(new ElementLayoutParams(-1.130f, 0.080f, 2f,
				getHPercent(mHWPercent, 2f, getContext()), 0));
		mRobotFrontElementView = new RobotFrontElement(getContext(), mHWPercent);
		mRobotFrontElementView.holdTem();
		mRobotFrontElementView.setRotation(220);
		addView(mRobotFrontElementView);

		setRotation(-90);

	}

	public void initRight() {
		mPaint = new Paint();
		mPaint.setColor(0xff484848);
		mPaint.setAntiAlias(true);
		mScrew = getResources().getDrawable(R.drawable.guide_screw);
		setLayoutParams(new ElementLayoutParams(0.100f, 0, 2f,
				getHPercent(mHWPercent, 2f, getContext()), 0));
		mRobotFrontElementView = new RobotFrontElement(getContext(), mHWPercent);
		mRobotFrontElementView.holdWeather();
		mRobotFrontElementView.setRotation(220);
		addView(mRobotFrontElementView);

		setRotation(-90);
		// Mirrors the right arm horizontally, so the same rotation values give the mirror image of
		// the left arm's motion.
		setRotationY(180);

	}

	public void showTem() {
		mRobotFrontElementView.showTem();
	}

	public void showWeather() {
		mRobotFrontElementView.showWeather();
	}

	public void dropTemp(final Runnable comRunnable) {

		// Forces the start pose, so the animation begins from -90 and 220 whatever pose the arm
		// was left in.
		setRotation(-90);
		mRobotFrontElementView.setRotation(220);
		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0, 1);
		va.setDuration(600);
		va.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				// The int cast truncates: at r = 0.5 this is -90 + 37.5 = -52.5, which becomes
				// -52. Over 600 ms the arm moves from -90 to -15 while the forearm goes from 220
				// to 65.
				int state = (int) (-90 + 75 * r);
				setRotation(state);

				state = (int) (220 + (-155) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		va.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// This runs when the first phase ends, before the icon is hidden and while the
				// second phase waits out its 200 ms delay.
				if (comRunnable != null) {
					comRunnable.run();
				}
				mRobotFrontElementView.hideTem();
			}

		});

		ValueAnimator va1 = new ValueAnimator();
		va1.setFloatValues(0, 1);
		va1.setDuration(300);
		va1.setStartDelay(200);
		va1.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				// The second phase continues from where the first one stopped: arm -15 to -45,
				// forearm 65 to 120.
				int state = (int) (-15 + (-30) * r);
				setRotation(state);

				state = (int) (65 + (55) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		AnimatorSet set = new AnimatorSet();
		// With before, va1 starts only after va ends, and then it still waits its own 200 ms
		// delay.
		set.play(va).before(va1);
		set.play(va1);
		set.start();

	}

	public void dropWeather(final Runnable comRunnable) {
		setRotation(-90);
		mRobotFrontElementView.setRotation(220);
		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0, 1);
		va.setDuration(600);
		va.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				// Same shape as dropTemp with other angles: arm -90 to -18 and forearm 220 to 35
				// in the first phase, then -18 to -45 and 35 to 120 in the second.
				int state = (int) (-90 + 72 * r);
				setRotation(state);

				state = (int) (220 + (-185) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		va.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (comRunnable != null) {
					comRunnable.run();
				}
				// Only the weather icon is hidden here, so this method needs an arm built with
				// initRight.
				mRobotFrontElementView.hideWeather();
			}
		});

		ValueAnimator va1 = new ValueAnimator();
		va1.setFloatValues(0, 1);
		va1.setDuration(300);
		va1.setStartDelay(200);
		va1.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				int state = (int) (-18 + (-27) * r);
				setRotation(state);

				state = (int) (35 + (85) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.play(va).before(va1);
		set.play(va1);
		set.start();
	}

	public void clickIcon(final Runnable comRunnable) {

		// Starts from the current angles, so an arm left partway by setLeftRota still moves
		// smoothly to the -90 and 95 pose.
		final float startState1 = getRotation();
		final float startState2 = mRobotFrontElementView.getRotation();

		setRotation(startState1);
		mRobotFrontElementView.setRotation(startState2);

		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0, 1);
		va.setDuration(600);
		va.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				int state = (int) (startState1 + (-90 - startState1) * r);
				setRotation(state);

				state = (int) (startState2 + (95 - startState2) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		ValueAnimator va1 = new ValueAnimator();
		va1.setFloatValues(0, 1);
		va1.setDuration(300);
		va1.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				// The middle phase takes the arm from -90 to -30 and the forearm from 95 to 20
				// over 300 ms, and the Runnable runs when this phase ends.
				int state = (int) (-90 + 60 * r);
				setRotation(state);

				state = (int) (95 + (-75) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});
		
		
		va1.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (comRunnable != null) {
					comRunnable.run();
				}
			}
		});

		ValueAnimator va2 = new ValueAnimator();
		va2.setFloatValues(0, 1);
		va2.setStartDelay(100);
		va2.setDuration(300);
		va2.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				// After a 100 ms pause, the last phase returns the arm to -90 and the forearm to
				// 95, the pose the first phase reached.
				int state = (int) (-30 + (-60) * r);
				setRotation(state);

				state = (int) (20 + 75 * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		AnimatorSet set = new AnimatorSet();
		// The three phases run in strict order: va, then va1, then va2 after its start delay.
		set.play(va).before(va1);
		set.play(va1).before(va2);
		set.play(va2);
		set.start();
	}

	public void clickDelete(final Runnable comRunnable) {

		final float startState1 = getRotation();
		final float startState2 = mRobotFrontElementView.getRotation();

		setRotation(startState1);
		mRobotFrontElementView.setRotation(startState2);

		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0, 1);
		va.setDuration(600);
		va.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				int state = (int) (startState1 + (-90 - startState1) * r);
				setRotation(state);

				state = (int) (startState2 + (95 - startState2) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		ValueAnimator va1 = new ValueAnimator();
		va1.setFloatValues(0, 1);
		va1.setDuration(300);
		va1.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				// Works like clickIcon, except the middle phase goes to arm -15 and forearm 45,
				// and the last phase ends the forearm at 105 rather than 95.
				int state = (int) (-90 + 75 * r);
				setRotation(state);

				state = (int) (95 + (-50) * r);
				mRobotFrontElementView.setRotation(state);
			}
		});
		
		
		va1.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (comRunnable != null) {
					comRunnable.run();
				}
			}
		});
		ValueAnimator va2 = new ValueAnimator();
		va2.setFloatValues(0, 1);
		va2.setStartDelay(100);
		va2.setDuration(300);
		va2.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				int state = (int) (-15 + (-75) * r);
				setRotation(state);

				state = (int) (45 + 60 * r);
				mRobotFrontElementView.setRotation(state);
			}
		});

		AnimatorSet set = new AnimatorSet();
		set.play(va).before(va1);
		set.play(va1).before(va2);
		set.play(va2);
		set.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		mPaint.setStrokeWidth(2);
		// The bar is a quarter of the display width long and a fortieth of it tall, starts at the
		// view's center and is centered vertically. On a 1080 px display it is 270 by 27 px.
		int w = DisplayUtil.getDisplayWidth(getContext()) / 4;
		int h = DisplayUtil.getDisplayWidth(getContext()) / 40;
		int left = (getWidth() / 2);
		int top = (getHeight() / 2) - (h / 2);
		int right = left + w;
		int bottom = top + h;
		canvas.drawRect(left, top, right, bottom, mPaint);
		// Children are drawn after the bar and so appear over it, while the screw is drawn after
		// the children and so appears on top.
		super.dispatchDraw(canvas);

		// The screw is a square 2.3 bar heights wide, centered on the bar's right end: a 27 px bar
		// gives a 62 px screw that starts 31 px before the end.
		w = (int) (h * 2.3f);
		left = right - w / 2;
		top = (getHeight() / 2) - (w / 2);
		right = left + w;
		bottom = top + w;
		mScrew.setBounds(left, top, right, bottom);
		mScrew.draw(canvas);
	}

	public void setLeftRota(int scroll) {
		// Uses integer arithmetic: scroll * 140 is divided by the display width before 95 is
		// added. On a 1080 px display a scroll of 540 gives 75600 / 1080 = 70, so the angle is
		// 165, and any scroll from -7 to 7 leaves the angle at 95.
		mRobotFrontElementView.setRotation(((scroll * 140))
				/ DisplayUtil.getDisplayWidth(getContext()) + 95);
	}

	public void setRightRota(int scroll) {
		// Same mapping with a base of 105, the forearm angle clickDelete ends on.
		mRobotFrontElementView.setRotation(((scroll * 140))
				/ DisplayUtil.getDisplayWidth(getContext()) + 105);
	}
}
