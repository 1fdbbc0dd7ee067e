/*
 * Holds one indicator item's drawable and the two bounds it switches between, selected and
 * unselected, plus a scratch rect for interpolating between them. The icon must be set before
 * setSelectState or setScale, which both write bounds into it.
 */
package com.elrilia.launcherlab.guide;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class IndicatorItem2D {
    private Drawable mItemIcon;

    private Rect mCheckedRect; // 当前图标
    private Rect mNoCheckedRect; // 普通情况下图标
    private Rect mAimationRect; // 提供动画用
    private boolean mIsSelect; // item是否选中

    public IndicatorItem2D() {
        mIsSelect = false;
        mCheckedRect = new Rect();
        mNoCheckedRect = new Rect();
        mAimationRect = new Rect();
    }

    public Rect getCheckedRect() {
        return mCheckedRect;
    }

    /**
     * Stores the passed Rect itself, so later changes to it show up on the next bounds update.
     */
    public void setCheckedRect(Rect checkedRect) {
        mCheckedRect = checkedRect;
    }

    public Rect getNoCheckedRect() {
        return mNoCheckedRect;
    }

    public void setNoCheckedRect(Rect noCheckedRect) {
        mNoCheckedRect = noCheckedRect;
    }

    public Drawable getItemIcon() {
        return mItemIcon;
    }

    public void setItemIcon(Drawable drawable) {
        mItemIcon = drawable;
    }

    public void setSelectState(boolean isSel) {
        mIsSelect = isSel;
        // Moves the icon to the rect for the new state.
        if (isSel == true) {
            mItemIcon.setBounds(mCheckedRect);
        } else {
            mItemIcon.setBounds(mNoCheckedRect);
        }
    }

    public boolean getIsSelected() {
        return mIsSelect;
    }

    /* 根据比列因子设置指示区域大小，进行动画显示使用 */
    public void setScale(float scale) {
        // Linear interpolation per edge: scale 0 gives the unchecked rect, 1 the checked one. A
        // left edge of 10 unchecked and 20 checked at scale 0.5 gives 15, and the int cast
        // truncates fractional results.
        this.mAimationRect.left = (int) (mNoCheckedRect.left + (mCheckedRect.left - mNoCheckedRect.left)
                * scale);
        this.mAimationRect.top = (int) (mNoCheckedRect.top + (mCheckedRect.top - mNoCheckedRect.top)
                * scale);
        this.mAimationRect.right = (int) (mNoCheckedRect.right + (mCheckedRect.right - mNoCheckedRect.right)
                * scale);
        this.mAimationRect.bottom = (int) (mNoCheckedRect.bottom + (mCheckedRect.bottom - mNoCheckedRect.bottom)
                * scale);
        this.mItemIcon.setBounds(mAimationRect);
    }
}
