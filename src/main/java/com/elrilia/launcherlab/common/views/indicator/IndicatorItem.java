/*
 * Holds one indicator dot whose single drawable is moved between two rectangles to show selected
 * or unselected, with setScale blending between them for animation.
 */
package com.elrilia.launcherlab.common.views.indicator;

import android.graphics.Rect;

import com.go.gl.graphics.GLDrawable;

public class IndicatorItem {
    /**
             * 表示小点chooser的描点矩阵
     */
    private Rect mCheckedRect = new Rect();
    
    /**
             * 表示小点No chooser的描点矩阵
     */
    private Rect mNoCheckedRect = new Rect();
    
    /**
     * Reused scratch rectangle for setScale, so animating creates no new Rect per frame.
     */
    private Rect mAimationRect = new Rect();
    
    /**
             *表示该小点的状态，主要分为选中和未选中两种状态
     */
    private boolean mIsSelect = false;
    
    /**
             *使用同一个drawable，通过不同的矩阵表示选中和非选中状态
     */
    private GLDrawable mItemIcon;

    public Rect getCheckedRect() {
        return mCheckedRect;
    }

    /**
     * Stores the caller's Rect itself, not a copy, so later changes to it affect the next bounds
     * set.
     */
    public void setCheckedRect(Rect checkedRect) {
        this.mCheckedRect = checkedRect;
    }

    public Rect getNoCheckedRect() {
        return mNoCheckedRect;
    }

    public void setNoCheckedRect(Rect mNoCheckedRect) {
        this.mNoCheckedRect = mNoCheckedRect;
    }

    public GLDrawable getItemIcon() {
        return mItemIcon;
    }

    public void setItemIcon(GLDrawable itemIcon) {
        mItemIcon = itemIcon;
    }

    /**
     * The icon must be set first; the bounds switch at once, with no animation.
     */
    public void setSelectState(boolean isSelect) {
        mIsSelect = isSelect;
        if (mIsSelect) {
            mItemIcon.setBounds(mCheckedRect);
        } else {
            mItemIcon.setBounds(mNoCheckedRect);
        }
    }

    public boolean getIsSelected() {
        return mIsSelect;
    }
    
    /**
     * 方法说明: 通过百分比获得实时的矩阵信息进行缩放
     * 
     * @param fraction 从未选中到选中的比例
     */
    public void setScale(float fraction) {
        // Each edge moves linearly from the unselected to the selected rectangle and the int cast
        // truncates toward zero: unselected left 0, selected left -2 and fraction 0.5 give -1,
        // while fractions 0 and 1 give the two rectangles exactly.
        mAimationRect.left = (int) (mNoCheckedRect.left + (mCheckedRect.left - mNoCheckedRect.left) * fraction);
        mAimationRect.top = (int) (mNoCheckedRect.top + (mCheckedRect.top - mNoCheckedRect.top) * fraction);
        mAimationRect.right = (int) (mNoCheckedRect.right + (mCheckedRect.right - mNoCheckedRect.right) * fraction);
        mAimationRect.bottom = (int) (mNoCheckedRect.bottom + (mCheckedRect.bottom - mNoCheckedRect.bottom) * fraction);
        
        mItemIcon.setBounds(mAimationRect);
    }
    
    public void cleanup() {
        if (mItemIcon != null) {
            mItemIcon.clear();
        }
    }
}
