/*
 * Shows the hidden apps as a paged grid of icons, columnCount wide and at most maxRows tall per
 * page, in SortUtil order. refreshItems rebuilds every icon from AppManager's list, while
 * addItems, removeItems and updateItems patch single icons and insertItemView keeps the sort
 * order. Each icon carries its AppInfo as a tag, which lets clicks launch the app and lets later
 * changes find the icon again. computeGridSize and computeFullGridSize give the pixel size of the
 * current and of the full grid, which the enclosing layout uses to size its panel.
 */
package com.elrilia.launcherlab.apphide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.LineContentView;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.gesture.click.ClickDispatcher;
import com.elrilia.launcherlab.common.gesture.click.ConfirmClickListener;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;

import java.util.ArrayList;
import java.util.List;

public class HideAppsContentView extends LineContentView implements GLView.OnClickListener, ConfirmClickListener {
    /**
     * Static and shared by every instance: a page holds maxRows * columnCount = 20 icons.
     */
    public static int maxRows = 5;
    public static int columnCount = 4;

    public HideAppsContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void refreshItems() {
        int pageCount;
        // Sorts a copy, so AppManager's own list keeps its order.
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>(AppManager.getInstance().getAppInfoList());
        SortUtil.sortAppInfoList(apps, 0, 0);
        removeAllViews();
        for (int i = 0; i < apps.size(); i++) {
            AppInfo appItem = apps.get(i);
            if (appItem.isHide()) {
                addViewForIndex(createItemView(appItem), getChildCount());
            }
        }
        setCurrentScreen(0);
        int childCount = getChildCount();
        if (childCount != 0) {
            // Ceiling of childCount / 20: 20 icons give 1 page, 21 give (20 / 20) + 1 = 2, and
            // none gives 0.
            pageCount = ((childCount - 1) / (maxRows * columnCount)) + 1;
        } else {
            pageCount = 0;
        }
        setScreenCount(pageCount);
    }

    private GLView createItemView(AppInfo appItem) {
        GLView itemView = GLLayoutInflater.from(getContext()).inflate(R.layout.folder_icon, null);
        IconView iconView = (IconView) itemView.findViewById(R.id.model_icon);
        iconView.hideTextShadow();
        iconView.setIcon(appItem.getIconGLDrawable());
        iconView.setTitle(appItem.getTitle());
        // findItemView and openItem rely on this tag holding the AppInfo.
        itemView.setTag(appItem);
        itemView.setOnClickListener(this);
        return itemView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's size comes from computeGridSize, not from the given specs; each child that is
        // not GONE is measured with one icon cell.
        int iconHeight = getIconHeight();
        int iconWidth = getIconWidth();
        int[] gridSize = computeGridSize();
        setMeasuredDimension(gridSize[0], gridSize[1]);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            GLView child = getChildAt(i);
            if (child.getVisibility() != GLView.GONE) {
                measureChild(child, iconWidth, iconHeight);
            }
        }
    }

    // Icons are enlarged on screens with a ratio of 1.15 or more.
    private int getIconWidth() {
        // widthPixels is a float, so the ratio is not truncated: 1920 / 1080 ≈ 1.78 scales by 1.3,
        // while 1280 / 1200 ≈ 1.07 keeps 1.0.
        float scale = 1.0f;
        int heightPixels = DrawUtils.sHeightPixels;
        float widthPixels = DrawUtils.sWidthPixels;
        if (heightPixels / widthPixels >= 1.15f) {
            scale = 1.3f;
        }
        return (int) (getResources().getDimensionPixelSize(R.dimen.folder_icon_total_width) * scale);
    }

    private int getIconHeight() {
        float scale = 1.0f;
        int heightPixels = DrawUtils.sHeightPixels;
        float widthPixels = DrawUtils.sWidthPixels;
        if (heightPixels / widthPixels >= 1.15f) {
            scale = 1.3f;
        }
        return (int) (getResources().getDimensionPixelSize(R.dimen.folder_icon_total_height) * scale);
    }

    /**
     * Sizes the grid for the current icon count, never smaller than one full row, and writes mRows
     * and mCols as it goes. Since slotCount is never below columnCount, mCols is always
     * columnCount. E.g. 6 icons give 6 / 4 = 1 row plus 1 for the remainder, so 4 by 2 cells; 25
     * icons give 7 rows, capped at 5.
     */
    public int[] computeGridSize() {
        int iconHeight = getIconHeight();
        int iconWidth = getIconWidth();
        int slotCount = getChildCount() > columnCount ? getChildCount() : columnCount;
        this.mRows = slotCount / columnCount;
        if (slotCount % columnCount != 0) {
            this.mRows++;
        }
        this.mRows = this.mRows > maxRows ? maxRows : this.mRows;
        this.mCols = slotCount < columnCount ? slotCount : columnCount;
        return new int[]{iconWidth * this.mCols, iconHeight * this.mRows};
    }

    /**
     * Same formula with slotCount fixed at maxRows * columnCount (or columnCount when maxRows is
     * 1), so the result is columnCount by maxRows cells whatever the icon count.
     */
    public int[] computeFullGridSize() {
        int iconHeight = getIconHeight();
        int iconWidth = getIconWidth();
        int slotCount = columnCount * maxRows > columnCount ? maxRows * columnCount : columnCount;
        this.mRows = slotCount / columnCount;
        if (slotCount % columnCount != 0) {
            this.mRows++;
        }
        this.mRows = this.mRows > maxRows ? maxRows : this.mRows;
        this.mCols = slotCount < columnCount ? slotCount : columnCount;
        return new int[]{iconWidth * this.mCols, iconHeight * this.mRows};
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // ClickDispatcher is told before and after each dispatch to this grid, bracketing the
        // children's touch handling.
        ClickDispatcher.getInstance().beforeDispatch(this, motionEvent);
        boolean handled = super.dispatchTouchEvent(motionEvent);
        ClickDispatcher.getInstance().afterDispatch(this, motionEvent);
        return handled;
    }

    @Override
    public void onClick(GLView view) {
        // A click blocked under code 100 does nothing here.
        if (!ClickDispatcher.isClickBlocked(view, 100)) {
            openItem(view);
        }
    }

    private void openItem(GLView view) {
        // Children whose tag is not an AppInfo are ignored.
        if (view.getTag() instanceof AppInfo) {
            AppManager.getInstance().launchApp((AppInfo) view.getTag());
        }
    }

    @Override
    public void onConfirmClick(GLView view, int code) {
        // Opens only for code 100 while the dispatcher holds a pending click, then clears that
        // flag so the click opens once.
        if (view != null && code == 100 && ClickDispatcher.getInstance().hasPendingClick()) {
            openItem(view);
            ClickDispatcher.getInstance().setPendingClick(false);
        }
    }

    public void addItems(List list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof AppInfo) {
                    AppInfo appItem = (AppInfo) obj;
                    // Only hidden apps in state 1 get an icon; a null list changes nothing, not
                    // even the page count.
                    if (appItem.isHide() && appItem.getState() == 1) {
                        insertItemView(appItem);
                    }
                }
            }
            setScreenCount(getPageCount());
            setCurrentScreen(0);
        }
    }

    // Inserts the item before the first child that sorts after it, or at the end.
    private void insertItemView(AppInfo appItem) {
        int childCount = getChildCount();
        int i = 0;
        while (true) {
            if (i >= childCount) {
                i = childCount;
                break;
            }
            Object tag = getChildAt(i).getTag();
            // A strict comparison puts a new item after existing items that compare equal.
            // Children without an AppInfo tag are passed over.
            if (tag != null && tag instanceof AppInfo && SortUtil.compareAppInfo(appItem, (AppInfo) tag, 0, 0) < 0) {
                break;
            }
            i++;
        }
        // The item's AppInfo becomes the new view's tag through createItemView.
        addViewForIndex(createItemView(appItem), i > getChildCount() ? getChildCount() : i);
    }

    public void removeItems(List list) {
        // Matching icons are collected first and removed afterwards, each cleaned up once it is
        // out of the grid; the page count and page reset run even for a null list.
        ArrayList<GLView> views = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof AppInfo) {
                    GLView itemView = findItemView((AppInfo) obj);
                    if (itemView != null) {
                        views.add(itemView);
                    }
                }
            }
        }
        for (GLView view : views) {
            removeView(view);
            view.cleanup();
        }
        setScreenCount(getPageCount());
        setCurrentScreen(0);
    }

    public void updateItems(List list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof AppInfo) {
                    AppInfo appItem = (AppInfo) obj;
                    // Entries that are not hidden are skipped, so this method neither adds nor
                    // removes their icons.
                    if (appItem.isHide()) {
                        GLView itemView = findItemView(appItem);
                        // A hidden app in state 1 gets its icon and title refreshed, or a new
                        // sorted icon if it has none; in any other state its icon is removed.
                        if (appItem.getState() == 1) {
                            if (itemView != null) {
                                IconView iconView = (IconView) itemView.findViewById(R.id.model_icon);
                                iconView.setIcon(appItem.getIconGLDrawable());
                                iconView.setTitle(appItem.getTitle());
                            } else {
                                insertItemView(appItem);
                            }
                        } else if (itemView != null) {
                            removeView(itemView);
                            itemView.cleanup();
                        }
                    }
                }
            }
            // Unlike addItems and removeItems, the current page is kept.
            setScreenCount(getPageCount());
        }
    }

    private GLView findItemView(AppInfo appItem) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            GLView child = getChildAt(i);
            Object tag = child.getTag();
            // Matches by identity, so an equal but different AppInfo instance is not found.
            if (tag != null && tag == appItem) {
                return child;
            }
        }
        return null;
    }

    /** Shows the page positions on the indicator; null detaches it. */
    public void setIndicator(ScrollerObserver indicator) {
        setScrollerObserver(indicator);
    }
}
