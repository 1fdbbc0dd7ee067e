package com.elrilia.launcherlab.workspace;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragScrollerController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.common.gesture.MultiTouchDetector;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.appwidget.LauncherAppWidgetHostView;
import com.elrilia.launcherlab.common.views.appwidget.WidgetAdView;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.celllayout.GridAlarmController;
import com.elrilia.launcherlab.guide.GLDoubleTapGuideView;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

public class Workspace extends ScreenScrollerGroup implements DropTarget, DragController.DragListener,
        GLView.OnLongClickListener, GLView.OnClickListener, DragSource, OnMultiTouchGestureListener, IModule,
        IMessageReceiver, IDataObserver, IKeyEventHandler, ISettingDataObserver, IconClickAnimationListener,
        MetaballMenu.MetaballMenuListener {

public static boolean sNoShowTips = false;
private ScreenView mCurrentScreenView;
private GLDoubleTapGuideView mDoubleTapGuideView;
private DragController mDragController;
private DragObject mDragObject;
private boolean mIsXScreenPreview = false;
private boolean mIsGoingToHome = false;
private boolean mIsLongClickMenuOpen = false;
private boolean mIsDragMode = false;
private DragScrollerController mDragScrollerController;
private GridAlarmController mGridAlarmController;
private MultiTouchDetector mMultiTouchDetector;

private void endDrag(DragObject dragObject) {
    DragPreview dragPreview = (DragPreview) ModuleManager.getInstance().getModule(9);
    boolean dragPreviewIsShowing = dragPreview.isShowing();
    // The message is sent only while the drag preview is showing.
    if (dragPreviewIsShowing) {
        MessageManager.getInstance().sendMessage(-1, 9, 1, null);
    }
    dragObject.dragView.dragAnd();
    // The originator is made visible again after the drag view finishes.
    dragObject.dragView.getOriginator().setVisibility(View.VISIBLE);
}

@Override
public void onDragEnter(DragObject dragObject) {
    Log.d("Workspace", "onDragEnter");
    mDragObject = dragObject;
    Object tag = dragObject.dragView.getOriginator().getTag();
    // Only standalone XElements are hidden while dragged; XRefElements and other items keep their
    // drag view visible and take the grid or folder path in onDragOver.
    if (tag instanceof XElement && !(tag instanceof XRefElement)) {
        dragObject.dragView.setVisibility(View.INVISIBLE);
    }
}

@Override
public void onDragOver(DragObject dragObject) {
    Log.d("Workspace", "onDragOver");
    int[] cell = new int[2];
    Object tag = dragObject.dragView.getOriginator().getTag();
    if (tag instanceof XElement && !(tag instanceof XRefElement)) {
        Message msg = Message.obtain();
        // The message carries the pointer's displacement since touch-down, not a position. For
        // example, down at (100,200) and now at (130,180) gives arg1=30 and arg2=-20.
        msg.arg1 = dragObject.x - dragObject.downX;
        msg.arg2 = dragObject.y - dragObject.downY;
        MessageManager.getInstance().sendMessage(-1, 7, 20, msg);
    } else {
        if (getCurrentScreenView() instanceof ScreenView) {
            // The result may be null; it is only passed to the screen when non-null.
            cell = mGridAlarmController.checkNearestDropOccupied(dragObject, getCurrentScreenView());
        } else if (getCurrentScreenView() instanceof XScreenView) {
            // This is the drag view's centre: x - xOffset is its left edge. For example, x=300,
            // xOffset=40 and width=120 give 300-40+60=320.
            int centerx = dragObject.x - dragObject.xOffset + dragObject.dragView.getWidth() / 2;
            int centery = dragObject.y - dragObject.yOffset + dragObject.dragView.getHeight() / 2;
            if (tag instanceof XElement) {
                ItemInfo item = ((XElement) tag).mLabItem.getItemInfo();
                if (item instanceof AppInfo || item instanceof FakeInfo || item instanceof ShortcutInfo) {
                    ((XScreenView) getCurrentScreenView()).tryMakeFolder(centerx, centery, (XElement) tag);
                }
            } else if (tag instanceof ScreenItem) {
                ItemInfo item = ((ScreenItem) tag).getItemInfo();
                if (item instanceof AppInfo || item instanceof FakeInfo || item instanceof ShortcutInfo) {
                    ((XScreenView) getCurrentScreenView()).tryMakeFolder(centerx, centery, null);
                }
            } else if (tag instanceof DockItem) {
                ItemInfo item = ((DockItem) tag).getItemInfo();
                if (item instanceof AppInfo || item instanceof FakeInfo || item instanceof ShortcutInfo) {
                    ((XScreenView) getCurrentScreenView()).tryMakeFolder(centerx, centery, null);
                }
            } else if (tag instanceof AppdrawerItem || tag instanceof FolderItem) {
                ((XScreenView) getCurrentScreenView()).tryMakeFolder(centerx, centery, null);
            }
        }
        mDragScrollerController.checkScrollState(dragObject.x, dragObject.y);
    }
    // Grid backgrounds are cleared on every ScreenView first, so only the current screen shows one
    // afterwards.
    for (int i = 0; i < getChildCount(); i++) {
        if (getChildAt(i) instanceof ScreenView)
            ((ScreenView) getChildAt(i)).setmIsShowGridBackground(false);
    }
    if (getCurrentScreenView() instanceof ScreenView) {
        mCurrentScreenView = (ScreenView) getCurrentScreenView();
        mCurrentScreenView.setmIsShowGridBackground(true);
        if (cell != null)
            mCurrentScreenView.setmCell(cell);
    }
}

@Override
public void onDragExit(DragObject dragObject) {
    Log.d("Workspace", "onDragExit");
    Object tag = dragObject.dragView.getOriginator().getTag();
    // This mirrors the branch condition in onDragOver. Temporary grid state is reverted only for
    // drags that used the grid controller.
    if (!(tag instanceof XElement) || tag instanceof XRefElement) {
        if (getCurrentScreenView() instanceof ScreenView) {
            mGridAlarmController.onDragExit(getCurrentScreenView());
            mGridAlarmController.revertTempState(getCurrentScreenView());
        } else if (getCurrentScreenView() instanceof XScreenView) {

        }
    }
}

@Override
public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {
    Log.d("Workspace", "onFlingToDelete");
}

/**
 * Every drop is accepted.
 */
@Override
public boolean acceptDrop(DragObject dragObject) {
    Log.d("Workspace", "acceptDrop");
    return true;
}

@Override
public void getHitRectRelativeToDragLayer(Rect outRect) {
    // These are layout bounds in the parent's coordinate space.
    outRect.left = getLeft();
    outRect.top = getTop();
    outRect.right = getRight();
    outRect.bottom = getBottom();
}

@Override
public void getLocationInDragLayer(int[] loc) {
    // loc is left unchanged; callers see whatever the array already held.
    Log.d("Workspace", "getLocationInDragLayer");
}

@Override
public void onDragStart(DragSource source, Object info, int dragAction) {
    Log.d("Workspace", "onDragStart");
    // Drag mode spans onDragStart to onDragEnd.
    this.mIsDragMode = true;
    GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
    // The top cover receives scroll-zone events only during a drag and is cancelled in onDragEnd.
    mDragScrollerController.setScrollZoneListener(cover);
}

@Override
public void onDragEnd() {
    Log.d("Workspace", "onDragEnd");
    this.mIsDragMode = false;
    GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
    cover.cancelScrollZone();
    mDragScrollerController.dragEnd();
    // Grid backgrounds are cleared on every screen, since onDragOver may have left one enabled.
    for (int i = 0; i < getChildCount(); i++) {
        if (getChildAt(i) instanceof ScreenView)
            ((ScreenView) getChildAt(i)).setmIsShowGridBackground(false);
    }

    GLTopCoverView.invalidateGaussblurEffect();
}

@Override
public boolean onLongClick(GLView v) {
    // This is set on every long click, even when the guide view suppresses the action.
    sNoShowTips = true;
    // While the double-tap guide is shown, the long click is consumed with no effect; true is
    // returned on both paths.
    if (mDoubleTapGuideView == null) {
        // A press outside the icon area is handed to the current screen's own long click.
        if (!ifTouchInIConView(v)) {
            getCurrentScreenView().performLongClick();
        } else if (mIsXScreenPreview) {
            MessageManager.getInstance().sendMessage(1, 7, 29, null);
        } else if (!mIsLongClickMenuOpen) {
            if (LogUtil.isLogOpen()) {
                LogUtil.i(getClass(), "onLongClick", null);
            }
            // If the icon click animation starts, the drag is not begun here. The touch state
            // becomes LONG_CLICK either way.
            if (!IconClickEffectorHelper.tryStartIconClickAnimation(v, 101)) {
                handleLongClickInternal(v);
            }
            mTouchState = TouchState.LONG_CLICK;
        }
        return true;
    }
    return true;
}

private void handleLongClickInternal(GLView v) {
    // A standalone XElement drags at scale 1.0 and stays visible. Every other item is prepared by
    // its CellLayout and drags at 1.2.
    if (v.getTag() instanceof XElement && !(v.getTag() instanceof XRefElement)) {
        mDragController.startDrag(v, this, null, 0, null, 1.0f);
        v.setVisibility(View.VISIBLE);
        Object object = getCurrentScreenView().getTag();
        if (object instanceof XScreen) {
            XScreen screen = (XScreen) object;
            // Both values are unboxed through toString, so the screen must have a package id and
            // an index.
            Long xPackageId = screen.getXPackageId();
            Integer index = screen.getIndex();
            new OtherOperStatisticsItem(xPackageId.toString(), "ed_ent", "1", "2", index.toString())
                    .uploadStaticData();
        }
    }else {
        GLView currentScreenView = getCurrentScreenView();
        if (currentScreenView instanceof CellLayout) {
            ((CellLayout) currentScreenView).prepareChildForDrag(v);
        }
        mDragController.startDrag(v, this, null, 0, null, 1.2f);
        // The dragged item's tag is sent before the status bar is hidden.
        Message message = new Message();
        message.obj = v.getTag();
        MessageManager.getInstance().sendMessage(getModuleID(), 6, 0, message);
        LauncherApplication.getInstance().getLauncher().hideStatusBar();
    }

    // This is the inverse of the first branch's condition, so view locking applies only to
    // non-standalone drags.
    if (!(v.getTag() instanceof XElement) || v.getTag() instanceof XRefElement) {
        ScreenStatisticsItem.lockWorkspaceDragView(v);
    }
}

@Override
public void onClick(GLView v) {

    Log.d("yyw", "id:" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));

    sNoShowTips = true;
    if (mDoubleTapGuideView == null) {
        if (ifTouchInIConView(v)) {
            if (LogUtil.isLogOpen()) {
                LogUtil.i(getClass(), "onClick", "item=" + v.getTag());
            }
            if (mIsXScreenPreview) {
                MessageManager.getInstance().sendMessage(1, 7, 29, null);
            } else if (!mIsGoingToHome && !mIsLongClickMenuOpen) {
                if (!IconClickEffectorHelper.tryStartIconClickAnimation(v, 100)) {
                    handleClickInternal(v);
                }
                // This runs whether the click was handled directly or deferred to the animation.
                mMultiTouchDetector.clear();
            }
        }
    }
}

/**
 * Whether the last touch point lies inside the view's icon area; true if the view has no icon area.
 * @param v
 * @return
 */
private boolean ifTouchInIConView(GLView v) {
    // A view without an R.id.model child counts as touched anywhere.
    GLView modeIconView = v.findViewById(R.id.model);
    boolean ifTouchIcon = true;
    if (modeIconView != null) {
        Rect rect = new Rect();
        modeIconView.getGlobalVisibleRect(rect);
        // The last touch point and the rect are both in global coordinates; the touch point is
        // truncated to int.
        ifTouchIcon = rect.contains((int) mTouchX, (int) mTouchY) ? true : false;
    }
    return ifTouchIcon;
}

private void handleClickInternal(GLView v) {
    if (v instanceof GLWidgetView) {
        android.view.View hostView = ((GLWidgetView) v).getView();
        ((GLWidgetView) v).setDispatchTouchEventEnabled(true);
        if (hostView != null && hostView instanceof LauncherAppWidgetHostView) {
            boolean iserrorView = ((LauncherAppWidgetHostView) hostView).isErrorView();
            if (iserrorView) {
                if (v.getTag() instanceof ScreenItem) {
                    replaceAppWidget((ScreenItem) v.getTag(), v);
                } else if (v.getTag() instanceof XRefElement) {
                    replaceXAppWidget((XRefElement) v.getTag(), v);
                }
            }
        }
        // A WidgetAdView is replaced on every click, but only for screen items.
        if (hostView != null && hostView instanceof WidgetAdView) {
            if (v.getTag() instanceof ScreenItem) {
                replaceAppWidget((ScreenItem) v.getTag(), v);
            }
        }
    } else {
        Object tag = v.getTag();
        if (tag != null) {
            ScreenStatisticsItem.statisticsClickScreenItem(v);

            if (tag instanceof ScreenItem) {
                ScreenItem screenItem = (ScreenItem) tag;
                // Type 3 opens through a message carrying the view's centre. For example, left=100
                // and width=80 give x=140.
                if (screenItem.getItemType() == 3) {
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putInt("x", v.getLeft() + v.getWidth() / 2);
                    data.putInt("y", v.getTop() + v.getHeight() / 2);
                    message.setData(data);
                    message.obj = v;
                    MessageManager.getInstance().sendMessage(-1, 11, 9, message);
                } else {
                    Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    ScreenItemManager.getInstance().handleScreenItemClick(screenItem, bounds);
                }
            } else if (tag instanceof XRefElement) {
                XRefElement ref = (XRefElement) tag;
                // These type codes must match the casts: 1 is AppInfo, 3 is FolderInfo, 7 is
                // ShortcutInfo and 2 is FakeInfo.
                if (1 == ref.mLabItem.getItemType()) {
                    AppInfo app = (AppInfo) ref.mLabItem.getItemInfo();
                    AppManager.getInstance().launchApp(app);
                } else if (3 == ref.mLabItem.getItemType()) {
                    FolderInfo itemInfo = (FolderInfo) ref.mLabItem
                            .getItemInfo();
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putInt("x", v.getLeft() + v.getWidth() / 2);
                    data.putInt("y", v.getTop() + v.getHeight() / 2);
                    message.setData(data);
                    message.obj = v;
                    MessageManager.getInstance().sendMessage(-1, 11, 9, message);
                } else if (7 == ref.mLabItem.getItemType()) {
                    Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    ShortcutManager.getInstance().launchShortcut((ShortcutInfo) ref.mLabItem.getItemInfo(), bounds);
                } else if (2 == ref.mLabItem.getItemType()) {
                    FakeInfo fakeInfo = (FakeInfo) ref.mLabItem.getItemInfo();
                    FakeInfoManager.execFakeAction(fakeInfo);
                }
            } else if (tag instanceof XElement) {
                XElement element = (XElement) tag;
                // Action-type codes differ from item-type codes: 1 is app, 3 is shortcut, 4 is
                // folder and 2 is fake.
                if (1 == element.mActionType) {
                    // A temporary action object, when present, takes precedence over the stored
                    // one.
                    AppInfo app = (AppInfo) element.getTempActionObject();
                    if (app == null) {
                        app = (AppInfo) element.getActionObject();
                    }
                    AppManager.getInstance().launchApp(app);
                } else if (3 == element.mActionType) {
                    ShortcutInfo shortcut = (ShortcutInfo) element.getActionObject();
                    Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    ShortcutManager.getInstance().launchShortcut(shortcut, bounds);
                } else if (4 == element.mActionType) {
                    FolderInfo folder = (FolderInfo) element.getActionObject();
                    Message message = new Message();
                    Bundle data = new Bundle();
                    data.putInt("x", v.getLeft() + v.getWidth() / 2);
                    data.putInt("y", v.getTop() + v.getHeight() / 2);
                    message.setData(data);
                    // Unlike the other folder branches, obj here is the FolderInfo rather than the
                    // view.
                    message.obj = folder;
                    MessageManager.getInstance().sendMessage(-1, 11, 9, message);
                } else if (2 == element.mActionType) {
                    FakeInfo fakeInfo = (FakeInfo) element.getActionObject();
                    FakeInfoManager.execFakeAction(fakeInfo);
                } else if (element.hasSelfAction()) {
                    element.doSelfAction(mContext);
                }
            }
        }
    }
}

}
