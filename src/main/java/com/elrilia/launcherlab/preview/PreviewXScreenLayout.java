/*
 * Hosts a preview panel in the lower part of this view, holding a group view and a single-screen
 * view that are linked to each other, a tab layout, a storage error message and a loading spinner.
 * onMeasure and onLayout give the two content views and the error text the lower share of the
 * height, while the tab layout covers the whole area. dispatchDraw shifts the background and all
 * children down by mPrecent times the content height, and show() and hide() animate that fraction
 * while mLastVisibleView remembers which content view to restore. setTabLayout must run before the
 * first measure, since mTabLayout is used without a null check.
 */
package com.elrilia.launcherlab.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.FileUtil;

import java.util.List;

public class PreviewXScreenLayout extends GLViewGroup {

	private XScreenContentView mXScreenContent;
	private XScreenGroupContentView mXScreenGroupContent;
	/**
	 * Content view that show() makes visible again; hide() sets it to whichever content view was
	 * visible when its slide ended.
	 */
	private GLView mLastVisibleView = null;
	/**
	 * True while hide() runs, and dispatchTouchEvent swallows every touch for that time.
	 */
	private boolean mIsAnimation = false;
	/**
	 * Fraction of the content height by which dispatchDraw pushes the content down: 1 is fully
	 * shifted, 0 is in place. It starts at 1, so the panel stays shifted until show() runs.
	 */
	private float mPrecent = 1.0f;
	private ValueAnimator mLoadingAnimator;
	/**
	 * Spinner angle in degrees, from 0 to 360, set by the loading animator on each frame.
	 */
	private float mLoadingRota = 0.0f;
	private PreviewControlTabLayout mTabLayout;
	/**
	 * Fraction of the padded height given to the content views and the error text; the rest,
	 * SCREEN_PROPOTIONS, is the space above them.
	 */
	private static final float SCREEN_PROPOTION = 0.47863247863247863247863247863247f;
	private static final float SCREEN_PROPOTIONS = 1 - SCREEN_PROPOTION;
	private Rect mTarRect = new Rect();
	/**
	 * Last touch point in this view's coordinates, plus whether the current gesture began inside
	 * the tab strip.
	 */
	private int mTouchX, mTouchY;
	private boolean mIsClickTab = false;
	private GLTextView mSdkErrorText;
	
	GLDrawable mContentBg;
	GLDrawable mLoadingRotate;
	GLDrawable mLoadingStatic;

	public PreviewXScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);
		init();
	}

	private void init() {
		mXScreenContent = new XScreenContentView(mContext, null);
		mXScreenContent.setVisibility(View.INVISIBLE);
		addView(mXScreenContent);

		mXScreenGroupContent = new XScreenGroupContentView(mContext, null);
		mXScreenGroupContent.setVisibility(View.VISIBLE);
		addView(mXScreenGroupContent);
		mLastVisibleView = mXScreenGroupContent;

		mXScreenGroupContent.setXscreeContentView(mXScreenContent);
		mXScreenContent.setXscreenGroupContentView(mXScreenGroupContent);
		
		mSdkErrorText = new GLTextView(mContext, null);
		mSdkErrorText.setTextColor(Color.BLACK);
		mSdkErrorText.setGravity(Gravity.CENTER);
		mSdkErrorText.setText(getResources().getString(R.string.tips_no_usable_sdcard));
		addView(mSdkErrorText);
		mSdkErrorText.setVisibility(View.INVISIBLE);

		
		// cleanup() frees these drawables and sets them to null, and dispatchDraw checks for null,
		// so it draws nothing for them afterwards.
		mContentBg = new ColorGLDrawable(0xFFEEE8E8);
		mLoadingRotate = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.loading_rotate));
		mLoadingStatic = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.loading_static));
		
		// Loops from 0 to 1 every 1500 ms, and the listener turns the value into an angle, so 0.25
		// gives 90 degrees, then redraws.
		mLoadingAnimator = new ValueAnimator ();
		mLoadingAnimator.setFloatValues(0, 1.0f);
		mLoadingAnimator.setDuration(1500);
		mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mLoadingAnimator.setRepeatMode(ValueAnimator.RESTART);
		mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	float r = (float) animation.getAnimatedValue();
            	mLoadingRota = 360 * r;
            	invalidate();
            }
        });
		
		// Without external storage the error text is shown and the animator is dropped, so the
		// spinner is never drawn. Otherwise the spinner starts, and the runnable given to setData
		// cancels it, which stops the spinner from being drawn.
		if (!FileUtil.isExtStorageEnable()) {
			mSdkErrorText.setVisibility(View.VISIBLE);
			mLoadingAnimator = null;
		} else {
			mLoadingAnimator.start();
			Runnable comRunnable = new Runnable() {
				@Override
				public void run() {
					mLoadingAnimator.cancel ();
				}
			};
			mXScreenGroupContent.setData(comRunnable);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is consumed and reaches no child while a hide animation runs.
		return mIsAnimation ? true : super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = (int) event.getX();
			mTouchY = (int) event.getY();
			// The tab strip is the bottom thirteenth of the height, so with a height of 1300 it
			// starts at y 1200. Returning true for a DOWN there makes the rest of the gesture
			// arrive here.
			mTarRect.set(0, getHeight() - getHeight() / 13, getRight(), getBottom());		
			if (mTarRect.contains(mTouchX, mTouchY)) {
				mIsClickTab = true;
				return true;

			}
			mIsClickTab = false;			
			break;
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchX = (int) event.getX();
			mTouchY = (int) event.getY();
			// A tap counts only when the gesture began in the strip, ends with UP inside it and
			// was not cancelled. The parent is cast to Preview, so this view must sit inside one.
			if (actionCode == MotionEvent.ACTION_UP && mIsClickTab && mTarRect.contains(mTouchX, mTouchY)) {
				((Preview) getGLParent()).enterXScreenPreview();				
			}
			mIsClickTab = false;
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Only this save/restore block is shifted; the spinner below is drawn at the unshifted
		// content position.
		canvas.save();
		// For example, with content 480 tall and mPrecent at 0.5, the background and every child,
		// the tab layout included, move 240 pixels down.
		canvas.translate(0, mXScreenContent.getHeight() * mPrecent);
		if (mContentBg != null) {
			mContentBg.setBounds(mXScreenContent.getLeft(), mXScreenContent.getTop(), mXScreenContent.getRight(), mXScreenContent.getBottom());
			mContentBg.draw(canvas);
		}
		super.dispatchDraw(canvas);
		canvas.restore();
		
		// The spinner is drawn only while the loading animator runs, so cancelling it or calling
		// cleanup() removes the spinner.
		if (mLoadingAnimator != null && mLoadingAnimator.isRunning() && mLoadingRotate != null && mLoadingStatic != null) {			
			// The spinner is a square a quarter of the content height, centred in the content
			// rect. For 400x480 content at (0,520), the size is 120 and the top-left is (140,700).
			int loadingSize = mXScreenContent.getHeight() / 4;
			int loadingL = mXScreenContent.getLeft() + mXScreenContent.getWidth() / 2 - loadingSize / 2;
			int loadingT = mXScreenContent.getTop() + mXScreenContent.getHeight() / 2 - loadingSize / 2;			
			mLoadingRotate.setBounds(loadingL, loadingT, loadingL + loadingSize, loadingT + loadingSize);
			mLoadingStatic.setBounds(loadingL, loadingT, loadingL + loadingSize, loadingT + loadingSize);		
			
			canvas.save();
			// The rotating layer turns about the square's centre, and the static layer is then
			// drawn over it without rotation.
			canvas.rotate(mLoadingRota, loadingSize / 2 + loadingL, loadingSize / 2 + loadingT);
			mLoadingRotate.draw(canvas);
			canvas.restore();
			mLoadingStatic.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int l = getPaddingLeft();
		int r = right - left - getPaddingRight();
		// The content top sits below the unused upper share: with a height of 1000 and no padding,
		// t is 521 and the content runs to the bottom.
		int t = (int) ((bottom - top - getPaddingTop() - getPaddingBottom()) * SCREEN_PROPOTIONS + getPaddingTop());
		int b = bottom - top;

		mXScreenContent.layout(l, t, r, b);

		ViewGroup.LayoutParams layoutParams = mXScreenGroupContent
				.getLayoutParams();
		// The first layout stores custom params at the content rect. Later passes place the view
		// at params.x and params.y, so changing those fields moves the group view rather than
		// resetting it.
		if (layoutParams != null && layoutParams instanceof LayoutParams) {
			LayoutParams params = (LayoutParams) layoutParams;
			mXScreenGroupContent.layout(params.x, params.y, params.x
					+ params.width, params.y + params.height);
		} else {
			LayoutParams params = new LayoutParams();
			params.x = l;
			params.y = t;
			params.initialX = l;
			params.initialY = t;
			params.width = r - l;
			params.height = b - t;
			mXScreenGroupContent.setLayoutParams(params);
			mXScreenGroupContent
					.layout(params.x, params.y, params.x + params.width,
							params.y + params.height);
		}

		// The tab layout fills the whole view. It was added at index 0, so it comes first in child
		// order.
		mTabLayout.layout(0, 0, right - left, bottom - top);
		
		// The error text occupies the same rect as the content views.
		mSdkErrorText.layout(l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childWidthMeasureSpec;
		int childheightMeasureSpec;

		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSize = widthSize - (getPaddingLeft() + getPaddingRight());
		// Both content views and the error text get exactly this height and the padded width; a
		// height of 1000 without padding gives 478.
		int childHeightSize = (int) ((heightSize - getPaddingTop() - getPaddingBottom()) * SCREEN_PROPOTION);
		setMeasuredDimension(widthSize, heightSize);

		if (mXScreenContent != null) {
			childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
					View.MeasureSpec.EXACTLY);
			childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					childHeightSize, View.MeasureSpec.EXACTLY);
			mXScreenContent.measure(childWidthMeasureSpec,
					childheightMeasureSpec);
		}

		if (mXScreenGroupContent != null) {
			childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
					View.MeasureSpec.EXACTLY);
			childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					childHeightSize, View.MeasureSpec.EXACTLY);
			mXScreenGroupContent.measure(childWidthMeasureSpec,
					childheightMeasureSpec);
		}
		// The tab layout is measured with this view's own specs, not the reduced content size.
		mTabLayout.measure(widthMeasureSpec, heightMeasureSpec);
		
		if (mSdkErrorText != null) {
			childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
					View.MeasureSpec.EXACTLY);
			childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					childHeightSize, View.MeasureSpec.EXACTLY);
			mSdkErrorText.measure(childWidthMeasureSpec, childheightMeasureSpec);
		}

	}

	/**
	 * Makes the last hidden content view visible and slides the panel up over 800 ms by animating
	 * mPrecent from 1 to 0. It does not set mIsAnimation, so touches stay enabled during the
	 * slide.
	 */
	public void show() {
		mLastVisibleView.setVisibility(View.VISIBLE);
		ValueAnimator va = new ValueAnimator();
		Interpolator interpolator = InterpolatorFactory.getInterpolator(8, 0,
				new float[] { 0.85f, 0.05f });
		va.setInterpolator(interpolator);
		va.setFloatValues(0, 1.0f);
		va.setDuration(800);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (float) animation.getAnimatedValue();
				mPrecent = 1 - r;
				invalidate();
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		va.start();
	}

	public void locationToScreen(int xPkgId, int xPkgScreenId){
		mXScreenGroupContent.locationToScreen(xPkgId, xPkgScreenId);
	}

	private List<GLView> getCurrentScreens(){
		return mXScreenGroupContent.getCurrentScreens();
	}

	/**
	 * Slides the panel down by animating mPrecent from 0 to 1, and calls made while a slide runs
	 * are ignored. At the end it hides whichever content view is visible, records it for show(),
	 * and re-enables touches.
	 */
	public void hide() {
		if (!mIsAnimation) {
			mIsAnimation = true;
			ValueAnimator va = new ValueAnimator();
			Interpolator interpolator = InterpolatorFactory.getInterpolator(8,
					0, new float[] { 0.85f, 0.05f });
			va.setInterpolator(interpolator);
			va.setFloatValues(0, 1.0f);
			va.setDuration(800);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float r = (float) animation.getAnimatedValue();
					mPrecent = r;
					invalidate();
				}
			});

			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (mXScreenContent.getVisibility() == View.VISIBLE) {
						mLastVisibleView = mXScreenContent;
					} else {
						mLastVisibleView = mXScreenGroupContent;
					}
					mLastVisibleView.setVisibility(View.INVISIBLE);
					mIsAnimation = false;
				}
			});
			va.start();
		}
	}

	/**
	 * Fades the whole view out over 300 ms, and fill-after keeps it transparent once done.
	 * mIsAnimation is not changed here.
	 */
	public void hideWithAlpha() {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		startAnimation(animation);
	}

	/**
	 * Both content views receive the same screen layout.
	 */
	public void setPreviewScreenLayout(PreviewScreenLayout previewScreenLayout) {
		mXScreenGroupContent.setPreviewScreenLayout(previewScreenLayout);
		mXScreenContent.setPreviewScreenLayout(previewScreenLayout);
	}

	/**
	 * Lets callers block or unblock touch dispatch directly, outside hide().
	 */
	public void setIsAnimation(boolean b){
		mIsAnimation = b;
	}

	/**
	 * 点击返回键：若当前显示单屏内容页，则交给组内容视图处理并返回true，否则返回false
	 * */
	public boolean onKeyBack() {
		boolean isScreenContent = false;
		if (mXScreenContent.getVisibility() == View.VISIBLE) {
			mXScreenGroupContent.onKeyBack();
			isScreenContent = true;
		}

		return isScreenContent;
	}
	
	@Override
	public void cleanup() {
		if (mContentBg != null) {
			mContentBg.clear();
			mContentBg = null;
		}
		if (mLoadingRotate != null) {
			mLoadingRotate.clear();
			mLoadingRotate = null;
		}
		if (mLoadingStatic != null) {
			mLoadingStatic.clear();
			mLoadingStatic = null;
		}
		if (mLoadingAnimator != null) {
			mLoadingAnimator.cancel();
		}
		mLoadingAnimator = null;
		super.cleanup();
	}
	
	@Override
	public void clearAnimation() {
		// Resetting the flag re-enables touches if an animation is cleared partway through.
		mIsAnimation = false;
		super.clearAnimation();
	}

	/**
	 * Position the group view is laid out at: x and y are the current spot, and initialX and
	 * initialY are the spot set on the first layout.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int x;
		public int y;
		public int initialX;
		public int initialY;

		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
	}

	/**
	 * Must be called before the first measure. The tab layout is shared with the group view and
	 * inserted as the first child.
	 */
	public void setTabLayout(PreviewControlTabLayout tabLayout) {
		mXScreenGroupContent.setTabLayout(tabLayout);
		mTabLayout = tabLayout;
		addView(mTabLayout, 0);
	}

	@Override
	public void cancelLongPress() {
		// Pending long presses in the group view are cancelled as well.
		super.cancelLongPress();
		if (mXScreenGroupContent != null) {
			mXScreenGroupContent.cancelLongPress();
		}
	}	
}
