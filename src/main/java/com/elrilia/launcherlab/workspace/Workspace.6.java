package com.elrilia.launcherlab.workspace;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherAppWidgetHost;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.appwidget.WidgetAdView;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Workspace extends ScreenScrollerGroup implements DropTarget,
		DragController.DragListener, GLView.OnLongClickListener, GLView.OnClickListener, DragSource,
		OnMultiTouchGestureListener, IModule, IMessageReceiver, IDataObserver,
		IKeyEventHandler, ISettingDataObserver, IconClickAnimationListener, MetaballMenu.MetaballMenuListener {
	/**
	 * Maps a widget id to the item whose view is waiting for binding. A second put for the same id
	 * replaces the earlier item.
	 */
	HashMap<Integer, ScreenItem> mWaitForBindWidgetItems = new HashMap<Integer, ScreenItem>();
	
	//从data里面remove一个item之后,view就要remove掉
	public void deleteViews(List dataList) {
		List<GLView> views = new ArrayList<GLView>();
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				// Only ScreenItem and XScreenItem entries are handled. Other objects are ignored,
				// and a null list removes nothing.
				if (object instanceof ScreenItem) {
					ScreenItem appItem = (ScreenItem) object;
					GLView view = getView(appItem);
					if (view != null) {
						views.add(view);
					}
				} else if (object instanceof XScreenItem) {
					GLView view = getView(object);
					if (view != null) {
						views.add(view);
					}
				}
			}
		}
		// Views are removed only after the whole list is scanned, so every lookup runs against the
		// unchanged tree. Each found view must have a GLViewGroup parent, and it is cleaned up
		// after it is detached.
		for (GLView view : views) {
			GLViewGroup parent = (GLViewGroup) view.getGLParent();
			parent.removeView(view);
			view.cleanup();
		}
	}

	//图标发生变化的要更新掉；widget在3秒后检查是否已绑定
	public void updateViews(List dataList) {
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof ScreenItem) {
					// update screen
					ScreenItem appItem = (ScreenItem) object;
					if (LogUtil.isLogOpen()) {
						LogUtil.i(getClass(), "updateViews", "--" + appItem);
					}
					GLView view = getView(appItem);
					if (view != null && !(view instanceof GLWidgetView)) {
						IconView modeIconView = (IconView) view.findViewById(R.id.model_icon);
						// State 2 shows a grayscale copy of the icon. If the drawable has no
						// bitmap, the original icon is used unchanged.
						if (appItem.getState() == 2) {
							GLDrawable icon = appItem.getIconGLDrawable(getContext());
							Bitmap bitmap = icon.getBitmap();
							if (bitmap != null) {
								bitmap = BitmapUtil.bitmap2Gray(bitmap);
								icon = new BitmapGLDrawable(new BitmapDrawable(bitmap));
							}
							if (modeIconView != null) {
								modeIconView.setIcon(icon);
							}
						} else {
							GLDrawable icon = appItem.getIconGLDrawable(getContext());
							modeIconView.setIcon(icon);
						}
						modeIconView.setTitle(appItem.getTitle());
					} else if (view != null && view instanceof GLWidgetView) {
						ScreenItem screenItem = (ScreenItem) view.getTag();
						AppWidgetInfo appWidgetInfo = (AppWidgetInfo) screenItem.getItemInfo();
						final int widgetId = appWidgetInfo.getId();
						
						final GLView mLastWidgetView = view;
						// After 3000 ms the widget id is checked again. If it still has no
						// provider info, the hosted view is replaced with a new host view for that
						// id and the click listener is set again. The id and view are copied into
						// finals so the runnable sees the values from this pass.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
								AppWidgetProviderInfo appProviderInfo = appWidgetManager.getAppWidgetInfo(widgetId);
								if (appProviderInfo == null) {
									LauncherAppWidgetHost mAppWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
									AppWidgetHostView hostView = mAppWidgetHost.createView(
											getContext(), widgetId, appProviderInfo);
									
									((GLWidgetView) mLastWidgetView).setView(hostView, null);
									mLastWidgetView.setOnClickListener(Workspace.this);
								}
								
							}
						}, 3000);
					}
				} else if (object instanceof XScreenItem) {
					XScreenItem appItem = (XScreenItem) object;
					if (LogUtil.isLogOpen()) {
						LogUtil.i(getClass(), "updateViews", "--" + appItem);
					}
					GLView view = getView(appItem);
					if (view != null && !(view instanceof GLWidgetView)) {
						// A null icon in state 2 leaves the current icon and title as they are.
						if (appItem.getState() == 2) {
							GLDrawable icon = appItem.getIconGLDrawable(getContext());
							if (icon != null) {
								Bitmap bitmap = icon.getBitmap();
								if (bitmap != null) {
									bitmap = BitmapUtil.bitmap2Gray(bitmap);
									icon = new BitmapGLDrawable(new BitmapDrawable(
											bitmap));
								}
								IconView modeIconView = (IconView) view.findViewById(R.id.model_icon);
								if (modeIconView != null) {
									modeIconView.setIcon(icon);
								}
							}
						} else {
							IconView modeIconView = (IconView) view.findViewById(R.id.model_icon);
							GLDrawable icon = appItem.getIconGLDrawable(getContext());
							if (modeIconView != null) {
								modeIconView.setIcon(icon);
								modeIconView.setTitle(appItem.getTitle());
							}
						}
					} else if (view != null && view instanceof GLWidgetView) {
						XRefElement element = (XRefElement) view.getTag();
						XScreenItem screenItem = element.mLabItem;
						AppWidgetInfo appWidgetInfo = (AppWidgetInfo) screenItem.getItemInfo();
						final int widgetId = appWidgetInfo.getId();
						
						final GLView mLastWidgetView = view;
						// Same delayed 3000 ms check as for ScreenItem widgets, but the widget id
						// is read from the XRefElement's item.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
								AppWidgetProviderInfo appProviderInfo = appWidgetManager.getAppWidgetInfo(widgetId);
								if (appProviderInfo == null) {
									LauncherAppWidgetHost mAppWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
									AppWidgetHostView hostView = mAppWidgetHost.createView(
											getContext(), widgetId, appProviderInfo);
									
									((GLWidgetView) mLastWidgetView).setView(hostView, null);
									mLastWidgetView.setOnClickListener(Workspace.this);
								}
								
							}
						}, 3000);
					}
				}
			}
		}
	}
	
	//更新文件夹信息
	private void updateFolder() {
			// Only folder icons are refreshed, using the ScreenItem tags on ScreenView children
			// and the XRefElement tags on XScreenView children. Untagged children are skipped.
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				GLView child = getChildAt(i);
				if (child instanceof ScreenView) {
					int itemsCount = ((GLViewGroup) child).getChildCount();
					for (int j = 0; j < itemsCount; j++) {
						GLView itemView = ((GLViewGroup) child).getChildAt(j);
						Object tag = itemView.getTag();
						if (tag == null) {
							continue;
						}
						if (tag instanceof ScreenItem) {
							ScreenItem screenItem = (ScreenItem) tag;
							ItemInfo itemInfo = screenItem.getItemInfo();
							if (itemInfo instanceof FolderInfo) {
								IconView iconView = (IconView) itemView.findViewById(R.id.model_icon);
								iconView.setIcon(screenItem.getIconGLDrawable(getContext()));
							}
						}
					}
				} else if (child instanceof XScreenView) {
					int itemsCount = ((GLViewGroup) child).getChildCount();
					for (int j = 0; j < itemsCount; j++) {
						GLView itemView = ((GLViewGroup) child).getChildAt(j);
						Object tag = itemView.getTag();
						if (tag == null) {
							continue;
						}
						if (tag instanceof XRefElement) {
							XScreenItem screenItem = ((XRefElement) tag).mLabItem;
							ItemInfo itemInfo = screenItem.getItemInfo();
							if (itemInfo instanceof FolderInfo) {
								IconView iconView = (IconView) itemView.findViewById(R.id.model_icon);
								iconView.setIcon(screenItem.getIconGLDrawable(getContext()));
							}
						}
					}
				}
			}
	}
	
	public List<ScreenItem> getWillSaveData(CellLayout cell) {
		List<ScreenItem> screenItems = new ArrayList<ScreenItem>();
		int childCount = cell.getChildCount();
		for (int i = 0; i < childCount; i++) {
        	GLView childAt = cell.getChildAt(i);
        	// The layout's tag must be a Screen. Its id becomes the new screen id of every changed
        	// item.
        	Screen screen = (Screen) cell.getTag();
        	if (childAt.getTag() != null && (childAt.getTag() instanceof ScreenItem)) {
        		ScreenItem screenItem = (ScreenItem) childAt.getTag();
        		CellGrid.LayoutParams lp = (CellGrid.LayoutParams) childAt.getLayoutParams();
        		int oldCellX = screenItem.getCellX();
        		int oldCellY = screenItem.getCellY();
        		int oldSpanX = screenItem.getSpanX();
        		int oldSpanY = screenItem.getSpanY();
        		int oldScreenId = screenItem.getScreenId();
        		int newCellX = lp.cellX;
        		int newCellY = lp.cellY;
        		int newSpanX = lp.cellHSpan;
        		int newSpanY = lp.cellVSpan;
        		int newScreenId = screen.getId();
        		
        		// Only items whose cell, span or screen differ from the layout are returned, so an
        		// unchanged or empty layout yields an empty list.
        		if (oldCellX != newCellX
        				|| oldCellY != newCellY
        				|| oldSpanX != newSpanX
        				|| oldSpanY != newSpanY
        				|| oldScreenId != newScreenId) {
        			// The clone carries the new position, and the item still tagged on the view
        			// keeps its old values.
        			ScreenItem cloneItem = screenItem.clone();
        			cloneItem.setCellXY(lp.cellX, lp.cellY);
        			cloneItem.setSpanXY(lp.cellHSpan, lp.cellVSpan);
        			cloneItem.setScreenId(newScreenId);
        			screenItems.add(cloneItem);
        		}
        	}
        }
		return screenItems;
	}
	
	//1.widget用GLWidgetView包装
	//2.icon用IconView显示图标和标题
	private GLView createScreenItemView(ScreenItem screenItem) {
        GLView view = null;
        if (screenItem == null || screenItem.getItemInfo() == null) {
        	return view;
        }
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        // Item types 1, 3, 7 and 2 become icon views and type 4 becomes a widget. Any other type,
        // or a missing item or info, returns null.
        if (screenItem.getItemType() == 1
        		|| screenItem.getItemType() == 3
        		|| screenItem.getItemType() == 7
        		|| screenItem.getItemType() == 2) {
        	// 取图标和设置点击事件
            GLDrawable icon = screenItem.getIconGLDrawable(getContext());
            String title = screenItem.getTitle();
            view = glInflater.inflate(R.layout.screen_icon, null);
            IconView modeIconView = (IconView)view.findViewById(R.id.model_icon);
            //设置标题和图标
            modeIconView.setIcon(icon);
            modeIconView.setTitle(title);
            
            view.setTag(screenItem);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        } else if (screenItem.getItemType() == 4) {
        	AppWidgetInfo widgetItemInfo = (AppWidgetInfo) screenItem.getItemInfo();
        	AppWidgetProviderInfo appProviderInfo = AppWidgetInfoManager.getInstance()
        			.getAppWidgetProviderInfo(mContext, screenItem.getComponentName());
        	int widgetId = widgetItemInfo.getId();
			// An ad widget is shown through a WidgetAdView, with setIsNeedDown true only when no
			// provider info was found for its component.
			if (screenItem.isAd()) {
                LayoutInflater from = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                WidgetAdView appWidgetHostView = (WidgetAdView)from.inflate(R.layout.appwidget_adview, null, false);
                appWidgetHostView.setBackgroundResource(R.drawable.fake_icon_camera);
				if (appProviderInfo != null) {
					appWidgetHostView.setIsNeedDown(false);
				} else {
					appWidgetHostView.setIsNeedDown(true);
				}
				GLWidgetView glWidgetView = new GLWidgetView(getContext(), appWidgetHostView);
				view = glWidgetView;
				
				view.setTag(screenItem);
	        	view.setOnLongClickListener(this);
	        	view.setOnClickListener(this);
			} else if (appProviderInfo == null) {
				LauncherAppWidgetHost mAppWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
				AppWidgetHostView hostView = mAppWidgetHost.createView(getContext(), widgetId, null);
				hostView.setAppWidget(widgetId, null);
				GLWidgetView glWidgetView = new GLWidgetView(getContext(), hostView);
				
				view = glWidgetView;
				
				view.setTag(screenItem);
	        	view.setOnLongClickListener(this);
	        	view.setOnClickListener(this);
			} else {
				// A null result returns null to the caller and parks the item in
				// mWaitForBindWidgetItems until the widget is bound.
				view = (GLView) createWidgetView(widgetId, appProviderInfo.provider, 6000L);
				if (view != null) {
					view.setTag(screenItem);
					view.setOnLongClickListener(this);
		        	view.setOnClickListener(this);
				} else {
					// 还没有绑定成功，等待绑定后再创建
					mWaitForBindWidgetItems.put(widgetId, screenItem);
				}
			}
        }
        return view;
    }
	
	private GLView readyIconView(DragObject dragObject) {
		GLView view = null;
		GLView originator = dragObject.dragView.getOriginator();
		Object tag = originator.getTag();
		if (tag instanceof ScreenItem) {
			// add icon directly
			view = originator;
		} else if (tag instanceof AppdrawerItem) {
			// create drag icon
			AppdrawerItem appdrawerItem = (AppdrawerItem) tag;
			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
	        
			view = glInflater.inflate(R.layout.screen_icon, null);
			IconView modeIconView = (IconView)view.findViewById(R.id.model_icon);
			modeIconView.setIcon(appdrawerItem.getIcon(getContext()));
			modeIconView.setTitle(appdrawerItem.getTitle(getContext()));
			// Icons from the app drawer, dock or a folder start hidden at a 1x1 span, and their
			// position is set when they are placed.
			view.setLayoutParams(new CellGrid.LayoutParams(0, 0, 1, 1));
			view.setVisibility(GLView.INVISIBLE);
			view.setOnLongClickListener(this);
	        view.setOnClickListener(this);
		} else if (tag instanceof DockItem) {
			// create drag icon
			DockItem dockItem = (DockItem) tag;
			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
	        
			view = glInflater.inflate(R.layout.screen_icon, null);
			IconView modeIconView = (IconView)view.findViewById(R.id.model_icon);
			modeIconView.setIcon(dockItem.getIconGLDrawable(getContext()));
			modeIconView.setTitle(dockItem.getTitle(getContext()));
			view.setLayoutParams(new CellGrid.LayoutParams(0, 0, 1, 1));
			view.setVisibility(GLView.INVISIBLE);
			view.setOnLongClickListener(this);
	        view.setOnClickListener(this);
		} else if (tag instanceof FolderItem) {
			// create drag icon
			FolderItem folderItem = (FolderItem) tag;
			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
	        
			view = glInflater.inflate(R.layout.screen_icon, null);
			IconView modeIconView = (IconView)view.findViewById(R.id.model_icon);
			modeIconView.setIcon(folderItem.getIconGLDrawable(getContext()));
			modeIconView.setTitle(folderItem.getTitle(getContext()));
			view.setLayoutParams(new CellGrid.LayoutParams(0, 0, 1, 1));
			view.setVisibility(GLView.INVISIBLE);
			view.setOnLongClickListener(this);
	        view.setOnClickListener(this);
		} else if (tag instanceof XRefElement) {
			// The cell size comes from the current screen, which must be a CellLayout, so the same
			// widget can span a different number of cells on screens with other cell sizes.
			CellLayout currentScreen = (CellLayout) getCurrentScreenView();
			XRefElement xRefElement = (XRefElement) tag;
			int cellW = 1, cellH = 1;
			if (xRefElement.mLabItem.getItemType() == 4) {
				// widget按像素大小换算成占用的格子数，不足一格按一格算
				int addOW = 0, addOH = 0;
				int w = xRefElement.mW;
				int h = xRefElement.mH;
				// Converts the widget's pixel size to whole cells, rounding any partial cell up.
				// With a cell width of 80, w = 170 gives 170 / 80 = 2 plus 1 for the remainder of
				// 10, so 3 cells, while w = 160 gives exactly 2.
				addOW = (w % currentScreen.getCellW() == 0 ? 0 : 1);
				addOH = (h % currentScreen.getCellH() == 0 ? 0 : 1);
				cellW = w / currentScreen.getCellW() + addOW;
				cellH = h / currentScreen.getCellH() + addOH;
			}
			// A widget keeps its original view so the hosted widget moves as it is. Other items
			// get a new hidden icon view built from the item's icon and title.
			if (xRefElement.mLabItem.getItemInfo() instanceof AppWidgetInfo) {
				view = originator;
			} else {
				GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		        
				view = glInflater.inflate(R.layout.screen_icon, null);
				view.setVisibility(GLView.INVISIBLE);
				IconView modeIconView = (IconView)view.findViewById(R.id.model_icon);
				modeIconView.setIcon(xRefElement.mLabItem.getIconGLDrawable(getContext()));
				modeIconView.setTitle(xRefElement.mLabItem.getTitle(getContext()));
			}
			// Non-widget items stay at a 1x1 span. Every view returned here starts at cell 0,0,
			// and any tag type not handled above returns null.
			view.setLayoutParams(new CellGrid.LayoutParams(0, 0, cellW, cellH));
			view.setOnLongClickListener(this);
	        view.setOnClickListener(this);
		}
		return view;
	}
	
}
