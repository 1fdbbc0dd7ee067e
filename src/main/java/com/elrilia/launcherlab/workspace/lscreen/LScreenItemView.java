/*
 * A GL view that adds no behaviour of its own: its layout and measure overrides pass their
 * arguments straight to GLView, so it sizes and places itself exactly as a plain GLView would.
 */
package com.elrilia.launcherlab.workspace.lscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;

public class LScreenItemView extends GLView {

	public LScreenItemView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
