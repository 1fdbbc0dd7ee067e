/*
 * Tracks a drag over a grid layout and decides, cell by cell, whether the drop will push
 * neighbours aside (reorder), make a folder from two icons, or go into an existing folder.
 * checkNearestDropOccupied runs on each drag-over. It refreshes the drag center, picks the nearest
 * cell, updates the folder icon effects through manageFolderFeedback, and may schedule a delayed
 * reorder. Two AlarmRunnable fields provide the delays, and mReorderAlarm also holds the shared
 * target cell, drag center and last reorder cell, which onDrop reads later. onDragExit turns the
 * current mode into one-shot flags that the folder branches of onDrop consume, and onDragEnter
 * clears those flags again.
 */
package com.elrilia.launcherlab.common.views.celllayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.common.drag.DragView;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconCleanAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconCleanGreateEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconWillAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconWillGreateEffector;
import com.elrilia.launcherlab.common.views.GLWidgetView;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.dock.DockLayout;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

/**
 * Keeps the state of one drag at a time. mDragMode holds one of the DRAG_MODE constants, and this
 * class changes it only through setDragMode, which undoes the side effects of the mode being left.
 */
public class GridAlarmController {

	/**
	 * Nothing is pending. Switching to it from another mode clears the last reorder cell and
	 * cancels folder creation.
	 */
	public static final int DRAG_MODE_NONE = 0;
	/**
	 * Set only by FolderCreationAlarmListener when the folder creation alarm fires.
	 */
	public static final int DRAG_MODE_CREATE_FOLDER = 1;
	/**
	 * Set by manageFolderFeedback, and only from none mode, when an app-like item hovers close
	 * enough over a folder.
	 */
	public static final int DRAG_MODE_ADD_TO_FOLDER = 2;
	/**
	 * Set by ReorderAlarmListener once createArea has found room at the hovered cell.
	 */
	public static final int DRAG_MODE_REORDER = 3;

	// This is the time period before the reorder dragged icon will snap back to
	// its overed position. Its time
	// resolution is milisecend so that we can sainty modify its value.
	private static final int REORDER_TIMEOUT = 250;
	/**
	 * With a zero delay the folder creation alarm is still posted through setAlarm, so the switch
	 * to create-folder mode happens in the alarm callback and not inside manageFolderFeedback.
	 */
	private static final int FOLDER_CREATION_TIMEOUT = 0;
	// This alarm it to take care of the reorder location, when a dragged icon
	// moves a period of REORDER_TIMEOUT.
	private AlarmRunnable mReorderAlarm = new AlarmRunnable();
	/**
	 * Drives FolderCreationAlarmListener. cleanupFolderCreation cancels it whenever the mode
	 * becomes none, add-to-folder or reorder.
	 */
	private AlarmRunnable mFolderCreationAlarm = new AlarmRunnable();

	/**
	 * Mode for the current cell. setCurrentDropOverCell resets it to none whenever the hovered
	 * cell changes.
	 */
	public int mDragMode = DRAG_MODE_NONE;
	/**
	 * 当前拖拽的view上次存在的位置， 防止过快的G估算
	 */
	private int mDragOverX = -1;
	/**
	 * Both start at -1, so the first hovered cell with real coordinates counts as a change and
	 * resets the mode.
	 */
	private int mDragOverY = -1;
	/**
	 * 文件夹创建时的最大误差距离
	 */
	private float mMaxDistanceForFolderCreation;

	/**
	 * One-shot flag. onDragExit sets it when leaving in create-folder mode, and
	 * createUserFolderIfNecessary requires it and clears it.
	 */
	private boolean mCreateUserFolderOnDrop = false;

	/**
	 * One-shot flag for add-to-folder mode, set by onDragExit and consumed by
	 * addToExistingFolderIfNecessary.
	 */
	private boolean mAddToExistingFolderOnDrop = false;

	public GridAlarmController(Context context) {
		// 55 percent of the icon size in pixels, used only by addToExistingFolderIfNecessary. For
		// a 96 px icon the limit is 52.8 px.
		mMaxDistanceForFolderCreation = (0.55f * context.getResources().getDimensionPixelSize(R.dimen.app_icon_size));
	}

	/**
	 * Called on every drag-over. Returns the reorder alarm's mTargetCell array itself, not a copy,
	 * so later calls overwrite what the caller holds. Returns null when the target is not a
	 * CellLayout.
	 */
	public int[] checkNearestDropOccupied(DropTarget.DragObject d, GLView target) {
		int[] targetDropCell = null;
		if (target instanceof CellLayout) {// 判断是否有占位
			CellLayout cellLayout = (CellLayout) target;
			GLView child = d.dragView.getOriginator();
			ViewGroup.LayoutParams adgp = child.getLayoutParams();
			CellGrid.LayoutParams lp = null;
			// Items without grid layout params are treated as a single 1x1 cell.
			if (adgp instanceof CellGrid.LayoutParams) {
				lp = (CellGrid.LayoutParams) adgp;
			} else {
				lp = new CellGrid.LayoutParams(0, 0, 1, 1);
			}
			mReorderAlarm.mTargetCell = cellLayout.findNearestArea(
					(int) mReorderAlarm.mDragViewVisualCenter[0], (int) mReorderAlarm.mDragViewVisualCenter[1],
					lp.cellHSpan, lp.cellVSpan, mReorderAlarm.mTargetCell);
			int targetCellX = mReorderAlarm.mTargetCell[0];
			int targetCellY = mReorderAlarm.mTargetCell[1];
			// Passes the existing array as recycle, so the listener built below and the alarm both
			// see the values written by later drag-overs.
			mReorderAlarm.mDragViewVisualCenter = getDragViewVisualCenter(d.x, d.y, d.xOffset, d.yOffset, d.dragView,
					mReorderAlarm.mDragViewVisualCenter);
			// Removes the layout's top offset, which puts the center's y into the layout's own
			// coordinates, the same space that findNearestArea and getDistanceFromCell use.
			mReorderAlarm.mDragViewVisualCenter[1] -= cellLayout.getTop();
			// A hidden target gets its center rescaled by changeCenter before any distance is
			// measured.
			if (target.getVisibility() != View.VISIBLE) {
				changeCenter(target);
			}
			
			// We determine the grid locations under the dragged item.
			setCurrentDropOverCell(mReorderAlarm.mTargetCell[0], mReorderAlarm.mTargetCell[1]);
			// 当前点到cell 的距离
			float distances = cellLayout.getDistanceFromCell(mReorderAlarm.mDragViewVisualCenter[0],
					mReorderAlarm.mDragViewVisualCenter[1], mReorderAlarm.mTargetCell);
			GLView overView = cellLayout.getChildAt(mReorderAlarm.mTargetCell[0], mReorderAlarm.mTargetCell[1]);
			// Runs after setCurrentDropOverCell has reset the mode for a new cell and before the
			// occupancy check, so a folder mode entered here stops a reorder from being scheduled
			// below.
			manageFolderFeedback(null, cellLayout, mReorderAlarm.mTargetCell, distances, overView, child);
			boolean nearestDropOccupied = cellLayout.isNearestDropLocationOccupied(
					(int) mReorderAlarm.mDragViewVisualCenter[0], (int) mReorderAlarm.mDragViewVisualCenter[1],
					lp.cellHSpan, lp.cellVSpan, child, mReorderAlarm.mTargetCell);
			if (nearestDropOccupied) {
				// Schedules a reorder only when no folder mode is active, no reorder is already
				// waiting, and the cell differs from where the last reorder ran. cleanupReorder
				// sets the last cell to -1, so after a reset the same cell can be reordered again.
				if ((mDragMode == DRAG_MODE_NONE || mDragMode == DRAG_MODE_REORDER) && !mReorderAlarm.alarmPending()
						&& (mReorderAlarm.mLastReorderX != targetCellX || mReorderAlarm.mLastReorderY != targetCellY)) {

					// Otherwise, if we aren't adding to or creating a folder and there's no pending
					// reorder,
					// then we schedule a reorder
					ReorderAlarmListener listener = new ReorderAlarmListener(mReorderAlarm.mDragViewVisualCenter,
							lp.cellHSpan, lp.cellVSpan, lp.cellHSpan, lp.cellVSpan, d.dragView, child);
					// Both the minimum and the preferred spans are the item's own span, so
					// createArea is asked for an area exactly the size of the item.
					mReorderAlarm.setOnAlarmListener(listener);
					mReorderAlarm.setAlarm(REORDER_TIMEOUT, cellLayout);
				}
			} else {
				// Reset cell
				cellLayout.revertTempState();
			}
			targetDropCell = mReorderAlarm.mTargetCell;
		}

		return targetDropCell;
	}

	/**
	 * set the drop over position cell.
	 * 
	 * @param x
	 * @param y
	 */
	void setCurrentDropOverCell(int x, int y) {
		// Only a changed cell resets the mode, so hovering within the same cell keeps a pending
		// folder or reorder state.
		if (x != mDragOverX || y != mDragOverY) {
			mDragOverX = x;
			mDragOverY = y;
			setDragMode(DRAG_MODE_NONE);
		}
	}

	/**
	 * Cleans up for the incoming mode before storing it. A request for the current mode does
	 * nothing. Going to none keeps a pending reorder alarm, through cleanupReorder(false), but
	 * forgets its last cell. Add-to-folder and create-folder cancel the reorder alarm. Reorder and
	 * add-to-folder cancel folder creation, while create-folder leaves its own alarm alone.
	 */
	void setDragMode(int dragMode) {
		if (dragMode != mDragMode) {
			if (dragMode == DRAG_MODE_NONE) {
				// 清除文件夹的添加效果
				cleanupAddToFolder();
				// 清理重排状态
				cleanupReorder(false);
				cleanupFolderCreation();
			} else if (dragMode == DRAG_MODE_ADD_TO_FOLDER) {
				cleanupReorder(true);
				cleanupFolderCreation();
			} else if (dragMode == DRAG_MODE_CREATE_FOLDER) {
				cleanupAddToFolder();
				// 当开始变成创建文件夹是就取消重排方法
				cleanupReorder(true);
			} else if (dragMode == DRAG_MODE_REORDER) {
				cleanupAddToFolder();
				cleanupFolderCreation();
			}
			mDragMode = dragMode;
		}
	}

	private void cleanupFolderCreation() {
		mFolderCreationAlarm.setOnAlarmListener(null);
		mFolderCreationAlarm.cancelAlarm();
	}

	/**
	 * 清除文件夹的添加效果
	 */
	private void cleanupAddToFolder() {
	}

	/**
	 * 取消重排
	 * 
	 * @param cancelAlarm
	 */
	private void cleanupReorder(boolean cancelAlarm) {
		// Any pending reorder are canceled
		if (cancelAlarm) {
			mReorderAlarm.cancelAlarm();
		}
		// Resetting to -1 lets checkNearestDropOccupied schedule a reorder even over the cell it
		// reordered last.
		mReorderAlarm.mLastReorderX = -1;
		mReorderAlarm.mLastReorderY = -1;
	}

	/**
	 * 处理大视图。
	 * 
	 * @param target
	 */
	public void changeCenter(GLView target) {
		// Width and height are halved as ints before the float conversion, so an odd size drops
		// half a pixel.
		float[] tempCellXY = new float[] { target.getWidth() / 2, target.getHeight() / 2 };
		// The scale is the share of the height left after subtracting twice the summed paddings.
		// With height 1000 and paddings of 40 and 60 it is (1000 - 200) / 1000 = 0.8.
		float scale = (float) (target.getHeight() - (target.getResources().getDimensionPixelSize(
				R.dimen.screen_preview_padding)
				+ target.getResources().getDimensionPixelSize(R.dimen.preview_padding_top)) * 2) / target.getHeight();
		// Offsets from the view center are divided by the scale. With that 0.8, a y of 600 against
		// a center of 500 becomes 500 + 100 / 0.8 = 625.
		mReorderAlarm.mDragViewVisualCenter[0] = tempCellXY[0] + (mReorderAlarm.mDragViewVisualCenter[0] - tempCellXY[0])
				/ scale;
		mReorderAlarm.mDragViewVisualCenter[1] = tempCellXY[1] + (mReorderAlarm.mDragViewVisualCenter[1] - tempCellXY[1])
				/ scale;
	}

	/**
	 * 获取拖拽view 的中心点
	 * 
	 * @param x
	 * @param y
	 * @param xOffset
	 * @param yOffset
	 * @param dragView
	 * @param recycle
	 * @return
	 */
	private float[] getDragViewVisualCenter(int x, int y, int xOffset, int yOffset, DragView dragView, float[] recycle) {
		float[] res;
		// Reuses the recycle array when one is given, so repeated drag-overs keep writing into the
		// same array.
		if (recycle == null) {
			res = new float[2];
		} else {
			res = recycle;
		}

		// Top-left corner of the dragged view
		int left = x - xOffset;
		// The center comes from the originator's size, not the drag view's. With x 300, xOffset 40
		// and a width of 100, the center x is 260 + 50 = 310.
		int top = y - yOffset;
		// Then figure out where the center of the View is in relation to the
		// left/top edge
		res[0] = dragView.getOriginator().getWidth() / 2 + left;
		res[1] = dragView.getOriginator().getHeight() / 2 + top;
		return res;
	}

	/**
	 * Called when the drag leaves the parent. It reverses the pending icon effect on the view at
	 * the last target cell, turns the current folder mode into the matching drop flag, and cancels
	 * any pending reorder. Those flags are set nowhere else, so the folder branches of onDrop
	 * succeed only when this has run after the last onDragEnter.
	 */
	public void onDragExit(GLView parent) {
		cleanFolderIconEffector(parent);

		if (mDragMode == DRAG_MODE_CREATE_FOLDER) {
			mCreateUserFolderOnDrop = true;
		} else if (mDragMode == DRAG_MODE_ADD_TO_FOLDER) {
			mAddToExistingFolderOnDrop = true;
		}
		cleanupReorder(true);
	}

	/**
	 * called when the dragged icon enter the parent
	 */
	public void onDragEnter() {
		// Here we are reset the ture of mCreateUserFolderOnDrop,
		// mAddToExistingFolderOnDrop,
		// since when drag view enter, irrespective of what state it is in,
		// it should be free to do any thing
		mCreateUserFolderOnDrop = false;
		// Clearing both flags means a re-entry starts with no remembered folder decision.
		mAddToExistingFolderOnDrop = false;
	}

	/**
	 * 清理文件夹图标特效
	 * 
	 * @param parent
	 */
	private void cleanFolderIconEffector(GLView parent) {
		// Looks at the cell last stored in the reorder alarm, which is where manageFolderFeedback
		// started any will-create or will-add effect.
		if (parent != null && parent instanceof CellLayout) {
			CellLayout cellLayout = (CellLayout) parent;
			GLView child = cellLayout.getChildAt(mReorderAlarm.mTargetCell[0], mReorderAlarm.mTargetCell[1]);
			// 为空链视图的时候会有null==null的可能
			if (child != null) {
				GLView temp = child.findViewById(R.id.model);
				if (temp != null) {
					GLModel3DView model3d = (GLModel3DView) temp;
					FolderIconEffector icon = model3d.getFolerIconEffector();
					// A will-create effect is replaced by its clean counterpart and started. A
					// will-add effect is cleaned only when the view's tag carries FolderInfo,
					// because the clean effector is built with that info.
					if (icon != null && icon instanceof FolderIconWillGreateEffector) {
						model3d.setFolderIconEffector(new FolderIconCleanGreateEffector(model3d));
						model3d.startFolderIconEffector();
					} else if (icon != null && icon instanceof FolderIconWillAddToExistEffector) {
						Object obj = child.getTag();
						if (obj != null && obj instanceof ILauncherItem) {
							ILauncherItem item = (ILauncherItem) obj;
							if (item.getItemInfo() != null && item.getItemInfo() instanceof FolderInfo) {
								FolderInfo info = (FolderInfo) item.getItemInfo();
								model3d.setFolderIconEffector(new FolderIconCleanAddToExistEffector(model3d, info));
								model3d.startFolderIconEffector();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 恢复存储状态
	 * */
	public void revertTempState(GLView parent){
		// Parents that are not a CellLayout are left untouched.
		if (parent instanceof CellLayout) {
			((CellLayout) parent).setItemPlacementDirty(true);
			((CellLayout) parent).revertTempState();
		}
	}
	
	
	/**
	 * Decides what the drop does, using the drag center left by the last drag-over. Folder
	 * outcomes are reported through mInfo (state 1 creates a folder, state 2 adds to one) and
	 * return false. The view is placed into the grid and animated only when createArea finds room,
	 * and only that case returns true.
	 */
	public boolean onDrop(GLView child, DropTarget.DragObject d, CellLayout cellLayout, DropResult mInfo) {
		boolean needScaleDown = false;
		ViewGroup.LayoutParams lps = child.getLayoutParams();
		if (lps instanceof CellGrid.LayoutParams) {
			CellLayout target = cellLayout;
			CellGrid.LayoutParams cellLp = (CellGrid.LayoutParams) lps;
			mReorderAlarm.mTargetCell = target.findNearestArea((int) mReorderAlarm.mDragViewVisualCenter[0],
					(int) mReorderAlarm.mDragViewVisualCenter[1], cellLp.cellHSpan, cellLp.cellVSpan,
					mReorderAlarm.mTargetCell);
			float distance = target.getDistanceFromCell(mReorderAlarm.mDragViewVisualCenter[0],
					mReorderAlarm.mDragViewVisualCenter[1], mReorderAlarm.mTargetCell);

			// Folder creation is tried before adding to a folder. Each needs its flag from
			// onDragExit and a close enough distance, so normally at most one of them can match.
			if (createUserFolderIfNecessary(child, cellLayout, mReorderAlarm.mTargetCell, distance, false, d.dragView,
					null, mInfo)) {
				needScaleDown = false;
			} else if (addToExistingFolderIfNecessary(child, cellLayout, mReorderAlarm.mTargetCell, distance, d, false,
					mInfo)) {

				needScaleDown = false;
			} else {
				int[] resultSpan = new int[2];
				// Passes a last argument of 1 here, against 0 in ReorderAlarmListener. The value
				// goes straight to createArea.
				mReorderAlarm.mTargetCell = target.createArea((int) mReorderAlarm.mDragViewVisualCenter[0],
						(int) mReorderAlarm.mDragViewVisualCenter[1], cellLp.cellHSpan, cellLp.cellVSpan,
						cellLp.cellHSpan, cellLp.cellVSpan, child, mReorderAlarm.mTargetCell, resultSpan,
						1);

				// A result of -1,-1 means no room was found. The view is not added, and false
				// tells the caller not to scale down.
				if (mReorderAlarm.mTargetCell[0] == -1 && mReorderAlarm.mTargetCell[1] == -1) {
					// Should move back to source
					needScaleDown = false;
				} else {
					target.addViewToCell(mReorderAlarm.mTargetCell, child, cellLp.cellHSpan, cellLp.cellVSpan);

					cellLayout.setupView(cellLp);
					DragPreview dragPreview = (DragPreview) ModuleManager.getInstance().getModule(9);
					// Read once at drop time, so the completion runnable acts on the preview state
					// the animation started with.
					final boolean dragPreviewIsShowing = dragPreview.isShowing();
					Runnable onCompleteRunnable = new Runnable() {

						@Override
						public void run() {
							// Makes the placed child visible when the drag view animation
							// completes, then notifies the preview module if the preview was
							// showing.
							child.setVisibility(View.VISIBLE);
							if (dragPreviewIsShowing) {
								MessageManager.getInstance().sendMessage(-1, 9, 1, null);
							}
						}
					};
					final GLView originator = d.dragView.getOriginator();
					// The preview animation is used only while the preview is showing and the
					// layout is not the dock.
					if (dragPreviewIsShowing && !(cellLayout instanceof DockLayout)) {
						doDragViewAnimationInDragPreview(child, d, cellLayout, cellLp, dragPreview, onCompleteRunnable,
								originator);
					} else {
						doDragViewAnimationInNormal(child, d, cellLayout, cellLp, onCompleteRunnable, originator);
					}
					needScaleDown = true;
				}
			}
		}
		return needScaleDown;
	}

	private void doDragViewAnimationInNormal(GLView child, DropTarget.DragObject d, CellLayout cellLayout,
			CellGrid.LayoutParams cellLp, Runnable onCompleteRunnable, final GLView originator) {
		// Widgets center the drag view in the cell. With cell x 40, cell width 320 and drag view
		// width 300, the end x is 40 + (320 - 300) / 2 = 50.
		if (originator instanceof GLWidgetView) {
			// Since the widget is large, and hence we want to morph into the
			// stretched dim the transition to be faster.
			int animationEndX = cellLp.getX() + ((cellLp.width - d.dragView.getWidth()) / 2);
			int animationEndY = cellLp.getY() + ((cellLp.height - d.dragView.getHeight()) / 2);
			d.dragView.animateViewIntoPosition(child, 200, animationEndX, animationEndY + cellLayout.getTop(),
					onCompleteRunnable);
		} else {
			// Icons instead align the two icon centers. The end position is the cell position plus
			// the child's icon center minus the originator's icon center, so views whose icons sit
			// differently inside them still line up.
			int[] child_off = IconView.getIconCenterXY((IconView) child.findViewById(R.id.model_icon), cellLp.width,
					cellLp.height);
			int[] drag_off = IconView.getIconCenterXY(((IconView) originator.findViewById(R.id.model_icon)),
					originator.getWidth(), originator.getHeight());
			// Both animation branches add the layout's top to the end y, the same offset that
			// checkNearestDropOccupied removes from the drag center.
			int animationEndX = cellLp.getX() + (child_off[0] - drag_off[0]);
			int animationEndY = cellLp.getY() + (child_off[1] - drag_off[1]);
			d.dragView.animateViewIntoPosition(child, 200, animationEndX, animationEndY + cellLayout.getTop(),
					onCompleteRunnable);
		}
	}

	private void doDragViewAnimationInDragPreview(GLView child, DropTarget.DragObject d, CellLayout cellLayout,
			CellGrid.LayoutParams cellLp, DragPreview dragPreview, Runnable onCompleteRunnable, final GLView originator) {

		// The preview returns scale, left and top in that order. Left and top are truncated to
		// ints.
		float[] animationParam = dragPreview.changeDragViewAnimationParam(cellLp, child, originator);
		float toScale = animationParam[0];
		int toLeft = (int) animationParam[1];
		int toTop = (int) animationParam[2];
		d.dragView.animateViewIntoPosition(child, 200, toLeft, toTop + cellLayout.getTop(), toScale, onCompleteRunnable);
	}

	/**
	 * The radius is 40 percent of the smaller cell side, truncated. cellW 200 and cellH 240 give
	 * 80 and 96, so the radius is 80.
	 */
	boolean createUserFolderIfNecessary(GLView newView, CellLayout target, int[] targetCell, float distance,
			boolean external, DragView dragView, Runnable postAnimationRunnable, DropResult mInfo) {
		// 这里的比例设置重要
		int maxDistanceFor1Hst1V = (int) (target.getCellW() * 0.4f);
		int maxDistanceFor2H = (int) (target.getCellH() * 0.4f);
		int maxDistance = maxDistanceFor1Hst1V < maxDistanceFor2H ? maxDistanceFor1Hst1V : maxDistanceFor2H;
		if (distance > maxDistance)
			return false;
		GLView v = target.getChildAt(targetCell[0], targetCell[1]);
		boolean hasntMoved = false;
		if (newView == v) {
			hasntMoved = true;
		}
		// Fails for an empty cell, for a drop onto the dragged view itself, or when onDragExit did
		// not set the create flag.
		if (v == null || hasntMoved || !mCreateUserFolderOnDrop)
			return false;
		// The flag is cleared before the type checks, so one drop gets a single attempt even when
		// the target turns out to be unsuitable.
		mCreateUserFolderOnDrop = false;
		// 判断视图的数据类型
		Object obj = v.getTag();
		if (obj != null && obj instanceof ILauncherItem) {// 数据是可以放入文件夹的就进行特效处理
			ILauncherItem item = (ILauncherItem) obj;
			ItemInfo targetInfo = item.getItemInfo();
			// Only app, shortcut or fake items can join the dropped view in a new folder. The tag
			// may be a launcher item or an XRefElement whose mLabItem carries the info.
			if (targetInfo != null && (targetInfo instanceof AppInfo || targetInfo instanceof ShortcutInfo|| targetInfo instanceof FakeInfo)) {
				mInfo.state = 1;
				mInfo.dropOverView = v;
				mInfo.cellXY[0] = targetCell[0];
				mInfo.cellXY[1] = targetCell[1];
				return true;
			}
		}else if(obj != null && obj instanceof XRefElement){
			XRefElement item = (XRefElement) obj;
			ItemInfo targetInfo = item.mLabItem.getItemInfo();
			if (targetInfo != null && (targetInfo instanceof AppInfo || targetInfo instanceof ShortcutInfo|| targetInfo instanceof FakeInfo)) {
				mInfo.state = 1;
				mInfo.dropOverView = v;
				mInfo.cellXY[0] = targetCell[0];
				mInfo.cellXY[1] = targetCell[1];
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the icon-based radius from the constructor, not the cell-based one. The flag rule is
	 * the same as in createUserFolderIfNecessary, and the target must carry FolderInfo.
	 */
	boolean addToExistingFolderIfNecessary(GLView newView, CellLayout target, int[] targetCell, float distance,
			DropTarget.DragObject d, boolean external, DropResult mInfo) {
		if (distance > mMaxDistanceForFolderCreation)
			return false;
		GLView dropOverView = target.getChildAt(targetCell[0], targetCell[1]);

		if (dropOverView == null) {
			return false;
		}
		if (newView == dropOverView) {
			return false;// 拖拽自身放到上面
		}
		if (!mAddToExistingFolderOnDrop) {
			return false;
		}
		// Consumed before the type checks, so a failed match still uses up the flag.
		mAddToExistingFolderOnDrop = false;

		Object obj = dropOverView.getTag();
		if (obj != null && obj instanceof ILauncherItem) {// 数据已经是文件夹就进行特效处理
			ILauncherItem item = (ILauncherItem) obj;
			ItemInfo targetInfo = item.getItemInfo();
			if (targetInfo != null && (targetInfo instanceof FolderInfo)) {
				mInfo.state = 2;
				mInfo.dropOverView = dropOverView;
				mInfo.cellXY[0] = targetCell[0];
				mInfo.cellXY[1] = targetCell[1];
				return true;
			}
		}else if(obj != null && obj instanceof XRefElement){
			XRefElement item = (XRefElement) obj;
			ItemInfo targetInfo = item.mLabItem.getItemInfo();
			if (targetInfo != null && (targetInfo instanceof FolderInfo)) {
				mInfo.state = 2;
				mInfo.dropOverView = dropOverView;
				mInfo.cellXY[0] = targetCell[0];
				mInfo.cellXY[1] = targetCell[1];
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the icon effects and the drag mode for the hovered cell in a fixed order. First it
	 * reverses a stale will-create effect. Then it may start the folder creation alarm and return.
	 * Otherwise it evaluates adding to an existing folder.
	 */
	private void manageFolderFeedback(ItemInfo info, CellLayout targetLayout, int[] targetCell, float distance,
			GLView dragOverView, GLView originator) {
		boolean userFolderPending = willCreateUserFolder(info, originator, targetLayout, targetCell, distance, false);

		// When no folder would be created here, a will-create effect left on the hovered view is
		// reversed.
		if (!userFolderPending || dragOverView == null) {
			if (dragOverView != null) {
				GLView temp = dragOverView.findViewById(R.id.model);
				if (temp != null) {
					GLModel3DView model3d = (GLModel3DView) temp;
					FolderIconEffector icon = model3d.getFolerIconEffector();
					if (icon != null && icon instanceof FolderIconWillGreateEffector) {
						model3d.setFolderIconEffector(new FolderIconCleanGreateEffector(model3d));
						model3d.startFolderIconEffector();
					}
				}
			}
		}
		// Creation is scheduled only from none mode and only when no creation alarm is waiting.
		// The early return skips the add-to-folder check in the same pass.
		if (mDragMode==DRAG_MODE_NONE && userFolderPending && !mFolderCreationAlarm.alarmPending()) {
			mFolderCreationAlarm.setOnAlarmListener(new FolderCreationAlarmListener(targetLayout, targetCell[0],
					targetCell[1]));
			mFolderCreationAlarm.setAlarm(FOLDER_CREATION_TIMEOUT, targetLayout);
			if (dragOverView != null) {
				GLView temp = dragOverView.findViewById(R.id.model);
				if (temp != null) {
					GLModel3DView model3d = (GLModel3DView) temp;
					model3d.setFolderIconEffector(new FolderIconWillGreateEffector(model3d));
					model3d.startFolderIconEffector();
				}
			}
			return;
		}
		boolean willAddToFolder = willAddToExistingUserFolder(info, targetLayout, originator, targetCell, distance);
		// Add-to-folder is entered only from none mode. setDragMode then cancels both alarms, so a
		// scheduled reorder is dropped.
		if (willAddToFolder && mDragMode == DRAG_MODE_NONE) {
			setDragMode(DRAG_MODE_ADD_TO_FOLDER);
			if (dragOverView != null) {
				GLView temp = dragOverView.findViewById(R.id.model);
				if (temp != null) {
					GLModel3DView model3d = (GLModel3DView) temp;
					Object obj = dragOverView.getTag();
					if (obj != null && obj instanceof ILauncherItem) {
						ILauncherItem item = (ILauncherItem) obj;
						if (item.getItemInfo() != null && item.getItemInfo() instanceof FolderInfo) {
							FolderInfo folderInfo = (FolderInfo) item.getItemInfo();
							model3d.setFolderIconEffector(new FolderIconWillAddToExistEffector(model3d, folderInfo));
							model3d.startFolderIconEffector();
						}
					}
				}
			}
		} else {
			// When no add would happen here, any will-add effect on the hovered folder is
			// reversed. Then the mode falls back to none if the current folder mode no longer
			// holds.
			if (!willAddToFolder) {
				if (dragOverView != null) {
					GLView temp = dragOverView.findViewById(R.id.model);
					if (temp != null) {
						GLModel3DView model3d = (GLModel3DView) temp;
						FolderIconEffector icon = model3d.getFolerIconEffector();
						if (icon != null && icon instanceof FolderIconWillAddToExistEffector) {
							Object obj = dragOverView.getTag();
							if (obj != null && obj instanceof ILauncherItem) {
								ILauncherItem item = (ILauncherItem) obj;
								if (item.getItemInfo() != null && item.getItemInfo() instanceof FolderInfo) {
									FolderInfo info1 = (FolderInfo) item.getItemInfo();
									model3d.setFolderIconEffector(new FolderIconCleanAddToExistEffector(model3d, info1));
									model3d.startFolderIconEffector();
								}
							}
						}
					}
				}
			}
			if (mDragMode == DRAG_MODE_ADD_TO_FOLDER && !willAddToFolder) {
				setDragMode(DRAG_MODE_NONE);
			}
			if (mDragMode == DRAG_MODE_CREATE_FOLDER && !userFolderPending) {
				setDragMode(DRAG_MODE_NONE);
			}
		}
	}

	/**
	 * True when the originator and the hovered view are both app, shortcut or fake items within
	 * the cell-based radius, the hovered view sits at its real cell, and each view that has grid
	 * layout params allows reorder.
	 */
	boolean willCreateUserFolder(ItemInfo info, GLView originator, CellLayout target, int[] targetCell, float distance,
			boolean considerTimeout) {
		// 这里的比例设置重要
		int maxDistanceFor1Hst1V = (int) (target.getCellW() * 0.4f);
		int maxDistanceFor2H = (int) (target.getCellH() * 0.4f);
		int maxDistance = maxDistanceFor1Hst1V < maxDistanceFor2H ? maxDistanceFor1Hst1V : maxDistanceFor2H;
		if (distance > maxDistance)
			return false;
		GLView dropOverView = target.getChildAt(targetCell[0], targetCell[1]);

		if (dropOverView != null) {
			CellGrid.LayoutParams lp = (CellGrid.LayoutParams) dropOverView.getLayoutParams();
			// A hovered view that a reorder has moved to temporary coordinates does not count as a
			// folder target.
			if (lp.useTmpCoords && (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)) {
				System.out.println();
				return false;
			}
		}
		if (dropOverView == null)
			return false;
		boolean hasntMoved = false;

		// Hovering over the dragged view itself never creates a folder.
		if (originator == dropOverView) {
			hasntMoved = true;
		}

		if (hasntMoved)
			return false;
		boolean addOrBecomeShortcut = false;
		Object tag=originator.getTag();
		if(tag!=null){
			if(tag instanceof ILauncherItem){
				ILauncherItem item=(ILauncherItem) tag;
				ItemInfo targetInfo = item.getItemInfo();
				if (targetInfo != null && (targetInfo instanceof AppInfo || targetInfo instanceof ShortcutInfo|| targetInfo instanceof FakeInfo)){
					addOrBecomeShortcut=true;
					ViewGroup.LayoutParams lp = originator.getLayoutParams();
					if (lp != null && lp instanceof CellGrid.LayoutParams) {
						CellGrid.LayoutParams cellLayoutLayoutParams = (CellGrid.LayoutParams)lp;
						// For a launcher item originator, canReorder false on its grid params
						// blocks folder creation. XRefElement originators skip this check.
						if(!cellLayoutLayoutParams.canReorder)return false;
					}
				}
			}else if(tag instanceof XRefElement){
				XRefElement item=(XRefElement) tag;
				ItemInfo targetInfo = item.mLabItem.getItemInfo();
				if (targetInfo != null && (targetInfo instanceof AppInfo || targetInfo instanceof ShortcutInfo|| targetInfo instanceof FakeInfo)){
					addOrBecomeShortcut=true;
				}
			}
		}

		if (addOrBecomeShortcut) {
			// For the hovered view only launcher item tags are accepted here, while
			// createUserFolderIfNecessary also accepts XRefElement.
			tag=dropOverView.getTag();
			if(tag!=null){
				if(tag instanceof ILauncherItem){
					ILauncherItem item=(ILauncherItem) tag;
					ItemInfo targetInfo = item.getItemInfo();
					if (targetInfo != null && (targetInfo instanceof AppInfo || targetInfo instanceof ShortcutInfo|| targetInfo instanceof FakeInfo)){
						ViewGroup.LayoutParams lp = dropOverView.getLayoutParams();
						if (lp != null && lp instanceof CellGrid.LayoutParams) {
							CellGrid.LayoutParams cellLayoutLayoutParams = (CellGrid.LayoutParams)lp;
							if(!cellLayoutLayoutParams.canReorder)return false;
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same radius and temporary-coordinate checks as willCreateUserFolder. True when an app-like
	 * originator hovers a launcher item carrying FolderInfo. There is no canReorder check.
	 */
	boolean willAddToExistingUserFolder(Object dragInfo, CellLayout target, GLView originator, int[] targetCell,
			float distance) {
		// 这里的比例设置重要
		int maxDistanceFor1Hst1V = (int) (target.getCellW() * 0.4f);
		int maxDistanceFor2H = (int) (target.getCellH() * 0.4f);
		int maxDistance = maxDistanceFor1Hst1V < maxDistanceFor2H ? maxDistanceFor1Hst1V : maxDistanceFor2H;
		if (distance > maxDistance)
			return false;
		GLView dropOverView = target.getChildAt(targetCell[0], targetCell[1]);

		if (dropOverView != null) {
			CellGrid.LayoutParams lp = (CellGrid.LayoutParams) dropOverView.getLayoutParams();
			if (lp.useTmpCoords && (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)) {
				return false;
			}
		}

		boolean willBecomeShortcut = false;
		Object tag=originator.getTag();
		if(tag!=null){
			if(tag instanceof ILauncherItem){
				ILauncherItem item=(ILauncherItem) tag;
				ItemInfo targetInfo = item.getItemInfo();
				if (targetInfo != null && (targetInfo instanceof AppInfo || targetInfo instanceof ShortcutInfo|| targetInfo instanceof FakeInfo)){
					willBecomeShortcut=true;
				}
			}else if(tag instanceof XRefElement){
				XRefElement item=(XRefElement) tag;
				ItemInfo targetInfo = item.mLabItem.getItemInfo();
				if (targetInfo != null && (targetInfo instanceof AppInfo || targetInfo instanceof ShortcutInfo|| targetInfo instanceof FakeInfo)){
					willBecomeShortcut=true;
				}
			}
		}

		if (willBecomeShortcut&& dropOverView != null) {
			tag=dropOverView.getTag();
			if(tag!=null){
				if(tag instanceof ILauncherItem){
					ILauncherItem item=(ILauncherItem) tag;
					ItemInfo targetInfo = item.getItemInfo();
					if (targetInfo != null && (targetInfo instanceof FolderInfo)){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs the delayed reorder with the spans and child captured when it was scheduled. The center
	 * is read from the alarm's shared array, so it reflects the latest drag-over.
	 */
	class ReorderAlarmListener implements OnAlarmListener {
		float[] mDragViewCenter;
		int minSpanX, minSpanY, mSpanX, mSpanY;
		GLView mChild;
		DragView mDragView;

		public ReorderAlarmListener(float[] dragViewCenter, int minSpanX, int minSpanY, int spanX, int spanY,
				DragView dragView, GLView child) {
			mDragViewCenter = dragViewCenter;
			this.minSpanX = minSpanX;
			this.minSpanY = minSpanY;
			mSpanX = spanX;
			mSpanY = spanY;
			mChild = child;
			mDragView = dragView;
		}

		public void onAlarm(AlarmRunnable alarm) {
			int[] resultSpan = new int[2];
			CellLayout target = alarm.getCurrenCellLayout();
			alarm.mTargetCell = target.findNearestArea((int) alarm.mDragViewVisualCenter[0],
					(int) alarm.mDragViewVisualCenter[1], minSpanX, minSpanY, alarm.mTargetCell);
			// The nearest cell is recorded before createArea overwrites mTargetCell, so
			// checkNearestDropOccupied does not schedule again for the same cell.
			alarm.mLastReorderX = alarm.mTargetCell[0];
			alarm.mLastReorderY = alarm.mTargetCell[1];
			alarm.mTargetCell = target.createArea((int) alarm.mDragViewVisualCenter[0],
					(int) alarm.mDragViewVisualCenter[1], minSpanX, minSpanY, mSpanX, mSpanY, mChild, alarm.mTargetCell,
					resultSpan, 0);
			// A negative coordinate means createArea found no room. Temporary moves are then
			// reverted and the mode stays as it was.
			if (alarm.mTargetCell[0] >= 0 && alarm.mTargetCell[1] >= 0) {
				setDragMode(DRAG_MODE_REORDER);
			} else {
				target.revertTempState();
			}
		}
	}

	/**
	 * When the creation alarm fires, its onAlarm switches to create-folder mode, which cancels any
	 * pending reorder and forgets the last reorder cell.
	 */
	public class FolderCreationAlarmListener implements OnAlarmListener {
		public CellLayout layout;
		public int cellX;
		public int cellY;

		public FolderCreationAlarmListener(CellLayout layout, int cellX, int cellY) {
			this.layout = layout;
			this.cellX = cellX;
			this.cellY = cellY;
		}

		@Override
		public void onAlarm(AlarmRunnable alarm) {
			System.out.println();
			setDragMode(DRAG_MODE_CREATE_FOLDER);
		}

	}

	/**
	 * Filled by the folder checks in onDrop: state 1 for a new folder with dropOverView, state 2
	 * for adding to the folder shown by dropOverView, and cellXY holds that cell. When neither
	 * applies, state keeps whatever value the caller set.
	 */
	public static class DropResult {
		public GLView dropOverView;
		public int state;
		public int[] cellXY = new int[2];
	}
}
