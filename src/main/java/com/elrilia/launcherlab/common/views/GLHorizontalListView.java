/*
 * Shows an adapter's views as one horizontal row that scrolls by an x offset. setAdapter registers
 * an observer and calls updateItems, which asks the adapter for each position's view, passing back
 * the cached one, and adds it as a child. onLayout then measures the children and places them left
 * to right with gaps, which sets mChildTotalWidth. Every touch goes to a GestureDetector: drags
 * change mOffsetX directly, flings start the Scroller, and taps hit-test the children.
 * dispatchDraw steps the Scroller, clamps mOffsetX to [0, total width minus view width], shifts
 * the canvas and draws only the visible children.
 */
package com.elrilia.launcherlab.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.com_android_internal_R_styleable;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.launcherlab.common.utils.DrawUtils;

/**
 * Horizontal list view built on GLAdapterView; children are positioned in a single row and scrolled by gestures.
 */
public class GLHorizontalListView extends GLAdapterView<GLListAdapter> {
	
    private static final int DEFAULT_DIVIDER_WIDTH = DrawUtils.dip2px(3);
    
    /**
     * Gap placed after each child in positionItems; the gap after the last child is dropped from
     * the total width.
     */
    private int mDividerWidth;
    
    protected GLListAdapter mAdapter;
    
    //view the current sliding offset
    protected int mOffsetX = 0;
    
    //view total width of children
    private int mChildTotalWidth = Integer.MAX_VALUE;
    
    //scroller used for fling and scroll animations
    protected Scroller mScroller;
    
    //horizontal view detection slide gesture
    private GestureDetector mGestureDetector;
    
    private OnItemClickListener mOnItemClickListener;

    private OnItemSelectedListener mOnItemSelectedListener;
    
    /**
     * The child's top edge is moved down by this much, and the next field moves its bottom edge
     * up, so each child is laid out shorter than its measured height.
     */
    private int mDividerTop = DrawUtils.dip2px(2);
    
    private int mDividerBottom = DrawUtils.dip2px(5);
    
    /**
     * Both a change and an invalidation rebuild every child from the adapter.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateItems();
        }

        @Override
        public void onInvalidated() {
            updateItems();
        }
    };
    
    /**
     * Views from the adapter, keyed by position and passed back as convertView on the next
     * rebuild. reset does not clear this cache, so it lasts until cleanup.
     */
    private SparseArray<GLView> mViewCache = new SparseArray<GLView>();

    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return GLHorizontalListView.this
                    .onDown(e);
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return GLHorizontalListView.this.onFling(e1,e2,velocityX,velocityY);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            synchronized (GLHorizontalListView.this) {
                // A positive distanceX (finger moving left) raises the offset. Example: total
                // 1000, width 400, offset 500, distanceX 150 gives min(600, 650) = 600. When the
                // children are narrower than the view, min is negative and max returns 0.
                mOffsetX = Math.max(Math.min(mChildTotalWidth - getWidth(), 
                        mOffsetX + (int) distanceX), 0);
            }
            invalidate();
            
            return true;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) { 
            // Child bounds are unscrolled layout positions, so the touch x gets mOffsetX added.
            // Children are added at their adapter position, so the child index i is also the
            // item's position and id index.
            Rect viewRect = new Rect();
            
            for (int i = 0; i < getChildCount(); i++) {
                GLView child = getChildAt(i);
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                viewRect.set(left, top, right, bottom);
                
                if (viewRect.contains((int) e.getX() + mOffsetX, (int) e.getY())) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(GLHorizontalListView.this,
                                child, i, mAdapter.getItemId(i));
                    
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(
                                GLHorizontalListView.this, child, i, mAdapter.getItemId(i));
                    }
                    
                    return true;
                }
            }
            
            // A tap that hits no child is still consumed.
            return true;
        }
    };
    
    public GLHorizontalListView(Context context) {
        this(context, null);
    }

    public GLHorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GLHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);  
        // The ListView styleable value at index 2 is read as the divider width in pixels, falling
        // back to the default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com_android_internal_R_styleable.ListView, 
                defStyle, 0);
  
        //divider width    
        mDividerWidth = typedArray.getDimensionPixelSize(2, DEFAULT_DIVIDER_WIDTH);
        typedArray.recycle();
        
        initView();
    }
    
    private void initView() {       
        // reset also calls this on every rebuild, which replaces the Scroller and drops any
        // running fling.
        mScroller = new Scroller(mContext);
        mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
    }
    
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener selectedListener) {
        mOnItemSelectedListener = selectedListener;
    }
    
    /** 
     * @param listener callback to be invoked when an item in this view has been clicked
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** 
     * @param canvas
     * 
     * @see com.go.gl.view.GLView#dispatchDraw(com.go.gl.graphics.GLCanvas) */
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // computeScrollOffset returns true while the animation runs and moves it to the current
        // frame, so a fling updates the offset once per draw.
        if (mScroller.computeScrollOffset()) {
            mOffsetX = mScroller.getCurrX();
        }
        
        int width = getWidth();
        // Children narrower than the view cannot scroll, so the offset is pinned to 0.
        boolean unable = (mChildTotalWidth - width) < 0;
        if(unable) {
            mOffsetX = 0;
            mScroller.forceFinished(true);
        }else {
            if(mOffsetX < 0) {
                mOffsetX = 0;
                mScroller.forceFinished(true);
            }
            
            // Example: total 1000, width 400 caps the offset at 600, and any running animation is
            // stopped there.
            if(mOffsetX > (mChildTotalWidth - width)) {
                mOffsetX = (mChildTotalWidth - width);
                mScroller.forceFinished(true);
            }
        }
        
        // Requests another frame while the Scroller still has steps left.
        if (!mScroller.isFinished()) {
            invalidate();
        }

        int flags = mGroupFlags;
        //do clipping (flag 1 = clip children) to the view's own bounds: the canvas is already at its top left
        if ((flags & 1) == 1) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
        }

        // Children keep their unscrolled layout positions; the canvas shift moves them left by the
        // offset.
        canvas.translate(-mOffsetX, 0);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            //only draw the children currently visible after scrolling
            if (child.getLeft() + child.getWidth() - mOffsetX >= 0 && child.getLeft() - mOffsetX <= width && child != null) {
                drawChild(canvas, child, getDrawingTime());
            }
        }
        //restore the state of canvas saved before clipping
        if ((flags & 1) == 1) {
            canvas.restore();
        } 
    }
    
    private void updateItems() {
        // Every child is removed, and each position is added again in order.
        reset();
        
        //the data, add, calculate the width of each view
        for (int i = 0; i < mAdapter.getCount(); i++) {
            GLView convertView = mViewCache.get(i);
            GLView newView = mAdapter.getView(i, convertView, this);
            if (convertView != newView) {
                mViewCache.put(i, newView);
            }
            // Only adds the child; measuring and placing happen in positionItems during layout.
            addAndMeasureChild(newView, i);
        }
        invalidate();
    }
    
    private void reset() {
        initView();
        removeAllViewsInLayout();
    }
    
    private void addAndMeasureChild(final GLView child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if(params == null) {
            // A view without params is added as wrap_content in both directions.
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //add the view to the parent view
        addViewInLayout (child, viewPos, params, true);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // The frame layout runs first, and then positionItems overrides the children's positions
        // with the row.
        super.onLayout(changed, left, top, right, bottom);
        //lay out the children in a row
        positionItems();
    }

    public void setDivider(int top, int bottom) {
        mDividerTop = top;
        mDividerBottom = bottom;
    }
    
    private void positionItems() {
        mChildTotalWidth = 0;
        int childCount = getChildCount();
        int dividerWidth = mDividerWidth;
        if(childCount > 0) {
            int i = 0;
            int left = getPaddingLeft();
            while(i < childCount) {
                GLView childView = getChildAt(i);
                //first measure it
                childView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST), 
                        View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST));
                
                ViewGroup.LayoutParams params = childView.getLayoutParams();
                int height = childView.getMeasuredHeight();
                int width = childView.getMeasuredWidth();
                
                // When the params give both a positive width and a positive height, the width
                // replaces the measured width; the measured height is still used.
                if (params != null && params.width > 0 && params.height > 0) {
                    width = params.width;
                }
                
                //calculate the position of the view
                int top = getHeight() / 2 - height / 2;
                childView.layout(left, top + mDividerTop, left + width,
                        top + height - mDividerBottom);
                
                i++;
                left += width + dividerWidth;
            }
            // The last child's trailing gap is removed, and the left padding is included. Example:
            // padding 0, two children 100 wide, gap 3 gives left 206 and total 203. With no
            // children the total stays 0.
            mChildTotalWidth = left - dividerWidth;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go only to the detector, so children never receive touch events and every event
        // is reported as handled.
        return mGestureDetector.onTouchEvent(ev);
    }

    //handles a fling gesture 
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            //nothing to scroll when the children fit in the view
            if(mChildTotalWidth < getWidth()) {
                return true;
            }
            
            //used by scroller. an animation to scroll or fling
            int dx = 0;
            // A negative velocity (finger moving left) targets the end of the row, and any other
            // velocity targets the start. dx is the distance from the current offset to that edge.
            if(velocityX < 0) {
                dx = mChildTotalWidth - getWidth() - mOffsetX;
            }else {
                dx = -mOffsetX;
            }
            
            // Within one view width, the scroll goes straight to the edge, taking 500 ms per view
            // width. Example: width 400, dx 200 gives 250 ms. Otherwise the fling is bounded to
            // [0, total minus width], and its velocity is negated because the offset moves against
            // the finger.
            if(Math.abs(dx) < getWidth()) {
                //dx - distance from the current offset to the destination
                mScroller.startScroll(mOffsetX, 0, dx, 0, (int)(500.0f * Math.abs(dx) / getWidth()));
            }else {
                mScroller.fling(mOffsetX, 0, (int)(-velocityX), 0, 0, mChildTotalWidth - getWidth(), 0, 0);
            }
        }
        invalidate();
        
        return true;
    }

    protected boolean onDown(MotionEvent e) {
        // Stops any scroll animation at touch down, so the content halts under the finger.
        mScroller.forceFinished(true);
        return true;
    }

    @Override
    public GLListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(GLListAdapter adapter) {
        // The old adapter's observer is removed before switching, so it no longer triggers
        // rebuilds.
        if(mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        updateItems();
    }

    
    @Override
    public GLView getSelectedView() {
        // Selection is not tracked.
        return null;
    }

    //calling this method does not take any effect
    @Override
    public void setSelection(int position) {
    }
    
    public void setDividerWidth(int dividerWidth) {
        // requestLayout reruns positionItems with the new gap, which also recomputes the total
        // width.
        mDividerWidth = dividerWidth;
        requestLayout();
        invalidate();
    }
    
    /**
     * @name release memory
     * @return void 
     */
    @Override
    public void cleanup(){
        // Detaches from the adapter, then drops the children and the cached views.
        super.cleanup();
        if(mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
            mAdapter = null;
        }
        removeAllViewsInLayout();
        if(null != mViewCache) {
        	mViewCache.clear();
        }
    }
    
}
