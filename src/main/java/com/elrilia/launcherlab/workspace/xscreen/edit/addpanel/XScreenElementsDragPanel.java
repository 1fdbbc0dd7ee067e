/*
 * Shows one element's view floating over the panel while the user drags it. showElement creates
 * the view from the element, adds it and scales it in. handleTouch then records each touch point;
 * on a move it recenters the element on that point and requests layout, and onMeasure and onLayout
 * then size and place the view from the element in its tag, adding room for padded elements. On up
 * or cancel the listener gets the dragged view, and hideElement removes it. The dragged view, its
 * tag and the last touch point are the state these methods share.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.addpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.workspace.xscreen.data.PaddedScreenElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;

public class XScreenElementsDragPanel extends GLLinearLayout {

    /**
     * Gets the dragged view on up or cancel; it may be null, and the event is then dropped.
     */
    private DragListener listener;
    /**
     * Null when nothing is shown; handleTouch's return value and all sizing and placement depend
     * on it.
     */
    private GLView dragView;
    /**
     * Last touch position in this view's coordinates; every event passed to handleTouch overwrites
     * it, not just ACTION_DOWN.
     */
    private int downX;
    private int downY;

    public XScreenElementsDragPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true only while a drag view exists, so the caller can tell whether the touch belongs
     * to a drag; ACTION_DOWN only records the position.
     */
    public boolean handleTouch(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        downX = (int) event.getX();
        downY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    // Sent even when no view is shown, in which case the listener receives null.
                    listener.onDragEnd(dragView);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateDragPosition();
                break;
        }
        return dragView != null;
    }

    /**
     * Moves only views whose tag is an XScreenElement; other views keep their position.
     */
    private void updateDragPosition() {
        if (dragView == null) return;
        if (dragView.getTag() instanceof XScreenElement) {
            XScreenElement element = (XScreenElement) dragView.getTag();
            // Centers the element on the finger: a touch at (300, 500) on a 100x60 element gives x
            // = 250 and y = 470.
            element.x = downX - element.width / 2;
            element.y = downY - element.height / 2;
            // The new x/y only take effect when onLayout runs, so the layout request is needed for
            // the view to follow the finger.
            requestLayout();
        }
    }

    /**
     * Padded elements grow by padding.size on each side, moved by the difference between size and
     * the offsets; size 10 and offsetLeft 15 give paddingLeftPx = -5, so left stays at x and right
     * becomes x + width + 25.
     */
    private void layoutDragView(XScreenElement element) {
        if (element instanceof PaddedScreenElement) {
            PaddedScreenElement paddedElement = (PaddedScreenElement) element;
            int paddingLeftPx = 0;
            int paddingTopPx = 0;
            int paddingSize = 0;
            // A null padding or a size of 0 or less leaves every value at zero, so the view is
            // laid out at the element's plain bounds.
            if (paddedElement.padding != null && paddedElement.padding.size > 0) {
                paddingSize = paddedElement.padding.size;
                paddingLeftPx = paddedElement.padding.size - paddedElement.padding.offsetLeft;
                paddingTopPx = paddedElement.padding.size - paddedElement.padding.offsetTop;
            }
            dragView.layout(
                    element.x - (paddingLeftPx < 0 ? 0 : paddingLeftPx),
                    element.y - (paddingTopPx < 0 ? 0 : paddingTopPx),
                    element.x + element.width + paddingSize * 2 - (paddingLeftPx >= 0 ? 0 : paddingLeftPx),
                    element.y + element.height + paddingSize * 2 - (paddingTopPx >= 0 ? 0 : paddingTopPx));
        } else {
            dragView.layout(element.x, element.y,
                    element.x + element.width, element.y + element.height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the drag view is placed here; the panel's own bounds play no part.
        if (dragView == null) return;
        if (dragView.getTag() instanceof XScreenElement) {
            XScreenElement element = (XScreenElement) dragView.getTag();
            layoutDragView(element);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The panel always takes the full spec sizes, whatever the mode, so it covers its parent's
        // area.
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(widthSize, heightSize);
        if (dragView == null) return;
        if (dragView.getTag() instanceof XScreenElement) {
            XScreenElement element = (XScreenElement) dragView.getTag();
            if (element instanceof PaddedScreenElement) {
                PaddedScreenElement paddedElement = (PaddedScreenElement) element;
                // Padding is added on both sides, so the view is measured at element size plus
                // 2*padding.size plus any offset beyond the padding size, matching the
                // right/bottom edges used in layoutDragView.
                int paddingW = paddedElement.padding == null ? 0 : paddedElement.padding.size;
                int paddingH = paddedElement.padding == null ? 0 : paddedElement.padding.size;
                boolean hasPadding = paddedElement.padding != null && paddedElement.padding.size > 0;
                // Extra width is how far the offset goes past the padding size: size 10 with
                // offsetLeft 15 gives 5, for a total width of width + 25.
                int extraW = hasPadding ? Math.max(0, paddedElement.padding.offsetLeft - paddedElement.padding.size) : 0;
                int extraH = hasPadding ? Math.max(0, paddedElement.padding.offsetTop - paddedElement.padding.size) : 0;
                int w = View.MeasureSpec.makeMeasureSpec(element.width + paddingW * 2 + extraW, View.MeasureSpec.EXACTLY);
                int h = View.MeasureSpec.makeMeasureSpec(element.height + paddingH * 2 + extraH, View.MeasureSpec.EXACTLY);
                dragView.measure(w, h);
            } else {
                int w = View.MeasureSpec.makeMeasureSpec(element.width, View.MeasureSpec.EXACTLY);
                int h = View.MeasureSpec.makeMeasureSpec(element.height, View.MeasureSpec.EXACTLY);
                dragView.measure(w, h);
            }
        }
    }

    public void showElement(XScreenElement element) {
        // The panel becomes visible even when the element is null or createView returns null.
        setVisible(true);
        if (element != null) {
            dragView = element.createView(getContext());
            if (dragView != null) {
                addView(dragView);
                // Places the new view at the last recorded touch point before any move arrives.
                updateDragPosition();
                // Scales from 0 to full size around the element's center, with an overshoot over
                // 400 ms.
                Animation anime = new ScaleAnimation(0, 1, 0, 1, element.width / 2, element.height / 2);
                anime.setInterpolator(new OvershootInterpolator());
                anime.setDuration(400);
                dragView.startAnimation(anime);
            }
        }
    }

    public void hideElement() {
        setVisible(false);
        removeView(dragView);
        // Clearing the reference makes handleTouch return false and stops later layouts from
        // placing a removed view.
        dragView = null;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public interface DragListener {
        public void onDragEnd(GLView view);
    }
}
