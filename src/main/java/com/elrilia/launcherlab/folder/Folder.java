/*
 * Hosts the folder popup as a GL frame layout that takes manager messages and key events and
 * passes item data changes to the current FolderLayout. The constructor registers with
 * MessageManager and ModuleManager, and cleanup unregisters from both. Message 9 inflates a
 * FolderLayout, binds a FolderInfo taken from a tapped icon's tag or from the message itself, and
 * opens it. Message 16 inflates one in edit mode and shows it from a rectangle after a short
 * delay. Message 1 closes the layout and message 28 detaches and discards it. Data events reach
 * the layout only while one exists.
 */
package com.elrilia.launcherlab.folder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppdrawerItemManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.item.NormalItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

import java.util.List;

public class Folder extends GLFrameLayout implements IMessageReceiver,
        IKeyEventHandler, IDataObserver {

	/**
	 * Null before the first show and after cleanupFolderLayout, which is why hide and the
	 * data-change forwarders check it first.
	 */
	private FolderLayout mLayout;
	/**
	 * Reset to false on every normal show (message 9) and set to true only by the add-apps show
	 * (message 16).
	 */
	public boolean mIsEdit;

	public Folder(Context context, AttributeSet attr) {
		super(context, attr);

		// Both registrations happen once per instance here, and cleanup reverses them in the same
		// order.
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
	}

	@Override
	public int getModuleID() {
		return 11;
	}

	@Override
	public boolean handleMessage(int sender, int type, Message msg) {
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		switch (type) {
			// show folder
			case 9 :
				// Each show inflates a new FolderLayout. The previous one is removed by
				// cleanupFolderLayout: message 28, or the layout itself once it has closed.
				KeyEventManager.getInstance().registeKeyEventHandler(this);
				FolderItemManager.getInstance().attach(this);
				AppdrawerItemManager.getInstance().attach(this);
				mIsEdit = false;
				mLayout = (FolderLayout) glInflater.inflate(
				        R.layout.folder_layout, null);
				addView(mLayout, -1,
				        -1);
				// With a null message nothing is bound, but the layout is still added and
				// openFolder is still called below.
				if (msg != null) {
					// Bundle.getInt returns 0 for a missing key, so a message without "x" and "y"
					// anchors the folder at (0, 0).
					int centerX = msg.getData().getInt("x");
					int centerY = msg.getData().getInt("y");
					// 桌面点击文件夹
					if (msg.obj instanceof GLView) {

						GLView v = (GLView) msg.obj;
						Object tag = v.getTag();
						// A null tag, or a tag that is neither NormalItem nor XRefElement, leaves
						// the layout unbound, and it is still opened.
						if (tag != null) {
							if (tag instanceof NormalItem) {

								NormalItem screenItem = (NormalItem) tag;
								// The edit-icon flag is true exactly when the item carries an
								// image path.
								mLayout.setEditIconFlag(screenItem.getImgPath() != null);
								// The cast assumes a folder icon's item info is a FolderInfo; any
								// other info type throws ClassCastException here.
								FolderInfo folderInfo = (FolderInfo) screenItem
								        .getItemInfo();
								mLayout.bindFolder(folderInfo);
								mLayout.setSourceView(v);
								mLayout.setAnchor(centerX, centerY);
								mLayout.setTitle(folderInfo
								        .getFolderTitle());
							} else if (tag instanceof XRefElement) {
								// An XRefElement holds its item in mLabItem; from there the steps
								// match the NormalItem branch.
								XScreenItem item = ((XRefElement) tag).mLabItem;
								mLayout.setEditIconFlag(item.getImgPath() != null);
								FolderInfo folderInfo = (FolderInfo) item
								        .getItemInfo();
								mLayout.bindFolder(folderInfo);
								mLayout.setSourceView(v);
								mLayout.setAnchor(centerX, centerY);
								mLayout.setTitle(folderInfo
								        .getFolderTitle());
							}
						}
					}

					// folder info passed directly, no icon view
					else if (msg.obj instanceof FolderInfo) {
						// This is the only path that calls setFolderInfo. There is no icon view,
						// so only the center point locates the folder.
						FolderInfo folderInfo = (FolderInfo) msg.obj;
						mLayout.bindFolder(folderInfo);
						mLayout.setSourceView(null);
						mLayout.setFolderInfo(folderInfo);
						mLayout.setAnchor(centerX, centerY);
						mLayout.setTitle(folderInfo.getFolderTitle());
					}
				}
				// Every show branch ends here, so the layout always opens against this view's
				// current width and height.
				mLayout.openFolder(getWidth(), getHeight());
				break;
			// hide folder
			case 1 :

				// getBoolean defaults to false, so a message whose data has no "cleanup" key hides
				// without cleanup. Only a null message or cleanup=true takes the cleanup path.
				if (msg != null && !msg.getData().getBoolean("cleanup")) {
					hideWithNoCleanup();
				} else {
					hideWithCleanup();
				}
				break;
			// clean up folder layout
			case 28 :
				// cleanupFolderLayout dereferences mLayout, so this message expects a layout that
				// is still present.
				cleanupFolderLayout();
				// The view keeps its place but draws nothing.
				setVisibility(INVISIBLE);
				break;
			// show folder for adding apps
			case 16 :
				// Same registrations as message 9; the message must be non-null here because its
				// data is read below.
				KeyEventManager.getInstance().registeKeyEventHandler(this);
				FolderItemManager.getInstance().attach(this);
				AppdrawerItemManager.getInstance().attach(this);
				mLayout = (FolderLayout) glInflater.inflate(
				        R.layout.folder_layout, null);
				addView(mLayout, -1,
				        -1);
				// mIsEdit sends back and home keys to hideFromAddFolder. onHomePressed and
				// cleanupFolderLayout clear it.
				mIsEdit = true;
				// Missing bounds keys read as 0, so an empty bundle yields an empty rectangle at
				// the origin.
				final Rect rect = new Rect();
				rect.left = msg.getData().getInt("left");
				rect.top = msg.getData().getInt("top");
				rect.right = msg.getData().getInt("right");
				rect.bottom = msg.getData().getInt("bottom");
				final String name = msg.getData().getString("name");
				// showFromAddFolder runs on this view's handler 10 ms later, after the new layout
				// has been added. rect and name are final so the runnable can capture them.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mLayout.showFromAddFolder(rect, name);
					}
				}, 10);
				break;
			default :
				break;
		}
		// Returns false for every message type, including handled ones.
		return false;
	}

	public void hideWithCleanup() {
		// Closes as a non-home close with cleanup; hideWithNoCleanup differs only in passing false
		// for cleanup.
		hide(false, true);
	}

	public void hideWithNoCleanup() {
		hide(false, false);
	}

	public void hideFromHome() {
		// Unlike hide, this skips the null check, so it expects a layout to be present.
		mLayout.close(true, true);
	}

	public void hide(boolean isFromHome, boolean isCleanUp) {
		if (mLayout != null) {
			mLayout.close(isFromHome, isCleanUp);
		}
	}

	public void cleanupFolderLayout() {
		// Children are detached before the layout's own cleanup, and the reference is dropped last
		// so a later show starts from null.
		removeAllViews();
		mLayout.cleanup();
		mLayout = null;
		mIsEdit = false;
	}

	@Override
	public void cleanup() {
		// Unregisters from the same two managers the constructor registered with before the base
		// cleanup runs.
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		ModuleManager.getInstance().unRegisteModule(this);
		super.cleanup();
	}

	@Override
	public boolean isHandleBackPressed() {
		return isVisible();
	}

	@Override
	public boolean onBackPressed() {
		// In edit mode back leaves the add-apps view with false; otherwise the folder closes with
		// cleanup. Either way the key is consumed.
		if (mIsEdit) {
			mLayout.hideFromAddFolder(false);
		} else {
			hideWithCleanup();
		}
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		// Home is claimed only while a folder shows, so a closed folder lets it through.
		return isVisible();
	}

	@Override
	public boolean onHomePressed() {
		// Returns true only on the normal close path; the edit-mode path returns false after
		// handing the key to hideFromAddFolder(true).
		boolean result = false;
		if (mIsEdit) {
			mIsEdit = false;
			mLayout.hideFromAddFolder(true);
		} else {
			hideFromHome();
			result = true;
		}
		return result;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return isVisible();
	}

	@Override
	public boolean onMenuKeyPressed() {
		// While visible, menu is consumed and nothing else happens.
		return true;
	}

	@Override
	public void onDataChanged(IDataSubject dataSubject,
	        DataChangeEvent changeEvent, List chgDataList) {
		// DELETE and UPDATE are taken from both managers, ADD only from AppdrawerItemManager;
		// every other subject and event pair is ignored.
		if (changeEvent == DataChangeEvent.DELETE) {
			if (dataSubject instanceof FolderItemManager) {
				deleteFolderItemView(chgDataList);
			} else if (dataSubject instanceof AppdrawerItemManager) {
				deleteAppItemView(chgDataList);
			}
		} else if (changeEvent == DataChangeEvent.UPDATE) {
			if (dataSubject instanceof FolderItemManager) {
				updateFolderItemView(chgDataList);
			} else if (dataSubject instanceof AppdrawerItemManager) {
				updateAppItemView(chgDataList);
			}
		} else if (changeEvent == DataChangeEvent.ADD) {
			if (dataSubject instanceof AppdrawerItemManager) {
				addAppItemView(chgDataList);
			}
		}
	}

	/**
	 * Each forwarder below skips the call when no layout is shown, since data events can arrive at
	 * any time after attach.
	 */
	private void deleteAppItemView(List chgDataList) {
		if (mLayout != null) {
			mLayout.onAppsRemoved(chgDataList);
		}

	}

	private void deleteFolderItemView(List chgDataList) {
		if (mLayout != null) {
			mLayout.onItemsRemoved(chgDataList);
		}

	}

	private void updateFolderItemView(List chgDataList) {
		if (mLayout != null) {
			mLayout.onItemsUpdated(chgDataList);
		}
	}

	private void updateAppItemView(List chgDataList) {
		if (mLayout != null) {
			mLayout.onAppsUpdated(chgDataList);
		}
	}

	private void addAppItemView(List chgDataList) {
		if (mLayout != null) {
			mLayout.onAppsAdded(chgDataList);
		}
	}

}
