/*
 * Draws a line and an arrowhead image and turns the whole group about the middle of its left edge,
 * so it points from there along angle. setAngleByPoints turns the vector between two points into
 * whole degrees from 0 up to 360, clockwise on screen since y grows downward, and stores the
 * result through setAngle, which redraws. For example, (0,0) to (0,-5) gives 270.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;

public class ArrowFramView extends GLViewGroup {

	private GLImageView arrowImage;
	private GLImageView lineImage;
	public float angle = 0;

	public ArrowFramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineImage = new GLImageView(mContext);
		lineImage.setBackgroundResource(R.drawable.arrow_line);
		addView(lineImage);

		arrowImage = new GLImageView(mContext);
		arrowImage.setBackgroundResource(R.drawable.custom_tools_recording_arrow);
		addView(arrowImage);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Sizes are fixed pixels. The line is 15 high, centred vertically, and runs from x 15 to
		// the right edge; the arrowhead is 30x30 in the top-left corner. For a height of 100,
		// padding is 42 and the line spans y 42 to 57.
		int imageHeight = 15;
		int arrowHeight = 30;
		int arrowWidth = 30;
		int padding = (bottom-top - imageHeight)/2;

		lineImage.layout(imageHeight, padding, right-left, padding+imageHeight);
		arrowImage.layout(0, 0, arrowWidth, arrowHeight);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int saveCount = canvas.save();
		// The pivot is (0, height/2). restoreToCount undoes this save even if a child leaves saves
		// behind.
		canvas.rotate(angle,  0, getHeight()/2);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	/**
	 * 根据(x1,y1),(x2,y2)设置两个点在屏幕中形成的方向
	 * x正方向,y正方向为0-90
	 * x负方向，y正方向为90-180
	 * x负方向,y负方向为180-270
	 * x正方向,y负方向为270-360
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public void setAngleByPoints(int x1, int y1, int x2, int y2) {
		// If the two points are the same, angle is left unchanged. For example, (0,0) to (3,4)
		// gives asin(4/5) = 53 degrees, and (0,0) to (-4,3) gives 90+53 = 143.
		int valuX = x2 - x1;
		// Each branch takes asin of the component that grows away from its starting axis and adds
		// 0, 90, 180 or 270 degrees. A point on the positive x axis gives 0, and one on the
		// positive y axis gives 90.
		int valuY = y2 - y1;
		double length = Math.sqrt(valuX*valuX + valuY*valuY);
		if(valuX > 0 && valuY >= 0) {
			//第一象限
			angle = Math.round((float) (Math.asin(valuY/length) / Math.PI * 180) );
		} else if(valuX <= 0 && valuY > 0) {
			//第二象限
			angle = Math.round((float) ((Math.PI/2 + Math.asin(-valuX/length)) / Math.PI * 180));
		} else if(valuX < 0 && valuY <= 0) {
			//第三象限
			angle = Math.round((float) ((Math.PI + Math.asin(-valuY/length)) / Math.PI * 180) );
		} else if(valuX >= 0 && valuY < 0) {
			//第四象限
			angle = Math.round((float) (( (Math.PI*3/2) + Math.asin(valuX/length)) / Math.PI * 180) );
		}
		setAngle(angle);
	}

}
