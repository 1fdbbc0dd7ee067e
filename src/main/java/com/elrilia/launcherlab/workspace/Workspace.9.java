package com.elrilia.launcherlab.workspace;

import android.os.Bundle;
import android.os.Message;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.appdrawer.AppDrawer;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.Param;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.celllayout.GridAlarmController;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.guide.GLDoubleTapGuideView;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import java.util.List;
import java.util.Map;

public class Workspace extends ScreenScrollerGroup implements DropTarget,
        DragController.DragListener, GLView.OnLongClickListener, GLView.OnClickListener,
        DragSource, OnMultiTouchGestureListener, IModule, IMessageReceiver,
        IDataObserver, IKeyEventHandler, ISettingDataObserver,
        IconClickAnimationListener, MetaballMenu.MetaballMenuListener {

    private int mRows = 5;
    private int mCols = 4;
    private DragController mDragController;
    private boolean mIsXScreenPreview = false;
    private GLDoubleTapGuideView mDoubleTapGuideView;

    public GLView getView(Object obj) {
        GLView itemView = null;
        int num = getChildCount();
        for (int index = 0; index < num; index++) {
            GLViewGroup screenView = (GLViewGroup) getChildAt(index);
            if (obj instanceof ScreenItem && screenView instanceof ScreenView) {
                ScreenView sView = (ScreenView) screenView;
                int sNum = sView.getChildCount();
                for (int sIndex = 0; sIndex < sNum; sIndex++) {
                    GLView child = screenView.getChildAt(sIndex);
                    Object object = child.getTag();
                    // The tag must be the very same ScreenItem object; an equal copy will not
                    // match.
                    if (object != null && object == obj) {
                        itemView = child;
                        break;
                    }
                }
            } else if (obj instanceof XScreenItem
                    && screenView instanceof XScreenView) {
                XScreenView xView = (XScreenView) screenView;
                int sNum = xView.getChildCount();
                for (int sIndex = 0; sIndex < sNum; sIndex++) {
                    GLView child = screenView.getChildAt(sIndex);
                    Object object = child.getTag();
                    if (object != null && object instanceof XRefElement) {
                        XRefElement rElement = (XRefElement) object;
                        // Items are matched by identity, not equals(). The break leaves only this
                        // inner loop, so later screens are still scanned, and if the same item is
                        // tagged on more than one screen the match on the last such screen is
                        // returned. Returns null when no child matches.
                        if (rElement.mLabItem == (XScreenItem) obj) {
                            itemView = child;
                            break;
                        }
                    }
                }
            }
        }
        return itemView;
    }

    /**
     * Matches by id: a child whose item info id equals the folder id. Unlike getView, the scan
     * stops at the first screen holding a match. Returns null when none does.
     */
    public GLView getFolderView(FolderItem fItem) {
        GLView itemView = null;
        int num = getChildCount();
        for (int index = 0; index < num; index++) {
            GLViewGroup screenView = (GLViewGroup) getChildAt(index);
            if (screenView instanceof ScreenView) {
                ScreenView sView = (ScreenView) screenView;
                int sNum = sView.getChildCount();
                for (int sIndex = 0; sIndex < sNum; sIndex++) {
                    GLView child = screenView.getChildAt(sIndex);
                    Object object = child.getTag();
                    if (object != null && object instanceof ScreenItem) {
                        ScreenItem sItem = (ScreenItem) object;
                        if (sItem.getItemInfo().getId() == fItem.getFolderId()) {
                            itemView = child;
                            break;
                        }
                    }
                }
            } else if (screenView instanceof XScreenView) {
                XScreenView xView = (XScreenView) screenView;
                int sNum = xView.getChildCount();
                for (int sIndex = 0; sIndex < sNum; sIndex++) {
                    GLView child = screenView.getChildAt(sIndex);
                    Object object = child.getTag();
                    if (object != null && object instanceof XRefElement) {
                        XRefElement rElement = (XRefElement) object;
                        if (rElement.mLabItem.getItemInfo().getId() == fItem
                                .getFolderId()) {
                            itemView = child;
                            break;
                        }
                    }
                }
            }
            // Stops the outer loop once a screen has produced a match, so the first matching
            // screen wins.
            if (itemView != null) {
                break;
            }
        }
        return itemView;
    }

    public static boolean sNoShowTips = false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pending runnable runs on the next size change only, and is cleared so later size
        // changes do not run it again.
        if (null != mTemporaryRunnable) {
            mTemporaryRunnable.run();
            mTemporaryRunnable = null;
        }
    }

    private Runnable mTemporaryRunnable = null;

    public int getHomeScreen() {
        int index = -1;
        int num = getChildCount();
        for (int sIndex = 0; sIndex < num; sIndex++) {
            GLView child = getChildAt(sIndex);
            Object object = child.getTag();
            if (object != null && object instanceof Screen) {
                Screen s = (Screen) object;
                boolean isHome = s.getHome();
                if (isHome) {
                    index = sIndex;
                    break;
                }
            }
        }
        // With no screen marked as home, or no children at all, screen 0 is reported as home.
        if (index == -1) {
            index = 0;
        }
        return index;
    }

    @Override
    public void onSettingDataChanged(LauncherSetting setting,
            Map<String, Param> chgParamMap) {
        Param prow = chgParamMap.get("screen_row");
        Param pcol = chgParamMap.get("screen_col");
        // Only acts when both row and column changed together in this update; a change to just one
        // of them is ignored here.
        if (prow != null && pcol != null) {
            Object orow = prow.getValue();
            Object ocol = pcol.getValue();
            // Unboxing casts: a value that is not an Integer throws ClassCastException, and a null
            // value throws NullPointerException.
            int row = (Integer) orow;
            int col = (Integer) ocol;
            if (mRows != row || mCols != col) {
                int num = getChildCount();
                for (int sIndex = 0; sIndex < num; sIndex++) {
                    GLView child = getChildAt(sIndex);
                    if (child instanceof ScreenView) {
                        ScreenView sView = (ScreenView) child;
                        // Item views are dropped before the grid is resized, then rebuilt from the
                        // Screen data so they lay out on the new grid. Note the argument order is
                        // (col, row).
                        sView.removeAllViews();
                        sView.setGridSize(col, row);
                        Object object = sView.getTag();
                        if (object != null && object instanceof Screen) {
                            Screen screen = (Screen) object;
                            List<GLView> viewList = screenItemAdatper(screen);
                            sView.addViews(viewList);
                        }
                    }
                    else if (child instanceof XScreenView) {
                        XScreenView xView = (XScreenView) child;
                        // XScreen children are kept; only the cell grid is resized.
                        xView.initCellGridRowsAndColumns(col, row);
                    }
                }
            }
            // Cached even when nothing changed, so the next update compares against the latest
            // values.
            mRows = row;
            mCols = col;
        }
    }

    @Override
    public boolean isHandleBackPressed() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isHandleHomePressed() {
        LauncherActivity launcherActivity = LauncherApplication.getInstance().getLauncher();
        // Home is handled only while both this view and the launcher window are visible.
        boolean isVisible = isVisible()
                && launcherActivity.isWindowVisibility();
        return isVisible;
    }

    @Override
    public boolean onHomePressed() {
        // Always returns true, so Home is consumed even when nothing happens: while the double-tap
        // guide is showing, while module 11 is visible (visibility 0), or during a drag.
        if (mDoubleTapGuideView == null || !mDoubleTapGuideView.isVisible()) {
            IModule folder = ModuleManager.getInstance().getModule(11);
            if (folder == null || ((GLView) folder).getVisibility() != 0) {
                if (!mDragController.isDraging()) {
                    GLView sView = getCurrentScreenView();
                    if (sView instanceof XScreenView) {
                        XScreenView xView = (XScreenView) sView;
                        // Any open XScreen dialog is dismissed before moving to the home screen.
                        xView.dismissDialog();
                    }
                    gotoHome();
                }
            }
        }
        return true;
    }

    @Override
    public boolean isHandleMenuKeyPressed() {
        return isVisible();
    }

    @Override
    public boolean onMenuKeyPressed() {
        AppDrawer appDrawer = (AppDrawer) ModuleManager.getInstance().getModule(2);
        // Returns false while the app drawer (module 2) is showing, leaving the Menu key to other
        // handlers.
        if (appDrawer != null && appDrawer.isShowing()) {
            return false;
        } else {
            GLView v = getCurrentScreenView();
            Message msg = new Message();
            Bundle data = new Bundle();
            if (v instanceof ScreenView) {
                // The "source" string tells the receiver of message 4 which kind of screen was
                // current. The long-click listener builds the same message.
                data.putString("source", "Screen");
            } else if (v instanceof XScreenView) {
                data.putString("source", "Xscreen");
            } else {
                data.putString("source", "Unknown");
            }
            msg.setData(data);
            MessageManager.getInstance().sendMessage(getModuleID(), 4, 0, msg);
            return true;
        }
    }

    private boolean mIsGLViewWrapperDeferredInvalidate = false;

    public void enableGLViewWrapperDeferredInvalidate(boolean value) {
        // Repeated calls with the same value do nothing, so the wrappers are walked only when the
        // flag actually flips.
        if (mIsGLViewWrapperDeferredInvalidate == value) {
            return;
        }

        mIsGLViewWrapperDeferredInvalidate = value;
        int screenCount = getScreenCount();
        for (int i = 0; i < screenCount; i++) {
            // Only CellLayout screens are touched. Widgets are wrapped directly; other items only
            // through their app_name text view, if they have one.
            if (getChildAt(i) instanceof CellLayout) {
                CellLayout cell = (CellLayout) getChildAt(i);
                if (cell != null) {
                    int itemCnt = cell.getChildCount();
                    for (int k = 0; k < itemCnt; k++) {
                        GLViewWrapper wrapper = null;
                        GLView itemView = cell.getChildAt(k);
                        if (itemView instanceof GLWidgetView) {
                            wrapper = (GLWidgetView) itemView;
                        } else {
                            GLView findView = itemView
                                    .findViewById(R.id.app_name);
                            if (findView != null) {
                                wrapper = (GLTextView) findView;
                            }
                        }

                        if (wrapper != null) {
                            wrapper.setUseDeferredInvalidate(value);
                        }
                    }
                }
            }
        }

    }

    private GLView mWillReplaceWidget = null;

    private void setWidgetsDispatchTouchEventEnable(boolean enable) {
        int screenCount = getScreenCount();
        for (int i = 0; i < screenCount; i++) {
            // Every screen child is cast to GLViewGroup; a screen that is not a group throws
            // ClassCastException.
            GLViewGroup vg = (GLViewGroup) getChildAt(i);
            int count = vg.getChildCount();
            for (int j = 0; j < count; j++) {
                GLView v = vg.getChildAt(j);
                if (v instanceof GLWidgetView) {
                    GLWidgetView widgetView = (GLWidgetView) v;
                    widgetView.setDispatchTouchEventEnabled(enable);
                }
            }
        }
    }

    private boolean mIsLongClickMenuOpen = false;

    @Override
    public void onClickAnimationEnd(GLView v, int code) {
        // 100: click animation finished
        if (v != null && code == 100) {
            IconClickEffectorHelper helper = IconClickEffectorHelper
                    .getInstance();
            // The pending-click flag is cleared after handling, so a later animation end does not
            // fire the click twice.
            if (helper.isPerformClick()) {
                handleClickInternal(v);
                helper.setPerformClick(false);
            }
        }

        // 101: long-click animation finished
        if (v != null && code == 101) {
            IconClickEffectorHelper helper = IconClickEffectorHelper
                    .getInstance();
            // When no long click is pending, the end of the long-click animation opens the
            // metaball menu instead.
            if (helper.isPerformLongClick()) {
                handleLongClickInternal(v);
                helper.setPerformLongClick(false);
            } else {
                openMetaballMenu(v);
            }
        }
    }

    @Override
    public void onMetaballMenuWillOpen(GLView rootView, MetaballMenu metaballMenu) {
        // mIsLongClickMenuOpen stays true from will-open until did-closed, covering the whole open
        // and close animation.
        mIsLongClickMenuOpen = true;
    }

    @Override
    public void onMetaballMenuDidOpened(GLView rootView, MetaballMenu metaballMenu) {

    }

    @Override
    public void onMetaballMenuWillClose(GLView rootView, MetaballMenu metaballMenu) {

    }

    @Override
    public void onMetaballMenuDidClosed(GLView rootView, MetaballMenu metaballMenu) {
        mIsLongClickMenuOpen = false;
    }

    @Override
    public void scrollLeft() {
        // These run before super.scrollLeft(), so they act on the screen that is current before
        // the scroll. Temporary grid reflow is reverted there, or an XScreen folder is cleaned up.
        if (getCurrentScreenView() instanceof ScreenView) {
            mGridAlarmController.onDragExit(getCurrentScreenView());
            mGridAlarmController.revertTempState(getCurrentScreenView());
        }
        else if (getCurrentScreenView() instanceof XScreenView) {
            XScreenView xScreenView = (XScreenView) getCurrentScreenView();
            xScreenView.tryCleanFolder();
        }
        super.scrollLeft();
    }

    @Override
    public void scrollRight() {
        // Same as scrollLeft: the screen being left is restored before the scroll.
        if (getCurrentScreenView() instanceof ScreenView) {
            mGridAlarmController.onDragExit(getCurrentScreenView());
            mGridAlarmController.revertTempState(getCurrentScreenView());
        }
        else if (getCurrentScreenView() instanceof XScreenView) {
            XScreenView xScreenView = (XScreenView) getCurrentScreenView();
            xScreenView.tryCleanFolder();
        }
        super.scrollRight();
    }

    private GridAlarmController mGridAlarmController;

    /**
     * Reloads shortcut icons on both screen kinds. On XScreens it also reloads image elements and
     * the background asynchronously.
     */
    private void updateExternalIcon() {
        int num = getChildCount();
        for (int index = 0; index < num; index++) {
            GLView child = getChildAt(index);
            if (child instanceof ScreenView) {
                ScreenView sView = (ScreenView) child;
                int childNum = sView.getChildCount();
                for (int sIndex = 0; sIndex < childNum; sIndex++) {
                    GLView itemView = sView.getChildAt(sIndex);
                    Object object = itemView.getTag();
                    if (object != null && object instanceof ScreenItem) {
                        ScreenItem sItem = (ScreenItem) object;
                        ItemInfo iteminfo = sItem.getItemInfo();
                        if (iteminfo instanceof ShortcutInfo) {
                            // Assumes every shortcut view has a model_icon child; without one this
                            // throws NullPointerException.
                            IconView iconView = (IconView) itemView
                                    .findViewById(R.id.model_icon);
                            iconView.setIcon(sItem.getIconGLDrawable(getContext()));
                        }
                    }
                }
            } else if (child instanceof XScreenView) {
                XScreenView xView = (XScreenView) child;
                int childnum = xView.getChildCount();
                for (int sIndex = 0; sIndex < childnum; sIndex++) {
                    GLView childview = xView.getChildAt(sIndex);
                    Object tag = childview.getTag();
                    if (tag != null) { 
                        if (tag instanceof XRefElement) {
                            XElement element = (XElement) tag;
                            XScreenItem item = element.mLabItem;
                            ItemInfo iteminfo = item.getItemInfo();
                            if (iteminfo instanceof ShortcutInfo) {
                                IconView iconView = (IconView) childview
                                        .findViewById(R.id.model_icon);
                                iconView.setIcon(item
                                        .getIconGLDrawable(getContext()));
                            }
                        } else if (tag instanceof XImageElement) {
                            XImageElement imgElement = (XImageElement) tag;
                            imgElement.asynLoadImage(mContext);
                        }
                    }
                }
                Object tag = xView.getTag();
                if (tag != null && tag instanceof XScreen) {
                    XScreen xScreen = (XScreen) tag;
                    String imagePath = xScreen.getBackGroundImgPath();
                    // The background is reloaded even when XScreen children were untagged or
                    // skipped.
                    xView.asynLoadBackgroup(imagePath);
                }
            }
        }
    }

    public void cleanupChilds() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            GLView child = this.getChildAt(index);
            // Each child is cleaned up before all are removed, while they are still reachable
            // through getChildAt.
            child.cleanup();
        }

        this.removeAllViews();
    }

    public void cancelAddAppWidget() {
        // Puts the pending widget back on whatever screen is current now, which may differ from
        // the screen it was taken from.
        if (mWillReplaceWidget != null) {
            // put the widget that was going to be replaced back on the current screen
            GLViewGroup screenGroup = (GLViewGroup) getCurrentScreenView();
            if (screenGroup != null) {
                screenGroup.addView(mWillReplaceWidget);
            }
            // Cleared even when there is no current screen to restore it to, so the widget is then
            // dropped.
            mWillReplaceWidget = null;
        }
    }

    class ScreenLongClickListener implements OnLongClickListener {

        @Override
        public boolean onLongClick(GLView v) {
            // Returns true (consumed) only when the double-tap guide exists. Every other path
            // returns false, including the one that sends the menu message.
            boolean result = true;
            ScreenStatisticsItem.statisticsScreenLongClick();
            if (LogUtil.isLogOpen()) {
                LogUtil.i(getClass(), "onLongClick", null);
            }
            // Tips are suppressed on every long click, before any of the checks below.
            sNoShowTips = true;
            if (mDoubleTapGuideView == null) { // 摸拟长按时如果没有双击提示才往下走
                // 如果文件夹正在打开，不出现metaball
                IModule folder = ModuleManager.getInstance().getModule(11);
                // Visibility 0 is VISIBLE: no metaball menu while module 11 is showing.
                if (folder != null && ((GLView) folder).getVisibility() == 0) {
                    result = false;
                }
                // 如果正处于xscreen预览的活动中，不出现metaball
                else if (mIsXScreenPreview) {
                    result = false;
                } else {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    if (v instanceof ScreenView) {
                        data.putString("source", "Screen");
                    } else if (v instanceof XScreenView) {
                        data.putString("source", "Xscreen");
                    } else {
                        data.putString("source", "Unknown");
                    }
                    msg.setData(data);
                    MessageManager
                            .getInstance()
                            .sendMessage(
                                    getModuleID(),
                                    4,
                                    0, msg);
                    // Marks the touch as a long click so the following touch events are treated as
                    // part of it.
                    mTouchState = TouchState.LONG_CLICK;
                    performHapticFeedback(0);
                    result = false;
                }
            }
            return result;
        }

    }


}
