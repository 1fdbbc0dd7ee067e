/*
 * Keeps one indicator point per child of a ScrollerViewGroup and animates the selection when the
 * workspace changes screen. resetPoint rebuilds the point list in child order and picks each
 * point's kind from the child's type and screen status. onScreenChanged calls it and lays the
 * points out across the whole view. It then either selects the new point at once or runs three
 * animators together. Those animators write the inherited fields mPoints, mRectLeft, mRectWidth,
 * mTransitFlag and mIsAnimate, and call invalidate after each update.
 */
package com.elrilia.launcherlab.workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;
import com.elrilia.launcherlab.common.views.indicator.IndicatorItem;
import com.elrilia.launcherlab.common.views.indicator.IndicatorView;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;

import java.util.ArrayList;

/**
 * Workspace indicator whose points for XScreenView children, and for ScreenView children with a
 * true screen status, always stay in the checked state.
 */
public class WorkspaceIndicator extends IndicatorView {

	public WorkspaceIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Point i always matches child i. Kind 1 is for an XScreenView, kind 2 for a ScreenView whose
	 * getScreenStatus() is true, and kind 0 for everything else, including a null child.
	 */
	@Override
	protected void resetPoint(ScrollerViewGroup scrollerViewGroup) {
		cleanPoints();
		for (int i = 0; i < scrollerViewGroup.getChildCount(); i++) {
			IndicatorItem point;
			GLView childView = scrollerViewGroup.getChildAt(i);
			if (childView instanceof XScreenView) {
				point = createPoint(1);
			} else if (childView != null && ((ScreenView) childView).getScreenStatus()) {
				point = createPoint(2);
			} else {
				point = createPoint(0);
			}
			mPoints.add(point);
		}
	}
	
	/**
	 * 屏幕切换时更新状态
	 */
	@Override
	public void onScreenChanged(final int newScreen, final int oldScreen, final ScrollerViewGroup scrollerViewGroup) {
		// The parameters are final because the anonymous listeners below capture them. When the
		// listeners fire later, they use this call's indices but look up the children again.
		int count = scrollerViewGroup.getChildCount();
		// Nothing happens unless isHandlerScreenChanged() is true. mPoints is created lazily here
		// because resetPoint adds to it.
		if (isHandlerScreenChanged()) {
			if (mPoints == null) {
				mPoints = new ArrayList<IndicatorItem>();
			}
			resetPoint(scrollerViewGroup);
			// With no children the list stays empty, and no layout, selection or animation runs.
			if (count > 0) {
				initPointsLayout(0, 0, getWidth(), getHeight());
				// Always-checked points get their no-checked rect copied from the checked rect and
				// stay selected, whatever screen is current. Every other point starts unselected.
				// Each listener below repeats this same classification.
				for (int i = 0; i < mPoints.size(); i++) {
		            GLView childView = scrollerViewGroup.getChildAt(i);
		            if (childView instanceof XScreenView) {
		                mPoints.get(i).getNoCheckedRect().set(mPoints.get(i).getCheckedRect());
		                mPoints.get(i).setSelectState(true);
		            } else if (childView != null && ((ScreenView) childView).getScreenStatus()) {
		                mPoints.get(i).getNoCheckedRect().set(mPoints.get(i).getCheckedRect());
		                mPoints.get(i).setSelectState(true);
		            } else {
		                mPoints.get(i).setSelectState(false);
		            }
		        }
				
				// If the screen did not change, the target is selected at once. An index past the
				// end is clamped to the last point, e.g. count 3 and newScreen 5 selects point 2.
				if (newScreen == oldScreen) {
					if (newScreen >= count) {
						mPoints.get(count - 1).setSelectState(true);
					} else {
						mPoints.get(newScreen).setSelectState(true);
					}
					invalidate();
				} else if (!isCanAnimation()) {
					if (newScreen >= count) {
						mPoints.get(count - 1).setSelectState(true);
					} else {
						mPoints.get(newScreen).setSelectState(true);
					}
					invalidate();
				} else {
					// Ending a running set fires its end listeners, so the previous transition
					// settles before the animator fields are replaced.
					if (mIsAnimate) {
						mIndicatorAnim.end();
					}
					// 缩小动画
					mPointShink = new ValueAnimator();
					// Over 720 ms the old point's scale goes from 1 down to 1 - val, reaching 0,
					// unless that point is always-checked.
					mPointShink.setFloatValues(0f, 1f);
					mPointShink.setDuration(720);
					mPointShink.setInterpolator(mBounceInterpolator);
					mPointShink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float val = (Float) animation.getAnimatedValue();
							if (mPoints != null) {
								GLView childView = scrollerViewGroup.getChildAt(oldScreen);
								if (childView instanceof XScreenView) {
									mPoints.get(oldScreen).getNoCheckedRect().set(mPoints.get(oldScreen).getCheckedRect());
									mPoints.get(oldScreen).setSelectState(true);
								} else if (childView != null && ((ScreenView) childView).getScreenStatus()) {
									mPoints.get(oldScreen).getNoCheckedRect().set(mPoints.get(oldScreen).getCheckedRect());
									mPoints.get(oldScreen).setSelectState(true);
								} else {
									// The size check covers an oldScreen that has no point after
									// the rebuild.
									if (oldScreen < mPoints.size()) {
										mPoints.get(oldScreen).setScale((1 - val));
									}
								}
								invalidate();
							}
						}
					});

					mPointShink.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							super.onAnimationStart(animation);
							// On start, the per-point selection is applied again, so points left
							// changed by an earlier run begin from their classified state.
							for (int i = 0; i < mPoints.size(); i++) {
								GLView childView = scrollerViewGroup.getChildAt(i);
								if (childView instanceof XScreenView) {
									mPoints.get(i).getNoCheckedRect().set(mPoints.get(i).getCheckedRect());
									mPoints.get(i).setSelectState(true);
								} else if (childView != null) {
									if (((ScreenView) childView).getScreenStatus()) {
										mPoints.get(i).getNoCheckedRect().set(mPoints.get(i).getCheckedRect());
										mPoints.get(i).setSelectState(true);
									} else {
										mPoints.get(i).setSelectState(false);
									}
								} else {
									mPoints.get(i).setSelectState(false);
								}
							}
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// When shrinking ends, the old point stays selected only if it is
							// always-checked.
							if (mPoints != null && oldScreen < mPoints.size()) {
								GLView childView = scrollerViewGroup.getChildAt(oldScreen);
								if (childView instanceof XScreenView) {
									mPoints.get(oldScreen).getNoCheckedRect().set(mPoints.get(oldScreen).getCheckedRect());
									mPoints.get(oldScreen).setSelectState(true);
								} else if (childView != null && ((ScreenView) childView).getScreenStatus()) {
									mPoints.get(oldScreen).getNoCheckedRect().set(mPoints.get(oldScreen).getCheckedRect());
									mPoints.get(oldScreen).setSelectState(true);
								} else {
									mPoints.get(oldScreen).setSelectState(false);
								}
							}
						}
					});
					// 放大动画
					mPointExpand = new ValueAnimator();
					mPointExpand.setFloatValues(0f, 1f);
					mPointExpand.setDuration(720);
					mPointExpand.setInterpolator(mBounceInterpolator);
					// The 100 ms delay starts the growth after the shrink has begun, so the whole
					// set lasts 100 + 720 = 820 ms.
					mPointExpand.setStartDelay(100);
					mPointExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float val = (Float) animation.getAnimatedValue();
							if (mPoints != null) {
								GLView childView = scrollerViewGroup.getChildAt(newScreen);
								if (childView instanceof XScreenView) {
									mPoints.get(newScreen).getNoCheckedRect().set(mPoints.get(newScreen).getCheckedRect());
									mPoints.get(newScreen).setSelectState(true);
								} else if (childView != null && ((ScreenView) childView).getScreenStatus()) {
									mPoints.get(newScreen).getNoCheckedRect().set(mPoints.get(newScreen).getCheckedRect());
									mPoints.get(newScreen).setSelectState(true);
								} else {
									if (newScreen < mPoints.size()) {
										mPoints.get(newScreen).setScale((val));
									}
								}
								invalidate();
							}

						}
					});
					mPointExpand.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// After growth every point is reclassified, then the new point is
							// selected alongside any always-checked points.
							if (mPoints != null) {
								for (int i = 0; i < mPoints.size(); i++) {
									GLView childView = scrollerViewGroup.getChildAt(i);
									if (childView instanceof XScreenView) {
										mPoints.get(i).getNoCheckedRect().set(mPoints.get(i).getCheckedRect());
										mPoints.get(i).setSelectState(true);
									} else if (childView != null && ((ScreenView) childView).getScreenStatus()) {
										mPoints.get(i).getNoCheckedRect().set(mPoints.get(i).getCheckedRect());
										mPoints.get(i).setSelectState(true);
									} else {
										if (newScreen < mPoints.size()) {
											mPoints.get(i).setSelectState(false);
										}
									}
								}
								if (newScreen < mPoints.size()) {
									mPoints.get(newScreen).setSelectState(true);
								}
								invalidate();
							}
						}
					});
					//矩形动画
					mTransitRect = new ValueAnimator();
					mTransitRect.setFloatValues(0f, 1f);
					mTransitRect.setDuration(400);
					mTransitRect.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// Elapsed milliseconds are used rather than the animated value, so the
							// phases are fixed times within the 400 ms run. Between 150 and 250 ms
							// neither branch runs, and the bar keeps its last span.
							long currentTime = animation.getCurrentPlayTime();
							if (mPoints != null && newScreen < mPoints.size() && oldScreen < mPoints.size()) {
								if (newScreen > oldScreen) {
									// start and end are the horizontal centers of the old and new
									// points' no-checked rects.
									float start = mPoints.get(oldScreen).getNoCheckedRect().left + mPoints.get(oldScreen).getNoCheckedRect().width() / 2.f;
									float end = mPoints.get(newScreen).getNoCheckedRect().left + mPoints.get(newScreen).getNoCheckedRect().width() / 2.f;
									// Moving forward, the bar first grows right from the old
									// point's center. At 75 ms its width is half the distance.
									// After 250 ms the left edge accelerates toward the new
									// center. AccelerateInterpolator's default curve is t squared,
									// so at 325 ms the ratio is 0.5² = 0.25 and the left edge is a
									// quarter of the way there.
									if (currentTime < 150) {
										mRectLeft = start;
										mRectWidth = (end - start) * currentTime / 150.0f;
									} else if (currentTime > 250) {
										AccelerateInterpolator mAccelerate = new AccelerateInterpolator();
										// At 400 ms the ratio reaches 1, so the left edge meets
										// the new center and the width drops to 0.
										float ratio = mAccelerate.getInterpolation((currentTime - 250.0f) / 150.0f);
										mRectLeft = (end - start) * ratio + start;
										mRectWidth = (end - start) - (mRectLeft - start);
									}
								}
								if (newScreen < oldScreen) {
									float start = mPoints.get(oldScreen).getNoCheckedRect().left + mPoints.get(oldScreen).getNoCheckedRect().width() / 2.f;
									float end = mPoints.get(newScreen).getNoCheckedRect().left + mPoints.get(newScreen).getNoCheckedRect().width() / 2;
									// Moving back, the left edge slides linearly from start to end
									// while the right edge stays at start. For example, start 100
									// and end 40 give left 70 and width 30 at 75 ms. After 250 ms
									// the left edge sits at end and the width shrinks by the
									// accelerating ratio, so at 325 ms it is 60 × 0.75 = 45.
									if (currentTime < 150) {
										mRectLeft = start - (start - end) * currentTime / 150.0f;
										mRectWidth = start - mRectLeft;
									} else if (currentTime > 250) {
										mRectLeft = end;
										AccelerateInterpolator mAccelerate = new AccelerateInterpolator();
										float ratio = mAccelerate.getInterpolation((currentTime - 250.0f) / 150.0f);
										mRectWidth = (start - end) * (1 - ratio);
									}
								}
							}
						}
					});
					mTransitRect.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// mTransitFlag clears when the bar finishes at 400 ms, while the set
							// keeps running until the delayed growth ends.
							mTransitFlag = false;
						}
					});
					
					mIndicatorAnim = new AnimatorSet();
					// mIsAnimate covers the whole set, and the next screen change checks it before
					// calling end().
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
		}
	}
}
