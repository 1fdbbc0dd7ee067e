/*
 * Draws a circular gauge: a background, a light drawable rotated about the centre and clipped so
 * that it sweeps through an angle, and a dot at each end of the sweep. The angle lives in
 * rotation. A cycle starts 300 ms after construction, sweeps from the anchor angle up to 360 over
 * 600 ms, and 610 ms later sweeps back down to the anchor. Each animation only updates rotation
 * and invalidates; onDraw turns that angle into canvas rotations.
 */
package com.sytadex.go.launcherex.gopowermaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.evlarix.cleanplugln.AppResources;

/**
 * 圆形view 扇形转动
 *
 *
 */
public class PowerCircleView extends View {

	private Drawable backgroundDrawable;
	private Drawable lightDrawable;
	private BitmapDrawable dotDrawable;
	/**
	 * Sweep angle in degrees, applied counter-clockwise. It starts at 80 and moves between the
	 * anchor and 360 while animating.
	 */
	private float rotation = 80;
	/**
	 * Anchor angle both animations interpolate from; set by setRota and at the start of each
	 * cycle.
	 */
	private float startRotation;

	public long animationDuration;
	public PowerCircleView(Context context, AttributeSet attrs){
		super(context,attrs);
		backgroundDrawable = getResources().getDrawable(AppResources.DrawableRes.gopower_circle_bg);
		lightDrawable = getResources().getDrawable(AppResources.DrawableRes.gopower_circle_light);
		dotDrawable = (BitmapDrawable) getResources().getDrawable(AppResources.DrawableRes.gopower_circle_light_dot);
		

		// The first animation cycle begins 300 ms after construction.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startAnimationCycle();
			}
		}, 300);	

	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Width is used for both sides, so every drawable gets a square of the view's width and
		// the height is ignored.
		backgroundDrawable.setBounds(0, 0, right - left, right - left);
		lightDrawable.setBounds(0, 0, right - left, right - left);
		dotDrawable.setBounds(0, 0, right - left, right - left);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		backgroundDrawable.draw(canvas);
		// Up to 180 degrees one pass suffices: the light is turned by -rotation about the centre
		// (width/2, width/2) and clipped to the left half.
		if(rotation <= 180){
			canvas.save();
			  canvas.clipRect(0, 0, getWidth() / 2, getWidth());
			  canvas.save();
			  canvas.rotate(-rotation, getWidth() / 2 , getWidth() / 2);
			  Paint pt = new Paint();
			  lightDrawable.draw(canvas);
			  canvas.restore();
			  canvas.restore();
			// The dot is drawn twice: unrotated at the start of the sweep, then turned by
			// -rotation at its end.
			dotDrawable.draw(canvas);
			canvas.save();
			canvas.rotate(-rotation, getWidth() / 2, getWidth() / 2);
			  dotDrawable.draw(canvas);
			canvas.restore();
			
		}else{
			// Past 180 the light takes two passes. First it is turned by -180 with no clip. The
			// second pass happens inside that -180 frame, where the left-half clip covers the
			// right half on screen and the further -rotation-180 gives a net turn of
			// -rotation-360, the same as -rotation. At 270, for example, the second pass shows the
			// light turned 270 degrees, limited to the right half.
			canvas.save();
			  canvas.rotate(-180, getWidth() / 2 , getWidth() / 2);
			  lightDrawable.draw(canvas);
			  canvas.restore();
			  canvas.save();
			  canvas.rotate(-180, getWidth() / 2, getWidth() / 2);
			  canvas.save();
			    canvas.clipRect(0, 0, getWidth() / 2, getWidth());
			    canvas.save();
			    canvas.rotate(-rotation - 180, getWidth() / 2 , getWidth() / 2);
			    lightDrawable.draw(canvas);
			    canvas.save();
			    canvas.rotate(180, getWidth() / 2 , getWidth() / 2);
			    canvas.restore();
			    canvas.restore();
			  canvas.restore();
			  canvas.restore();
			  dotDrawable.draw(canvas);
			canvas.save();
			canvas.rotate(-rotation, getWidth() / 2, getWidth() / 2);
			  dotDrawable.draw(canvas);
			canvas.restore();
		}
	}

	
	
	
	
	/**
	 * Sets the angle without animating; the next cycle sweeps from this value.
	 */
	public void  setRota(float f){
		rotation = f;
		startRotation = f;
		invalidate();
	}
	
	/**
	 * 开启动画
	 */
	public void startAnimationCycle(){
		startRotation = rotation;
		Animation sweepAnimation = new StartSweepAnimation();
		sweepAnimation.setDuration(600);
		sweepAnimation.setInterpolator(new DecelerateInterpolator());
		// The return sweep is posted at 610 ms, just after this 600 ms sweep ends; startAnimation
		// replaces whatever animation the view holds.
		startAnimation(sweepAnimation);
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Animation resumeSweepAnimation = new ResumeSweepAnimation();
				resumeSweepAnimation.setInterpolator(new DecelerateInterpolator());
				resumeSweepAnimation.setDuration(600);
				startAnimation(resumeSweepAnimation);
			}
		}, 610);
		animationDuration = 1220;
	}
	
	class StartSweepAnimation extends Animation{

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Sweeps from the anchor to 360. With anchor 80 and a decelerated time of 0.5, the
			// angle is 80 + 280*0.5 = 220.
			rotation = startRotation + (360 - startRotation) * (interpolatedTime); 
			invalidate();
		}
		
	}
	
	class ResumeSweepAnimation extends Animation{

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// Mirrors the start sweep, going from 360 back to the anchor. With anchor 80, time 0.5
			// gives 220 and time 1 gives 80.
			rotation =360 -  (360 - startRotation) * (interpolatedTime); 
			invalidate();
		}
		
	}
}
