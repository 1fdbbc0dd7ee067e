// Plain stand-in for the com.go.gl OpenGL view toolkit: a two-state button that wraps a real
// android.widget.CheckBox and toggles on click (as android.widget.CompoundButton).
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public abstract class GLCompoundButton extends GLButton {

	private OnCheckedChangeListener mOnCheckedChangeListener;

	public GLCompoundButton(Context context) {
		this(context, null);
	}

	public GLCompoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The wrapped CheckBox reads android:checked and android:button and draws the button. */
	@Override
	TextView onCreateTextView(Context context, AttributeSet attrs) {
		return new CheckBox(context, attrs) {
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

	private CompoundButton getButton() {
		return (CompoundButton) getTextView();
	}

	public boolean isChecked() {
		return getButton().isChecked();
	}

	/** The listener hears only real changes. */
	public void setChecked(boolean checked) {
		if (getButton().isChecked() != checked) {
			getButton().setChecked(checked);
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	public void toggle() {
		setChecked(!isChecked());
	}

	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	public void setButtonDrawable(int resId) {
		getButton().setButtonDrawable(resId);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(GLCompoundButton buttonView, boolean isChecked);
	}
}
