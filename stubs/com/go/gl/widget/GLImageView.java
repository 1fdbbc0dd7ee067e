// Plain stand-in for the com.go.gl OpenGL view toolkit: a GL view that shows one drawable, placed
// by its scale type (as android.widget.ImageView; reads android:src and android:scaleType).
package com.go.gl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;

public class GLImageView extends GLView {

	/** android:src and android:scaleType, in ascending id order as obtainStyledAttributes wants. */
	private static final int[] ATTRS = { android.R.attr.src, android.R.attr.scaleType };

	private Drawable mDrawable;
	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	/** Whether a replaced GL drawable is cleared; views that show shared drawables turn it off. */
	private boolean mClearForUpdate = true;
	private final Rect mDrawRect = new Rect();

	public GLImageView(Context context) {
		this(context, null);
	}

	public GLImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
		Drawable src = a.getDrawable(0);
		int scaleType = a.getInt(1, -1);
		a.recycle();
		if (scaleType >= 0 && scaleType < ScaleType.values().length) {
			mScaleType = ScaleType.values()[scaleType];
		}
		if (src != null) {
			setImageDrawable(src);
		}
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	/** Also takes a GLDrawable, which is an android Drawable. */
	public void setImageDrawable(Drawable drawable) {
		if (mDrawable == drawable) {
			return;
		}
		if (mClearForUpdate && mDrawable instanceof GLDrawable) {
			((GLDrawable) mDrawable).clear();
		}
		mDrawable = drawable;
		drawableStateChanged();
		requestLayout();
		invalidate();
	}

	/** The image shows the view's states too, as ImageView's does. */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mDrawable != null && mDrawable.isStateful()) {
			mDrawable.setState(getDrawableState());
		}
	}

	public void setImageResource(int resId) {
		setImageDrawable(resId == 0 ? null : getResources().getDrawable(resId));
	}

	public void setIsClearForUpdate(boolean clear) {
		mClearForUpdate = clear;
	}

	public void setScaleType(ScaleType scaleType) {
		if (scaleType != null && scaleType != mScaleType) {
			mScaleType = scaleType;
			invalidate();
		}
	}

	/** Intrinsic size plus padding, within the parent's limits (no adjustViewBounds). */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mDrawable == null ? 0 : Math.max(0, mDrawable.getIntrinsicWidth());
		int h = mDrawable == null ? 0 : Math.max(0, mDrawable.getIntrinsicHeight());
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		Drawable d = mDrawable;
		if (d == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		int boxW = right - left;
		int boxH = bottom - top;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0 || mScaleType == ScaleType.FIT_XY) {
			mDrawRect.set(left, top, right, bottom);
		} else {
			float scale;
			switch (mScaleType) {
			case MATRIX:
			case CENTER:
				scale = 1f;
				break;
			case CENTER_CROP:
				scale = Math.max((float) boxW / dw, (float) boxH / dh);
				break;
			case CENTER_INSIDE:
				scale = Math.min(1f, Math.min((float) boxW / dw, (float) boxH / dh));
				break;
			default:
				scale = Math.min((float) boxW / dw, (float) boxH / dh);
				break;
			}
			int w = Math.round(dw * scale);
			int h = Math.round(dh * scale);
			int x = left + (boxW - w) / 2;
			int y = top + (boxH - h) / 2;
			if (mScaleType == ScaleType.MATRIX || mScaleType == ScaleType.FIT_START) {
				x = left;
				y = top;
			} else if (mScaleType == ScaleType.FIT_END) {
				x = right - w;
				y = bottom - h;
			}
			mDrawRect.set(x, y, x + w, y + h);
		}
		boolean clip = mDrawRect.width() > boxW || mDrawRect.height() > boxH;
		if (clip) {
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
		}
		d.setBounds(mDrawRect);
		canvas.drawDrawable(d);
		if (clip) {
			canvas.restore();
		}
	}

	/** Same values, in the same order, as android:scaleType. */
	public enum ScaleType {
		MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP, CENTER_INSIDE
	}
}
