package com.elrilia.launcherlab.workspace;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.Toast;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconGreateEffector;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.gesture.OnMultiTouchGestureListener;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.interfaces.ISettingDataObserver;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.workspace.screen.ScreenView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Workspace hosting two kinds of pages: ScreenView pages place icons on a cell grid and
 * XScreenView pages place them freely. Each add path builds an item record, puts the view on the
 * current page, and registers the item with the manager for that page type.
 */
public class Workspace extends ScreenScrollerGroup implements DropTarget, DragController.DragListener,
		GLView.OnLongClickListener, GLView.OnClickListener, DragSource, OnMultiTouchGestureListener, IModule,
		IMessageReceiver, IDataObserver, IKeyEventHandler, ISettingDataObserver, IconClickAnimationListener,
		MetaballMenu.MetaballMenuListener {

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
				// getUnoccupideXY gives pixel coordinates, so the item's cell and span are read
				// back from the layout params the placement assigned.
				boolean isSuccess = cScreenView.addViewForPixel(xy[0], xy[1], view, 1, 1);
				if (isSuccess) {
					// The sequence number is drawn only after placement succeeds, so a failed add
					// uses none.
					int uid = SequenceUtil.getNextSequence(mContext);
					ScreenItem screenItem = new ScreenItem(uid, cScreenView.getScreenId(), appInfo);
					view.setTag(screenItem);
					CellGrid.LayoutParams cLayoutParams = (CellGrid.LayoutParams) view.getLayoutParams();
					screenItem.setCellXY(cLayoutParams.cellX, cLayoutParams.cellY);
					screenItem.setSpanXY(cLayoutParams.cellHSpan, cLayoutParams.cellVSpan);
					ScreenItemManager sLaunchInfoProvider = ScreenItemManager.getInstance();
					sLaunchInfoProvider.addScreenItem((ScreenItem) view.getTag());

				} else {
					// Null tells the caller nothing was added.
					view = null;
				}
			} else {
				// A null position means the page has no free cell; the user gets a toast and null
				// is returned.
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.workspace_addview_error),
						Toast.LENGTH_SHORT).show();
			}
		} else if (screenView instanceof XScreenView) {
			XScreenView cScreenView = (XScreenView) screenView;

			// XScreenView pages take the item without any free-space check.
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

	/**
	 * True for any page that is not a ScreenView, since only cell pages are checked for a free
	 * cell.
	 */
	public boolean isHavaSpace() {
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

	public GLView addFolderView(String folderTitle) {
		GLView view = null;
		GLView screenView = getCurrentScreenView();

		if (screenView instanceof ScreenView) {
			ScreenView cScreenView = (ScreenView) screenView;
			int[] xy = cScreenView.getUnoccupideXY();
			if (xy != null) {
				GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
				view = glInflater.inflate(R.layout.screen_icon, null);
				IconView modelIcon = (IconView) view.findViewById(R.id.model_icon);
				// Two separate sequence numbers: one for the screen item and one for the folder
				// info, whose id is the key for the folder's entries.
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

	/**
	 * For ScreenView pages xy is a cell position (addViewForCell); for XScreenView pages it is a
	 * pixel position. Returns null if either item or its info is null. The two folder entries are
	 * written to FolderItemManager before the view is placed.
	 */
	public GLView addFolderView(int[] xy, ILauncherItem itemOne, ILauncherItem itemTwo) {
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
			// Copies the source's image path and title so a user-set look carries into the folder.
			// The positions are 0 for the first item and 1 for the second.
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
			// The folder icon effect starts only after the view is placed in the requested cell.
			boolean isSuccess = cScreenView.addViewForCell(xy[0], xy[1], view, 1, 1);
			if (isSuccess) {
				GLModel3DView iconImage = (GLModel3DView) view.findViewById(R.id.model);
				FolderIconGreateEffector effector = new FolderIconGreateEffector(iconImage, folderInfo);
				iconImage.setFolderIconEffector(effector);
				iconImage.startFolderIconEffector();
				// The stored cell is the requested xy, not read back from the view's layout
				// params.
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
			// Only y is divided by the display rate; with sDisplayRate 1.5, xy {40, 300} is stored
			// as (40, 200).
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

			// The effect is started after the view is attached to the page.
			GLModel3DView iconImage = (GLModel3DView) view.findViewById(R.id.model);
			FolderIconGreateEffector effector = new FolderIconGreateEffector(iconImage, folderInfo);
			iconImage.setFolderIconEffector(effector);
			iconImage.startFolderIconEffector();
			XScreenItemManager.getInstance().addXScreenItem(xScreenItem);

		}
		return view;
	}

	/**
	 * Only the four known item types are copied; any other type leaves folderItem's image path and
	 * title as they were.
	 */
	private void setUserDef(ILauncherItem itemOne, FolderItem folderItem) {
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

	/**
	 * Returns 0 when the item, its info, the view tag or the folder info is missing or of the
	 * wrong type. Otherwise returns the folder's entry count after the add.
	 */
	public int addViewToFolder(GLView folderView, ILauncherItem item) {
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
		// The icon is rebuilt after the list is updated, so it reflects the new entry.
		modelIcon.setIcon(folderScreenItem.getIconGLDrawable(getContext()));

		GLModel3DView iconImage = (GLModel3DView) folderView.findViewById(R.id.model);
		FolderIconAddToExistEffector effector = new FolderIconAddToExistEffector(iconImage, folderInfo);
		iconImage.setFolderIconEffector(effector);
		iconImage.startFolderIconEffector();

		return FolderItemManager.getInstance().getFolderItemList(folderInfo.getId()).size();
	}

	/**
	 * ScreenView pages are tried first, in child order, then XScreenView pages. Adding stops at
	 * the first success. If every page fails, nothing is added and no message is shown.
	 */
	public void addShortcutViewOnReceiver(Intent intent) {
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
		// activity matching the received intent. That fallback also replaces the name with the
		// activity label.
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
					// With null type and package, the resource name must be fully qualified. An
					// unknown name yields 0, and getDrawable(0) throws
					// Resources.NotFoundException, which is caught below.
					final int id = resources.getIdentifier(iconResource.resourceName, null, null);
					icon = resources.getDrawable(id);
				} catch (PackageManager.NameNotFoundException e) {
				} catch (Resources.NotFoundException e) {
				}
			}
		}
		if (icon == null) {
			PackageManager packageManager = getContext().getPackageManager();
			List<ResolveInfo> appInfoList = packageManager.queryIntentActivities(intent, 0);
			if (appInfoList.size() > 0) {
				icon = appInfoList.get(0).loadIcon(getContext().getPackageManager());
				name = (String) appInfoList.get(0).loadLabel(getContext().getPackageManager());
			}
		}

		Parcelable shortcutExtra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// Only a bitmap-backed icon is accepted because it is written to a file below. Returning
		// false lets the caller try the next XScreenView page.
		if (!(shortcutExtra instanceof Intent) || !(icon instanceof BitmapDrawable)) {
			return false;
		}
		Intent sIntent = (Intent) shortcutExtra;
		Bitmap bitIcon = ((BitmapDrawable) icon).getBitmap();
		if (bitIcon == null) {
			return false;
		}
		ShortcutInfo shortcutInfo = new ShortcutInfo(SequenceUtil.getNextSequence(mContext), sIntent.getComponent());

		// The file is named after the shortcut info id, so each shortcut gets its own image file.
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
}
