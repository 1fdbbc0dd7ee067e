/*
 * Sizes the cells of one grid row so they share the screen width, minus padding on both sides,
 * equally and keep the screen's height-to-width ratio. getMinRowCount repeats the same arithmetic
 * to work out how many such rows fill the screen below the title bar.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;

/**
 * gride view中的一行
 */
public class RemoteThemeGridRowView extends LinearLayout {

    public RemoteThemeGridRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The row needs at least one child, since the free width is divided by the child count.
        int count = getChildCount();
        Context context = getContext();
        Resources resource = context.getResources();
        int pad = resource.getDimensionPixelSize(R.dimen.llstore_remote_theme_grid_row_view_padding_left);
        int screenWidth = DisplayUtil.getDisplayWidth(context);
        int screenHeight = DisplayUtil.getDisplayHeight(context);

        int w = (screenWidth - pad * 2) / count;
        // Example: on a 1080 x 1920 screen with 30 px padding and 3 children, w = 1020 / 3 = 340
        // and h = 1920 * 340 / 1080 = 604.4, truncated to 604.
        int h = (int) (((double) (screenHeight * w)) / screenWidth);
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            view.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * 获得填满可显示区域所需的最少行数
     */
    public final static int getMinRowCount(Context context, int rowChild) {
        Resources resource = context.getResources();
        int pad = resource.getDimensionPixelSize(R.dimen.llstore_remote_theme_grid_row_view_padding_left);
        int screenWidth = DisplayUtil.getDisplayWidth(context);
        int screenHeight = DisplayUtil.getDisplayHeight(context);

        int rw = (screenWidth - pad * 2) / rowChild;
        int rh = (int) (((double) (screenHeight * rw)) / screenWidth);
        
        int paddingTop = resource.getDimensionPixelSize(R.dimen.llstore_remote_theme_grid_row_view_padding_top);
        // Each row also takes the top padding, so the row pitch used below includes it.
        rh += paddingTop;
        int titleBarHeight = resource.getDimensionPixelSize(R.dimen.llstore_title_bar_height);
        int showHeight = screenHeight - titleBarHeight;
        // Ceiling division: 1800 px of space and a 634 px pitch give 2433 / 634 = 3 rows, where
        // 1800 / 634 alone would give 2.
        return (showHeight + rh - 1) / rh;
    }
}
