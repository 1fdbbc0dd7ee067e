package com.elrilia.launcherlab.workspace;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.LauncherAppWidgetHost;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.dock.Dock;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Workspace extends ScreenScrollerGroup implements DropTarget, DragController.DragListener, GLView.OnLongClickListener, GLView.OnClickListener,
        DragSource, OnMultiTouchGestureListener, IModule, IMessageReceiver, IDataObserver, IKeyEventHandler, ISettingDataObserver, IconClickAnimationListener, MetaballMenu.MetaballMenuListener {

    /**
     * Passed as (mCols, mRows) to both screen types, giving 4 columns by 5 rows of cells.
     */
    private int mRows = 5;

    private int mCols = 4;

    /**
     * Keyed by appWidgetId. Holds widget items whose view could not be created when the screen was
     * built.
     */
    HashMap<Integer, XScreenItem> mWaitForBindWidgetXItems = new HashMap<Integer, XScreenItem>();
    
    private Runnable mTemporaryRunnable = null;
    
    /**
     * Event and subject pairs not matched below are ignored.
     */
    public void onDataChanged(IDataSubject subject, final DataChangeEvent event, final List chgDataList) {
        if (event == DataChangeEvent.RESET) {
            if (subject instanceof ScreenManager) {
                resetScreens(chgDataList);
            } else if (subject instanceof ScreenItemManager) {
                resetData(chgDataList);
            } else if (subject instanceof XScreenItemManager) {
                setXData(chgDataList);
            } else if (subject instanceof FolderItemManager) {
                updateFolder();
            }
        } else if (event == DataChangeEvent.DELETE) {
            if (subject instanceof ScreenItemManager) {
                deleteViews(chgDataList);
            } else if (subject instanceof FolderItemManager) {
                updateFolderView(chgDataList);
            } else if (subject instanceof XScreenItemManager) {
                // Only items that currently have a view are removed. The view's tag is taken as
                // the XElement, and its parent as the XScreenView that owns it.
                GLView view = null;
                XScreenView screen = null;
                XElement element = null;
                if (chgDataList != null) {
                    for (int i = 0; i < chgDataList.size(); i++) {
                        Object object = chgDataList.get(i);
                        if (object instanceof XScreenItem) {
                            view = getView(object);
                            if (view != null) {
                                element = (XElement) view.getTag();
                                screen = (XScreenView) view.getGLParent();
                                screen.removeXElement(element);
                            }
                        }
                    }
                }
            }
        } else if (event == DataChangeEvent.UPDATE) {
            if (subject instanceof ScreenItemManager) {
                updateViews(chgDataList);
            } else if (subject instanceof FolderItemManager) {
                updateFolderView(chgDataList);
            } else if (subject instanceof XScreenItemManager) {
                // The type of the first element decides how the whole list is read. AppInfo means
                // the list is passed to every XScreenView as uninstalled applications, and
                // anything else goes to updateViews. A null or empty list does nothing.
                Object temp = null;
                if (chgDataList != null && chgDataList.size() > 0) {
                    temp = chgDataList.get(0) ;
                }
                if (temp != null) {
                    if (temp instanceof AppInfo) {
                        GLView obj = null;
                        int childCound = getChildCount();
                        for (int i = 0; i < childCound; i++) {
                            obj = getChildAt(i);
                            if (obj instanceof XScreenView) {
                                XScreenView screen = (XScreenView)obj;
                                screen.uninstallApplication(chgDataList);
                            }
                        }
                    } else {
                        updateViews(chgDataList);
                    }
                }
            }
        } else if (event == DataChangeEvent.ADD) {
            if (subject instanceof XScreenItemManager) {
                setXData(chgDataList);
            } else if (subject instanceof FolderItemManager) {
                updateFolderView(chgDataList);
            }
        }
    }

    /**
     * Folder views tagged with a ScreenItem or with an XRefElement are handled alike. The icon is
     * redrawn from the item, and the folder is removed if it has become empty.
     */
    private void updateFolderView(final List dataList) {
        if (dataList != null) {
            for (int j = 0; j < dataList.size(); j++) {
                Object object = dataList.get(j);
                if (object instanceof FolderItem) {
                    FolderItem folderItem = (FolderItem) object;
                    GLView folderView = getFolderView(folderItem);
                    if (folderView != null) {
                        Object tag = folderView.getTag();
                        if (tag != null) {
                            if (tag instanceof ScreenItem) {
                                ScreenItem screenItem = (ScreenItem) tag;
                                ItemInfo itemInfo = screenItem.getItemInfo();
                                if (itemInfo != null && itemInfo instanceof FolderInfo) {
                                    FolderInfo folderInfo = (FolderInfo) itemInfo;
                                    GLDrawable iconGLDrawable = screenItem.getIconGLDrawable(getContext());
                                    IconView modeIconView = (IconView) folderView.findViewById(R.id.model_icon);
                                    modeIconView.setIcon(iconGLDrawable);
                                    canDeleteFolder(folderView, folderInfo);
                                }
                            } else if (tag instanceof XRefElement) {
                                XRefElement screenItem = (XRefElement) tag;
                                ItemInfo itemInfo = screenItem.mLabItem.getItemInfo();
                                if (itemInfo != null && itemInfo instanceof FolderInfo) {
                                    FolderInfo folderInfo = (FolderInfo) itemInfo;
                                    GLDrawable iconGLDrawable = screenItem.mLabItem.getIconGLDrawable(getContext());
                                    IconView modeIconView = (IconView) folderView.findViewById(R.id.model_icon);
                                    modeIconView.setIcon(iconGLDrawable);
                                    canDeleteFolder(folderView, folderInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Nothing happens when either argument is null.
     */
    private void canDeleteFolder(final GLView folderView, final FolderInfo folderInfo) {
        if (folderView != null && folderInfo != null) {
            List<FolderItem> folderItemList = FolderItemManager.getInstance().getFolderItemList(folderInfo.getId());
            // Only an empty folder is removed. A folder with one or more items just keeps its
            // refreshed icon.
            if (folderItemList.size() < 1) {
                // Scales both axes from 1 to 0, with both pivots at 0.5, over 200 ms. fillAfter
                // keeps the shrunken state, so the folder stays hidden until it is removed.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted 10 ms later instead of being done in onAnimationEnd,
                        // so the view is detached outside its own animation callback.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (folderView != null) {
                                    GLViewParent glParent = folderView.getGLParent();
                                    Object item = folderView.getTag();
                                    // Data goes first. A ScreenItem is dropped through
                                    // ScreenItemManager and an XRefElement through its parent
                                    // XScreenView. The view is then detached, and cleanup comes
                                    // last.
                                    if (item instanceof ScreenItem) {
                                        ScreenItemManager.getInstance().removeScreenItem((ScreenItem) item);
                                    } else if (item instanceof XRefElement) {
                                        ((XScreenView) glParent).removeXElement((XRefElement) item);
                                    }
                                    if (glParent != null) {
                                        ((GLViewGroup) glParent).removeView(folderView);
                                    }
                                    folderView.cleanup();
                                }
                            }
                        }, 10) ;
                    }
                });
                folderView.startAnimation(scaleAnimation);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void resetScreens(List dataList) {
        // Old screens are removed first so the new list is not added on top of them.
        cleanupChilds();
        List<GLView> screens = screenAdatper(dataList);
        if (screens != null) {
            for (GLView screen : screens) {
                addView(screen);
            }
            // Animation is switched off so the jump to the home screen after a reset is not
            // animated. Both branches below switch it back on right after setCurrentScreen.
            mScrollerObserver.setCanAnimation(false);
            setScreenCount(screens.size());
            // A screen size of zero or less means the scroller has no page size yet. In that case
            // the jump to the home screen is only stored in mTemporaryRunnable, and animation
            // stays off until that runnable is run.
            if (mScroller.getScreenSize() <= 0) {
                mTemporaryRunnable = new Runnable() {
                    public void run() {
                        setCurrentScreen(getHomeScreen());
                        mScrollerObserver.setCanAnimation(true);
                    }
                };
            } else {
                setCurrentScreen(getHomeScreen());
                mScrollerObserver.setCanAnimation(true);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<GLView> screenAdatper(List dataList) {
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        GLView screenView = null;
        List<GLView> screens = new ArrayList<GLView>();
        Object object = null;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                object = dataList.get(i);
                if (object instanceof XScreen) {
                    XScreen screen = (XScreen) object;
                    // The position i in the data list is passed as the index, so entries that are
                    // neither XScreen nor Screen still use up an index.
                    screenView = createXScreenView(glInflater, screen, i);
                    screens.add(screenView);
                } else if (object instanceof Screen) {
                    Screen screen = (Screen) object;
                    screenView = createScreenView(glInflater, screen, i);
                    screens.add(screenView);
                }
            }
        }
        return screens;
    }

    public GLView addScreenView() {
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        int id = SequenceUtil.getNextSequence(mContext);
        // Read before addView, so with 4 screens the new one gets index 4, its position at the
        // end.
        int index = getChildCount();
        Screen screen = new Screen(id, index);
        GLView screenView = createScreenView(glInflater, screen, index);
        addView(screenView);
        ScreenManager.getInstance().insertScreen(screen);
        return screenView;
    }

    public GLView addXScreenView(XScreenPreInfo xScreenPreInfo) {
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        // createXScreenView gets null here, so it builds its own XScreen with a fresh sequence id.
        // That tag is then replaced by xScreen, which takes another id.
        GLView screenView = createXScreenView(glInflater, null, getScreenCount());
        int id = SequenceUtil.getNextSequence(mContext);
        // getChildCount() is read before addView, so the new screen's index equals the position it
        // takes at the end. For example, 3 existing children give index 3.
        final XScreen xScreen = new XScreen(id, getChildCount());
        xScreen.setXPackageId(xScreenPreInfo.getXPkgId());
        xScreen.setXPkgScreenIdx(xScreenPreInfo.getXPkgScreenIdx());
        screenView.setTag(xScreen);
        addView(screenView);
        setScreenCount(getChildCount());
        // The view and the screen count change at once, but the XScreen record is inserted 600 ms
        // later on the UI thread. During that span ScreenManager may not hold this screen.
        TaskManager.execTaskOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().insertXScreen(xScreen);
            }
        }, 600);
        return screenView;
    }

 /**
  * A null screen gets a new Screen with a fresh sequence id and the given index.
  */
 private GLView createScreenView(GLLayoutInflater glInflater, Screen screen, int index) {
        if (screen == null) {
            int id = SequenceUtil.getNextSequence(mContext);
            screen = new Screen(id, index);
        }
        GLView screenView = glInflater.inflate(R.layout.celllayout, null);
        ((ScreenView) screenView).setGridSize(mCols, mRows);
        screenView.setTag(screen);
        screenView.setOnLongClickListener(new ScreenLongClickListener());
        return screenView;
    }

    private GLView createXScreenView(GLLayoutInflater glInflater, XScreen screen, int index) {
        if (screen == null) {
            int id = SequenceUtil.getNextSequence(mContext);
            screen = new XScreen(id, index);
        }
        GLView screenView = glInflater.inflate(R.layout.xcreen_layout, null);
        ((XScreenView) screenView).initCellGridRowsAndColumns(mCols, mRows);
        screenView.setTag(screen);
        screenView.setOnLongClickListener(new ScreenLongClickListener());
        return screenView;
    }

    public void updateScreen() {
        List<Screen> screenList = new ArrayList<Screen>();
        GLView child;
        Object tag;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            tag = child.getTag();
            // Indexes follow child positions and count non-Screen children too, so saved positions
            // can skip numbers. For example, a non-Screen child at position 1 leaves Screens at 0
            // and 2.
            if (tag != null && tag instanceof Screen) {
                Screen screen = (Screen) tag;
                screen.setIndex(i);
                screenList.add(screen);
            }
        }
        ScreenManager.getInstance().updateScreenListPositions(screenList);
        // Module 3 is cast to Dock, and hideControl gets the current horizontal scroll.
        Dock dock = (Dock) ModuleManager.getInstance().getModule(3);
        dock.hideControl(this, getScrollX());
    }

    private void resetData(List dataList) {
        HashMap<Integer, ArrayList<GLView>> screenItemsAdatper = screenItemsAdatper(dataList);
        ArrayList<GLView> arrayList;
        int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            GLView child = getChildAt(i);
            if (child instanceof ScreenView) {
                ScreenView screenView = (ScreenView) child;
                Object tag = screenView.getTag();
                if (tag != null && tag instanceof Screen) {
                    int screenId = ((Screen) tag).getId();
                    arrayList = screenItemsAdatper.get(screenId);
                    if (arrayList != null) {
                        ScreenItem screemItem;
                        for (GLView view : arrayList) {
                            screemItem = (ScreenItem) view.getTag();
                            // Each view is placed at its item's cell with its span. Views for a
                            // screen id that matches no ScreenView child are dropped.
                            screenView.addViewForCell(screemItem.getCellX(), screemItem.getCellY(), view, screemItem.getSpanX(), screemItem.getSpanY());
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setXData(List dataList) {
        HashMap<Integer, ArrayList<GLView>> screenItemsAdatper = screenItemsAdatper(dataList);
        ArrayList<GLView> arrayList;
        int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            GLView child = getChildAt(i);
            if (child instanceof XScreenView) {
                XScreenView screenView = (XScreenView) child;
                Object tag = screenView.getTag();
                if (tag != null && tag instanceof XScreen) {
                    XScreen screen = (XScreen) tag;
                    int screenId = screen.getId();
                    int dataCount = dataList.size();
                    XScreenItem item = null;
                    ArrayList<XScreenItem> items = new ArrayList<XScreenItem>();
                    for (int j = 0; j < dataCount; j++) {
                        item = (XScreenItem) dataList.get(j);
                        // Items of type 5 and 6 are handed over as data, and screenItemsAdatper
                        // makes no view for them. Views built there come in through refitems and
                        // views.
                        if (item.getItemType() == 5
                                || item.getItemType() == 6)
                            if (item.getScreenId() == screenId) {
                                items.add(item);
                            }
                    }
                    ArrayList<XScreenItem> refitems = new ArrayList<XScreenItem>();
                    ArrayList<GLView> views = new ArrayList<GLView>();
                    arrayList = screenItemsAdatper.get(screenId);
                    if (arrayList != null) {
                        XScreenItem screemItem;
                        for (GLView view : arrayList) {
                            screemItem = (XScreenItem) view.getTag();
                            refitems.add(screemItem);
                            views.add(view);
                        }
                    }
                    screenView.asynLoadBackgroup(screen.getBackGroundImgPath());
                    screenView.addXScreenItems(items, refitems, views);
                }
                // Called for every XScreenView child, including one whose tag is not an XScreen
                // and which therefore got no items.
                screenView.onDataLoadFinish();
            }
        }
    }

    /**
     * Builds the views for one screen from ScreenItemManager. Items with no view are left out.
     */
    private List<GLView> screenItemAdatper(Screen screen) {
        GLView iconView = null;
        List<ScreenItem> screenItems = ScreenItemManager.getInstance().getScreenItemListByScreen(screen);
        List<GLView> iconViews = new ArrayList<GLView>();
        for (ScreenItem screenItem : screenItems) {
            iconView = createScreenItemView(screenItem);
            if (iconView != null) {
                iconViews.add(iconView);
            }
        }
        return iconViews;
    }

    @SuppressWarnings("unchecked")
    private HashMap<Integer, ArrayList<GLView>> screenItemsAdatper(List dataList) {
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        ArrayList<GLView> arrayList;
        HashMap<Integer, ArrayList<GLView>> iconViews = new HashMap<Integer, ArrayList<GLView>>();
        Object object = null;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                object = dataList.get(i);
                if (object instanceof ScreenItem) {
                    ScreenItem screenItem = (ScreenItem) object;
                    GLView iconView = createScreenItemView(screenItem);
                    arrayList = iconViews.get(screenItem.getScreenId());
                    // Items whose view could not be created are skipped, and no list is made for
                    // their screen on their account.
                    if (iconView != null) {
                        if (arrayList == null) {
                            arrayList = new ArrayList<GLView>();
                            iconViews.put(screenItem.getScreenId(), arrayList);
                        }
                        arrayList.add(iconView);
                    }
                } else if (object instanceof XScreenItem) {
                    XScreenItem screenItem = (XScreenItem) object;
                    // Items without ItemInfo get no view.
                    if (screenItem.getItemInfo() != null) {
                        GLDrawable drawable = null;
                        String title = null;
                        if (screenItem.getItemType() == 1) {
                            drawable = screenItem.getIconGLDrawable(mContext);
                            title = screenItem.getTitle();
                        } else if (screenItem.getItemType() == 4) {
                            AppWidgetInfo itemInfo = (AppWidgetInfo) screenItem.getItemInfo();
                            final AppWidgetProviderInfo providerInfo = AppWidgetInfoManager.getInstance().getAppWidgetProviderInfo(mContext, screenItem.getComponentName());
                            int appWidgetId = itemInfo.getId();
                            // The list for this screen is created even when no widget view ends up
                            // in it.
                            arrayList = iconViews.get(screenItem.getScreenId());
                            if (arrayList == null) {
                                arrayList = new ArrayList<GLView>();
                                iconViews.put(screenItem.getScreenId(), arrayList);
                            }
                            if (providerInfo != null) {
                                GLView widgetView = createWidgetView(appWidgetId, providerInfo.provider, 6000);
                                if (widgetView != null) {
                                    widgetView.setTag(screenItem);
                                    arrayList.add(widgetView);
                                } else {
                                    // A widget whose provider is known but whose view could not be
                                    // built is parked under its appWidgetId. A later item with the
                                    // same id replaces the earlier one.
                                    mWaitForBindWidgetXItems.put(appWidgetId, screenItem);
                                }
                            } else {
                                // With no provider info, a host view is still made with null info,
                                // so the item keeps a placeholder view.
                                LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
                                AppWidgetHostView hostView = appWidgetHost.createView(getContext(), appWidgetId, null);
                                hostView.setAppWidget(appWidgetId, null);
                                GLWidgetView widgetView = new GLWidgetView(getContext(), hostView);
                                widgetView.setTag(screenItem);
                                widgetView.setOnLongClickListener(this);
                                widgetView.setOnClickListener(this);
                                arrayList.add(widgetView);
                            }
                        } else if (screenItem.getItemType() == 3) {
                            drawable = screenItem.getIconGLDrawable(mContext);
                            title = screenItem.getTitle();
                        } else if (screenItem.getItemType() == 7) {
                            drawable = screenItem.getIconGLDrawable(mContext);
                            title = screenItem.getTitle();
                        } else if (screenItem.getItemType() == 2) {
                            drawable = screenItem.getIconGLDrawable(mContext);
                            title = screenItem.getTitle();
                        }
                        // Types 1, 2, 3 and 7 become icon views only when a drawable came back. A
                        // null drawable, or any other type, adds nothing.
                        if (drawable != null) {
                            GLView view = glInflater.inflate(R.layout.screen_icon, null);
                            IconView icon = (IconView) view.findViewById(R.id.model_icon);
                            icon.setIcon(drawable);
                            icon.setTitle(title);
                            view.setTag(screenItem);
                            arrayList = iconViews.get(screenItem.getScreenId());
                            if (arrayList == null) {
                                arrayList = new ArrayList<GLView>();
                                iconViews.put(screenItem.getScreenId(), arrayList);
                            }
                            arrayList.add(view);
                        }
                    }
                }
            }
        }
        return iconViews;
    }
}
