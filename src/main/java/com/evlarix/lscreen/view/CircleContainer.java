/*
 * A GL frame layout that keeps itself square, with height equal to measured width. It forwards
 * progress values to its first child, a CircleWrapperView that draws a ring. The child is bound at
 * inflate, so setProgress needs inflation to have happened first.
 */
package com.evlarix.lscreen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;

public class CircleContainer extends GLFrameLayout {
    private CircleWrapperView wrapper;
    private float progress = 0f;

    public CircleContainer(Context context) {
        super(context);
    }

    public CircleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindWrapper();
    }

    private void bindWrapper() {
        // Child 0 must be a CircleWrapperView or the cast throws.
        wrapper = (CircleWrapperView) getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setProgress(float value) {
        progress = value > 1f ? 1f : value;
        progress = value < 0f ? 0f : value;
        
        // The unclamped value is passed on, so overshooting animations show past the full ring.
        wrapper.setProportion2(value);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to the width: a 300×500 measurement becomes 300×300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
    
    
}
