package com.elrilia.launcherlab.workspace;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.Toast;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherAppWidgetHost;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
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
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.utils.ShortcutUtil;
import com.elrilia.launcherlab.common.utils.WidgetUtil;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.appwidget.LauncherAppWidgetHostView;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class Workspace extends ScreenScrollerGroup implements DropTarget, DragController.DragListener,
		GLView.OnLongClickListener, GLView.OnClickListener, DragSource, OnMultiTouchGestureListener,
		IModule, IMessageReceiver, IDataObserver, IKeyEventHandler,
		ISettingDataObserver, IconClickAnimationListener,
		MetaballMenu.MetaballMenuListener {
	
	/**
	 * When not null, addWidgetView(int) removes this view's XElement from its XScreenView once a
	 * pending widget for that screen is shown, and then clears it.
	 */
	private GLView mRecordView;
	/**
	 * Widgets whose view could not be made right away, keyed by appWidgetId, each waiting for
	 * addWidgetView(int) with that id; an entry stays until a view is created for it.
	 */
	HashMap<Integer, ScreenItem> mWaitForBindWidgetItems = new HashMap<Integer, ScreenItem>();
	/**
	 * Same as the map above, but for items on XScreenView pages.
	 */
	HashMap<Integer, XScreenItem> mWaitForBindWidgetXItems = new HashMap<Integer, XScreenItem>();
	/**
	 * True only for the 750 ms that gotoHome's scroll is given.
	 */
	private boolean mIsGoingToHome = false;
	
	/**
	 * Returns false only when the screen has no free cell, and then adds nothing. The icon comes
	 * from the first source that gives one: the bitmap extra, then the icon resource extra, then
	 * the first activity that resolves the intent. Only that last source also replaces the label.
	 */
	private boolean addShortcutInScreenView(Intent intent, ScreenView cellLayout) {
		boolean success = false;
		
		int[] unoccupideXY = cellLayout.getUnoccupideXY();
		if (unoccupideXY != null) {
			// 创建view
			GLView iconView = GLLayoutInflater.from(getContext()).
					inflate(R.layout.screen_icon, null);
			IconView modeIconView = (IconView) iconView.
					findViewById(R.id.model_icon);
			String label = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			Parcelable bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
			Drawable shortcutIcon = null;
			if (bitmap != null && bitmap instanceof Bitmap) {
				shortcutIcon = new BitmapDrawable(getResources(), (Bitmap) bitmap);
			}
			else {
				Parcelable iconParcel = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
				if (iconParcel != null && iconParcel instanceof Intent.ShortcutIconResource) {
					Intent.ShortcutIconResource iconRes = (Intent.ShortcutIconResource) iconParcel;
					try {
						Resources resources = getContext().getPackageManager()
								.getResourcesForApplication(iconRes.packageName);
						final int iconid = resources
								.getIdentifier(iconRes.resourceName, null, null);
						shortcutIcon = resources.getDrawable(iconid);
					}
					catch (PackageManager.NameNotFoundException e) {
					}
				} 
			}
			
			// Reached when neither extra gives an icon, or when the icon resource's package is not
			// found.
			if (shortcutIcon == null) {
				// 快捷启动方式的图标在extra里面没有找到，需要通过queryIntentActivities去查找
				List<ResolveInfo> infos = getContext().getPackageManager().
						queryIntentActivities(intent, 0);
				if (infos.size() > 0) {
					shortcutIcon = infos.get(0).loadIcon(getContext().getPackageManager());
					label = (String) infos.get(0).loadLabel(getContext().getPackageManager());
				}
			}
			
			modeIconView.setIcon(new BitmapGLDrawable((BitmapDrawable) shortcutIcon));
			modeIconView.setTitle(label);
			
			iconView.setOnLongClickListener(this);
			iconView.setOnClickListener(this);
			
			// The layout picks the cell, so the item's cell and span are read back from the layout
			// params below instead of from the pixel position.
			cellLayout.addViewForPixel(unoccupideXY[0], unoccupideXY[1], iconView, 1, 1);
			
			// 构造数据
			Intent shortIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			// This sequence id also names the saved icon file, so the copy on disk is tied to this
			// shortcut. The screen item gets a second, separate id.
			ShortcutInfo shortcutInfo = new ShortcutInfo(SequenceUtil.getNextSequence(mContext),
					shortIntent.getComponent());
			shortcutInfo.setTitle(label);
			
			// 存储一份最新的drawable资源
			Bitmap bitmapIcon = ((BitmapDrawable) shortcutIcon).getBitmap();
			File drawableFile = new File(FileUtil.getDrawableResDir(), "" + shortcutInfo.getId());
			FileUtil.copyToFile(bitmapIcon, drawableFile);
			
			shortcutInfo.setImgPath(drawableFile.getPath());
			shortcutInfo.setIntent(shortIntent);
			
			int id = SequenceUtil.getNextSequence(mContext);
			ScreenItem screenItem = new ScreenItem(id, cellLayout.getScreenId(),
					shortcutInfo);
			iconView.setTag(screenItem);
			CellGrid.LayoutParams layoutParams = (CellGrid.LayoutParams) iconView.getLayoutParams();
			screenItem.setCellXY(layoutParams.cellX, layoutParams.cellY);
			screenItem.setSpanXY(layoutParams.cellHSpan, layoutParams.cellVSpan);
			ScreenItemManager.getInstance().addScreenItem((ScreenItem) iconView.getTag());
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Only the ScreenView path reports a failure. The XScreenView path gives no result to check.
	 */
	public void addShortcutView(Intent intent) {
		GLView currentScreenView = getCurrentScreenView();
		if (currentScreenView instanceof ScreenView) {
			ScreenView cellLayout = (ScreenView) currentScreenView;
			boolean success = addShortcutInScreenView(intent, cellLayout);
			if (!success) {
				Toast.makeText(getContext(), 
						getContext().getResources().getString(R.string.workspace_addview_error), 
						Toast.LENGTH_SHORT).show();
			}
		}
		else if (currentScreenView instanceof XScreenView) {
			XScreenView screen = (XScreenView) currentScreenView;
			addShortcutInXScreenView(intent, screen);
		}
	} 
	
	/**
	 * Only sets an action on an XScreenView page. On any other page the intent is ignored.
	 */
	public void addShortcutAction(Intent intent) {
		GLView currentScreenView = getCurrentScreenView();
		if (currentScreenView instanceof XScreenView) {
			XScreenView screen = (XScreenView) currentScreenView;
			ShortcutInfo shortcut = ShortcutUtil.createShortcutInfo(mContext, intent);
			screen.setXElementAction(shortcut);
		}
	}
	
	/**
	 * Unlike the shortcut path, the icon and title come straight from fakeInfo, with no lookup.
	 */
	public void addFakeView(FakeInfo fakeInfo) {
		GLView currentScreenView = getCurrentScreenView();
		if (currentScreenView instanceof ScreenView) {
			ScreenView cellLayout = (ScreenView) currentScreenView;
			int[] unoccupideXY = cellLayout.getUnoccupideXY();
			if (unoccupideXY != null) {
				GLView iconView = GLLayoutInflater.from(getContext()).
						inflate(R.layout.screen_icon, null);
				IconView modeIconView = (IconView) iconView.
						findViewById(R.id.model_icon);
				modeIconView.setIcon(fakeInfo.getIconGLDrawable());
				modeIconView.setTitle(fakeInfo.getTitle());
				iconView.setOnLongClickListener(this);
				iconView.setOnClickListener(this);
				cellLayout.addViewForPixel(unoccupideXY[0], unoccupideXY[1], iconView, 1, 1);
				
				int id = SequenceUtil.getNextSequence(mContext);
				ScreenItem screenItem = new ScreenItem(id, cellLayout.getScreenId(),
						fakeInfo);
				iconView.setTag(screenItem);
				CellGrid.LayoutParams layoutParams = (CellGrid.LayoutParams) iconView.getLayoutParams();
				screenItem.setCellXY(layoutParams.cellX, layoutParams.cellY);
				screenItem.setSpanXY(layoutParams.cellHSpan, layoutParams.cellVSpan);
				ScreenItemManager.getInstance().addScreenItem((ScreenItem) iconView.getTag());
			}
			else {
				Toast.makeText(getContext(), 
						getContext().getResources().getString(R.string.workspace_addview_error), 
						Toast.LENGTH_SHORT).show();;
			}
		}
		else if (currentScreenView instanceof XScreenView) {
			XScreenView screen = (XScreenView) currentScreenView;
			// On an XScreenView the item is added with a 1x1 span instead of a free-cell search.
			XScreenItem item= new XScreenItem(SequenceUtil.getNextSequence(mContext), screen.getScreenId(), 
					fakeInfo);
			GLView view = GLLayoutInflater.from(getContext()).inflate(R.layout.screen_icon, null);
			IconView icon = (IconView) view.findViewById(R.id.model_icon);
			icon.setIcon(fakeInfo.getIconGLDrawable());
			icon.setTitle(fakeInfo.getTitle());
			
			screen.addNewXScreenRefItem(item, 1, 1, view);
			XScreenItemManager.getInstance().addXScreenItem(item);
		}
	}
	
	/*
	 * add a widget of the given provider to the current screen
	 */
	public void addWidgetView(AppWidgetProviderInfo appWidgetProviderInfo) {
		GLView currentScreenView = getCurrentScreenView();
		if (currentScreenView instanceof ScreenView) {
			ScreenView cellLayout = (ScreenView) currentScreenView;
			int[] unoccupideXY = cellLayout.getUnoccupideXY();
			if (unoccupideXY != null) {
				LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance()
						.getLauncher().getAppWidgetHost();
				int appWidgetId = appWidgetHost.allocateAppWidgetId();
				AppWidgetInfo widgetInfo = new AppWidgetInfo(appWidgetId, appWidgetProviderInfo.provider);
				int id = SequenceUtil.getNextSequence(mContext);
				ScreenItem screenItem = new ScreenItem(id, cellLayout.getScreenId(),
						widgetInfo);

				int[] spanXY = WidgetUtil.getWidgetSpan(getContext(), appWidgetProviderInfo);
				// (-1, -1) marks the item as not yet placed. If it is parked, addWidgetView(int)
				// uses this to search for a free cell instead of a fixed one.
				screenItem.setCellXY(-1, -1);
				screenItem.setSpanXY(spanXY[0], spanXY[1]);
				// add to screen
				GLView widgetView = createWidgetView(appWidgetId, appWidgetProviderInfo.provider,
						0);
				if (widgetView != null) {
					boolean success = cellLayout.addViewForPixel(unoccupideXY[0], unoccupideXY[1], widgetView,
							spanXY[0], spanXY[1]);
					if ( success) {
						widgetView.setOnLongClickListener(this);
						widgetView.setOnClickListener(this);
						CellGrid.LayoutParams lp = (CellGrid.LayoutParams) widgetView.getLayoutParams();
						screenItem.setCellXY(lp.cellX, lp.cellY);
						widgetView.setTag(screenItem);
						ScreenItemManager.getInstance().addScreenItem(screenItem);
					}
				}else {
					mWaitForBindWidgetItems.put(appWidgetId, screenItem);
				}
			}
			else {
				Toast.makeText(getContext(), 
						getContext().getResources().getString(R.string.workspace_addview_error), 
						Toast.LENGTH_SHORT).show();;
			}
		}
		else if (currentScreenView instanceof XScreenView) {
			XScreenView screen = (XScreenView) currentScreenView;
			LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher()
					.getAppWidgetHost();
			int widgetid = appWidgetHost.allocateAppWidgetId();
			AppWidgetInfo widget = new AppWidgetInfo(widgetid, appWidgetProviderInfo.provider);
			XScreenItem item = new XScreenItem(SequenceUtil.getNextSequence(mContext),
					screen.getScreenId(), widget);
			int[] spanXY = WidgetUtil.getWidgetSpan(getContext(), appWidgetProviderInfo);
			// The size comes from the span before the view exists, so a parked item keeps its size
			// for when it is bound.
			int width = screen.getCellItemWidth(spanXY[0]);
			int height = screen.getCellItemHeight(spanXY[1]);
			item.setWidth(width);
			item.setHeight(height);
			GLView widgetView = createWidgetView(widgetid, appWidgetProviderInfo.provider, 0);
			if (widgetView != null) {
				screen.addNewXScreenRefItem(item, spanXY[0], spanXY[1], widgetView);
				XScreenItemManager.getInstance().addXScreenItem(item);
			}else {
				mWaitForBindWidgetXItems.put(widgetid, item);
			}
		}
	}
	
	/**
	 * Returns null for a null item, or when no CellLayout child carries a Screen tag with the
	 * item's screen id.
	 */
	private CellLayout getCellLayout(ScreenItem screenItem) {
		CellLayout cellLayout = null;
		if (screenItem != null) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				GLView child = getChildAt(i);
				Object tag = child.getTag();
				if (child instanceof CellLayout
						&& tag != null && tag instanceof Screen) {
					Screen screen = (Screen) tag;
					if (screen.getId() == screenItem.getScreenId()) {
						cellLayout = (CellLayout) child;
						break;
					}
				}
			}
		}
		return cellLayout;
	}
	
	/**
	 * Completes a widget parked by addWidgetView(provider), once its id can give a view. Both wait
	 * maps are checked, so one id can finish an item on either kind of page. An id found in
	 * neither map does nothing.
	 */
	public void addWidgetView(int widgetId) {
		ScreenItemManager screenItemMgr = ScreenItemManager.getInstance();
		ScreenItem screenItem = mWaitForBindWidgetItems.get(widgetId);
		CellLayout cellLayout = getCellLayout(screenItem);
		if (cellLayout != null) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
			AppWidgetProviderInfo appWidgetInfo = appWidgetManager
					.getAppWidgetInfo(widgetId);
			
			GLView widgetView = createWidgetViewNotBind(widgetId, appWidgetInfo);
			if (widgetView != null) {
				widgetView.setOnLongClickListener(this);
				widgetView.setTag(screenItem);
				// Unplaced items search from pixel (0, 0) for the first free cell. Items with a
				// stored cell are put back at exactly that cell.
				if (screenItem.getCellX() == -1 && screenItem.getCellY() == -1) {
					boolean success  = cellLayout.addViewForPixel(0, 0, widgetView, screenItem.getSpanX(), screenItem.getSpanY());
					if (success) {
						CellGrid.LayoutParams layoutParams = (CellGrid.LayoutParams) 
								widgetView.getLayoutParams();
						screenItem.setCellXY(layoutParams.cellX, layoutParams.cellY);
						screenItemMgr.addScreenItem(screenItem);
					}
				}
				else {
					boolean success = cellLayout.addViewForCell(screenItem.getCellX(), screenItem.getCellY(), 
							widgetView, screenItem.getSpanX(), screenItem.getSpanY());
					if (success) {
						// A stored item may already be in the manager, so it is updated rather
						// than added twice.
						if (screenItemMgr.isScreenItemExisted(screenItem)) {
							screenItemMgr.updateAppWidgetInfo(screenItem);
						}
						else {
							screenItemMgr.addScreenItem(screenItem);
						}
					}
				}
				// Removed only when a view was made. If no view was made, the entry stays for a
				// later call.
				mWaitForBindWidgetItems.remove(widgetId);
			}
		}
		
		XScreenItem item = mWaitForBindWidgetXItems.get(widgetId);
		XScreenView screen = null;
		if (item != null) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				GLView child = getChildAt(i);
				Object tag = child.getTag();
				if (child instanceof XScreenView
						&& tag != null && tag instanceof XScreen) {
					XScreen xscreen = (XScreen) tag;
					if (xscreen.getId() == item.getScreenId()) {
						screen = (XScreenView) child;
						break;
					}
				}
			}
		}
		
		if (screen != null) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
			AppWidgetProviderInfo appWidgetInfo = appWidgetManager
					.getAppWidgetInfo(widgetId);
			GLView widgetView = createWidgetViewNotBind(widgetId, appWidgetInfo);
			XScreenItemManager xManager = XScreenItemManager.getInstance();
			if (widgetView != null) {
				screen.addNewXScreenRefItem(item, widgetView);
				xManager.addXScreenItem(item);
				
				if (mRecordView != null) {
					XElement element = (XElement) mRecordView.getTag();
					screen.removeXElement(element);
					mRecordView = null;
				}
				mWaitForBindWidgetXItems.remove(widgetId);
				
			}
		}
	}
	
	/*
	 * return null if not bound
	 */
	public GLView createWidgetView(int widgetId, ComponentName provider, long delay) {
		GLWidgetView widgetView = null;
		LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
		AppWidgetProviderInfo appWidgetInfo = appWidgetManager
				.getAppWidgetInfo(widgetId);
		LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
		if (appWidgetInfo == null) {
			if (delay != 0) {
				AppWidgetHostView hostView = appWidgetHost.createView(getContext(), widgetId, appWidgetInfo);
				hostView.setAppWidget(widgetId, appWidgetInfo);
				widgetView = new GLWidgetView(getContext(), hostView);
				// An error view gets this workspace as its click listener.
				if (((LauncherAppWidgetHostView) hostView).isErrorView()) {
					widgetView.setOnClickListener(this);
				}
			}
			else {
				// The provider info is fetched again after binding, because it was null before the
				// bind.
				if (launcher.bindWidgetId(widgetId, provider, delay)) {
					appWidgetInfo = appWidgetManager
							.getAppWidgetInfo(widgetId);
					if (appWidgetInfo != null && appWidgetInfo.configure != null) {
						launcher.confingWidget(appWidgetInfo, widgetId);
					}
					else {
						AppWidgetHostView hostView = appWidgetHost.createView(getContext(), widgetId, appWidgetInfo);
						hostView.setAppWidget(widgetId, appWidgetInfo);
						widgetView = new GLWidgetView(getContext(), hostView);
						if (((LauncherAppWidgetHostView) hostView).isErrorView()) {
							widgetView.setOnClickListener(this);
						}
					}
				}
			}
		}
		else {
			AppWidgetHostView hostView = appWidgetHost.createView(getContext(), widgetId, appWidgetInfo);
			hostView.setAppWidget(widgetId, appWidgetInfo);
			widgetView = new GLWidgetView(getContext(), hostView);
		}
		return widgetView;
	}
	
	/**
	 * Builds the view without checking or binding the id. Callers pass the provider info they
	 * looked up themselves.
	 */
	public GLView createWidgetViewNotBind(int widgetId, AppWidgetProviderInfo appWidgetInfo) {
		LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
		AppWidgetHostView hostView = appWidgetHost.createView(getContext(), widgetId, appWidgetInfo);
		hostView.setAppWidget(widgetId, appWidgetInfo);
		GLWidgetView widgetView = new GLWidgetView(getContext(), hostView);
		return widgetView;
	}
	
	@Override
	public void removeView(GLView view) {
		super.removeView(view);
		// Refreshes state that depends on the scroll position after the number of pages changes.
		onScrollChanged(getScrollX(), getScrollX());
		if (view != null && view instanceof XScreenView) {
			((XScreenView) view).onDataLoadFinish();
		}
	}
	
	@Override
	public void addView(GLView child) {
		super.addView(child);
		onScrollChanged(getScrollX(), getScrollX());
	}
	
	/**
	 * Scrolls to the first page whose Screen tag is marked home. Nothing happens if it is already
	 * the current page or if no page is marked home.
	 */
	public void gotoHome() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			Object tag = child.getTag();
			if (tag != null && tag instanceof Screen) {
				Screen screen = (Screen) tag;
				boolean home = screen.getHome();
				if (home) {
					if (getCurrentScreen() != i) {
						// The flag is cleared after the same 750 ms given to the scroll. This
						// assumes the animation ends within that time.
						mScroller.gotoScreen(i, 750, true);
						mIsGoingToHome = true;
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mIsGoingToHome = false;
							}
						}, 750);
					}
					break;
				}
			}
		}
	}
	
	public void gotoScreen(int dstScreen) {
		mScroller.gotoScreen(dstScreen, 750, true);
	}
}
