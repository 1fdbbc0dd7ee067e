/*
 * Lays out one group's element cells in a three-column grid. setItems rebuilds one inflated cell
 * per ListItemData. onMeasure sizes each visible cell exactly and stores its slot position in
 * ElementLayoutParams, and onLayout then applies those positions plus the left padding. All sizes
 * derive from screen width minus margins, not from the parent's spec. Clicks and long clicks post
 * MessageManager messages carrying the item's title resource id; long clicks are ignored while the
 * static longClickEnabled is false.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.addpanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.util.ScreenUtils;

import java.util.List;

/**
 * 元素容器View
 */
public class XScreenPanelV2ElementsContentView extends GLViewGroup implements GLView.OnClickListener, GLView.OnLongClickListener {
    private List<XScreenAddPanelV2ListView.ListItemData> items;
    /**
     * Static, so one flag covers every grid; XScreenElementsPanelV2 clears it during horizontal
     * swipes.
     */
    public static boolean longClickEnabled = true;

    public XScreenPanelV2ElementsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScreenPanelV2ElementsContentView(Context context) {
        super(context);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children without ElementLayoutParams are not laid out; only left padding is added, not
        // top.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null && lp instanceof ElementLayoutParams) {
                ElementLayoutParams elp = (ElementLayoutParams) lp;
                child.layout(elp.x + getPaddingLeft(), elp.y, elp.x + getPaddingLeft() + elp.width, elp.y + elp.height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getContentWidth();
        int height = getContentHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int childCount = getChildCount();
        // The slot is the child index, so a GONE child leaves its grid cell empty instead of
        // shifting later cells back.
        for (int i = 0; i < childCount; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int w = getItemWidth();
            int h = getItemHeight();
            int hG = getHorizontalGap();
            int vG = getVerticalGap();
            measureChild(child, w, h);
            android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null && lp instanceof ElementLayoutParams) {
                ElementLayoutParams elp = (ElementLayoutParams) lp;
                elp.setSlotBounds(w, h, hG, vG, i);
            } else {
                ElementLayoutParams elp = new ElementLayoutParams();
                elp.setSlotBounds(w, h, hG, vG, i);
                child.setLayoutParams(elp);
            }
        }

    }

    /**
     * Forces exact sizes, ignoring the child's own layout params.
     */
    @Override
    public void measureChild(GLView child, int parentWidth, int parentHeight) {
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY);
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getContentWidth() {
        int hMargin = getResources().getDimensionPixelSize(R.dimen.xscreen_addpanel_v2_margin_left_right);
        return ScreenUtils.getScreenWidth(getContext()) - hMargin * 2;
    }

    public int getItemWidth() {
        int contentW = getContentWidth();
        int hGap = getHorizontalGap();
        // Three columns with two gaps between them: content 1000, gap 100 and no padding give
        // (1000 - 200) / 3 = 266, rounded down.
        return (contentW - hGap * 2 - getPaddingLeft() - getPaddingRight()) / 3;
    }

    public int getHorizontalGap() {
        // The gap is a tenth of the content width, so it scales with the screen.
        return getContentWidth() / 10;
    }

    public int getVerticalGap() {
        return getResources().getDimensionPixelSize(R.dimen.xscreen_addpanel_v2_element_item_gap_height);
    }

    public int getContentHeight() {
        int itemHeight = getItemHeight();
        // Rounds up to whole rows, so 7 children give 3 rows. With no children rowCount is 0 and
        // the result is 0.
        int rowCount = (getChildCount() + 2) / 3;
        int gap = getVerticalGap();
        int contentH = itemHeight * rowCount + gap * Math.max(rowCount - 1, 0);
        return contentH;
    }

    private int getItemHeight() {
        int itemW = getItemWidth();
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.xscreen_addpanel_v2_element_title_height);
        // A square image of item width plus a fixed title row.
        return itemW + titleHeight;
    }

    public void setItems(List<XScreenAddPanelV2ListView.ListItemData> items) {
        // Old cells are dropped first; a null list leaves the group empty.
        removeAllViews();
        this.items = items;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                GLView view = createItemView(items.get(i));
                addView(view);
            }
        }
    }

    private GLView createItemView(XScreenAddPanelV2ListView.ListItemData item) {
        XScreenPanelElementView view = (XScreenPanelElementView) GLLayoutInflater.from(getContext()).inflate(R.layout.xscreen_add_panel_v2_list_element_view, null);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.bindItem(item);
        // Passes the item width as the image's square side.
        view.setIndex(getItemWidth());
        view.setLayoutParams(new ElementLayoutParams());
        return view;
    }


    public static class ElementLayoutParams extends ViewGroup.MarginLayoutParams {
        public int slot;
        public int x;
        public int y;

        public ElementLayoutParams() {
            super(FILL_PARENT, FILL_PARENT);
        }

        public void setSlotBounds(int w, int h, int hG, int vG, int slot) {
            this.slot = slot;
            width = w;
            height = h;
            // Slot 4 is column 1, row 1, giving x = w + hG and y = h + vG.
            x = (w + hG) * (slot % 3);
            y = (h + vG) * (slot / 3);
        }
    }

    @Override
    public void onClick(GLView v) {
        XScreenPanelElementView view = (XScreenPanelElementView) v;
        // Code 37 is sent with no payload before code 38 carrying the title id.
        MessageManager.getInstance().sendMessage(-1, 7, 37, null);
        XScreenAddPanelV2ListView.ListItemData item = view.getListItem();
        Message msg = new Message();
        msg.arg1 = item.titleResId;
        MessageManager.getInstance().sendMessage(-1, 7, 38, msg);
    }

    @Override
    public boolean onLongClick(GLView v) {
        // Returns true even when disabled, reporting the long press as handled.
        if (longClickEnabled) {
            XScreenPanelElementView view = (XScreenPanelElementView) v;
            XScreenAddPanelV2ListView.ListItemData item = view.getListItem();
            Message msg = new Message();
            msg.arg1 = item.titleResId;
            MessageManager.getInstance().sendMessage(-1, 7, 39, msg);
            MessageManager.getInstance().sendMessage(-1, 7, 37, null);
            Drawable bgDrawable = getResources().getDrawable(R.drawable.custom_tools_objects_setting_empty_bg);
            // Puts the cell image back to the empty background that the press had replaced with
            // the selected one.
            v.findViewById(R.id.element_img).setBackgroundDrawable(bgDrawable);
        }
        return true;
    }
}
