// Plain stand-in for the com.go.gl OpenGL view toolkit: a clickable GLTextView with centred text
// (as android.widget.Button).
package com.go.gl.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class GLButton extends GLTextView {

	public GLButton(Context context) {
		this(context, null);
	}

	public GLButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "clickable") == null) {
			setClickable(true);
		}
	}

	@Override
	TextView onCreateTextView(Context context, AttributeSet attrs) {
		TextView view = super.onCreateTextView(context, attrs);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "gravity") == null) {
			view.setGravity(Gravity.CENTER);
		}
		return view;
	}

	public void setBold(boolean bold) {
		TextView view = getTextView();
		view.setTypeface(Typeface.create(view.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
	}
}
