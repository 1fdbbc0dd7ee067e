/*
 * Pages through home-screen pages held as children, each either a cell-grid page (ScreenView, a
 * CellLayout) or a free-placement page (XScreenView), and routes touches, drag-and-drop, clicks
 * and long clicks to them. Data comes in through onDataChanged from ScreenManager,
 * ScreenItemManager, XScreenItemManager and FolderItemManager, which build the page and item
 * views. Data goes back out when user actions create, move, merge or delete items and write them
 * to those managers. Other modules are reached by MessageManager messages keyed by module id and
 * sub id, and handleMessage receives those sent to module 1, which is this view's id. Widgets
 * whose view cannot be made at once wait in two maps until addWidgetView(int) is called with their
 * id.
 */
package com.elrilia.launcherlab.workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.FastVelocityTracker;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherAppWidgetHost;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.appdrawer.AppDrawer;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.constants.LauncherEnv;
import com.elrilia.launcherlab.common.data.Param;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.common.data.item.NormalItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragScrollerController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DragView;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconGreateEffector;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.common.gesture.MultiTouchDetector;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.gesture.PointInfo;
import com.elrilia.launcherlab.common.gesture.WorkspaceScrollUpInterceptor;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.IconUtil;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.utils.ShortcutUtil;
import com.elrilia.launcherlab.common.utils.WidgetUtil;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.appwidget.LauncherAppWidgetHostView;
import com.elrilia.launcherlab.common.views.appwidget.WidgetAdView;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.celllayout.GridAlarmController;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.common.wallpaper.WallpaperControler;
import com.elrilia.launcherlab.dock.Dock;
import com.elrilia.launcherlab.guide.GLDoubleTapGuideView;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.MetaballMenuDelegate.MetaballMenuDelegateCreater;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <br>
 * 类描述: 桌面View
 * 
 * 主屏管理类
 * 
 * Workspace hosting two kinds of pages: ScreenView pages place icons on a cell grid and
 * XScreenView pages place them freely. Each add path builds an item record, puts the view on the
 * current page, and registers the item with the manager for that page type.
 */
public class Workspace extends ScreenScrollerGroup implements DropTarget, DragController.DragListener,
		GLView.OnLongClickListener, GLView.OnClickListener, DragSource, OnMultiTouchGestureListener, IModule,
		IMessageReceiver, IDataObserver, IKeyEventHandler, ISettingDataObserver, IconClickAnimationListener,
		MetaballMenu.MetaballMenuListener {

	private static final String TAG = "Workspace";
	private static final int OPEN_METABALL_VALVE = 30;

	/**
	 * Static flag shared by every instance. Click, long click and double tap set it, and the
	 * delayed runnable in checkShowTips reads and clears it. While it is true, that runnable skips
	 * showing the double-tap tip for one round.
	 */
	public static boolean sNoShowTips = false;
	/**
	 * Multiplier applied to both vertical-swipe thresholds in initSwipSlop. For example, a
	 * slide_move_slop of 10 px gives a 40 px swipe distance, and a system minimum fling velocity
	 * of 50 gives 200.
	 */
	private static final int SWIP_WEIGHT_PARAM = 4;
	private DragController mDragController;
	private GridAlarmController mGridAlarmController;
	private DragScrollerController mDragScrollerController;
	private WallpaperControler mWallpaperControler;
	/**
	 * Drag object last seen in onDragEnter. The delayed handler in onScrollFinish reads it to
	 * re-run the edge-scroll check at the last drag point.
	 */
	private DropTarget.DragObject mDragObject;

	/**
	 * Grid size given to every page that is created. onSettingDataChanged replaces it from the
	 * "screen_row" and "screen_col" settings.
	 */
	private int mRows = 5;
	private int mCols = 4;

	// 等待绑定的AppWidget的Item数组
	/**
	 * Maps a widget id to the item whose view is waiting for binding. A second put for the same id
	 * replaces the earlier item.
	 * Widgets whose view could not be made right away, keyed by appWidgetId, each waiting for
	 * addWidgetView(int) with that id; an entry stays until a view is created for it.
	 */
	HashMap<Integer, ScreenItem> mWaitForBindWidgetItems = new HashMap<Integer, ScreenItem>();
	/**
	 * Maps an allocated appWidgetId to the XScreen item still waiting for its widget view.
	 * Keyed by appWidgetId. Holds widget items whose view could not be created when the screen was
	 * built.
	 * Same as the map above, but for items on XScreenView pages.
	 */
	HashMap<Integer, XScreenItem> mWaitForBindWidgetXItems = new HashMap<Integer, XScreenItem>();

	/**
	 * Distance and velocity thresholds for a vertical swipe. They are -1 until the constructor
	 * calls initSwipSlop, and mSwipVelocityY holds the last velocity measured on an intercepted
	 * move.
	 */
	private int mSwipTouchSlop = -1;
	private float mSwipVelocityY = 0;
	private int mSwipVelocitySlop = -1;
	/**
	 * Fed with every intercepted ACTION_MOVE through getVelocityY, in both normal and preview
	 * interception.
	 */
	private FastVelocityTracker mVelocityTracker = new FastVelocityTracker();

	private MultiTouchDetector mMultiTouchDetector; // 多点触摸手势检测器

	/**
	 * True between message sub ids 21 and 22. While set, touches go through the preview intercept
	 * and touch paths, taps on items send a message instead of acting, and pinch and double tap
	 * are ignored.
	 */
	private boolean mIsXScreenPreview = false;
	/**
	 * True for 750 ms after gotoHome starts its scroll. During that time onInterceptTouchEvent can
	 * return it to take the touch stream, and onClick ignores taps.
	 */
	private boolean mIsGoingToHome = false;
	/**
	 * Page index saved when preview starts (sub id 21); sub id 22 scrolls back to it.
	 */
	private int mXScreenIndex = -1;

	/**
	 * Deferred page selection set by resetScreens when the scroller has no size yet. onSizeChanged
	 * runs it once and then clears it.
	 */
	private Runnable mTemporaryRunnable = null;

	/**
	 * True from onMetaballMenuWillOpen to onMetaballMenuDidClosed. While it is set, item clicks
	 * and long clicks do nothing.
	 */
	private boolean mIsLongClickMenuOpen = false;

	/**
	 * True from onDragStart to onDragEnd. Scroll callbacks forward to the top cover view only
	 * while it is set, and a pending double-tap tip is skipped.
	 */
	private boolean mIsDragMode = false;

	/**
	 * Non-null only while the double-tap tip is on screen. Touch, swipe, scale, click and
	 * long-click handlers check it first and swallow input while it exists.
	 */
	private GLDoubleTapGuideView mDoubleTapGuideView;
	/**
	 * Cached "key_double_tap" preference. Once the tip has been shown it becomes false, so
	 * checkShowTips stops posting its runnable.
	 */
	private boolean mNeedShowDoubleTapTips = true;

	/**
	 * Shared detector for an upward swipe. It is consulted only when a touch is still in RESET
	 * state at the end of interception.
	 */
	private WorkspaceScrollUpInterceptor mWorkspaceScrollUpInterceptor;

	//用于记录当前Record View
	private GLView mRecordView;

	/**
	 * Grid page that was last given the grid background and highlighted cell in onDragOver.
	 */
	private ScreenView mCurrentScreenView;

	/**
	 * Widget view taken off its grid page by replaceAppWidget. It is kept until the new view is
	 * added, and cancelAddAppWidget puts it back if the replacement is abandoned.
	 */
	private GLView mWillReplaceWidget = null;

	/**
	 * Guards that keep show and hide from starting a second fade while one of the same kind is
	 * still running.
	 */
	private boolean mIsShowing = false;
	private boolean mIsHideing = false;
	/**
	 * Last value passed to enableGLViewWrapperDeferredInvalidate, used to skip repeat calls that
	 * would change nothing.
	 */
	private boolean mIsGLViewWrapperDeferredInvalidate = false;

	public Workspace(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Helpers tied to this view's lifetime are created here. Manager and observer
		// registrations wait for onFinishInflate, but the module registration is done now so
		// getModule(1) can find this view early; cleanup undoes all of them.
		mDragScrollerController = new DragScrollerController(this, context);
		mGridAlarmController = new GridAlarmController(context);
		mMultiTouchDetector = new MultiTouchDetector(context, this);
		mWallpaperControler = WallpaperControler.getInstance(null);
		mWorkspaceScrollUpInterceptor = WorkspaceScrollUpInterceptor.getInstance();
		initSwipSlop();
		ModuleManager.getInstance().registeModule(this);
	}
	
	private void initSwipSlop() {
		// The resource dimension scaled by SWIP_WEIGHT_PARAM, so a vertical swipe must travel four
		// times farther than a normal slide before it counts.
		mSwipTouchSlop = getResources()
				.getDimensionPixelOffset(R.dimen.slide_move_slop);
		mSwipTouchSlop = (mSwipTouchSlop * SWIP_WEIGHT_PARAM);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mSwipVelocitySlop = configuration.getScaledMinimumFlingVelocity()
				* SWIP_WEIGHT_PARAM;
	}

	/**
	 * Adds the event to the tracker and returns its vertical velocity in pixels per second, since
	 * computeCurrentVelocity is given 1000 ms as the unit.
	 */
	private float getVelocityY(final MotionEvent ev) {
		mVelocityTracker.addMovement(ev);
		mVelocityTracker.computeCurrentVelocity(1000);
		float velocityY = mVelocityTracker.getYVelocity();
		return velocityY;
	}

	/*
	 * 文件夹打开时不向桌面分发触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// The icon-click effect helper sees every event first. Its post hook runs only when the
		// event is actually dispatched to the children.
		IconClickEffectorHelper.getInstance().preDispatchTouchEvent(this, ev);
		boolean handled = false;
		final IModule folder = ModuleManager.getInstance().getModule(11);
		// While module 11 is visible, no event reaches this view or its pages and false is
		// returned. Pages underneath therefore cannot react to touches that begin outside it.
		if (folder == null || (((GLView) folder).getVisibility() != View.VISIBLE)) {
			handled = super.dispatchTouchEvent(ev);
			IconClickEffectorHelper.getInstance().postDispatchTouchEvent(this, ev);
		}

		return handled;
	}
	
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		final int childCount = getChildCount();
		final int width = right - left;
		final int height = bottom - top;
		final int paddingLeft = 0;
		final int paddingRight = width;
		int paddingTop = getPaddingTop();
		int paddingBottom = height;
		int left1 = paddingLeft;
		int right1 = paddingRight;
		for (int i = 0; i < childCount; i++) {
			final GLViewGroup chilid = (GLViewGroup) getChildAt(i);
			// Pages tagged XScreen start at the very top, and grid pages start below the top
			// padding. Both end at the full height.
			if (chilid.getTag() instanceof XScreen) {
				chilid.layout(left1, 0, right1, paddingBottom);
			} else {
				chilid.layout(left1, paddingTop, right1, paddingBottom);
			}
			left1 += width;
			right1 += width;
		}
	}
	
	/**
	 * Shows the double-tap tip at most once per install. One second after a scroll ends, the
	 * preference is re-read; if the tip is still wanted and nothing interfered, it is marked as
	 * shown in the preference and the guide view is added.
	 */
	private void checkShowTips() {
		if (mNeedShowDoubleTapTips) {
			postDelayed(new Runnable() {
				public void run() {
					mNeedShowDoubleTapTips = PreferencesManager.getInstance(mContext).getBoolean("key_double_tap", true);
					if (!mNeedShowDoubleTapTips) {
						return;
					}
					// A click, long click, double tap or drag since the runnable was posted
					// postpones the tip. Resetting sNoShowTips lets the next scroll finish try
					// again.
					if (sNoShowTips || mIsDragMode) {
						sNoShowTips = false;
					} else {
						final Dock dock = (Dock) ModuleManager.getInstance().getModule(3);
						// The dock is told a tip is showing. onDoubleTap clears this when the
						// guide is dismissed.
						dock.setShowTips(true);
						sNoShowTips = true;
						mNeedShowDoubleTapTips = false;
						PreferencesManager.getInstance(mContext).putBoolean("key_double_tap", false);
						
						// The guide is added to this view's parent, so it draws above the pages.
						// Its presence makes the touch handlers swallow input until onDoubleTap
						// removes it.
						mDoubleTapGuideView = (GLDoubleTapGuideView) GLLayoutInflater.from(mContext).inflate(R.layout.tips_double_tap, null);
						((GLViewGroup) getGLParent()).addView(mDoubleTapGuideView);
						mDoubleTapGuideView.showTips(true, (GLViewGroup) getGLParent(), mDoubleTapGuideView);
					}
				}
			}, 1000);
		}
	}
	
	public GLDoubleTapGuideView getDoubleTapGuideView() {
		return mDoubleTapGuideView;
	}

	@Override
	protected void onFinishInflate() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "onFinishInflate", null);
		}
		MessageManager.getInstance().registeMessageReceiver(this);
		LauncherSetting.getInstance().attach(1,
				this);
		KeyEventManager.getInstance().registeKeyEventHandler(this);
		ScreenManager.getInstance().attach(this);
		ScreenItemManager.getInstance().attach(this);
		XScreenItemManager.getInstance().attach(this);
		FolderItemManager.getInstance().attach(this);
	}

	@Override
	public void cleanup() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "cleanup", null);
		}
		super.cleanup();
		FolderItemManager.getInstance().detach(this);
		XScreenItemManager.getInstance().detach(this);
		ScreenItemManager.getInstance().detach(this);
		ScreenManager.getInstance().detach(this);
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
		LauncherSetting.getInstance().detach(1, this);
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		ModuleManager.getInstance().unRegisteModule(this);
	}
	
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		boolean result = true;
		if (mIsXScreenPreview) {
			result = onPreviewInterceptTouchEvent(ev);
		} else if (mMultiTouchDetector.onTouchEvent(ev)) { // 多点触摸
			cancelCurrentScreenLongPress(ev);
		} else {
			final int action = ev.getAction();
			// Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches whichever
			// pointer goes down.
			final int actionCode = action & MotionEvent.ACTION_MASK;
			switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				// A new gesture starts in RESET with no measured movement, and the scroller is
				// told about the down so it can settle any motion still in progress.
				mTouchState = TouchState.RESET;
				mTouchX = ev.getX();
				mTouchY = ev.getY();
				mInterceptTouchMoveX = 0;
				mInterceptTouchMoveY = 0;
				mInterceptTouchMoved = false;

				// Whether the children finish scrolling
				mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mTouchState = TouchState.RESET;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are ignored once a long click or multi-touch gesture owns the touch.
				if (mTouchState != TouchState.MULTI_TOUCH && mTouchState != TouchState.LONG_CLICK) {
					mSwipVelocityY = getVelocityY(ev);
					// Distances are measured only until the move first passes the touch slop;
					// after that the first qualifying deltas decide the direction.
					if (!mInterceptTouchMoved) {
						mInterceptTouchMoveX = Math.abs(ev.getX() - mTouchX);
						mInterceptTouchMoveY = Math.abs(ev.getY() - mTouchY);
						mInterceptTouchMoved = isMoving(mInterceptTouchMoveX, mInterceptTouchMoveY);
					}

					if (mInterceptTouchMoved) {
						// Once the finger is moving, pending long presses on the page and its
						// items are cancelled so a scroll cannot also start a drag.
						cancelCurrentScreenLongPress(ev); // 在滑动的时候，重置屏幕事件监听
						// A move counts as vertical when the Y distance exceeds the X distance
						// times TAN_60, that is, when it is steeper than that angle from
						// horizontal. Anything flatter is a page scroll.
						if (mInterceptTouchMoveY > mInterceptTouchMoveX * TAN_60) {
							final float deltaY = ev.getY() - mTouchY;
							// Both thresholds must pass for a swipe. A short or slow vertical move
							// falls through to the scroll-up check with the state unchanged.
							if (Math.abs(deltaY) < mSwipTouchSlop) {
								break; // reject if the move delta in Y axis is
										// too small
							}

							if (Math.abs(mSwipVelocityY) < mSwipVelocitySlop) {
								break; // reject if the velocity in Y axis is
										// too small
							}

							// Either a downward displacement or a positive velocity counts as a
							// swipe down. An upward swipe gets no state here, which leaves it to
							// the scroll-up interceptor.
							if (deltaY > 0 || mSwipVelocityY > 0) {
								// swip down
								onSwipDown();
								mTouchState = TouchState.SWIPE_DOWN;
								
								ScreenStatisticsItem.statisticsScreenGesture(false);
								return result;
							}
						} else {
							if (LogUtil.isLogOpen()) {
								LogUtil.i(getClass(), "onInterceptTouchEvent", "on scroll");
							}
							// A horizontal move becomes a page scroll. Returning true takes the
							// stream from the pages, and onTouchEvent then feeds it to the
							// superclass.
							mTouchState = TouchState.SCROLL;
							mScroller.onTouchEvent(ev, actionCode);
							return result;
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger on a fresh touch switches to multi-touch, so later moves are
				// ignored here and pending long presses are cancelled.
				if (ev.getPointerCount() > 1 && mTouchState == TouchState.RESET) {
					mTouchState = TouchState.MULTI_TOUCH;
					cancelCurrentScreenLongPress(ev);
				}
				break;

			default:
				break;
			}
			// Only a gesture that nothing above has claimed is offered to the scroll-up
			// interceptor. If it accepts, the touch becomes SWIPE_UP and is intercepted.
			if (mTouchState == TouchState.RESET && mWorkspaceScrollUpInterceptor.onInterceptTouchEvent(ev)) {
				mTouchState = TouchState.SWIPE_UP;
				cancelCurrentScreenLongPress(ev);// 在滑动的时候，重置屏幕事件监听
				ScreenStatisticsItem.statisticsScreenGesture(true);
			} else {
				// Otherwise the pages keep the touch, except during the 750 ms after gotoHome,
				// when taps are taken away from them.
				return mIsGoingToHome;
			}
		}
		return result;
	}
	
	protected boolean onPreviewInterceptTouchEvent(final MotionEvent ev) {
		// Preview interception recognises only horizontal page scrolls. Vertical moves and the
		// swipe gestures are ignored, and only the scroll case returns true.
		final int action = ev.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
		boolean finish = false;
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			mTouchState = TouchState.RESET;
			mTouchX = ev.getX();
			mTouchY = ev.getY();
			mInterceptTouchMoveX = 0;
			mInterceptTouchMoveY = 0;
			mInterceptTouchMoved = false;

			// Whether the children finish scrolling
			mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TouchState.RESET;
			break;
		case MotionEvent.ACTION_MOVE:
			mSwipVelocityY = getVelocityY(ev);
			if (!mInterceptTouchMoved) {
				mInterceptTouchMoveX = Math.abs(ev.getX() - mTouchX);
				mInterceptTouchMoveY = Math.abs(ev.getY() - mTouchY);
				mInterceptTouchMoved = isMoving(mInterceptTouchMoveX, mInterceptTouchMoveY);
			}

			if (mInterceptTouchMoved) {
				if (mInterceptTouchMoveY > mInterceptTouchMoveX * TAN_60) {
					break;
				} else {
					if (LogUtil.isLogOpen()) {
						LogUtil.i(getClass(), "onInterceptTouchEvent", "on scroll");
					}
					mTouchState = TouchState.SCROLL;
					mScroller.onTouchEvent(ev, actionCode);
					finish = true;
				}
			}
			break;
		default:
			break;

		}
		return finish;
	}

	private void cancelCurrentScreenLongPress(final MotionEvent ev) {
		// Disables the pending icon long-click animation. On a grid page it also cancels the long
		// press on the page and on each direct child, so neither fires after the finger starts
		// moving.
		IconClickEffectorHelper.getInstance().setAnimationIconLongClickable(false);
		final GLView currentScreen = getCurrentScreenView();
		if (currentScreen instanceof CellLayout) {
			if (currentScreen != null) {
				((CellLayout) currentScreen).cancelLongPress();
				final int count = ((CellLayout) currentScreen).getChildCount();
				for (int i = 0; i < count; i++) {
					final GLView childGlView = ((CellLayout) currentScreen).getChildAt(i);
					childGlView.cancelLongPress();
				}
			}
		}
	}

	/**
	 * <br>功能简述:下滑手势，展开通知栏
	 */
	public void onSwipDown() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "onSwipDown", null);
		}
		// Expands the status bar's notification area, then resets the icon click effect so a
		// pressed icon does not stay pressed.
		DeviceUtil.expendNotification(getContext());
		// 回到最初状态
		IconClickEffectorHelper.getInstance().performActionUp();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (mDoubleTapGuideView != null) {
			return true;
		}
		if (mIsXScreenPreview) {
			return onPreviewTouchEvent(event);
		}
		if (mWorkspaceScrollUpInterceptor.isIntercepted()) {
			return mWorkspaceScrollUpInterceptor.onInterceptTouchEvent(event);
		}
		if (mTouchState == TouchState.SCROLL) {
			return super.onTouchEvent(event);
		}

		return true;
	}
	
	protected boolean onPreviewTouchEvent(final MotionEvent ev) {
		// In preview only an already started scroll is passed to the scroller; every other event
		// is consumed.
		if (mTouchState == TouchState.SCROLL) {
			return super.onTouchEvent(ev);
		} else {
			return true;
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}
		
		final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		
		int maxChildHeight = 0;

		final int verticalPadding = getPaddingTop() + getPaddingBottom();
		final int horizontalPadding = getPaddingLeft() + getPaddingRight();
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			final int childWidthMode;
			if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				childWidthMode = View.MeasureSpec.AT_MOST;
			} else {
				childWidthMode = View.MeasureSpec.EXACTLY;
			}
			final int childHeightMode;
			if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				childHeightMode = View.MeasureSpec.AT_MOST;
			} else {
				childHeightMode = View.MeasureSpec.EXACTLY;
			}
			final int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize - horizontalPadding,
					childWidthMode);
			final int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize - verticalPadding,
					childHeightMode);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		if (heightMode == View.MeasureSpec.AT_MOST) {
			heightSize = maxChildHeight + verticalPadding;
		}

		setMeasuredDimension(widthSize, heightSize);
	}
		
	@Override
	public void onScrollChanged(final int l, final int oldl) {
		super.onScrollChanged(l, oldl);
		updateWallpaperOffset(l);
		final Dock dock = (Dock) ModuleManager.getInstance().getModule(3);
		dock.hideControl(this, l);

		if (mIsDragMode) {
			GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
			cover.onScrollChanged(l);
		}
	}

	@Override
	public void onScrollStart() {
		super.onScrollStart();
		if (mIsDragMode) {
			GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
			cover.onScrollStart(getCurrentScreen());
		}
	}
	
	@Override
	public void onScrollFinish(final int currentIndex) {
		super.onScrollFinish(currentIndex);

		checkShowTips();
		if (getCurrentScreenView() instanceof XScreenView) {
			((XScreenView) getCurrentScreenView()).onEnter();
		}

		if (mIsDragMode) {
			final GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
			cover.onScrollFinish(currentIndex);

			boolean shouldScrollCycle = true;
			if (currentIndex != 0 && currentIndex != getScreenCount() - 1) {
				shouldScrollCycle = false;
			}
			if (shouldScrollCycle) {
				cover.cancelScrollZone();
			} else {
				// A new handler is made for each such scroll end. The message's what value only
				// pairs the message with this handler.
				final Handler handler = new Handler() {
					@Override
					public void dispatchMessage(final Message msg) {
						if (msg.what == 538186021) {
							final int screenIndex = getCurrentScreen();
							// The delayed check runs only if the drag is still known and the page
							// it ended on is still not the first or last.
							if (mDragObject != null
									&& screenIndex != 0 && screenIndex != getScreenCount() - 1) {
								mDragScrollerController.checkScrollState(
										mDragObject.x, mDragObject.y);
							}
						}
					}
				};

				final Message msg = Message.obtain();
				msg.what = 538186021;
				handler.sendMessageDelayed(msg, 700);
			}
		}
	}

	@Override
	public void onScreenChanged(final int newScreen, final int oldScreen) {
		Log.d("screen_trace", "screen new:" + newScreen + ", old:" + oldScreen);
		super.onScreenChanged(newScreen, oldScreen);
		if (newScreen != oldScreen) {
			GLTopCoverView.invalidateGaussblurEffect();
			ScreenStatisticsItem.statisticsScreenScroll(newScreen < oldScreen);
		}
	}

	/**
	 * 
	 * <br>类描述: 更新壁纸偏移量
	 */
	public void updateWallpaperOffset(final int scroll) {
		final int count = getChildCount();
		if (count > 0) {
			final int scrollRange = getChildAt(count - 1).getLeft();
			if (scroll > 0 && scroll < scrollRange) {
				mWallpaperControler.updateWallpaperOffset(getGLRootView(), count, scroll, scrollRange);
			}
		}
	}

	@Override
	public boolean isDropEnabled() {
		Log.d(TAG,"isDropEnabled");
		return true;
	}

	@Override
	public void onDrop(DropTarget.DragObject dragObject) {
		Log.d("Workspace", "onDrop");
		GLView currentScreenView = getCurrentScreenView();
		if (currentScreenView instanceof CellLayout) { // CellLayout
			// readyIconView gives the view to place: the dragged view itself for grid items and
			// widgets, otherwise a new invisible 1x1 icon. It is null for tags it does not handle,
			// and the drag then just ends.
			final GLView iconView = readyIconView(dragObject);
			if (iconView == null) {
				endDrag(dragObject);
			} else {
				GLViewParent oriParent = dragObject.dragView.getOriginator()
						.getGLParent();
				final GridAlarmController.DropResult dropResult = new GridAlarmController.DropResult();
				// The controller fills in dropResult when it cannot place the view directly: state
				// 1 asks for a new folder, state 2 for adding to an existing one. It also sets
				// cellXY and dropOverView for those cases.
				dropResult.state = 0;

				boolean success = mGridAlarmController.onDrop(iconView,
						dragObject, (CellLayout) currentScreenView, dropResult);

				if (success) { // onDrop successfully, normally we write changes
					// to Database here.

					// 把变化的数据保存到数据库中
					ScreenItemManager.getInstance().chgItemListPositions(
							getWillSaveData((CellLayout) currentScreenView));

					// 统计一下
					GLView originator = dragObject.dragView.getOriginator();
					// Straight-line distance in pixels from drag start to drop. For example, down
					// at (100,100) and drop at (118,124) gives sqrt(324+576) = 30, so the move is
					// recorded.
					int movedis = (int) Math.sqrt(Math.pow(dragObject.downX - dragObject.x, 2)
									+ Math.pow(dragObject.downY - dragObject.y, 2));
					if (movedis >= 30) {
						ScreenStatisticsItem.statisticsMoveScreenItem(originator);
					}

					// 添加到数据库中
					if (originator.getTag() instanceof ILauncherItem
							&& !(originator.getTag() instanceof ScreenItem)) {
						final ILauncherItem item = (ILauncherItem) originator
								.getTag();
						ItemInfo itemInfo = item.getItemInfo();
						int id = SequenceUtil.getNextSequence(mContext);

						ScreenView cellLayout = (ScreenView) getCurrentScreenView();
						// The new record takes its cell and span from the layout params the grid
						// controller gave the view.
						final ScreenItem screenItem = new ScreenItem(id,
								cellLayout.getScreenId(), itemInfo);
						iconView.setTag(screenItem);

						CellGrid.LayoutParams layoutParams = ((CellGrid.LayoutParams) iconView
								.getLayoutParams());
						screenItem.setCellXY(layoutParams.cellX,
								layoutParams.cellY);
						screenItem.setSpanXY(layoutParams.cellHSpan,
								layoutParams.cellVSpan);

						// A dock item leaves the dock: its view is detached and its dock record
						// deleted. Its custom image and title carry over to the new record.
						if (item instanceof DockItem) {
							if ((originator.getGLParent()) != null) {
								((GLViewGroup)originator.getGLParent())
										.removeView(originator);
							}
							DockItem dockItem = (DockItem) item;
							DockItemManager.getInstance().removeDockItem(
									dockItem);
							screenItem.setImgPath(dockItem.getImgPath());
							screenItem.setTitle(dockItem.getTitle());
						} else if (item instanceof FolderItem) {
							FolderItem folderItem = (FolderItem) item;
							screenItem.setImgPath(folderItem.getImgPath());
							screenItem.setTitle(folderItem.getTitle());
						}

						// The icon is rebuilt from the new record so a custom image or title shows
						// at once.
						IconView modeIconView = (IconView) iconView
								.findViewById(R.id.model_icon);
						modeIconView.setIcon(screenItem
								.getIconGLDrawable(getContext()));
						modeIconView.setTitle(screenItem.getTitle());

						ScreenItemManager.getInstance().addScreenItem(
								(ScreenItem) iconView.getTag());
					} else if (originator.getTag() instanceof XRefElement) {
						// An element dragged from a free-placement page is removed there without
						// destroying its view, because that view or its data now moves to this
						// grid page, and its XScreen record is deleted.
						XRefElement xRefElement = (XRefElement) originator
								.getTag();
						if (oriParent instanceof XScreenView) {
							XScreenView screenview = (XScreenView) oriParent;
							screenview
									.removeXElementButKeepView(xRefElement);
							XScreenItemManager.getInstance()
									.removeXScreenItem(xRefElement.mLabItem,
											false);
						}

						SequenceUtil.getNextSequence(mContext);

						// Begin create a Screenitem in Database
						ItemInfo itemInfo = xRefElement.mLabItem.getItemInfo();
						int id = SequenceUtil.getNextSequence(mContext);

						ScreenView cellLayout = (ScreenView) getCurrentScreenView();
						final ScreenItem screenItem = new ScreenItem(id,
								cellLayout.getScreenId(), itemInfo);
						iconView.setTag(screenItem);

						CellGrid.LayoutParams layoutParams = ((CellGrid.LayoutParams) iconView
								.getLayoutParams());
						screenItem.setCellXY(layoutParams.cellX,
								layoutParams.cellY);
						screenItem.setSpanXY(layoutParams.cellHSpan,
								layoutParams.cellVSpan);

						// Widgets keep the view readyIconView returned, which is the dragged
						// widget view itself, so only icons are redrawn.
						if (!(itemInfo instanceof AppWidgetInfo)) {
							screenItem
									.setImgPath(xRefElement.mLabItem.getImgPath());
							screenItem.setTitle(xRefElement.mLabItem.getTitle());

							IconView modeIconView = (IconView) iconView
									.findViewById(R.id.model_icon);
							modeIconView.setIcon(screenItem
									.getIconGLDrawable(getContext()));
							modeIconView.setTitle(screenItem.getTitle());
						} // AppWidget do not deal here
						ScreenItemManager.getInstance().addScreenItem(
								(ScreenItem) iconView.getTag());
					}

				} else if (dropResult.state == 1) {
					// result.state == 1, merge the two icons into a new folder
					final GLView originator = dragObject.dragView
							.getOriginator();

					final ScreenItem oldItem = (ScreenItem) dropResult.dropOverView
							.getTag();
					GLViewParent object = dropResult.dropOverView
							.getGLParent();
					GLViewGroup parent = (GLViewGroup) object;
					parent.removeView(dropResult.dropOverView);

					ILauncherItem newItem = null;
					Runnable deleteItemRunnable = null;

					Object tag = originator.getTag();
					// App drawer and folder entries need no clean-up at their source. A dock
					// item's view leaves the dock at once, but its record is deleted only after
					// the animation.
					if (tag instanceof AppdrawerItem) {
						newItem = (AppdrawerItem) tag;
					} else if (tag instanceof FolderItem) {
						newItem = (FolderItem) tag;
					} else if (tag instanceof DockItem) {
						final DockItem dockItem = (DockItem) tag;
						newItem = dockItem;
						object = originator.getGLParent();
						if (object != null) {
							parent = (GLViewGroup) object;
							parent.removeView(originator);
						}
						deleteItemRunnable = new Runnable() {

							@Override
							public void run() {
								DockItemManager.getInstance().removeDockItem(
										dockItem);
								dropResult.dropOverView.cleanup();
								originator.cleanup();
							}
						};
					} else {
						// The remaining tags are grid items and elements from free-placement
						// pages. An element is turned into a new ScreenItem record first, so both
						// end up removed through ScreenItemManager after the animation.
						if (originator.getTag() instanceof XRefElement) {
							XRefElement originatorXRef = (XRefElement) originator
									.getTag();
							XScreenItem xScreenItem = originatorXRef.mLabItem;
							if (oriParent instanceof XScreenView) {
								// 如果拖动的来源是XScreen, 将ScreenItem insert到数据库，删除XScreenItem
								XScreenView screenview = (XScreenView) oriParent;
								screenview
										.removeXElementButKeepView(originatorXRef);
								XScreenItemManager.getInstance()
										.removeXScreenItem(xScreenItem, false);
							}

							SequenceUtil.getNextSequence(mContext);

							// 拖到ScreenItem的Folder上
							// Create a Screenitem
							ItemInfo iteminfo = xScreenItem.getItemInfo();
							int id = SequenceUtil.getNextSequence(mContext);
							ScreenView cellLayout = (ScreenView) getCurrentScreenView();
							ScreenItem screenItem = new ScreenItem(id,
									cellLayout.getScreenId(), iteminfo);
							screenItem.setImgPath(xScreenItem.getImgPath());
							screenItem.setTitle(xScreenItem.getTitle());
							newItem = screenItem;
						} else {
							// For a grid item, readyIconView returned the originator, so this tag
							// is the dragged item itself.
							newItem = (ScreenItem) iconView.getTag();
						}
						final ScreenItem deleteItem = (ScreenItem) newItem;
						object = iconView.getGLParent();
						if (object != null) {
							parent = (GLViewGroup) object;
							parent.removeView(iconView);
						}
						deleteItemRunnable = new Runnable() {

							@Override
							public void run() {
								ScreenItemManager.getInstance().removeScreenItem(
										deleteItem, false);
								dropResult.dropOverView.cleanup();
								iconView.cleanup();
							}
						};
					}

					final ILauncherItem finalOldItem = oldItem;
					final Runnable runnable = deleteItemRunnable;

					// Builds the folder at the dropped-on icon's cell with the old item first and
					// the dragged item second, and stores both folder entries.
					GLView folderIconView = addFolderView(dropResult.cellXY,
							oldItem, newItem);
					ScreenStatisticsItem.statisticsMoveToWorkspaceFolder((FolderInfo)((NormalItem) folderIconView.getTag()).getItemInfo(), originator);

					// After the animation, the dropped-on icon's record and then the source's
					// record and views are released.
					final Runnable onCompleteRunnable = new Runnable() {
						
						@Override
						public void run() {
							ScreenItemManager.getInstance().removeScreenItem(
									(ScreenItem) finalOldItem, false);
							if (runnable != null) {
								runnable.run();
							}
						}
					};

					dropResult.state = 0;

					// If the drag preview module is showing, it is sent sub id 1, the same message
					// endDrag sends.
					if (((DragPreview) ModuleManager.getInstance()
							.getModule(9))
							.isShowing()) {
						MessageManager.getInstance().sendMessage(-1,
								9,
								1, null);
					}

					GLView dropOverModel = dropResult.dropOverView
							.findViewById(R.id.model);
					GLView dropOverModelIcon = dropResult.dropOverView
							.findViewById(R.id.model_icon);
					// Target geometry for the animation. getIconsRects splits the folder icon into
					// small slots, and slot 1 is where the second folder entry is drawn.
					Rect dropOverIconRect = new Rect(0, 0, dropOverModel
							.getWidth(), dropOverModel.getHeight());
					List<Rect> smallIconsRects = FolderInfo
							.getIconsRects(dropOverIconRect);
					Rect rect = smallIconsRects.get(1);
					CellGrid.LayoutParams lp = (CellGrid.LayoutParams) dropResult.dropOverView
							.getLayoutParams();
					((CellLayout) currentScreenView).setupView(lp);

					// Scale that shrinks the dragged icon to a slot. For example, a 40 px slot on
					// a 120 px icon gives 0.333.
					float finalScale = rect.width() * 1.0f
							/ dropOverIconRect.width();
					int[] centerXY = IconView.getIconCenterXY(
							(IconView) originator.findViewById(R.id.model_icon),
							originator.getWidth(), originator.getHeight());

					// Despite its name, currentScale is the x passed to animateViewIntoPosition:
					// the folder's x plus the slot's left edge, the model's left and half the slot
					// width, minus the dragged icon's centre x. The y below does the same with the
					// slot's top and corrects for the scale about the icon's centre.
					float currentScale = (float) (lp.getX() + rect.left
							+ dropOverModel.getLeft() + rect.width() / 2 - centerXY[0]);
					float currentTranslationY = lp.getY() + rect.top
							+ dropOverModelIcon.getTop() + rect.height() / 2 - originator
							.getHeight()
							/ 2 + (originator.getHeight() / 2 - centerXY[1])
							* finalScale;
					// With no folder view there is no animation, so onCompleteRunnable and the
					// deferred deletes do not run.
					if (folderIconView != null) {
						dragObject.dragView.animateViewIntoPosition(
								folderIconView, 200, (int) currentScale,
								(int) currentTranslationY, finalScale,
								onCompleteRunnable);
					}
				} else if (dropResult.state == 2) {
					// 文件夹加元素
					final GLView originator = dragObject.dragView
							.getOriginator();
					ILauncherItem newItem = null;
					Runnable deleteItemRunnable = null;

					Object tag = originator.getTag();
					if (tag instanceof AppdrawerItem) {
						newItem = (AppdrawerItem) tag;
					} else if (tag instanceof FolderItem) {
						newItem = (FolderItem) tag;
					} else if (tag instanceof DockItem) {
						final DockItem dockItem = (DockItem) tag;
						newItem = dockItem;
						GLViewParent object = originator.getGLParent();
						GLViewGroup parent = (GLViewGroup) object;
						parent.removeView(originator);
						deleteItemRunnable = new Runnable() {
							
							@Override
							public void run() {
								DockItemManager.getInstance().removeDockItem(dockItem);
								originator.cleanup();
							}
						};
					} else {
						if (originator.getTag() instanceof XRefElement) {
							XRefElement originatorXRef = (XRefElement) originator
									.getTag();
							XScreenItem xScreenItem = originatorXRef.mLabItem;
							if (oriParent instanceof XScreenView) {
								// 如果拖动的来源是XScreen, 将ScreenItem insert到数据库，删除XScreenItem
								XScreenView screenview = (XScreenView) oriParent;
								screenview
										.removeXElementButKeepView(originatorXRef);
								XScreenItemManager.getInstance()
										.removeXScreenItem(xScreenItem, false);
							}

							SequenceUtil.getNextSequence(mContext);

							// 拖到ScreenItem的Folder上
							// Create a Screenitem
							ItemInfo iteminfo = xScreenItem.getItemInfo();
							int id = SequenceUtil.getNextSequence(mContext);
							ScreenView cellLayout = (ScreenView) getCurrentScreenView();
							ScreenItem screenItem = new ScreenItem(id,
									cellLayout.getScreenId(), iteminfo);
							screenItem.setImgPath(xScreenItem.getImgPath());
							screenItem.setTitle(xScreenItem.getTitle());
							newItem = screenItem;
						} else {
							newItem = (ScreenItem) iconView.getTag();
						}

						final ScreenItem deleteItem = (ScreenItem) newItem;
						GLViewParent object = iconView.getGLParent();
						if (object != null) {
							GLViewGroup parent = (GLViewGroup) object;
							parent.removeView(iconView);
						}
						deleteItemRunnable = new Runnable() {

							@Override
							public void run() {
								ScreenItemManager.getInstance().removeScreenItem(
										deleteItem, false);
								iconView.cleanup();
							}
						};
					}

					// Returns the folder's entry count after adding, or 0 when the target is not a
					// grid folder. The count picks the slot to animate into.
					int indentity = addViewToFolder(dropResult.dropOverView,
							newItem);
					ScreenStatisticsItem.statisticsMoveToWorkspaceFolder((FolderInfo)((NormalItem) dropResult.dropOverView.getTag()).getItemInfo(), originator);
					
					dropResult.state = 0;

					// Check the folder view is showing, and tell it to
					// remove
					// the drawing color.
					if ((((DragPreview) ModuleManager.getInstance().getModule(
							9))).isShowing()) {
						MessageManager.getInstance().sendMessage(-1,
								9,
								1, null);
					}

					GLView dropOverModel = dropResult.dropOverView
							.findViewById(R.id.model);
					GLView dropOverModelIcon = dropResult.dropOverView
							.findViewById(R.id.model_icon);
					Rect dropOverIconRect = new Rect(0, 0, dropOverModel
							.getWidth(), dropOverModel.getHeight());
					List<Rect> smallIconsRects = FolderInfo
							.getIconsRects(dropOverIconRect);
					// The slot is count-1, clamped to at least 0, and an index past the last slot
					// falls back to slot 2. For example, a count of 2 gives slot 1, and a count
					// larger than the number of slots gives slot 2.
					int i = indentity - 1 < 0 ? 0 : indentity - 1;
					i = i >= smallIconsRects.size() ? 2 : i;
					Rect rect = smallIconsRects.get(i);

					CellGrid.LayoutParams lp = (CellGrid.LayoutParams) dropResult.dropOverView
							.getLayoutParams();
					((CellLayout) currentScreenView).setupView(lp); // Get
					// correct
					// position

					float finalScale = rect.width() * 1.0f
							/ dropOverIconRect.width();
					int[] centerXY = IconView.getIconCenterXY(
							(IconView) originator.findViewById(R.id.model_icon),
							originator.getWidth(), originator.getHeight());
					float currentScale = (float) (lp.getX() + rect.left
							+ dropOverModel.getLeft() + rect.width() / 2 - centerXY[0]);
					float currentTranslationY = lp.getY() + rect.top
							+ dropOverModelIcon.getTop() + rect.height() / 2 - originator
							.getHeight()
							/ 2 + (originator.getHeight() / 2 - centerXY[1])
							* finalScale;
					// deleteItemRunnable is null for app drawer and folder sources, which need no
					// clean-up after the animation.
					dragObject.dragView.animateViewIntoPosition(
							dropResult.dropOverView, 200, (int) currentScale,
							(int) currentTranslationY, finalScale,
							deleteItemRunnable);
				} else {
					// The controller refused the drop. The dragged view is shown again, a dragged
					// folder entry is written back to its folder through FolderItemManager, and a
					// toast reports the failure.
					endDrag(dragObject);
					iconView.setVisibility(View.VISIBLE);
					GLView origintorView = dragObject.dragView.getOriginator();
					if (origintorView != null) {
						if (origintorView.getTag() != null
								&& origintorView.getTag() instanceof FolderItem) {
							List<FolderItem> lists = new ArrayList<FolderItem>();
							FolderItem folderItem = (FolderItem) origintorView
									.getTag();
							lists.add(folderItem);
							FolderItemManager.getInstance().addFolderItemList(
									lists, folderItem.getFolderId());
						}
					}

					Toast.makeText(
							getContext(),
							LauncherApplication
									.getInstance()
									.getResources()
									.getString(
											R.string.workspace_addview_error),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (currentScreenView instanceof XScreenView) {
			// Drop on a free-placement page. The element marked by tryMakeFolder during onDragOver
			// is taken and cleared at once, so it cannot apply to a later drop.
			XScreenView screen = (XScreenView) currentScreenView;
			int screenid = screen.getScreenId();
			final GLView originator = dragObject.dragView.getOriginator();
			XElement checkelement = screen.getMakeFolderElement();
			screen.clearMakeFolderElement();
			if (checkelement != null) {
				ILauncherItem oldItem = checkelement.mLabItem;
				// The marked element is a folder: the dragged item becomes a new entry in it, and
				// its source record and view are removed immediately since no animation follows.
				if (oldItem.getItemInfo() instanceof FolderInfo) {
					ILauncherItem launcherItem = null;
					ItemInfo newAppInfo = null;
					Object tag = originator.getTag();
					if (tag instanceof AppdrawerItem) {
						launcherItem = (AppdrawerItem) tag;
						newAppInfo = launcherItem.getItemInfo();
					} else if (tag instanceof FolderItem) {
						launcherItem = (FolderItem) tag;
						newAppInfo = launcherItem.getItemInfo();
					} else if (tag instanceof ScreenItem) {
						ScreenItem screenItem = (ScreenItem) tag;
						launcherItem = screenItem;
						newAppInfo = launcherItem.getItemInfo();
						((GLViewGroup) originator.getGLParent())
								.removeView(originator);
						ScreenItemManager.getInstance().removeScreenItem(
								screenItem, false);
						originator.cleanup();
					} else if (tag instanceof DockItem) {
						DockItem dockItem = (DockItem) tag;
						launcherItem = dockItem;
						newAppInfo = launcherItem.getItemInfo();
						GLViewParent object = originator.getGLParent();
						GLViewGroup parent = (GLViewGroup) object;
						parent.removeView(originator);

						DockItemManager.getInstance().removeDockItem(dockItem);
						originator.cleanup();
					} else if (tag instanceof XElement) {
						XElement originatorElement = (XElement) tag;
						launcherItem = originatorElement.mLabItem;
						newAppInfo = launcherItem.getItemInfo();

						// A dragged element from this page is removed with its view, because the
						// folder now holds it.
						screen.removeXElement(originatorElement, false);
					}

					// Insert a folderitem for the dropped item into the
					// existing folder in database
					FolderInfo folder = (FolderInfo) oldItem.getItemInfo();
					List<FolderItem> lists = new ArrayList<FolderItem>();
					// The new entry goes in at index 0, and a custom image and title are copied
					// from the source record where one exists.
					FolderItem folderitem = new FolderItem(
							SequenceUtil.getNextSequence(mContext),
							folder.getId(), newAppInfo, 0);
					if (launcherItem instanceof XScreenItem) {
						XScreenItem xScreenItem = (XScreenItem) launcherItem;
						folderitem.setImgPath(xScreenItem.getImgPath());
						folderitem.setTitle(xScreenItem.getTitle());
					} else if (launcherItem instanceof FolderItem) {
						FolderItem oldFolderItem = (FolderItem) launcherItem;
						folderitem.setImgPath(oldFolderItem.getImgPath());
						folderitem.setTitle(oldFolderItem.getTitle());
					} else if (launcherItem instanceof ScreenItem) {
						ScreenItem oldScreenItem = (ScreenItem) launcherItem;
						folderitem.setImgPath(oldScreenItem.getImgPath());
						folderitem.setTitle(oldScreenItem.getTitle());
					}

					lists.add(folderitem);
					
					ScreenStatisticsItem.statisticsMoveToWorkspaceFolder((FolderInfo)oldItem.getItemInfo(), originator);
					
					FolderItemManager.getInstance().addFolderItemList(lists,
							folder.getId());

					// Update the folderIcon to muti-icon
					IconView modeIconView = (IconView) checkelement
							.getELementView().findViewById(R.id.model_icon);
					modeIconView.setIcon(((XScreenItem) oldItem)
							.getIconGLDrawable(getContext()));

					// refresh view icon
					GLModel3DView modelIcon = (GLModel3DView) checkelement
							.getELementView().findViewById(
									R.id.model);
					FolderIconAddToExistEffector e = new FolderIconAddToExistEffector(modelIcon, folder);
					modelIcon.setFolderIconEffector(e);
					modelIcon.startFolderIconEffector();

				} else {
					// The marked element is a plain icon: it and the dragged item become a new
					// folder at the element's position, and both elements are removed first.
					ILauncherItem newItem = null;
					Object tag = originator.getTag();
					if (tag instanceof AppdrawerItem) {
						newItem = (AppdrawerItem) tag;
					} else if (tag instanceof FolderItem) {
						newItem = (FolderItem) tag;
					} else if (tag instanceof ScreenItem) {
						newItem = (ScreenItem) tag;
						((GLViewGroup) originator.getGLParent())
								.removeView(originator);
						ScreenItemManager.getInstance().removeScreenItem(
								(ScreenItem) newItem, false);
						originator.cleanup();
					} else if (tag instanceof DockItem) {
						DockItem dockItem = (DockItem) tag;
						newItem = dockItem;
						GLViewParent object = originator.getGLParent();
						if (object != null) {
							GLViewGroup parent = (GLViewGroup) object;
							DockItemManager.getInstance().removeDockItem(
									dockItem);
							parent.removeView(originator);
							originator.cleanup();
						}
					} else if (tag instanceof XElement) {
						XElement originatorElement = (XElement) tag;
						newItem = originatorElement.mLabItem;
						screen.removeXElement(originatorElement, false);
					}

					screen.removeXElement(checkelement, false);

					int[] xy = new int[2];
					// The element's own x and y are passed as the folder position. In this branch
					// addFolderView divides the y by DrawUtils.sDisplayRate.
					xy[0] = checkelement.mX;
					xy[1] = checkelement.mY;
					GLView folderView = addFolderView(xy, oldItem, newItem);
					if (folderView != null) {
						if (folderView.getTag() instanceof XRefElement) {
							XRefElement folderRefElement = (XRefElement) folderView.getTag();
							ScreenStatisticsItem.statisticsMoveToWorkspaceFolder((FolderInfo)folderRefElement.mLabItem.getItemInfo(), originator);
						}
					}
				}
			} else {
				// record a move statistic when the drag went far enough
				int movedis = (int) Math.sqrt(Math.pow(dragObject.downX
						- dragObject.x, 2)
						+ Math.pow(dragObject.downY - dragObject.y, 2));
				if (movedis >= 30) {
					ScreenStatisticsItem.statisticsMoveScreenItem(originator);
				}
				// The source is itself a free-placement page. Only reference elements move, by the
				// drag delta, and they go to this page if they came from another one.
				if (originator.getGLParent() instanceof XScreenView) {
					// sort the element
					// Change the x y
					XElement element = (XElement) originator.getTag();
					if (element instanceof XRefElement) {
						// New position = old + (drop - down). For example, mX 200 with down x 300
						// and drop x 420 gives 320.
						element.setPosition(element.mX + dragObject.x
								- dragObject.downX, element.mY + dragObject.y
								- dragObject.downY);
						element.mContainerId = screenid;
						if (originator.getGLParent() != screen) {
							// move to another screen
							XScreenView oriscreen = ((XScreenView) originator
									.getGLParent());
							oriscreen.removeXElementButKeepView(element);
							oriscreen.removeView(originator);
							screen.addNewXScreenRefItem((XRefElement) element);
						}

						// Update to database
						element.writeUIAttributes();
						XScreenItemManager.getInstance().updateXScreenItem(
								element.mLabItem);

					}
				} else {
					// The source is the app drawer, a folder, a grid page or the dock. A new
					// XScreenItem of the same info is created at the drop point.
					ItemInfo iteminfo = null;
					Object tag;
					tag = originator.getTag();
					if (tag instanceof AppdrawerItem) {
						iteminfo = ((AppdrawerItem) tag).getItemInfo();
					} else if (tag instanceof FolderItem) {
						iteminfo = ((FolderItem) tag).getItemInfo();
					} else if (tag instanceof ScreenItem) {
						iteminfo = ((ScreenItem) tag).getItemInfo();
					} else if (tag instanceof DockItem) {
						iteminfo = ((DockItem) tag).getItemInfo();
					}
					
					// Tags with no item info are not added. The drag is ended without the
					// drag-preview message that endDrag sends.
					if(iteminfo == null){
						dragObject.dragView.dragAnd();
						dragObject.dragView.getOriginator().setVisibility(View.VISIBLE);
						return;
					}

					// Add a new XScreenRefElement
					// Create a item
					int id = SequenceUtil.getNextSequence(mContext);
					XScreenItem item = new XScreenItem(id, screenid, iteminfo);
					if (tag instanceof FolderItem) {
						FolderItem folderItem = (FolderItem) tag;
						item.setImgPath(folderItem.getImgPath());
						item.setTitle(folderItem.getTitle());
					} else if (tag instanceof ScreenItem) {
						ScreenItem screenItem = (ScreenItem) tag;
						item.setImgPath(screenItem.getImgPath());
						item.setTitle(screenItem.getTitle());
					} else if (tag instanceof DockItem) {
						DockItem dockItem = (DockItem) tag;
						item.setImgPath(dockItem.getImgPath());
						item.setTitle(dockItem.getTitle());
					}

					// x is the drag view's left edge. y is its top divided by
					// DrawUtils.sDisplayRate, so the stored y is in scaled units; for example, a
					// top of 600 at a rate of 1.5 stores 400. Width and height are copied from the
					// dragged view.
					item.setXY(
							dragObject.x - dragObject.xOffset,
							((int) ((dragObject.y - dragObject.yOffset) / DrawUtils.sDisplayRate)));
					item
							.setWidth(originator
									.getWidth());
					item
							.setHeight(originator
									.getHeight());
					GLView refview = null;
					// The item type picks the view. The casts show types 1, 2, 7 and 3 as app,
					// fake, shortcut and folder, all drawn as the same icon layout, and type 4 as
					// a widget. The widget view comes from createWidgetView with delay 0, which
					// may try to bind the id through the launcher.
					if (1 == iteminfo.getItemType()) {
						AppInfo appInfo = (AppInfo) iteminfo;
						GLLayoutInflater glInflater = GLLayoutInflater
								.from(getContext());
						GLView view = glInflater.inflate(R.layout.screen_icon,
								null);
						IconView icon = (IconView) view
								.findViewById(R.id.model_icon);
						icon.setIcon(item.getIconGLDrawable(getContext()));
						icon.setTitle(item.getTitle());
						refview = view;
					} else if (2 == iteminfo.getItemType()) {
						FakeInfo fakeInfo = (FakeInfo) iteminfo;
						GLLayoutInflater glInflater = GLLayoutInflater
								.from(getContext());
						GLView view = glInflater.inflate(R.layout.screen_icon,
								null);
						IconView icon = (IconView) view
								.findViewById(R.id.model_icon);
						icon.setIcon(item.getIconGLDrawable(getContext()));
						icon.setTitle(item.getTitle());
						refview = view;
					} else if (7 == iteminfo.getItemType()) {
						ShortcutInfo shortcutInfo = (ShortcutInfo) iteminfo;
						GLLayoutInflater glInflater = GLLayoutInflater
								.from(getContext());
						GLView view = glInflater.inflate(R.layout.screen_icon,
								null);
						IconView icon = (IconView) view
								.findViewById(R.id.model_icon);
						icon.setIcon(item.getIconGLDrawable(getContext()));
						icon.setTitle(item.getTitle());
						refview = view;
					} else if (3 == iteminfo.getItemType()) {
						FolderInfo folderInfo = (FolderInfo) iteminfo;
						GLLayoutInflater glInflater = GLLayoutInflater
								.from(getContext());
						GLView view = glInflater.inflate(R.layout.screen_icon,
								null);
						IconView icon = (IconView) view
								.findViewById(R.id.model_icon);
						icon.setIcon(item.getIconGLDrawable(getContext()));
						icon.setTitle(item.getTitle());
						refview = view;
					} else if (4 == iteminfo.getItemType()) {
						AppWidgetInfo appWidgetInfo = (AppWidgetInfo) iteminfo;
						AppWidgetProviderInfo info = AppWidgetInfoManager
								.getInstance().getAppWidgetProviderInfo(
										mContext, item.getComponentName());
						if (info != null) {
							int appWidgetId = appWidgetInfo.getId();
							GLView widgetView = createWidgetView(appWidgetId,
									info.provider, 0L);
							refview = widgetView;
						}
					}

					// A widget whose provider is unknown or whose view could not be made is not
					// added, and the drag ends without the drag-preview message.
					if (refview == null) {
						dragObject.dragView.dragAnd();
						dragObject.dragView.getOriginator().setVisibility(View.VISIBLE);
						return;
					}

					// The new item is shown and stored before its source is removed. Grid and dock
					// sources lose both view and record, while app drawer and folder sources are
					// left untouched.
					screen.addNewXScreenRefItem(item, refview);
					XScreenItemManager.getInstance().addXScreenItem(item);

					if (tag instanceof ScreenItem) {
						GLViewParent object = originator.getGLParent();
						if ((object) != null) {
							GLViewGroup parent = (GLViewGroup) object;
							parent.removeView(originator);
						}
						ScreenItemManager.getInstance().removeScreenItem(
								(ScreenItem) tag, false);
					} else if (tag instanceof DockItem) {
						GLViewParent object = originator.getGLParent();
						if ((object) != null) {
							GLViewGroup parent = (GLViewGroup) object;
							parent.removeView(originator);
						}
						DockItemManager.getInstance()
								.removeDockItem((DockItem) tag);
					}
				}
			}
			endDrag(dragObject);
		} else {
			endDrag(dragObject);
		}
	}

private void endDrag(DragObject dragObject) {
    // Common ending for a drop: the drag preview is told sub id 1 if it is showing, the drag view
    // finishes, and the dragged source view is visible again.
    DragPreview dragPreview = (DragPreview) ModuleManager.getInstance().getModule(9);
    boolean dragPreviewIsShowing = dragPreview.isShowing();
    if (dragPreviewIsShowing) {
        MessageManager.getInstance().sendMessage(-1, 9, 1, null);
    }
    dragObject.dragView.dragAnd();
    dragObject.dragView.getOriginator().setVisibility(View.VISIBLE);
}

@Override
public void onDragEnter(DragObject dragObject) {
    Log.d("Workspace", "onDragEnter");
    mDragObject = dragObject;
    Object tag = dragObject.dragView.getOriginator().getTag();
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
        // The two message args carry the x and y offset from the drag start, not absolute
        // positions.
        msg.arg1 = dragObject.x - dragObject.downX;
        msg.arg2 = dragObject.y - dragObject.downY;
        MessageManager.getInstance().sendMessage(-1, 7, 20, msg);
    } else {
        if (getCurrentScreenView() instanceof ScreenView) {
            cell = mGridAlarmController.checkNearestDropOccupied(dragObject, getCurrentScreenView());
        } else if (getCurrentScreenView() instanceof XScreenView) {
            // Centre of the drag view: drop point minus the touch offset inside the view, plus
            // half its size. For example, x 500, xOffset 40 and width 120 give 520.
            int centerx = dragObject.x - dragObject.xOffset + dragObject.dragView.getWidth() / 2;
            int centery = dragObject.y - dragObject.yOffset + dragObject.dragView.getHeight() / 2;
            if (tag instanceof XElement) {
                ItemInfo item = ((XElement) tag).mLabItem.getItemInfo();
                // Only app, fake and shortcut items can start a folder on a free-placement page.
                // An element passes itself, so the page can tell it apart from the others; other
                // sources pass null. App drawer and folder entries are always tried.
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
    for (int i = 0; i < getChildCount(); i++) {
        if (getChildAt(i) instanceof ScreenView)
            ((ScreenView) getChildAt(i)).setmIsShowGridBackground(false);
    }
    if (getCurrentScreenView() instanceof ScreenView) {
        mCurrentScreenView = (ScreenView) getCurrentScreenView();
        mCurrentScreenView.setmIsShowGridBackground(true);
        // A null cell from the grid controller leaves the previous highlight as it was.
        if (cell != null)
            mCurrentScreenView.setmCell(cell);
    }
}

@Override
public void onDragExit(DragObject dragObject) {
    Log.d("Workspace", "onDragExit");
    // Grid drops revert their temporary rearrangement on exit. Plain XElements are skipped because
    // their page handles them.
    Object tag = dragObject.dragView.getOriginator().getTag();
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

@Override
public boolean acceptDrop(DragObject dragObject) {
    Log.d("Workspace", "acceptDrop");
    return true;
}

@Override
public void getHitRectRelativeToDragLayer(Rect outRect) {
    // The hit area is this view's own bounds in its parent.
    outRect.left = getLeft();
    outRect.top = getTop();
    outRect.right = getRight();
    outRect.bottom = getBottom();
}

@Override
public void getLocationInDragLayer(int[] loc) {
    Log.d("Workspace", "getLocationInDragLayer");
}

@Override
public void onDragStart(DragSource source, Object info, int dragAction) {
    Log.d("Workspace", "onDragStart");
    this.mIsDragMode = true;
    GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
    mDragScrollerController.setScrollZoneListener(cover);
}

@Override
public void onDragEnd() {
    Log.d("Workspace", "onDragEnd");
    this.mIsDragMode = false;
    GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
    cover.cancelScrollZone();
    mDragScrollerController.dragEnd();
    for (int i = 0; i < getChildCount(); i++) {
        if (getChildAt(i) instanceof ScreenView)
            ((ScreenView) getChildAt(i)).setmIsShowGridBackground(false);
    }

    GLTopCoverView.invalidateGaussblurEffect();
}

@Override
public boolean onLongClick(GLView v) {
    sNoShowTips = true;
    if (mDoubleTapGuideView == null) {
        if (!ifTouchInIConView(v)) {
            getCurrentScreenView().performLongClick();
        } else if (mIsXScreenPreview) {
            MessageManager.getInstance().sendMessage(1, 7, 29, null);
        } else if (!mIsLongClickMenuOpen) {
            if (LogUtil.isLogOpen()) {
                LogUtil.i(getClass(), "onLongClick", null);
            }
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
    // A plain XElement is dragged at scale 1.0 and left visible, and a statistic is sent with its
    // page's package id and index. Anything else is prepared for drag by its grid page, dragged at
    // scale 1.2, announced with sub id 0 of category 6, and the status bar is hidden;
    // onDropCompleted reverses the last two.
    if (v.getTag() instanceof XElement && !(v.getTag() instanceof XRefElement)) {
        mDragController.startDrag(v, this, null, 0, null, 1.0f);
        v.setVisibility(View.VISIBLE);
        Object object = getCurrentScreenView().getTag();
        if (object instanceof XScreen) {
            XScreen screen = (XScreen) object;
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
        Message message = new Message();
        message.obj = v.getTag();
        MessageManager.getInstance().sendMessage(getModuleID(), 6, 0, message);
        LauncherApplication.getInstance().getLauncher().hideStatusBar();
    }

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
    GLView modeIconView = v.findViewById(R.id.model);
    boolean ifTouchIcon = true;
    if (modeIconView != null) {
        Rect rect = new Rect();
        modeIconView.getGlobalVisibleRect(rect);
        ifTouchIcon = rect.contains((int) mTouchX, (int) mTouchY) ? true : false;
    }
    return ifTouchIcon;
}

private void handleClickInternal(GLView v) {
    // Widget views get touch dispatch back (preview turns it off). An error view is replaced by a
    // fresh widget, and so is an ad view on a grid page.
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
                // Item type 3 is a folder: the folder module (11) is asked with sub id 9 to open
                // it, given the view and its centre. For example, left 100 and width 200 give x
                // 200. Every other grid item is launched by ScreenItemManager with the view's
                // bounds.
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
                // For reference elements the item type chooses the action: 1 launches an app, 3
                // opens a folder, 7 starts a shortcut with the view's bounds, and 2 runs a fake
                // action.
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
                // Plain elements use their own action numbering, as the casts show: 1 is an app
                // (preferring the temporary action object), 3 a shortcut, 4 a folder (sent as the
                // folder info, not the view), and 2 a fake action. Anything else runs the
                // element's own action if it has one.
                if (1 == element.mActionType) {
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
	
	/**
	 * 替換AppWidget
	 * @param screenItem 替換的数据项
	 * @param originator 替換源
	 */
	private void replaceAppWidget(final ScreenItem screenItem, GLView originator) {
		// Rebuilds a grid widget under a newly allocated id. If the provider still exists, the old
		// view leaves its page and a new view takes the same cell and span. If it does not, an ad
		// item opens the market page, API levels below 16 still try to rebuild, and later levels
		// show a toast.
		ItemInfo itemInfo = screenItem.getItemInfo();
		if (itemInfo != null && itemInfo instanceof AppWidgetInfo) {
			CellLayout currentCellLayout = getCellLayout(screenItem);
			AppWidgetInfo appWidgetInfo = (AppWidgetInfo) itemInfo;
			if (WidgetUtil.isExistWidgetProvider(getContext(), appWidgetInfo.getComponentName())) { // 程序还存在
				currentCellLayout.removeView(originator);
				// The removed view is kept until the new one is in place, so cancelAddAppWidget
				// can put it back.
				mWillReplaceWidget = originator;
				LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
				int appWidgetId = appWidgetHost.allocateAppWidgetId();
				// The record takes the new id before any view exists, so addWidgetView(int) can
				// later find the item by that id in the waiting map.
				appWidgetInfo.setId(appWidgetId);
				GLView bgLayer = createWidgetView(appWidgetId, appWidgetInfo.getComponentName(), 0);
				if (bgLayer != null) {
					bgLayer.setTag(screenItem);
					bgLayer.setOnLongClickListener(this);
					bgLayer.setOnClickListener(this);
					currentCellLayout.addViewForCell(screenItem.getCellX(), screenItem.getCellY(), bgLayer, screenItem.getSpanX(), screenItem.getSpanY());
					mWillReplaceWidget = null;
					screenItem.setIsAd(false);
					// The record is saved only once the new view is on the page; an item left
					// waiting is saved later by addWidgetView(int).
					ScreenItemManager.getInstance().updateAppWidgetInfo(screenItem);
				} else {
					mWaitForBindWidgetItems.put(appWidgetId, screenItem); // 未能直接创建组件，记录下来等待绑定
				}
			} else { //此组件已被删除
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
		// Same idea for a widget on a free-placement page, but the view is swapped in place by its
		// page, and there is no ad case. When the view must wait, the old view is kept in
		// mRecordView so addWidgetView(int) can remove its element later.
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
					XScreenView parent = (XScreenView) originator.getGLParent();
					parent.updateXScreenRefItemView(xRefEle, bgLayer);
					// 更新数据库数据
					XScreenItemManager.getInstance().updateAppWidgetInfo(xRefEle.mLabItem);
				} else {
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
						XScreenItemManager.getInstance().updateAppWidgetInfo(xRefEle.mLabItem);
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
				dragView.getOriginator().setVisibility(GLView.VISIBLE);
			}
			dragView.dragAnd();
		}
				
		Object object = d.dragView.getOriginator().getTag();
		if (!(object instanceof XElement) || object instanceof XRefElement) {
			MessageManager.getInstance().sendMessage(getModuleID(), 6, 1, null);
			LauncherApplication.getInstance().getLauncher().showStatusBar();
			if(getCurrentScreenView() instanceof XScreenView) {
				((XScreenView)getCurrentScreenView()).tryCleanFolder();
			}
			// A drag that moved less than 30 px counts as a long press without a move and opens
			// the item's menu. For example, moving from (10,10) to (22,19) is 15 px.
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
		// For a widget, module 20 is told about the view before the menu opens.
		ItemInfo itemInfo = null;
		if(tagObj != null) {
			if(tagObj instanceof ScreenItem) {
				ScreenItem screenItem = (ScreenItem)tagObj;
				itemInfo = screenItem.getItemInfo();
			} else if (tagObj instanceof XElement) {
				XElement element = (XElement)tagObj;
				itemInfo = element.mLabItem.getItemInfo();
			}
			
			if(itemInfo != null && itemInfo instanceof AppWidgetInfo) {
				Message msg = new Message();
				msg.obj = resourceView;
				MessageManager.getInstance().sendMessage(-1, 20, 0, msg);
			}
		}
		
		// The creator decides which items have a menu; null means none opens. The menu module (14)
		// receives the params and the view's centre in its parent.
		MetaballMenu.MetaballMenuDelegate delegate = MetaballMenuDelegateCreater.createMenuDelegate(resourceView);
		if(delegate != null) {
			MetaballMenu.MetaballMenuParams params = new MetaballMenu.MetaballMenuParams();
			params.setResoureView(resourceView);
			params.setMetaballMenuDelegate(delegate);
			params.setMetaballMenuListener(this);
			Message message = new Message();
			Bundle bundle = new Bundle();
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
		// The page at the scroller's current index.
		return getChildAt(mScroller.getCurrentScreen());
	}

	private boolean isMoving(float dx, float dy) {
		// True when either axis passes the touch slop. For example, with a slop of 16, dx 17 with
		// dy 0 is a move.
		int touchSlop = getTouchSlop();
		return Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
	}

	@Override
	public boolean onSwipe(PointInfo pointInfo, float dx, float dy) {
		// Single-finger swipes are consumed only while the tip is open, which stops them reaching
		// other handlers.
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
		
		// A pinch inward on a fresh or multi-touch gesture hides this view without animation (its
		// own module id 1, sub id 1) and sends messages to modules 3 and 12. The pinch must have
		// scale below 0.85 and a vertical angle change under 15. For example, scale 0.8 at 5
		// degrees triggers it, while 0.9 does not. MULTI_SCALE then blocks repeats until the next
		// down.
		if(mDoubleTapGuideView != null) {
			return true;
		}
		
		if(mIsXScreenPreview) {
			return false;
		}
		
		if((mTouchState == TouchState.RESET || mTouchState == TouchState.MULTI_TOUCH) 
				&& Math.abs(deltaYAngle) < 15 && scale < 0.85f) { //认为是做缩小手势
			
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "onScale", "on multi scale");
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putBoolean("with_animation", false);
			message.setData(bundle);
			MessageManager.getInstance().sendMessage(-1, 1, 1, message);
			MessageManager.getInstance().sendMessage(-1, 3, 1, null);
			MessageManager.getInstance().sendMessage(-1, 12, 0, null);
			mTouchState = TouchState.MULTI_SCALE;
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(PointInfo pointInfo) {
		// A double tap while the tip is open dismisses it: it is hidden now, and 200 ms later the
		// dock's tip flag is cleared and the guide is released.
		ScreenStatisticsItem.statisticsScreenDoubleClick();
		sNoShowTips = true;
		if(mDoubleTapGuideView != null) {
			// 隐藏提示
			mDoubleTapGuideView.setVisibility(GLView.GONE);
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The removal is skipped if this view has left its parent in the meantime.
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
		// Outside preview, and only when no icon click is pending and the touch is still in RESET,
		// a double tap hides this view and sends messages to modules 3 and 2. The DOUBLE_TAP state
		// then blocks pinch and further double taps on the same touch.
		if (!mIsXScreenPreview && !IconClickEffectorHelper.getInstance().isPerformClick() && mTouchState == TouchState.RESET) { // 发送处理双击事件消息
			if (LogUtil.isLogOpen()) {
				LogUtil.i(getClass(), "onDoubleTap", "on double tap");
			}
			MessageManager.getInstance().sendMessage(-1, 1, 1, null);
			MessageManager.getInstance().sendMessage(-1, 3, 1, null);
			MessageManager.getInstance().sendMessage(-1, 2, 0, null);
			mTouchState = TouchState.DOUBLE_TAP;
			return true;
		}
		return false;
	}
	
	/**
	 * 得到当前状态
	 * @return
	 */
	public TouchState getTouchState() {
		return mTouchState;
	}

	@Override
	public int getModuleID() {
		return 1;
	}

	@Override
	public boolean handleMessage(int messageCategory, int messageSubId,
			Message message) {
		switch (messageSubId) {
		case 0:
			boolean withAnim = true;
			// A null message, as sent by onDoubleTap, means animate.
			if(message !=null) {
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
			// Preview turns off widget touch dispatch and the click effect, saves the page index
			// and flags every free-placement page.
			setWidgetsDispatchTouchEventEnable(false);
			IconClickEffectorHelper.getInstance().setIconClickEffectorEnable(false);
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
			// Leaving preview undoes each step and scrolls back to the saved page in 300 ms.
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
			// Acts only on a free-placement page. A ResolveInfo goes to the launcher to build a
			// shortcut, and any other object becomes the action of the page's selected element.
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
		return false;
	}

	/**
	 * 显示
	 * @param isWithAnim
	 */
	private void show(boolean isWithAnim) {
		// Fades in from alpha 0 to 255 over 350 ms after a 100 ms delay, making every page visible
		// when the animation starts. For example, fraction 0.5 gives alpha 127. Without animation
		// it jumps straight to 255.
		if(isWithAnim) {
			if(!mIsShowing) {
				mIsShowing = true;
				final ValueAnimator anim = new ValueAnimator();
				anim.setFloatValues(0, 1f);
				anim.setStartDelay(100);
				anim.setDuration(350);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float fraction = (Float)animation.getAnimatedValue();
						int i = (int)(0 + 1 * 255 * fraction);
						// If this view has left its parent, the animation is cancelled, though
						// this frame's alpha is still applied.
						if(getGLParent() == null) {
							animation.cancel();
						}
						Workspace.this.setAlpha(i);
					}
				});
				anim.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						int count = getChildCount();
						for (int i = 0; i < count; i++) {
							getChildAt(i).setVisibility(GLView.VISIBLE);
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
			setAlpha(255);
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				getChildAt(i).setVisibility(GLView.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏
	 * @param isWithAnim
	 */
	private void hide(boolean isWithAnim) {
		// Fades out from 255 to 0 over 350 ms and makes every page invisible at the end. For
		// example, fraction 0.4 gives alpha 153. Without animation the pages are hidden at once
		// and the alpha is left as it is.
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
						int count = getChildCount();
						for(int i = 0; i < count; i++) {
							getChildAt(i).setVisibility(GLView.INVISIBLE);
							mIsHideing = false;
						}
					}
				});
				anim.start();
			}
		} else {
			int count = getChildCount();
			for(int i = 0; i < count; i++) {
				getChildAt(i).setVisibility(GLView.INVISIBLE);
			}
		}
	}
    
    public void onDataChanged(IDataSubject subject, final DataChangeEvent event, final List chgDataList) {
        // RESET from ScreenManager rebuilds the pages, and RESET from the item managers fills
        // them. Items are matched to pages by screen id, so the pages must exist before item data
        // arrives. DELETE, UPDATE and ADD change only the affected views.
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
                GLView view = null;
                XScreenView screen = null;
                XElement element = null;
                if (chgDataList != null) {
                    for (int i = 0; i < chgDataList.size(); i++) {
                        Object object = chgDataList.get(i);
                        // Each deleted item's view is found by its element's item, and the element
                        // is removed from the page that holds it.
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
                Object temp = null;
                // The first entry decides the kind of update: a list of AppInfo goes to every
                // free-placement page's uninstallApplication, and anything else updates item
                // views.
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

    private void updateFolderView(final List dataList) {
        // For each changed folder entry, the folder's view is found by folder id on any page, its
        // icon is redrawn, and the folder is removed if it no longer has entries.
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
    
    private void canDeleteFolder(final GLView folderView, final FolderInfo folderInfo) {
        // Acts only when the folder has no entries left. The view scales from 1 to 0 on both axes
        // about pivot 0.5 over 200 ms, and 10 ms after the animation ends the record (grid) or
        // element (free-placement) is removed along with the view.
        if (folderView != null && folderInfo != null) {
            List<FolderItem> folderItemList = FolderItemManager.getInstance().getFolderItemList(folderInfo.getId());
            if (folderItemList.size() < 1) {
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
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (folderView != null) {
                                    GLViewParent glParent = folderView.getGLParent();
                                    Object item = folderView.getTag();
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
        // Replaces every page. With animation off, the home page is selected. If the scroller has
        // no size yet, selection waits for onSizeChanged, which runs mTemporaryRunnable.
        cleanupChilds();
        List<GLView> screens = screenAdatper(dataList);
        if (screens != null) {
            for (GLView screen : screens) {
                addView(screen);
            }
            mScrollerObserver.setCanAnimation(false);
            setScreenCount(screens.size());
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
        // Builds one page view per entry in list order. XScreen is tested before Screen, so an
        // object of both types becomes a free-placement page. Other entries are skipped, but each
        // page keeps its list position as its index.
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        GLView screenView = null;
        List<GLView> screens = new ArrayList<GLView>();
        Object object = null;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                object = dataList.get(i);
                if (object instanceof XScreen) {
                    XScreen screen = (XScreen) object;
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
        // Appends a grid page at the end; its index is the child count before adding. The new
        // screen is stored through ScreenManager.
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        int id = SequenceUtil.getNextSequence(mContext);
        int index = getChildCount();
        Screen screen = new Screen(id, index);
        GLView screenView = createScreenView(glInflater, screen, index);
        addView(screenView);
        ScreenManager.getInstance().insertScreen(screen);
        return screenView;
    }

    public GLView addXScreenView(XScreenPreInfo xScreenPreInfo) {
        // Appends a free-placement page for a theme screen. createXScreenView makes a temporary
        // XScreen, which is replaced by one carrying the package id and screen index. The page
        // count is updated at once, and the screen is stored 600 ms later on the UI thread.
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        GLView screenView = createXScreenView(glInflater, null, getScreenCount());
        int id = SequenceUtil.getNextSequence(mContext);
        final XScreen xScreen = new XScreen(id, getChildCount());
        xScreen.setXPackageId(xScreenPreInfo.getXPkgId());
        xScreen.setXPkgScreenIdx(xScreenPreInfo.getXPkgScreenIdx());
        screenView.setTag(xScreen);
        addView(screenView);
        setScreenCount(getChildCount());
        TaskManager.execTaskOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                ScreenManager.getInstance().insertXScreen(xScreen);
            }
        }, 600);
        return screenView;
    }

 private GLView createScreenView(GLLayoutInflater glInflater, Screen screen, int index) {
        // With no screen given, a new Screen with a fresh id is made at this index. The page gets
        // the current grid size and the page long-click listener.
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
        // Writes the current order of every Screen-tagged page, then lets the dock update for the
        // current scroll.
        writeScreenPositions(null);
        Dock dock = (Dock) ModuleManager.getInstance().getModule(3);
        dock.hideControl(this, getScrollX());
    }

    /**
     * Takes a screen page out and deletes its screen, with its items, through ScreenManager. With
     * release false the view stays whole, for a caller that still draws it and releases it later.
     */
    public void removeScreen(GLView screenView, boolean release) {
        removeView(screenView);
        Object tag = screenView.getTag();
        if (tag instanceof XScreen) {
            ScreenManager.getInstance().removeXScreen((XScreen) tag);
        } else if (tag instanceof Screen) {
            ScreenManager.getInstance().removeScreen((Screen) tag);
        }
        // When release is false the view stays whole; the caller releases it later.
        if (release) {
            if (screenView instanceof XScreenView) {
                ((XScreenView) screenView).release();
            } else {
                screenView.cleanup();
            }
        }
    }

    /**
     * After the pages were taken out and added back in a new order: counts and lays them out
     * again and shows the home screen among them.
     */
    public void rebuildScreens() {
        setScreenCount(getChildCount());
        setCurrentScreen(getHomeScreen());
        requestLayout();
    }

    /**
     * Writes the pages' order to the screens that ScreenManager holds. A screen just added from a
     * theme is left out (updateScreen would put it in twice): addXScreenView inserts it a little
     * later, at the index it was given.
     */
    public void saveScreens() {
        writeScreenPositions(ScreenManager.getInstance().getScreenList());
    }

    /**
     * Gives each page's Screen its child position as index and writes them through ScreenManager;
     * with held, only the Screens it holds.
     */
    private void writeScreenPositions(List<Screen> held) {
        // Each page's Screen takes its child position as index. For example, pages A, B, C get 0,
        // 1, 2. When held is given and holds only A and C, only they are updated and written, and
        // B keeps its old index.
        List<Screen> screenList = new ArrayList<Screen>();
        GLView child;
        Object tag;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            tag = child.getTag();
            if (tag != null && tag instanceof Screen && (held == null || held.contains(tag))) {
                Screen screen = (Screen) tag;
                screen.setIndex(i);
                screenList.add(screen);
            }
        }
        ScreenManager.getInstance().updateScreenListPositions(screenList);
    }

    private void resetData(List dataList) {
        // Item views are built and grouped by screen id, then put into each grid page at their
        // stored cell and span. Views built for free-placement items are not used here.
        HashMap<Integer, ArrayList<GLView>> screenItemsAdatper = screenItemsAdatper(dataList);
        ArrayList<GLView> screenViews;
        int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            GLView child = getChildAt(i);
            if (child instanceof ScreenView) {
                ScreenView screenView = (ScreenView) child;
                Object tag = screenView.getTag();
                if (tag != null && tag instanceof Screen) {
                    int screenId = ((Screen) tag).getId();
                    screenViews = screenItemsAdatper.get(screenId);
                    if (screenViews != null) {
                        ScreenItem screemItem;
                        for (GLView view : screenViews) {
                            screemItem = (ScreenItem) view.getTag();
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
        ArrayList<GLView> screenViews;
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
                        // Every entry is cast to XScreenItem, so this list must hold only
                        // free-placement items.
                        item = (XScreenItem) dataList.get(j);
                        if (item.getItemType() == 5
                                || item.getItemType() == 6)
                            if (item.getScreenId() == screenId) {
                                items.add(item);
                            }
                    }
                    ArrayList<XScreenItem> refitems = new ArrayList<XScreenItem>();
                    ArrayList<GLView> views = new ArrayList<GLView>();
                    screenViews = screenItemsAdatper.get(screenId);
                    if (screenViews != null) {
                        XScreenItem screemItem;
                        for (GLView view : screenViews) {
                            screemItem = (XScreenItem) view.getTag();
                            refitems.add(screemItem);
                            views.add(view);
                        }
                    }
                    screenView.asynLoadBackgroup(screen.getBackGroundImgPath());
                    screenView.addXScreenItems(items, refitems, views);
                }
                screenView.onDataLoadFinish();
            }
        }
    }

    private List<GLView> screenItemAdatper(Screen screen) {
        // Views for one grid page from the stored items. Items without a view, such as a widget
        // waiting for binding, are left out.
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
        ArrayList<GLView> screenViews;
        HashMap<Integer, ArrayList<GLView>> iconViews = new HashMap<Integer, ArrayList<GLView>>();
        Object object = null;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                object = dataList.get(i);
                if (object instanceof ScreenItem) {
                    ScreenItem screenItem = (ScreenItem) object;
                    GLView iconView = createScreenItemView(screenItem);
                    screenViews = iconViews.get(screenItem.getScreenId());
                    if (iconView != null) {
                        if (screenViews == null) {
                            screenViews = new ArrayList<GLView>();
                            iconViews.put(screenItem.getScreenId(), screenViews);
                        }
                        screenViews.add(iconView);
                    }
                } else if (object instanceof XScreenItem) {
                    XScreenItem screenItem = (XScreenItem) object;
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
                            // The widget's list is created even if no view ends up in it, so the
                            // page still receives an empty group.
                            screenViews = iconViews.get(screenItem.getScreenId());
                            if (screenViews == null) {
                                screenViews = new ArrayList<GLView>();
                                iconViews.put(screenItem.getScreenId(), screenViews);
                            }
                            if (providerInfo != null) {
                                GLView widgetView = createWidgetView(appWidgetId, providerInfo.provider, 6000);
                                if (widgetView != null) {
                                    widgetView.setTag(screenItem);
                                    screenViews.add(widgetView);
                                } else {
                                    mWaitForBindWidgetXItems.put(appWidgetId, screenItem);
                                }
                            } else {
                                LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
                                AppWidgetHostView hostView = appWidgetHost.createView(getContext(), appWidgetId, null);
                                hostView.setAppWidget(appWidgetId, null);
                                GLWidgetView widgetView = new GLWidgetView(getContext(), hostView);
                                widgetView.setTag(screenItem);
                                widgetView.setOnLongClickListener(this);
                                widgetView.setOnClickListener(this);
                                screenViews.add(widgetView);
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
                        if (drawable != null) {
                            GLView view = glInflater.inflate(R.layout.screen_icon, null);
                            IconView icon = (IconView) view.findViewById(R.id.model_icon);
                            icon.setIcon(drawable);
                            icon.setTitle(title);
                            view.setTag(screenItem);
                            screenViews = iconViews.get(screenItem.getScreenId());
                            if (screenViews == null) {
                                screenViews = new ArrayList<GLView>();
                                iconViews.put(screenItem.getScreenId(), screenViews);
                            }
                            screenViews.add(view);
                        }
                    }
                }
            }
        }
        return iconViews;
    }
	
	//从data里面remove一个item之后,view就要remove掉
	public void deleteViews(List dataList) {
		// Views are collected first and removed afterwards, so removing does not shift the pages
		// while they are still being searched.
		List<GLView> views = new ArrayList<GLView>();
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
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
		for (GLView view : views) {
			GLViewGroup parent = (GLViewGroup) view.getGLParent();
			parent.removeView(view);
			view.cleanup();
		}
	}

	//图标发生变化的要更新掉；widget在3秒后检查是否已绑定
	public void updateViews(List dataList) {
		// Redraws icons from their records, with items in state 2 shown as a grayscale copy of
		// their icon. For widgets, a check 3 s later asks the system for the id's provider info;
		// if there is none, a host view without info is put in and a click listener is added so a
		// tap can start replaceAppWidget.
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
			// Redraws every folder icon on every page from its record, after FolderItemManager
			// resets its data.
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
		// Returns changed clones only, each with the child's current cell and span and the page's
		// screen id. For example, an item stored at (1,2) that now sits at (2,2) gives a clone at
		// (2,2). Unchanged items are left out, and the stored records are not touched here.
		List<ScreenItem> screenItems = new ArrayList<ScreenItem>();
		int childCount = cell.getChildCount();
		for (int i = 0; i < childCount; i++) {
        	GLView childAt = cell.getChildAt(i);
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
        		
        		if (oldCellX != newCellX
        				|| oldCellY != newCellY
        				|| oldSpanX != newSpanX
        				|| oldSpanY != newSpanY
        				|| oldScreenId != newScreenId) {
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
        // Returns null when there is no item info. Types 1, 3, 7 and 2 get the icon layout with
        // click and long-click listeners. Type 4 widgets get an ad view, a host view without
        // provider info, or a real widget view; a real widget that cannot be made yet goes to the
        // waiting map and null is returned.
        GLView view = null;
        if (screenItem == null || screenItem.getItemInfo() == null) {
        	return view;
        }
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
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
			// Ad widgets show a placeholder. Its download flag is set when the provider is not
			// installed.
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
				// A nonzero delay means createWidgetView never tries to bind here.
				view = createWidgetView(widgetId, appProviderInfo.provider, 6000L);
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
		// The dragged grid view is reused. App drawer, dock and folder entries get a new invisible
		// 1x1 icon with this view's listeners, which onDrop shows once placed.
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
			CellLayout currentScreen = (CellLayout) getCurrentScreenView();
			XRefElement xRefElement = (XRefElement) tag;
			int cellW = 1, cellH = 1;
			// A widget's pixel size is rounded up to whole cells. For example, width 250 with
			// cells 120 wide gives 250/120 = 2 plus 1 for the remainder, so 3 cells.
			if (xRefElement.mLabItem.getItemType() == 4) {
				// widget按像素大小换算成占用的格子数，不足一格按一格算
				int addOW = 0, addOH = 0;
				int w = xRefElement.mW;
				int h = xRefElement.mH;
				addOW = (w % currentScreen.getCellW() == 0 ? 0 : 1);
				addOH = (h % currentScreen.getCellH() == 0 ? 0 : 1);
				cellW = w / currentScreen.getCellW() + addOW;
				cellH = h / currentScreen.getCellH() + addOH;
			}
			// Widgets move with their own view, and other elements get a new invisible icon.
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
			view.setLayoutParams(new CellGrid.LayoutParams(0, 0, cellW, cellH));
			view.setOnLongClickListener(this);
	        view.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * add view
	 * 
	 * @param appInfo
	 * @return view
	 */
	public GLView addView(AppInfo appInfo) {
		GLView view = null;

		GLView screenView = getCurrentScreenView();
		if (screenView instanceof CellLayout) {
			ScreenView cScreenView = (ScreenView) screenView;
			int[] xy = cScreenView.getUnoccupideXY();
			if (xy != null) {
				GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
				view = glInflater.inflate(R.layout.screen_icon, null);
				IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
				modelIcon.setIcon(appInfo.getIconGLDrawable());
				modelIcon.setTitle(appInfo.getTitle());
				view.setOnLongClickListener(this);
				view.setOnClickListener(this);
				boolean isSuccess = cScreenView.addViewForPixel(xy[0], xy[1], view, 1, 1);
				if (isSuccess) {
					int uid = SequenceUtil.getNextSequence(mContext);
					ScreenItem screenItem = new ScreenItem(uid, cScreenView.getScreenId(), appInfo);
					view.setTag(screenItem);
					CellGrid.LayoutParams cLayoutParams = (CellGrid.LayoutParams) view.getLayoutParams();
					screenItem.setCellXY(cLayoutParams.cellX, cLayoutParams.cellY);
					screenItem.setSpanXY(cLayoutParams.cellHSpan, cLayoutParams.cellVSpan);
					ScreenItemManager sLaunchInfoProvider = ScreenItemManager.getInstance();
					sLaunchInfoProvider.addScreenItem((ScreenItem) view.getTag());

				} else {
					view = null;
				}
			} else {
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.workspace_addview_error),
						Toast.LENGTH_SHORT).show();
			}
		} else if (screenView instanceof XScreenView) {
			XScreenView cScreenView = (XScreenView) screenView;

			XScreenItem xScreenItem = new XScreenItem(SequenceUtil.getNextSequence(mContext),
					cScreenView.getScreenId(), appInfo);

			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
			view = glInflater.inflate(R.layout.screen_icon, null);
			IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
			modelIcon.setIcon(appInfo.getIconGLDrawable());
			modelIcon.setTitle(appInfo.getTitle());

			cScreenView.addNewXScreenRefItem(xScreenItem, 1, 1, view);
			XScreenItemManager.getInstance().addXScreenItem(xScreenItem);

		}
		return view;
	}

	public boolean isHavaSpace() {
		// Only a grid page can be full; any other page reports space.
		boolean hasSpace = true;
		GLView screenView = getCurrentScreenView();
		if (screenView instanceof ScreenView) {
			ScreenView cScreenView = (ScreenView) screenView;
			int[] xy = cScreenView.getUnoccupideXY();
			if (xy == null) {
				hasSpace = false;
			}
		}
		return hasSpace;
	}

	/**
	 * The icon of the folder with this title among the current screen's views, or null.
	 */
	public GLView findFolderView(String title) {
		GLView screenView = getCurrentScreenView();
		for (int i = 0; screenView instanceof GLViewGroup && i < ((GLViewGroup) screenView).getChildCount(); i++) {
			GLView child = ((GLViewGroup) screenView).getChildAt(i);
			Object tag = child.getTag();
			// Grid items are read through NormalItem and elements through their item; any other
			// tag cannot match.
			ItemInfo info = tag instanceof NormalItem ? ((NormalItem) tag).getItemInfo()
					: tag instanceof XRefElement ? ((XRefElement) tag).mLabItem.getItemInfo() : null;
			if (info instanceof FolderInfo && title.equals(((FolderInfo) info).getFolderTitle())) {
				return child;
			}
		}
		return null;
	}

	public GLView addFolderView(String folderTitle) {
		// Makes an empty named folder. The folder info and the screen item each take a fresh
		// sequence id. On a grid page it goes at the first free position and is stored only if
		// placed; on a free-placement page it is added as a 1x1 item.
		GLView view = null;
		GLView screenView = getCurrentScreenView();

		if (screenView instanceof ScreenView) {
			ScreenView cScreenView = (ScreenView) screenView;
			int[] xy = cScreenView.getUnoccupideXY();
			if (xy != null) {
				GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
				view = glInflater.inflate(R.layout.screen_icon, null);
				IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
				int seqId = SequenceUtil.getNextSequence(mContext);
				FolderInfo fInfo = new FolderInfo(SequenceUtil.getNextSequence(mContext), 0);
				fInfo.setFolderTitle(folderTitle);
				ScreenItem folderScreenItem = new ScreenItem(seqId, cScreenView.getScreenId(), fInfo);

				if (folderScreenItem.getItemInfo() instanceof FolderInfo) {
					modelIcon.setIcon(((FolderInfo) folderScreenItem.getItemInfo()).getIconGLDrawable());
				}
				modelIcon.setTitle(folderTitle);
				view.setOnLongClickListener(this);
				view.setOnClickListener(this);
				boolean isSuccess = cScreenView.addViewForPixel(xy[0], xy[1], view, 1, 1);
				if (isSuccess) {
					CellGrid.LayoutParams cLayoutParams = (CellGrid.LayoutParams) view.getLayoutParams();
					folderScreenItem.setCellXY(cLayoutParams.cellX, cLayoutParams.cellY);
					folderScreenItem.setSpanXY(1, 1);
					view.setTag(folderScreenItem);
					ScreenItemManager sLaunchInfoProvider = ScreenItemManager.getInstance();
					sLaunchInfoProvider.addScreenItem(folderScreenItem);
				}
			} else {
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.workspace_addview_error),
						Toast.LENGTH_SHORT).show();
			}
		} else if (screenView instanceof XScreenView) {
			XScreenView cScreenView = (XScreenView) screenView;
			FolderInfo fInfo = new FolderInfo(SequenceUtil.getNextSequence(mContext), 0);
			fInfo.setFolderTitle(folderTitle);
			XScreenItem xScreenItem = new XScreenItem(SequenceUtil.getNextSequence(mContext),
					cScreenView.getScreenId(), fInfo);

			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
			view = glInflater.inflate(R.layout.screen_icon, null);
			IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
			modelIcon.setIcon(fInfo.getIconGLDrawable());
			modelIcon.setTitle(folderTitle);

			cScreenView.addNewXScreenRefItem(xScreenItem, 1, 1, view);
			XScreenItemManager.getInstance().addXScreenItem(xScreenItem);

		}
		return view;
	}

	public GLView addFolderView(int[] xy, ILauncherItem itemOne, ILauncherItem itemTwo) {
		// Returns null unless both items have info. On a grid page xy is a cell, and the folder is
		// stored only if that cell accepts the view; on failure the view is still returned,
		// without a tag. On a free-placement page xy is in pixels, with y divided by
		// DrawUtils.sDisplayRate, and the folder takes one cell's size. In both cases the first
		// item gets folder index 0 and the second index 1, and the entries are stored before the
		// view is added.
		GLView view = null;
		if (itemOne == null || itemTwo == null || itemOne.getItemInfo() == null || itemTwo.getItemInfo() == null) {
			return view;
		}
		ItemInfo oldItemInfo = itemOne.getItemInfo();
		ItemInfo newItemInfo = itemTwo.getItemInfo();
		GLView screenView = getCurrentScreenView();
		if (screenView instanceof ScreenView) {
			ScreenView cScreenView = (ScreenView) screenView;

			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
			view = glInflater.inflate(R.layout.screen_icon, null);
			IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
			FolderInfo folderInfo = new FolderInfo(SequenceUtil.getNextSequence(mContext), 0);
			ScreenItem folderScreenItem = new ScreenItem(SequenceUtil.getNextSequence(mContext),
					cScreenView.getScreenId(), folderInfo);

			List<FolderItem> folderItemList = new ArrayList<FolderItem>();
			FolderItem folderItem = new FolderItem(SequenceUtil.getNextSequence(mContext), folderInfo.getId(),
					oldItemInfo, 0);
			setUserDef(itemOne, folderItem);
			FolderItem folderItemTwo = new FolderItem(SequenceUtil.getNextSequence(mContext), folderInfo.getId(),
					newItemInfo, 1);
			setUserDef(itemTwo, folderItemTwo);
			folderItemList.add(folderItem);
			folderItemList.add(folderItemTwo);
			FolderItemManager.getInstance().addFolderItemList(folderItemList, folderInfo.getId());

			if (folderScreenItem.getItemInfo() instanceof FolderInfo) {
				modelIcon.setIcon(((FolderInfo) folderScreenItem.getItemInfo()).getIconGLDrawable());
			}

			view.setOnLongClickListener(this);
			view.setOnClickListener(this);
			boolean isSuccess = cScreenView.addViewForCell(xy[0], xy[1], view, 1, 1);
			if (isSuccess) {
				GLModel3DView iconImage = (GLModel3DView) view.findViewById(R.id.model);
				FolderIconGreateEffector effector = new FolderIconGreateEffector(iconImage, folderInfo);
				iconImage.setFolderIconEffector(effector);
				iconImage.startFolderIconEffector();
				CellGrid.LayoutParams cLayoutParams = new CellGrid.LayoutParams(xy[0], xy[1], 1, 1);
				folderScreenItem.setCellXY(cLayoutParams.cellX, cLayoutParams.cellY);
				folderScreenItem.setSpanXY(1, 1);
				view.setTag(folderScreenItem);
				ScreenItemManager sLaunchInfoProvider = ScreenItemManager.getInstance();
				sLaunchInfoProvider.addScreenItem(folderScreenItem);
			}
		} else if (screenView instanceof XScreenView) {
			XScreenView cScreenView = (XScreenView) screenView;
			FolderInfo folderInfo = new FolderInfo(SequenceUtil.getNextSequence(mContext), 0);
			XScreenItem xScreenItem = new XScreenItem(SequenceUtil.getNextSequence(mContext),
					cScreenView.getScreenId(), folderInfo);
			xScreenItem.setXY(xy[0], (int) (xy[1] / DrawUtils.sDisplayRate));
			xScreenItem.setWidth(cScreenView.getCellItemWidth(1));
			xScreenItem.setHeight(cScreenView.getCellItemHeight(1));

			List<FolderItem> folderItemList = new ArrayList<FolderItem>();
			FolderItem folderItem = new FolderItem(SequenceUtil.getNextSequence(mContext), folderInfo.getId(),
					oldItemInfo, 0);
			setUserDef(itemOne, folderItem);
			FolderItem folderItemTwo = new FolderItem(SequenceUtil.getNextSequence(mContext), folderInfo.getId(),
					newItemInfo, 1);
			setUserDef(itemTwo, folderItemTwo);
			folderItemList.add(folderItem);
			folderItemList.add(folderItemTwo);
			FolderItemManager.getInstance().addFolderItemList(folderItemList, folderInfo.getId());

			GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
			view = glInflater.inflate(R.layout.screen_icon, null);
			IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
			modelIcon.setIcon(folderInfo.getIconGLDrawable());

			cScreenView.addNewXScreenRefItem(xScreenItem, view);

			GLModel3DView iconImage = (GLModel3DView) view.findViewById(R.id.model);
			FolderIconGreateEffector effector = new FolderIconGreateEffector(iconImage, folderInfo);
			iconImage.setFolderIconEffector(effector);
			iconImage.startFolderIconEffector();
			XScreenItemManager.getInstance().addXScreenItem(xScreenItem);

		}
		return view;
	}

	private void setUserDef(ILauncherItem itemOne, FolderItem folderItem) {
		// Copies a custom image path and title from the source record into the folder entry. App
		// drawer items have no such fields, so nothing is copied for them.
		if (itemOne instanceof ScreenItem) {
			ScreenItem screenItem = (ScreenItem) itemOne;
			folderItem.setImgPath(screenItem.getImgPath());
			folderItem.setTitle(screenItem.getTitle());
		} else if (itemOne instanceof FolderItem) {
			FolderItem oldFolderItem = (FolderItem) itemOne;
			folderItem.setImgPath(oldFolderItem.getImgPath());
			folderItem.setTitle(oldFolderItem.getTitle());
		} else if (itemOne instanceof DockItem) {
			DockItem dockItem = (DockItem) itemOne;
			folderItem.setImgPath(dockItem.getImgPath());
			folderItem.setTitle(dockItem.getTitle());
		} else if (itemOne instanceof XScreenItem) {
			XScreenItem xScreenItem = (XScreenItem) itemOne;
			folderItem.setImgPath(xScreenItem.getImgPath());
			folderItem.setTitle(xScreenItem.getTitle());
		}
	}

	public int addViewToFolder(GLView folderView, ILauncherItem item) {
		// Adds the item to a grid folder as entry index 0, redraws the folder icon and plays the
		// add effect. Returns the folder's entry count afterwards, or 0 if the item or folder is
		// unusable.
		int size = 0;
		if (item == null || item.getItemInfo() == null) {
			return size;
		}
		Object obj = folderView.getTag();
		if (obj == null || !(obj instanceof ScreenItem)) {
			return size;
		}
		ScreenItem folderScreenItem = (ScreenItem) obj;
		ItemInfo iInfo = folderScreenItem.getItemInfo();
		if (iInfo == null || !(iInfo instanceof FolderInfo)) {
			return size;
		}
		FolderInfo folderInfo = (FolderInfo) iInfo;
		List<FolderItem> folderItemList = new ArrayList<FolderItem>();
		FolderItem folderItem = new FolderItem(SequenceUtil.getNextSequence(mContext), folderInfo.getId(),
				item.getItemInfo(), 0);
		setUserDef(item, folderItem);
		folderItemList.add(folderItem);
		FolderItemManager.getInstance().addFolderItemList(folderItemList, folderInfo.getId());
		IconView modelIcon = (IconView) folderView.findViewById(R.id.model_icon);
		modelIcon.setIcon(folderScreenItem.getIconGLDrawable(getContext()));

		GLModel3DView iconImage = (GLModel3DView) folderView.findViewById(R.id.model);
		FolderIconAddToExistEffector effector = new FolderIconAddToExistEffector(iconImage, folderInfo);
		iconImage.setFolderIconEffector(effector);
		iconImage.startFolderIconEffector();

		return FolderItemManager.getInstance().getFolderItemList(folderInfo.getId()).size();
	}

	public void addShortcutViewOnReceiver(Intent intent) {
		// Tries every grid page in order, then every free-placement page, and stops at the first
		// one that accepts the shortcut. If none accepts it, nothing is added and nothing is
		// reported.
		int count = getChildCount();
		boolean isSuccess = false;
		for (int i = 0; i < count; i++) {
			GLView screenView = getChildAt(i);

			if (screenView instanceof ScreenView) {
				// try to add the View
				ScreenView cScreenView = (ScreenView) screenView;

				isSuccess = addShortcutInScreenView(intent, cScreenView);
				if (isSuccess) {
					return;
				}
			}
		}
		for (int i = 0; i < count; i++) {
			GLView screenView = getChildAt(i);
			if (screenView instanceof XScreenView) {
				// try to add the View
				XScreenView cScreenView = (XScreenView) screenView;
				isSuccess = addShortcutInXScreenView(intent, cScreenView);
				if (isSuccess) {
					return;
				}
			}
		}
	}

	/**
	 * add shortcutInfo in X Screen View
	 * 
	 * @param intent
	 * @param cScreenView
	 * @return
	 */
	private boolean addShortcutInXScreenView(Intent intent, XScreenView cScreenView) {
		// Icon sources are tried in order: bitmap extra, then icon resource, then the first
		// activity matching the shortcut's intent.
		String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Parcelable bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		Drawable icon = null;
		if (bitmap != null && bitmap instanceof Bitmap) {
			icon = new BitmapDrawable(getResources(), (Bitmap) bitmap);
		} else {
			Parcelable extra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (extra != null && extra instanceof Intent.ShortcutIconResource) {
				Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
				try {
					PackageManager packageManager = getContext().getPackageManager();
					Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
					final int id = resources.getIdentifier(iconResource.resourceName, null, null);
					icon = resources.getDrawable(id);
				} catch (PackageManager.NameNotFoundException e) {
				} catch (Resources.NotFoundException e) {
				}
			}
		}
		if (icon == null) {
			PackageManager packageManager = getContext().getPackageManager();
			List<ResolveInfo> appInfoList = packageManager.queryIntentActivities(
					(Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT), 0);
			if (appInfoList.size() > 0) {
				icon = appInfoList.get(0).loadIcon(getContext().getPackageManager());
			}
		}

		Parcelable shortcutExtra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		if (!(shortcutExtra instanceof Intent) || !(icon instanceof BitmapDrawable)) {
			return false;
		}
		Intent sIntent = (Intent) shortcutExtra;
		Bitmap bitIcon = ((BitmapDrawable) icon).getBitmap();
		if (bitIcon == null) {
			return false;
		}
		ShortcutInfo shortcutInfo = new ShortcutInfo(SequenceUtil.getNextSequence(mContext), sIntent.getComponent());

		File mFile = new File(FileUtil.getDrawableResDir(), "" + shortcutInfo.getId());
		FileUtil.copyToFile(bitIcon, mFile);
		shortcutInfo.setImgPath(mFile.getAbsolutePath());
		shortcutInfo.setTitle(name);
		shortcutInfo.setIntent(sIntent);

		XScreenItem xScreenItem = new XScreenItem(SequenceUtil.getNextSequence(mContext), cScreenView.getScreenId(),
				shortcutInfo);

		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		GLView view = glInflater.inflate(R.layout.screen_icon, null);
		IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
		modelIcon.setIcon(GLDrawable.getDrawable(icon));
		modelIcon.setTitle(name);

		cScreenView.addNewXScreenRefItem(xScreenItem, 1, 1, view);

		XScreenItemManager.getInstance().addXScreenItem(xScreenItem);

		return true;
	}
	
	/**
	 * Returns false only when the screen has no free cell, and then adds nothing. The icon comes
	 * from the first source that gives one: the bitmap extra, then the icon resource extra, then
	 * the first activity that resolves the shortcut's intent.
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
					catch (Resources.NotFoundException e) {
					}
				} 
			}
			
			// Reached when neither extra gives an icon, or when the icon resource's package or
			// resource is not found.
			if (shortcutIcon == null) {
				// 快捷启动方式的图标在extra里面没有找到，需要通过queryIntentActivities去查找
				List<ResolveInfo> infos = getContext().getPackageManager().
						queryIntentActivities((Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT), 0);
				if (infos.size() > 0) {
					shortcutIcon = infos.get(0).loadIcon(getContext().getPackageManager());
				}
			}
			
			// Other drawables (or none) are drawn into an icon bitmap, which is also the saved copy.
			if (!(shortcutIcon instanceof BitmapDrawable)) {
				shortcutIcon = new BitmapDrawable(getResources(), IconUtil.createIconBitmap(shortcutIcon, getContext()));
			}
			modeIconView.setIcon(new BitmapGLDrawable((BitmapDrawable) shortcutIcon));
			modeIconView.setTitle(label);
			
			iconView.setOnLongClickListener(this);
			iconView.setOnClickListener(this);
			
			cellLayout.addViewForPixel(unoccupideXY[0], unoccupideXY[1], iconView, 1, 1);
			
			// 构造数据
			Intent shortIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			ShortcutInfo shortcutInfo = new ShortcutInfo(SequenceUtil.getNextSequence(mContext),
					shortIntent.getComponent());
			shortcutInfo.setTitle(label);
			
			// 存储一份最新的drawable资源
			Bitmap bitmapIcon = ((BitmapDrawable) shortcutIcon).getBitmap();
			// The saved file is named after the shortcut info's id, so each shortcut keeps its own
			// icon copy.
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
	
	public void addShortcutView(Intent intent) {
		// On a grid page a full page shows a toast; on a free-placement page a failure is silent.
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
	
	public void addShortcutAction(Intent intent) {
		// Only a free-placement page uses this: the shortcut becomes the action of its selected
		// element.
		GLView currentScreenView = getCurrentScreenView();
		if (currentScreenView instanceof XScreenView) {
			XScreenView screen = (XScreenView) currentScreenView;
			ShortcutInfo shortcut = ShortcutUtil.createShortcutInfo(mContext, intent);
			screen.setXElementAction(shortcut);
		}
	}
	
	public void addFakeView(FakeInfo fakeInfo) {
		// Same flow as addView(AppInfo) for a fake item, except that the grid add is not checked
		// for success.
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
		// Allocates a widget id and records the widget's span before any view exists. On a grid
		// page the cell (-1,-1) marks the item as not yet placed, and a free cell is chosen only
		// when the view is added. If the view cannot be made yet, the item waits under its id and
		// addWidgetView(int) places it later.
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
				widgetInfo.setScreenItemId(id);
				ScreenItem screenItem = new ScreenItem(id, cellLayout.getScreenId(),
						widgetInfo);

				int[] spanXY = WidgetUtil.getWidgetSpan(getContext(), appWidgetProviderInfo);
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
			widget.setScreenItemId(item.getId());
			int[] spanXY = WidgetUtil.getWidgetSpan(getContext(), appWidgetProviderInfo);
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
	
	private CellLayout getCellLayout(ScreenItem screenItem) {
		// The grid page whose Screen id matches the item's screen id, or null when the item is
		// null or no page matches.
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
	
	public void addWidgetView(int widgetId) {
		// Called with a widget id once binding completes. The id is looked up in both waiting
		// maps, and the matching page gets a view made without another bind. A map entry is
		// removed only when its view is created.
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
				widgetView.setOnClickListener(this);
				widgetView.setTag(screenItem);
				// An item still marked (-1,-1) is placed at pixel 0,0 and stored as new. Otherwise
				// it returns to its recorded cell, and its record is updated if it exists or
				// stored if not.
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
						if (screenItemMgr.isScreenItemExisted(screenItem)) {
							screenItemMgr.updateAppWidgetInfo(screenItem);
						}
						else {
							screenItemMgr.addScreenItem(screenItem);
						}
					}
				}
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
				if (xManager.getScreenItemById(item.getId()) != null) {
					xManager.updateAppWidgetInfo(item);
				}
				else {
					xManager.addXScreenItem(item);
				}
				
				// When replaceXAppWidget kept the old view, its element's view is deleted and the
				// element leaves the page, so only the new view remains.
				if (mRecordView != null) {
					XElement element = (XElement) mRecordView.getTag();
					// The replaced element goes with its view only: its item is the one just shown.
					element.deleteElementView(mContext);
					screen.removeXElementButKeepView(element);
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
		// Returns a view when the system already knows the widget's provider. Otherwise a nonzero
		// delay gives a host view built without info, without binding. Delay 0 asks the launcher
		// to bind the id: if the widget has a configure activity, the launcher opens it and null
		// is returned, so the caller keeps the item waiting; if binding fails, null is returned.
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
				// A host view that is an error view gets this view's click listener, so a tap can
				// start its replacement.
				if (((LauncherAppWidgetHostView) hostView).isErrorView()) {
					widgetView.setOnClickListener(this);
				}
			}
			else {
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
	
	public GLView createWidgetViewNotBind(int widgetId, AppWidgetProviderInfo appWidgetInfo) {
		// Builds the widget's host view wrapped for the GL tree, without any binding step.
		LauncherAppWidgetHost appWidgetHost = LauncherApplication.getInstance().getLauncher().getAppWidgetHost();
		AppWidgetHostView hostView = appWidgetHost.createView(getContext(), widgetId, appWidgetInfo);
		hostView.setAppWidget(widgetId, appWidgetInfo);
		GLWidgetView widgetView = new GLWidgetView(getContext(), hostView);
		return widgetView;
	}
	
	@Override
	public void removeView(GLView view) {
		super.removeView(view);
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
	
	public void gotoHome() {
		// Scrolls to the first Screen-tagged page marked home, in 750 ms, and blocks taps for the
		// same time through mIsGoingToHome. Nothing happens if it is already showing or no page is
		// marked home.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			Object tag = child.getTag();
			if (tag != null && tag instanceof Screen) {
				Screen screen = (Screen) tag;
				boolean home = screen.getHome();
				if (home) {
					if (getCurrentScreen() != i) {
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

    public GLView getView(Object obj) {
        // Finds the view whose tag is the given grid item, by identity, or the view on a
        // free-placement page whose reference element holds that item. Returns null if none
        // matches.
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

    public GLView getFolderView(FolderItem fItem) {
        // Finds a folder's view by comparing each item's info id with the entry's folder id,
        // checking grid pages and free-placement pages in order and stopping at the first match.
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
            if (itemView != null) {
                break;
            }
        }
        return itemView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change means the scroller can lay out pages, so the selection deferred by
        // resetScreens runs now.
        if (null != mTemporaryRunnable) {
            mTemporaryRunnable.run();
            mTemporaryRunnable = null;
        }
    }

    public int getHomeScreen() {
        // Index of the first Screen-tagged page marked home, or 0 if none is. For example, pages
        // with home flags false, true, false give 1.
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
        // Rows and columns apply only when both are in the change set. Grid pages are emptied and
        // refilled from stored items at the new size, and free-placement pages only regrid. The
        // new size is kept even when it equals the old one.
        if (prow != null && pcol != null) {
            Object orow = prow.getValue();
            Object ocol = pcol.getValue();
            int row = (Integer) orow;
            int col = (Integer) ocol;
            if (mRows != row || mCols != col) {
                int num = getChildCount();
                for (int sIndex = 0; sIndex < num; sIndex++) {
                    GLView child = getChildAt(sIndex);
                    if (child instanceof ScreenView) {
                        ScreenView sView = (ScreenView) child;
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
                        xView.initCellGridRowsAndColumns(col, row);
                    }
                }
            }
            mRows = row;
            mCols = col;
        }
        Param pcycle = chgParamMap.get("screen_infinite_scrolling");
        if (pcycle != null) {
            // Settings, Screens: "Infinite scrolling" wraps from the last screen to the first
            com.go.gl.scroller.ScreenScroller.setCycleMode(this, (Integer) pcycle.getValue() != 0);
        }
        Param pnavigation = chgParamMap.get("screen_navigation_bar");
        if (pnavigation != null && LauncherApplication.getInstance().getLauncher() != null) {
            // Settings, Screens: "Transparent navigation bar"
            android.view.Window window = LauncherApplication.getInstance().getLauncher().getWindow();
            int flag = android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            // The mask is the translucent navigation flag, so only that flag is set or cleared and
            // other window flags stay as they are.
            window.setFlags((Integer) pnavigation.getValue() != 0 ? flag : 0, flag);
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
        // The home key goes to this view only while it and the launcher window are visible.
        boolean isVisible = isVisible()
                && launcherActivity.isWindowVisibility();
        return isVisible;
    }

    @Override
    public boolean onHomePressed() {
        // Home is ignored while the tip is showing, while module 11 is visible or during a drag.
        // Otherwise a free-placement page closes its dialog and the home page is shown. It always
        // reports the key as handled.
        if (mDoubleTapGuideView == null || !mDoubleTapGuideView.isVisible()) {
            IModule folder = ModuleManager.getInstance().getModule(11);
            if (folder == null || ((GLView) folder).getVisibility() != GLView.VISIBLE) {
                if (!mDragController.isDraging()) {
                    GLView sView = getCurrentScreenView();
                    if (sView instanceof XScreenView) {
                        XScreenView xView = (XScreenView) sView;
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
        // With the app drawer open the key is left to it. Otherwise module 4 is asked with sub id
        // 0 to open, with the page kind as "source".
        AppDrawer appDrawer = (AppDrawer) ModuleManager.getInstance().getModule(2);
        if (appDrawer != null && appDrawer.isShowing()) {
            return false;
        } else {
            GLView v = getCurrentScreenView();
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
            MessageManager.getInstance().sendMessage(getModuleID(), 4, 0, msg);
            return true;
        }
    }

    public void enableGLViewWrapperDeferredInvalidate(boolean value) {
        // Applies deferred invalidation to each widget and each item's title view on grid pages. A
        // repeat call with the same value does nothing.
        if (mIsGLViewWrapperDeferredInvalidate == value) {
            return;
        }

        mIsGLViewWrapperDeferredInvalidate = value;
        int screenCount = getScreenCount();
        for (int i = 0; i < screenCount; i++) {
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

    private void setWidgetsDispatchTouchEventEnable(boolean enable) {
        // Turns touch dispatch on or off for every widget view on every page. Preview turns it off
        // so taps reach the preview handlers instead.
        int screenCount = getScreenCount();
        for (int i = 0; i < screenCount; i++) {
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

    @Override
    public void onClickAnimationEnd(GLView v, int code) {
        // 100: click animation finished
        if (v != null && code == 100) {
            IconClickEffectorHelper helper = IconClickEffectorHelper
                    .getInstance();
            if (helper.isPerformClick()) {
                handleClickInternal(v);
                helper.setPerformClick(false);
            }
        }

        // 101: long-click animation finished
        if (v != null && code == 101) {
            IconClickEffectorHelper helper = IconClickEffectorHelper
                    .getInstance();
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
        // The flag is set before the menu appears and cleared after it closes, covering the whole
        // time taps must be ignored.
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

    private void updateExternalIcon() {
        // Redraws shortcut icons on every page from their records. On free-placement pages it also
        // reloads image elements and the page background asynchronously.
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
                    xView.asynLoadBackgroup(imagePath);
                }
            }
        }
    }

    public void cleanupChilds() {
        // Releases every page and then removes them all; resetScreens calls it before adding new
        // pages.
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            GLView child = this.getChildAt(index);
            child.cleanup();
        }

        this.removeAllViews();
    }

    public void cancelAddAppWidget() {
        // Puts a widget set aside by replaceAppWidget back, on the page that is current now rather
        // than necessarily the page it came from.
        if (mWillReplaceWidget != null) {
            // put the widget that was going to be replaced back on the current screen
            GLViewGroup screenGroup = (GLViewGroup) getCurrentScreenView();
            if (screenGroup != null) {
                screenGroup.addView(mWillReplaceWidget);
            }
            mWillReplaceWidget = null;
        }
    }

    class ScreenLongClickListener implements OnLongClickListener {

        @Override
        public boolean onLongClick(GLView v) {
            boolean result = true;
            ScreenStatisticsItem.statisticsScreenLongClick();
            if (LogUtil.isLogOpen()) {
                LogUtil.i(getClass(), "onLongClick", null);
            }
            sNoShowTips = true;
            if (mDoubleTapGuideView == null) { // 摸拟长按时如果没有双击提示才往下走
                // 如果文件夹正在打开，不出现metaball
                IModule folder = ModuleManager.getInstance().getModule(11);
                // No metaball menu while module 11 is showing.
                if (folder != null && ((GLView) folder).getVisibility() == GLView.VISIBLE) {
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
                    mTouchState = TouchState.LONG_CLICK;
                    performHapticFeedback(0);
                    result = false;
                }
            }
            return result;
        }

    }

}
