/*
 * Shows a two-line tip panel: a title and a detail text view, both found among the inflated
 * children and tinted opaque dark gray once inflation ends. onLayout stacks them by fractions of
 * the panel height, inset by SIDE_PADDING on both sides.
 */
package com.elrilia.launcherlab.common.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DrawUtils;

public class GLLauncherGuidePanel extends GLViewGroup {
    private GLTextView titleView;
    private GLTextView detailView;
    private static final int DEFAULT_HEIGHT = DrawUtils.dip2px(80.0F);
    private static final int ITEM_SPACING = DrawUtils.dip2px(20.0F);
    private static final int SIDE_PADDING = DrawUtils.dip2px(10.0F);
    private static final int DETAIL_OFFSET = DrawUtils.dip2px(40.0F);

    public GLLauncherGuidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
    }

    /**
     * Both setters need onFinishInflate to have run first, because the two views are only looked
     * up there.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (GLTextView)findViewById(R.id.panel_tips_title);
        titleView.setTextColor(0xff3d3d3d);
        detailView = (GLTextView)findViewById(R.id.panel_tips_detail);
        detailView.setTextColor(0xff3d3d3d);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int width = r - l;
        final int height = b - t;
        int itemT, itemL, itemR, itemB;
        itemL = SIDE_PADDING;
        // The title starts at one fifth of the height and is half the height tall, so a 160 px
        // panel gives top 32 and bottom 112.
        itemT = height * 1 / 5;
        itemR = width - SIDE_PADDING;
        itemB = itemT + height / 2;
        titleView.layout(itemL, itemT, itemR, itemB);

        itemL = SIDE_PADDING;
        // The detail starts at three fifths with a fixed DETAIL_OFFSET height, so at 160 px high
        // it starts at 96, inside the title's lower part.
        itemT = height * 3 / 5;
        itemR = width - SIDE_PADDING;
        itemB = itemT + DETAIL_OFFSET;
        detailView.layout(itemL, itemT, itemR, itemB);
    }
}
