/*
 * Base grid container that places its children in five equal-width columns, filling each row left
 * to right before starting the next. onMeasure sizes every child exactly and sets its own height
 * from the row count. onLayout then places the children from their measured sizes, so it depends
 * on measurement running first. Subclasses add the child views; setChildList is their entry point
 * for a list of data items.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.launcherpro.search.ResIds;
import com.ralsadex.launcherpro.search.utils.DensityUtil;

import java.util.List;

public abstract class ContentView extends ViewGroup {

    /**
     * Vertical gap added below every row, both in the measured height and in each child's top
     * offset, taken from DensityUtil.dp2px(14.0F).
     */
    private int itemSpacing = DensityUtil.dp2px(14.0F);

    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();
        int column =5;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 with 20 px padding on each side gives (1080 - 40) / 5 = 208 px per
        // column, rounded down by integer division.
        int childWidth = (width - getPaddingLeft() - getPaddingRight()) / column;
        int childHeight = (int) getResources().getDimension(ResIds.DimenRes.search_app_item_view_height);
        int row = 0;
        // Example: 7 children give 7 % 5 = 2, so row = 7 / 5 + 1 = 2, and 10 children give 2 rows.
        // With no children, 0 < 5 still gives one row, so an empty grid keeps one row of height.
        if (count < column || count%column != 0) {
            row = count / column + 1;
        } else {
            row = count / column;
        }

        // The height ignores heightMeasureSpec and vertical padding; it is each row's item height
        // plus one gap, so 2 rows measure 2 * childHeight + 2 * itemSpacing.
        int height = row * childHeight + (row) * itemSpacing ;
        setMeasuredDimension(width, height);


        for (int i = 0; i< count; i++)
        {
            View child = getChildAt(i);
            int vWidtSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            int vHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            child.measure(vWidtSpec, vHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        final int count = getChildCount();
        int column =5;
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Example: child 7 goes in column 7 % 5 = 2 and row 7 / 5 = 1, so left = paddingLeft +
            // 2 * childWidth and top = childHeight + itemSpacing.
            int childLeft = (i % column) * childWidth + left;
            int childTop = (i / column) * childHeight + (i/column)*itemSpacing;
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    public abstract void setChildList(List list);
}
