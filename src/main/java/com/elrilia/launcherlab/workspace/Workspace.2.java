package com.elrilia.launcherlab.workspace;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppWidgetInfoManager;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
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
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.celllayout.GridAlarmController;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import java.util.ArrayList;
import java.util.List;

public class Workspace extends ScreenScrollerGroup implements DropTarget,
		DragController.DragListener, GLView.OnLongClickListener, GLView.OnClickListener, DragSource,
		OnMultiTouchGestureListener, IModule, IMessageReceiver,
		IDataObserver, IKeyEventHandler, ISettingDataObserver,
		IconClickAnimationListener, MetaballMenu.MetaballMenuListener {

	private GridAlarmController mGridAlarmController;

	/**
	 * Handles a drop on the current screen. A CellLayout grid and a free-position XScreenView each
	 * have their own branch. Any other screen type just ends the drag.
	 */
	@Override
	public void onDrop(DropTarget.DragObject dragObject) {
		Log.d("Workspace", "onDrop");
		GLView currentScreenView = getCurrentScreenView();
		if (currentScreenView instanceof CellLayout) { // CellLayout
			final GLView iconView = readyIconView(dragObject);
			if (iconView == null) {
				endDrag(dragObject);
			} else {
				GLViewParent oriParent = dragObject.dragView.getOriginator()
						.getGLParent();
				final GridAlarmController.DropResult dropResult = new GridAlarmController.DropResult();
				// State must start at 0. When the controller's onDrop returns false, state 1 means
				// merge into a new folder and 2 means add to an existing folder. Any other value
				// falls through to the error branch below.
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
					// Straight-line distance from press to drop point. For example, down (100,100)
					// and drop (118,124) gives sqrt(324 + 576) = 30, which counts as a move.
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
						final ScreenItem screenItem = new ScreenItem(id,
								cellLayout.getScreenId(), itemInfo);
						// The view's tag is replaced here, so the row added at the end of this
						// block is this new ScreenItem.
						iconView.setTag(screenItem);

						// Cell position and span come from the layout params the grid controller
						// assigned during its onDrop.
						CellGrid.LayoutParams layoutParams = ((CellGrid.LayoutParams) iconView
								.getLayoutParams());
						screenItem.setCellXY(layoutParams.cellX,
								layoutParams.cellY);
						screenItem.setSpanXY(layoutParams.cellHSpan,
								layoutParams.cellVSpan);

						if (item instanceof DockItem) {
							// A dock item moves rather than copies: its dock view is detached and
							// its dock row deleted.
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

						IconView modeIconView = (IconView) iconView
								.findViewById(R.id.model_icon);
						modeIconView.setIcon(screenItem
								.getIconGLDrawable(getContext()));
						modeIconView.setTitle(screenItem.getTitle());

						ScreenItemManager.getInstance().addScreenItem(
								(ScreenItem) iconView.getTag());
					} else if (originator.getTag() instanceof XRefElement) {
						XRefElement xRefElement = (XRefElement) originator
								.getTag();
						// Only a drag that started on an XScreenView has an XScreen element and
						// row to remove. The view is kept because it is now the grid icon.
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

						// App widgets have no model icon to fill in, so title and image apply only
						// to other item types.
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

					// The cast assumes the view dropped onto holds a ScreenItem. That view is
					// removed now and replaced by the folder created below at dropResult.cellXY.
					final ScreenItem oldItem = (ScreenItem) dropResult.dropOverView
							.getTag();
					GLViewParent object = dropResult.dropOverView
							.getGLParent();
					GLViewGroup parent = (GLViewGroup) object;
					parent.removeView(dropResult.dropOverView);

					ILauncherItem newItem = null;
					Runnable deleteItemRunnable = null;

					// Each source sets up a cleanup runnable instead of deleting at once. Rows and
					// views are released only when the fly-in animation completes.
					Object tag = originator.getTag();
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
							// A drag within this grid keeps the ScreenItem already tagged on the
							// dropped view.
							newItem = (ScreenItem) iconView.getTag();
						}
						final ScreenItem deleteItem = (ScreenItem) newItem;
						object = iconView.getGLParent();
						if (object != null) {
							parent = (GLViewGroup) object;
							// The dropped grid view is detached now, but its row is deleted only
							// in the runnable, after the animation.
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

					GLView folderIconView = addFolderView(dropResult.cellXY,
							oldItem, newItem);
					ScreenStatisticsItem.statisticsMoveToWorkspaceFolder((FolderInfo)((NormalItem) folderIconView.getTag()).getItemInfo(), originator);

					// After the animation, this deletes the row of the item merged into the
					// folder, then runs the source-specific cleanup, if any.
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

					// When the DragPreview module is showing, it is sent a message through
					// MessageManager before the animation starts.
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
					// Thumbnail slots are computed from the folder model's own size. Slot 1 is the
					// target because the dragged item is passed second to addFolderView.
					Rect dropOverIconRect = new Rect(0, 0, dropOverModel
							.getWidth(), dropOverModel.getHeight());
					List<Rect> smallIconsRects = FolderInfo
							.getIconsRects(dropOverIconRect);
					Rect rect = (Rect) smallIconsRects.get(1);
					// setupView fills in lp so that lp.getX and lp.getY give the cell's pixel
					// position used below.
					CellGrid.LayoutParams lp = (CellGrid.LayoutParams) dropResult.dropOverView
							.getLayoutParams();
					((CellLayout) currentScreenView).setupView(lp);

					// Ratio of slot width to full icon width. For example, a 40px slot on a 120px
					// model gives a scale of 0.333.
					float finalScale = rect.width() * 1.0f
							/ dropOverIconRect.width();
					int[] centerXY = IconView.getIconCenterXY(
							(IconView) originator.findViewById(R.id.model_icon),
							originator.getWidth(), originator.getHeight());

					// Despite its name, this is the horizontal target: slot centre minus the
					// dragged icon's centre. For example, 200 + 10 + 20 + 40/2 − 60 = 190.
					float currentScale = (float) (lp.getX() + rect.left
							+ dropOverModel.getLeft() + rect.width() / 2 - centerXY[0]);
					// Vertical target: slot centre minus half the dragged view's height. The
					// icon-centre offset from the view centre is then shrunk by finalScale.
					float currentTranslationY = (float) (lp.getY() + rect.top
							+ dropOverModelIcon.getTop() + rect.height() / 2 - originator
							.getHeight()
							/ 2 + (originator.getHeight() / 2 - centerXY[1])
							* finalScale);
					// When addFolderView returns null, no animation starts, and onCompleteRunnable
					// does not run either.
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

					// The returned position chooses which thumbnail slot the item flies into.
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
					// The slot index is position − 1, floored at 0, and capped to slot 2 when out
					// of range. For example, position 5 with 3 slots gives 4, which becomes 2.
					// Position 0 gives 0.
					int i = indentity - 1 < 0 ? 0 : indentity - 1;
					i = i >= smallIconsRects.size() ? 2 : i;
					Rect rect = (Rect) smallIconsRects.get(i);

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
					float currentTranslationY = (float) (lp.getY() + rect.top
							+ dropOverModelIcon.getTop() + rect.height() / 2 - originator
							.getHeight()
							/ 2 + (originator.getHeight() / 2 - centerXY[1])
							* finalScale);
					dragObject.dragView.animateViewIntoPosition(
							dropResult.dropOverView, 200, (int) currentScale,
							(int) currentTranslationY, finalScale,
							deleteItemRunnable);
				} else {
					// The drop had no valid result. The drag ends, the dropped view is shown
					// again, and an error toast is shown.
					endDrag(dragObject);
					iconView.setVisibility(View.VISIBLE);
					GLView origintorView = dragObject.dragView.getOriginator();
					if (origintorView != null) {
						// A folder item dragged out is re-added under its own folder id, so a
						// failed drop leaves it in that folder.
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
			XScreenView screen = (XScreenView) currentScreenView;
			int screenid = screen.getScreenId();
			final GLView originator = dragObject.dragView.getOriginator();
			// The pending folder target is read and then cleared at once, so it cannot carry over
			// into a later drop.
			XElement checkelement = screen.getMakeFolderElement();
			screen.clearMakeFolderElement();
			if (checkelement != null) {
				ILauncherItem oldItem = checkelement.mLabItem;
				// Dropping onto a folder adds a FolderItem to it. Dropping onto any other element
				// builds a new folder from the two.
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
						// Unlike the grid branches, sources here are detached and their rows
						// deleted right away, with no animation.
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

						screen.removeXElement(originatorElement, false);
					}

					// Insert a folderitem for the dropped item into the
					// existing folder in database
					FolderInfo folder = (FolderInfo) oldItem.getItemInfo();
					List<FolderItem> lists = new ArrayList<FolderItem>();
					// The new FolderItem gets a fresh sequence id and is stored under the target
					// folder's id with 0 as its last argument.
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
					// The folder icon is redrawn from oldItem after the new FolderItem row has
					// been added.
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

					// The target element is removed before addFolderView places the new folder at
					// that element's mX, mY.
					screen.removeXElement(checkelement, false);

					int[] xy = new int[2];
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
				// An originator already on an XScreenView is a move of an existing element, not a
				// new one.
				if (originator.getGLParent() instanceof XScreenView) {
					// sort the element
					// Change the x y
					XElement element = (XElement) originator.getTag();
					if (element instanceof XRefElement) {
						// The element shifts by the drag delta. For example, (50,80) with down
						// (100,100) and drop (130,90) ends at (80,70).
						element.setPosition(element.mX + dragObject.x
								- dragObject.downX, element.mY + dragObject.y
								- dragObject.downY);
						element.mContainerId = screenid;
						// When moving between screens, the element is detached from the old
						// screen, keeping its view, and then re-added to the current one.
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
					
					// A tag type not listed above cannot be placed. The drag view is finished and
					// the original view is made visible again, returning before endDrag.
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

					// Only the y coordinate is divided by DrawUtils.sDisplayRate. For example, y
					// 500, offset 20 and rate 1.5 give 320.
					item.setXY(
							(int) (dragObject.x - dragObject.xOffset),
							((int) ((dragObject.y - dragObject.yOffset) / DrawUtils.sDisplayRate)));
					item
							.setWidth(originator
									.getWidth());
					item
							.setHeight(originator
									.getHeight());
					GLView refview = null;
					// Item types 1, 2, 7 and 3, cast as shown, all inflate a screen_icon view.
					// Type 4 builds a widget view.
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
						// A widget with no provider info gets no view and is rejected by the null
						// check below.
						if (info != null) {
							int appWidgetId = appWidgetInfo.getId();
							GLView widgetView = createWidgetView(appWidgetId,
									info.provider, 0L);
							refview = widgetView;
						}
					}

					// The original view is shown again and nothing has been saved yet, so the
					// source stays where it was.
					if (refview == null) {
						dragObject.dragView.dragAnd();
						dragObject.dragView.getOriginator().setVisibility(View.VISIBLE);
						return;
					}

					// The new element is stored first. The grid or dock source is detached and its
					// row deleted only after that.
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
			// Every XScreen path ends the drag here except the two early returns above.
			endDrag(dragObject);
		} else {
			endDrag(dragObject);
		}
	}

}
