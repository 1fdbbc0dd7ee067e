// Plain stand-in for the com.go.gl OpenGL view toolkit: a clickable GLImageView (as
// android.widget.ImageButton).
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GLImageButton extends GLImageView {

	public GLImageButton(Context context) {
		this(context, null);
	}

	public GLImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs == null || attrs.getAttributeValue(GLTextView.ANDROID_NS, "clickable") == null) {
			setClickable(true);
		}
	}
}
