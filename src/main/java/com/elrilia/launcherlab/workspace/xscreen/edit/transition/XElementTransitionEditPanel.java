/*
 * Provides the on-screen editor for an XScreenElement's transition start state, built from five
 * child frames placed by absolute position. bindElement places a fixed frame at the element's own
 * geometry. It places a target frame, a scale-handle frame and a rotate-handle frame at the stored
 * target geometry, plus an arrow running from the element center to the target center.
 * onTouchEvent picks one drag mode per gesture and then moves, resizes or rotates the target
 * frames. On release it writes the target frame's center, size and angle back into the element's
 * transition state. Every geometry change goes through setViewBounds, which stores bounds in
 * PositionLayoutParams for onMeasure and onLayout to apply.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.util.DensityUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;

/**
 * xscreen element transition edit panel display
 */
public class XElementTransitionEditPanel extends GLViewGroup {
    private XElementFramView elementFrame;      // the frame represent xscreen element
    private VirtualFramView virtualFrame;       // the frame represent transition target
    private ScaleFramView scaleFrame;          // scale control frame
    private RotateFramView rotateFrame;         // rotate control frame
    private ArrowFramView arrowFrame;           // arrow frame

    /**
     * Drag mode chosen on ACTION_DOWN, which sets at most one of these; all three are cleared on
     * up or cancel.
     */
    private boolean isMovingElement = false;
    private boolean isScalingElement = false;
    private boolean isRotatingElement = false;

    XScreenElement element;                     // current control element
    /**
     * Bounds of virtualFrame captured when a gesture starts; its center is the pivot for mapping
     * touch points into the frame's unrotated axes, and it is null between gestures.
     */
    private Rect touchRect;
    /**
     * Previous touch point, advanced after each move so every drag step works on an incremental
     * delta.
     */
    private int lastX;
    private int lastY;

    public XElementTransitionEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFrames();
    }

    /**
     * Each frame gets its own PositionLayoutParams, because setViewBounds, onMeasure and onLayout
     * all cast to that type.
     */
    private void initFrames() {
        elementFrame = new XElementFramView(mContext, null);
        elementFrame.setLayoutParams(new PositionLayoutParams());
        addView(elementFrame);

        virtualFrame = new VirtualFramView(mContext, null);
        virtualFrame.setLayoutParams(new PositionLayoutParams());
        addView(virtualFrame);

        scaleFrame = new ScaleFramView(mContext, null);
        scaleFrame.setLayoutParams(new PositionLayoutParams());
        addView(scaleFrame);

        rotateFrame = new RotateFramView(mContext, null);
        rotateFrame.setLayoutParams(new PositionLayoutParams());
        addView(rotateFrame);

        arrowFrame = new ArrowFramView(mContext, null);
        arrowFrame.setLayoutParams(new PositionLayoutParams());
        addView(arrowFrame);
    }

    /**
     * Showing binds source; hiding binds null, which collapses all five frames to zero size.
     */
    public void showPanel(boolean show, XScreenElement source) {
        setVisible(show);
        if (show) {
            bindElement(source);
        } else {
            bindElement(null);
        }
    }

    public void bindElement(XScreenElement element) {
        this.element = element;
        if (this.element != null) {
            GLView view = element.getView();
            if (view != null) {
                view.clearAnimation();
            }

            XScreenElement.AnimationState elementState = element.getTransitionState();

            int transformAngle = elementState.angle == -10000 ? element.angle : elementState.angle;

            int[] centerXY = element.getCenter();
            // a target value of -10000 is unset, so the element's own geometry is used instead
            int transformCenterX = (elementState.centerX == -10000 ? centerXY[0] : elementState.centerX);
            int transformCenterY = (elementState.centerY == -10000 ? centerXY[1] : elementState.centerY);
            int transformWidth = (elementState.width == -10000 ? element.width : elementState.width);
            int transformHeight = (elementState.height == -10000 ? element.height : elementState.height);

            // elementFrame always shows the element's own rect and angle, centered on getCenter();
            // only the target frames use the stored values.
            elementFrame.setAngle(element.angle);
            setViewBounds(elementFrame, centerXY[0] - element.width / 2,
                    centerXY[1] - element.height / 2, element.width, element.height);
            virtualFrame.setScreenData(element);
            virtualFrame.setAngle(transformAngle);
            setViewBounds(virtualFrame, transformCenterX - transformWidth / 2,
                    transformCenterY - transformHeight / 2, transformWidth, transformHeight);
            scaleFrame.setAngle(transformAngle);
            setViewBounds(scaleFrame, transformCenterX - transformWidth / 2,
                    transformCenterY - transformHeight / 2, transformWidth, transformHeight);

            // rotateFrame spans the scale frame plus one handle image on each side and is centered
            // vertically on it, e.g. scale left 100, width 200, height 80 with a 40x120 image
            // gives left 60, a top 20 above the scale top, width 280 and height 120.
            PositionLayoutParams layoutParams = (PositionLayoutParams) scaleFrame.getLayoutParams();
            int rotateLeft = layoutParams.left - rotateFrame.getImageWidth();
            int rotateTop = layoutParams.top - (rotateFrame.getImageHeight() - layoutParams.height) / 2;
            rotateFrame.setAngle(transformAngle);
            setViewBounds(rotateFrame, rotateLeft, rotateTop,
                    layoutParams.width
                            + rotateFrame.getImageWidth() * 2, rotateFrame.getImageHeight());

            PositionLayoutParams startLayoutParams =
                    (PositionLayoutParams) elementFrame.getLayoutParams();
            // updateArrow reads elementFrame's params, so elementFrame must be positioned before
            // this call.
            updateArrow(layoutParams, startLayoutParams);

            // 如果缩放上一次被拖动过，就需要根据上一次拖动的结果定位箭头
            int startX = startLayoutParams.left + startLayoutParams.width / 2;
            int startY = startLayoutParams.top + startLayoutParams.height / 2;
            int endX = layoutParams.left + layoutParams.width / 2;
            int endY = layoutParams.top + layoutParams.height / 2;
            // The arrow's rotation comes from the same two centers that updateArrow used for its
            // length.
            arrowFrame.setAngleByPoints(startX, startY, endX, endY);
        } else {
            // With no element, every frame is shrunk to an empty rect at the origin.
            setViewBounds(elementFrame, 0, 0, 0, 0);
            setViewBounds(virtualFrame, 0, 0, 0, 0);
            setViewBounds(scaleFrame, 0, 0, 0, 0);
            setViewBounds(rotateFrame, 0, 0, 0, 0);
            setViewBounds(arrowFrame, 0, 0, 0, 0);
        }

    }

    public void refresh() {
        if (element != null) {
            element.getTransitionState().reset();   // reset state
            // Rebinding after reset() rebuilds every frame from the state that reset() leaves
            // behind.
            bindElement(element);
        }
    }

    /**
     * Starts the arrow at elementFrame's center, makes it 30 px tall and centered vertically on
     * that point, and sets its length to the straight distance to scaleFrame's center, e.g.
     * offsets of 30 and 40 give 50; its rotation is set separately through setAngleByPoints.
     */
    private void updateArrow(PositionLayoutParams scaleFrameLayoutParams, PositionLayoutParams elementFrameLayoutParams) {
        int arrowTop = elementFrameLayoutParams.top + elementFrameLayoutParams.height / 2 - 15;
        int arrowLeft = elementFrameLayoutParams.left + elementFrameLayoutParams.width / 2;
        int width = (scaleFrameLayoutParams.left + scaleFrameLayoutParams.width / 2)
                - (elementFrameLayoutParams.left + elementFrameLayoutParams.width / 2);
        int height = (scaleFrameLayoutParams.top + scaleFrameLayoutParams.height / 2)
                - (elementFrameLayoutParams.top + elementFrameLayoutParams.height / 2);
        int arrowWidth = (int) Math.sqrt(width * width + height * height);
        setViewBounds(arrowFrame, arrowLeft, arrowTop, arrowWidth, 30);
    }

    /**
     * Writes the target geometry that the transition animations read: center, size and angle;
     * alpha is not touched here.
     */
    private void saveElementState(int x, int y, int w, int h, int angle) {
        if (element != null) {
            XScreenElement.AnimationState state = element.getTransitionState();
            state.centerX = x;
            state.centerY = y;
            state.width = w;
            state.height = h;
            state.angle = angle;
        }
    }

    /**
     * Only PositionLayoutParams are updated, but the panel's layout is requested either way, so
     * onMeasure and onLayout reapply every frame.
     */
    private void setViewBounds(GLView view, int left, int top, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof PositionLayoutParams) {
            PositionLayoutParams positionLayoutParams = (PositionLayoutParams) layoutParams;
            positionLayoutParams.left = left;
            positionLayoutParams.top = top;
            positionLayoutParams.width = width;
            positionLayoutParams.height = height;
        }
        requestLayout();
    }

    /**
     * Always returns true, so the panel keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // A bound element is required here, because element.rotatePoint is called
                // unconditionally below.
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                Rect scaleRect = scaleFrame.getRodRect();
                Rect rotateRect = rotateFrame.getTouchRect();
                touchRect = new Rect(virtualFrame.getLeft(), virtualFrame.getTop(),
                        virtualFrame.getRight(), virtualFrame.getBottom());
                // all the drag target is relative with frame axis
                // transform the touch point to the frame coordination
                float[] touchPt = element.rotatePoint(lastX, lastY,
                        touchRect.left + touchRect.width() / 2,
                        touchRect.top + touchRect.height() / 2,
                        virtualFrame.angle, null);

                // Hit tests run in the order scale rod, rotate handle, frame body. The rod and the
                // body use the point mapped into the frame's axes, while the rotate handle uses
                // the raw point. A touch outside all three sets no mode, so its moves are ignored.
                if (scaleRect.contains((int) touchPt[0], (int) touchPt[1])) {
                    isScalingElement = true;
                } else if (rotateRect.contains(lastX, lastY)) {
                    isRotatingElement = true;
                } else if (touchRect.contains((int) touchPt[0], (int) touchPt[1])) {
                    isMovingElement = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The target frame's laid-out center and size, together with its current angle,
                // become the saved transition state.
                int centerX = virtualFrame.getLeft() + virtualFrame.getWidth() / 2;
                int centerY = virtualFrame.getTop() + virtualFrame.getHeight() / 2;
                saveElementState(centerX, centerY,
                        virtualFrame.getWidth(), virtualFrame.getHeight(), virtualFrame.angle);
                // Flags and touchRect are cleared, so the next gesture starts with no mode and a
                // fresh pivot rect.
                isMovingElement = false;
                isScalingElement = false;
                isRotatingElement = false;
                touchRect = null;

                GLView view = element.getView();
                if (view != null) {
                    view.clearAnimation();
                }
                MessageManager.getInstance().sendMessage(-1, 7, 53, null);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScalingElement) {
                    // Recreated only if missing; normally the rect from ACTION_DOWN is reused, so
                    // the pivot stays fixed through the whole drag.
                    if (touchRect == null) {
                        touchRect = new Rect(virtualFrame.getLeft(), virtualFrame.getTop(),
                                virtualFrame.getRight(), virtualFrame.getBottom());
                    }

                    // all the drag target is relative with frame axis
                    // transform the touch point to the frame coordination
                    float[] lastTouchPt = element.rotatePoint(lastX, lastY,
                            touchRect.left + touchRect.width() / 2,
                            touchRect.top + touchRect.height() / 2,
                            virtualFrame.angle, null);
                    float[] nowTouchPt = element.rotatePoint(eventX, eventY,
                            touchRect.left + touchRect.width() / 2,
                            touchRect.top + touchRect.height() / 2,
                            virtualFrame.angle, null);

                    // Deltas are measured along the frame's own axes, so dragging along a rotated
                    // frame's width still resizes its width.
                    int xChanged = (int) (nowTouchPt[0] - lastTouchPt[0]);
                    int yChanged = (int) (nowTouchPt[1] - lastTouchPt[1]);
                    // can't be smaller than 15dp*15dp
                    int minSideLen = DensityUtils.dipToPx(15.0F);
                    // A shrinking step that would take a side below the minimum is dropped
                    // entirely rather than trimmed, e.g. width 50 with minSideLen 45 and xChanged
                    // -5 would give 40, so xChanged becomes 0.
                    if (xChanged < 0
                            && scaleFrame.getWidth() + xChanged * 2 < minSideLen) {
                        xChanged = 0;
                    }
                    if (yChanged < 0
                            && scaleFrame.getHeight() + yChanged * 2 < minSideLen) {
                        yChanged = 0;
                    }

                    lastX = eventX;
                    lastY = eventY;

                    // 缩放观察区域
                    int left = scaleFrame.getLeft() - xChanged;
                    int top = scaleFrame.getTop() - yChanged;
                    // Moving left and top out by the delta and growing each side by twice the
                    // delta keeps the center fixed, e.g. xChanged 10 makes left 10 smaller and
                    // width 20 larger. virtualFrame reuses scaleFrame's left and top, so the two
                    // frames stay aligned.
                    setViewBounds(scaleFrame, left, top,
                            scaleFrame.getWidth() + xChanged * 2,
                            scaleFrame.getHeight() + yChanged * 2);
                    //同时更新虚线框
                    setViewBounds(virtualFrame, left, top,
                            virtualFrame.getWidth() + xChanged * 2,
                            virtualFrame.getHeight() + yChanged * 2);

                    PositionLayoutParams layoutParams = (PositionLayoutParams) scaleFrame.getLayoutParams();
                    // The same placement rule as in bindElement keeps the rotate handles around
                    // the resized scale frame.
                    setViewBounds(rotateFrame, layoutParams.left - rotateFrame.getImageWidth(),
                            layoutParams.top - (rotateFrame.getImageHeight() - layoutParams.height) / 2,
                            layoutParams.width
                                    + rotateFrame.getImageWidth() * 2, rotateFrame.getImageHeight());

                    requestLayout();
                } else if (isRotatingElement) {
                    final int moveX = eventX - lastX;
                    final int moveY = eventY - lastY;
                    lastX = eventX;
                    lastY = eventY;

                    // The handle point is shifted by the finger delta, and updateAngleTo turns it
                    // into the new angle, which is copied to both target frames; this branch sets
                    // no bounds.
                    Point centerPoint = rotateFrame.getCenterPoint();
                    centerPoint.x += moveX;
                    centerPoint.y += moveY;

                    int angle = rotateFrame.updateAngleTo(centerPoint);
                    scaleFrame.setAngle(angle);
                    virtualFrame.setAngle(angle);

                } else if (isMovingElement) {
                    final int moveX = eventX - lastX;
                    final int moveY = eventY - lastY;

                    lastX = eventX;
                    lastY = eventY;

                    // All three target frames move together by the delta while elementFrame stays
                    // in place, so the arrow is re-stretched and re-aimed from the fixed element
                    // center to the new target center.
                    int left = virtualFrame.getLeft() + moveX;
                    int top = virtualFrame.getTop() + moveY;
                    setViewBounds(virtualFrame, left, top,
                            virtualFrame.getWidth(), virtualFrame.getHeight());
                    left = scaleFrame.getLeft() + moveX;
                    top = scaleFrame.getTop() + moveY;
                    setViewBounds(scaleFrame, left, top,
                            scaleFrame.getWidth(), scaleFrame.getHeight());
                    left = rotateFrame.getLeft() + moveX;
                    top = rotateFrame.getTop() + moveY;
                    setViewBounds(rotateFrame, left, top,
                            rotateFrame.getWidth(), rotateFrame.getHeight());

                    PositionLayoutParams startLayoutParams =
                            (PositionLayoutParams) elementFrame.getLayoutParams();
                    PositionLayoutParams scaleLayoutParams =
                            (PositionLayoutParams) scaleFrame.getLayoutParams();
                    updateArrow(scaleLayoutParams, startLayoutParams);

                    int startX = startLayoutParams.left + startLayoutParams.width / 2;
                    int startY = startLayoutParams.top + startLayoutParams.height / 2;
                    int endX = scaleLayoutParams.left + scaleLayoutParams.width / 2;
                    int endY = scaleLayoutParams.top + scaleLayoutParams.height / 2;
                    arrowFrame.setAngleByPoints(startX, startY, endX, endY);
                    requestLayout();
                }
                break;
        }
        return true;
    }

    /**
     * Ignores the panel's own bounds and places each frame at its stored left, top, width and
     * height in panel coordinates.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        PositionLayoutParams layoutParams = (PositionLayoutParams) elementFrame.getLayoutParams();
        elementFrame.layout(
                layoutParams.left,
                layoutParams.top,
                layoutParams.left + layoutParams.width,
                layoutParams.top + layoutParams.height
        );

        layoutParams = (PositionLayoutParams) virtualFrame.getLayoutParams();
        virtualFrame.layout(
                layoutParams.left,
                layoutParams.top,
                layoutParams.left + layoutParams.width,
                layoutParams.top + layoutParams.height
        );

        layoutParams = (PositionLayoutParams) scaleFrame.getLayoutParams();
        scaleFrame.layout(
                layoutParams.left,
                layoutParams.top,
                layoutParams.left + layoutParams.width,
                layoutParams.top + layoutParams.height
        );

        layoutParams = (PositionLayoutParams) rotateFrame.getLayoutParams();
        rotateFrame.layout(
                layoutParams.left,
                layoutParams.top,
                layoutParams.left + layoutParams.width,
                layoutParams.top + layoutParams.height
        );

        layoutParams = (PositionLayoutParams) arrowFrame.getLayoutParams();
        arrowFrame.layout(
                layoutParams.left,
                layoutParams.top,
                layoutParams.left + layoutParams.width,
                layoutParams.top + layoutParams.height
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the specs carry regardless of mode, then measures each frame at
        // exactly its stored width and height.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        measureElementFrame();
        measureVirtualFrame();
        measureScaleFrame();
        measureRotateFrame();
        measureArrowFrame();
    }

    private void measureElementFrame() {
        ViewGroup.LayoutParams params = elementFrame.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        elementFrame.measure(w, h);
    }

    private void measureVirtualFrame() {
        ViewGroup.LayoutParams params = virtualFrame.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        virtualFrame.measure(w, h);
    }

    private void measureScaleFrame() {
        ViewGroup.LayoutParams params = scaleFrame.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        scaleFrame.measure(w, h);
    }

    private void measureRotateFrame() {
        ViewGroup.LayoutParams params = rotateFrame.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        rotateFrame.measure(w, h);
    }

    private void measureArrowFrame() {
        ViewGroup.LayoutParams params = arrowFrame.getLayoutParams();
        int w = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        arrowFrame.measure(w, h);
    }

    /**
     * Adds an absolute left and top to the inherited width and height; the MATCH_PARENT defaults
     * hold only until setViewBounds writes real bounds.
     */
    public static class PositionLayoutParams extends ViewGroup.MarginLayoutParams {
        public int left;
        public int top;

        public PositionLayoutParams() {
            super(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
