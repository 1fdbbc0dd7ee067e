package com.elrilia.launcherlab.workspace;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import com.go.gl.scroller.FastVelocityTracker;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragScrollerController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.common.gesture.MultiTouchDetector;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.gesture.WorkspaceScrollUpInterceptor;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.celllayout.GridAlarmController;
import com.elrilia.launcherlab.common.wallpaper.WallpaperControler;
import com.elrilia.launcherlab.dock.Dock;
import com.elrilia.launcherlab.guide.GLDoubleTapGuideView;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import java.util.HashMap;

/**
 * 
 * <br>
 * 类描述: 桌面View
 * 
 */
public class Workspace extends ScreenScrollerGroup implements DropTarget, DragController.DragListener,
		GLView.OnLongClickListener, GLView.OnClickListener, DragSource, OnMultiTouchGestureListener, IModule,
		IMessageReceiver, IDataObserver, IKeyEventHandler, ISettingDataObserver, IconClickAnimationListener,
		MetaballMenu.MetaballMenuListener {

	private static final String TAG = "Workspace";
	private static final int OPEN_METABALL_VALVE = 30;

	public static boolean sNoShowTips = false;
	private static final int SWIP_WEIGHT_PARAM = 4;
	private DragController mDragController;
	private GridAlarmController mGridAlarmController;
	private DragScrollerController mDragScrollerController;
	private WallpaperControler mWallpaperControler;
	private DropTarget.DragObject mDragObject;

	private int mRows = 5;
	private int mCols = 4;

	HashMap<Integer, ScreenItem> mWaitForBindWidgetItems = new HashMap<Integer, ScreenItem>();
	HashMap<Integer, XScreenItem> mWaitForBindWidgetXItems = new HashMap<Integer, XScreenItem>();

	private int mSwipTouchSlop = -1;
	private float mSwipVelocityY = 0;
	private int mSwipVelocitySlop = -1;
	private FastVelocityTracker mVelocityTracker = new FastVelocityTracker();

	private MultiTouchDetector mMultiTouchDetector; // 多点触摸手势检测器

	private boolean mIsXScreenPreview = false;
	private boolean mIsGoingToHome = false;
	private int mXScreenIndex = -1;

	private Runnable mTemporaryRunnable = null;

	private boolean mIsLongClickMenuOpen = false;

	private boolean mIsDragMode = false;

	private GLDoubleTapGuideView mDoubleTapGuideView;
	private boolean mNeedShowDoubleTapTips = true;

	private WorkspaceScrollUpInterceptor mWorkspaceScrollUpInterceptor;

	private GLView mRecordView;

	private ScreenView mCurrentScreenView;

	private GLView mWillReplaceWidget = null;

	private boolean mIsShowing = false;
	private boolean mIsHideing = false;
	private boolean mIsGLViewWrapperDeferredInvalidate = false;

	public Workspace(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mDragScrollerController = new DragScrollerController(this, context);
		mGridAlarmController = new GridAlarmController(context);
		mMultiTouchDetector = new MultiTouchDetector(context, this);
		mWallpaperControler = WallpaperControler.getInstance(null);
		mWorkspaceScrollUpInterceptor = WorkspaceScrollUpInterceptor.getInstance();
		initSwipSlop();
		ModuleManager.getInstance().registeModule(this);
	}
	
	private void initSwipSlop() {
		mSwipTouchSlop = getResources()
				.getDimensionPixelOffset(R.dimen.slide_move_slop);
		// Both thresholds are four times the base values. A 10 px slide slop becomes 40 px, and
		// the minimum fling velocity is quadrupled the same way.
		mSwipTouchSlop = (mSwipTouchSlop * SWIP_WEIGHT_PARAM);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mSwipVelocitySlop = configuration.getScaledMinimumFlingVelocity()
				* SWIP_WEIGHT_PARAM;
	}

	private float getVelocityY(final MotionEvent ev) {
		mVelocityTracker.addMovement(ev);
		// Units of 1000 give pixels per second, the same unit as the scaled minimum fling velocity
		// used for mSwipVelocitySlop.
		mVelocityTracker.computeCurrentVelocity(1000);
		float velocityY = mVelocityTracker.getYVelocity();
		return velocityY;
	}

	/*
	 * 文件夹打开时不向桌面分发触摸事件
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// The effector helper is bracketed around dispatch, but its post step runs only when the
		// event was actually dispatched. While module 11 is present and visible, nothing reaches
		// the workspace and false is returned.
		IconClickEffectorHelper.getInstance().preDispatchTouchEvent(this, ev);
		boolean handled = false;
		final IModule folder = ModuleManager.getInstance().getModule(11);
		if (folder == null || (((GLView) folder).getVisibility() != View.VISIBLE)) {
			handled = super.dispatchTouchEvent(ev);
			IconClickEffectorHelper.getInstance().postDispatchTouchEvent(this, ev);
		}

		return handled;
	}
	
	/**
	 * Children sit side by side, each one full width: child i spans i*width to (i+1)*width, so
	 * with width 1080 the third child covers 2160..3240. Every child must be a GLViewGroup or the
	 * cast throws.
	 */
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
			// XScreen pages start at y 0 and ignore top padding; all other pages start below it.
			// Both reach the full height.
			if (chilid.getTag() instanceof XScreen) {
				chilid.layout(left1, 0, right1, paddingBottom);
			} else {
				chilid.layout(left1, paddingTop, right1, paddingBottom);
			}
			left1 += width;
			right1 += width;
		}
	}
	
	private void checkShowTips() {
		if (mNeedShowDoubleTapTips) {
			// The check runs one second after a scroll settles. The preference is re-read each
			// time, so once the tip has been shown and the key written false, it never shows
			// again.
			postDelayed(new Runnable() {
				public void run() {
					mNeedShowDoubleTapTips = PreferencesManager.getInstance(mContext).getBoolean("key_double_tap", true);
					if (!mNeedShowDoubleTapTips) {
						return;
					}
					// sNoShowTips suppresses exactly one attempt and is cleared, so the tip can
					// appear on a later scroll finish. Drag mode also defers it.
					if (sNoShowTips || mIsDragMode) {
						sNoShowTips = false;
					} else {
						final Dock dock = (Dock) ModuleManager.getInstance().getModule(3);
						dock.setShowTips(true);
						sNoShowTips = true;
						mNeedShowDoubleTapTips = false;
						PreferencesManager.getInstance(mContext).putBoolean("key_double_tap", false);
						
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
		// Detaches in reverse of the order used in onFinishInflate. The ModuleManager registration
		// made in the constructor is removed last.
		super.cleanup();
		FolderItemManager.getInstance().detach(this);
		XScreenItemManager.getInstance().detach(this);
		ScreenItemManager.getInstance().detach(this);
		ScreenManager.getInstance().detach(this);
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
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
			final int actionCode = action & MotionEvent.ACTION_MASK;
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
				// In multi-touch or long-click state, moves neither scroll pages nor trigger
				// swipes.
				if (mTouchState != TouchState.MULTI_TOUCH && mTouchState != TouchState.LONG_CLICK) {
					mSwipVelocityY = getVelocityY(ev);
					if (!mInterceptTouchMoved) {
						mInterceptTouchMoveX = Math.abs(ev.getX() - mTouchX);
						mInterceptTouchMoveY = Math.abs(ev.getY() - mTouchY);
						mInterceptTouchMoved = isMoving(mInterceptTouchMoveX, mInterceptTouchMoveY);
					}

					if (mInterceptTouchMoved) {
						cancelCurrentScreenLongPress(ev); // 在滑动的时候，重置屏幕事件监听
						// Only a move whose Y distance exceeds the X distance times TAN_60 counts
						// as vertical. Anything flatter is a horizontal page scroll.
						if (mInterceptTouchMoveY > mInterceptTouchMoveX * TAN_60) {
							final float deltaY = ev.getY() - mTouchY;
							// These rejections leave the state at RESET, so the scroll-up
							// interceptor below still gets to inspect the event.
							if (Math.abs(deltaY) < mSwipTouchSlop) {
								break; // reject if the move delta in Y axis is
										// too small
							}

							if (Math.abs(mSwipVelocityY) < mSwipVelocitySlop) {
								break; // reject if the velocity in Y axis is
										// too small
							}

							// Either a downward delta or a downward velocity is enough. An upward
							// move falls through to the scroll-up check.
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
							mTouchState = TouchState.SCROLL;
							// The move that crosses the threshold is forwarded so scrolling starts
							// from this event rather than the next one.
							mScroller.onTouchEvent(ev, actionCode);
							return result;
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Multi-touch is entered only from RESET; a second finger after a scroll or swipe
				// has begun does not change the state.
				if (ev.getPointerCount() > 1 && mTouchState == TouchState.RESET) {
					mTouchState = TouchState.MULTI_TOUCH;
					cancelCurrentScreenLongPress(ev);
				}
				break;

			default:
				break;
			}
			// When the state is anything but RESET, or the interceptor declines, interception
			// depends solely on mIsGoingToHome.
			if (mTouchState == TouchState.RESET && mWorkspaceScrollUpInterceptor.onInterceptTouchEvent(ev)) {
				mTouchState = TouchState.SWIPE_UP;
				cancelCurrentScreenLongPress(ev);// 在滑动的时候，重置屏幕事件监听
				ScreenStatisticsItem.statisticsScreenGesture(true);
			} else {
				return mIsGoingToHome;
			}
		}
		return result;
	}
	
	protected boolean onPreviewInterceptTouchEvent(final MotionEvent ev) {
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
				// In preview mode vertical moves are never intercepted and no swipe gestures
				// exist; only horizontal scrolling is taken over.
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
		// Cancelling the pending long press on the page and on every child keeps a swipe or pinch
		// from turning into a long click. Only CellLayout pages are handled.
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
		DeviceUtil.expendNotification(getContext());
		// 回到最初状态
		IconClickEffectorHelper.getInstance().performActionUp();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// While a double-tap guide view is held, every touch is swallowed here.
		if (mDoubleTapGuideView != null) {
			return true;
		}
		if (mIsXScreenPreview) {
			return onPreviewTouchEvent(event);
		}
		// Once the scroll-up interceptor has claimed a gesture, it receives every remaining event.
		if (mWorkspaceScrollUpInterceptor.isIntercepted()) {
			return mWorkspaceScrollUpInterceptor.onInterceptTouchEvent(event);
		}
		// Only the SCROLL state reaches the scroller; other states consume the event without
		// moving pages.
		if (mTouchState == TouchState.SCROLL) {
			return super.onTouchEvent(event);
		}

		return true;
	}
	
	protected boolean onPreviewTouchEvent(final MotionEvent ev) {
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
		// Width must be EXACTLY or measuring throws.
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
			// Any layout size other than WRAP_CONTENT, including fixed sizes, becomes EXACTLY at
			// the parent size minus padding.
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

		// Under AT_MOST the height shrinks to the tallest child plus vertical padding. EXACTLY and
		// UNSPECIFIED keep the spec size.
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
			cover.onScrollChanged(getCurrentScreen());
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
			// On the first or last page the scroll zone is cancelled; with a single page, index 0
			// is both.
			if (currentIndex != 0 && currentIndex != getScreenCount() - 1) {
				shouldScrollCycle = false;
			}
			if (shouldScrollCycle) {
				cover.cancelScrollZone();
			} else {
				// On a middle page the drag position is re-checked 700 ms later, but only if a
				// drag object still exists and the page is still not an edge page by then. A new
				// handler is made for each scroll finish.
				final Handler handler = new Handler() {
					@Override
					public void dispatchMessage(final Message msg) {
						if (msg.what == 538186021) {
							final int screenIndex = getCurrentScreen();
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
		// The blur refresh and statistics run only for a real change; the flag passed is true when
		// moving to a lower index.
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
			// With the layout above, scrollRange is (count - 1) * width: 5 pages of 1080 give
			// 4320. The wallpaper offset updates only strictly between 0 and that value, never at
			// the two ends.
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

}
