/*
 * Draws a boost animation on top of the view's children: a white ring with a pulsing copy, an
 * airship that rises through the ring and fades, and a finish badge that spins in and then flies
 * and shrinks toward a target view. A single BoostAnimation maps normalized time to phase values
 * held in RingState, ShipState and the per-instance airship state, then calls invalidate so
 * dispatchDraw repaints from those values. onLayout sizes every drawable from the view height.
 * startCleanAnimation needs onFinishInflate to have run, because it writes into the airship state
 * created there.
 */
package com.evlarix.cleanplugln.boost;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.evlarix.cleanplugln.AppResources;

public class OneKeyCleanAnimView extends FrameLayout {
	static String TAG = "OneKeyCleanAnimView";

	/**
	 * These fields are static, so every instance of this view in the process reads and writes the
	 * same pulse values.
	 */
	private static class RingState {
		static int alpha;
		static float scale;
	}

	/**
	 * These are static as well, so the badge's spin, fade, fly offset and scale are shared by all
	 * instances; startCleanAnimation resets them.
	 */
	private static class ShipState {
		static int ringAlpha;
		static int shipAlpha;
		static int offsetX;
		static int offsetY;
		static float rotation;
		static float shipScale;
	}

	private class AirshipState {
		int offsetY;
		float spin;
		int alpha;
	}

	private int centerX, centerY;
	private int radius; // 半径
	private int strokeWidth; // 描边大小
	private Drawable finishDrawable;
	private Drawable airshipDrawable;
	private int airshipOffset;

	private Paint paint = new Paint();
	private Drawable airshipReference;

	private Camera camera = new Camera();
	private Matrix matrix = new Matrix();

	private Rect targetRect = new Rect();
	private Rect rootRect = new Rect();

	private AnimationEndListener finishListener;

	private AirshipState airshipState;

	public interface AnimationEndListener {
		public void onAnimationEnd();
	}

	private class BoostAnimation extends Animation {
		private View targetView;

		public BoostAnimation(View targetView) {
			super();
			this.targetView = targetView;
		}

		@Override
		protected void applyTransformation(float t, Transformation trans) {
			// ring pulses five times over the whole animation
			float pulseHalfDuration = 1.f / 5;
			// Taking t modulo 0.2 gives five cycles; for example at t = 0.3, p = 0.5, so the pulse
			// is drawn at scale 1.15 with alpha 127.
			float p = (t % pulseHalfDuration) / pulseHalfDuration;
			float scale = (float) (1.0 + 0.3 * p);
			RingState.scale = scale;
			RingState.alpha = (int) (255f - 255f * p);

			// airship's alpha
			if (t <= 0.1f) {
				float alpha = (t / 0.1f) * 255;
				airshipState.alpha = (int) alpha;
			}
			// airship's offsetY
			if (t > 0.1f && t <= 0.3f) {
				airshipState.alpha = 255;
				float offsetY = ((t - 0.1f) / (0.3f - 0.1f)) * airshipOffset;
				airshipState.offsetY = (int) offsetY;
			}
			// airship's stop
			if (t > 0.3f && t <= 0.4f) {
				airshipState.offsetY = airshipOffset;
			}
			// airship's pass
			if (t > 0.4f && t <= 0.6f) {
				float tp = (t - 0.4f) / (0.6f - 0.4f);
				airshipState.alpha = (int) (255 - 255 * tp);
				// offsetY grows from airshipOffset to 3 * airshipOffset, so the drawn airship
				// moves from centred to 2 * airshipOffset above centre; with airshipOffset 100
				// that is 200 px up.
				airshipState.offsetY = airshipOffset + (int) (tp * (airshipOffset * 2));
			}
			// ship's alpha && ring's alpha
			if (t > 0.6f && t <= 0.8f) {
				float tp = (t - 0.6f) / (0.8f - 0.6f);
				airshipState.alpha = 0;
				airshipState.offsetY = airshipOffset * 2;
				// The rotation about the Y axis goes from -180 to 0 degrees while the badge and
				// its fill fade in together.
				ShipState.rotation = -180 + tp * 180;
				ShipState.shipAlpha = ShipState.ringAlpha = (int) (tp * 255);
			}
			// ship's stop & ring's disappear
			if (t > 0.8f && t <= 0.9f) {
				ShipState.rotation = 0;
				ShipState.shipAlpha = 255;
				float tp = (t - 0.8f) / (0.9f - 0.8f);
				ShipState.ringAlpha = (int) (255 - 255 * tp);
			}
			// ship fly to target
			if (t > 0.9f && t <= 1.0f) {
				float tp = (t - 0.9f) / (1.0f - 0.9f);

				ShipState.rotation = 0;
				ShipState.shipAlpha = 255;
				ShipState.ringAlpha = 0;

				if (targetView != null) {
					targetView.getGlobalVisibleRect(targetRect);
					getGlobalVisibleRect(rootRect);

					int targetCenterX = targetRect.left + targetRect.width() / 2;
					int targetCenterY = targetRect.top + targetRect.height() / 2;

					Rect finishDrawableBounds = finishDrawable.getBounds();
					// Drawable bounds are in this view's coordinates, so adding rootRect's left
					// and top puts the badge centre in the same screen space as targetRect.
					int selfCenterX = finishDrawableBounds.left + finishDrawableBounds.width()/2 + rootRect.left;
					int selfCenterY = finishDrawableBounds.top + finishDrawableBounds.height()/2 + rootRect.top;

					int orgVectorX = targetCenterX - selfCenterX;
					int orgVectorY = targetCenterY - selfCenterY;

					ShipState.offsetX = (int) (orgVectorX * tp);
					ShipState.offsetY = (int) (orgVectorY * tp);

					// The scale moves from 0.9 to the target width divided by the badge width; a
					// 100 px target and a 400 px badge give 0.25, and at tp = 0.5 the scale is
					// 0.575.
					float orgScale = ((float)targetRect.width()/(float)(finishDrawable.getBounds().width()));
					float shipOrgScale = 0.9f;
					
					ShipState.shipScale = shipOrgScale - (shipOrgScale - orgScale) * tp;
				}

				// This fires only on a frame where t is exactly 1.0.
				if (tp == 1.0f && finishListener != null) {
					finishListener.onAnimationEnd();
				}
			}

			invalidate();
		}
	}

	public OneKeyCleanAnimView(Context context) {
		super(context);
	}

	public OneKeyCleanAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		finishDrawable = getResources().getDrawable(AppResources.DrawableRes.onekey_boost_finish);
		airshipDrawable = getResources().getDrawable(AppResources.DrawableRes.clean_air_ship);
		airshipReference = getResources().getDrawable(AppResources.DrawableRes.clean_airship_reference);
		airshipState = new AirshipState();
		airshipState.alpha = 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int height = (bottom - top);
		int width = (right - left);
		// With a height of 1000 the airship side is 400, the radius 300, the stroke 15 and
		// airshipOffset (600 - 400) / 2 = 100, and the badge bounds form a 600 px square around
		// the centre.
		int airshipWidth = (int) (height * 0.40f);
		int l = (width - airshipWidth) / 2;
		int t = (height - airshipWidth) / 2;
		airshipDrawable.setBounds(l, t, l + airshipWidth, t + airshipWidth);

		int refw = (int) (airshipWidth * 0.05f);
		airshipReference.setBounds(0, 0, refw, (int)(refw*4.1f));

		centerX = (getWidth()) / 2;
		centerY = (getHeight()) / 2;
		radius = (int) (getHeight() * 0.3f);
		strokeWidth = radius / 20;
		airshipOffset = ((radius * 2) - airshipDrawable.getBounds().height()) / 2;
		finishDrawable.setBounds(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, then the ring, pulse, airship and badge, so the badge paints over
		// everything else.
		super.dispatchDraw(canvas);


		drawRing(canvas);
		drawPulse(canvas);
		drawAirship(canvas);

		drawShip(canvas);
	}



	private void drawAirship(Canvas canvas) {
		canvas.save();
		// With offsetY 0 the airship sits airshipOffset below centre; it is centred when offsetY
		// equals airshipOffset.
		canvas.translate(0, airshipOffset - airshipState.offsetY);
		airshipDrawable.setAlpha(airshipState.alpha);
		airshipDrawable.draw(canvas);
		canvas.restore();
	}

	private void drawShip(Canvas canvas) {
		canvas.save();

		// fly ship
		canvas.translate(ShipState.offsetX, ShipState.offsetY);
		// 缩放绘制ship和ring
		canvas.scale(ShipState.shipScale, ShipState.shipScale, getWidth() / 2, getHeight() / 2);

		// 先对ShipCamera进行仿射变换
		camera.save();
		camera.rotateY(ShipState.rotation);
		Log.d(TAG, "rotate:" + ShipState.rotation);
		camera.getMatrix(matrix);
		camera.restore();

		// 将旋转中心移到视图中心
		matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
		matrix.postTranslate(getWidth() / 2, getHeight() / 2);
		// 然后用Canvas对Camera执行仿射变换的矩阵进行操作
		canvas.concat(matrix);

		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		float alpha = ((float)ShipState.ringAlpha/(float)(255));
		// The fill reaches at most 100 of 255 alpha, when ringAlpha is 255.
		paint.setAlpha((int) (100 * alpha));
		canvas.drawCircle(centerX, centerY, radius, paint);

		// 画飞船
		finishDrawable.setAlpha(ShipState.shipAlpha);
		finishDrawable.draw(canvas);


		canvas.restore();
	}

	private void drawRing(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(255 - ShipState.shipAlpha);
		canvas.drawCircle(centerX, centerY, radius, paint);
	}

	private void drawPulse(Canvas canvas) {
		canvas.save();
		canvas.scale(RingState.scale, RingState.scale, getWidth() / 2, getHeight() / 2);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// The pulse alpha is also damped by the badge: alpha 200 with shipAlpha 128 gives 200 *
		// 127 / 255, about 99.
		paint.setAlpha((int) (RingState.alpha * (255 - ShipState.shipAlpha) / 255.0f));
		canvas.drawCircle(centerX, centerY, radius, paint);

		canvas.restore();
	}

	
	/**
	 * Resets all shared and per-instance phase values to their start and runs BoostAnimation for
	 * duration ms; if targetView is null the badge keeps offset 0 and scale 0.9 through the last
	 * phase.
	 */
	public void startCleanAnimation(long duration, View targetView, AnimationEndListener finishListener) {
		// 记录finishListener
		this.finishListener = finishListener;
		
		// 飞船包装状态初始化
		airshipState.alpha = 0;
		airshipState.offsetY = 0;
		airshipState.spin = 0;
		
		// 飞船动画状态初始化
		ShipState.ringAlpha = 0;
		ShipState.shipAlpha = 0;
		ShipState.rotation = 0;
		ShipState.offsetX = 0;
		ShipState.offsetY = 0;
		ShipState.shipScale = 0.9f;;
		
		
		//开始动画
		Animation boostAnim = new BoostAnimation(targetView);
		boostAnim.setDuration(duration);
		startAnimation(boostAnim);
	}

}
