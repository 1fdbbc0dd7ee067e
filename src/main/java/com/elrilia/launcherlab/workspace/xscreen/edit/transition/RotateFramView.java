/*
 * Draws one handle image at its intrinsic size and turns it about the group centre by 180 degrees
 * plus angle. updateAngleTo turns a finger point, in parent coordinates, into an angle around that
 * centre. getCenterPoint maps the angle back to a point on a circle of half the width around the
 * centre. getTouchRect builds the hit square around that point.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;

public class RotateFramView extends GLViewGroup {

	private GLImageView rotateImage;
	public int angle = 0;
	/**
	 * Read once from the drawable in the constructor. They are used for layout and measuring, and
	 * imageWidth also sets the half-side of the touch square.
	 */
	private int imageWidth ;
	private int imageHeight;

	public RotateFramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateImage = new GLImageView(mContext);
		Drawable image = getResources().getDrawable(R.drawable.custom_tools_angle_regulation_transition);
		rotateImage.setBackgroundDrawable(image);
		imageWidth = image.getIntrinsicWidth();
		imageHeight = image.getIntrinsicHeight();
		addView(rotateImage);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The image sits in the top-left corner, and the rotations in dispatchDraw move it around
		// the centre.
		rotateImage.layout(0, 0,imageWidth, imageHeight);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The group takes the offered sizes, and the image is measured at exactly its intrinsic
		// size.
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
		int width = View.MeasureSpec.makeMeasureSpec(imageWidth, View.MeasureSpec.EXACTLY);
		int height = View.MeasureSpec.makeMeasureSpec(imageHeight, View.MeasureSpec.EXACTLY);
		rotateImage.measure(width, height);
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}


	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.save();
		// A fixed half turn comes first, then angle, both about the centre. For example, angle 90
		// draws the image turned 270 degrees.
		canvas.rotate(180, getWidth()/2, getHeight()/2);
		int saveCount = canvas.save();
		canvas.rotate(angle, getWidth()/2, getHeight()/2);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saveCount);
		canvas.restore();
	}

	public Rect getTouchRect() {
		Point point = getCenterPoint();
		Rect rect = new Rect();

		// The square's side is twice the image width. For handle point (300, 400) and imageWidth
		// 40, the rect is (260, 360)-(340, 440).
		int padding = imageWidth;
		rect.left = point.x - padding;
		rect.top = point.y - padding;
		rect.right = point.x + padding;
		rect.bottom = point.y + padding;
		return rect;
	}

	/**
	 * 取得旋转的中心点坐标
	 * @return
	 */
	public Point getCenterPoint() {
		//当前图片中心点在屏幕中的坐标
		int centerX = getLeft() + getWidth()/2;
		// The centre is in parent coordinates, taken from getLeft and getTop.
		int centerY = getTop() + getHeight()/2;
		Point sourcePoint = new Point(centerX, centerY);

		//根据图片旋转的角度计算指的旋转轴中心的坐标
		Point neededPoint = pointOnCircle(sourcePoint, angle, getWidth()/2);
		return neededPoint;
	}

	/**
	 * Calculates the exact point on a circle
	 * @param center  Center point of the circle
	 * @param degrees -- not radians
	 * @param radius radius of the circle
	 * @return point on the edge of the circle
	 */
	public static Point pointOnCircle( Point center, double degrees, double radius) {
		Point point = new Point();
		// Angles run clockwise on screen because y grows downward. Each offset is truncated to int
		// before the centre is added. Centre (100, 100), 90 degrees and radius 50 give (100, 150).
		double radians = degrees * Math.PI / 180; // convert
		point.x = (int) (radius * Math.cos(radians)) + center.x;
		point.y = (int) (radius * Math.sin(radians)) + center.y;
		return point;
	}

	/**
	 * 根据手指的拖动更新角度
	 * @param point
	 */
	public int updateAngleTo(Point point) {
		// This uses the same quadrant scheme as ArrowFramView, but with strict comparisons, so a
		// point exactly on an axis through the centre, or on the centre itself, keeps the previous
		// angle. A point 30 right and 30 below the centre gives 45. The returned value is the
		// possibly unchanged angle.
		int valuX = point.x - (getLeft() + getWidth()/2);
		int valuY = point.y - (getTop() + getHeight()/2);
		double length = Math.sqrt(valuX*valuX + valuY*valuY);
		if(valuX > 0 && valuY > 0) {
			//第一象限
			angle = Math.round((float) (Math.asin(valuY/length) / Math.PI * 180) );
		} else if(valuX < 0 && valuY > 0) {
			//第二象限
			angle = Math.round((float) ((Math.PI/2 + Math.asin(-valuX/length)) / Math.PI * 180));
		} else if(valuX < 0 && valuY < 0) {
			//第三象限
			angle = Math.round((float) ((Math.PI + Math.asin(-valuY/length)) / Math.PI * 180) );
		} else if(valuX > 0 && valuY < 0) {
			//第四象限
			angle = Math.round((float) (( (Math.PI*3/2) + Math.asin(valuX/length)) / Math.PI * 180) );
		}
		invalidate();
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}
}
