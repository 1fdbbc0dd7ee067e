/*
 * Draws an editing frame with a resize rod at the bottom-right corner and a centre mark, all
 * turned about the group centre by angle, which setAngle stores before redrawing. getRodRect gives
 * the rod's bounds in parent coordinates for hit tests.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;

public class ScaleFramView extends GLViewGroup {

	private GLImageView rodImage;
	private GLImageView frameImage;
	private GLImageView centerImage;
	/**
	 * The rod's intrinsic width, used as both its width and its height.
	 */
	private int rodSize;
	private int angle = 0;

	public ScaleFramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frameImage = new GLImageView(mContext);
		frameImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tools_recording_frame));
		addView(frameImage);

		rodImage = new GLImageView(mContext);
		Drawable rod = getResources().getDrawable(R.drawable.custom_tools_size_regulation_control_rod_transition);
		rodImage.setBackgroundDrawable(rod);
		rodSize = rod.getIntrinsicWidth();
		addView(rodImage);

		centerImage = new GLImageView(mContext);
		centerImage.setBackgroundResource(R.drawable.custom_tools_recording_centerpoint);
		addView(centerImage);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The rod's top-left sits two thirds of its side inside the bottom-right corner, so a
		// third hangs outside. A 300x200 group with rod 60 puts the rod at (260, 160)-(320, 220).
		int rodLeft = right - left - rodSize*2/3;
		int rodTop = bottom - top - rodSize*2/3;

		rodImage.layout(rodLeft, rodTop, rodLeft+ rodSize, rodTop + rodSize);

		int padding = 20;
		// The frame reaches 20 px past every edge. The centre mark is a 25 px square, so its left
		// is width/2 minus 12.
		frameImage.layout(-padding, -padding, right - left + padding, bottom - top + padding);

		int size = 25;
		int centerX = (right - left) /2 - size/2; 
		int centerY = (bottom - top) /2 - size/2; 
		centerImage.layout(centerX, centerY, centerX+ size, centerY + size);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
		// Only the rod is measured here, at exactly rodSize square; the other two children are
		// laid out without it.
		int width = View.MeasureSpec.makeMeasureSpec(rodSize, View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(rodSize, View.MeasureSpec.EXACTLY);
		rodImage.measure(width, height);
	}



	public Rect getRodRect() {
		Rect rect = new Rect();
		// Built from the rod's layout bounds plus the group's left and top. The turn applied in
		// dispatchDraw does not show in this rect.
		rect.left = getLeft() + rodImage.getLeft();
		rect.top = getTop() + rodImage.getTop();
		rect.right = getLeft() + rodImage.getRight();
		rect.bottom = getTop() + rodImage.getBottom();
		return rect;
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int saved = canvas.save();
		canvas.rotate(angle, getWidth() /2, getHeight() /2);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saved);
	}
	
	public void setAngle(int angle){
		this.angle = angle;
		invalidate();
	}
}
