/*
 * Plays a popup as a sprite sheet: the drawable is a 4x4 grid of frames, and setFrame() picks
 * which cell shows through this view. startAnimation1() makes the view visible and steps through
 * frames 0 to 4. startAnimation2() shows frame 5, then frames 6 to 15, then hides the view and
 * runs the caller's callbacks. Frame offsets come from getWidth() and getHeight(), so frames only
 * differ after layout.
 */
package com.elrilia.launcherlab.guide.element.phone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.element.ElementView;

public class IconMenuElement extends ElementView {

	private Drawable mBg;
	// animation begin
	private int mLeft = 0;
	/**
	 * Together with mLeft, the pixel offset of the current frame's cell inside the stretched
	 * sheet; setFrame() writes it and dispatchDraw() reads it.
	 */
	private int mTop = 0;
	/**
	 * Grid size of the sheet; with 4 by 4, the valid frame indices are 0 to 15.
	 */
	private int mRows = 4;
	private int mCols = 4;

	// animation end

	public IconMenuElement(Context context, float hwProcent) {
		super(context, hwProcent);
		init();
	}

	private void init() {
		mBg = getResources().getDrawable(R.drawable.guide_icon_longpress_popup_animation);

		float wPercent = 0.9f;
		float hPercent = getHPercent(mBg, wPercent, getContext());
		float xPercent = -0.15f;
		float yPercent = 0.20f;
		int powerful = 0;
		ElementView.ElementLayoutParams params = new ElementView.ElementLayoutParams(xPercent, yPercent,
				wPercent, hPercent, powerful);
		setLayoutParams(params);

		setVisibility(View.INVISIBLE);
	}

	public void resetState() {
		setVisibility(View.INVISIBLE);

		super.resetState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The whole sheet is stretched to cols by rows view sizes and shifted up-left by the frame
		// offset, so exactly one cell covers the view.
		int height = getHeight() * mRows;
		int widht = getWidth() * mCols;

		int left = -mLeft;
		int top = -mTop;
		int right = left + widht;
		int bottom = top + height;

		mBg.setBounds(left, top, right, bottom);
		mBg.draw(canvas);
	}

	public void setFrame(int frame) {
		// Row-major lookup: frame 6 gives column 6 % 4 = 2 and row 6 / 4 = 1, so the sheet shifts
		// by two widths and one height.
		mLeft = frame % mCols * getWidth();
		mTop = frame / mCols * getHeight();
		invalidate();
	}

	public void startAnimation1() {
		setVisibility(View.VISIBLE);

		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0f, 1f);
		va.setDuration(350);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				// Each fifth of the animated value picks the next frame; the final value 1 lands
				// on frame 4, where the popup stays.
				if (r < 0.2) {
					setFrame(0);
				} else if (r >= 0.2 && r < 0.4) {
					setFrame(1);
				} else if (r >= 0.4 && r < 0.6) {
					setFrame(2);
				} else if (r >= 0.6 && r < 0.8) {
					setFrame(3);
				} else {
					setFrame(4);
				}
			}
		});
		va.start();
	}

	public void startAnimation2(final Runnable startRunnable, final Runnable comRunnable) {
		// Frame 5 shows at once, ahead of the 100 ms start delay; each later tenth of the value
		// advances one frame, up to 15.
		setFrame(5);

		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0f, 1f);
		va.setDuration(500);
		va.setStartDelay(100);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();

				if (r < 0.1) {
					setFrame(6);
				} else if (r >= 0.1 && r < 0.2) {
					setFrame(7);
				} else if (r >= 0.2 && r < 0.3) {
					setFrame(8);
				} else if (r >= 0.3 && r < 0.4) {
					setFrame(9);
				} else if (r >= 0.4 && r < 0.5) {
					setFrame(10);
				} else if (r >= 0.5 && r < 0.6) {
					setFrame(11);
				} else if (r >= 0.6 && r < 0.7) {
					setFrame(12);
				} else if (r >= 0.7 && r < 0.8) {
					setFrame(13);
				} else if (r >= 0.8 && r < 0.9) {
					setFrame(14);
				} else {
					setFrame(15);
				}
			}
		});
		va.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (startRunnable != null) {
					startRunnable.run();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The view is parked on frame 3 and hidden before the completion callback runs;
				// either callback may be null.
				setFrame(3);
				setVisibility(View.INVISIBLE);
				if (comRunnable != null) {
					comRunnable.run();
				}
			}

		});
		va.start();
	}

}
