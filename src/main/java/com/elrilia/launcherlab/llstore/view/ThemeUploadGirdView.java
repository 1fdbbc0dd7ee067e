/*
 * Lays out its children in an mRow by mCol grid of equal cells, with both counts read from integer
 * resources. onMeasure gives every child exactly one cell's size. onLayout places the children row
 * by row and resizes each child's content layout to a card with the screen's aspect ratio that
 * fits the cell's height minus padding. Children must be ThemeUploadGridItemView instances whose
 * content layout uses RelativeLayout parameters.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;

/** 
 * 上传主题选择截图grid控件，子项按行列等分布局，
 * 缩略图的宽高比与屏幕宽高比一致
 */
public class ThemeUploadGirdView extends ViewGroup {
    private int mRow;
    private int mCol;
    
    public ThemeUploadGirdView(Context context) {
        super(context);
        Resources resources = context.getResources();
        mRow = resources.getInteger(R.integer.upload_xscreen_preview_row);
        mCol = resources.getInteger(R.integer.upload_xscreen_preview_col);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        final int containerWidth = (right - left);
        final int containerHeight =  (bottom - top);
        // Integer division, so a few leftover pixels can stay unused at the right and bottom
        // edges.
        final int itemWidth = containerWidth / mCol;
        final int itemHeight = containerHeight / mRow;
        
        final int displayWidth = DisplayUtil.getDisplayWidth(getContext());
        final int displayHeight = DisplayUtil.getDisplayHeight(getContext());
        final int cardHeight =  itemHeight - 2 * getResources().getDimensionPixelSize(R.dimen.llstore_theme_upload_grid_item_view_padding_top);
        // Example: with a 600 px cell height and 40 px padding, the card height is 600 - 80 = 520.
        // On a 1080x1920 display, the width is 1080 * 520 / 1920 = 292.5, truncated to 292.
        final int cardWidth = (int)((float)(displayWidth * cardHeight) / displayHeight);
        
        final int childCount = getChildCount();
        if (childCount > 0) {
            int index = 0;
            for (int row = 0; row < mRow; row++) {
                for (int col = 0; col < mCol; col++) {
                    int childLeft = col * itemWidth;
                    int childTop = row * itemHeight;
                    
                    ThemeUploadGridItemView child = (ThemeUploadGridItemView)getChildAt(index);
                    ViewGroup itemContentLayout = child.getItemContentLayout();
                    
                    ViewGroup.LayoutParams lp = itemContentLayout.getLayoutParams();
                    // This cast throws unless the content layout sits inside a RelativeLayout.
                    RelativeLayout.LayoutParams Rlp = (RelativeLayout.LayoutParams)lp;
                    Rlp.width = cardWidth;
                    Rlp.height = cardHeight;
                    itemContentLayout.setLayoutParams(Rlp);
                    
                    child.layout(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight);
                    // Layout stops after the last child. Children beyond mRow * mCol cells are
                    // never placed.
                    if (++index >= childCount) {
                        return;
                    }
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size from the specs first, and the cell sizes are then derived from
        // that measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        final int itemWidth = getMeasuredWidth() / mCol;
        final int itemHeight = getMeasuredHeight() / mRow;

        final int size = getChildCount();
        for (int i = 0; i < size; i++)
        {
            final View childView = getChildAt(i);
            // Children without layout parameters are left unmeasured.
            if (childView == null || childView.getLayoutParams() == null) {
                continue;
            }

            childView.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
    }
}
