/*
 * Shows a half-transparent bubble image that, after a toTesting method is called, loops a
 * rise-and-drift cycle: a view TranslateAnimation lifts it five heights, mostly with a sideways
 * move, while a 1200 ms animator scales it from 0 to full size and back to 0. Each toTesting
 * method only stores a Runnable; onLayout runs it on the first layout with a nonzero height,
 * because the offsets come from getWidth and getHeight. The five variants differ in horizontal
 * path, interpolators and first delay (0, 200, 400, 1000 or 800 ms).
 */
package com.elrilia.launcherlab.guide.element;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.elrilia.launcherlab.R;

public class BubbleElement extends ElementView {
	
	/**
	 * Pending cycle from the latest toTesting call; a later call before layout replaces it, and it
	 * is cleared after one run.
	 */
	private Runnable mComRunnable;

	public BubbleElement(Context context, float parentHWPercent) {
		super(context, parentHWPercent);
		init();
	}
	
	private void init() {
		Drawable drawable = getResources().getDrawable(R.drawable.guide_bubble);
		setBackgroundDrawable(drawable);
		float xPercent = 0.55f;
		float wPercent = 0.04f;
		float hPercent = getHPercent(drawable, wPercent, getContext());
		// This puts the bubble's bottom edge at 60% of page height, since (1 - h - 0.4) + h = 0.6.
		float yPercent = 1.0f - hPercent - 0.4f;
		setLayoutParams(new ElementLayoutParams(xPercent, yPercent, wPercent, hPercent, 0));
		setAlpha(0.5f);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Waiting for a nonzero height keeps the translation distances from being computed as
		// zero.
		if (getHeight() > 0) {
			if (mComRunnable != null) {
				mComRunnable.run();
				mComRunnable = null;
			}
		}
	}
	
	
	public void toTesting1() {
		mComRunnable = new Runnable() {
			
			@Override
			public void run() {
				ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0.0f, 1.0f);
				va.setDuration(1200);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// Scale climbs to 1.2 at the midpoint and back, but is clamped to 1, so
						// the bubble grows from 0 to full size by r ≈ 0.417, holds until r ≈ 0.583
						// and shrinks to 0 at r = 1: about 500, 200 and 500 ms.
						float r = (Float) animation.getAnimatedValue();
						float scale;
						if (r < 0.5) {
							scale = 1.2f * r / 0.5f;
						} else {
							scale = 1.2f - 1.2f * (r - 0.5f) / 0.5f;
						}
						if (scale > 1) {
							scale = 1.0f;
						}
						BubbleElement.this.setScaleX(scale);
						BubbleElement.this.setScaleY(scale);
					}
				});
				Runnable runnbale = new	Runnable() {
					
					@Override
					public void run() {
						// The rise of five heights pairs with a decelerating leftward move of four
						// widths; AnimationSet(false) keeps each child's own interpolator and
						// composes their offsets.
						TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -getHeight() * 5);
						anim1.setDuration(1200);
						TranslateAnimation anim2 = new TranslateAnimation(0, -getWidth() * 4, 0, 0);
						DecelerateInterpolator p = new DecelerateInterpolator(1.5f);
						anim2.setInterpolator(p);
						anim2.setDuration(1200);
						AnimationSet set = new AnimationSet(false);
						set.addAnimation(anim1);
						set.addAnimation(anim2);
						// This is View.startAnimation(Animation), not ElementView's no-argument
						// hook; it runs alongside the scale animator started next, both lasting
						// 1200 ms.
						startAnimation(set);
						va.start();
					}
				};
				va.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Reposting the same Runnable 20 ms after each scale cycle restarts both
						// translation and scale, so the cycle repeats with no end set in this
						// class.
						postDelayed(runnbale, 20);
					}
				});
				// This variant starts its first cycle at once; the others post it after a delay.
				runnbale.run();
			}
		};
	}
	
	public void toTesting2() {
		mComRunnable = new Runnable() {
			
			@Override
			public void run() {
				ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0.0f, 1.0f);
				va.setDuration(1200);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float) animation.getAnimatedValue();
						float scale;
						if (r < 0.5) {
							scale = 1.2f * r / 0.5f;
						} else {
							scale = 1.2f - 1.2f * (r - 0.5f) / 0.5f;
						}
						if (scale > 1) {
							scale = 1.0f;
						}
						BubbleElement.this.setScaleX(scale);
						BubbleElement.this.setScaleY(scale);
					}
				});
				Runnable runnbale = new	Runnable() {
					
					@Override
					public void run() {
						TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, -getHeight() * 5);
						anim1.setDuration(1200);
						// Same as the first variant except the drift reaches six widths left.
						TranslateAnimation anim2 = new TranslateAnimation(0, -getWidth() * 6, 0, 0);
						DecelerateInterpolator p = new DecelerateInterpolator(1.5f);
						anim2.setInterpolator(p);
						anim2.setDuration(1200);
						AnimationSet set = new AnimationSet(false);
						set.addAnimation(anim1);
						set.addAnimation(anim2);
						startAnimation(set);
						va.start();
					}
				};
				va.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						postDelayed(runnbale, 20);
					}
				});
				postDelayed(runnbale, 200);
			}
		};
	}
	
	public void toTesting3() {
		mComRunnable = new Runnable() {
			
			@Override
			public void run() {
				ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0.0f, 1.0f);
				va.setDuration(1200);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float) animation.getAnimatedValue();
						float scale;
						if (r < 0.5) {
							scale = 1.2f * r / 0.5f;
						} else {
							scale = 1.2f - 1.2f * (r - 0.5f) / 0.5f;
						}
						if (scale > 1) {
							scale = 1.0f;
						}
						BubbleElement.this.setScaleX(scale);
						BubbleElement.this.setScaleY(scale);
					}
				});
				Runnable runnbale = new	Runnable() {
					
					@Override
					public void run() {
						// The fixed -10 offsets of both translations add up, so x runs from -20 to
						// two widths minus 10 to the right, decelerating, and y from -10 up by
						// five heights.
						TranslateAnimation anim1 = new TranslateAnimation(-10, -10, 0, -getHeight() * 5);
						anim1.setDuration(1200);
						TranslateAnimation anim2 = new TranslateAnimation(-10, getWidth() * 2, -10, -10);
						DecelerateInterpolator p = new DecelerateInterpolator(1.5f);
						anim2.setInterpolator(p);
						anim2.setDuration(1200);
						AnimationSet set = new AnimationSet(false);
						set.addAnimation(anim1);
						set.addAnimation(anim2);
						startAnimation(set);
						va.start();
					}
				};
				va.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						postDelayed(runnbale, 20);
					}
				});
				postDelayed(runnbale, 400);
			}
		};
	}
	
	public void toTesting4() {
		mComRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0.0f, 1.0f);
				va.setDuration(1200);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float) animation.getAnimatedValue();
						float scale;
						if (r < 0.5) {
							scale = 1.2f * r / 0.5f;
						} else {
							scale = 1.2f - 1.2f * (r - 0.5f) / 0.5f;
						}
						if (scale > 1) {
							scale = 1.0f;
						}
						BubbleElement.this.setScaleX(scale);
						BubbleElement.this.setScaleY(scale);
					}
				});
				Runnable runnbale = new	Runnable() {
					
					@Override
					public void run() {
						// The rise now eases in and out while the rightward drift is linear;
						// composed x runs from -40 to two widths minus 20, and y from -10 up by
						// five heights.
						TranslateAnimation anim1 = new TranslateAnimation(-20, -20, 0, -getHeight() * 5);
						anim1.setInterpolator(new AccelerateDecelerateInterpolator());
						anim1.setDuration(1200);
						TranslateAnimation anim2 = new TranslateAnimation(-20, getWidth() * 2, -10, -10);
						anim2.setDuration(1200);
						AnimationSet set = new AnimationSet(false);
						set.addAnimation(anim1);
						set.addAnimation(anim2);
						startAnimation(set);
						va.start();
					}
				};
				va.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						postDelayed(runnbale, 20);
					}
				});
				postDelayed(runnbale, 1000);
			}
		};
	}
	
	public void toTesting5() {
		mComRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0.0f, 1.0f);
				va.setDuration(1200);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float) animation.getAnimatedValue();
						float scale;
						if (r < 0.5) {
							scale = 1.2f * r / 0.5f;
						} else {
							scale = 1.2f - 1.2f * (r - 0.5f) / 0.5f;
						}
						if (scale > 1) {
							scale = 1.0f;
						}
						BubbleElement.this.setScaleX(scale);
						BubbleElement.this.setScaleY(scale);
						// Horizontal motion moves into the animator: x swings linearly from 0 to
						// two widths left at r = 0.5 and back, added on top of the
						// TranslateAnimation's fixed -20; the int casts truncate toward zero.
						int oldX = 0;
						int newX = -getWidth() * 2;
						int x;
						if (r < 0.5) {
							x = (int) (oldX + (newX - oldX) * r / 0.5);
						} else {
							x = (int)(newX + (oldX - newX) * (r - 0.5) / 0.5);
						}
						BubbleElement.this.setTranslationX(x);
					}
				});
				Runnable runnbale = new	Runnable() {
					
					@Override
					public void run() {
						TranslateAnimation anim1 = new TranslateAnimation(-20, -20, 0, -getHeight() * 5);
						anim1.setInterpolator(new AccelerateDecelerateInterpolator());
						anim1.setDuration(1200);
						AnimationSet set = new AnimationSet(false);
						set.addAnimation(anim1);
						startAnimation(set);
						va.start();
					}
				};
				va.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						postDelayed(runnbale, 20);
					}
				});
				postDelayed(runnbale, 800);
			}
		};
	}
}
