/*
 * Arranges child views in rows. onMeasure groups visible children into Line objects, at most three
 * per line and at most four lines, and sums their heights; onLayout then places each line below
 * the previous one. Each Line stretches its views to fill the leftover width and centers them
 * vertically against the tallest one. mLines is rebuilt on every measure pass and read by
 * onLayout, so layout always reflects the most recent measure.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class HWFlowLayout extends ViewGroup {
    /**
     * Pixel gaps between views in a line and between lines; a change through setSpace takes effect
     * at the next measure pass.
     */
    private int mHorizontalSpace = 10;
    private int mVerticalSpace = 6;
    private List<Line> mLines = new ArrayList();
    private Line mCurrentLine;

    class Line {
        private float mUsedWidth;
        private float mHeight;
        private float mMarginLeft;
        private float mMarginRight;
        private float mMarginTop;
        private float mMarginBottom;
        private float mMaxWidth;
        private float mHorizontalSpace;
        private List<View> mViews = new ArrayList();

        public Line(int maxWidth, int horizontalSpace) {
            this.mMaxWidth = (float)maxWidth;
            this.mHorizontalSpace = (float)horizontalSpace;
        }

        /**
         * The first view's width is clamped to the line's maximum, and each later view adds its
         * width plus the gap. The line's height is that of the tallest view so far.
         */
        public void addView(View view) {
            int lineViewNumber = this.mViews.size();
            int wid = view.getMeasuredWidth();
            int hei = view.getMeasuredHeight();
            if(lineViewNumber == 0) {
                if((float)wid > this.mMaxWidth) {
                    this.mUsedWidth = this.mMaxWidth;
                } else {
                    this.mUsedWidth = (float)wid;
                }

                this.mHeight = (float)hei;
            } else {
                this.mUsedWidth += (float)wid + this.mHorizontalSpace;
                if(this.mHeight < (float)hei) {
                    this.mHeight = (float)hei;
                }
            }

            this.mViews.add(view);
        }

        /**
         * An empty line always accepts a view and a line with three views never does. Otherwise
         * the view must fit with one more gap: with max 300, used 200 and gap 10, a 90-wide view
         * fits and a 91-wide one does not.
         */
        public boolean canAdd(View view) {
            boolean result = true;
            int lineViewNumber = this.mViews.size();
            if(lineViewNumber == 0) {
                result = true;
            } else if(lineViewNumber >= 3) {
                result = false;
            } else {
                int wid = view.getMeasuredWidth();
                if(this.mUsedWidth + (float)wid + this.mHorizontalSpace > this.mMaxWidth) {
                    result = false;
                }
            }

            return result;
        }

        public void layout(int left, int top) {
            int vSize = this.mViews.size();
            float stretchWidth = 0.0F;
            // Leftover width is split evenly: a max of 300, 240 used and three views give each
            // view 20 more pixels.
            if(this.mMaxWidth > this.mUsedWidth) {
                stretchWidth = (this.mMaxWidth - this.mUsedWidth) / (float)vSize;
            }

            for(int i = 0; i < vSize; ++i) {
                View v = this.mViews.get(i);
                int wid = v.getMeasuredWidth();
                int hei = v.getMeasuredHeight();
                if(stretchWidth != 0.0F) {
                    // Views are remeasured at EXACTLY their widened width and their same height,
                    // and adding 0.5 before truncation rounds the width to the nearest pixel.
                    v.measure(MeasureSpec.makeMeasureSpec((int)((float)wid + stretchWidth + 0.5F), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hei, MeasureSpec.EXACTLY));
                    wid = v.getMeasuredWidth();
                    hei = v.getMeasuredHeight();
                }

                // Centers the view vertically: a 40-high line and a 30-high view place the view 5
                // pixels below top.
                int _top = (int)((float)top + (this.mHeight - (float)hei) / 2.0F + 0.5F);
                v.layout(left, _top, left + wid, _top + hei);
                left = (int)((float)left + ((float)wid + this.mHorizontalSpace));
            }

        }
    }
    public HWFlowLayout(Context context) {
        super(context);
    }
    public HWFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpace(int horizontalSpace, int verticalSpace) {
        this.mHorizontalSpace = horizontalSpace;
        this.mVerticalSpace = verticalSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring can run several times before layout, so lines from an earlier pass are
        // discarded.
        this.mLines.clear();
        this.mCurrentLine = null;
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = widthSpecSize - getPaddingLeft() - getPaddingRight();
        float heightUsed = 0;
        int cNumber = this.getChildCount();
        for(int i = 0; i < cNumber; ++i) {
            View childView = this.getChildAt(i);
            if(childView.getVisibility() != GONE) {
                this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                if(this.mCurrentLine == null) {
                    this.mCurrentLine = new Line(maxWidth, this.mHorizontalSpace);
                    this.mLines.add(this.mCurrentLine);
                    this.mCurrentLine.addView(childView);
                } else if(this.mCurrentLine.canAdd(childView)) {
                    if(mLines.size() <= 4)
                    this.mCurrentLine.addView(childView);
                } else {
                   // Once four lines exist, a child that does not fit the current line is measured
                   // but never placed in a line, so it is not laid out.
                   if( mLines.size() < 4) {
                    this.mCurrentLine = new Line(maxWidth, this.mHorizontalSpace);
                    this.mLines.add(this.mCurrentLine);
                    this.mCurrentLine.addView(childView);
                   }
                }
            }
        }

        // Gaps are added only between lines: heights of 40 and 30 with a gap of 6 give 76.
        for(int i = 0; i < this.mLines.size(); ++i) {
            Line line = this.mLines.get(i);
            heightUsed += line.mHeight;
            if(i != 0) {
                heightUsed += (float)this.mVerticalSpace;
            }
        }

        // Width takes the spec size in any measure mode; height is the sum of the lines plus
        // vertical padding.
        int wSize = widthSpecSize;
        int hSize = (int)(heightUsed + (float)this.getPaddingTop() + (float)this.getPaddingBottom() + 0.5F);
        this.setMeasuredDimension(wSize, hSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int _top = this.getPaddingTop();
        int _left = this.getPaddingLeft();

        for(int i = 0; i < this.mLines.size(); ++i) {
            Line line = this.mLines.get(i);
            line.layout(_left, _top);
            _top = (int)((float)_top + line.mHeight + (float)this.mVerticalSpace);
        }

    }
}
