// Plain stand-in for the com.go.gl OpenGL view toolkit: a GL text field that wraps a real
// android.widget.EditText (see GLTextView).
package com.go.gl.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

public class GLEditText extends GLTextView {

	public GLEditText(Context context) {
		this(context, null);
	}

	/** Focusable unless the layout says otherwise; a tap gives it the focus. */
	public GLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!hasAttribute(attrs, "focusable")) {
			setFocusable(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			requestFocus();
		}
		return true;
	}

	@Override
	TextView onCreateTextView(Context context, AttributeSet attrs) {
		return new EditText(context, attrs) {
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

	public EditText getEditText() {
		return (EditText) getTextView();
	}

	@Override
	public Editable getText() {
		return getEditText().getText();
	}
}
