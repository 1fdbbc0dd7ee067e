/*
 * A grid cell pairing an icon with a label: onFinishInflate takes the first child as the
 * GLImageView and the second as the GLTextView, so the inflated layout must keep that order, and
 * setIcon and setLabel work only after inflation. cleanup clears the tag before the base cleanup
 * runs.
 */
package com.elrilia.launcherlab.search.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;

public class SearchItemView extends GLLinearLayout {

	private GLImageView icon;
	private GLTextView label;

	public SearchItemView(Context context) {
		super(context, null);
	}

	public SearchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		icon = (GLImageView) getChildAt(0);
		icon.setIsClearForUpdate(false);
		label = (GLTextView) getChildAt(1);
		label.showTextShadow();
	}

	public void setIcon(GLDrawable drawable) {
		icon.setImageDrawable(drawable);
	}

	public void setLabel(CharSequence text) {
		label.setText(text);
		label.invalidateView();
	}

	@Override
	public void cleanup() {
		setTag(null);
		super.cleanup();
	}
}
