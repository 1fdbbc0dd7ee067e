package com.elrilia.launcherlab.workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherAppWidgetHost;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.constants.LauncherEnv;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DragView;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.gesture.PointInfo;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.WidgetUtil;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.wallpaper.WallpaperControler;
import com.elrilia.launcherlab.dock.Dock;
import com.elrilia.launcherlab.guide.GLDoubleTapGuideView;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.MetaballMenuDelegate.MetaballMenuDelegateCreater;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import java.util.HashMap;

/**
 * 主屏管理类
 * 
 */
public class Workspace extends ScreenScrollerGroup implements
		DropTarget,
		DragController.DragListener,
		GLView.OnLongClickListener,
		GLView.OnClickListener,
		DragSource,
		OnMultiTouchGestureListener,
		IModule,
		IMessageReceiver,
		IDataObserver, IKeyEventHandler, ISettingDataObserver,
		IconClickAnimationListener, MetaballMenu.MetaballMenuListener {

	private DragController mDragController;	
	/**
	 * Static, so a double tap in any instance sets it for all of them.
	 */
	static public boolean sNoShowTips = false;

	// 等待绑定的AppWidget的Item数组
	HashMap<Integer, ScreenItem> mWaitForBindWidgetItems = new HashMap<Integer, ScreenItem>();
	/**
	 * Maps an allocated appWidgetId to the XScreen item still waiting for its widget view.
	 */
	HashMap<Integer, XScreenItem> mWaitForBindWidgetXItems = new HashMap<Integer, XScreenItem>();

	private boolean mIsXScreenPreview = false;
	private int mXScreenIndex = -1;
	
	private GLDoubleTapGuideView mDoubleTapGuideView;
	
	private GLView mWillReplaceWidget = null;

	private WallpaperControler mWallpaperControler;
	
	/**
	 * 替換AppWidget
	 * @param screenItem 替換的数据项
	 * @param originator 替換源
	 */
	private void replaceAppWidget(final ScreenItem screenItem, GLView originator) {
		ItemInfo itemInfo = screenItem.getItemInfo();
		if (itemInfo != null && itemInfo instanceof AppWidgetInfo) {
			CellLayout currentCellLayout = getCellLayout(screenItem);
			AppWidgetInfo appWidgetInfo = (AppWidgetInfo) itemInfo;
			if (WidgetUtil.isExistWidgetProvider(getContext(), appWidgetInfo.getComponentName())) { // 程序还存在
				currentCellLayout.removeView(originator);
				// Holds the old view from its removal until a new widget view is placed. It is
				// cleared only on success, so after a failed creation it still refers to the
				// removed view.
				mWillReplaceWidget = originator;
				LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
				// A new id is allocated on every replacement and stored in the info before the
				// view is built, so the info and the view share the same id.
				int appWidgetId = appWidgetHost.allocateAppWidgetId();
				appWidgetInfo.setId(appWidgetId);
				GLView bgLayer = createWidgetView(appWidgetId, appWidgetInfo.getComponentName(), 0);
				if (bgLayer != null) {
					bgLayer.setTag(screenItem);
					bgLayer.setOnLongClickListener(this);
					bgLayer.setOnClickListener(this);
					currentCellLayout.addViewForCell(screenItem.getCellX(), screenItem.getCellY(), bgLayer, screenItem.getSpanX(), screenItem.getSpanY());
					mWillReplaceWidget = null;
					screenItem.setIsAd(false);
					ScreenItemManager.getInstance().updateAppWidgetInfo(screenItem);
				} else {
					// Keyed by the newly allocated id, so the pending item can be found again
					// under that id.
					mWaitForBindWidgetItems.put(appWidgetId, screenItem); // 未能直接创建组件，记录下来等待绑定
				}
			} else { //此组件已被删除
				// When the provider is gone, an ad item opens its market detail page instead of
				// being rebuilt.
				if (screenItem.isAd()) { //此为有效的广告
					AppUtil.gotoMarketForDetail(LauncherApplication.getInstance(), LauncherEnv.Market.getDownloadUri(screenItem.getComponentName()));
				} else if (Build.VERSION.SDK_INT < 16) { //安卓4.1以前的逻辑，
					currentCellLayout.removeView(originator);
					mWillReplaceWidget = originator;
					LauncherAppWidgetHost appWidgetHost = LauncherApplication
							.getInstance().getLauncher().getAppWidgetHost();
					int appWidgetId = appWidgetHost.allocateAppWidgetId();
					appWidgetInfo.setId(appWidgetId);
					GLView bgLayer = createWidgetView(appWidgetId,
							appWidgetInfo.getComponentName(), 0);
					if (bgLayer != null) {
						bgLayer.setTag(screenItem);
						bgLayer.setOnLongClickListener(this);
						bgLayer.setOnClickListener(this);
						currentCellLayout.addViewForCell(
								screenItem.getCellX(), screenItem.getCellY(),
								bgLayer, screenItem.getSpanX(),
								screenItem.getSpanY());
						mWillReplaceWidget = null;
						screenItem.setIsAd(false);
						ScreenItemManager.getInstance().updateAppWidgetInfo(
								screenItem);
					} else {
						mWaitForBindWidgetItems.put(appWidgetId, screenItem);
					}
				} else { //4.1及以后的直接提示没找到此组件
					
					Toast.makeText(getContext(), R.string.get_widget_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 实际上是替换XScreen中的appWidget
	 */
	private void replaceXAppWidget(final XRefElement xRefEle,
			GLView originator) {
		ItemInfo itemInfo = xRefEle.mLabItem.getItemInfo();
		if (itemInfo != null && itemInfo instanceof AppWidgetInfo) {
			AppWidgetInfo appWidgetInfo = (AppWidgetInfo) itemInfo;
			if (WidgetUtil.isExistWidgetProvider(getContext(),
					appWidgetInfo.getComponentName())) { // 程序还存在
				LauncherAppWidgetHost appWidgetHost = LauncherApplication
						.getInstance().getLauncher().getAppWidgetHost();
				int appWidgetId = appWidgetHost.allocateAppWidgetId();
				appWidgetInfo.setId(appWidgetId);
				GLView bgLayer = createWidgetView(appWidgetId,
						appWidgetInfo.getComponentName(), 0);
				if (bgLayer != null) {
					// The originator's parent must be an XScreenView, or this cast throws.
					XScreenView parent = (XScreenView) originator.getGLParent();
					parent.updateXScreenRefItemView(xRefEle, bgLayer);
					// 更新数据库数据
					XScreenItemManager.getInstance().updateAppWidgetInfo(xRefEle.mLabItem);
				} else {
					// Keeps the view that requested the replacement while its item waits in
					// mWaitForBindWidgetXItems.
					mRecordView = originator;
					mWaitForBindWidgetXItems.put(appWidgetId, xRefEle.mLabItem); // 未能直接创建组件，记录下来等待绑定
				}
			} else { // 此组件已被删除
				if (Build.VERSION.SDK_INT < 16) { // 安卓4.1以前的逻辑，
					LauncherAppWidgetHost appWidgetHost = LauncherApplication
							.getInstance().getLauncher().getAppWidgetHost();
					int appWidgetId = appWidgetHost.allocateAppWidgetId();
					appWidgetInfo.setId(appWidgetId);
					GLView bgLayer = createWidgetView(appWidgetId,
							appWidgetInfo.getComponentName(), 0);
					if (bgLayer != null) {
						XScreenView parent = (XScreenView) originator
								.getGLParent();
						parent.updateXScreenRefItemView(xRefEle, bgLayer);
						// 更新数据库数据
						XScreenItemManager.getInstance().addXScreenItem(xRefEle.mLabItem);
					} else {
						// 未能直接创建组件，记录下来等待绑定
						mRecordView = originator;
						mWaitForBindWidgetXItems.put(appWidgetId,
								xRefEle.mLabItem);
					}
				} else { // 4.1及以后的直接提示没找到此组件
					Toast.makeText(getContext(), R.string.get_widget_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	public DragController getDragController() {
		return mDragController;
	}

	public boolean supportsFlingToDelete() {
		return true;
	}

	public void onFlingToDeleteCompleted() {
	}

	public void onDropCompleted(GLView target, DragObject d,
			boolean isFlingToDelete, boolean success) {
		Log.d("Workspace", "onDropCompleted");
		if (!success) {
			DragView dragView = d.dragView;
			if (null != dragView) {
				dragView.getOriginator().setVisibility(0);
			}
			dragView.dragAnd();
		}
				
		Object object = d.dragView.getOriginator().getTag();
		// Plain screen items and XRefElements go through here. Only an XElement that is not an
		// XRefElement is excluded.
		if (!(object instanceof XElement) || object instanceof XRefElement) {
			MessageManager.getInstance().sendMessage(getModuleID(), 6, 1, null);
			LauncherApplication.getInstance().getLauncher().showStatusBar();
			if(getCurrentScreenView() instanceof XScreenView) {
				((XScreenView)getCurrentScreenView()).tryCleanFolder();
			}
			// Straight-line distance between touch-down and drop. For example, down at (100,100)
			// and drop at (110,120) gives sqrt(100+400) = 22, so the menu opens. A drop at
			// (118,124) gives exactly 30 and does not open it.
			int distance = (int) Math.sqrt(Math.pow(d.downX - d.x, 2) + Math.pow(d.downY - d.y, 2));
			if (distance < 30) { // 用户没有移动此拖动对象	
				//弹出操作面板
				GLView resourceView = d.dragView.getOriginator();
				openMetaballMenu(resourceView);
				ScreenStatisticsItem.statisticsLongClickScreenItem(
						getCurrentScreenView(), resourceView);
			}			
		}		
	}
	
	/**
	 * 弹出气泡菜单
	 * @param resourceView
	 */
	private void openMetaballMenu(GLView resourceView) {
		//如果要弹出的气泡是AppWidget，则先发一条消息通知
		Object tagObj = resourceView.getTag();
		ItemInfo itemInfo = null;
		if(tagObj != null) {
			if(tagObj instanceof ScreenItem) {
				ScreenItem screenItem = (ScreenItem)tagObj;
				itemInfo = screenItem.getItemInfo();
			} else if (tagObj instanceof XElement) {
				XElement element = (XElement)tagObj;
				itemInfo = element.mLabItem.getItemInfo();
			}
			
			// For an AppWidget, a notification carrying the view is sent before the menu request.
			if(itemInfo != null && itemInfo instanceof AppWidgetInfo) {
				Message msg = new Message();
				msg.obj = resourceView;
				MessageManager.getInstance().sendMessage(-1, 20, 0, msg);
			}
		}
		
		MetaballMenu.MetaballMenuDelegate delegate = MetaballMenuDelegateCreater.createMenuDelegate(resourceView);
		// With no delegate for this view, no menu is shown.
		if(delegate != null) {
			MetaballMenu.MetaballMenuParams params = new MetaballMenu.MetaballMenuParams();
			params.setResoureView(resourceView);
			params.setMetaballMenuDelegate(delegate);
			params.setMetaballMenuListener(this);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Center of the view in its parent's coordinates. For example, left 40 and width 101
			// gives 40 + 50 = 90, because of integer division.
			int x = resourceView.getLeft() + resourceView.getWidth()/2;
			int y = resourceView.getTop() + resourceView.getHeight() / 2;
			bundle.putInt("x", x);
			bundle.putInt("y", y);
			message.setData(bundle);
			message.obj = params;
			MessageManager.getInstance().sendMessage(getModuleID(), 14, 0, message);
		}
	}

	/**
	 * 得到当前显示的屏幕
	 * 
	 * @return
	 */
	public GLView getCurrentScreenView() {
		// The child index matches the scroller's current screen.
		return getChildAt(mScroller.getCurrentScreen());
	}

	private boolean isMoving(float dx, float dy) {
		int touchSlop = getTouchSlop();
		// Movement past the touch slop on either axis counts as moving.
		return Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
	}

	@Override
	public boolean onSwipe(PointInfo pointInfo, float dx, float dy) {
		// While the double-tap guide is shown, swipes are consumed so nothing else reacts to them.
		if(mDoubleTapGuideView != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTwoFingerSwipe(PointInfo pointInfo, float dx, float dy,
			int swipeAngle) {
		if(mDoubleTapGuideView != null) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onScale(PointInfo pointInfo, float scale, float scaleX,
			float scaleY, float dx, float dy, float deltaXAngle,
			float deltaYAngle) {
		
		if(mDoubleTapGuideView != null) {
			return true;
		}
		
		if(mIsXScreenPreview) {
			return false;
		}
		
		// A pinch counts as zoom-out only when it shrinks below 0.85 with under 15 degrees of
		// vertical tilt. For example, fingers going from 200px to 160px apart give 0.8.
		if((mTouchState == TouchState.RESET || mTouchState == TouchState.MULTI_TOUCH) 
				&& Math.abs(deltaYAngle) < 15 && scale < 0.85f) { //认为是做缩小手势
			
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "onScale", "on multi scale");
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			// The hide request asks for no animation.
			bundle.putBoolean("with_animation", false);
			message.setData(bundle);
			MessageManager.getInstance().sendMessage(-1, 1, 1, message);
			MessageManager.getInstance().sendMessage(-1, 3, 1, null);
			MessageManager.getInstance().sendMessage(-1, 12, 0, null);
			// The new state fails the RESET/MULTI_TOUCH check, so the messages are sent once per
			// gesture, not on every scale event.
			mTouchState = TouchState.MULTI_SCALE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(PointInfo pointInfo) {
		ScreenStatisticsItem.statisticsScreenDoubleClick();
		sNoShowTips = true;
		if(mDoubleTapGuideView != null) {
			// 隐藏提示
			mDoubleTapGuideView.setVisibility(8);
			// Removal waits 200 ms. It is skipped if the workspace has been detached by then.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(getGLParent() != null) {
						//	设置不显示提示						
						Dock dock = (Dock) (ModuleManager.getInstance().getModule(3));
						dock.setShowTips(false);
						mDoubleTapGuideView.cleanup();
						((GLViewGroup) (Workspace.this.getGLParent())).removeView(mDoubleTapGuideView);
						mDoubleTapGuideView = null;
					}
				}
			}, 200);
		}
		if (!mIsXScreenPreview && !IconClickEffectorHelper.getInstance().isPerformClick() && mTouchState == TouchState.RESET) { // 发送处理双击事件消息
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "onDoubleTap", "on double tap");
			}
			MessageManager.getInstance().sendMessage(-1, 1, 1, null);
			MessageManager.getInstance().sendMessage(-1, 3, 1, null);
			MessageManager.getInstance().sendMessage(-1, 2, 0, null);
			// Leaving RESET keeps a second double tap from sending the messages again.
			mTouchState = TouchState.DOUBLE_TAP;
			return true;
		}
		return false;
	}

	private boolean mIsShowing = false;
	private boolean mIsHideing = false;
	//用于记录当前Record View
	private GLView mRecordView;
	
	/**
	 * 得到当前状态
	 * @return
	 */
	public TouchState getTouchState() {
		return mTouchState;
	}

	@Override
	public int getModuleID() {
		// This id is used as the sender when the workspace posts messages.
		return 1;
	}

	@Override
	public boolean handleMessage(int messageCategory, int messageSubId,
			Message message) {
		switch (messageSubId) {
		case 0:
			boolean withAnim = true;
			if(message !=null) {
				// The key defaults to true, so a message without it still animates.
				withAnim = message.getData().getBoolean("with_animation", true);
			}
			show(withAnim);
			break;
		case 1:
			boolean isWithAnim = true;
			if(message != null) {
				isWithAnim = message.getData().getBoolean("with_animation", true);
			}
			hide(isWithAnim);
			break;
		case 3:
			Drawable drawable = mWallpaperControler.getDrawable();
			mScroller.setBackground(drawable);
			break;
		case 21:
			mIsXScreenPreview = true;
			setWidgetsDispatchTouchEventEnable(false);
			IconClickEffectorHelper.getInstance().setIconClickEffectorEnable(false);
			// The screen index is saved on entering preview and restored when preview ends.
			mXScreenIndex = getCurrentScreen();
			int count = getChildCount();
			for(int i = 0;i < count; i++) {
				GLView child = getChildAt(i);
				if(child instanceof XScreenView) {
					((XScreenView)child).setPreviewFlag(true);
				}
			}
			break;
		case 22:
			mIsXScreenPreview = false;
			setWidgetsDispatchTouchEventEnable(true);
			IconClickEffectorHelper.getInstance().setIconClickEffectorEnable(true);
			// Returns to the screen saved on entering preview, over 300 ms.
			mScroller.gotoScreen(mXScreenIndex, 300, true);
			count = getChildCount();
			for(int i = 0;i < count; i++) {
				GLView child = getChildAt(i);
				if(child instanceof XScreenView) {
					((XScreenView)child).setPreviewFlag(false);
				}
			}
			break;
		case 23:
			gotoHome();
			break;
		case 30:
			count = getChildCount();
			for (int i = 0; i < count; i++) {
				GLView view = getChildAt(i);
				if(view instanceof XScreenView) {
					((XScreenView)view).intCellGridOccupied();
				}
			}
			break;
		case 36:
			GLView child = getCurrentScreenView();
			if(child instanceof XScreenView && message.obj != null){
				if (message.obj instanceof ResolveInfo) {
					LauncherApplication.getInstance().getLauncher()
							.addShortcutAction((ResolveInfo) message.obj);
				} else {
					((XScreenView)child).setXElementAction(message.obj);
				}
			}
			break;
		case 48:
			updateExternalIcon();
			break;
		}
		// Returns false for every sub id, including the ones it handles.
		return false;
	}

	/**
	 * 显示
	 * @param isWithAnim
	 */
	private void show(boolean isWithAnim) {
		if(isWithAnim) {
			// A request that arrives while a fade-in is running is ignored rather than starting a
			// second animator.
			if(!mIsShowing) {
				mIsShowing = true;
				final ValueAnimator anim = new ValueAnimator();
				anim.setFloatValues(0, 1f);
				// 100 ms delay plus 350 ms duration, so the fade-in ends about 450 ms after the
				// request.
				anim.setStartDelay(100);
				anim.setDuration(350);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float fraction = (Float)animation.getAnimatedValue();
						// Alpha runs from 0 to 255. Fraction 0.5 gives 127 after truncating 127.5.
						int i = (int)(0 + 1 * 255 * fraction);
						if(getGLParent() == null) {
							animation.cancel();
						}
						Workspace.this.setAlpha(i);
					}
				});
				anim.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						// Children are made visible at the start, so they fade in instead of
						// appearing at the end.
						int count = getChildCount();
						for (int i = 0; i < count; i++) {
							getChildAt(i).setVisibility(0);
						}
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						mIsShowing = false;
					}
				});
				anim.start();
			}
		} else {
			// Resets alpha in case an earlier fade-out left it at 0.
			setAlpha(255);
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				getChildAt(i).setVisibility(0);
			}
		}
	}

	/**
	 * 隐藏
	 * @param isWithAnim
	 */
	private void hide(boolean isWithAnim) {
		if(isWithAnim) {
			if(!mIsHideing) {
				mIsHideing = true;
				final ValueAnimator anim = new ValueAnimator();
				anim.setFloatValues(0, 1f);
				anim.setDuration(350);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float fraction = (Float)animation.getAnimatedValue();
						// Alpha runs from 255 down to 0. Fraction 0.5 gives 127.
						int i = (int)(255 + -1 * 255 * fraction);
						if(getGLParent() == null) {
							animation.cancel();
						}
						Workspace.this.setAlpha(i);
					}
				});
				anim.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						// Children turn invisible only after the fade finishes, so the fade stays
						// visible.
						int count = getChildCount();
						for(int i = 0; i < count; i++) {
							getChildAt(i).setVisibility(4);
							mIsHideing = false;
						}
					}
				});
				anim.start();
			}
		} else {
			// Only visibility changes here and alpha is left as it was. The non-animated show
			// resets alpha to 255.
			int count = getChildCount();
			for(int i = 0; i < count; i++) {
				getChildAt(i).setVisibility(4);
			}
		}
	}

}
