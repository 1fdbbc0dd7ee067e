package com.elrilia.launcherlab.appdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.appdrawer.views.DrawerLayout;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.views.indicator.IndicatorView;

/**
 * The view of app drawer
 *
 */
public class AppDrawer extends GLFrameLayout implements IModule, IMessageReceiver, IKeyEventHandler {
	/** the view of drawer */
	private DrawerLayout mDrawerLayout;
	/** the view of drawer indicator */
	private IndicatorView mIndicator;
	/** whether show animation is drawing */
	private boolean mShowDrawing = false;
	/** whether hide animation is drawing */
	private boolean mHideDrawing = false;

	public AppDrawer(Context context, AttributeSet attr) {
		super(context, attr);
		// Registers with both managers on construction, before the children are looked up in
		// onFinishInflate.
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();  
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		mIndicator = (IndicatorView) findViewById(R.id.drawer_indicator);
		mDrawerLayout.setScrollerObserver(mIndicator);

		// Geometry comes from the DrawUtils screen size, not from this view's measured size. Every
		// animation centre below depends on it.
		mScreenWidth = DrawUtils.sWidthPixels;  
		mScreenHeight = DrawUtils.sHeightPixels; 
		mScreenCenterX = DrawUtils.sWidthPixels / 2;
		mScreenCenterY = DrawUtils.sHeightPixels / 2;
	}

	@Override
	public void draw(GLCanvas canvas) {
		super.draw(canvas);
	}

	@Override
	public boolean handleMessage(int sender, int command, Message msg) {
		// Command 0 shows and 1 hides. The message is never reported as consumed.
		switch (command) {
		case 0: // show app drawer
			show();
			break; 
		case 1: // hide app drawer
			hide();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public int getModuleID() { 
		return 2;
	}

	@Override
	public boolean isHandleBackPressed() {
		return isVisible();
	}

	@Override
	public boolean onBackPressed() {
		// Two commands go to every receiver before hiding. hide() is guarded by mIsHideing, so a
		// repeated call is a no-op.
		MessageManager.getInstance().sendMessage(-1, 1, 0, null);
		MessageManager.getInstance().sendMessage(-1, 3, 0, null);
		hide();
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return isVisible();
	}

	@Override
	public boolean onHomePressed() {
		boolean isHandle = true;
		// When the flag is set, the animated hide runs. Otherwise the drawer disappears at once
		// and drops the bitmap and evaluator that show() recreates.
		if (LauncherActivity.sIsFromSelf[1]) {
			isHandle = onBackPressed();
		} else {
			MessageManager.getInstance().sendMessage(-1, 1, 0, null);
			MessageManager.getInstance().sendMessage(-1, 3, 0, null);
			setVisibility(View.INVISIBLE);
			KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
			invalidate();
			
			if (mAppDrawerBg != null) {
				mAppDrawerBg.clear();
			}
			mIntEvaluator = null;
		}
		return isHandle;
	}
	

	@Override
	public boolean isHandleMenuKeyPressed() {
		return isVisible();
	}

	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	/** the value evaluator between start point and end point*/
	private IntEvaluator mIntEvaluator;
	/** the hit effect drawable of show animation */
	private BitmapGLDrawable mAppDrawerBg;
	/** the value of screen width */
	private int mScreenWidth;
	/** the value of screen height */
	private int mScreenHeight;
	/** the x-axis value of screen center */
	private int mScreenCenterX;
	/** the y-axis value of screen center */
	private int mScreenCenterY;
	/** whether the app drawer is start animation */
	private boolean mIsFlying;
	/** whether app drawer is hiding */
	private boolean mIsHideing;
	/** whether app drawer is showing */
	private boolean mIsShowing = false;
	/** the radius of hit effct drawable */
	private int mRadius;
	/** the y-axis value of hit effect drawble center */
	private int mCenterY;
	/** the size of icon */
	private int mIconSize; 

	/**
	 * show app drawer
	 */
	private void show() {
		// Show sequence: the flight moves the hit effect from the dock icon to mid-screen over 300
		// ms. Amplify starts 100 ms later and grows it to cover the screen. 200 ms after amplify
		// starts, the drawer and indicator scale in. Keys are taken only when the indicator
		// animation ends.
		if (mIsShowing == false) {
			mIsShowing = true;
			mHideDrawing = false;
			setVisibility(View.VISIBLE);
			mIndicator.setVisibility(View.VISIBLE);
			mIsFlying = true;

			Drawable bgDrawable = getResources().getDrawable(R.drawable.appdrawer_hiteffect);
			// The hit-effect resource must be a bitmap drawable for this cast.
			mAppDrawerBg = new BitmapGLDrawable((BitmapDrawable) bgDrawable);
			mIntEvaluator = new IntEvaluator();

			mIconSize = mContext.getResources().getDimensionPixelSize(
					R.dimen.app_icon_size);
			// Starting at half the icon size makes updateDate's square match the icon rect.
			mRadius = mIconSize / 2;

			showFlightAnimation();
			showAmplifyAnim();
		}
	}

	/**
	 * show hit effect drawable and move to the show position 
	 */
	private void showFlightAnimation(){
		//1. show the hit effect with icon size
		final Rect startRect = getIconRect();
		mAppDrawerBg.setBounds(startRect.left, startRect.top, startRect.right, startRect.bottom);

		//2. caculate the start position
		final int startY = startRect.top + (startRect.bottom - startRect.top)/2;

		ValueAnimator flightAnimator = new ValueAnimator();
		flightAnimator.setFloatValues(0.0f, 1.0f);
		flightAnimator.setDuration(300);
		flightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float p = (Float) animation.getAnimatedValue();
				// Flight and amplify run at the same time and each writes one field. updateDate
				// combines the current centre and radius into the bounds.
				mCenterY = mIntEvaluator.evaluate(p, startY, mScreenCenterY);
				//set bounds
				updateDate();
				// Stops updating once the view is detached.
				if(getGLParent() == null){
					animation.cancel();
				}
				invalidate();
			}
		});
		
		flightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});

		//start animation
		flightAnimator.start();
	}
	
	/**
	 * get the start bounds of hit effect drawble that has same bounds with icon size
	 * @return start bounds of hit effect drawble
	 */
	private Rect getIconRect(){
		final int dockLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dock_layout_height);
		final int dockPaddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.dock_padding_bottom);
		// the icon sits in the middle of five dock columns
		final int dockItemWidth = mScreenWidth / 5;
		Rect startRect = new Rect();
		startRect.left = dockItemWidth * 2 + (dockItemWidth - mIconSize) / 2;
		startRect.top = mScreenHeight - dockLayoutHeight - dockPaddingBottom + (dockLayoutHeight - mIconSize) / 2;
		startRect.right = startRect.left + mIconSize;
		startRect.bottom = startRect.top + mIconSize;
		return startRect;
	}
	
	/**
	 * show amplify animation of app drawer
	 */
	private void showAmplifyAnim() {
		//1. get the start radius
		final int startRadius = mIconSize / 2;
		//2. get the end radius
		final int endRadius = (int) Math.sqrt(mScreenCenterX * mScreenCenterX
				+ mScreenCenterY * mScreenCenterY);
		//3. amplify animation
		ValueAnimator amplifyAnimator = new ValueAnimator();
		amplifyAnimator.setFloatValues(0.0f, 1.0f);
		amplifyAnimator.setDuration(300);
		// The 100 ms delay lets the flight get under way before growth begins.
		amplifyAnimator.setStartDelay(100);
		amplifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float p = (Float) animation.getAnimatedValue();
				mRadius = mIntEvaluator.evaluate(p, startRadius, endRadius);

				//set bounds
				updateDate();
				if(getGLParent() == null){
					animation.cancel();
				}
				invalidate();
			}

		});

		//4. when amplify starts, post the indicator animation and scale animation of app drawer layout
		amplifyAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mIsFlying = false;
				// Touches are accepted again from here. The indicator may still be animating,
				// which isShowing() reports through mShowDrawing.
				mIsShowing = false;
				invalidate();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Lets dispatchDraw draw the children while mIsFlying is still true.
						AppDrawer.this.mShowDrawing = true;

						// scale animation of app drawer layout
						Interpolator interpolator = InterpolatorFactory
								.getInterpolator(
										8,
										0,
										new float[] { 0.7f, 0.1f });
						final ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1f,
								0.5f, 1f, mScreenCenterX, mScreenCenterY);
						scaleAnim.setInterpolator(interpolator);
						scaleAnim.setDuration(400);
						mDrawerLayout.startAnimation(scaleAnim);

						// indicator animation, scaled relative to itself
						int indicaterHeight = mContext.getResources()
								.getDimensionPixelSize(R.dimen.indicator_height);
						ScaleAnimation scaleAnim2 = new ScaleAnimation(0.5f, 1,
								0.5f, 1, 1, 0.5f,
								1, 0.5f);
						TranslateAnimation translateAnimation = new TranslateAnimation(
								0, 0, -mScreenHeight * 1 / 4 + indicaterHeight, 0);
						AnimationSet set = new AnimationSet(true);
						set.addAnimation(scaleAnim2);
						set.addAnimation(translateAnimation);
						set.setDuration(400);
						set.setInterpolator(interpolator);
						set.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								AppDrawer.this.mShowDrawing = false;
								// Back, home and menu handling starts only after the show
								// animation fully ends.
								KeyEventManager.getInstance().registeKeyEventHandler(
										AppDrawer.this);
							}
						});
						mIndicator.startAnimation(set);
					}
				}, 200);
			}
		});

		//5.start animation
		amplifyAnimator.start();

	}
	
	/**
	 * updates drawable bounds
	 */
	private void updateDate(){
		// The bounds are a square of side 2 * mRadius, centred horizontally on the screen and
		// vertically on mCenterY.
		int left = mScreenCenterX - mRadius;
		int top = mCenterY - mRadius;
		int right = mScreenCenterX + mRadius;
		int bottom = mCenterY + mRadius;
		mAppDrawerBg.setBounds(left, top, right, bottom);
	}
	
	/**
	 * hide apptray
	 */
	private void hide() {
		// Cleared only when the return flight ends, so repeated hide requests during the animation
		// are ignored.
		if(!mIsHideing) {
			mIsHideing = true;
			hideAmplifyAnim();
			hideFlightAnim();
		}
	}
	
	/**
	 * hide amplify animation of hide operation
	 */
	private void hideAmplifyAnim() {
		// Keeps children drawn while the drawer fades, even though the flight sets mIsFlying.
		mHideDrawing = true;
		//1. get the start radius
		final int startRadius = (int) Math.sqrt(mScreenCenterX * mScreenCenterX
				+ mScreenCenterY * mScreenCenterY);
		//2. get the end radius
		final int endRadius = mIconSize / 2;
		//3. amplify animation
		//the flight animation will start after this animation
		ValueAnimator amplifyAnimator = new ValueAnimator();
		amplifyAnimator.setFloatValues(0.0f, 1.0f);
		amplifyAnimator.setDuration(300);
		amplifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float p = (Float) animation.getAnimatedValue();
				mRadius = mIntEvaluator.evaluate(p, startRadius, endRadius);

				//set bounds
				updateDate();
				if(getGLParent() == null){
					animation.cancel();
				}
				invalidate();
			}
		});

		//4. amplify end
		amplifyAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				AppDrawer.this.mIsShowing = false;
			}

		});
		//5.start animation
		amplifyAnimator.start();


		//set the scale and alpha animation of app drawer layout
		AnimationSet set = new AnimationSet(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AppDrawer.this.mHideDrawing = false;
			}
		});
		// The drawer shrinks to 30% toward a point 3/5 down the screen while fading out over 200
		// ms.
		ScaleAnimation scaleAnim = new ScaleAnimation(1, 0.3f, 1, 0.3f, mScreenCenterX, mScreenHeight*3/5);  
		set.addAnimation(scaleAnim);
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		set.addAnimation(alphaAnim);
		set.setDuration(200);
		// keep effect after finish animation
		set.setFillAfter(true);
		mDrawerLayout.startAnimation(set);
		// The indicator is hidden at once, without animation.
		mIndicator.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * hide flight animation of hide operation
	 */
	private void hideFlightAnim(){
		mIsFlying = true;
		//1. caculate the end position
		final Rect endRect  = getIconRect();
		final int endY = endRect.top + (endRect.bottom - endRect.top)/2;

		ValueAnimator flightAnimator = new ValueAnimator();
		flightAnimator.setFloatValues(0.0f, 1.0f);
		flightAnimator.setDuration(300);
		// The shrink runs from 0 to 300 ms and the return flight from 100 to 400 ms, so they
		// overlap.
		flightAnimator.setStartDelay(100);
		flightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float p = (Float) animation.getAnimatedValue();
				mCenterY = mIntEvaluator.evaluate(p,mScreenCenterY, endY);
				//set bounds
				updateDate();
				if(getGLParent() == null){
					animation.cancel();
				}
				invalidate();
			}
		});
		flightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				AppDrawer.this.mIsFlying = false;
				// After landing, the drawer is hidden, stops receiving keys and releases the
				// bitmap. show() rebuilds the bitmap and evaluator.
				setVisibility(View.INVISIBLE);
				KeyEventManager.getInstance().unRegisteKeyEventHandler(AppDrawer.this);
				
				AppDrawer.this.mIsHideing = false;
				invalidate();
                if (AppDrawer.this.mAppDrawerBg != null) {
					AppDrawer.this.mAppDrawerBg.clear();
				}
				AppDrawer.this.mIntEvaluator = null;
			}
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
		//2.start animation
		flightAnimator.start();
	}
	/**
	 * pass the dragcontroller to the drawer layout
	 * @param dragController the object of dragcontroller
	 */
	public void setDragController(DragController dragController) {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		drawerLayout.setDragController(dragController);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//don't response to click event when is showing or hideing
		if (!mIsShowing && !mIsHideing) {
			return super.dispatchTouchEvent(ev);  
		}
		// The event is consumed so nothing underneath reacts during the animations.
		return true;
	}
	
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Nothing is drawn unless the flag is set. While flying, children appear only during the
		// show or hide drawer animations, and the hit effect is always drawn beneath them.
		if(LauncherActivity.sIsFromSelf[1]){
			if(mIsFlying) {
				canvas.drawDrawable(mAppDrawerBg);
				if(mShowDrawing){
					super.dispatchDraw(canvas);
				}
				if(mHideDrawing){
					super.dispatchDraw(canvas);
				}
			} else {
				canvas.drawDrawable(mAppDrawerBg);
				super.dispatchDraw(canvas);
				
			}
		}
	}
	
	public boolean isShowing(){
		// This is true from show() until the indicator animation ends, covering both phases.
		return mIsShowing || mShowDrawing;
	}
}
