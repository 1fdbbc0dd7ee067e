/*
 * Builds usage-statistics records for taps, long presses, menu picks and drags of items on the
 * workspace, the dock and in folders, and uploads each record as soon as it is built. Most static
 * entry points read the view's tag through getLauncherItem, branch on the kind of ItemInfo
 * (FakeInfo, ShortcutInfo, FolderInfo, AppInfo) and on where the drag began, pick an operation
 * code, and upload a new ScreenStatisticsItem. Shared static state ties calls together: a lock/loc
 * method must run when a drag starts, because drop-time methods read sDragFrom and
 * sCurrentScreenIndex. statisticsAppUninstallSuccess reads the sIsFromMetaballMenu flag that the
 * menu and delete-zone methods set earlier. Every record's tab is the workspace's current screen
 * index at upload time.
 */
package com.elrilia.launcherlab.statistics;

import android.util.Log;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.common.data.item.NormalItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

/**
 * One upload-ready record. The constructor picks the function id from the static drag origin and
 * wraps every field in a CommonStatisticsItem, which upload then sends.
 */
public class ScreenStatisticsItem {
	/**
	 * The four values are the drag origins that sDragFrom can hold. They choose both the operation
	 * code in the drop-time methods and the funid in the constructor.
	 */
	private static final int DRAG_FROM_WORKSPACE = 0;
	private static final int DRAG_FROM_DOCK = 1;
	private static final int DRAG_FROM_APPDRAWER = 2;
	private static final int DRAG_FROM_FOLDER = 3;
	
	/**
	 * Built once in the constructor. upload reads its mFunctionId and its toString() form.
	 */
	private CommonStatisticsItem mItem;
	
	/**
	 * Set to true by statisticsMetaballMenu and to false by statisticsMoveToDeleteZone and
	 * statisticsDeleteZoneUninstall. statisticsAppUninstallSuccess reads it to tell a menu-started
	 * uninstall from a drag-started one. It keeps its last value across calls and starts as false.
	 */
	private static boolean sIsFromMetaballMenu = false;
	
	/**
	 * Origin of the most recent drag. It starts as workspace and keeps its value after the drag
	 * ends, so later records, including clicks and scrolls, still get the funid of the last
	 * origin. For example, after locDockDragView, a later statisticsScreenScroll record carries
	 * funid 242.
	 */
	private static int sDragFrom = DRAG_FROM_WORKSPACE;
	
	/**
	 * Workspace screen at drag start. The move methods compare it with the screen at drop time to
	 * tell a same-screen move from a cross-screen one.
	 */
	private static int sCurrentScreenIndex = 0;
	
	/**
	 * Short form for records with no location, association object or remarks; each of those
	 * becomes the empty string.
	 */
	public ScreenStatisticsItem(String statisticsObject, 
			String operationCode, String operationResult, 
			String entry, String tab) {
		this(statisticsObject, operationCode, operationResult, entry, tab, "", "","");
	}

	public ScreenStatisticsItem(String statisticsObject, 
			String operationCode, String operationResult, 
			String entry, String tab,
			String location, String associationObject, String remarks) {
		// Debug log of the main fields. location and remarks are not printed.
		Log.d("yyw", "statisticsObject:" + statisticsObject
				+ ", operationCode:" + operationCode
				+ ", operationResult:" + operationResult
				+ ", entry:" + entry
				+ ", tab:" + tab
				+ ", associationObject:" + associationObject);
		
		// The funid depends only on the static drag origin, not on the arguments. Dock origin
		// gives 242, and every other origin, including unknown values, keeps 339.
		int funid = 339;
		switch (sDragFrom) {
		case DRAG_FROM_WORKSPACE:
			break;
		case DRAG_FROM_DOCK:
			funid = 242;
			break;
		case DRAG_FROM_APPDRAWER:
			break;
		case DRAG_FROM_FOLDER:
			break;
			
		default:break;
		}
		
		// Arguments are passed in the order CommonStatisticsItem expects, with the funid first.
		mItem = new CommonStatisticsItem(funid
				, statisticsObject, operationCode, operationResult
				, entry, tab, location, associationObject, remarks);
	}
	
	public void upload() {
		// Sent under log id 101 and the funid that the constructor chose.
		LauncherStatisticsManager.uploadStaticData(101
				, mItem.mFunctionId
				, mItem.toString());
	}
	
	/**
	 * Fetches the module registered under id 1 and casts it to Workspace. If that module is of
	 * another type, the cast throws ClassCastException.
	 */
	private static int getWorkspaceCurrentScreen() {
		Workspace workspace = ((Workspace) ModuleManager.getInstance().getModule(1));
		return workspace.getCurrentScreen();
	}
	
	/**
	 * Call when a drag starts on the workspace. It records the current screen and the origin,
	 * which the drop-time statistics methods read later.
	 */
	public static void lockWorkspaceDragView(GLView originView) {
		sCurrentScreenIndex = getWorkspaceCurrentScreen();
		sDragFrom = DRAG_FROM_WORKSPACE;
	}
	
	/**
	 * Same as the workspace variant, but marks the dock as the origin, which also switches the
	 * funid of later records to 242.
	 */
	public static void locDockDragView(GLView originView) {
		sCurrentScreenIndex = getWorkspaceCurrentScreen();
		sDragFrom = DRAG_FROM_DOCK;
	}

	/**
	 * Marks a folder as the drag origin and records the current screen.
	 */
	public static void locFolderDragView(GLView originView) {
		sCurrentScreenIndex = getWorkspaceCurrentScreen();
		sDragFrom = DRAG_FROM_FOLDER;
	}
	
	/**
	 * Turns a view's tag into a launcher item. An XRefElement is wrapped in a new ScreenItem at
	 * position 0,0 around its item's info. A NormalItem or FolderItem tag is returned as it is.
	 * Any other tag, including null, gives null, and every caller then returns without recording
	 * anything.
	 */
	private static ILauncherItem getLauncherItem(GLView view) {
		ILauncherItem item = null;
		Object tag = view.getTag();
		if (tag instanceof XRefElement) {
			XRefElement refE = (XRefElement) tag;
			item = new ScreenItem(0, 0, refE.mLabItem.getItemInfo());
		} else if (tag instanceof NormalItem) {
			item = (NormalItem) tag;
		} else if (tag instanceof FolderItem) {
			item = (FolderItem) tag;
		}
		return item;
	}
	
	/**
	 * Records a drop onto the workspace. The code depends on the item kind and the drag origin.
	 * For a workspace origin the screens are compared: a drag that starts on screen 2 and ends on
	 * screen 2 gives "sc_ico_mv" for an app, and one that ends on screen 3 gives "sc_ico_mv_cro".
	 * An unmatched origin leaves the code empty, but the record is still uploaded.
	 */
	public static void statisticsMoveScreenItem(GLView moveView) {
		ILauncherItem normalItem = getLauncherItem(moveView);
		if (normalItem == null) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String associationObject = "";
		String remarks = "";
		String entry = "";
		
		// Only screen items have a component name. Other items keep an empty entry.
		if (normalItem instanceof ScreenItem) {
			entry = ((ScreenItem) normalItem).getComponentName();
		}
		
		// The first matching instanceof branch wins. An info of none of these kinds leaves both
		// statisticsObject and code empty.
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				// The workspace's current screen is read again here, so if the screen changed
				// after lockWorkspaceDragView, the move counts as cross-screen.
				code = sCurrentScreenIndex == getWorkspaceCurrentScreen() ? 
						"sc_udfico_mv"
						: "sc_udfico_mv_cro";
				break;
			case DRAG_FROM_DOCK:
				code = "do_udfic_mv_sc";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
			case DRAG_FROM_FOLDER:
				code = "sc_fo_udfico_mv_sc";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = sCurrentScreenIndex == getWorkspaceCurrentScreen() ? 
						"sc_fico_mv"
						: "sc_fico_mv_cro";
				break;
				
			case DRAG_FROM_DOCK:
				code = "do_fic_mv_sc";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_fico_mv_sc";
				break;
				
			default:
				break;
			}
		} else if (itemInfo instanceof FolderInfo) {
			statisticsObject = ((FolderInfo) itemInfo).getFolderTitle();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = sCurrentScreenIndex == getWorkspaceCurrentScreen() ? 
						"sc_fo_mv"
						: "sc_fo_mv_cro";
				break;
				
			case DRAG_FROM_DOCK:
				code = "do_fo_mv_sc";
				break;
				
			default:
				
				break;
			}
			
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			// The association string is type;id;title. For example, a folder of type 1, id 42 and
			// title "Tools" gives "1;42;Tools".
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = sCurrentScreenIndex == getWorkspaceCurrentScreen() ? 
						"sc_ico_mv"
						: "sc_ico_mv_cro";
				break;
				
			case DRAG_FROM_DOCK:
				code = "do_ic_mv_sc";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_ico_mv_sc";
				break;
				
			default:
				break;
			}
		}
		
		// The tab is the screen index at upload time, written in decimal; screen 0 gives "0".
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	/**
	 * Records a tap on a workspace item. Tags that do not resolve to a ScreenItem are ignored. The
	 * code depends only on the item kind, and the drag origin affects only the funid.
	 */
	public static void statisticsClickScreenItem(GLView clickView) {
		ILauncherItem normalItem = getLauncherItem(clickView);
		if (normalItem == null || !(normalItem instanceof ScreenItem)) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String associationObject = "";
		String remarks = "";
		String entry = ((ScreenItem) normalItem).getComponentName();
		
		// Same branch order as the move method. An unknown info kind uploads with an empty object
		// and code.
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			code = "sc_udfico_cli";
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			code = "sc_fico_cli";
		} else if (itemInfo instanceof FolderInfo) {
			statisticsObject = ((FolderInfo) itemInfo).getFolderTitle();
			code = "sc_fo_cli";
			
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			code = "sc_ico_cli";
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	/**
	 * 长按统计
	 * */
	public static void statisticsLongClickScreenItem(GLView screenView, GLView longClickView) {
		// Records a long press on a workspace item. Only ScreenItem tags are counted.
		ILauncherItem normalItem = getLauncherItem(longClickView);
		if (normalItem == null || !(normalItem instanceof ScreenItem)) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String entry = ((ScreenItem) normalItem).getComponentName();
		String location = "";
		String remarks = "";
		String associationObject = "";
		
		// When the press happened inside an XScreenView, the screen's XPackageId becomes the
		// association object. The view's tag is cast to XScreen without a check.
		if (screenView instanceof XScreenView) {
			XScreen screen = (XScreen) screenView.getTag();
			associationObject = String.valueOf(screen.getXPackageId());
		}
		

		// For a folder, the folder's type;id;title string below overwrites the package id set
		// above.
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			code = "sc_udfico_pre";
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			code = "sc_fico_pre";
		} else if (itemInfo instanceof FolderInfo) {
			statisticsObject = ((FolderInfo) itemInfo).getFolderTitle();
			code = "sc_fo_pre";
			
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			code = "sc_ico_pre";
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	/**
	 * Records a pick from the item's pop-up menu. clickIndex selects the menu entry: app items map
	 * indices 0 to 3, and the other kinds map only 0 and 1. An index outside these cases uploads
	 * with an empty code.
	 */
	public static void statisticsMetaballMenu(GLView originView, int clickIndex) {
		ILauncherItem normalItem = getLauncherItem(originView);
		if (normalItem == null || !(normalItem instanceof ScreenItem)) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String entry = ((ScreenItem) normalItem).getComponentName();
		String location = "";
		String associationObject = "";
		String remarks = "";
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			switch (clickIndex) {
			case 0:
				code = "sc_udfico_pre_ed";
				break;
			case 1:
				code = "sc_udfico_pre_del";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			switch (clickIndex) {
			case 0:
				code = "sc_fico_pre_ed";
				break;
			case 1:
				code = "sc_fico_pre_del";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof FolderInfo) {
			statisticsObject = ((FolderInfo) itemInfo).getFolderTitle();
			switch (clickIndex) {
			case 0:
				code = "sc_fo_pre_ed";
				break;
			case 1:
				code = "sc_fo_pre_del";
				break;
			default:
				break;
			}
			
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			switch (clickIndex) {
			case 0:
				code = "sc_ico_pre_api";
				break;
			case 1:
				code = "sc_ico_pre_ed";
				break;
			case 2:
				code = "sc_ico_pre_del";
				break;
			case 3:
				code = "sc_ico_pre_uni_cli";
				break;
			default:
				break;
			}
		}
		
		// Raised before upload so that a later statisticsAppUninstallSuccess reports the
		// menu-driven uninstall code. It stays raised until a delete-zone method clears it.
		sIsFromMetaballMenu = true;
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}

	/**
	 * Records a drop on the delete zone, with codes chosen by item kind and drag origin. A folder
	 * dragged from a folder reuses the workspace code "sc_fo_mv_del".
	 */
	public static void statisticsMoveToDeleteZone(GLView originView) {
		ILauncherItem normalItem = getLauncherItem(originView);
		if (normalItem == null) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String associationObject = "";
		String remarks = "";
		String entry = "";
		
		if (normalItem instanceof ScreenItem) {
			entry = ((ScreenItem) normalItem).getComponentName();
		}
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_udfico_mv_del";
				break;
			case DRAG_FROM_DOCK:
				code = "do_udfic_mv_de";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_udfico_mv_del";
				break;
				
			default:break;
			}
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_fico_mv_del";
				break;
			case DRAG_FROM_DOCK:
				code = "do_fic_mv_de";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_fico_mv_del";
				break;
				
			default:break;
			}
		} else if (itemInfo instanceof FolderInfo) {
			statisticsObject = ((FolderInfo) itemInfo).getFolderTitle();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_fo_mv_del";
				break;
			case DRAG_FROM_DOCK:
				code = "do_fo_mv_de";
				break;
			case DRAG_FROM_FOLDER:
				code = "sc_fo_mv_del";
				break;
			default:break;
			}
			
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_ico_mv_del";
				break;
			case DRAG_FROM_DOCK:
				code = "do_ic_mv_de";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_ico_mv_del";
				break;
				
			default:break;
			}
		}
		
		// Cleared so that an uninstall reported after this drag is counted as drag-driven, not
		// menu-driven.
		sIsFromMetaballMenu = false;
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}

	/**
	 * Records a drop into a workspace folder. The folderInfo argument is the target folder, and it
	 * fills the association object rather than the dragged item. A workspace origin and a folder
	 * origin share one code, and a dragged FolderInfo gets no code.
	 */
	public static void statisticsMoveToWorkspaceFolder(FolderInfo folderInfo, GLView originView) {
		ILauncherItem normalItem = getLauncherItem(originView);
		if (normalItem == null) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String remarks = "";
		String associationObject = "";
		// The target folder is dereferenced at once, so a null folderInfo throws
		// NullPointerException before anything is recorded.
		associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		String entry = "";
		
		if (normalItem instanceof ScreenItem) {
			entry = ((ScreenItem) normalItem).getComponentName();
		}
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_udfico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_udfic_mv_fo";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_fico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_fic_mv_fo";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_ico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_ic_mv_fo";
				break;
			default:
				break;
			}
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	/**
	 * 移动dock上的图标
	 * @param originView
	 */
	public static void statisticsMoveDockItem(GLView originView) {
		// Records a drop onto the dock. A dock origin gets its own code set, and for folders a
		// folder origin reuses the workspace code.
		ILauncherItem normalItem = getLauncherItem(originView);
		if (normalItem == null) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String associationObject = "";
		String remarks = "";
		String entry = "";
		
		if (normalItem instanceof ScreenItem) {
			entry = ((ScreenItem) normalItem).getComponentName();
		}
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_udfico_mv_do";
				break;
			case DRAG_FROM_DOCK:
				code = "do_udfic_mv_cu";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_udfico_mv_do";
				break;
				
			default:break;
			}
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_fico_mv_do";
				break;
			case DRAG_FROM_DOCK:
				code = "do_fic_mv_cu";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_fico_mv_do";
				break;
				
			default:break;
			}
		} else if (itemInfo instanceof FolderInfo) {
			statisticsObject = ((FolderInfo) itemInfo).getFolderTitle();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_fo_mv_do";
				break;
			case DRAG_FROM_DOCK:
				code = "do_fo_mv_cu";
				break;
			case DRAG_FROM_FOLDER:
				code = "sc_fo_mv_do";
				break;
			default:break;
			}
			
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
				code = "sc_ico_mv_do";
				break;
			case DRAG_FROM_DOCK:
				code = "do_ic_mv_cu";
				break;
				
			case DRAG_FROM_APPDRAWER:
				break;
				
			case DRAG_FROM_FOLDER:
				code = "sc_fo_ico_mv_do";
				break;
				
			default:break;
			}
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	
	
	/**
	 * 拖动应用图标到dock上的文件夹的统计
	 * @param folderView
	 * @param originView
	 */
	public static void statisticsMoveToDockFolder(GLView folderView, GLView originView) {
		// Records a drop onto a folder that sits on the dock. The codes match
		// statisticsMoveToWorkspaceFolder, but the target folder comes from the folderView tag
		// instead of an argument.
		ILauncherItem normalItem = getLauncherItem(originView);
		if (normalItem == null) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String remarks = "";
		String associationObject = "";
		String entry = "";
		
		if (normalItem instanceof ScreenItem) {
			entry = ((ScreenItem) normalItem).getComponentName();
		}
		
		Object tag = folderView.getTag();
		// The target view's tag is cast to NormalItem without a check. Only a FolderInfo inside it
		// fills the association object; otherwise it stays empty.
		if(((NormalItem)tag).getItemInfo() instanceof FolderInfo){
			FolderInfo folderInfo = (FolderInfo) ((NormalItem)tag).getItemInfo();
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		}
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_udfico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_udfic_mv_fo";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_fico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_fic_mv_fo";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_ico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_ic_mv_fo";
				break;
			default:
				break;
			}
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	
	
	/**
	 * 将dock上面的应用拖动到文件夹里面时的统计
	 * @param folderView
	 * @param originView
	 */
	public static void statisticsMergerDockFolder(GLView folderView, GLView originView) {
		// Like statisticsMoveToDockFolder, except that a dock origin uses the "_cr_fo" codes. A
		// workspace or folder origin gives the same codes as there.
		ILauncherItem normalItem = getLauncherItem(originView);
		if (normalItem == null) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String remarks = "";
		String associationObject = "";
		String entry = "";
		
		if (normalItem instanceof ScreenItem) {
			entry = ((ScreenItem) normalItem).getComponentName();
		}
		
		Object tag = folderView.getTag();
		if(((NormalItem)tag).getItemInfo() instanceof FolderInfo){
			FolderInfo folderInfo = (FolderInfo) ((NormalItem)tag).getItemInfo();
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		}
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_udfico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_udfic_mv_cr_fo";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_fico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_fic_mv_cr_fo";
				break;
			default:
				break;
			}
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			switch (sDragFrom) {
			case DRAG_FROM_WORKSPACE:
			case DRAG_FROM_FOLDER:
				code = "sc_ico_mv_in_fo";
				break;
			case DRAG_FROM_DOCK:
				code = "do_ic_mv_cr_fo";
				break;
			default:
				break;
			}
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}

	/**
	 * Records a tap on a dock item. Only DockItem tags are counted, and entry stays empty because
	 * no component name is read here.
	 */
	public static void statisticsClickDockItem(GLView clickView) {
		ILauncherItem normalItem = getLauncherItem(clickView);
		if (normalItem == null || !(normalItem instanceof DockItem)) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String entry = "";
		String location = "";
		String associationObject = "";
		String remarks = "";
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			code = "do_udfic_cl";
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			code = "do_fic_cl";
		} else if (itemInfo instanceof FolderInfo) {
			statisticsObject = ((FolderInfo) itemInfo).getFolderTitle();
			code = "do_fo_cl";
			
			FolderInfo folderInfo = (FolderInfo) itemInfo;
			associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			code = "do_ic_cl";
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	/**
	 * Records a tap on an item inside an open folder. Only FolderItem tags are counted. The
	 * folderInfo argument is the containing folder and always fills the association object. A
	 * FolderInfo item matches no branch and uploads with an empty code.
	 */
	public static void statisticsClickFolderItem(FolderInfo folderInfo, GLView clickView) {
		ILauncherItem normalItem = getLauncherItem(clickView);
		if (normalItem == null || !(normalItem instanceof FolderItem)) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String entry = "";
		String location = "";
		String remarks = "";
		String associationObject = folderInfo.getFolderType() + ";" + folderInfo.getId()+ ";" + folderInfo.getFolderTitle();
		
		if (itemInfo instanceof FakeInfo) {
			statisticsObject = ((FakeInfo) itemInfo).getAction();
			code = "sc_fo_udfico_cli";
		} else if (itemInfo instanceof ShortcutInfo) {
			statisticsObject = ((ShortcutInfo) itemInfo).getPackageName();
			code = "sc_fo_fico_cli";
		} else if (itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			code = "sc_fo_ico_cli";
		}
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	/**
	 * Needs no view. The folder's title is the statistics object, and the code is fixed.
	 */
	public static void statisticsFolderEdit(FolderInfo folderInfo) {
		String statisticsObject = folderInfo.getFolderTitle();
		String code = "sc_fo_ed_cli";
		String location = "";
		String associationObject = "";
		String remarks = "";
		String entry = "";
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}

	/**
	 * Same shape as statisticsFolderEdit with the rename code. A null folderInfo throws
	 * NullPointerException before any upload.
	 */
	public static void statisticsFolderRename(FolderInfo folderInfo) {
		String statisticsObject = folderInfo.getFolderTitle();
		String code = "sc_fo_ren_cli";
		String location = "";
		String associationObject = "";
		String remarks = "";
		String entry = "";
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	
	/**
	 * Records a drag to the uninstall target. Only an app dragged from the workspace gets an
	 * object and code. Any other item still uploads a record with both empty.
	 */
	public static void statisticsDeleteZoneUninstall(GLView originView) {
		ILauncherItem normalItem = getLauncherItem(originView);
		if (normalItem == null) {
			return;
		}
		
		ItemInfo itemInfo = normalItem.getItemInfo();
		String statisticsObject = "";
		String code = "";
		String location = "";
		String associationObject = "";
		String remarks = "";
		String entry = "";
		
		if (normalItem instanceof ScreenItem) {
			entry = ((ScreenItem) normalItem).getComponentName();
		}
		
		// Both conditions must hold. For example, an app dragged from the dock leaves the code
		// empty.
		if (sDragFrom == DRAG_FROM_WORKSPACE && itemInfo instanceof AppInfo) {
			statisticsObject = ((AppInfo) itemInfo).getPackageName();
			code = "sc_ico_mv_uni_pop";
		}
		
		sIsFromMetaballMenu = false;
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, String.valueOf(1),
				entry, tab, location, associationObject, remarks).upload();
	}
	
	/**
	 * Reports an uninstall outcome with the caller's result string. The code is "sc_ico_pre_uni"
	 * when the menu flag is raised and "sc_ico_mv_uni" otherwise. The flag is not reset here, so
	 * two reports after one menu pick both use the menu code.
	 */
	public static void statisticsAppUninstallSuccess(String statisticsObject, String operationResult, String entry) {
		String code = "sc_ico_pre_uni";
		if (!sIsFromMetaballMenu) {
			code = "sc_ico_mv_uni";
		}
		
		
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem(statisticsObject, 
				code, operationResult,
				entry, tab).upload();
	}

	/**
	 * Records a page swipe. Object and entry are empty, and the tab is the screen index when this
	 * runs.
	 */
	public static void statisticsScreenScroll(boolean isLeft) {
		String code = isLeft ? "sc_gl_le" : "sc_gl_ri";
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem("", 
				code, "1",
				"", tab).upload();
	}
	
	/**
	 * Records a vertical gesture on the workspace. isUp chooses between the two codes.
	 */
	public static void statisticsScreenGesture(boolean isUp) {
		String code = isUp ? "sc_ge_gu" : "sc_ge_gd";
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem("", 
				code, "1",
				"", tab).upload();
	}
	
	/**
	 * Records a double tap on the workspace. The code is fixed and the object is empty.
	 */
	public static void statisticsScreenDoubleClick() {
		String code = "sc_ns_dc";
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem("", 
				code, "1",
				"", tab).upload();
	}
	
	/**
	 * Records a long press on empty workspace. The code is fixed and the object is empty.
	 */
	public static void statisticsScreenLongClick() {
		String code = "sc_ns_pre";
		String tab = String.valueOf(getWorkspaceCurrentScreen());
		new ScreenStatisticsItem("", 
				code, "1",
				"", tab).upload();
	}
}
