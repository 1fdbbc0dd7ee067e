/*
 * Positions three stacked children at absolute coordinates stored in their own LayoutParams: a
 * swipe-up tips view, a scan-theme tips view, and a plain colored background box. initLayout must
 * be called with the parent size before layout, so that onLayout can read mX, mY, width and height
 * directly. showScanThemeTips and showSwipUpTips cross-fade the two tips views over 800 ms. Both
 * share the mIsAnimation flag, which blocks a second switch and swallows touches until the fade
 * ends. The remaining methods run one-shot translate and alpha animations on the tips views or on
 * their title and hint text.
 */
package com.elrilia.launcherlab.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

public class PreviewControlTabLayout extends GLLinearLayout{
	
	
	private SwipUpTipsView mSwipUpTipsView;
	private ScanThemeTipsView mScanThemeTipsView;
	
	private GLView mSelectViewBgView;
	
	public PreviewControlTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setHasPixelOverlayed(false);
		
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		
		// Each child is inflated with a null root and added with a fresh LayoutParams, so its size
		// starts as the MATCH_PARENT placeholder until initLayout fills in real values.
		mSwipUpTipsView = (SwipUpTipsView) glInflater.inflate(R.layout.preview_swip_up_tips_view, null);
		addView(mSwipUpTipsView, new LayoutParams());
		
		mScanThemeTipsView = (ScanThemeTipsView) glInflater.inflate(R.layout.preview_scan_theme_tips_view, null);
		// Starts hidden; only showScanThemeTips makes it visible, and only showSwipUpTips hides it
		// again at the end of its fade.
		mScanThemeTipsView.setVisibility(View.INVISIBLE);
		addView(mScanThemeTipsView, new LayoutParams());
		
		// An opaque ARGB-colored box that setupBg places in the lower strip. No method of this
		// class changes its visibility.
		mSelectViewBgView = new GLView(mContext);
		mSelectViewBgView.setVisibility(View.INVISIBLE);
		mSelectViewBgView.setBackgroundColor(0xff252b32);
		addView(mSelectViewBgView, new LayoutParams());
		
	}

	/**
	 * Both tips views get the same rectangle, so the cross-fades swap them in place. For example,
	 * width 720, height 1300 and paddingTop 50 give a tips height of 100 and y = 577 + 50 + 2 =
	 * 629. The background gets x 264, y 1265 and size 441 by 70.
	 */
	public void initLayout(int width, int height){
		LayoutParams swipUpTipsLp =(LayoutParams) mSwipUpTipsView.getLayoutParams();
		swipUpTipsLp.setupTips(width, height, getPaddingTop());
		mSwipUpTipsView.setLayoutParams(swipUpTipsLp);
		
		LayoutParams scanThemeTipsLp =(LayoutParams) mScanThemeTipsView.getLayoutParams();
		scanThemeTipsLp.setupTips(width, height, getPaddingTop());
		mScanThemeTipsView.setLayoutParams(scanThemeTipsLp);

		LayoutParams bgViewLp =(LayoutParams) mSelectViewBgView.getLayoutParams();
		bgViewLp.setupBg(width, height, getPaddingTop());
		mSelectViewBgView.setLayoutParams(bgViewLp);
		
	}
	
	/**
	 * Set when a tips switch starts, and cleared only when that switch ends without being
	 * cancelled. It gates both the show methods and dispatchTouchEvent.
	 */
	private boolean mIsAnimation;
	 
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallow touches while the tips are switching
		if (mIsAnimation) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The l/t/r/b bounds are ignored; each child is placed purely from its params, in this
	 * layout's coordinates. This only gives real sizes once initLayout has replaced the
	 * MATCH_PARENT placeholders.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		
		LayoutParams swipLp = (LayoutParams) mSwipUpTipsView.getLayoutParams();
		mSwipUpTipsView.layout(swipLp.mX, swipLp.mY, swipLp.mX+swipLp.width, swipLp.mY+swipLp.height);
		
		LayoutParams scanLp = (LayoutParams) mScanThemeTipsView.getLayoutParams();
		mScanThemeTipsView.layout(scanLp.mX, scanLp.mY, scanLp.mX+scanLp.width, scanLp.mY+scanLp.height);
		
		LayoutParams bgViewLp = (LayoutParams) mSelectViewBgView.getLayoutParams();
		mSelectViewBgView.layout(bgViewLp.mX, bgViewLp.mY, bgViewLp.mX+bgViewLp.width, bgViewLp.mY+bgViewLp.height);
	}

	
	/**
	 * Returns at once while any switch is running, so repeated calls cannot stack animators.
	 */
	public void showScanThemeTips(){
		if (mIsAnimation) {
			return ;
		}
		
		mIsAnimation = true;
		
		mScanThemeTipsView.setVisibility(View.VISIBLE);
		
		
		
		ValueAnimator va = new ValueAnimator();
		Interpolator interpolator = InterpolatorFactory.getInterpolator(8, 
				0, 0.85f, 0.05f);
		va.setInterpolator(interpolator);
		
		// The animated fraction runs from 0 to 1 over 800 ms, reshaped by the interpolator; every
		// frame derives both views' alpha from it.
		va.setFloatValues(0.0f, 1.0f);
		va.setDuration(800);
		
		
		final int oldT = ((LayoutParams)mSwipUpTipsView.getLayoutParams()).mY;;
		final int newT =  (getHeight() - getPaddingTop())*4/9+getPaddingTop();
		
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				float r = (Float)animation.getAnimatedValue();
				
				int i = (int) (oldT + (newT - oldT) * r);
				
				// Alpha falls from 255 to 0 as r rises. At r = 0.5 it is 127 and the scan view
				// gets 128, so the two alphas always sum to 255.
				int alpha = (int) (255.0f + (0 - 255) * r);
				
				LayoutParams layoutParams = (LayoutParams)mSwipUpTipsView.getLayoutParams();
				
				// The view alpha and its background drawable's alpha are set separately, so the
				// background fades along with the content.
				mSwipUpTipsView.setViewAlpha(alpha);
				mSwipUpTipsView.getBackground().setAlpha(alpha);
				
				LayoutParams layoutParams1 = (LayoutParams)mScanThemeTipsView.getLayoutParams();
				mScanThemeTipsView.setViewAlpha(255 - alpha);
				mScanThemeTipsView.getBackground().setAlpha(255 - alpha);
				
				// Triggers a relayout, and with it a redraw, so that the new alpha values appear
				// on this frame.
				requestLayout();
			}
		});
		
		va.addListener(new AnimatorListenerAdapter() {
			
			// A new listener is created for each call, so this flag belongs to that single run.
			// Only a run that was not cancelled hides the outgoing view and clears mIsAnimation.
			boolean mCancelled = false;
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(!mCancelled){
					mSwipUpTipsView.setVisibility(View.INVISIBLE);
					mIsAnimation = false;
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}
		});
		
		va.start();
		
	}
	
	/**
	 * The mirror of showScanThemeTips: the swipe-up tips fade in while the scan-theme tips fade
	 * out. It is guarded by the same mIsAnimation flag.
	 */
	public void showSwipUpTips(){
		if (mIsAnimation) {
			return ;
		}
		
		mIsAnimation = true;
		
		mSwipUpTipsView.setVisibility(View.VISIBLE);
		
		
		
		ValueAnimator va = new ValueAnimator();
		Interpolator interpolator = InterpolatorFactory.getInterpolator(8, 
				0, 0.85f, 0.05f);
		va.setInterpolator(interpolator);
		
		va.setFloatValues(0.0f, 1.0f);
		va.setDuration(800);
		
		
		final int oldT = ((LayoutParams)mSwipUpTipsView.getLayoutParams()).mY;
		final int newT =  (getHeight() - getPaddingTop())*12/13+getPaddingTop();
		
		
		
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				float r = (Float)animation.getAnimatedValue();
				
				int i = (int) (oldT + (newT - oldT) * r);
				
				// Alpha rises from 0 to 255 here; for example, at r = 0.25 the swipe-up tips get
				// 63 and the scan tips get 192.
				int alpha = (int) (0.0f + (255 - 0) * r);
				
				LayoutParams layoutParams = (LayoutParams)mSwipUpTipsView.getLayoutParams();
				
				mSwipUpTipsView.setViewAlpha(alpha);
				mSwipUpTipsView.getBackground().setAlpha(alpha);
				
				LayoutParams layoutParams1 = (LayoutParams)mScanThemeTipsView.getLayoutParams();
				mScanThemeTipsView.setViewAlpha(255 - alpha);
				mScanThemeTipsView.getBackground().setAlpha(255 - alpha);
				
				// Only requests a redraw; positions are unchanged, so no relayout is asked for.
				invalidate();
			}
		});
		
		va.addListener(new AnimatorListenerAdapter() {
			
			boolean mCancelled = false;
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(!mCancelled){
					mScanThemeTipsView.setVisibility(View.INVISIBLE);
					mIsAnimation = false;
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}
		});
		
		va.start();
		
	}
	
	public ScanThemeTipsView getmScanThemeTipsView() {
		return mScanThemeTipsView;
	}
	
	public SwipUpTipsView getmSwipUpTipsView() {
		return mSwipUpTipsView;
	}
	
	/**
	 * Slides the swipe-up tips up into place over 500 ms, starting one tip height below it. With a
	 * height of 100, it starts 100 px lower. There is no fill-after, so the view rests where
	 * onLayout puts it.
	 */
	public void show(){
		
		LayoutParams swipLp = (LayoutParams) mSwipUpTipsView.getLayoutParams();
		
		Animation animation = new TranslateAnimation(0, 0, swipLp.height, 0);
		animation.setDuration(500);
		
		Interpolator interpolator = InterpolatorFactory.getInterpolator(7, 0, 0.999999f, 0.0000001f);
		animation.setInterpolator(interpolator);
		
		mSwipUpTipsView.setAnimation(animation);
	}
	
	
	/**
	 * Fades the whole layout from opaque to transparent over 300 ms. Fill-after keeps it
	 * transparent once the animation finishes, but its visibility is not changed.
	 */
	public void hideWithAlpha(){
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        
        Interpolator interpolator = InterpolatorFactory.getInterpolator(7, 0, 0.999999f, 0.0000001f);
        animation.setInterpolator(interpolator);
        
        setAnimation(animation);
        
    }
	
	/**
	 * The reverse of show. Fill-after keeps the swipe-up tips shifted down by one tip height after
	 * the 500 ms slide.
	 */
	public void hide(){
		LayoutParams swipLp = (LayoutParams) mSwipUpTipsView.getLayoutParams();
		
		Animation animation = new TranslateAnimation(0, 0, 0, swipLp.height);
		animation.setDuration(500);
		animation.setFillAfter(true);
		Interpolator interpolator = InterpolatorFactory.getInterpolator(7, 0, 0.999999f, 0.0000001f);
		animation.setInterpolator(interpolator);
		mSwipUpTipsView.setAnimation(animation);
	}
	
	/**
	 * Puts the theme title in the scan-theme tips view. The title block slides in from half the
	 * view's width to the right while fading in; the hint text slides half a width to the left
	 * while fading out. Both run for 600 ms.
	 */
	public void showEnterThemeTab(String title){
		GLView titleView = mScanThemeTipsView.findViewById(R.id.theme_title);
		titleView.setHasPixelOverlayed(false);
		GLTextView titleText =  (GLTextView) mScanThemeTipsView.findViewById(R.id.theme_title_text);
		GLTextView tipText =  (GLTextView) mScanThemeTipsView.findViewById(R.id.tips_title);
		titleText.setText(title);
		
		TranslateAnimation animation1 = new TranslateAnimation(mScanThemeTipsView.getWidth()/2,0,0,0);
		animation1.setDuration(600);
		AlphaAnimation animation2 = new AlphaAnimation(0,1);
		animation2.setDuration(600);
		AnimationSet set1 = new AnimationSet(false);
		set1.addAnimation(animation1);
		set1.addAnimation(animation2);
		// The set's own duration of 600 ms is applied to both of its children.
		set1.setDuration(600);
		
		
		TranslateAnimation animation3 = new TranslateAnimation(0,- mScanThemeTipsView.getWidth()/2,0,0);
		animation1.setDuration(600);
		AlphaAnimation animation4 = new AlphaAnimation(1,0);
		animation2.setDuration(600);
		AnimationSet set2 = new AnimationSet(false);
		set2.addAnimation(animation3);
		set2.addAnimation(animation4);
		set2.setDuration(600);
		
		titleView.startAnimation(set1);
		tipText.startAnimation(set2);
		
		// Visibility is switched right after the animations start, so the final state matches
		// their end frames: title shown and hint hidden.
		titleView.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The mirror of showEnterThemeTab. The title slides half a width to the right and fades out,
	 * while the hint enters from half a width on the left and fades in; then the title is hidden
	 * and the hint shown.
	 */
	public void showScanThemeTab(){
		GLView titleView = mScanThemeTipsView.findViewById(R.id.theme_title);
		titleView.setHasPixelOverlayed(false);
		
		GLTextView tipText =  (GLTextView) mScanThemeTipsView.findViewById(R.id.tips_title);
		
		TranslateAnimation animation1 = new TranslateAnimation(0,mScanThemeTipsView.getWidth()/2,0,0);
		animation1.setDuration(600);
		AlphaAnimation animation2 = new AlphaAnimation(1,0);
		animation2.setDuration(600);
		AnimationSet set1 = new AnimationSet(false);
		set1.addAnimation(animation1);
		set1.addAnimation(animation2);
		set1.setDuration(600);
		
		

		TranslateAnimation animation3 = new TranslateAnimation(-mScanThemeTipsView.getWidth()/2,0,0,0);
		animation1.setDuration(600);
		AlphaAnimation animation4 = new AlphaAnimation(0,1);
		animation2.setDuration(600);
		AnimationSet set2 = new AnimationSet(false);
		set2.addAnimation(animation3);
		set2.addAnimation(animation4);
		set2.setDuration(600);
		
		
		
		titleView.startAnimation(set1);
		tipText.startAnimation(set2);
		
		titleView.setVisibility(View.INVISIBLE);
		tipText.setVisibility(View.VISIBLE);
	}
	

	
	/**
	 * Adds the absolute origin mX/mY to the inherited width and height. The setup methods fill all
	 * four in pixels from the parent size, and onLayout reads them instead of using linear flow.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {
		
		public int mX;
		public int mY;
		
		public LayoutParams() {
			super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		/**
		 * Splits the parent height into 13 strips and uses one as the tips height. The tips sit at
		 * 4/9 of the height, plus the top padding, plus 2 px.
		 */
		public void setupTips(int parentWidth, int parentHeigit, int paddingTop) {
			width = parentWidth;
			
			height = ((parentHeigit/13));
			mX = 0;
			mY = parentHeigit*4 / 9 + paddingTop + 2;
		}
		
		/**
		 * Sizes a box at 70% of one strip's height and 2/3 of 92% of the width, then shifts it
		 * into the right two-thirds with a small margin. It is centered vertically in the bottom
		 * strip. For 720 by 1300 with padding 50, this gives x 264, y 1265 and size 441 by 70.
		 */
		public void setupItem(int parentWidth, int parentHeigit, int paddingTop){
			
			int tipsH = (parentHeigit/13);
			height = (int) (tipsH * 0.70f);
			width = (int) ((parentWidth*0.92f) * 2/3);
			 
			 mX = (int) (parentWidth/3 + parentWidth * 0.05f * 2/3);
			
			mY = parentHeigit - tipsH + (tipsH - height)/2 +paddingTop ;
		}
		
		/**
		 * Shows at most 4 items: with itemHeight 70, six items give a height of 280, and zero
		 * items give 0. For height 1300 and padding 50, y = 577 - 105 + 15 + 50 = 537. This
		 * centers the list on one item slot at the 4/9 line.
		 */
		public void setupList(int parentWidth, int parentHeigit, int itemWidth, int itemHeight,int dataCount, int paddingTop){
			
			int maxLen = 4;
		
			if (dataCount <= maxLen) { 
				height = itemHeight * dataCount;
			}else {
				height = itemHeight * maxLen ;
			}
			
			width =  (int) ((parentWidth*0.92f) * 2/3);
			
			mX = (int) (parentWidth/3 + parentWidth * 0.05f * 2/3);
			
			int tipsH = (parentHeigit/13);
			
			int itemY = parentHeigit*4/9;
            
 			mY = itemY + (itemHeight - height)/2 + (tipsH - itemHeight)/2 + paddingTop ;
			
		}
		
		/**
		 * Uses the same formula as setupItem, so the background box set up in initLayout covers
		 * exactly one item's area in the bottom strip.
		 */
		public void setupBg(int parentWidth, int parentHeigit, int paddingTop){
			
			int tipsH = (parentHeigit/13);
			height = (int) (tipsH * 0.70f);
			width = (int) ((parentWidth*0.92f) * 2/3);
			 
			 mX = (int) (parentWidth/3 + parentWidth * 0.05f * 2/3);
			
			mY = parentHeigit - tipsH + (tipsH - height)/2 + paddingTop;
				
		}
	}
}
