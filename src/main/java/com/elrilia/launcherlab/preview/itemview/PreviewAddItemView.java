/*
 * Shows the add-screen tile of the preview grid: a translucent white background, a centred add
 * button and a two-pixel outline. Clicking the button asks the parent PreviewScreenLayout to add a
 * screen and then refresh, so this view has to sit directly inside that layout.
 */
package com.elrilia.launcherlab.preview.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.ColorShape;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageButton;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.preview.PreviewScreenLayout;

/***
 * 预览界面中的添加屏幕页
 */
public class PreviewAddItemView extends GLViewGroup implements GLView.OnClickListener {

	/**
	 * 内部add按钮
	 */
	private GLImageButton mAddImageButton;

	private int mAlpha = 0xFF;

	private ColorShape mColorShape = new ColorShape(0xAAFFFFFF);

	private final float[] mShapeBuffer = new float[8 * 2];

	private static final int DEFAULT_DRAW_COLOR = 0xAAFFFFFF;

	public PreviewAddItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAddImageButton = new GLImageButton(context);
		Drawable addButtonBg = getResources().getDrawable(
				R.drawable.preview_screen_add_selector);
		mAddImageButton.setBackgroundDrawable(addButtonBg);
		mAddImageButton.setOnClickListener(this);
		addView(mAddImageButton);

		setBackgroundColor(0x88FFFFFF);

	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Alpha is set before the children and the outline are drawn, so both are drawn with it.
		canvas.setAlpha(mAlpha);

		super.dispatchDraw(canvas);

		drawBorder(canvas);

	}

	@Override
	public void setAlpha(int alpha) {
		// Only stores the value and asks for no redraw, so the new alpha shows on the next draw
		// pass.
		mAlpha = alpha;
	}

	private void drawBorder(GLCanvas canvas) {
		//draw outline 1px
		drawRect(0, 0, getWidth(), getHeight(), canvas);
		// A second rectangle inset by one pixel makes the outline two pixels thick.
		drawRect(1, 1, getWidth() - 1, getHeight() - 1, canvas);
	}

	private void drawRect(float left, float top, float right, float bottom,
			GLCanvas canvas) {
		float[] buf = mShapeBuffer;
		int idx = 0;
		// Writes the four corners as x,y pairs, with each y negated, into the first 8 of the 16
		// floats.
		buf[idx++] = left;
		buf[idx++] = -top;
		buf[idx++] = left;
		buf[idx++] = -bottom;
		buf[idx++] = right;
		buf[idx++] = -bottom;
		buf[idx++] = right;
		buf[idx++] = -top;
		mColorShape.draw(canvas, 2, mShapeBuffer, 0, 4, false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int containerWidth = r - l;
		int containerHeight = b - t;

		// The button is a square half the container's width, centred; for example, a 200x300 tile
		// gives a 100x100 button at (50,100).
		int childWidth = 1 * containerWidth / 2;
		int childHeight = childWidth;

		int childL = (containerWidth - childWidth) / 2;
		int childT = (containerHeight - childHeight) / 2;

		mAddImageButton.layout(childL, childT, childL + childWidth, childT
				+ childHeight);

	}

	@Override
	public void onClick(GLView v) {
		if (v == mAddImageButton) {
			PreviewScreenLayout containerView = (PreviewScreenLayout) getGLParent();
			containerView.addScreenView();
			containerView.refresh();
		}
	}

}
