/*
 * Shows the launcher dock: a GL view group holding one single-row cell layout of icons, with a
 * page indicator laid over its top edge. Icon views are built from DockItem lists that
 * DockItemManager pushes through onDataChanged, and they are refreshed or removed on later delete,
 * update and folder events. As a drop target it turns dragged screen items, folder items, drawer
 * items and XScreen references into DockItems. GridAlarmController decides whether a drop lands in
 * a free cell, on an icon (a new folder is made) or on a folder (the item is added). Long-pressed
 * icons become drag sources, and the dock fades or slides out through mAlpha and mOffsetY, which
 * dispatchDraw and onLayout read.
 */
package com.elrilia.launcherlab.dock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.common.data.item.NormalItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DragView;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconGreateEffector;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.celllayout.GridAlarmController;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.common.views.indicator.IndicatorView;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.WorkspaceIndicator;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as drop target and drag source for its own icons, as module 3 on the message bus, and as an
 * observer of three item managers. The constructor registers it with all of these.
 */
public class Dock extends GLViewGroup
		implements DropTarget, DragSource, GLView.OnLongClickListener,
		GLView.OnClickListener, IModule, IMessageReceiver, IDataObserver,
		IconClickAnimationListener, DragController.DragListener {

	public static final String TAG = "Dock";

	/**
	 * Added first in init, so getCurrentScreenView's getChildAt(0) returns it. All dock icon views
	 * are its children.
	 */
	private DockLayout mDockLayout;
	private IndicatorView mIndicatorView;
	private DragController mDragController;
	/**
	 * Set and cleared by message events 21 and 22. While true, a click or long click only sends an
	 * exit message and does nothing else.
	 */
	private boolean mIsXScreenPreview = false;
	/**
	 * Ranges 0 to 255. The show and hide animators write it, and dispatchDraw applies it to the
	 * canvas, so the layout and the indicator fade together.
	 */
	private int mAlpha = 255;
	/**
	 * Guard flags. A second hide or show request does not start another animator until the running
	 * one ends and clears its flag.
	 */
	private boolean mIsHideing;
	private boolean mIsShowing;
	private GLView mClickedViewRecord;

	/**
	 * Vertical shift added to both children in onLayout and to the drop hit rect. At 0 the dock
	 * sits in place; hideDock and hideControl set positive values of up to the dock layout height
	 * plus the indicator height, which push it down.
	 */
	private int mOffsetY = 0;
	/**
	 * Starts below any value hideControl can compute, since that method only yields non-negative
	 * offsets. The first computed offset therefore always triggers requestLayout.
	 */
	private int mLastOffsetY = -1000;

	/**
	 * While true, onClick does nothing and onLongClick consumes the event without acting.
	 */
	private boolean mIsShowTips = false;

	/**
	 * Owns drag-over feedback, temporary rearrangement and the final cell placement for drops on
	 * the dock layout.
	 */
	private GridAlarmController mGridAlarmController;

	/**
	 * Supplies the dock layout height and bottom padding used by measure, layout and the drop hit
	 * rect. They have to agree for drops to line up with what is drawn.
	 */
	private DockConfig mDockConfig;

	/**
	 * Registers for messages and as a module, then attaches to DockItemManager, ScreenManager and
	 * FolderItemManager before building the children. cleanup detaches two of these managers;
	 * ScreenManager is detached after its first RESET.
	 */
	public Dock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);

		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
		mGridAlarmController = new GridAlarmController(context);
		mDockConfig = new DockConfig(context);

		// 注册观察者
		DockItemManager.getInstance().attach(this);
		ScreenManager.getInstance().attach(this);
		FolderItemManager.getInstance().attach(this);

		init(context);
	}

	/**
	 * Child order matters: the DockLayout goes in at index 0 and the indicator at index 1.
	 * getCurrentScreenView reads index 0.
	 */
	private void init(Context context) {

		mDockLayout = new DockLayout(context);

		// Padding applies only to the DockLayout, not to the Dock. The Dock's own padding is still
		// what onMeasure subtracts from each child's size.
		int mLeftPadding = getResources()
				.getDimensionPixelSize(R.dimen.dock_left_padding);
		int mRightPadding = getResources()
				.getDimensionPixelSize(R.dimen.dock_right_padding);
		int mTopPadding = getResources()
				.getDimensionPixelSize(R.dimen.dock_top_padding);
		int mBottomPadding = getResources()
				.getDimensionPixelSize(R.dimen.dock_bottom_padding);

		mDockLayout.setPadding(mLeftPadding, mTopPadding, mRightPadding,
				mBottomPadding);
		addView(mDockLayout);

		mIndicatorView = new WorkspaceIndicator(context, null);
		addView(mIndicatorView);
	}

	/**
	 * The icon click effector's pre-dispatch hook runs for every event. The normal dispatch and
	 * the post hook run only when module 11 is absent or not visible. When module 11 is visible,
	 * false is returned and no dock child sees the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		IconClickEffectorHelper.getInstance().preDispatchTouchEvent(this, ev);

		IModule module = ModuleManager.getInstance().getModule(11);
		boolean ret;
		if (module != null && ((GLView) module).getVisibility() == GLView.VISIBLE) {
			ret = false;
		} else {
			ret = super.dispatchTouchEvent(ev);
			IconClickEffectorHelper.getInstance().postDispatchTouchEvent(this, ev);
		}

		return ret;
	}

	/**
	 * The alpha is set before the children draw, so one value fades both the icons and the
	 * indicator.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.setAlpha(mAlpha);
		super.dispatchDraw(canvas);
	}

	/**
	 * Places the DockLayout across the full width, ending mDockPaddingBottom above the bottom. The
	 * indicator starts two thirds of its height above the dock top, so it overlaps that edge.
	 * Example: height 1000, layout height 200, padding 20, indicator 30 gives the layout 780..980
	 * and the indicator 760..790, both moved down by mOffsetY.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		int childCount = getChildCount();

		int mDockLayoutHeight = mDockConfig.mDockLayoutHeight;
		int mDockPaddingBottom = mDockConfig.mDockPaddingBottom;

		int childLeft = left;
		int childTop = (bottom - top) - mDockLayoutHeight - mDockPaddingBottom;
		int childRight = right;
		int childBottom = (bottom - top) - mDockPaddingBottom;
		int indicatorHeight = getResources().getDimensionPixelSize(
				R.dimen.indicator_height);
		int indicatorTop = childTop - indicatorHeight * 2 / 3;
		int indicatorLeft = 0;
		int indicatorRight = right - left;
		int indicatorBottom = indicatorTop + indicatorHeight;

		mDockLayout.layout(childLeft, childTop + mOffsetY, childRight,
				childBottom + mOffsetY);

		mIndicatorView.layout(indicatorLeft, indicatorTop + mOffsetY,
				indicatorRight, indicatorBottom + mOffsetY);
	}

	/**
	 * Always returns true, as acceptDrop does. Rejection of widgets and of full cells happens
	 * inside onDrop.
	 */
	@Override
	public boolean isDropEnabled() {
		Log.d(TAG, "isDropEnabled");
		return true;
	}

	/**
	 * Handles a drop in four ways, chosen by the controller's result and dropResult.state: placed
	 * in a free cell, merged with the icon under the drop into a new folder (state 1), or added to
	 * the folder under the drop (state 2). Anything else is refused: the drag ends, the views are
	 * shown again and a toast is posted.
	 */
	@Override
	public void onDrop(DragObject dragObject) {
		Log.d(TAG, "onDrop");

		// The controller may change state during onDrop. 1 and 2 are only acted on when it returns
		// false.
		GridAlarmController.DropResult dropResult = new GridAlarmController.DropResult();
		dropResult.state = 0;

		final GLView originator = dragObject.dragView.getOriginator();

		/**
		 * 小部件不能添加到dock
		 * */
		if (originator.getTag() instanceof ILauncherItem) {
			// Widgets are refused before any view is prepared. The preview module is dismissed if
			// it reports showing, the drag view is ended, the originator is made visible again and
			// an error toast is shown.
			ILauncherItem ilauncheritem = (ILauncherItem) originator.getTag();
			if (ilauncheritem.getItemInfo() instanceof AppWidgetInfo) {
				DragPreview preview = (DragPreview) ModuleManager.getInstance()
						.getModule(9);
				boolean showing = preview.isShowing();
				if (showing) {
					MessageManager.getInstance().sendMessage(-1, 9, 1, null);
				}
				dragObject.dragView.dragAnd();
				originator.setVisibility(GLView.VISIBLE);
				Toast.makeText(
						getContext(),
						LauncherApplication.getInstance().getResources()
								.getString(R.string.dock_add_widget_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}


		// readyIconView reuses the originator for dock icons and widgets, and inflates a fresh
		// icon for the other supported tags. It returns null for anything else, and then the drag
		// is ended with the originator shown again.
		final GLView dragView = readyIconView(dragObject);

		// Captured before any branch removes the originator from its parent. The XRefElement
		// branches later need to know whether the drag came from an XScreenView.
		GLViewParent originParent = dragObject.dragView.getOriginator()
				.getGLParent();

		if (dragView == null) {
			dragObject.dragView.dragAnd();
			dragObject.dragView.getOriginator().setVisibility(GLView.VISIBLE);
			return;
		}

		boolean result = mGridAlarmController.onDrop(dragView, dragObject,
				getCurrentScreenView(), dropResult);

		/**
		 * 重排
		 * */

		if (result) {

			// After a placement, every DockItem in the layout gets its index rewritten from its
			// cell X, and the list is saved. Moving one icon can shift others, so all indexes are
			// rewritten.
			DockItemManager.getInstance().chgItemListPositions(
					getWillSaveData(getCurrentScreenView()));

			/**
			 * 统计移动
			 * */
			int dis = (int) Math.sqrt(Math.pow(
					(dragObject.downX - dragObject.x), 2)
					+ Math.pow((dragObject.downY - dragObject.y), 2));

			if (dis >= 30) {
				ScreenStatisticsItem.statisticsMoveDockItem(originator);
			}

			// An item from outside the dock gets a new DockItem that wraps its ItemInfo, with a
			// fresh sequence id and the cell X the controller chose. A dragged DockItem keeps its
			// record, which the reorder above has already saved.
			if (originator.getTag() instanceof ILauncherItem
					&& !(originator.getTag() instanceof DockItem)) {

				SequenceUtil.getNextSequence(mContext);
				final ILauncherItem item = (ILauncherItem) originator.getTag();
				ItemInfo itemInfo = item.getItemInfo();
				int id = SequenceUtil.getNextSequence(mContext);
				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) dragView
						.getLayoutParams();
				final DockItem screenItem = new DockItem(id, itemInfo, lp.cellX);

				dragView.setTag(screenItem);

				// A screen icon is taken off its screen view and out of ScreenItemManager. Its
				// custom image path and title are copied so the dock icon looks the same.
				if (item instanceof ScreenItem) {
					GLViewParent parent = originator.getGLParent();
					if (parent != null) {
						GLViewGroup viewGroup = (GLViewGroup) parent;
						viewGroup.removeView(originator);
					}
					ScreenItem tempItem = (ScreenItem) item;
					ScreenItemManager.getInstance().removeScreenItem(tempItem,
							false);

					screenItem.setImgPath(tempItem.getImgPath());
					screenItem.setTitle(tempItem.getTitle());
				} else if (item instanceof FolderItem) {
					FolderItem tempItem = (FolderItem) item;
					screenItem.setImgPath(tempItem.getImgPath());
					screenItem.setTitle(tempItem.getTitle());
				}
				DockItemManager.getInstance().addDockItem(
						(DockItem) dragView.getTag());
			}

			else if (originator.getTag() instanceof XRefElement) {
				final XRefElement xRefElement = (XRefElement) originator
						.getTag();
				final XScreenItem mLabItem = xRefElement.mLabItem;
				if (originParent instanceof XScreenView) {
					final XScreenView xScreenView = (XScreenView) originParent;
					xScreenView.removeXElementButKeepView(xRefElement);
					XScreenItemManager.getInstance().removeXScreenItem(
							mLabItem, false);
				}

				SequenceUtil.getNextSequence(mContext);
				ItemInfo itemInfo = mLabItem.getItemInfo();

				int id = SequenceUtil.getNextSequence(mContext);
				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) dragView
						.getLayoutParams();
				final DockItem screenItem = new DockItem(id, itemInfo, lp.cellX);
				screenItem.setImgPath(mLabItem.getImgPath());
				screenItem.setTitle(mLabItem.getTitle());
				dragView.setTag(screenItem);
				DockItemManager.getInstance().addDockItem(
						(DockItem) dragView.getTag());

			}

		} else if (dropResult.state == 1) {

			// The tag of the icon under the drop. onCompleteRunnable later removes it as a
			// DockItem.
			ILauncherItem oldItem = (ILauncherItem) dropResult.dropOverView.getTag();

			GLViewParent parent = dropResult.dropOverView.getGLParent();
			GLViewGroup viewGroup = (GLViewGroup) parent;
			viewGroup.removeView(dropResult.dropOverView);

			ILauncherItem item = null;

			Runnable runnabletemp = null;

			// For a screen icon the view goes now, while the ScreenItemManager removal and the
			// view cleanup wait for the animation. Folder and drawer items leave runnabletemp
			// null.
			if (originator.getTag() instanceof ILauncherItem
					&& !(originator.getTag() instanceof DockItem)) {
				final ILauncherItem launcherItem = (ILauncherItem) originator.getTag();
				item = launcherItem;
				if (item instanceof ScreenItem) {
					GLViewParent p = originator.getGLParent();
					if (p != null) {
						GLViewGroup v = (GLViewGroup) p;
						v.removeView(originator);
					}

					runnabletemp = new Runnable() {
						@Override
						public void run() {
							ScreenItemManager.getInstance().removeScreenItem(
									(ScreenItem) launcherItem, false);
							dropResult.dropOverView.cleanup();
							originator.cleanup();
						}
					};

				}
			} else {
				// Here the dragged tag is either an XScreen reference, whose element and record
				// are detached at once, or the dragged dock icon's own DockItem.
				if (originator.getTag() instanceof XRefElement) {

					final XRefElement xRefElement = (XRefElement) originator
							.getTag();
					if (originParent instanceof XScreenView) {
						final XScreenView xScreenView = (XScreenView) originParent;
						xScreenView.removeXElementButKeepView(xRefElement);
						XScreenItemManager.getInstance().removeXScreenItem(
								xRefElement.mLabItem, false);
					}
					item = xRefElement.mLabItem;

				} else {
					item = (DockItem) dragView.getTag();
				}

				// Only when the dragged item is a DockItem is its view removed now, with its
				// record removal and cleanup deferred.
				if (item instanceof DockItem) {
					final DockItem deleteItem = (DockItem) item;
					GLViewParent p = dragView.getGLParent();
					if (p != null) {
						GLViewGroup v = (GLViewGroup) p;
						v.removeView(dragView);
					}

					runnabletemp = new Runnable() {
						@Override
						public void run() {
							DockItemManager.getInstance().removeDockItem(
									deleteItem);
							dropResult.dropOverView.cleanup();
							dragView.cleanup();

						}
					};
				}
			}

			// Builds the folder from the old and the dragged item at the drop cell. It returns
			// null when either item or its info is null. In that case nothing is animated and
			// onCompleteRunnable is never run.
			GLView folderView = addFolderView(dropResult.cellXY, oldItem, item);

			/**
			 * 统计放到文件夹中
			 * */
			ScreenStatisticsItem.statisticsMergerDockFolder(folderView,
					originator);

			final Runnable runnable = runnabletemp;
			// Runs after the animation: the replaced icon's DockItem is removed first, then the
			// source-specific cleanup, if any.
			Runnable onCompleteRunnable = new Runnable() {
				@Override
				public void run() {
					DockItemManager.getInstance().removeDockItem((DockItem) oldItem);

					if (runnable != null) {
						runnable.run();
					}
				}
			};
			dropResult.state = 0;

			final DragPreview preview = (DragPreview) ModuleManager
					.getInstance().getModule(9);
			boolean showing = preview.isShowing();
			if (showing) {
				MessageManager.getInstance().sendMessage(-1, 9, 1, null);
			}

			// model is the folder's 3D model and model_icon its icon view. Their sizes and offsets
			// give where inside the new folder the dragged icon should land.
			GLView modelIcon = dropResult.dropOverView
					.findViewById(R.id.model);

			GLView modelView = dropResult.dropOverView
					.findViewById(R.id.model_icon);

			int[] originatorCenterXY = IconView.getIconCenterXY(
					(IconView) originator.findViewById(R.id.model_icon),
					originator.getWidth(), originator.getHeight());

			Rect itemRectInModel = new Rect(0, 0, modelIcon.getWidth(),
					modelIcon.getHeight());

			// Slot 1 of the folder preview is the target, matching the 1 passed for the dragged
			// item's FolderItem in addFolderView.
			List<Rect> rectList = FolderInfo.getIconsRects(itemRectInModel);
			Rect target = rectList.get(1);

			CellGrid.LayoutParams layoutParams = (CellGrid.LayoutParams) dropResult.dropOverView
					.getLayoutParams();

			DockLayout dockLayout = getCurrentScreenView();

			// Runs before layoutParams.getX() and getY() are read below for the drop cell's
			// position.
			dockLayout.setupView(layoutParams);

			// The shrink factor for the landing animation. Example: a 40 px slot in a 120 px model
			// gives 0.333.
			float scale = (float) target.width() / itemRectInModel.width();

			// The X target is the slot centre in layout coordinates: cell X, plus the model's
			// left, plus the slot's left, plus half the slot width. realMoveOutX then subtracts
			// the originator's icon centre X so the icon centre, not the view's corner, lands on
			// it.
			int dragViewCenterX = layoutParams.getX() + target.left
					+ modelIcon.getLeft() + (target.width()) / 2;
			// The Y target is the slot centre minus half the originator height, then corrected by
			// the scaled gap between that half height and the icon's centre. Example: cell Y 10,
			// slot top 20, model_icon top 5, slot height 40, view height 100, icon centre 40 and
			// scale 0.333 give 5 + 10 × 0.333, which truncates to 8.
			int dragViewCenterY = layoutParams.getY() + target.top
					+ modelView.getTop() + (target.height()) / 2
					- originator.getHeight() / 2;

			int realMoveOutX = dragViewCenterX - originatorCenterXY[0];

			int realMoveOutY = (int) (dragViewCenterY + (originator.getHeight() / 2 - originatorCenterXY[1])
					* scale);

			if (folderView != null) {

				// The layout's top is added to turn layout coordinates into Dock coordinates. The
				// drag view animates over 200 ms and ends with onCompleteRunnable.
				dragObject.dragView.animateViewIntoPosition(folderView, 200,
						realMoveOutX, realMoveOutY
								+ getCurrentScreenView().getTop(), scale,
						onCompleteRunnable);
			}

		} else if (dropResult.state == 2) {

			Runnable runnabletemp = null;

			final DockItem deleteItem;

			ILauncherItem item = null;

			// Same source handling as state 1, minus the replaced icon: screen views go now, and
			// their records go after the animation.
			if (originator.getTag() instanceof ILauncherItem
					&& !(originator.getTag() instanceof DockItem)) {
				final ILauncherItem launcherItem = (ILauncherItem) originator.getTag();
				item = launcherItem;
				if (item instanceof ScreenItem) {
					GLViewParent v = originator.getGLParent();
					GLViewGroup viewGroup = (GLViewGroup) v;
					viewGroup.removeView(originator);

					runnabletemp = new Runnable() {
						@Override
						public void run() {
							ScreenItemManager.getInstance().removeScreenItem(
									(ScreenItem) launcherItem, false);
							originator.cleanup();
						}
					};
				}
			} else {

				if (originator.getTag() instanceof XRefElement) {

					final XRefElement xRefElement = (XRefElement) originator
							.getTag();
					if (originParent instanceof XScreenView) {
						final XScreenView xScreenView = (XScreenView) originParent;
						xScreenView.removeXElementButKeepView(xRefElement);
						XScreenItemManager.getInstance().removeXScreenItem(
								xRefElement.mLabItem, false);
					}
					item = xRefElement.mLabItem;

				} else {
					item = (DockItem) dragView.getTag();
				}


				if (item instanceof DockItem) {
					deleteItem = (DockItem) item;

					GLViewParent p = dragView.getGLParent();

					GLViewGroup v = (GLViewGroup) p;
					v.removeView(dragView);


					runnabletemp = new Runnable() {
						@Override
						public void run() {
							DockItemManager.getInstance().removeDockItem(
									deleteItem);
							dragView.cleanup();
						}
					};
				}
			}

			// Returns the folder's item count after the add, or 0 when the target is not a folder
			// or the item has no info.
			int count = addViewToFolder(dropResult.dropOverView, item);
			/**
			 * 统计放到文件夹中
			 * */
			ScreenStatisticsItem.statisticsMoveToDockFolder(
					dropResult.dropOverView, originator);

			final Runnable runnable = runnabletemp;

			dropResult.state = 0;

			final DragPreview preview = (DragPreview) ModuleManager
					.getInstance().getModule(9);
			boolean showing = preview.isShowing();
			if (showing) {
				MessageManager.getInstance().sendMessage(-1, 9, 1, null);
			}

			GLView modelIcon = dropResult.dropOverView
					.findViewById(R.id.model);
			GLView modelView = dropResult.dropOverView
					.findViewById(R.id.model_icon);

			int[] originatorCenterXY = IconView.getIconCenterXY(
					(IconView) originator.findViewById(R.id.model_icon),
					originator.getWidth(), originator.getHeight());

			Rect itemRectInModel = new Rect(0, 0, modelIcon.getWidth(),
					modelIcon.getHeight());

			List<Rect> rectList = FolderInfo.getIconsRects(itemRectInModel);
			// Picks the slot for the newest item: count minus 1, floored at 0, with index 2 used
			// when it runs past the slot list. Example: count 2 gives slot 1, and count 0 gives
			// slot 0.
			int index = count - 1 < 0 ? 0 : count - 1;
			if (index >= rectList.size()) {
				index = 2;
			}
			Rect target = rectList.get(index);

			CellGrid.LayoutParams layoutParams = (CellGrid.LayoutParams) dropResult.dropOverView
					.getLayoutParams();

			DockLayout dockLayout = getCurrentScreenView();

			dockLayout.setupView(layoutParams);

			float scale = (float) target.width() / itemRectInModel.width();

			int dragViewCenterX = layoutParams.getX() + target.left
					+ modelIcon.getLeft() + (target.width()) / 2;

			int dragViewCenterY = layoutParams.getY() + target.top
					+ modelView.getTop() + (target.height()) / 2
					- originator.getHeight() / 2;
			int realMoveOutX = dragViewCenterX - originatorCenterXY[0];

			int realMoveOutY = (int) (dragViewCenterY + (originator.getHeight() / 2 - originatorCenterXY[1])
					* scale);

			// Here the completion step is the source cleanup alone, and it may be null. The folder
			// keeps its dock record.
			dragObject.dragView.animateViewIntoPosition(dropResult.dropOverView,
					200, realMoveOutX, realMoveOutY
							+ getCurrentScreenView().getTop(), scale, runnable);

		}


		else {

			final DragPreview preview = (DragPreview) ModuleManager
					.getInstance().getModule(9);
			boolean showing = preview.isShowing();
			if (showing) {
				MessageManager.getInstance().sendMessage(-1, 9, 1, null);
			}
			dragObject.dragView.dragAnd();
			dragView.setVisibility(GLView.VISIBLE);
			originator.setVisibility(GLView.VISIBLE);
			final GLView origintorView = dragObject.dragView.getOriginator();

			// A folder item dragged out is handed back to its folder through FolderItemManager,
			// using the folder id it still carries. The toast then reports the failure.
			if (origintorView != null && origintorView.getTag() != null
					&& origintorView.getTag() instanceof FolderItem) {
				List<FolderItem> addItem = new ArrayList<FolderItem>();
				FolderItem folderItem = (FolderItem) origintorView.getTag();
				addItem.add(folderItem);

				FolderItemManager.getInstance().addFolderItemList(addItem,
						folderItem.getFolderId());
			}
			Toast.makeText(
					getContext(),
					LauncherApplication.getInstance().getResources()
							.getString(R.string.dock_addview_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Relies on init adding the DockLayout as child 0.
	 */
	private DockLayout getCurrentScreenView() {
		return (DockLayout) getChildAt(0);
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		Log.d(TAG, "onDragEnter");
	}

	@Override
	public void onDragOver(DragObject dragObject) {

		Log.d(TAG, "onDragOver");
		// Lets the controller check the cell nearest the drag point on each move, for its
		// occupied-cell feedback.
		mGridAlarmController.checkNearestDropOccupied(dragObject,
				getCurrentScreenView());

	}

	@Override
	public void onDragExit(DragObject dragObject) {
		Log.d(TAG, "onDragExit");
		// Drops the controller's hover state and then reverts any temporary rearrangement made
		// while the drag was over the dock.
		mGridAlarmController.onDragExit(getCurrentScreenView());
		mGridAlarmController.revertTempState(getCurrentScreenView());
	}

	@Override
	public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {

		Log.d(TAG, "onFlingToDelete");

	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		Log.d(TAG, "acceptDrop");
		return true;
	}

	/**
	 * Mirrors the DockLayout bounds from onLayout, including mOffsetY, so the drop area follows
	 * the dock when it slides away. Example: height 1000, layout height 200, padding 20 and offset
	 * 230 give 1010..1210, below the view.
	 */
	@Override
	public void getHitRectRelativeToDragLayer(Rect outRect) {
		int mDockLayoutHeight = mDockConfig.mDockLayoutHeight;
		int mDockPaddingBottom = mDockConfig.mDockPaddingBottom;
		int childTop = getHeight() - mDockLayoutHeight - mDockPaddingBottom
				+ mOffsetY;
		int childBottom = getHeight() - mDockPaddingBottom + mOffsetY;

		outRect.left = getLeft();
		outRect.right = getRight();
		outRect.top = childTop;
		outRect.bottom = childBottom;
	}

	@Override
	public void getLocationInDragLayer(int[] loc) {
		Log.d(TAG, "getLocationInDragLayer");

	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
		Log.d(TAG, "onDragStart");

	}

	@Override
	public void onDragEnd() {
		Log.d(TAG, "onDragEnd");

	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	@Override
	public void onFlingToDeleteCompleted() {

	}

	/**
	 * On a failed drop the originator is shown again and the drag view is ended.
	 */
	@Override
	public void onDropCompleted(GLView target, DragObject d,
			boolean isFlingToDelete, boolean success) {
		Log.d(TAG, "onDropCompleted");

		if (!success) {
			DragView v2 = d.dragView;
			if (null != v2) {

				v2.getOriginator().setVisibility(GLView.VISIBLE);
			}

			v2.dragAnd();
		}

		Object tag = d.dragView.getOriginator().getTag();
		// Unless the dragged tag is a plain XElement (not a reference), this sends event 1 to
		// module 6 and shows the status bar. That reverses the event 0 message and the hidden
		// status bar from handleLongClickInternal.
		if (!(tag instanceof XElement) || tag instanceof XRefElement) {
			MessageManager.getInstance().sendMessage(getModuleID(), 6, 1, null);
			LauncherApplication.getInstance().getLauncher().showStatusBar();
		}

	}

	/**
	 * Returns false in preview mode, so the long press is not consumed. When the click effector
	 * starts its animation (key 101), the drag is deferred to onClickAnimationEnd.
	 */
	@Override
	public boolean onLongClick(GLView v) {

		if (!mIsShowTips) {
			if (mIsXScreenPreview) {
				// 如果是在预览模式下,直接退出预览模式
				MessageManager.getInstance().sendMessage(3, 7, 29, null);
				return false;
			} else if (IconClickEffectorHelper.tryStartIconClickAnimation(v,
					101)) {
				return true;
			} else {
				handleLongClickInternal(v);
				return true;
			}
		}

		return true;
	}

	/**
	 * The order matters: the layout prepares the child first, then the drag starts at 1.2× scale
	 * with this dock as source. Other modules are told through event 6/0 with the item as payload,
	 * and the status bar is hidden. setDragController must have been called before any long press
	 * reaches here.
	 */
	private void handleLongClickInternal(GLView v) {

		getCurrentScreenView().prepareChildForDrag(v);

		mDragController.startDrag(v, this, null, 0, null,
				1.2f);

		Message msg = new Message();
		msg.obj = v.getTag();
		MessageManager.getInstance().sendMessage(getModuleID(), 6, 0, msg);
		LauncherApplication.getInstance().getLauncher().hideStatusBar();

		/**
		 * 统计长按
		 * */
		ScreenStatisticsItem.locDockDragView(v);
	}

	/**
	 * Same gating as onLongClick, with key 100. A started animation defers the launch to
	 * onClickAnimationEnd.
	 */
	@Override
	public void onClick(GLView v) {

		if (!mIsShowTips) {
			if (mIsXScreenPreview) {
				// 如果是在预览模式下,直接退出预览模式
				MessageManager.getInstance().sendMessage(3, 7, 29, null);
				return;
			} else if (IconClickEffectorHelper.tryStartIconClickAnimation(v,
					100)) {
				return;
			} else {
				// 处理执行启动程序
				handleClickInternal(v);
			}
		}
	}

	/**
	 * Only DockItem tags act. Type 3 items send their centre point to module 11 as event 9; others
	 * go to DockItemManager with their bounds. Both cases are counted by the statistics call.
	 */
	private void handleClickInternal(GLView v) {

		Object tag = v.getTag();
		if (tag != null && tag instanceof DockItem) {

			DockItem dockItem = (DockItem) tag;
			if (dockItem.getItemType() == 3) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				// Y is shifted by the layout's top to reach Dock coordinates. X is used as it
				// stands, from the view's own left and width.
				int centerX = v.getLeft() + v.getWidth() / 2;
				int centerY = v.getTop() + v.getHeight() / 2
						+ getCurrentScreenView().getTop();
				bundle.putInt("x", centerX);
				bundle.putInt("y", centerY);
				msg.setData(bundle);
				msg.obj = v;
				MessageManager.getInstance().sendMessage(-1, 11, 9, msg);

			} else {

				// The bounds are the view's rectangle inside the DockLayout, handed to the manager
				// with the item.
				Rect mFromRect = new Rect();
				mFromRect.left = v.getLeft();
				mFromRect.top = v.getTop();
				mFromRect.right = v.getRight();
				mFromRect.bottom = v.getBottom();

				DockItemManager.getInstance().handleDockItemClick(
						(DockItem) tag, mFromRect);

			}

			/**
			 * 统计item被点击
			 * */
			ScreenStatisticsItem.statisticsClickDockItem(v);

		}

	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	/**
	 * The width spec must be EXACTLY, or this throws. Each child gets the width minus padding and
	 * the dock layout height minus padding: AT_MOST for WRAP_CONTENT sides, EXACTLY otherwise.
	 * Example: layout height 200 with 10 px top and bottom padding gives 180.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}

		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

		int max = 0;
		int paddingHeight = getPaddingTop() + getPaddingBottom();
		int paddingWidth = getPaddingLeft() + getPaddingRight();

		int count = getChildCount();
		for (int i = 0; i < count; i++) {

			GLView child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();

			int widthSpec = 0;
			int heightSpec = 0;

			if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				widthSpec = View.MeasureSpec.AT_MOST;
			} else {
				widthSpec = View.MeasureSpec.EXACTLY;
			}

			if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				heightSpec = View.MeasureSpec.AT_MOST;
			} else {
				heightSpec = View.MeasureSpec.EXACTLY;
			}

			int childWidthSize = widthSize - paddingWidth;
			int childHeightSize = mDockConfig.mDockLayoutHeight - paddingHeight;

			int childwidthMeasureSpec = View.MeasureSpec
					.makeMeasureSpec(childWidthSize, widthSpec);
			int childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
					childHeightSize, heightSpec);

			child.measure(childwidthMeasureSpec, childheightMeasureSpec);
			int childHeight = child.getMeasuredHeight();

			max = Math.max(max, childHeight);

		}

		// The given height is used unless the spec is AT_MOST. Then the Dock wraps its tallest
		// child plus vertical padding.
		int dockHeight = heightSize;
		if (heightMode == View.MeasureSpec.AT_MOST) {
			dockHeight = max + paddingHeight;
		}

		setMeasuredDimension(widthSize, dockHeight);
	}

	/**
	 * Routes manager notifications. RESET rebuilds: the home-screen check, the dock icons or the
	 * folder icons. DELETE removes dock views or refreshes folders, UPDATE refreshes dock views or
	 * folders, and ADD only concerns folder items.
	 */
	@Override
	public void onDataChanged(IDataSubject subject, DataChangeEvent event,
			List changedData) {

		if (event == DataChangeEvent.RESET) {

			if (subject instanceof ScreenManager) {

				checkScreenAndIsHideDock(changedData);

				// Only the first ScreenManager RESET is handled. Detaching is queued on the UI
				// thread rather than done inside this callback.
				TaskManager.execTaskOnUIThread(new Runnable() {

					@Override
					public void run() {
						ScreenManager.getInstance().detach(Dock.this);
					}
				});

			} else if (subject instanceof DockItemManager) {
				resetDate(changedData);
			}

			else if (subject instanceof FolderItemManager) {
				updateFolder();
			}

		} else if (event == DataChangeEvent.DELETE) {

			if (subject instanceof DockItemManager) {
				deleteViews(changedData);
			} else if (subject instanceof FolderItemManager) {
				updateFolderView(changedData);
			}

		}

		else if (event == DataChangeEvent.UPDATE) {

			if (subject instanceof DockItemManager) {
				updateViews(changedData);
			}

			else if (subject instanceof FolderItemManager) {
				updateFolderView(changedData);
			}
		}

		else if (event == DataChangeEvent.ADD) {
			if (subject instanceof FolderItemManager) {

				updateFolderView(changedData);

			}

		}

	}

	/**
	 * For each changed folder item, finds the dock icon of its folder, redraws the folder icon
	 * from the DockItem and then checks whether the folder is now empty.
	 */
	private void updateFolderView(List changedData) {

		if (changedData != null) {

			for (int i = 0; i < changedData.size(); i++) {
				Object object = changedData.get(i);
				if (object instanceof FolderItem) {
					FolderItem item = (FolderItem) object;

					GLView view = getFolderView(item);
					if (view != null) {
						Object tag = view.getTag();

						if (tag != null && tag instanceof DockItem) {
							DockItem dockItem = (DockItem) tag;

							ItemInfo itemInfo = dockItem.getItemInfo();
							if (itemInfo != null
									&& itemInfo instanceof FolderInfo) {
								FolderInfo folderInfo = (FolderInfo) itemInfo;

								GLDrawable iconGLDrawable = dockItem
										.getIconGLDrawable(getContext());

								IconView modeIconView = (IconView) view
										.findViewById(R.id.model_icon);
								modeIconView.setIcon(iconGLDrawable);

								canDeleteFolder(view, folderInfo);

							}
						}
					}
				}
			}
		}

	}

	/**
	 * Matches a dock icon whose item info id equals the folder id of the given item. It returns
	 * the first match, or null when there is none.
	 */
	public GLView getFolderView(FolderItem item) {
		GLView view = null;
		DockLayout celllayout = getCurrentScreenView();
		if (celllayout != null) {
			int itemsCount = celllayout.getChildCount();
			for (int i = 0; i < itemsCount; i++) {
				view = celllayout.getChildAt(i);
				Object tag = view.getTag();
				if (tag != null && tag instanceof DockItem) {
					DockItem dockItem = (DockItem) tag;

					ItemInfo itemInfo = dockItem.getItemInfo();
					if (itemInfo.getId() == item.getFolderId()) {
						return view;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Looks views up by tag identity through getView, then updates icon and title. Items without a
	 * view here are skipped.
	 */
	public void updateViews(List changedData) {

		if (changedData != null) {

			for (int i = 0; i < changedData.size(); i++) {
				Object object = changedData.get(i);
				if (object instanceof DockItem) {
					DockItem item = (DockItem) object;

					GLView view = getView(item);
					if (view != null) {
						IconView modeIconView = (IconView) view
								.findViewById(R.id.model_icon);
						GLDrawable mIcon = item.getIconGLDrawable(getContext());

						modeIconView.setIcon(mIcon);
						modeIconView.setTitle(item.getTitle());
					}

				}
			}
		}

	}

	/**
	 * 子文件夹判断是否可以删除文件夹
	 * */
	private void canDeleteFolder(final GLView view,
			final FolderInfo parentFolderIfo) {
		// 判断文件夹Id下面是否存在文件
		if (view != null && parentFolderIfo != null) {

			// An empty folder shrinks to nothing around its centre over 200 ms. fillAfter keeps it
			// collapsed until it is removed.
			List<FolderItem> folderItem = FolderItemManager.getInstance()
					.getFolderItemList(parentFolderIfo.getId());
			if (folderItem.size() < 1) {
				int pivotType = 1;
				float pix = 0.5F;
				// Pivot type 1 with a value of 0.5 on both axes, scaling from 1 to 0 in X and Y.
				ScaleAnimation scaleAnimation = new ScaleAnimation(1F, 0F, 1F,
						0F, pivotType, pix, pivotType, pix);
				scaleAnimation.setDuration(200);
				scaleAnimation.setFillAfter(true);

				scaleAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								// 10 ms after the animation ends, the item's record is removed
								// from its manager first. The view is then detached from its
								// parent and cleaned up.
								Dock.this.postDelayed(new Runnable() {
									@Override
									public void run() {

										if (view != null) {
											GLViewParent glViewParent = view
													.getGLParent();

											Object item = view.getTag();

											if (item instanceof ScreenItem) {
												ScreenItemManager
														.getInstance()
														.removeScreenItem(
																(ScreenItem) item);
											}

											if (item instanceof DockItem) {
												// 删除应用
												DockItemManager.getInstance()
														.removeDockItem(
																(DockItem) item);
											} else if (item instanceof XRefElement) {
												((XScreenView) glViewParent)
														.removeXElement((XRefElement) item);
											}

											if (glViewParent != null) {
												GLViewGroup viewGroup = (GLViewGroup) glViewParent;
												viewGroup.removeView(view);
											}

											view.cleanup();
										}

									}
								}, 10);

							}
						});

				view.startAnimation(scaleAnimation);
			}

		}

	}

	/**
	 * Views are collected first and removed afterwards, so the lookup in getView, which walks the
	 * layout's children, never sees the list change under it.
	 */
	public void deleteViews(List changedData) {

		List<GLView> removeViews = new ArrayList<GLView>();
		if (changedData != null) {

			for (int i = 0; i < changedData.size(); i++) {
				Object object = changedData.get(i);
				if (object instanceof DockItem) {
					DockItem item = (DockItem) object;

					GLView view = getView(item);
					if (view != null) {
						removeViews.add(view);
					}
				}
			}
		}

		for (GLView view : removeViews) {

			GLViewParent parent = view.getGLParent();
			GLViewGroup viewGroup = (GLViewGroup) parent;
			viewGroup.removeView(view);
			view.cleanup();
		}
	}

	/**
	 * Compares tags by reference, not equals, so only the very DockItem object attached to a view
	 * matches. Objects that are not DockItems give null.
	 */
	public GLView getView(Object chngObj) {

		GLView view = null;

		DockLayout celllayout = getCurrentScreenView();

		if (celllayout != null) {
			int itemsCount = celllayout.getChildCount();
			for (int i = 0; i < itemsCount; i++) {

				if (chngObj instanceof DockItem) {
					view = celllayout.getChildAt(i);
					Object tag = view.getTag();

					if (tag != null && tag == chngObj) {
						break;
					} else {
						view = null;
					}
				}
			}
		}
		return view;
	}

	/**
	 * After a folder RESET, redraws every folder icon in the dock from its DockItem.
	 */
	private void updateFolder() {

		DockLayout celllayout = getCurrentScreenView();
		if (celllayout != null) {
			int itemsCount = celllayout.getChildCount();
			for (int i = 0; i < itemsCount; i++) {

				GLView itemView = celllayout.getChildAt(i);

				Object tag = itemView.getTag();
				if (tag != null && tag instanceof DockItem) {
					DockItem dockItem = (DockItem) tag;

					ItemInfo itemInfo = dockItem.getItemInfo();
					if (itemInfo instanceof FolderInfo) {

						IconView modeIconView = (IconView) itemView
								.findViewById(R.id.model_icon);
						GLDrawable iconGLDrawable = dockItem
								.getIconGLDrawable(getContext());
						modeIconView.setIcon(iconGLDrawable);

					}
				}
			}
		}
	}

	/**
	 * When any reset screen is the home screen, the dock is slid out. The first such screen ends
	 * the scan.
	 */
	private void checkScreenAndIsHideDock(List changedData) {

		if (changedData != null) {
			for (int i = 0; i < changedData.size(); i++) {
				Object object = changedData.get(i);

				if (object instanceof XScreen) {
					XScreen screen = (XScreen) object;
					boolean isHomeScreen = screen.isHomeScreen();
					if (isHomeScreen) {

						hideDock();
						return;
					}
				}
			}
		}
	}

	/**
	 * Offsets both children by the dock layout height plus the indicator height, both from
	 * resources, which moves them below their normal place.
	 */
	private void hideDock() {

		int temp = getResources()
				.getDimensionPixelSize(R.dimen.dock_layout_height)
				+ getResources().getDimensionPixelSize(
						R.dimen.indicator_height);
		mOffsetY = temp;

		requestLayout();
	}

	/**
	 * Rebuilds the icons: each view sorted by index is wired for click and long click, then placed
	 * at cell (index, 0).
	 */
	private void resetDate(List changedData) {

		List<GLView> addViews = dockItemsAdatper(changedData);

		for (int i = 0; i < addViews.size(); i++) {
			GLView view = addViews.get(i);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
			DockItem dockItem = (DockItem) view.getTag();

			mDockLayout.addViewForCell(dockItem.getIndex(), 0, view, 1, 1);

			if (dockItem.getItemType() == 2) {
				FakeInfo itemInfo = (FakeInfo) dockItem.getItemInfo();

				// The drawer shortcut is pinned only when it is third in sorted order (i is 2),
				// not by its stored index. It loses reordering and long press.
				if ("com.elrilia.launcherlab.action.fake.appdrawer".equals(itemInfo
						.getAction()) && i == 2) {

					ViewGroup.LayoutParams layoutParams = view
							.getLayoutParams();
					if (layoutParams != null) {
						CellGrid.LayoutParams lp = (CellGrid.LayoutParams) layoutParams;
						lp.canReorder = false;
						view.setOnLongClickListener(null);

					}
				}
			}
		}

	}

	/**
	 * Inflates one dock icon per DockItem and keeps the list sorted by index with an insertion
	 * step. Equal indexes keep arrival order. Example: indexes arriving as 3, 1, 2 give [3], then
	 * [1, 3], then [1, 2, 3].
	 */
	private List<GLView> dockItemsAdatper(List changedData) {
		GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
		List<GLView> addViews = new ArrayList<GLView>();

		if (changedData != null) {

			for (int i = 0; i < changedData.size(); i++) {
				Object object = changedData.get(i);
				if (object instanceof DockItem) {
					DockItem item = (DockItem) object;


					GLView dockView = inflater.inflate(R.layout.dock_icon,
							null);


					IconView model_icon = (IconView) dockView
							.findViewById(R.id.model_icon);

					GLDrawable mIcon = item.getIconGLDrawable(getContext());

					model_icon.setIcon(mIcon);
					model_icon.setTitle(item.getTitle(getContext()));
					dockView.setTag(item);

					int index = item.getIndex();
					int pos = addViews.size();
					while (pos > 0 && ((DockItem) addViews.get(pos - 1).getTag())
							.getIndex() > index) {
						pos--;
					}
					addViews.add(pos, dockView);
				}
			}
		}

		return addViews;
	}

	/**
	 * Events 0 and 1 fade the dock in and out, and 21 and 22 toggle preview mode. It returns false
	 * for all of them.
	 */
	@Override
	public boolean handleMessage(int sender, int event, Message msg) {

		switch (event) {

		case 0:
			show();
			break;
		case 1:
			hide();
			break;

		// 进入预览模式
		case 21:
			mIsXScreenPreview = true;
			break;
		// 退出预览模式
		case 22:
			mIsXScreenPreview = false;
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public int getModuleID() {
		return 3;
	}

	/**
	 * Fades in from alpha 0 to 255 over 350 ms after a 100 ms delay, becoming visible when the
	 * animation starts. Each frame cancels the animator if the dock has no parent.
	 */
	private void show() {

		if (!mIsShowing) {
			
			mIsShowing = true;

			ValueAnimator anim = new ValueAnimator();
			anim.setFloatValues(0, 1);
			anim.setStartDelay(100);
			anim.setDuration(350);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {

					float animatedValue = (Float) animation.getAnimatedValue();
					mAlpha = (int) (255 * animatedValue);

					if (getGLParent() == null) {
						animation.cancel();
					}

					Dock.this.invalidate();
				}
			});
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {

					setVisibility(GLView.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mIsShowing = false;
				}

			});
			anim.start();
		}
	}

	/**
	 * Fades from 255 to 0 over 350 ms and becomes INVISIBLE only at the end, so touches still
	 * reach it during the fade.
	 */
	private void hide() {

		if (!mIsHideing) {
			mIsHideing = true;
			ValueAnimator anim = new ValueAnimator();
			anim.setFloatValues(0, 1);
			anim.setDuration(350);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float animatedValue = (Float) animation.getAnimatedValue();
					mAlpha = (int) (255 - 255 * animatedValue);

					if (getGLParent() == null) {
						animation.cancel();
					}

					Dock.this.invalidate();
				}
			});
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setVisibility(GLView.INVISIBLE);

					mIsHideing = false;
				}

			});
			anim.start();
		}
	}

	/**
	 * Slides the dock with workspace scrolling. Each page is classed by itself and its neighbour:
	 * 2 is shown, 0 is hidden, 1 slides in, and -1 slides out as the scroll moves into the next
	 * page. It does nothing until the dock has a size.
	 */
	public void hideControl(GLViewGroup viewGroup, int scrollX) {

		if (getHeight() > 0 && getWidth() > 0) {

			int temp = getResources().getDimensionPixelSize(
					R.dimen.dock_layout_height)
					+ getResources().getDimensionPixelSize(
							R.dimen.indicator_height);

			int childCount = viewGroup.getChildCount();
			int[] child = new int[childCount];

			// 两种状态:dock与indicator共同移动,不移动
			for (int i = 0; i < childCount; i++) {
				GLView childAt = viewGroup.getChildAt(i);
				GLView childAt1 = viewGroup.getChildAt(i + 1);

				if (childAt instanceof CellLayout) {
					if (childAt1 != null) {
						if (childAt1 instanceof CellLayout) {
							child[i] = 2;
						} else {
							// 两个屏幕之间的线
							child[i] = -1;

						}
					} else {
						child[i] = 2;
					}

				} else {
					if (childAt1 != null) {
						if (childAt1 instanceof CellLayout) {
							child[i] = 1;
						} else {
							child[i] = 0;
						}
					} else {
						child[i] = 0;
					}
				}

			}

			// remainder is the page index and merge the pixels scrolled into that page. Example:
			// width 720 and scrollX 1080 give page 1 with 360 px. For class 1 and a travel of 230
			// that is 230 − 115 = 115. A negative scrollX gives a negative merge, so nothing
			// changes.
			int width = viewGroup.getWidth();
			int remainder = scrollX / width;
			int merge = scrollX % width;

			if (remainder < child.length && merge >= 0) {
				if (child[remainder] == 0) {
					mOffsetY = temp;
				} else if (child[remainder] == 2) {
					mOffsetY = 0;
				} else if (child[remainder] == 1) {
					mOffsetY = (int) (temp - (float) (temp * merge) / width);
				} else if (child[remainder] == -1) {
					mOffsetY = (int) ((float) (temp * merge) / width);
				}

				// A layout is requested only when the offset differs from the last applied one.
				if (mLastOffsetY != mOffsetY) {
					requestLayout();
					mLastOffsetY = mOffsetY;
				}
			}
		}
	}

	public IndicatorView getIndicator() {
		return mIndicatorView;
	}

	/**
	 * Detaches from the two item managers before the base cleanup. ScreenManager is detached from
	 * onDataChanged instead.
	 */
	@Override
	public void cleanup() {
		DockItemManager.getInstance().detach(this);
		FolderItemManager.getInstance().detach(this);

		super.cleanup();
	}

	/**
	 * Finishes a click or long press that was deferred to the click animation, but only when the
	 * effector helper still flags it as pending. The flag is cleared afterwards, so it fires once.
	 */
	@Override
	public void onClickAnimationEnd(GLView view, int bundleValue) {

		if (view != null && bundleValue == 100) {
			if (IconClickEffectorHelper.getInstance().isPerformClick()) {
				handleClickInternal(view);
				IconClickEffectorHelper.getInstance().setPerformClick(false);
			}

			return;
		}

		if (view != null && bundleValue == 101) {
			if (IconClickEffectorHelper.getInstance().isPerformLongClick()) {
				handleLongClickInternal(view);
				IconClickEffectorHelper.getInstance().setPerformLongClick(false);
			}

			return;
		}

	}

	public void setShowTips(boolean showTips) {
		mIsShowTips = showTips;
	}

	/**
	 * Writes each DockItem's index from its cell X and returns the items in child order. The items
	 * are changed in place.
	 */
	public List<DockItem> getWillSaveData(CellLayout cellLayout) {
		List<DockItem> saveDockItem = new ArrayList<DockItem>();

		int childCount = cellLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView view = cellLayout.getChildAt(i);
			if (view.getTag() != null && view.getTag() instanceof DockItem) {
				DockItem screenItem = (DockItem) view.getTag();

				CellGrid.LayoutParams lp = (CellGrid.LayoutParams) view
						.getLayoutParams();
				int index = lp.cellX;

				screenItem.setIndex(index);
				saveDockItem.add(screenItem);

			}
		}

		return saveDockItem;
	}

	/**
	 * Gives the view to place for a drop. Dock icons with cell params are reused as they are.
	 * Drawer, screen and folder items get a new, invisible 1×1 icon with its label hidden. Any
	 * other tag gives null.
	 */
	private GLView readyIconView(DragObject dragObject) {
		GLView originator = dragObject.dragView.getOriginator();

		GLView dragView = null;

		Object tag = originator.getTag();

		ViewGroup.LayoutParams layoutParams = originator.getLayoutParams();

		if (tag instanceof DockItem) {
			if (layoutParams instanceof CellGrid.LayoutParams) {

				dragView = originator;

				GLViewParent glViewParent = originator.getGLParent();
				if (glViewParent != null) {
					if (getCurrentScreenView() instanceof CellLayout) {
					}
				}
			}
		}

		else if (tag instanceof AppdrawerItem) {
			AppdrawerItem item = (AppdrawerItem) tag;

			GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
			dragView = inflater.inflate(R.layout.dock_icon, null);

			IconView modelView = (IconView) dragView
					.findViewById(R.id.model_icon);
			modelView.hideText(true);
			modelView.setIcon(item.getIcon(getContext()));

			modelView.setTitle(item.getTitle(getContext()));

			dragView.setLayoutParams(new CellGrid.LayoutParams(0, 0, 1, 1));
			dragView.setVisibility(GLView.INVISIBLE);
			dragView.setOnLongClickListener(this);
			dragView.setOnClickListener(this);

		}

		else if (tag instanceof ScreenItem) {
			ScreenItem item = (ScreenItem) tag;

			GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
			dragView = inflater.inflate(R.layout.dock_icon, null);

			IconView modelView = (IconView) dragView
					.findViewById(R.id.model_icon);

			modelView.hideText(true);
			modelView.setIcon(item.getIconGLDrawable(getContext()));

			modelView.setTitle(item.getTitle(getContext()));

			dragView.setLayoutParams(new CellGrid.LayoutParams(0, 0, 1, 1));
			dragView.setVisibility(GLView.INVISIBLE);
			dragView.setOnLongClickListener(this);
			dragView.setOnClickListener(this);

		} else if (tag instanceof FolderItem) {

			FolderItem item = (FolderItem) tag;

			GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
			dragView = inflater.inflate(R.layout.dock_icon, null);

			IconView modelView = (IconView) dragView
					.findViewById(R.id.model_icon);

			modelView.hideText(true);
			modelView.setIcon(item.getIconGLDrawable(getContext()));

			modelView.setTitle(item.getTitle(getContext()));

			dragView.setLayoutParams(new CellGrid.LayoutParams(0, 0, 1, 1));
			dragView.setVisibility(GLView.INVISIBLE);
			dragView.setOnLongClickListener(this);
			dragView.setOnClickListener(this);
		} else if (tag instanceof XRefElement) {
			// XScreen references span one cell unless their item type is 4. Then the span is the
			// element's size divided by the cell size, rounded up.
			CellLayout mCurrentLayout = getCurrentScreenView(); 

			int cellX = 1;
			int cellY = 1;

			XRefElement xRefElement = (XRefElement) tag;

			if (xRefElement.mLabItem.getItemType() == 4) {
				int xRefW = xRefElement.mW;
				int xRefH = xRefElement.mH;

				// Example: width 250 with 120 px cells leaves a remainder of 10, so 250/120 + 1 =
				// 3 cells; width 240 gives exactly 2.
				boolean isXWalignZero = xRefW % mCurrentLayout.getCellW() == 0;

				boolean isXHalignZero = xRefH % mCurrentLayout.getCellH() == 0;

				int extraXW = isXWalignZero ? 0 : 1;
				int extraXH = isXHalignZero ? 0 : 1;

				cellX = xRefW / mCurrentLayout.getCellW() + extraXW;
				cellY = xRefH / mCurrentLayout.getCellH() + extraXH;
			}

			// Widget references reuse the dragged view. Others get a new, invisible icon, and here
			// the label is not hidden.
			if (xRefElement.mLabItem.getItemInfo() instanceof AppWidgetInfo) {
				dragView = originator;
			} else {
				GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
				dragView = inflater.inflate(R.layout.dock_icon, null);
				dragView.setVisibility(GLView.INVISIBLE);

				IconView modelView = (IconView) dragView
						.findViewById(R.id.model_icon);
				modelView.setIcon(xRefElement.mLabItem.getIconGLDrawable(getContext()));
				modelView.setTitle(xRefElement.mLabItem.getTitle(getContext()));
			}

			dragView.setLayoutParams(new CellGrid.LayoutParams(0, 0, cellX,
					cellY));
			dragView.setOnLongClickListener(this);
			dragView.setOnClickListener(this);

		}


		return dragView;
	}

	/**
	 * Builds a folder at a cell from two items. With a null item or info it returns null and
	 * changes nothing. Four sequence ids are used: folder info, its DockItem and one FolderItem
	 * per source. The folder items are registered before the cell placement is tried. Only a
	 * successful placement starts the create effect, sets index and tag, and adds the DockItem.
	 */
	public GLView addFolderView(int[] cellXY, ILauncherItem oldItem,
			ILauncherItem item) {

		if (oldItem == null || item == null || oldItem.getItemInfo() == null
				|| item.getItemInfo() == null) {
			return null;
		}

		GLView currentScreenView = getCurrentScreenView();
		GLView dockView = null;
		if (currentScreenView instanceof CellLayout) {
			CellLayout cellLayout = (CellLayout) currentScreenView;
			GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
			dockView = inflater.inflate(R.layout.dock_icon, null);

			IconView modeIconView = (IconView) dockView
					.findViewById(R.id.model_icon);

			int sequenceNextItemId = SequenceUtil.getNextSequence(mContext);
			FolderInfo itemInfo = new FolderInfo(sequenceNextItemId, 0);

			sequenceNextItemId = SequenceUtil.getNextSequence(mContext);
			DockItem folderScreenItem = new DockItem(sequenceNextItemId,
					itemInfo, 0);

			List<FolderItem> addItem = new ArrayList<FolderItem>();
			sequenceNextItemId = SequenceUtil.getNextSequence(mContext);
			// The replaced item's entry gets 0 as its last argument and the dragged item's entry
			// gets 1. The slot choice in onDrop's state 1 follows this.
			FolderItem oldFolderItem = new FolderItem(sequenceNextItemId,
					itemInfo.getId(), oldItem.getItemInfo(), 0);
			setUserDef(oldItem, oldFolderItem);

			sequenceNextItemId = SequenceUtil.getNextSequence(mContext);
			FolderItem newFolderItem = new FolderItem(sequenceNextItemId,
					itemInfo.getId(), item.getItemInfo(), 1);
			setUserDef(item, newFolderItem);

			addItem.add(oldFolderItem);
			addItem.add(newFolderItem);
			FolderItemManager.getInstance().addFolderItemList(addItem,
					itemInfo.getId());

			if (folderScreenItem.getItemInfo() instanceof FolderInfo) {
				FolderInfo folder = (FolderInfo) folderScreenItem.getItemInfo();
				modeIconView.setIcon(folder.getIconGLDrawable());
			}

			dockView.setOnLongClickListener(this);
			dockView.setOnClickListener(this);

			boolean addViewForCell = true;
			addViewForCell = cellLayout.addViewForCell(cellXY[0], cellXY[1],
					dockView, 1, 1);

			if (addViewForCell) {
				GLModel3DView modelIcon = (GLModel3DView) dockView
						.findViewById(R.id.model);
				modelIcon.setFolderIconEffector(new FolderIconGreateEffector(modelIcon, itemInfo));
				modelIcon.startFolderIconEffector();
				// The folder's dock index is the cell X given by the drop, taken through a fresh
				// LayoutParams.
				CellGrid.LayoutParams layoutParams = new CellGrid.LayoutParams(
						cellXY[0], cellXY[1], 1, 1);
				int index = layoutParams.cellX;

				folderScreenItem.setIndex(index);
				dockView.setTag(folderScreenItem);
				DockItemManager.getInstance().addDockItem(folderScreenItem);

			}

			return dockView;
		}

		return null;
	}

	/**
	 * Copies a custom image path and title from the source item into its folder entry. The first
	 * matching type wins, and other types leave the entry's defaults.
	 */
	private void setUserDef(ILauncherItem oldItem, FolderItem oldFolderItem) {
		if (oldItem instanceof ScreenItem) {
			ScreenItem mtempItem1 = (ScreenItem) oldItem;
			oldFolderItem.setImgPath(mtempItem1.getImgPath());
			oldFolderItem.setTitle(mtempItem1.getTitle());
		} else if (oldItem instanceof FolderItem) {
			FolderItem mtempItem1 = (FolderItem) oldItem;
			oldFolderItem.setImgPath(mtempItem1.getImgPath());
			oldFolderItem.setTitle(mtempItem1.getTitle());
		} else if (oldItem instanceof DockItem) {
			DockItem mtempItem1 = (DockItem) oldItem;
			oldFolderItem.setImgPath(mtempItem1.getImgPath());
			oldFolderItem.setTitle(mtempItem1.getTitle());
		} else if (oldItem instanceof XScreenItem) {
			XScreenItem mtempItem1 = (XScreenItem) oldItem;
			oldFolderItem.setImgPath(mtempItem1.getImgPath());
			oldFolderItem.setTitle(mtempItem1.getTitle());
		}

	}

	/**
	 * Adds one item to the folder under the drop only when that view's tag is a NormalItem holding
	 * FolderInfo. The new entry is registered, the folder icon redrawn and the add effect started.
	 * It returns the folder's new item count, or 0 when nothing was added.
	 */
	public int addViewToFolder(GLView dropOverView, ILauncherItem item) {
		int count = 0;
		if (item != null && item.getItemInfo() != null) {
			Object tag = dropOverView.getTag();
			if (tag != null && tag instanceof NormalItem) {
				NormalItem folderScreenItem = (NormalItem) tag;
				ItemInfo original = folderScreenItem.getItemInfo();
				if (original != null && original instanceof FolderInfo) {
					FolderInfo originalFolderInfo = (FolderInfo) original;

					List<FolderItem> addItem = new ArrayList<FolderItem>();
					int sequenceNextItemId = SequenceUtil
							.getNextSequence(mContext);
					FolderItem folderItem = new FolderItem(
							sequenceNextItemId, originalFolderInfo.getId(),
							item.getItemInfo(), 0);

					setUserDef(item, folderItem);
					addItem.add(folderItem);
					FolderItemManager.getInstance().addFolderItemList(addItem,
							originalFolderInfo.getId());

					IconView modeIconView = (IconView) dropOverView
							.findViewById(R.id.model_icon);

					GLDrawable icon = folderScreenItem.getIconGLDrawable(getContext());
					modeIconView.setIcon(icon);

					// 拖入
					GLModel3DView modelIcon = (GLModel3DView) dropOverView
							.findViewById(R.id.model);
					modelIcon.setFolderIconEffector(new FolderIconAddToExistEffector(modelIcon,
							originalFolderInfo));
					modelIcon.startFolderIconEffector();

					count = FolderItemManager.getInstance().getFolderItemList(
							originalFolderInfo.getId()).size();
				}
			}
		}

		return count;
	}
}
