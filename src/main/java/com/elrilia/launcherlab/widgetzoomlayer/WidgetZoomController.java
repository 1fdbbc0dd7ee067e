/*
 * Applies a drag-resize from a WidgetZoomView to the widget it frames, then moves the frame onto
 * the widget's resulting bounds. Both listener callbacks forward to resetWidgetSize with the view
 * given at construction and a direction that says which corner moved. A widget tagged with a
 * ScreenItem inside a CellLayout is snapped to grid cells, checked for room and saved through
 * ScreenItemManager. One tagged with an XRefElement inside an XScreenView gets pixel bounds sized
 * from cell counts and is saved through XScreenItemManager. Any other tag or parent leaves
 * everything untouched.
 */
package com.elrilia.launcherlab.widgetzoomlayer;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.utils.WidgetUtil;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 根据拖动调整Widget大小
 */
public class WidgetZoomController implements WidgetZoomView.OnResetWidgetSizeListener {

    /**
     * Left-top handle dragged: the bottom-right corner stays fixed.
     */
    public static final int DIRECTION_LEFT_TOP = 0x1;
    /**
     * Right-bottom handle dragged: the top-left corner stays fixed.
     */
    public static final int DIRECTION_RIGHT_BOTTOM = 0x2;

    /**
     * The widget view this controller resizes, fixed for its lifetime.
     */
    private GLView mSourceView;

    public WidgetZoomController(GLView view) {
        mSourceView = view;
    }

    /**
     * 根据direction调整widget大小
     * 
     * @param view the view to be resize.
     * @param v the widgetzoom view.
     * @param oldWidth the old width.
     * @param oldHeight the old height.
     * @param newWidth the new width.
     * @param newHeight the new height.
     * @param direction resize direction.
     */
    public void resetWidgetSize(GLView view, WidgetZoomView v, int oldWidth, int oldHeight,
            int newWidth, int newHeight, int direction) {
        if (null == view) {
            return;
        }
        Object obj = view.getTag();
        if (obj == null) {
            return;
        }
        if (obj instanceof ScreenItem) {
            final GLViewParent parent = view.getGLParent();
            if (parent instanceof CellLayout) {
                final CellLayout cellLayout = (CellLayout) parent;
                ViewGroup.LayoutParams p = view.getLayoutParams();
                if (null != p && p instanceof CellGrid.LayoutParams) {
                    CellGrid.LayoutParams lp = (CellGrid.LayoutParams) p;
                    // spans[0] : 横向跨度, spans[1] : 纵向跨度
                    int[] spans = WidgetUtil.getWidgetSpan(view.getContext(), newWidth
                            - lp.cellWidth / 2, newHeight - lp.cellHeight / 2);
                    // The spans come from the new size less half a cell. These clamps keep at
                    // least one cell in each direction, even when the frame is dragged smaller
                    // than a cell.
                    spans[0] = spans[0] < 1 ? 1
                            : spans[0];
                    spans[1] = spans[1] < 1 ? 1
                            : spans[1];
                    int newcellX;
                    int newcellY;
                    // For left-top, the origin moves so the far edge stays put. For example, cellX
                    // 2 with hSpan 2 ends at column 4, and a new span of 3 gives cellX 2+2-3 = 1,
                    // still ending at 4.
                    if (direction == DIRECTION_LEFT_TOP) {
                        newcellX = lp.cellX + lp.cellHSpan - spans[0];
                        newcellY = lp.cellY + lp.cellVSpan - spans[1];
                    } else {
                        newcellX = lp.cellX;
                        newcellY = lp.cellY;
                    }
                    /*查询是否可以放下widget*/
                    boolean result = cellLayout.checkCells(lp.cellX, lp.cellY, lp.cellHSpan,
                            lp.cellVSpan, newcellX, newcellY,
                            spans[0],
                            spans[1]);
                    //如果可以更改CellX,CellY,并且更新widget
                    if (result) {
                        //释放原来的空间
                        cellLayout.markCellsAsUnoccupiedForView(lp.cellX, lp.cellY, lp.cellHSpan,
                                lp.cellVSpan);
                        //更新位置和大小
                        lp.cellX = newcellX;
                        // The old cells were freed before the params change and the new ones are
                        // marked after, so cells shared by the old and new areas end up occupied.
                        lp.cellY = newcellY;
                        lp.cellHSpan = spans[0];
                        lp.cellVSpan = spans[1];
                        //占据新的空间
                        cellLayout.markCellsAsOccupiedForView(lp.cellX, lp.cellY, lp.cellHSpan,
                                lp.cellVSpan);
                        // The gaps are kept. setup recomputes the params from the new cells using
                        // the screen_col setting, or 4 if it is unset.
                        int widthGap = lp.widthGap;
                        int heightGap = lp.heightGap;
                        int screenMode = LauncherSetting
                                .getInstance().getIntParam(
                                        "screen_col",
                                        4);
                        lp.setup(lp.cellWidth, lp.cellHeight, widthGap, heightGap, screenMode);

                        // The item's stored cell position and span are brought in line with the
                        // params and saved as a one-element list.
                        ScreenItem screenItem = (ScreenItem) obj;
                        screenItem.setCellXY(lp.cellX, lp.cellY);
                        screenItem.setSpanXY(lp.cellHSpan, lp.cellVSpan);

                        List<ScreenItem> updatedItems = new ArrayList<ScreenItem>();
                        updatedItems.add(screenItem);
                        ScreenItemManager.getInstance().chgItemListPositions(updatedItems);
                        //更新窗口控件位置
                        view.requestLayout();
                    }
                    // The frame is placed from the widget's fixed corner, which the resize did not
                    // move, plus the size held in the params. When checkCells rejects the resize,
                    // this snaps the frame back onto the unchanged widget.
                    Rect r = new Rect();
                    view.getGlobalVisibleRect(r);
                    if (direction == DIRECTION_LEFT_TOP) {
                        v.layoutWidgetZoomView(r.right - lp.width, r.bottom - lp.height, r.right,
                                r.bottom);
                    } else {
                        v.layoutWidgetZoomView(r.left, r.top, r.left + lp.width, r.top + lp.height);
                    }
                }
            }
        } else if (obj instanceof XRefElement) {
            XRefElement el = (XRefElement) obj;
            GLViewParent parent = view.getGLParent();
            if (null != parent && parent instanceof XScreenView) {
                XScreenView xscreen = (XScreenView) parent;
                int x = el.mX;
                int y = el.mY;
                int w = el.mW;
                int h = el.mH;
                //adjust the size
                int[] spans = WidgetUtil.getWidgetSpan(view.getContext(), newWidth
                        - xscreen.getCellItemWidth(1), newHeight - xscreen.getCellItemHeight(1));
                // Here a whole cell is subtracted before converting to spans. The clamps again
                // keep at least one cell in each direction.
                spans[0] = spans[0] < 1 ? 1
                        : spans[0];
                spans[1] = spans[1] < 1 ? 1
                        : spans[1];
                // Spans are turned back into pixel sizes, so the element's size follows whole
                // cells as XScreenView measures them.
                int realW = xscreen.getCellItemWidth(spans[0]);
                int realH = xscreen.getCellItemHeight(spans[1]);
                int nX = 0;
                int nY = 0;
                // Left-top keeps the right and bottom edges: x 100, w 200 and realW 300 give nX
                // 100+200-300 = 0, so the right edge stays at 300.
                if (direction == DIRECTION_LEFT_TOP) {
                    nX = x + w - realW;
                    nY = y + h - realH;
                } else {
                    nX = x;
                    nY = y;
                }
                el.mX = nX;
                el.mY = nY;
                el.mW = realW;
                el.mH = realH;
                view.requestLayout();
                // The new bounds are written into the element's UI attributes before its item is
                // saved.
                el.writeUIAttributes();
                XScreenItemManager.getInstance().updateXScreenItem(el.mLabItem);

                // The frame uses the element's own coordinates rather than a visible rect.
                v.layoutWidgetZoomView(el.mX, el.mY, el.mX + el.mW, el.mY + el.mH);
            }
        }
    }

    @Override
    public void onResetWidgetSizeByRB(WidgetZoomView v, int oldWidth, int oldHeight, int newWidth,
            int newHeight) {
        resetWidgetSize(mSourceView, v, oldWidth, oldHeight, newWidth, newHeight,
                DIRECTION_RIGHT_BOTTOM);
    }

    @Override
    public void onResetWidgetSizeByLT(WidgetZoomView v, int oldWidth, int oldHeight, int newWidth,
            int newHeight) {
        resetWidgetSize(mSourceView, v, oldWidth, oldHeight, newWidth, newHeight,
                DIRECTION_LEFT_TOP);
    }

}
