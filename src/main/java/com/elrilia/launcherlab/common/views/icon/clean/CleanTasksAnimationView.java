/*
 * Plays a memory-cleaning animation in place of a beaker icon view: it hides that view, redraws
 * its model, beaker, liquid, bubbles, flame and lamp into an offscreen framebuffer each frame, and
 * shows the result through a mask at the icon's screen rectangle. startAnimation must run first,
 * because it records the icon's global rect and padding, loads and sizes the drawables, creates
 * the framebuffer and starts the first of four chained animation segments. onDraw steps the
 * animation, and advanceAnimation starts each next segment as the previous one ends, measuring
 * memory before the last. After the last segment, finishing is posted to the UI thread, which
 * saves the freed amount, pushes the final ratio into the icon's shared progress, shows the icon
 * again and runs the callback.
 */
package com.elrilia.launcherlab.common.views.icon.clean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLFramebuffer;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.memory.MemoryUtils;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

/**
 * 清理内存动画
 */
public class CleanTasksAnimationView extends GLView {
	/**
	 * True from startAnimation until finishAnimation; while set, each onDraw advances the
	 * animation and requests another frame.
	 */
	private boolean animating;
	private Runnable onFinish;
	private InterpolatorValueAnimation animation;
	/**
	 * Runs from 0 to 4 across four segments; the whole number part selects the phase used by
	 * onDraw.
	 */
	private float animationProgress;
	
	private int paddingLeft, paddingTop;
	private Rect bounds;
	/**
	 * Fraction of memory not in use, which sets the liquid level; the final value stays -1 until
	 * measured after the third segment.
	 */
	private float initialMemoryRatio, finalMemoryRatio;
	private long usedMemoryStart, freedMemory;
	
	private int width, height;
	private GLDrawable modelDrawable;
	private CleanTaskGLModel3DView modelView;
	private BitmapGLDrawable maskDrawable;
	private BitmapGLDrawable beakerShadow;
	private BitmapGLDrawable beaker;
	private ColorGLDrawable liquid;
	private BitmapGLDrawable fire;
	private BitmapGLDrawable lamp;
	private float fireScaleX = 1, fireScaleXStep = -0.005f;
	private float fireScaleY = 1, fireScaleYStep = -0.004f;
	private Bubble bubble;
	private boolean bubblesVisible;
	private float liquidTop;
	private float liquidLeft;
	private float liquidWidth;
	private float liquidHeight;
	private float fireX;
	private float fireEndY;
	/**
	 * Negative, so as the beaker shrinks, its translation by this value times the shrink amount
	 * moves it up.
	 */
	private float bottomOffset; 
	private long lastBubbleTime;
	// 气泡数据，每三个int为一个气泡 (x, y, frame)
	private int[] bubbleData = new int[] {20, -15, -1, 8, -5, -4};
	private long bubbleInterval = 180;
	private DecelerateInterpolator decelerator = new DecelerateInterpolator();
	/**
	 * Used only for the final segment, in which the liquid refills.
	 */
	private final Interpolator slowInterpolator = InterpolatorFactory.getInterpolator(
			8, 
			0, 
			new float[] {0.54f, 0.14f});
	
	private GLFramebuffer framebuffer;
	
	public CleanTasksAnimationView(Context context) {
		super(context);
	}
	
	public void startAnimation(GLView parent, Runnable onFinishTask, long usedMemory) {
		CleanTaskGLModel3DView modelView = (CleanTaskGLModel3DView) parent.findViewById(R.id.model);
		this.modelView = modelView;
		
		bounds = new Rect();
		modelView.getGlobalVisibleRect(bounds);
		paddingLeft = modelView.getPaddingLeft();
		paddingTop = modelView.getPaddingTop();
		
		long total = MemoryUtils.getTotalMemory(getApplicationContext());
		usedMemoryStart = usedMemory;
		freedMemory = -1;
		finalMemoryRatio = -1;
		// Both values are divided by 1024 before the float division; using 1024 used out of 4096
		// total gives 1 - 0.25 = 0.75.
		initialMemoryRatio = 1.0f - (float) (usedMemory >> 10) / (total >> 10);

		onFinish = onFinishTask;
		Resources res = getContext().getResources();
		
		int modelSize = GLModel3DView.iconSize;
		int left = modelView.getPaddingLeft();
		int top = modelView.getPaddingTop();
		int right = modelSize - modelView.getPaddingRight();
		int bottom = modelSize - modelView.getPaddingBottom();
		int baseWidth = right - left;
		int baseHeight = bottom - top;
		
		modelDrawable = modelView.getModel();
		
		BitmapDrawable maskBitmap = (BitmapDrawable) res.getDrawable(R.drawable.memory_iconbase_mask);
		maskDrawable = new BitmapGLDrawable(maskBitmap);
		int maxWidth = maskBitmap.getIntrinsicWidth();
		// Mask intrinsic width serves as the reference size; flame, lamp and bubbles are scaled by
		// baseWidth / maxWidth, so for a 264-wide mask and an inner width of 198 they are drawn at
		// 0.75.
		maskDrawable.setBounds(0, 0, baseWidth, baseHeight);
		
		width = baseWidth;
		height = baseHeight;
		
		beaker = new BitmapGLDrawable((BitmapDrawable) res.getDrawable(R.drawable.memory_beaker));
		beakerShadow = new BitmapGLDrawable((BitmapDrawable) res.getDrawable(R.drawable.memory_beaker_shadow));
		
		int w = baseWidth * 4 / 3;
		int h = baseHeight * 4 / 3;
		beaker.setBounds(0, 0, w, h);
		beakerShadow.setBounds(0, 0, w, h);

		BitmapDrawable firebm = (BitmapDrawable) res.getDrawable(R.drawable.memory_fire);
		fire = new BitmapGLDrawable(firebm);
		fire.setBounds(0, 0, (firebm.getIntrinsicWidth() * baseWidth / maxWidth), firebm.getIntrinsicHeight() * baseWidth / maxWidth);
		
		BitmapDrawable lampbm = (BitmapDrawable) res.getDrawable(R.drawable.memory_lamp);
		lamp = new BitmapGLDrawable(lampbm);
		lamp.setBounds(0, 0, (lampbm.getIntrinsicWidth() * baseWidth / maxWidth), lampbm.getIntrinsicHeight() * baseWidth / maxWidth);
		
		bubble = new Bubble(getContext(), (float) baseWidth / maxWidth);
		bubblesVisible = true;
		liquid = new ColorGLDrawable(0xfff44289);

		float offset = baseWidth / 198f;
		liquidLeft = 69 * offset;
		liquidTop = 145 * offset;
		liquidWidth = 62 * offset;
		liquidHeight = 98 * offset;
		fireX = 88 * offset;
		fireEndY = 188 * offset;
		bottomOffset = offset * -60;
		
		// Sized to the icon's on-screen rectangle, so the offscreen image can later be drawn
		// one-to-one over that rectangle.
		framebuffer = new GLFramebuffer(bounds.right - bounds.left, bounds.bottom - bounds.top, true, 0, 0, false);
		framebuffer.register();
		
		animationProgress = 0f;
		animating = true;
		animation = new InterpolatorValueAnimation(1.0f);
		animation.setInterpolation(decelerator);
		animation.start(0, 1.0f, 750);
		
		// Hides the real icon so only this view's animated copy is visible until finishAnimation
		// shows it again.
		modelView.setVisibility(View.INVISIBLE);
		
		postInvalidate();
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (animating) {
			animation.animate();
			animationProgress = animation.getValue();
			advanceAnimation(animationProgress);
			postInvalidate();
		}
		
		float ratio = 1.0f;
		float beakerScale = 1.0f;
		float liquidScale = 1.0f;
		float liquidHeightRatio = initialMemoryRatio;
		int phase = 0; //1表示最后阶段
		// In segment one the beaker shrinks to 0.8 and ratio falls to 0.2, raising the flame. In
		// segment two the liquid drains. In segment three the beaker and flame return. In the last
		// segment the liquid refills to the newly measured level.
		if (animationProgress <= 1.0f) {
			float progress = animationProgress;
			beakerScale = 1.0f - 0.19999999f * progress;
			ratio = 1.0f - progress * 0.8f;
		} else if (animationProgress <= 2.0f) {
			float progress = animationProgress - 1.0f;
			beakerScale = 0.8f;
			ratio = 0.2f;
			liquidScale = 1.0f - progress;
		} else if (animationProgress <= 3.0f) {
			float progress = animationProgress - 2.0f;
			beakerScale = 0.8f + 0.19999999f * progress;
			ratio = 0.2f + progress * 0.8f;
			liquidScale = 0.0f;
		} else {
			liquidScale = animationProgress - 3.0f;
			liquidHeightRatio = finalMemoryRatio;
			phase = 1;
		}
		
		framebuffer.bind(canvas);
		framebuffer.setClearColorOnBind(0);
		
		canvas.save();
		canvas.reset();
		canvas.translate(paddingLeft, paddingTop);
		// draw model
		if (modelDrawable != null) {
			// The model is drawn before the beaker scale is applied, so it stays at full size.
			modelDrawable.draw(canvas);
		}
		canvas.scale(beakerScale, beakerScale);
		canvas.translate(0, bottomOffset * (1 - beakerScale));
		// Re-centres the shrunken beaker horizontally; at scale 0.8 and width 198 this shifts it
		// by 19.8 in scaled units.
		canvas.translate((1f - beakerScale) * width / 2f, 0);
		if (beakerShadow != null) {
			beakerShadow.draw(canvas);
		}
		float h = liquidHeightRatio * liquidScale * liquidHeight;
		int left = (int) (paddingLeft + liquidLeft);
		int right = (int) (left + liquidWidth);
		int bottom = (int) (paddingTop + liquidTop);
		int top = (int) (bottom - h);
		if (liquid != null) {
			liquid.setBounds(left, top, right, bottom);
			liquid.draw(canvas);
		}
		
		if (bubblesVisible && bubble != null) {
			boolean updateBubbleFrames = false;
			int count = bubbleData.length / 3;
			// Bubble positions are tied to the starting liquid level, not to the current height,
			// so they stay in place while the liquid drains.
			int baseLiquidHeight = (int) (bottom - initialMemoryRatio * liquidHeight);
			if (count > 0) {
				// Bubble frames advance on wall-clock time, once every bubbleInterval
				// milliseconds, not on every drawn frame.
				if (System.currentTimeMillis() - lastBubbleTime > bubbleInterval) {
					updateBubbleFrames = true;
					lastBubbleTime = System.currentTimeMillis();
				}
				for (int i = 0; i < count; i++) {
					int frameIndex = i * 3 + 2;
					int frame = bubbleData[frameIndex]; // 帧序号
					bubble.draw(canvas, 
							left     + bubbleData[i * 3 + 0], 
							baseLiquidHeight + bubbleData[i * 3 + 1],
							frame);
					if (updateBubbleFrames) {
						frame++;
						if (phase != 0) {
							// In the last phase frames stop wrapping: they keep rising past
							// frameCount, and any that are still negative jump there, so every
							// bubble ends up hidden.
							if (frame < 0) {
								frame = bubble.frameCount;
							}
						} else if (frame >= bubble.frameCount) {
							// In earlier phases a frame wraps from 4 to -3, so each bubble repeats
							// a cycle of seven ticks, of which four are visible.
							frame = bubble.minFrame;
						}
						bubbleData[frameIndex] = frame;
					}
				}
				// Bubbles stop being drawn once every frame has reached frameCount.
				if (phase != 0 && bubblesVisible) {
					boolean shouldDisableBubbles = true;
					for (int i = 0; i < count; i++) {
						int frameIndex = i * 3 + 2;
						int frame = bubbleData[frameIndex];
						if (frame < bubble.frameCount) {
							shouldDisableBubbles = false;
						}
					}
					if (shouldDisableBubbles) {
						bubblesVisible = false;
					}
				}
			}
		}
		
		if (beaker != null) {
			beaker.draw(canvas);
		}
		if (fire != null) {
			// The flame's y runs from fireEndY when ratio is 1 toward liquidTop as ratio falls; at
			// 0.2 it sits one fifth of the way from liquidTop to fireEndY.
			canvas.translate(fireX, liquidTop + (fireEndY - liquidTop) * ratio);
			canvas.save();
			// Scales about the flame's bottom centre, so it flickers upward from its base.
			canvas.translate(fire.getBounds().centerX(), fire.getBounds().bottom);
			canvas.scale(fireScaleX, fireScaleY);
			canvas.translate(- fire.getBounds().centerX(), - fire.getBounds().bottom);
			fire.draw(canvas);
			canvas.restore();
			fireScaleX += fireScaleXStep;
			fireScaleY += fireScaleYStep;
			// Each scale moves by its step on every drawn frame and reverses direction at 0.9 and
			// 1, so the flicker rate follows the frame rate.
			if (fireScaleX >= 1f || fireScaleX <= 0.9f) {
				fireScaleXStep = - fireScaleXStep;
			}
			if (fireScaleY >= 1f || fireScaleY <= 0.9f) {
				fireScaleYStep = - fireScaleYStep;
			}
			// The canvas is still at the flame's unscaled origin; this places the lamp below the
			// flame, centred on it horizontally.
			canvas.translate(fire.getBounds().centerX() - lamp.getBounds().centerX(), 
					fire.getBounds().bottom + fire.getBounds().centerY() - lamp.getBounds().centerY());
			lamp.draw(canvas);
		}
		canvas.restore();
		framebuffer.unbind(canvas);
		
		// Draws the mask into a layer clipped to the icon rect, then draws the framebuffer with
		// SRC_IN, so only pixels inside the mask's opaque area show.
		int restoreToCount = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, 0);
		canvas.clipRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
		canvas.translate(bounds.left, bounds.top);
		
		canvas.translate(paddingLeft, paddingTop);
		maskDrawable.draw(canvas);
		canvas.translate(-paddingLeft, -paddingTop);
		
		canvas.setBlendMode(PorterDuff.Mode.SRC_IN);
		framebuffer.getDrawable().draw(canvas);
		canvas.setBlendMode(null);
		canvas.restoreToCount(restoreToCount);
	}
	
	private void advanceAnimation(float progress) {
		if (animation.isFinished()) {
			// Each segment's end starts the next one: 0 to 1 over 750 ms, 1 to 2 over 500 ms, 2 to
			// 3 over 750 ms, and 3 to 4 over 750 ms.
			if (animationProgress <= 1.0f) {
				animation.setInterpolation(decelerator);
				animation.start(1.0f, 2.0f, 500);
			} else if (animationProgress <= 2.0f) {
				animation.setInterpolation(decelerator);
				animation.start(2.0f, 3.0f, 750);
			} else if (animationProgress <= 3.0f) {
				// Memory is measured only here, after the draining segments, and the final level
				// and freed amount both come from this reading.
				long used = MemoryUtils.getUsedMemory(getApplicationContext());
				finalMemoryRatio = 1.0f - (float) (used >> 10) / (MemoryUtils.getTotalMemory(getApplicationContext()) >> 10);
				freedMemory = (usedMemoryStart - used);
				animation.setInterpolation(slowInterpolator);
				animation.start(3.0f, 4.0f, 750);
			} else {
				onAnimationEnd();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consumes every touch so nothing beneath reacts while the animation is shown.
		return true;
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		if (modelDrawable != null) {
			modelDrawable = null;
		}
		if (maskDrawable != null) {
			maskDrawable.clear();
			maskDrawable = null;
		}
		if (beakerShadow != null) {
			beakerShadow.clear();
			beakerShadow = null;
		}
		if (beaker != null) {
			beaker.clear();
			beaker = null;
		}
		if (liquid != null) {
			liquid.clear();
			liquid = null;
		}
		if (bubble != null) {
			bubble.clear();
			bubble = null;
		}
		if (fire != null) {
			fire.clear();
			fire = null;
		}
		if (lamp != null) {
			lamp.clear();
			lamp = null;
		}
		// Unregisters before clearing, as a counterpart to register in startAnimation.
		if (framebuffer != null) {
			framebuffer.unregister();
			framebuffer.clear();
			framebuffer = null;
		}
	}
	
	private void onAnimationEnd() {
		// Finishing is posted to the UI thread rather than run inside the draw pass,
		// because it changes view visibility and runs the callback.
		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				finishAnimation();
			}
			
		});
	}
	
	private void finishAnimation() {
		animationProgress = 0f;
		animating = false;
		if (modelView != null) {
			Rect bounds = new Rect();
			modelView.getGlobalVisibleRect(bounds);
			MemoryUtils.saveFreedMemory(getApplicationContext(), freedMemory);
			// The progress is set before the icon is shown again, so its first visible frame
			// already has the new level.
			CleanTaskGLModel3DView.setProgress(finalMemoryRatio);
			modelView.setVisibility(View.VISIBLE);
			modelView.invalidate();
			modelView = null;
		}
		
		if (onFinish != null) {
			onFinish.run();
			// Cleared after running so the callback runs only once per startAnimation.
			onFinish = null;
		}
	}
	
	/**
	 * Draws one frame from a horizontal strip of frameCount equally wide frames in the bubble
	 * bitmap.
	 */
	static class Bubble {
		public final int minFrame = -3;
		public final int frameCount = 4;
		private BitmapGLDrawable bitmap;
		private int frameWidth;
		private int frameHeight;
		private float halfWidth;
		private float halfHeight;
		private float scale;
		
		public Bubble(Context context, float scale) {
			super();
			Resources res = context.getResources();
			bitmap = new BitmapGLDrawable((BitmapDrawable) res.getDrawable(R.drawable.memory_bubble));
			frameWidth = bitmap.getIntrinsicWidth();
			frameHeight = bitmap.getIntrinsicHeight();
			// Half the width of a single frame, one quarter of the strip.
			halfWidth = frameWidth / 4f / 2;
			halfHeight = frameHeight / 2f;
			this.scale = scale;
		}
		
		public void draw(GLCanvas canvas, float x, float y, int index) {
			// Indices outside 0..frameCount-1 draw nothing, which hides bubbles whose frames are
			// negative or past the end.
			if (bitmap != null && index >= 0 && index < frameCount) {
				// Selects the frame's quarter of the texture; index 2 maps to u from 0.5 to 0.75.
				float left = (index % frameCount) / (float) frameCount;
				bitmap.setTexCoord(left, 0, left + 1f / frameCount, 1f);
				canvas.save();
				canvas.translate(x, y);
				canvas.translate(-halfWidth, -halfHeight);
				// The x scale is divided by frameCount to match the single-frame slice of the
				// texture, and scaling is about the frame centre.
				canvas.scale(scale / frameCount, scale, halfWidth, halfHeight);
				bitmap.draw(canvas);
				canvas.restore();
			}
		}
		
		public void clear() {
			if (bitmap != null) {
				bitmap.clear();
				bitmap = null;
			}
		}
	}
}
