/*
 * Selection frame for an element: a resize image that reaches 20 px past each edge, plus a 30 px
 * centre mark, both drawn turned about the group centre by angle, which setAngle stores before
 * redrawing.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;

public class XElementFramView extends GLViewGroup {
 
	private GLImageView resizeImage;
	private GLImageView centerImage;
	public float angle = 0;

	public XElementFramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resizeImage = new GLImageView(mContext);
		resizeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.xscreen_quickedit_resize));
		addView(resizeImage);
		
		centerImage = new GLImageView(mContext);
		centerImage.setBackgroundResource(R.drawable.custom_tools_recording_centerpoint);
		addView(centerImage);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int padding = 20;		
		// Negative coordinates let the image extend beyond the group's own bounds on every side.
		resizeImage.layout(-padding, -padding, right - left + padding, bottom - top + padding);
		
		int cpSize = 30;
		// The mark is centred with integer halves. A 200x100 group places it at (85, 35)-(115,
		// 65).
		int centerX = (right - left)/2 - cpSize/2;
		int centerY = (bottom - top)/2 - cpSize/2;
		centerImage.layout(centerX, centerY, centerX+cpSize, centerY+cpSize);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.save();
		// The save and restore confine the turn to this group's children.
		canvas.rotate(angle,  getWidth()/2, getHeight()/2);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}
}
