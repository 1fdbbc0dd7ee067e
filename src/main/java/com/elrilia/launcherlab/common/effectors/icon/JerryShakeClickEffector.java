/*
 * Press effect that replaces the icon with a textured grid of four vertices whose corners are
 * pushed outward and then spring back. A press measures the view, sizes the JellyMess grid, builds
 * a texture render from the icon's bitmap, picks random corner offsets in restart, and starts a
 * 700 ms linear animation. Each onDraw maps that value to a displacement fraction, moves the
 * vertices through JellyMess.update and draws the grid. When the animation finishes, the effect
 * ends itself, and clear releases the render, which the next press rebuilds.
 */
package com.elrilia.launcherlab.common.effectors.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.geometry.GLGrid;
import com.go.gl.graphics.geometry.TextureGLObjectRender;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.math3d.Point;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

/**
 * 图标按下时果冻般抖动的点击效果
 */
@Deprecated
public class JerryShakeClickEffector extends AbstractIconClickEffector {
	private TextureGLObjectRender mRender;
	private JellyMess mWavesMess;
	private Point[] mPoints;
	private Interpolator mDampingInterpolator;
	private InterpolatorValueAnimation mValueAnimation;
	private int mMeasuredHeight;
	private int mMeasuredWidth;
	private int mShadowPadding;
	
	private final long mDuration;
	/**
	 * Fraction of the animation spent pushing the corners out; the remaining 85% is the damped
	 * return.
	 */
	private static final float PARTING = 0.15f;

    public static final int SHAKE_UPDOWN = 0;
    public static final int SHAKE_LEFTRIGHT = 1;
    private static final int SHADOW_ROTATE = 30;
    private static final int SHADOW_PADDING = 6;
    private static final int DIV_X = 1;
    private static final int DIV_Y = 1;
    private static final int DURATION_700 = 700;
    private static final int LEFT_TOP = 0;
    private static final int RIGHT_TOP = 1;
    private static final int LEFT_BOTTOM = 2;
    private static final int RIGHT_BOTTOM = 3;
    
    /**
     * Offset ranges in dip, converted to pixels in the constructor. The plain set serves up-down
     * shakes and the 2 set serves left-right ones.
     */
    private int mMinX = 5;
    private int mMaxX = 22;
    private int mMinY = 7;
    private int mMaxY = 27;
    private int mMinX2 = 10;
    private int mMaxX2 = 24;
    private int mMinY2 = 7;
    private int mMaxY2 = 15;
    private int mShakeType = SHAKE_UPDOWN;

	/**
	 * Random sign, so each left-right corner moves either up or down.
	 */
	private static final int[] SIGNS = new int[] { -1, 1 };

	public JerryShakeClickEffector(GLModel3DView iconView) {
		super(iconView);
		mDuration = DURATION_700;
		mShadowPadding = DrawUtils.dip2px(SHADOW_PADDING);
		mMinX = DrawUtils.dip2px(mMinX);
		mMaxX = DrawUtils.dip2px(mMaxX);
		mMinY = DrawUtils.dip2px(mMinY);
		mMaxY = DrawUtils.dip2px(mMaxY);
		mMinX2 = DrawUtils.dip2px(mMinX2);
		mMaxX2 = DrawUtils.dip2px(mMaxX2);
		mMinY2 = DrawUtils.dip2px(mMinY2);
		mMaxY2 = DrawUtils.dip2px(mMaxY2);
		mWavesMess = new JellyMess(DIV_X, DIV_Y);
		mPoints = new Point[4];
		mDampingInterpolator = new DampingInterpolator(3, 0.4f);
		mValueAnimation = new InterpolatorValueAnimation(1.0f);
		mValueAnimation.setInterpolation(new LinearInterpolator());
	}



	/**
	 * Grid that copies its rest vertex positions into mPositionArray2 whenever its bounds change.
	 * Each update therefore offsets from rest instead of compounding on the previous frame.
	 */
	class JellyMess extends GLGrid {
		float[] mPositionArray2 = new float[mPositionArray.length];

		public JellyMess(int xDiv, int yDiv) {
			super(xDiv, yDiv, true);
		}

		@Override
		protected void onBoundsChange(float left, float top, float right,
				float bottom) {
			super.onBoundsChange(left, top, right, bottom);
			System.arraycopy(mPositionArray, 0, mPositionArray2, 0,
					mPositionArray.length);
		}

		/**
		 * Vertices are visited row by row and matched to mPoints in that order, so the four slots
		 * of mPoints fit only the 1×1 division used here. A null slot leaves its vertex at rest.
		 * backOrPress true applies p × (1 − percent); false applies p × percent.
		 */
		public void update(float percent, boolean backOrPress) {
			int xDiv = getDivX();
			int yDiv = getDivY();
			float[] array = mPositionArray;
			float[] array2 = mPositionArray2;
			int s = getPositionArrayStride();

			int index = 0;
			for (int j = 0, index0 = 0; j <= yDiv; j++, index0 += s) {
				for (int i = 0, index1 = index0; i <= xDiv; i++) {
					Point p = mPoints[index++];
					if (p == null)
						continue;

					if (backOrPress) {
						array[index1] = array2[index1] + p.x * (1 - percent);
						array[index1 + 1] = array2[index1 + 1] + p.y
								* (1 - percent);
					} else {
						array[index1] = array2[index1] + p.x * percent;
						array[index1 + 1] = array2[index1 + 1] + p.y * percent;
					}
					// Positions are stored as x, y, z triples, so the next vertex in the row
					// starts three floats on.
					index1 += 3;
				}
			}
		}
	}

	/**
	 * Uses the drawable's bitmap, falling back to the view's background when that is a
	 * BitmapDrawable; the result may still be null.
	 */
	private Bitmap retrieveBitmap(GLDrawable glDrawable) {
		Bitmap bitmap = null;
		if (glDrawable != null) {
			bitmap = glDrawable.getBitmap();
		}
		if (bitmap == null) {
			Drawable drawable = mIconView.getBackground();
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable)drawable).getBitmap();
			}
		}
		return bitmap;
	}

	@Override
	public void onStart(int action) {
		if (action == ACTION_DOWN) {
			mDuringAnimation = true;
			mMeasuredWidth = mIconView.getMeasuredWidth();
			mMeasuredHeight = mIconView.getMeasuredHeight();
			// Resizing on each press also refreshes the rest positions copied in onBoundsChange.
			mWavesMess.setBounds(0, 0, mMeasuredWidth, mMeasuredHeight);
			restart(retrieveBitmap(getIcon()));
			mValueAnimation.start(0, 1, mDuration);
			invalidate();
		}
	}
	
	@Override
	public void onEnd(int action) {
		mDuringAnimation = false;
		clear();
	}



	@Override
	public void onDraw(GLCanvas canvas) {
		float value;
		float percent;
		boolean backOrPress = false; // true for back, false for pressed
		mValueAnimation.animate();
		value = mValueAnimation.getValue();
		value = Math.min(value, 1.0f);
		// During the press stage a quarter sine eases the fraction from 0 to 1 over the first 15%;
		// for example, value 0.075 gives sin(π/4) ≈ 0.71. Afterwards the damping interpolator runs
		// on the rescaled remainder, so value 0.575 maps to (0.575 − 0.15) / 0.85 = 0.5, and
		// update applies 1 minus its output.
		if (value <= PARTING) {
			percent = (float) Math.sin((value / PARTING) * Math.PI / 2);
		} else {
			backOrPress = true;
			percent = mDampingInterpolator
					.getInterpolation((value - PARTING) / (1 - PARTING));
		}
		mWavesMess.update(percent, backOrPress);

		mWavesMess.setTexcoords(0, 0, 1, 1);
		mRender.draw(canvas, mWavesMess);

		if (mValueAnimation.isFinished()) {
			end(ACTION_CLICK);
		}
		
		invalidate();
	}
	
	/**
	 * Rebuilds the render if clear dropped it, then sets the icon bitmap as its texture.
	 */
	public void restart(Bitmap bitmap) {
		if (mRender == null)
			mRender = new TextureGLObjectRender();
		mRender.setTexture(bitmap);

		// In left-right mode all four corners move outward horizontally, each with a random up or
		// down offset. Otherwise only the first two slots move, outward and by a positive y, and
		// the other two stay at rest.
		if (mShakeType == SHAKE_LEFTRIGHT) {
			mPoints[LEFT_TOP] = new Point(-lerp(mMinX2, mMaxX2),
					lerp(mMinY2, mMaxY2)
							* SIGNS[(int) (Math.random() * SIGNS.length)], 0);
			mPoints[RIGHT_TOP] = new Point(lerp(mMinX2, mMaxX2),
					lerp(mMinY2, mMaxY2)
							* SIGNS[(int) (Math.random() * SIGNS.length)], 0);
			mPoints[LEFT_BOTTOM] = new Point(-lerp(mMinX2, mMaxX2),
					lerp(mMinY2, mMaxY2)
							* SIGNS[(int) (Math.random() * SIGNS.length)], 0);
			mPoints[RIGHT_BOTTOM] = new Point(lerp(mMinX2, mMaxX2),
					lerp(mMinY2, mMaxY2)
							* SIGNS[(int) (Math.random() * SIGNS.length)], 0);
		} else {
			mPoints[LEFT_TOP] = new Point(-lerp(mMinX, mMaxX),
					lerp(mMinY, mMaxY), 0);
			mPoints[RIGHT_TOP] = new Point(lerp(mMinX, mMaxX),
					lerp(mMinY, mMaxY), 0);
			mPoints[LEFT_BOTTOM] = null;
			mPoints[RIGHT_BOTTOM] = null;
		}
	}

	/**
	 * random linear interpolation from <code>start</code> to <code>end</code>.
	 * 
	 * @param start
	 * @param end
	 * @return a random value between start and end
	 */
	private int lerp(int start, int end) {
		// Math.random is below 1 and the cast truncates, so for positive start < end the result
		// lies from start to end − 1. For example, 10 and 24 with a random 0.5 give 17.
		return (int) (start + (end - start) * Math.random());
	}



	@Override
	public boolean interceptDrawIcon() {
		// The textured grid replaces the normal icon drawing.
		return true;
	}



	@Override
	public void clear() {
		if (mRender != null) {
			mRender.setTexture((Texture) null);
			mRender.clear();
			mRender = null;
		}
    }



	@Override
	public void onNewAction(int action) {
		
	}
}
