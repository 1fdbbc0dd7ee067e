/*
 * A preview item that draws a workspace view scaled to fit its own bounds and clips off the share
 * that matches the source's bottom padding.
 */
package com.elrilia.launcherlab.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.adding.ScreenPreItemview;
import com.elrilia.launcherlab.workspace.screen.ScreenView;

public class DragPreviewScreenItemView extends ScreenPreItemview {

	public DragPreviewScreenItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(null);
	}
	
	@Override
	public void setDataView(GLView view) {
		super.setDataView(view);
		if (view instanceof ScreenView) {
			// Only ScreenView sources get this fixed background color; others keep the empty
			// background set by the constructor.
			setBackgroundColor(0x33FFFFFF);
		}
	}

	public void draw(GLCanvas canvas) {
		if (mDataView != null) {
			int navigationH = mDataView.getPaddingBottom();
			// The bottom padding is removed in proportion. A 400-high item over a 1920-high source
			// with 192 padding draws 400 - 400*192/1920 = 360 rows.
			int viewH = (int) (getHeight() - (float) (getHeight() * navigationH)
					/ mDataView.getHeight());
			canvas.clipRect(0, 0, getWidth(), viewH);
		}
		super.draw(canvas);
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (mDataView != null) {
			// Separate x and y factors stretch the source to exactly this item's size.
			mScaleW = (float) getWidth() / mDataView.getWidth();
			mScaleY = (float) getHeight() / mDataView.getHeight();
			
			canvas.scale(mScaleW, mScaleY);
			
			mDataView.draw(canvas);
		}
	}
}
