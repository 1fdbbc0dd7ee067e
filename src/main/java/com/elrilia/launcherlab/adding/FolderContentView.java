/*
 * Once its own XML children are inflated, inflates the folder panel layout and adds it as a
 * centred child meant to fill this view.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;

public class FolderContentView extends GLLinearLayout {
	private GLView mLayout;
	public FolderContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLayout = GLLayoutInflater.from(getContext()).inflate( R.layout.adding_folder_content_layout, null);
		android.widget.FrameLayout.LayoutParams layoutParames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParames.gravity = Gravity.CENTER;
		addView(mLayout, layoutParames);
	}
}
