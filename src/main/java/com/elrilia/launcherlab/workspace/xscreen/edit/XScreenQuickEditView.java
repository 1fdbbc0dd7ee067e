/*
 * Draws an editing frame around one XElement and turns touch drags on it into resize, rotate or
 * move callbacks. The group holds four children: a frame, an anchor marker, a resize handle and a
 * rotate handle. onLayout places them according to the element's mAnchor (0 to 8), keeping a
 * column free on the left or right for the rotate handle. dispatchTouchEvent chooses one mode on
 * each down and reports begin, per-move deltas and end to an OnQuickEditListener. setEditElement
 * must be called before the first layout or touch, because both read mEditElement without a null
 * check.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

/**
 * 快速编辑View
 */
public class XScreenQuickEditView extends GLViewGroup {

    private GLImageView mResizeFram; // 缩放主体
    private int mResizeFramMinW; // 缩放主体最小宽
    private int mResizeFramMinH; // 缩放主体最小高

    /**
     * Marker drawn at the element's anchor point; onLayout picks its image, position and turn
     * angle from mAnchor.
     */
    private GLImageView mResizeAnchor;
    private int mResizeAnchorW;
    private int mResizeAnchorH;

    /**
     * Resize handle; onLayout puts it at the frame corner opposite the anchor side, e.g.
     * bottom-right for anchor 0 and top-left for anchor 4.
     */
    private GLImageView mResizeControl;
    private int mResizeControlW;
    private int mResizeControlH;

    /**
     * Rotate handle, vertically centred in the reserved side column.
     */
    private GLImageView mRotateControl;
    private int mRotateControlW;
    private int mRotateControlH;

    private OnQuickEditListener mListener;
    private XElement mEditElement;

    /**
     * Last touch point used for deltas: raw screen coordinates, or the getDegreeTransXY-converted
     * point while resizing.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Raw down point, kept only to decide whether the gesture may still count as a click.
     */
    private float mDownX;
    private float mDownY;
    private boolean mResizeFlag = false;
    private boolean mRotateFlag = false;
    /**
     * Rotation and pivot used by dispatchDraw, refreshed on every onLayout.
     */
    private int mDegree;
    private int mAnchorX;
    private int mAnchorY;

    /**
     * While mAnimDegreeFlag is set, onLayout takes the degree and pivot from these fields instead
     * of the element.
     */
    private boolean mAnimDegreeFlag = false;
    private int mAnimDegree = 0;
    private int mAnimAnchorX;
    private int mAnimAnchorY;

    /**
     * When true, dispatchTouchEvent returns false at once, without updating state or passing the
     * event to children.
     */
    private boolean mInterrupt = false; // 是否中断当前事件

    private boolean mPerformClickFlag = false; // 是否执行点击

    /**
     * Gives the value of dip2px(15), plus the rotate handle width on whichever side holds it.
     * Example: if that value is 45 and the handle is 60 wide with the handle on the left, left is
     * 105 and right is 45. The resize code uses the left+right and top+bottom sums as the smallest
     * allowed width and height.
     */
    public int getContentPaddingLeft() {
        return getContentPadding() + (isRotateControlLeft() ? mRotateControlW : 0);
    }

    public int getContentPaddingTop() {
        return getContentPadding();
    }

    public int getContentPaddingRight() {
        return getContentPadding() + (isRotateControlLeft() ? 0 : mRotateControlW);
    }

    public int getContentPaddingBottom() {
        return getContentPadding();
    }

    private int getContentPadding() {
        return DrawUtils.dip2px(15);
    }

    /**
     * True for anchors 2, 3 and 4, which put the rotate handle on the left; false while no element
     * is set.
     */
    private boolean isRotateControlLeft() {
        return mEditElement != null && (2 == mEditElement.mAnchor || 3 == mEditElement.mAnchor || 4 == mEditElement.mAnchor);
    }

    /**
     * Each constructor calls initView, so all four children exist from construction onward.
     */
    public XScreenQuickEditView(Context context) {
        super(context);
        initView();
    }

    public XScreenQuickEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XScreenQuickEditView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        initView();
    }

    /**
     * Each child's width and height are taken from its drawable's intrinsic size and reused by
     * onMeasure and onLayout.
     */
    private void initView() {
        // 缩放主体
        Drawable resizeimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize);
        mResizeFramMinW = resizeimage.getIntrinsicWidth();
        mResizeFramMinH = resizeimage.getIntrinsicHeight();
        mResizeFram = new GLImageView(mContext);
        mResizeFram.setBackgroundDrawable(resizeimage);
        addView(mResizeFram);

        // 缩放点
        Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_corner);
        mResizeAnchorW = anchorimage.getIntrinsicWidth();
        mResizeAnchorH = anchorimage.getIntrinsicHeight();
        // The anchor marker is a RotateImageView, so one corner or side image can be turned to fit
        // each anchor.
        mResizeAnchor = new RotateImageView(mContext);
        mResizeAnchor.setImageDrawable(anchorimage);
        addView(mResizeAnchor);

        // 缩放控制点
        Drawable controlimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_control_rod);
        mResizeControlW = controlimage.getIntrinsicWidth();
        mResizeControlH = controlimage.getIntrinsicHeight();
        // Both handles are YMirrorImageViews, so onLayout can flip them when they sit on the other
        // side.
        mResizeControl = new YMirrorImageView(mContext);
        mResizeControl.setImageDrawable(controlimage);
        addView(mResizeControl);

        // 旋转控制点
        Drawable rotateimage = getResources().getDrawable(R.drawable.xscreen_quickedit_rotate);
        mRotateControlW = rotateimage.getIntrinsicWidth();
        mRotateControlH = rotateimage.getIntrinsicHeight();
        mRotateControl = new YMirrorImageView(mContext);
        mRotateControl.setImageDrawable(rotateimage);
        addView(mRotateControl);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The frame gets the same specs the group received, so it can span the whole view.
        mResizeFram.measure(widthMeasureSpec, heightMeasureSpec);
        mResizeAnchor.measure(mResizeAnchorW, mResizeAnchorW);
        mResizeControl.measure(mResizeControlW, mResizeControlH);
        mRotateControl.measure(mRotateControlW, mRotateControlH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Content rectangle in the view's own coordinates. Example: width 300 and rotate handle 60
        // with anchor 0 give cl=0 and cr=240, so the frame spans 0..240 and the rotate handle
        // 240..300.
        int cl = 0;
        int ct = 0;
        int cr = r - l;
        int cb = b - t;

        if (isRotateControlLeft()) { // 预留左侧的旋转控制点位置
            cl += mRotateControlW;
        } else {
            cr -= mRotateControlW; // 减去右侧的旋转控制点位置
        }

        // Every other child is placed relative to this rectangle.
        mResizeFram.layout(cl, ct, cr, cb); // 缩放主体

        // 缩放控制点
        if (2 == mEditElement.mAnchor || 3 == mEditElement.mAnchor) { // 缩放主轴 - 右上、右中
            mResizeControl.layout(cl, cb - mResizeControlH, cl + mResizeControlW, cb);
            ((YMirrorImageView) mResizeControl).setMirror(true);
        } else if (4 == mEditElement.mAnchor) { // 缩放主轴 - 右下
            mResizeControl.layout(cl, ct, cl + mResizeControlW, ct + mResizeControlH);
            ((YMirrorImageView) mResizeControl).setMirror(false);
        } else  if (5 == mEditElement.mAnchor || 6 == mEditElement.mAnchor) { // 缩放主轴 - 下、左下
            mResizeControl.layout(cr - mResizeControlW, ct, cr, ct + mResizeControlH);
            ((YMirrorImageView) mResizeControl).setMirror(true);
        } else {
            mResizeControl.layout(cr - mResizeControlW, cb - mResizeControlH, cr, cb);
            ((YMirrorImageView) mResizeControl).setMirror(false);
        }

        // 旋转控制点
        if (isRotateControlLeft()) { // 控制点位于左侧
            // Vertical centring uses getHeight(); with ct fixed at 0 this equals centring within
            // the frame. On the left the handle starts at x 0, on the right at cr, just past the
            // frame.
            mRotateControl.layout(0, (getHeight() - mRotateControlH) / 2 + ct, 0 + mRotateControlW,
                    (getHeight() + mRotateControlH) / 2 + ct);
            ((YMirrorImageView) mRotateControl).setMirror(false);
        } else { // 右侧
            mRotateControl.layout(cr, (getHeight() - mRotateControlH) / 2 + ct, cr + mRotateControlW,
                    (getHeight() + mRotateControlH) / 2 + ct);
            ((YMirrorImageView) mRotateControl).setMirror(true);
        }

        // Corner anchors 0, 2, 4 and 6 use the corner image turned 0, 90, 180 and 270 degrees.
        // Side anchors 1, 3, 5 and 7 use the side image turned 90, 180, 270 and 0. Anchor 8 uses
        // the point image centred in the frame. The drawable is loaded again on each layout pass.
        if (mEditElement.mAnchor == 0) { // 左上
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_corner);
            mResizeAnchor.setImageDrawable(anchorimage);
            mResizeAnchor.layout(cl, ct, cl + mResizeAnchorW, ct + mResizeAnchorH);
            ((RotateImageView) mResizeAnchor).setDegree(0);
        } else if (1 == mEditElement.mAnchor) { // 上
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_side);
            mResizeAnchor.setImageDrawable(anchorimage);
            // Centred across the frame. Example: cl=0, cr=240 and a marker 30 wide give left 105
            // and right 135.
            mResizeAnchor.layout((cr - cl - mResizeAnchorW) / 2 + cl, ct, (cr - cl + mResizeAnchorW) / 2 + cl, ct
                    + mResizeAnchorH);
            ((RotateImageView) mResizeAnchor).setDegree(90);
        } else if (2 == mEditElement.mAnchor) { // 右上
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_corner);
            mResizeAnchor.setImageDrawable(anchorimage);
            mResizeAnchor.layout(cr - mResizeAnchorW, ct, cr, ct + mResizeAnchorH);
            ((RotateImageView) mResizeAnchor).setDegree(90);
        } else if (3 == mEditElement.mAnchor) { // 右
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_side);
            mResizeAnchor.setImageDrawable(anchorimage);
            mResizeAnchor.layout(cr - mResizeAnchorW, (cb - ct - mResizeAnchorH) / 2 + ct, cr, (cb - ct + mResizeAnchorH)
                    / 2 + ct);
            ((RotateImageView) mResizeAnchor).setDegree(180);
        } else if (4 == mEditElement.mAnchor) { // 右下
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_corner);
            mResizeAnchor.setImageDrawable(anchorimage);
            mResizeAnchor.layout(cr - mResizeAnchorW, cb - mResizeAnchorH, cr, cb);
            ((RotateImageView) mResizeAnchor).setDegree(180);
        } else if (5 == mEditElement.mAnchor) { // 下
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_side);
            mResizeAnchor.setImageDrawable(anchorimage);
            mResizeAnchor.layout((cr - cl - mResizeAnchorW) / 2 + cl, cb - mResizeAnchorH, (cr - cl + mResizeAnchorW) / 2 + cl,
                    cb);
            ((RotateImageView) mResizeAnchor).setDegree(270);
        } else if (6 == mEditElement.mAnchor) { // 左下
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_corner);
            mResizeAnchor.setImageDrawable(anchorimage);
            ((RotateImageView) mResizeAnchor).setDegree(270);
            mResizeAnchor.layout(cl, cb - mResizeAnchorH, cl + mResizeAnchorW, cb);
        } else if (7 == mEditElement.mAnchor) { // 左
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_side);
            mResizeAnchor.setImageDrawable(anchorimage);
            mResizeAnchor.layout(cl, (cb - ct - mResizeAnchorH) / 2 + ct, cl + mResizeAnchorW, (cb - ct + mResizeAnchorH)
                    / 2 + ct);
            ((RotateImageView) mResizeAnchor).setDegree(0);
        } else if (8 == mEditElement.mAnchor) { // 中心
            Drawable anchorimage = getResources().getDrawable(R.drawable.xscreen_quickedit_resize_point);
            mResizeAnchor.setImageDrawable(anchorimage);
            // Centred on both axes of the content rectangle; no setDegree call here, so the marker
            // keeps whatever angle it was last given.
            mResizeAnchor.layout((cr - cl - mResizeAnchorW) / 2 + cl, (cb - ct - mResizeAnchorH) / 2 + ct, (cr - cl
                    + mResizeAnchorW) / 2
                    + cl, (cb - ct + mResizeAnchorH) / 2 + ct);
        }

        // Hidden handles also fail the visibility checks in dispatchTouchEvent, so for an
        // XRefElement every touch starts a reposition.
        if (mEditElement instanceof XRefElement) {
            // 引用元素隐藏缩放、旋转控制点
            mResizeControl.setVisibility(INVISIBLE);
            mResizeAnchor.setVisibility(INVISIBLE);
            mRotateControl.setVisibility(INVISIBLE);
        } else { // 非引用元素，全部展示
            mResizeControl.setVisibility(VISIBLE);
            mResizeAnchor.setVisibility(VISIBLE);
            mRotateControl.setVisibility(VISIBLE);
        }

        // 设置坐标系
        if (mAnimDegreeFlag) { // 动画
            // The pivot stays at the value captured by setAnimDegreeStart while the degree follows
            // setAnimDegree.
            mDegree = mAnimDegree;
            mAnchorX = mAnimAnchorX;
            mAnchorY = mAnimAnchorY;
        } else { // 普通
            mDegree = mEditElement.mDegree;
            // The element anchor is shifted by this view's left and top. Example: anchor (500,
            // 400) with the view at (420, 350) gives a pivot of (80, 50) for dispatchDraw.
            mAnchorX = mEditElement.mAnchorX - getLeft();
            mAnchorY = mEditElement.mAnchorY - getTop();
        }
    }

    public void setQuickEditListener(OnQuickEditListener listener) {
        mListener = listener;
    }

    /**
     * Only stores the element; the new anchor shows up on the next layout pass.
     */
    public void setEditElement(XElement element) {
        mEditElement = element;
    }

    /**
     * Freezes the pivot from the last layout so it stays fixed for the whole animation.
     */
    public void setAnimDegreeStart() {
        mAnimDegreeFlag = true;
        mAnimAnchorX = mAnchorX;
        mAnimAnchorY = mAnchorY;
    }

    /**
     * Only stored; it reaches mDegree and the drawing on the next onLayout.
     */
    public void setAnimDegree(int degree) {
        mAnimDegree = degree;
    }

    /**
     * From the next onLayout on, degree and pivot come from the element again.
     */
    public void setAnimDegreeEnd() {
        mAnimDegreeFlag = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (mInterrupt) { // 中断事件
            ret = false;
        } else {
            float x = ev.getRawX();
            float y = ev.getRawY();
            // ACTION_MASK strips the pointer index, so secondary pointer actions match no case and
            // go to the children.
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    mLastX = x;
                    mLastY = y;
                    mDownX = x;
                    mDownY = y;
                    // Hit tests run resize handle first, then rotate handle; a touch on neither
                    // starts a reposition.
                    if (mResizeControl.getVisibility() == VISIBLE && isTransformedTouchPointInView(ev.getX(), ev.getY(), mResizeControl, null)) {
                        mResizeFlag = true;
                        mRotateFlag = false;
                        // The start point is converted with the same getDegreeTransXY call used on
                        // every move, so resize deltas compare like with like.
                        float[] xy = mEditElement.getDegreeTransXY(x, y);
                        mLastX = xy[0];
                        mLastY = xy[1];
                        if (mListener != null) {
                            mListener.onResizeBegin();
                        }
                    } else if (mRotateControl.getVisibility() == VISIBLE && isTransformedTouchPointInView(ev.getX(), ev.getY(), mRotateControl,
                            null)) {
                        mResizeFlag = false;
                        mRotateFlag = true;
                        if (mListener != null) {
                            mListener.onRotateBegin();
                        }
                    } else {
                        mResizeFlag = false;
                        mRotateFlag = false;
                        if (mListener != null) {
                            mListener.onRepositionBegin();
                        }
                    }
                    // Every gesture starts as a click candidate; a move past the slop or a cancel
                    // clears it.
                    mPerformClickFlag = true;
                    ret = true;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (mResizeFlag) {
                        // 缩放逻辑
                        float[] xy = mEditElement.getDegreeTransXY(x, y);
                        // After the anchor-based sign flip, a positive delta means the drag grows
                        // that axis.
                        float deltax = getResizeTransX(xy[0] - mLastX);
                        float deltay = getResizeTransY(xy[1] - mLastY);

                        // Example: width 200, height 100, deltax 30, deltay -5 give scalex 0.15
                        // and scaley 0.05, so scale is 0.05. Because deltay is negative, both
                        // deltas become a shrink of -10 and -5, which keeps the 2:1 ratio.
                        if (mEditElement.mKeepShape) { // 保持比例
                            float scalex = Math.abs(deltax) / getWidth();
                            float scaley = Math.abs(deltay) / getHeight();
                            float scale = Math.min(scalex, scaley);
                            if (deltax >= 0 && deltay >= 0) {
                                deltax = getWidth() * scale;
                                deltay = getHeight() * scale;
                            } else {
                                deltax = (-getWidth()) * scale;
                                deltay = (-getHeight()) * scale;
                            }
                        }

                        boolean broadcast = false;
                        if (mEditElement.mKeepShape) { // 保持比例
                            // The change is tested with getResizeX/getResizeY, so side and centre
                            // anchors count double. Both axes are rejected together if either
                            // would fall below the padding sums.
                            if (getWidth() + getResizeX(deltax) < getContentPaddingLeft() + getContentPaddingRight()
                                    || getHeight() + getResizeY(deltay) < getContentPaddingTop() + getContentPaddingBottom()) {
                                deltax = 0;
                                deltay = 0;
                            } else {
                                // The last point advances by the applied delta, mapped back
                                // through the same sign flip. Any movement not applied stays in
                                // the next move's delta.
                                mLastX += getResizeTransX(deltax);
                                mLastY += getResizeTransY(deltay);
                                broadcast = true;
                            }
                        } else {
                            // Axes are judged separately, and only shrinking is limited. An axis
                            // with a zero or positive delta is always accepted, so broadcast can
                            // go out with one axis zeroed.
                            if (deltax < 0 && getWidth() + getResizeX(deltax) < getContentPaddingLeft() + getContentPaddingRight()) {
                                deltax = 0;
                            } else {
                                mLastX += getResizeTransX(deltax);
                                broadcast = true;
                            }
                            if (deltay < 0
                                    && getHeight() + getResizeY(deltay) < getContentPaddingTop() + getContentPaddingBottom()) {
                                deltay = 0;
                            } else {
                                mLastY += getResizeTransY(deltay);
                                broadcast = true;
                            }
                        }

                        if (broadcast && mListener != null) {
                            // The listener gets the effective width and height change, doubled for
                            // side and centre anchors, not the raw finger delta.
                            mListener.onResize(getResizeX(deltax), getResizeY(deltay));
                        }
                    } else if (mRotateFlag) {
                        // 旋转逻辑
                        float oldtan = (mLastY - mEditElement.mAnchorY) / (mLastX - mEditElement.mAnchorX);
                        // Uses the tangent difference formula tan(b-a) = (tan b - tan a)/(1 + tan
                        // a·tan b) around the element's anchor, so atan yields a signed step
                        // within -90..90 degrees. Example: relative points (100,0) and then
                        // (100,10) give tans 0 and 0.1, so about 5.71 degrees.
                        float newtan = (y - mEditElement.mAnchorY) / (x - mEditElement.mAnchorX);
                        float deltatan = (newtan - oldtan) / (1 + newtan * oldtan);
                        float deltaDegree = (float) (Math.atan(deltatan) * 180 / Math.PI);
                        // Steps of 1 degree or less are held back. The last point is not updated,
                        // so slow turning adds up until it passes the threshold.
                        if (deltaDegree > 1.0f || deltaDegree < -1.0f) {
                            mLastX = x;
                            mLastY = y;
                            if (mListener != null) {
                                mListener.onRatate(deltaDegree);
                            }
                        }
                    } else {
                        // 移动逻辑
                        float deltax = x - mLastX;
                        float deltay = y - mLastY;
                        mLastX = x;
                        mLastY = y;
                        if (mListener != null) {
                            mListener.onReposition(deltax, deltay);
                        }
                    }
                    // Measured from the down point in every mode. Once either axis goes past the
                    // slop, the gesture cannot become a click, even if the finger comes back.
                    if (Math.abs(x - mDownX) > getTouchSlop() || Math.abs(y - mDownY) > getTouchSlop()) {
                        mPerformClickFlag = false; // 越界不执行点击
                    }
                    ret = true;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // Up ends whichever mode began on down with cancel false; the mode flags are
                    // only reset on the next down.
                    if (mResizeFlag) {
                        if (mListener != null) {
                            mListener.onResizeEnd(false);
                        }
                    } else if (mRotateFlag) {
                        if (mListener != null) {
                            mListener.onRotateEnd(false);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onRepositionEnd(false);
                        }
                    }
                    if (mPerformClickFlag) {
                        performClick();
                    }
                    mPerformClickFlag = false;
                    ret = true;
                }
                break;
                case MotionEvent.ACTION_CANCEL: {
                    // Cancel ends the mode with cancel true and never clicks.
                    if (mResizeFlag) {
                        if (mListener != null) {
                            mListener.onResizeEnd(true);
                        }
                    } else if (mRotateFlag) {
                        if (mListener != null) {
                            mListener.onRotateEnd(true);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onRepositionEnd(true);
                        }
                    }
                    ret = true;
                    mPerformClickFlag = false;
                }
                break;
            }
            // Only actions outside the four handled cases get here, so children see nothing of a
            // single-finger gesture.
            if (!ret) { // 未处理，向下传递
                ret = super.dispatchTouchEvent(ev);
            }
        }
        return ret;
    }

    /**
     * Sign flip per anchor. Anchors 2, 3 and 4 have the handle on the left, so dragging left
     * (negative x) counts as growth. Anchors 0, 1, 5, 6, 7 and 8 keep x unchanged.
     */
    private float getResizeTransX(float deltax) {
        //按锚点方向转换触摸偏移
        float ret;
        if (2 == mEditElement.mAnchor || 3 == mEditElement.mAnchor) { // 右上、右中
            ret = -deltax;
        } else if (4 == mEditElement.mAnchor) { // 右下
            ret = -deltax;
        } else if (5 == mEditElement.mAnchor || 6 == mEditElement.mAnchor) { // 下、左下
            ret = deltax;
        } else {
            ret = deltax;
        }
        return ret;
    }

    /**
     * Anchors 4, 5 and 6 have the handle at the top, so dragging up (negative y) counts as growth.
     * The other anchors keep y unchanged.
     */
    private float getResizeTransY(float deltay) {
        //按锚点方向转换触摸偏移
        float ret;
        if (2 == mEditElement.mAnchor || 3 == mEditElement.mAnchor) { // 右上、右中
            ret = deltay;
        } else if (4 == mEditElement.mAnchor) { // 右下
            ret = -deltay;
        } else if (5 == mEditElement.mAnchor || 6 == mEditElement.mAnchor) { // 下、左下
            ret = -deltay;
        } else {
            ret = deltay;
        }
        return ret;
    }

    private float getResizeX(float deltax) {
        float ret = deltax;
        // These anchors put the marker at the horizontal middle in onLayout. Example: a 12 px
        // handle delta reports a 24 px width change.
        if (1 == mEditElement.mAnchor || 8 == mEditElement.mAnchor || 5 == mEditElement.mAnchor) { // 上、中、下
            ret = ret * 2; // 宽度变化量为两倍
        }
        return ret;
    }

    private float getResizeY(float deltay) {
        float ret = deltay;
        // These anchors put the marker at the vertical middle in onLayout, so the height change is
        // doubled in the same way.
        if (7 == mEditElement.mAnchor || 8 == mEditElement.mAnchor || 3 == mEditElement.mAnchor) { // 左、中、右
            ret = ret * 2; // 高度变化量为两倍
        }
        return ret;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // save/restore limit the rotation to this group's children. The rotation is applied only
        // when mDegree is above 0.
        canvas.save();
        if (mDegree > 0) {
            canvas.rotate(mDegree, mAnchorX, mAnchorY);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Events stop only while this is true; a gesture already under way gets no end callback from
     * this view until a later up or cancel is dispatched.
     */
    public void setInterrupt(boolean interrupt) {
        mInterrupt = interrupt;
    }

    /**
     * Turns its own drawing about its centre by mDegree degrees; 0 skips the canvas transform.
     */
    class RotateImageView extends GLImageView {

        private int mDegree = 0;

        public RotateImageView(Context context) {
            super(context);
        }

        public void setDegree(int degree) {
            mDegree = degree;
        }

        @SuppressLint("WrongCall")
        @Override
        public void draw(GLCanvas canvas) {
            if (mDegree != 0) {
                canvas.save();
                // Translate, rotate, translate back, so the pivot is the view's centre rather than
                // its top-left corner.
                canvas.translate(getWidth() / 2, getHeight() / 2);
                canvas.rotate(mDegree);
                canvas.translate(-getWidth() / 2, -getHeight() / 2);
                super.draw(canvas);
                canvas.restore();
            } else {
                super.draw(canvas);
            }
        }
    };

    /**
     * Flips its drawing left to right when mMirror is set, which is the default until onLayout
     * sets it.
     */
    class YMirrorImageView extends GLImageView {

        private boolean mMirror = true;

        public YMirrorImageView(Context context) {
            super(context);
        }

        public void setMirror(boolean mirror) {
            mMirror = mirror;
        }

        @SuppressLint("WrongCall")
        @Override
        public void draw(GLCanvas canvas) {
            if (mMirror) {
                canvas.save();
                // A 180 degree turn about the Y axis shows the back face, which GL face culling
                // would drop, so culling is off while drawing and restored afterwards.
                canvas.setCullFaceEnabled(false);
                // Rotation about the Y axis leaves y unchanged, so the vertical translations
                // cancel out and the flip is about the horizontal centre.
                canvas.translate(getWidth() / 2, -getHeight() / 2);

                canvas.rotateAxisAngle(180, 0, 1, 0);

                canvas.translate(-getWidth() / 2, getHeight() / 2);
                super.draw(canvas);
                canvas.setCullFaceEnabled(true);
                canvas.restore();
            } else {
                super.draw(canvas);
            }
        }

    }

    /**
     * In each mode, its begin method fires on down and its per-move method on accepted moves. Its
     * end method fires on up with cancel false or on cancel with true.
     */
    public interface OnQuickEditListener {

        /**
         * Degrees turned since the last report; the magnitude is always above 1 and below 90.
         */
        void onRatate(float deltaDegree);

        void onRotateBegin();

        void onRotateEnd(boolean cancel);

        /**
         * Effective width and height change; positive grows, and a value of 0 means that axis was
         * held at its minimum.
         */
        void onResize(float deltax, float deltay);

        void onResizeBegin();

        void onResizeEnd(boolean cancel);

        /**
         * Raw screen pixel movement since the previous move event.
         */
        void onReposition(float deltax, float deltay);

        void onRepositionBegin();

        void onRepositionEnd(boolean cancel);

    }

}
