/*
 * A GL text view that can draw a square drawable centered behind its text. onSizeChanged sizes the
 * drawable to the view's shorter side, and dispatchDraw shifts the canvas by half the spare space
 * and draws the drawable before the text.
 */
package com.evlarix.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.widget.GLTextView;

public class CanlendarItemView extends GLTextView {
    private GLDrawable drawable;

    public CanlendarItemView(Context context) {
        super(context);
    }

    public CanlendarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        if (drawable != null) {
            canvas.save();
            // For a 100x60 view with a 60x60 drawable, the shift is (20, 0).
            canvas.translate((getWidth() - drawable.getBounds().width()) / 2,
                    (getHeight() - drawable.getBounds().height()) / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (drawable != null) {
            // Bounds are set only on a size change, so a drawable set after layout keeps its own
            // bounds until the next one.
            int length = w > h ? h : w;
            int x = (w - length) / 2;
            int y = (h - length) / 2;
            drawable.setBounds(0, 0, length, length);
        }
    }

    /**
     * Replaces the reference without clearing the previous drawable; cleanup clears only the
     * drawable held at that time.
     */
    public void setDrawable(GLDrawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    @Override
    public void cleanup() {
        super.cleanup();

        if (drawable != null) {
            drawable.clear();
            drawable = null;
        }
    }

}
