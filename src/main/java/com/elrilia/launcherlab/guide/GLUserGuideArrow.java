/*
 * An image view that can also paint a separately chosen arrow drawable on top of its normal
 * content, rotated by an angle and stretched by per-axis scale factors. The setters only store
 * values, which take effect the next time the view draws.
 */
package com.elrilia.launcherlab.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.widget.GLImageView;

public class GLUserGuideArrow extends GLImageView {

    private float mAngle = 0.0f;
    private float mScaleX = 1.0f;
    private float mScaleY = 1.0f;
    private GLDrawable mArrow;

    public GLUserGuideArrow(Context context) {
        super(context);
    }

    public GLUserGuideArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLUserGuideArrow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setArrowDrawable(int res) {
        mArrow = GLDrawable.getDrawable(getResources().getDrawable(res));
    }

    public void setArrowAngle(float angle) {
        mAngle = angle;
    }

    public void setScaleXY(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        super.dispatchDraw(canvas);
        // save and restore keep the rotation and scale from carrying into later drawing. The arrow
        // is rotated first and then scaled about the canvas origin, and it is skipped until
        // setArrowDrawable has run.
        canvas.save();
        if (mArrow != null) {
            canvas.rotate(mAngle);
            canvas.scale(mScaleX, mScaleY);
            mArrow.draw(canvas);
        }
        canvas.restore();
    }
}
