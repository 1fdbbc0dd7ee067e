/*
 * Runs the power-save scan effect. Three circle children grow in, up to seven launcher app icons
 * spread out on a ring, a scan line with an overlay icon sweeps around three times, and then the
 * icons and scanner fade. playCleanAnimation arms the exit step, waits 50 ms, loads the icons and
 * starts one ScanAnimation. That animation writes phase values into ScanState and each AppIcon,
 * and dispatchDraw paints from them. When the animation reaches t equal to 1 it runs
 * playExitAnimation once, which shrinks the circles and then calls the caller's callback.
 */
package com.evlarix.cleanplugln.powersave;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.evlarix.cleanplugln.AppResources;

import java.util.ArrayList;
import java.util.List;

public class PowerSaveAnimView extends FrameLayout {
	private Drawable scanIcon;
	private ScanState scanState;
	private List<AppIcon> appIcons = new ArrayList<PowerSaveAnimView.AppIcon>();

	private Paint paint = new Paint();


	private Runnable pendingAction;
	/**
	 * Length of the scan in ms; getDuration also returns it.
	 */
	private int duration = 7000;
	/**
	 * Shared overshoot curve for the icons' outward move, so they pass their final radius briefly
	 * before settling.
	 */
	OvershootInterpolator interpolator = new OvershootInterpolator();

	private class ScanState {
		private float scale;
		private float rotation;
		private int alpha = 255;
	}

	private class AppIcon {
		private Drawable icon;
		private float angle;
		private int offset;
		private int alpha;
	}

	public PowerSaveAnimView(Context context) {
		super(context);
	}

	public PowerSaveAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View circle1, circle2, circle3;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		circle1 = findViewById(AppResources.IdRes.circle1);
		
		// The circles stay hidden until the scan starts and reveals them.
		circle1.setVisibility(View.INVISIBLE);
		circle2 = findViewById(AppResources.IdRes.circle2);
		circle2.setVisibility(View.INVISIBLE);
		circle3 = findViewById(AppResources.IdRes.circle3);
		circle3.setVisibility(View.INVISIBLE);

		scanIcon = getResources().getDrawable(AppResources.DrawableRes.powersave_scan_ic);
		scanState = new ScanState();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The scan overlay covers the whole view.
		scanIcon.setBounds(0, 0, r - l, b - t);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		drawAppIcons(canvas);
		drawScanLine(canvas);
	}


	private void drawScanLine(Canvas canvas) {
		// 绘制整个scan剩余部分
		canvas.save();
		// The outer save holds the 45 degree base rotation plus the sweep for both the line and
		// the overlay; the inner save scales only the line.
		canvas.rotate(45 + scanState.rotation, getWidth() / 2, getHeight() / 2);
		// 绘制扫描线
		canvas.save();
		canvas.scale(scanState.scale, scanState.scale, getWidth() / 2, getHeight() / 2);
		int startX = getWidth() / 2;
		int startY = getHeight() / 2;
		int endX = getWidth() / 2;
		int endY = 0;
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(4);
		// Before scaling, the line runs from the centre to the top edge, so scale 0.5 draws it
		// halfway out.
		canvas.drawLine(startX, startY, endX, endY, paint);
		canvas.restore();

		scanIcon.draw(canvas);
		canvas.restore();
	}

	private void drawAppIcons(Canvas canvas) {
		if (this.appIcons == null) {
			return;
		}
		for (int i = 0; i < appIcons.size(); i++) {
			AppIcon appIcon = appIcons.get(i);
			canvas.save();
			canvas.rotate(appIcon.angle, getWidth() / 2, getHeight() / 2);
			// Each icon is rotated to its angle about the centre, then pushed outward along that
			// direction by its offset.
			canvas.translate(0, -1 * appIcon.offset);
			appIcon.icon.setAlpha(appIcon.alpha);
			appIcon.icon.draw(canvas);
			canvas.restore();
		}
	}

	private List<AppIcon> getAppIcons() {
		PackageManager pm = getContext().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		List<AppIcon> appIcons = new ArrayList<PowerSaveAnimView.AppIcon>();

		// Icons are squares with side height / 8, centred in the view; with a height of 800 each
		// is 100 px.
		int r = getHeight() / 8;
		int l = (getWidth() - r) / 2;
		int t = (getHeight() - r) / 2;
		// At most seven launcher activities are taken, in the order the package manager returns
		// them.
		for (int i = 0; i < 7 && i < resolveInfos.size(); i++) {
			Drawable icon = resolveInfos.get(i).activityInfo.loadIcon(pm);
			if (!(icon instanceof BitmapDrawable)) {
				// An icon that is not a bitmap is first rendered into an r by r bitmap.
				icon = new BitmapDrawable(drawableToBitmap(icon, r));
			}
			icon.setBounds(l, t, l + r, t + r);
			AppIcon appIcon = new AppIcon();
			appIcon.icon = icon;
			// Integer division gives whole-degree angles: i = 1 gives 360 / 7 = 51.
			appIcon.angle = 360 * i / 7;
			appIcon.offset = 0;
			appIcons.add(appIcon);
		}

		return appIcons;
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int sizePixel) {
		Drawable fixedBgDrawable = drawable;
		// The passed drawable's own bounds are changed to 0..sizePixel, and the bitmap is a square
		// ARGB_8888.
		fixedBgDrawable.setBounds(0, 0, sizePixel, sizePixel);
		Bitmap bitmap = Bitmap.createBitmap(sizePixel, sizePixel, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		fixedBgDrawable.draw(canvas);
		canvas.setBitmap(null);
		return bitmap;
	}

	/**
	 * 开始省电扫描动画，结束后播放退出动画并回调 callback
	 */
	public void playCleanAnimation(final FinishCallback callback) {
		scanState.alpha = 800;
		scanState.rotation = 0;
		scanState.scale = 0;;
		scanIcon.setAlpha(0);
		
		// This is stored rather than posted; ScanAnimation runs it once when it reaches t = 1.
		pendingAction = new Runnable() {

			@Override
			public void run() {
				playExitAnimation(callback);
			}
		};

		postDelayed(new Runnable() {

			@Override
			public void run() {

				// Icon sizes and circle pivots are taken from the view sizes at the time this
				// delayed run executes.
				appIcons = getAppIcons();
				circle1.setVisibility(View.VISIBLE);
				circle2.setVisibility(View.VISIBLE);
				circle3.setVisibility(View.VISIBLE);

				ScaleAnimation sa3 = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, circle3.getWidth() / 2, circle3.getHeight() / 2);
				sa3.setDuration(600);
				sa3.setInterpolator(new DecelerateInterpolator());
				circle3.startAnimation(sa3);

				ScaleAnimation sa2 = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, circle2.getWidth() / 2, circle2.getHeight() / 2);
				sa2.setDuration(600);
				sa2.setInterpolator(new DecelerateInterpolator());
				circle2.startAnimation(sa2);

				ScaleAnimation sa1 = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, circle1.getWidth() / 2, circle1.getHeight() / 2);
				sa1.setDuration(550);
				sa1.setInterpolator(new OvershootInterpolator());
				// The inner circle uses a shorter, overshooting grow, while the outer two
				// decelerate.
				circle1.startAnimation(sa1);

				ScanAnimation animation = new ScanAnimation();
				animation.setDuration(duration);
				PowerSaveAnimView.this.startAnimation(animation);
			}
		}, 50);

	}

	public void playExitAnimation(final FinishCallback callback) {
		ScaleAnimation sa3 = new ScaleAnimation(1.f, 0.f, 1.f, 0.f, circle3.getWidth() / 2, circle3.getHeight() / 2);
		sa3.setDuration(400);
		sa3.setStartOffset(0);
		sa3.setFillAfter(true);
		circle3.startAnimation(sa3);

		ScaleAnimation sa2 = new ScaleAnimation(1.f, 0.f, 1.f, 0.f, circle2.getWidth() / 2, circle2.getHeight() / 2);
		sa2.setDuration(400);
		// Start offsets of 0, 50 and 100 ms make the circles shrink one after another, and
		// fillAfter keeps each at scale 0; circle1 starts last, so its end at 500 ms triggers the
		// callback.
		sa2.setStartOffset(50);
		sa2.setFillAfter(true);
		circle2.startAnimation(sa2);

		ScaleAnimation sa1 = new ScaleAnimation(1.f, 0.f, 1.f, 0.f, circle1.getWidth() / 2, circle1.getHeight() / 2);
		sa1.setDuration(400);
		sa1.setStartOffset(100);
		sa1.setFillAfter(true);
		sa1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (callback != null) {
					callback.onFinished();
				}
			}
		});
		circle1.startAnimation(sa1);
	}

	private class ScanAnimation extends Animation {
		@Override
		protected void applyTransformation(float t, Transformation trans) {
			if (t <= 0.1f && appIcons != null) {
				for (int i = 0; i < appIcons.size(); i++) {
					float startMax = 0.05f;
					float endMax = 0.1f;
					// Icon i starts after 0.05 / size * i and takes 0.05; with 7 icons the last
					// starts near 0.043 and is fully out by about 0.093, before 0.1.
					float delay = startMax / appIcons.size() * i;
					float duration = endMax - startMax;
					float p = (t - delay) / duration;
					if (p > 1.f) {
						p = 1;
					}
					if (p < 0) {
						p = 0;
					}
					AppIcon appIcon = appIcons.get(i);

					appIcon.alpha = (int) (255 * p);
					// Alpha uses the linear p, while the offset uses the overshoot curve and ends
					// at half the height minus the icon height.
					p = interpolator.getInterpolation(p);

					int h = appIcon.icon.getBounds().height();
					appIcon.offset = (int) (p * (getHeight() / 2 - h));

				}

			}

			// scanner state 1
			if (t > 0.1f && t <= 0.2f) {
				if (appIcons != null) {
					for (int i = 0; i < appIcons.size(); i++) {
						AppIcon appIcon = appIcons.get(i);
						int h = appIcon.icon.getBounds().height();
						appIcon.offset = getHeight() / 2 - h;
						appIcon.alpha = 255;
					}
				}
				float endMax = 0.2f;
				float startMax = 0.1f;
				// The scale reaches 1 by t = 0.15 and holds there, while the overlay alpha ramps
				// over the full 0.1 to 0.2.
				float duration = (endMax - startMax) / 2;
				float p = (t - startMax) / (duration);
				if (p > 1) {
					p = 1;
				}

				scanState.scale = 1.f * p;
				float alpha = (t - 0.1f) / (0.2f - 0.1f);
				scanIcon.setAlpha((int) (255 * alpha));
			}

			// scanner state 3
			// icon state3
			if (t > 0.8f && t <= 0.9f) {
				if (appIcons != null) {
					float endMax = 0.05f;
					float startMax = 0.8f;
					// duration is 0.9 - 0.8 - 0.05 = 0.05, and each icon's fade starts 0.05 / size
					// after the previous one, so with 7 icons the last ends near 0.893.
					float duration = 0.9f - startMax - endMax;
					float delay = endMax / appIcons.size();
					// 0.8-0.9
					for (int i = 0; i < appIcons.size(); i++) {
						float p = (t - (startMax + i * delay)) / duration;
						if (p > 1) {
							p = 1;
						}
						if (p < 0) {
							p = 0;
						}
						AppIcon appIcon = appIcons.get(i);
						appIcon.alpha = (int) (255 - 255 * p);
					}
				}
			} else if (t > 0.9f) {
				if (appIcons != null) {
					for (int i = 0; i < appIcons.size(); i++) {
						AppIcon appIcon = appIcons.get(i);
						appIcon.alpha = 0;
					}
				}
			}

			// scanner state 2
			// scanner rotates 0.2-0.9, ending at 1080
			if (t > 0.2f && t <= 0.9f) {
				float startMax = 0.2f;
				float endMax = 0.9f;
				scanState.scale = 1.f;
				scanIcon.setAlpha(255);

				// p runs from -1 at t = 0.2 to 0 at t = 0.9, so the rotation goes from -1080 to 0;
				// that angle equals the 1080 set afterwards, so the sweep has no jump.
				float p = (t - endMax) / (endMax - startMax);
				scanState.rotation = 360 * 3 * p;

			}
			if (t > 0.9f && t <= 1.0f) {
				float startMax = 0.9f;
				float endMax = 1.f;
				scanState.rotation = 360 * 3;
				float alpha = (t - startMax) / (endMax - startMax);
				scanIcon.setAlpha((int) (255 - 255 * alpha));

				// The scan line keeps full size until t = 0.95, then shrinks to 0 by t = 1, while
				// the overlay fades over the whole last tenth.
				float p = (t - (0.9f + (endMax - startMax) / 2)) / ((endMax - startMax) / 2);
				if (p < 0) {
					p = 0;
				}
				scanState.scale = 1.f - 1.f * p;
			}
			if (t==1.f&&pendingAction!=null) {
				pendingAction.run();
				// Clearing it after the run means the exit animation starts at most once per armed
				// action.
				pendingAction = null;
			}
			invalidate();
		}
	}

	public interface FinishCallback {
		public void onFinished();
	}
	public int getDuration(){
		return duration;
	}
}
