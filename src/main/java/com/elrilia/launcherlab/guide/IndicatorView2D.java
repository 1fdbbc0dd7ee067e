/*
 * Draws a row of page dots, one per screen, centred and squeezed into three quarters of the view
 * width when they would not fit. onLayout, onSizeChanged and onScreenChanged all recompute the dot
 * rectangles through initPointsLayout. onScreenChanged resizes the dot list to the new count, then
 * either selects the target dot directly or runs one AnimatorSet. That set shrinks the old dot,
 * grows the new one after a delay and sweeps a thin bar between them. dispatchDraw paints the bar
 * while mTransitFlag is set, then the dots; mIsAnimate lets a new change end a running set first.
 */
package com.elrilia.launcherlab.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.elrilia.launcherlab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿桌面的screen指示器
 */
public class IndicatorView2D extends ViewGroup implements ScrollerObserver2D {

	/**
	 * Only setData assigns this, so after onScreenChanged resizes mPoints, getScreenCount still
	 * reports the last setData count.
	 */
	private int mCount;

	/**
	 * page根据状态变化的动画
	 */
	private AnimatorSet mIndicatorAnim;
	/**
	 * screen移动的动画
	 */
	private ValueAnimator mTransitRect;
	/**
	 * point收缩的动画
	 */
	private ValueAnimator mPointShink;
	/**
	 * point展开的动画
	 */
	private ValueAnimator mPointExpand;

	/**
	 * 是否绘制screen转换的动画
	 */
	private boolean mTransitFlag = false;
	/**
	 * 当前是否做着动画
	 */
	private boolean mIsAnimate = false;

	/**
	 * 是否处理屏幕变化信息
	 */
	private boolean mIsHandlerScreenChanged = true;

	/**
	 * 是否允许动画
	 */
	private boolean mIsCanAnimation = true;

	/**
	 * screen指示点集合
	 */
	private List<IndicatorItem2D> mPoints = new ArrayList<IndicatorItem2D>();
	private Paint mPaint;

	/**
	 * Geometry of the bar painted in dispatchDraw; the mTransitRect listener rewrites left and
	 * width on each frame.
	 */
	private float mRectHeight;
	private float mRectLeft;
	private float mRectTop;
	private float mRectWidth;

	/**
	 * mDefaultVal is the gap between dots; it starts equal to the dot size and shrinks when the
	 * row exceeds mMaxDisplayW. mRectLength is one dot pitch (size plus gap).
	 */
	private int mMaxDisplayW;
	private int mDefaultVal;
	private float mRectLength;
	/**
	 * 动画时长
	 */
	private static final int RECT_DURATION_TIME = 400;

	/**
	 * Expand starts 100 ms after shrink and both run 720 ms, so the set lasts 820 ms, well past
	 * the 400 ms bar.
	 */
	private static final int POINT_SCALE_DURATION_TIME = 720;
	private static final int POINT_SCALE_START_DELAY = 100;

	/**
	 * 停留的时间长度
	 */
	private static final int RECT_PAUSE_TIME = 100;
	private TimeInterpolator mBounceInterpolator;

	public IndicatorView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created once and shared by the shrink and expand animators.
		mBounceInterpolator = InterpolatorFactory.getInterpolator(8, 0, new float[] { 0.4f, 0.3f });
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	/**
	 * Replaces all dots but does not lay them out; positions come with the next onLayout or
	 * onSizeChanged.
	 */
	public void setData(int count) {
		mCount = count;
		mPoints.clear();
		for (int i = 0; i < count; i++) {
			IndicatorItem2D point = createPoint();
			mPoints.add(point);
		}
	}

	public int getScreenCount() {
		return mCount;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		initPointsLayout(l, t, r, b);
	}

	/**
	 * With w 400, dot 20 and 10 dots, the row needs 20*10+20*9=380 > 300, so it starts at 50 with
	 * gap (300-200)/9=11. With 3 dots it needs 100 and starts at (400-100)/2=150.
	 */
	private void initPointsLayout(int l, int t, int r, int b) {
		if (mPoints == null || mPoints.size() <= 0) {
			return;
		}
		int w = r - l;
		int h = b - t;
		int pointSize = getResources().getDimensionPixelSize(R.dimen.indicator_item_size);

		mMaxDisplayW = w * 3 / 4;
		mDefaultVal = pointSize;

		int count = mPoints.size();
		int mDisplayW = pointSize * count + mDefaultVal * (count - 1);

		int pointL;
		if (mDisplayW > mMaxDisplayW) {
			pointL = (w - mMaxDisplayW) / 2;
			if (count > 1) {
				// The count guard avoids dividing by zero for a single oversized dot.
				mDefaultVal = (mMaxDisplayW - pointSize * count) / (count - 1);
			}
		} else {
			pointL = (w - mDisplayW) / 2;
		}
		int pointR;
		int startL = pointL;
		int pointT = (h - pointSize) / 2;
		int pointB = pointT + pointSize;
		for (int i = 0; i < count; i++) {
			pointL = startL + i * (pointSize + mDefaultVal);
			pointR = pointL + pointSize;
			IndicatorItem2D indicatorItem = mPoints.get(i);
			indicatorItem.getCheckedRect().set(pointL, pointT, pointR, pointB);
			// The unselected rect is the selected one shrunk to 65% about its centre.
			indicatorItem.getNoCheckedRect().set(scaleRect(indicatorItem.getCheckedRect()));
		}
		// 初始化Screen滑动时的相关属性
		mRectHeight = pointSize * 0.15f;
		// Centres the bar vertically; mRectLength lets a bar cover exactly one step between
		// neighbouring dots.
		mRectTop = (getHeight() - mRectHeight) / 2f;
		mRectLength = pointSize + mDefaultVal;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Re-applies each dot's current selection after its rectangles have moved.
		initPointsLayout(0, 0, w, h);
		int count = mPoints.size();
		for (int i = 0; i < count; i++) {
			IndicatorItem2D indicatorItem = mPoints.get(i);
			indicatorItem.setSelectState(indicatorItem.getIsSelected());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		int count;
		// The bar is drawn first, so the dots paint over it.
		if (mTransitFlag) {
			canvas.drawRect(mRectLeft, mRectTop, mRectLeft + mRectWidth, mRectTop + mRectHeight, mPaint);
		}
		if (mPoints != null) {
			IndicatorItem2D item;
			count = mPoints.size();
			// A single dot is never drawn, and any dot whose icon bounds begin at x 0 is skipped.
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					if (mPoints.get(i).getItemIcon().getBounds().left != 0) {
						item = mPoints.get(i);
						item.getItemIcon().draw(canvas);
					}
				}
			}
		}

	}

	protected IndicatorItem2D createPoint() {
		// Each dot gets its own drawable from resources.
		Drawable dCheck = getResources().getDrawable(R.drawable.screen_preview_indicator_white_selected);
		IndicatorItem2D point = new IndicatorItem2D();
		point.setItemIcon(dCheck);
		return point;
	}

	@Override
	public void onScreenChanged(final int newScreen, final int oldScreen, final int count) {
		// When handling is off the dot list is not resized either.
		if (!isHandlerScreenChanged()) {
			return;
		}
		int pointSize = mPoints.size();
		// Adds or removes dots at the end so the list size matches count before layout.
		if (count > pointSize) {
			for (int i = 0; i < count - pointSize; i++) {
				IndicatorItem2D point = createPoint();
				mPoints.add(point);
			}
		} else if (count < pointSize) {
			for (int i = pointSize - 1; i > count - 1; i--) {
				mPoints.remove(i);
			}
		}
		initPointsLayout(0, 0, getWidth(), getHeight());

		for (int i = 0; i < mPoints.size(); i++) {
			mPoints.get(i).setSelectState(false);
		}

		if (newScreen == oldScreen) {
			// An index past the end selects the last dot, e.g. newScreen 5 with count 5 selects
			// index 4.
			if (newScreen >= count) {
				mPoints.get(count - 1).setSelectState(true);
			} else {
				mPoints.get(newScreen).setSelectState(true);
			}
			invalidate();
		} else {
			if (!isCanAnimation()) {
				if (newScreen >= count) {
					mPoints.get(count - 1).setSelectState(true);
				} else {
					mPoints.get(newScreen).setSelectState(true);
				}
				invalidate();
				return;
			}
			// Ending the running set jumps it to its final values and runs its end listeners
			// before the animator fields are replaced.
			if (mIsAnimate) {
				mIndicatorAnim.end();
			}
			mPointShink = new ValueAnimator();
			mPointShink.setFloatValues(0f, 1f);
			mPointShink.setDuration(POINT_SCALE_DURATION_TIME);
			mPointShink.setInterpolator(mBounceInterpolator);
			mPointShink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Clears all selection each frame, then scales the old dot from 1 down as r
					// rises.
					float r = (Float) animation.getAnimatedValue();
					for (int i = 0; i < mPoints.size(); i++) {
						mPoints.get(i).setSelectState(false);
					}
					if (oldScreen < mPoints.size()) {
						mPoints.get(oldScreen).setScale(1 - r);
					}

					invalidate();
				}
			});
			mPointShink.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					// Index checks guard against the list having shrunk since the animation was
					// built.
					if (oldScreen < mPoints.size()) {
						mPoints.get(oldScreen).setSelectState(false);
					}
				}

			});
			mPointExpand = new ValueAnimator();
			mPointExpand.setFloatValues(0f, 1f);
			mPointExpand.setDuration(POINT_SCALE_DURATION_TIME);
			mPointExpand.setInterpolator(mBounceInterpolator);
			mPointExpand.setStartDelay(POINT_SCALE_START_DELAY);
			mPointExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float r = (Float) animation.getAnimatedValue();
					if (newScreen < mPoints.size()) {
						mPoints.get(newScreen).setScale(r);
					}
					invalidate();
				}
			});
			mPointExpand.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					// Final state: only the new dot is selected.
					for (int i = 0; i < mPoints.size(); i++) {
						mPoints.get(i).setSelectState(false);
					}
					if (newScreen < mPoints.size()) {
						mPoints.get(newScreen).setSelectState(true);
					}
					invalidate();
				}
			});
			mTransitRect = new ValueAnimator();
			mTransitRect.setFloatValues(0f, 1f);
			mTransitRect.setDuration(RECT_DURATION_TIME);
			mTransitRect.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Uses play time, not the animated fraction. Moving right, for the first 150
					// ms the bar grows from the old dot's centre to one pitch. It then holds, and
					// after 250 ms its left edge accelerates toward the new centre while the width
					// shrinks to match. For adjacent dots at 325 ms the input is
					// (325-400+150)/150=0.5, giving 0.25. Left moves a quarter pitch while the
					// right edge stays on the new centre.
					long currentTime = animation.getCurrentPlayTime();
					float startLoction;
					float endLoction;

					// If either index is out of range nothing changes and the bar keeps its last
					// values.
					if (newScreen < mPoints.size() && oldScreen < mPoints.size()) {
						if (newScreen > oldScreen) {

							// 右滑
							Rect mPointRect = mPoints.get(oldScreen).getNoCheckedRect();
							startLoction = mPointRect.left + mPointRect.width() / 2f;
							endLoction = mPoints.get(newScreen).getNoCheckedRect().left + mPoints.get(newScreen).getNoCheckedRect().width() / 2f;
							if (currentTime < 150) {
								mRectLeft = startLoction;
								mRectWidth = mRectLength * currentTime / 150f;
							} else if (currentTime > 150 + 100) {
								AccelerateInterpolator mAccelerate = new AccelerateInterpolator();
								float degree = mAccelerate.getInterpolation((currentTime - RECT_DURATION_TIME + 150) / 150f);
								mRectLeft = startLoction + degree * (endLoction - startLoction);
								mRectWidth = mRectLength - (mRectLeft - startLoction);
							}
						}

						// Moving left, the left edge first slides from the old centre to the new
						// one with width equal to the distance covered. After 250 ms it stays on
						// the new centre while the width falls from one pitch; at 325 ms it is
						// 0.75 pitch.
						if (newScreen < oldScreen) {
							Rect mPointRect = mPoints.get(oldScreen).getNoCheckedRect();
							startLoction = mPointRect.left + mPointRect.width() / 2f;
							endLoction = mPoints.get(newScreen).getNoCheckedRect().left + mPoints.get(newScreen).getNoCheckedRect().width() / 2;
							if (currentTime < 150) {
								mRectLeft = startLoction - (startLoction - endLoction) * currentTime / 150f;
								mRectWidth = startLoction - mRectLeft;
							} else if (currentTime > RECT_DURATION_TIME - 150) {
								mRectLeft = endLoction;
								AccelerateInterpolator mAccelerate = new AccelerateInterpolator();
								float degree = mAccelerate.getInterpolation((currentTime - RECT_DURATION_TIME + 150) / 150f);
								mRectWidth = mRectLength * (1 - degree);
							}
						}
					}
				}
			});
			mTransitRect.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					// Hides the bar; the set's start listener turns it on.
					mTransitFlag = false;
				}
			});
			mIndicatorAnim = new AnimatorSet();
			// All three start together; only mPointExpand's start delay offsets it.
			mIndicatorAnim.playTogether(mPointShink, mTransitRect, mPointExpand);
			mIndicatorAnim.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					mIsAnimate = true;
					mTransitFlag = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mIsAnimate = false;
				}
			});
			mIndicatorAnim.start();
		}
	}

	/**
	 * 缩放
	 */
	private Rect scaleRect(Rect rect) {
		// A 20 px rect becomes 13 px offset by (20-13)/2=3, covering 3 to 16 relative to the
		// original.
		float m = 0.65f;
		int rectL = rect.left;
		int rectT = rect.top;
		int rectW = rect.width();
		int rectH = rect.height();
		int w = (int) (rectW * m);
		int h = (int) (rectH * m);
		int sL = rectL + (rectW - w) / 2;
		int sT = rectT + (rectH - h) / 2;
		int sR = sL + w;
		int sB = sT + h;
		return new Rect(sL, sT, sR, sB);
	}

	public boolean isHandlerScreenChanged() {
		return mIsHandlerScreenChanged;
	}

	/**
	 * When false, onScreenChanged returns at once.
	 */
	public void setHandlerScreenChanged(boolean isHandler) {
		mIsHandlerScreenChanged = isHandler;
	}

	public boolean isCanAnimation() {
		return mIsCanAnimation;
	}

	/**
	 * When false, screen changes select the new dot at once without animating.
	 */
	public void setCanAnimation(boolean isCan) {
		mIsCanAnimation = isCan;
	}
}
