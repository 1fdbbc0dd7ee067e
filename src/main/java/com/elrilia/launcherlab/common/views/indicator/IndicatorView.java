/*
 * Draws a row of page-indicator points for a ScrollerViewGroup, plus a short bar that slides
 * between points when the screen changes. onScreenChanged rebuilds one point per screen and lays
 * them out centered through initPointsLayout, which must run before any point is selected so its
 * rects exist. The new point is then either selected at once, or an AnimatorSet plays three
 * animators: the old point shrinks, the new one grows, and the bar moves. The animator callbacks
 * and dispatchDraw share mPoints, the bar geometry fields, mTransitFlag and mIsAnimate.
 */
package com.elrilia.launcherlab.common.views.indicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 切屏指示条 </br>
 */
public class IndicatorView extends GLViewGroup implements ScrollerViewGroup.ScrollerObserver {
	/** 动画执行时间 */
	protected static final int POINT_SCALE_DURATION_TIME = 720;
	/** 动画延迟时间 */
	protected static final int POINT_SCALE_START_DELAY = 100;
	/** 动画暂停时间 */
	protected static final int RECT_PAUSE_TIME = 100;
	/** 动画执行时间 */
	protected static final int RECT_DURATION_TIME = 400;

	/** 普通类型 */
	protected static final int TYPE_NORMAL = 0;

	/** xscreen类型 */
	protected static final int TYPE_XSCREEN = 1;

	/** 新建屏幕类型 */
	protected static final int TYPE_NEW_SCREEN = 2;

	/**
	 * Every animated screen change builds a new set of these: mPointShink scales the old point
	 * from 1 down to 0 over 720 ms, mPointExpand scales the new point from 0 to 1 after a 100 ms
	 * delay, and mTransitRect moves the bar.
	 */
	protected ValueAnimator mPointShink;
	protected ValueAnimator mPointExpand;
	protected ValueAnimator mTransitRect;
	protected AnimatorSet mIndicatorAnim;
	/**
	 * Bar geometry in pixels, read by dispatchDraw; top and height are set at layout, while left
	 * and width change on each mTransitRect frame.
	 */
	protected float mRectLeft;
	protected float mRectTop;
	protected float mRectWidth;
	protected float mRectHeight;
	/**
	 * Distance between the centers of neighbouring points, that is point size plus gap.
	 */
	protected float mRectLength;
	/**
	 * True only while the bar should be painted: it is set when mIndicatorAnim starts and cleared
	 * when mTransitRect ends.
	 */
	protected boolean mTransitFlag = false;

	/**
	 * Lets a new screen change end a still-running set before replacing its animators.
	 */
	protected boolean mIsAnimate = false;
	/**
	 * 是否处理onScreenChanged，默认值为true
	 */
	private boolean mIsHandlerScreenChanged = true;

	/**
	 * 是否需要动画
	 */
	private boolean mIsCanAnimation = true;

	/**
	 * Shared by both scale animators.
	 */
	protected TimeInterpolator mBounceInterpolator;

	/**
	 * 显示的所有点的数据集合
	 */
	protected List<IndicatorItem> mPoints;
	/**
	 * Both are recomputed on every layout; mDefaultVal ends up as the pixel gap between
	 * neighbouring points.
	 */
	private int mMaxDisplayW;
	private int mDefaultVal;

	/**
	 * 构造方法
	 */
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list starts empty, so nothing is drawn until setData or onScreenChanged adds points.
		mPoints = new ArrayList<IndicatorItem>();
		mBounceInterpolator = InterpolatorFactory.getInterpolator(
				8, 0,
				new float[] { 0.4F, 0.3F });
	}

	/**
	 * 添加指定数量的普通点
	 */
	public void setData(int size) {
		// Appends without clearing, so two calls with 3 give six points; they get rects only at
		// the next layout.
		for (int i = 0; i < size; i++) {
			IndicatorItem point = createPoint(TYPE_NORMAL);
			mPoints.add(point);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Lays the points out on every call, whatever the changed flag says.
		initPointsLayout(l, t, r, b);
	}

	protected void initPointsLayout(int l, int t, int r, int b) {
		// With no points it returns early, so bar height, top and pitch keep their earlier values.
		if (null == mPoints || mPoints.size() <= 0) {
			return;
		}
		final int totalWidth = r - l;
		final int totalHeight = b - t;
		// 单个点的大小
		int pointSize = getResources().getDimensionPixelSize(
				R.dimen.indicator_item_size);
		// 指示条可以最多占有的宽度(整个控件的3/4)
		mMaxDisplayW = totalWidth * 3 / 4;
		// 点之间的间距默认等于点的大小
		mDefaultVal = pointSize;

		final int pointCount = mPoints.size();
		// 计算需要的显示宽度
		int mDisplayW = pointSize * pointCount + mDefaultVal * (pointCount - 1);

		// 实际需要显示的宽度比允许的最大宽度要大时，需要根据控件的宽计算点之间的最适合间距
		int positionStartX;
		// Worked case: 10 points of 10 px in a 200 px view need 190 px, over the 150 px cap, so
		// the row starts at 25 and the gap becomes (150 - 100) / 9 = 5 by integer division.
		if (mDisplayW > mMaxDisplayW) {
			positionStartX = (totalWidth - mMaxDisplayW) / 2;
			// With one point there is no gap to share, and this check also avoids dividing by
			// zero.
			if (pointCount > 1) {
				mDefaultVal = (mMaxDisplayW - pointSize * pointCount)
						/ (pointCount - 1);
			}
		} else {
			// Worked case: 5 points of 10 px need 50 + 40 = 90 px, so in a 200 px view the row
			// starts at (200 - 90) / 2 = 55.
			positionStartX = (totalWidth - mDisplayW) / 2;
		}

		// 点的左右、上下位置
		int gapL = positionStartX;
		int gapR = positionStartX + pointSize;
		// Centers the points vertically, and every point uses the same top and bottom.
		int gapT = (totalHeight - pointSize) / 2;
		int gapB = gapT + pointSize;

		// 依次设置cellrect
		for (int i = 0; i < pointCount; i++) {
			// Each point is one pitch to the right of the last, so with start 55 and pitch 20 the
			// lefts are 55, 75, 95 and so on.
			gapL = positionStartX + i * (mDefaultVal + pointSize);
			gapR = gapL + pointSize;
			IndicatorItem indicatorItem = mPoints.get(i);
			indicatorItem.getCheckedRect().set(gapL, gapT, gapR, gapB);
			indicatorItem.getNoCheckedRect().set(
					scaleRect(indicatorItem.getCheckedRect()));
		}
		// The bar is 15% of a point's height and is centered on getHeight() rather than on the t
		// and b arguments.
		mRectHeight = pointSize * 0.15F;
		mRectTop = (getHeight() - mRectHeight) / 2;
		mRectLength = pointSize + mDefaultVal;
		this.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The new size is laid out first, and then each point re-applies its own selection state
		// against the new rects.
		initPointsLayout(0, 0, w, h);

		int pointCount = mPoints.size();

		// 依次设置cellrect
		for (int i = 0; i < pointCount; i++) {
			IndicatorItem indicatorItem = mPoints.get(i);
			// 根据选中状态加载不同的图标
			indicatorItem.setSelectState(indicatorItem.getIsSelected());
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The bar is painted before the points, so the points cover it where they overlap.
		if(mTransitFlag){
			canvas.fillRect(mRectLeft, mRectTop, mRectLeft+mRectWidth, mRectTop+mRectHeight);
		}
		if (mPoints != null) {
			final int count = mPoints.size();
			// Nothing is drawn with zero or one point.
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					// Skips any icon whose left bound is 0.
					if (mPoints.get(i).getItemIcon().getBounds().left != 0) {
						mPoints.get(i).getItemIcon().draw(canvas);
					}
				}
			}
		}
	}

	/**
	 * Each type needs its resource to be a BitmapDrawable, or the cast throws. Only
	 * TYPE_NEW_SCREEN starts selected, and any other type value returns a point with no icon.
	 */
	protected IndicatorItem createPoint(int type) {
		IndicatorItem point = new IndicatorItem();
		Drawable drawable = null;
		GLDrawable glDrawable;
		if (type == TYPE_NORMAL) {
			drawable = getResources().getDrawable(
					R.drawable.screen_preview_indicator_white_selected);
			glDrawable = new BitmapGLDrawable((BitmapDrawable) drawable);
			point.setItemIcon(glDrawable);
		} else if (type == TYPE_XSCREEN) {
			drawable = getResources().getDrawable(
					R.drawable.screen_preview_indicator_xscreen_none_selected);
			glDrawable = new BitmapGLDrawable((BitmapDrawable) drawable);
			point.setItemIcon(glDrawable);
		} else if (type == TYPE_NEW_SCREEN) {
			drawable = getResources().getDrawable(
					R.drawable.screen_preview_indicator_add_screen);
			glDrawable = new BitmapGLDrawable((BitmapDrawable) drawable);
			point.setItemIcon(glDrawable);
			point.setSelectState(true);
		}
		return point;
	}

	@Override
	public void onScreenChanged(final int newScreen, final int oldScreen, final ScrollerViewGroup scrollerViewGroup) {
		// 重新设置给每个Point设置数据
		final int count = scrollerViewGroup.getScreenCount();
		// When handling is switched off, neither the point count nor the selection changes.
		if (isHandlerScreenChanged()) {
			if (mPoints == null) {
				mPoints = new ArrayList<IndicatorItem>();
			}
			// Discards every point and creates one TYPE_NORMAL point per screen, so this path
			// never produces the other two types.
			resetPoint(scrollerViewGroup);
			if (count > 0) {
				// 重新布局所有小点，保证计算的点大小数值正确
				initPointsLayout(0, 0, getWidth(), getHeight());
				for (int i = 0; i < mPoints.size(); i++) {
					mPoints.get(i).getNoCheckedRect()
							.set(scaleRect(mPoints.get(i).getCheckedRect()));
					mPoints.get(i).setSelectState(false);
				}

				// If the screen did not change, the point is selected with no animation, and the
				// index is clamped to the last point: with 5 screens and newScreen 7, point 4 is
				// selected.
				if (newScreen == oldScreen) {
					if (newScreen >= count - 1) {
						mPoints.get(count - 1).setSelectState(true);
					} else {
						mPoints.get(newScreen).setSelectState(true);
					}
					invalidate();
				} else {
					// With animation turned off, the same clamped selection is made at once.
					if (!isCanAnimation()) {
						if (newScreen >= count - 1) {
							mPoints.get(count - 1).setSelectState(true);
						} else {
							mPoints.get(newScreen).setSelectState(true);
						}
						invalidate();
					} else {
						// 滚动屏幕－－传入开始和结束的index，从而计算放大缩小的div值和范围
						if (mIsAnimate) {
							// end() jumps the running animators to their final values and fires
							// their end listeners, so the old selection settles before the fields
							// are replaced.
							mIndicatorAnim.end();
						}

						// init property animator
						mPointShink = new ValueAnimator();
						// r goes from 0 to 1, and the old point's scale is 1 - r.
						mPointShink.setFloatValues(0, 1);
						mPointShink.setDuration(POINT_SCALE_DURATION_TIME);
						mPointShink.setInterpolator(mBounceInterpolator);
						mPointShink
								.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(
											ValueAnimator animation) {
										float r = (Float) animation
												.getAnimatedValue();
										if (mPoints != null) {
											// The index is checked against the current list, which
											// a later screen change may have rebuilt.
											if (oldScreen < mPoints.size()) {
												mPoints.get(oldScreen)
														.setScale(1 - r);
											}

											invalidate();
										}
									}
								});

						mPointShink
								.addListener(new AnimatorListenerAdapter() {

									@Override
									public void onAnimationStart(
											Animator animation) {
										super.onAnimationStart(animation);

										// Every point is deselected at the start, so neither end
										// shows the selected icon while scaling.
										for (int i = 0; i < mPoints.size(); i++) {
											mPoints.get(i).setSelectState(false);
										}
									}

									@Override
									public void onAnimationEnd(Animator animation) {
										if (mPoints != null) {
											// When the shrink ends the old point is left
											// deselected.
											if (oldScreen < mPoints.size()) {
												mPoints.get(oldScreen)
														.setSelectState(false);
											}
										}
									}

								});
						mPointExpand = new ValueAnimator();
						mPointExpand.setFloatValues(0, 1);
						mPointExpand.setDuration(POINT_SCALE_DURATION_TIME);
						mPointExpand.setInterpolator(mBounceInterpolator);
						// The delay makes the whole scale sequence last 820 ms.
						mPointExpand.setStartDelay(POINT_SCALE_START_DELAY);
						mPointExpand
								.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(
											ValueAnimator animation) {
										float r = (Float) animation
												.getAnimatedValue();
										if (mPoints != null) {
											if (newScreen < mPoints.size()) {
												mPoints.get(newScreen).setScale(r);
											}

											invalidate();
										}
									}
								});

						mPointExpand
								.addListener(new AnimatorListenerAdapter() {

									@Override
									public void onAnimationEnd(Animator animation) {
										if (mPoints != null) {

											// The final state has only newScreen selected.
											for (int i = 0; i < mPoints.size(); i++) {
												mPoints.get(i).setSelectState(
														false);
											}

											if (newScreen < mPoints.size()) {
												mPoints.get(newScreen)
														.setSelectState(true);
											}

											invalidate();
										}
									}

								});
						mTransitRect = new ValueAnimator();
						mTransitRect.setFloatValues(0, 1);
						// The bar's 400 ms is shorter than either scale animator.
						mTransitRect.setDuration(RECT_DURATION_TIME);
						mTransitRect
								.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(
											ValueAnimator animation) {
										long currPlayTime = animation
												.getCurrentPlayTime();
										// With either index out of range the bar keeps its
										// previous geometry for this frame.
										if (mPoints == null
												|| newScreen >= mPoints
														.size()
												|| oldScreen >= mPoints
														.size()) {
											return;
										}

										// 前150ms伸展横条，250ms之后收缩到目标点
										float startLoction;
										float endLoction;
										// Equal screens never get here, because that case returns
										// earlier; between 150 and 250 ms neither branch assigns,
										// so the bar holds its last frame.
										if (newScreen > oldScreen) {
											Rect mPointRect = mPoints.get(
													oldScreen)
													.getNoCheckedRect();
											startLoction = mPointRect.left
													+ mPointRect.width() / 2F;
											endLoction = mPoints
													.get(newScreen)
													.getNoCheckedRect().left
													+ mPoints.get(newScreen)
															.getNoCheckedRect()
															.width() / 2F;
											// Moving right, the bar runs 400 ms in three phases.
											// For 0-150 ms it grows from the old point's center up
											// to the new point's center (75 ms gives half the
											// distance). For 150-250 ms it holds still, which
											// is the RECT_PAUSE_TIME gap. From 250 ms its left
											// edge accelerates to the new center while the right
											// edge stays fixed.
											if (currPlayTime < 150L) {
												mRectLeft = startLoction;
												mRectWidth = (endLoction - startLoction)
														* currPlayTime
														/ 150.0F;
											} else if (currPlayTime > 250L) {
												AccelerateInterpolator mAccelerate = new AccelerateInterpolator();
												float delta = mAccelerate
														.getInterpolation((currPlayTime - 250.0F)
																/ 150.0F);
												// Worked case: centers 20 and 60 at 325 ms give
												// input 0.5, which AccelerateInterpolator squares to
												// 0.25, so left = 30 and width = 30; at 75 ms the
												// first branch gives width 40 * 75 / 150 = 20.
												mRectLeft = startLoction
														+ (endLoction - startLoction)
														* delta;
												mRectWidth = (endLoction - startLoction)
														- (mRectLeft - startLoction);
											}
										}
										// The bar's right edge stays on the old point's center for
										// the whole run.
										if (newScreen < oldScreen) {
											Rect mPointRect = mPoints.get(
													oldScreen)
													.getNoCheckedRect();
											startLoction = mPointRect.left
													+ mPointRect.width() / 2F;
											int left = mPoints.get(newScreen)
													.getNoCheckedRect().left;
											endLoction = mPoints.get(newScreen)
													.getNoCheckedRect()
													.width()
													/ 2
													+ left;
											// Moving left, for 0-150 ms the left edge travels from
											// the old center to the new center while the right
											// edge stays on the old center. After 250 ms the left
											// edge sits on the new center and the width shrinks
											// from the distance between the centers to 0.
											if (currPlayTime < 150L) {
												// Worked case: centers 60 and 20 at 75 ms give left
												// = 60 - 40 * 0.5 = 40 and width 20; at 325 ms the
												// width is 40 * (1 - 0.25) = 30.
												mRectLeft = startLoction
														- (startLoction - endLoction)
														* currPlayTime
														/ 150.0F;
												mRectWidth = startLoction
														- mRectLeft;
											} else if (currPlayTime > 250L) {
												mRectLeft = endLoction;
												AccelerateInterpolator mAccelerate = new AccelerateInterpolator();
												float delta = mAccelerate
														.getInterpolation((currPlayTime - 250.0F)
																/ 150.0F);
												mRectWidth = (startLoction - endLoction)
														* (1 - delta);
											}
										}
									}
								});
						mTransitRect
								.addListener(new AnimatorListenerAdapter() {
									@Override
									public void onAnimationEnd(Animator animation) {
										// The bar stops being painted after 400 ms, while the
										// points still have about 420 ms of scaling left.
										mTransitFlag = false;
									}
								});
						mIndicatorAnim = new AnimatorSet();
						// All three start together; only mPointExpand waits for its own 100 ms
						// delay.
						mIndicatorAnim.playTogether(mPointShink, mTransitRect,
								mPointExpand);
						mIndicatorAnim
								.addListener(new AnimatorListenerAdapter() {

									@Override
									public void onAnimationEnd(Animator animation) {
										mIsAnimate = false;
									}

									@Override
									public void onAnimationStart(Animator animation) {
										// The flags are set when the set actually starts, not when
										// it is built.
										mIsAnimate = true;
										mTransitFlag = true;
									}

								});
						mIndicatorAnim.start();
					}
				}
			}
		}
	}

	protected void resetPoint(ScrollerViewGroup scrollerViewGroup) {
		// Old points are cleaned up before replacements are made, so the list always holds one
		// point per screen.
		cleanPoints();
		int childCount = scrollerViewGroup.getScreenCount();

		for (int i = 0; i < childCount; i++) {
			IndicatorItem point = createPoint(TYPE_NORMAL);
			mPoints.add(point);
		}
	}

	protected Rect scaleRect(Rect rect) {
		// Worked case: a 20 px rect becomes 13 px (cast down from 13.0) and is offset by (20 - 13)
		// / 2 = 3, giving a 13 px square centered inside.
		float mScale = 0.65F;
		int left = rect.left;
		int top = rect.top;
		int width = rect.width();
		int height = rect.height();

		int newW = (int) (width * mScale);
		int newH = (int) (height * mScale);

		int newL = left + (width - newW) / 2;
		int newT = top + (height - newH) / 2;

		return new Rect(newL, newT, newL + newW, newT + newH);

	}

	/**
	 * onScreenChanged checks this before doing anything.
	 */
	@Override
	public boolean isHandlerScreenChanged() {
		return mIsHandlerScreenChanged;
	}

	@Override
	public void setHandlerScreenChanged(boolean isHandler) {
		mIsHandlerScreenChanged = isHandler;
	}

	/**
	 * This is checked only when the screen actually changes; false selects the point immediately.
	 */
	@Override
	public boolean isCanAnimation() {
		return mIsCanAnimation;
	}

	@Override
	public void setCanAnimation(boolean isCan) {
		mIsCanAnimation = isCan;
	}

	@Override
	public void cleanup() {
		// The points are released before the parent's cleanup runs.
		cleanPoints();
		super.cleanup();
	}

	protected void cleanPoints() {
		if (mPoints != null) {
			// Each item releases its own resources before the list is cleared.
			for (int i = 0; i < mPoints.size(); i++) {
				mPoints.get(i).cleanup();
			}
		}

		mPoints.clear();
	}
}
