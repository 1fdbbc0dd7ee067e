/*
 * An element cell's image that starts with the empty background and measures itself as a square of
 * the side given to setSize, limited by the parent specs through resolveSize; the side is 0 until
 * setSize is called.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.addpanel;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;

public class XScreenPanelElementImageView extends GLImageView {
	private int size;

	public XScreenPanelElementImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tools_objects_setting_empty_bg));
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

}
