// Plain stand-in for the com.go.gl OpenGL view toolkit: a GLViewWrapper around a real
// android.widget.TextView, built from the same XML attributes, measured through it and drawn
// from it onto the GLCanvas. Touches stay with the GL view.
package com.go.gl.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLViewWrapper;

public class GLTextView extends GLViewWrapper {

	static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final TextView mTextView;

	/** True while this view drives the wrapped view, whose own layout requests are then ignored. */
	private boolean mInWrappedPass;

	public GLTextView(Context context) {
		this(context, null);
	}

	public GLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInWrappedPass = true;
		mTextView = onCreateTextView(context, attrs);
		mTextView.setVisibility(View.VISIBLE);
		// The GL view draws the background and keeps the padding that the layout gives.
		if (hasAttribute(attrs, "background")) {
			mTextView.setBackground(null);
		}
		if (hasAttribute(attrs, "padding", "paddingLeft", "paddingTop", "paddingRight", "paddingBottom",
				"paddingStart", "paddingEnd")) {
			mTextView.setPadding(0, 0, 0, 0);
		}
		// TextView reads its layout params when the text changes after a measure.
		setView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mInWrappedPass = false;
	}

	static boolean hasAttribute(AttributeSet attrs, String... names) {
		for (int i = 0; attrs != null && i < names.length; i++) {
			if (attrs.getAttributeValue(ANDROID_NS, names[i]) != null) {
				return true;
			}
		}
		return false;
	}

	/** Builds the wrapped view from the XML attributes (text, textColor, textSize, gravity, ...). */
	TextView onCreateTextView(Context context, AttributeSet attrs) {
		return new TextView(context, attrs) {
			@Override
			public void requestLayout() {
				super.requestLayout();
				wrappedViewChanged(true);
			}

			@Override
			public void invalidate() {
				super.invalidate();
				wrappedViewChanged(false);
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				return false;
			}
		};
	}

	/** Called by the wrapped view when it wants a new layout or a redraw. */
	final void wrappedViewChanged(boolean layout) {
		if (mTextView == null || mInWrappedPass) {
			return;
		}
		if (layout) {
			requestLayout();
		}
		invalidate();
	}

	public TextView getTextView() {
		return mTextView;
	}

	public CharSequence getText() {
		return mTextView.getText();
	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	public void setText(int resId) {
		mTextView.setText(resId);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		mTextView.setTextColor(colors);
	}

	/** Size in sp, as TextView.setTextSize(float). */
	public void setTextSize(float size) {
		mTextView.setTextSize(size);
	}

	public void setGravity(int gravity) {
		mTextView.setGravity(gravity);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mTextView.addTextChangedListener(watcher);
	}

	public void showTextShadow() {
		mTextView.setShadowLayer(2f, 0f, 1f, 0x99000000);
	}

	public void hideTextShadow() {
		mTextView.setShadowLayer(0f, 0f, 0f, 0);
	}

	/** Takes in changes made straight on the wrapped view: new size and new look. */
	public void invalidateView() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mTextView != null) {
			mTextView.setEnabled(enabled);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (mTextView != null) {
			mTextView.setPressed(pressed);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (mTextView != null) {
			mTextView.setSelected(selected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padW = getPaddingLeft() + getPaddingRight();
		int padH = getPaddingTop() + getPaddingBottom();
		mInWrappedPass = true;
		mTextView.measure(innerSpec(widthMeasureSpec, padW), innerSpec(heightMeasureSpec, padH));
		mInWrappedPass = false;
		setMeasuredDimension(mTextView.getMeasuredWidth() + padW, mTextView.getMeasuredHeight() + padH);
	}

	private static int innerSpec(int spec, int padding) {
		return View.MeasureSpec.makeMeasureSpec(Math.max(0, View.MeasureSpec.getSize(spec) - padding),
				View.MeasureSpec.getMode(spec));
	}

	/** The wrapped view fills the inside of the padding, measured again at that size if needed. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = Math.max(0, right - left - getPaddingLeft() - getPaddingRight());
		int height = Math.max(0, bottom - top - getPaddingTop() - getPaddingBottom());
		mInWrappedPass = true;
		if (mTextView.isLayoutRequested() || mTextView.getMeasuredWidth() != width
				|| mTextView.getMeasuredHeight() != height) {
			mTextView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		}
		mTextView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		mInWrappedPass = false;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
	}

	/** The text is drawn after onDraw, so what a subclass draws before super.dispatchDraw lies under it. */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.onDraw(canvas);
	}
}
