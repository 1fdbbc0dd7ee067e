// Plain stand-in for the com.go.gl OpenGL view toolkit: a check box (as android.widget.CheckBox).
package com.go.gl.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GLCheckBox extends GLCompoundButton {

	public GLCheckBox(Context context) {
		this(context, null);
	}

	public GLCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
