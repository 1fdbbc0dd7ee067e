/*
 * Draws a page indicator: a fixed white bar near the bottom and a pink marker one screen wide that
 * slides along it. moveToScreen sets the screen count and the from and to screens, then starts a
 * short animator. dispatchDraw draws the marker by hand at a position blended between the two
 * screens and redraws until the animator ends. The pink view stays INVISIBLE so normal child
 * drawing skips it, which means it is drawn only in dispatchDraw.
 */
package com.elrilia.launcherlab.common.iconreplace;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

/**
 * 屏幕指示器:白色底条上的粉色标记滑动到当前屏
 */
public class IconEditIndicatorView extends ViewGroup {

	/**
	 * Sizes scale from a 720x1280 reference. A 1080x1920 screen gives width 600, left margin 240,
	 * bottom margin 48 and bar heights 3 and 9. They are fixed when the class loads, so the
	 * DrawUtils screen size must be set first.
	 */
	private static final int INDICATOR_WIDTH = (int) (DrawUtils.sWidthPixels * 400.0F / 720.0F);
	private static final int INDICATOR_LEFT_MARGIN = (int) (DrawUtils.sWidthPixels * 160.0F / 720.0F);
	private static final int INDICATOR_BOTTOM_MARGIN = (int) (DrawUtils.sHeightPixels * 32.0F / 1280.0F);
	private static final int WHITE_INDICATOR_HEIGHT = (int) (DrawUtils.sHeightPixels * 2.0F / 1280.0F);
	private static final int PINK_INDICATOR_HEIGHT = (int) (DrawUtils.sHeightPixels * 6.0F / 1280.0F);
	private ImageView  whiteIndicator;
	private ImageView  pinkIndicator;
	//屏幕个数
	private int screenCount;
	private int currentScreen;
	private int  targetScreen;
	/**
	 * Width of one screen's slot, INDICATOR_WIDTH divided by screenCount: 400 / 5 = 80 on a 720 px
	 * wide screen.
	 */
	private float itemWidth;
	private ValueAnimator animator;
	private boolean handlerScreenChanged = true;
	private boolean canAnimation = true; // 能否有动画效果
	
	public IconEditIndicatorView(Context context) {
		super(context);
	}
	public IconEditIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public IconEditIndicatorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.whiteIndicator = new ImageView(getContext());
		this.whiteIndicator.setBackgroundResource(R.drawable.appdrawer_indicator_white);
		this.pinkIndicator = new ImageView(getContext());
		this.pinkIndicator.setBackgroundResource(R.drawable.appdrawer_indicator_pink);
		this.pinkIndicator.setVisibility(View.INVISIBLE);
		//屏幕序号的白色指示器
		MarginLayoutParams indicatorMarginLayoutParams = new MarginLayoutParams(INDICATOR_WIDTH, WHITE_INDICATOR_HEIGHT); 
		indicatorMarginLayoutParams.leftMargin = INDICATOR_LEFT_MARGIN; 
		addView(whiteIndicator,indicatorMarginLayoutParams);
	}
	
	@Override
	protected void onLayout(boolean changed, int l,int t, int r, int b) {
		int height = b - t;
		if (this.whiteIndicator != null) {
			this.whiteIndicator.layout(INDICATOR_LEFT_MARGIN, height - INDICATOR_BOTTOM_MARGIN - WHITE_INDICATOR_HEIGHT, INDICATOR_LEFT_MARGIN + INDICATOR_WIDTH,
					height - INDICATOR_BOTTOM_MARGIN);
		}
		// These bounds give the marker its size, while its drawn position comes from dispatchDraw.
		if (this.pinkIndicator != null) {

			// The last slot is stretched to the bar's end so float truncation leaves no gap: with
			// 3 screens of 133.33 px each, the right edge lands exactly on INDICATOR_LEFT_MARGIN +
			// INDICATOR_WIDTH.
			if (this.currentScreen == screenCount - 1) {
				this.pinkIndicator.layout((int) (INDICATOR_LEFT_MARGIN + this.currentScreen * itemWidth), height - INDICATOR_BOTTOM_MARGIN - PINK_INDICATOR_HEIGHT,
						INDICATOR_LEFT_MARGIN + INDICATOR_WIDTH, height - INDICATOR_BOTTOM_MARGIN);
			} else {
				this.pinkIndicator.layout((int) (INDICATOR_LEFT_MARGIN + this.currentScreen * itemWidth), height - INDICATOR_BOTTOM_MARGIN - PINK_INDICATOR_HEIGHT,
						(int) (INDICATOR_LEFT_MARGIN + this.currentScreen * itemWidth + itemWidth), height - INDICATOR_BOTTOM_MARGIN);
			}
		}
	}
	
	/**
	 * 移动到指定屏数
	 * 
	 * @param currentScreen
	 * @param targetScreen
	 * @param screenCount
	 */
	public void moveToScreen(int currentScreen, int targetScreen, int screenCount) {

		this.targetScreen = targetScreen;
		this.currentScreen = currentScreen;
		// The marker is re-added with a new width only when the count changes, so moves within the
		// same count keep its layout params.
		if (screenCount != this.screenCount) {
			this.screenCount = screenCount;
			float whiteIndicatorWidth =INDICATOR_WIDTH;
			itemWidth = whiteIndicatorWidth / this.screenCount;
			this.removeView(pinkIndicator);
			LayoutParams indicatorPinkLayoutParams = new LayoutParams((int) this.itemWidth, PINK_INDICATOR_HEIGHT);
			this.addView(pinkIndicator, indicatorPinkLayoutParams);
		}
		// A fresh 200 ms animator running from 0 to 1 is made on every call, so each move starts
		// its slide from the beginning.
		animator = null;
		if (animator == null) {
			animator =new ValueAnimator();
			animator.setFloatValues(0.0f, 1.0f);
			animator.setDuration(200);
		}
		animator.start();
		pinkIndicator.requestLayout();
	}
	
	public void setHandlerScreenChanged(boolean handlerScreenChanged) {
		this.handlerScreenChanged = handlerScreenChanged;
	}
	
	public void setCanAnimation(boolean canAnimation) {
		this.canAnimation = canAnimation;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.pinkIndicator != null) {
			canvas.save();
			// Needs moveToScreen to have created the animator first. At value 0 the marker sits at
			// targetScreen and at 1 at currentScreen. With margin 160, slot 80, targetScreen 2 and
			// currentScreen 0, a value of 0.5 gives left 0.5 * 320 + 0.5 * 160 = 240.
			float alpha = (Float) animator.getAnimatedValue();
		    float left =  (1 - alpha) * (INDICATOR_LEFT_MARGIN  + targetScreen * itemWidth) + alpha * (INDICATOR_LEFT_MARGIN + currentScreen * itemWidth);
			float top = getHeight() - INDICATOR_BOTTOM_MARGIN - PINK_INDICATOR_HEIGHT;
			canvas.translate(left, top);
			this.pinkIndicator.draw(canvas);
			canvas.translate(-left, -top);
			canvas.restore();

			// Keeps requesting frames until the animator reaches 1, which is what drives the
			// slide.
			if (alpha < 1.0f) {
				invalidate();
			}
		}
	}
	
	public int getScreenCount() {
		return this.screenCount;
	}
}
