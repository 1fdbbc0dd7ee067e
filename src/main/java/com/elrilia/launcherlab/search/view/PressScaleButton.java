/*
 * A GL image button that shrinks toward 0.6 of its size while pressed, grows back to 1 on release
 * or cancel, and accepts touches a little outside its bounds. onTouchEvent starts the scale
 * animation, and onDraw advances it each frame and scales the canvas around the view centre.
 */
package com.elrilia.launcherlab.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class PressScaleButton extends GLImageView {
	
	private InterpolatorValueAnimation scaleAnim;
	private int hitSlop;

	public PressScaleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		hitSlop = DrawUtils.dip2px(4.0f);
		scaleAnim = new InterpolatorValueAnimation(1f);
		Drawable d = getDrawable();
		// A BitmapDrawable or NinePatchDrawable from XML is wrapped in its GL form; other
		// drawables are left as set.
		if (d instanceof BitmapDrawable) {
			setImageDrawable(new BitmapGLDrawable((BitmapDrawable)d));
		} else if (d instanceof NinePatchDrawable) {
			setImageDrawable(new NinePatchGLDrawable((NinePatchDrawable)d));
		}
	}
	
	protected void onDraw(GLCanvas canvas) {
		// While the animation is still moving, another frame is requested so the scale keeps
		// updating.
		if (scaleAnim.animate()) {
			invalidate();
		}
		canvas.save();
      	canvas.scale(scaleAnim.getValue(), scaleAnim.getValue(), getWidth()/2, getHeight()/2);
		super.onDraw(canvas);
		canvas.restore();
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Starting from the current value lets a release in the middle of a shrink reverse
			// from wherever the scale is.
			scaleAnim.start(scaleAnim.getValue(), 0.6f, 75);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scaleAnim.start(scaleAnim.getValue(), 1f, 75);
			invalidate();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void getHitRect(Rect outRect) {
		super.getHitRect(outRect);
		if (outRect != null) {
			// Each edge grows by hitSlop, so a 40 by 40 rect with hitSlop 8 becomes 56 by 56.
			outRect.left -= hitSlop;
			outRect.right += hitSlop;
			outRect.top -= hitSlop;
			outRect.bottom += hitSlop;
		}
	}
}
