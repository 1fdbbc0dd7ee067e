/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: the framework's ListView styleable,
 * as public android attributes in id order (index 2 is android:dividerHeight).
 */
package com.go.gl.view;

public final class com_android_internal_R_styleable {
	public static final int[] ListView = { android.R.attr.entries, android.R.attr.divider,
			android.R.attr.dividerHeight, android.R.attr.headerDividersEnabled,
			android.R.attr.footerDividersEnabled, android.R.attr.overScrollHeader,
			android.R.attr.overScrollFooter };

	private com_android_internal_R_styleable() {
	}
}
