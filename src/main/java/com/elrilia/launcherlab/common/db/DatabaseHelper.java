/*
 * Creates, migrates and reopens the launcher's SQLite database. The constructor opens the database
 * at once, so onCreate, onUpgrade and onOpen run during construction. onCreate either skips table
 * creation when external storage is missing, leaving onOpen to reset the version so creation is
 * retried, or builds the tables and then resets widgets, clears data folders, loads default
 * favorites and announces the reset. onUpgrade runs ordered UpgradeAction steps on the calling
 * thread. The reset and upgrade notices are posted to the UI thread and retried until the launcher
 * activity has its content observers registered.
 */
package com.elrilia.launcherlab.common.db;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.LauncherProvider;
import com.elrilia.launcherlab.common.bll.FavoriteManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.db.upgrade.Upgrade1To2;
import com.elrilia.launcherlab.common.db.upgrade.Upgrade2To3;
import com.elrilia.launcherlab.common.db.upgrade.UpgradeAction;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 数据库创建、升级的帮助类
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "launcherlab.db"; // 桌面数据库名
	/**
	 * initUpgradeActionList must hold DATABASE_VERSION - 1 steps in order, where index i upgrades
	 * version i+1 to i+2.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final int DB_VERSION_ONE = 1;
	
	private Context mContext = null; // 上下文
	private final AppWidgetHost mAppWidgetHost; // Widget相关
	/**
	 * Set by onCreate only when storage is missing, and consumed once by the next onOpen.
	 */
	private boolean mCreateSkipped = false; // onCreate没有建表
	
	/**
	 * 构造函数
	 * @param _context
	 */
	public DatabaseHelper(Context _context) {
		super(_context, DATABASE_NAME, null, DATABASE_VERSION);
		
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "DatabaseHelper", "new");
		}

		mContext = _context;
		// clearAppWidget later calls deleteHost on this host, which releases every widget id
		// allocated under it.
		mAppWidgetHost = new AppWidgetHost(_context, 1022);
		// Opening here runs onCreate, onUpgrade or onOpen synchronously, so mContext and
		// mAppWidgetHost must be assigned before this call.
		getWritableDatabase();
	}
	
	/**
	 * 创建函数
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onCreate", null);
		}

		// SQLiteOpenHelper records the version after onCreate returns even when no table was made,
		// so without external storage onOpen sets it back to 0 and the next open calls onCreate again.
		if (!FileUtil.isExtStorageEnable()) {
			LogUtil.w(this.getClass(), "onCreate", "SD card is not unavaible, Do not create database, Please check it!");
			// Records the missing storage in preferences so other code can see that the database
			// was not built.
			PreferencesManager.getInstance(mContext)
			.putBoolean("flag_storage_enable", false);
			mCreateSkipped = true;
		} else {
			// execCreateSQL creates the tables before it returns; the later steps only post work
			// and return. loadFavorites writes into tables that execCreateSQL creates, so this
			// order must be kept.
			execCreateSQL(db);
			clearAppWidget();
			clearLauncherData();
			loadDeviceInfo(db);
			loadFavorites(db);
			sendDatabaseResetNotify();
		}
	}
	
	/**
	 * 升级函数
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Runs only when oldVersion is at least 1, there is no downgrade and newVersion does not
		// exceed 3; otherwise nothing runs and no upgrade notice is sent.
		if (oldVersion >= DB_VERSION_ONE && oldVersion <= newVersion && newVersion <= DATABASE_VERSION) {
			// The Runnable is invoked directly with run(), so the steps execute on the calling
			// thread inside the helper's open, not on a background task.
			new Runnable() {

				@Override
				public void run() {
					if (LogUtil.isLogOpen()) {
						LogUtil.i(DatabaseHelper.class, "onUpgrade", MessageFormat.format("oldVersion={0}, newVersion={1}", oldVersion, newVersion));
					}
					List<UpgradeAction> upgradeActionList = initUpgradeActionList();
					// Example: old 1, new 3 gives indices 0 and 1, so Upgrade1To2 then
					// Upgrade2To3; old 2, new 3 runs only index 1.
					int startIndex = oldVersion - 1;
					int endIndex = newVersion - 1;
					for (int i = startIndex; i < endIndex; i++) {
						UpgradeAction upgradeAction = upgradeActionList.get(i);
						if (!upgradeAction.onUpgradeDB(db)) {
							// 列表下标i对应从版本i+1升级到版本i+2
							LogUtil.e(this.getClass(), "onUpgrade", 
									MessageFormat.format("Upgrade Database from version {0} to version {1} failed,please check!", (i + 1), (i + 2)));
							// A failed step stops the loop, so later steps are skipped; onUpgrade
							// still returns normally.
							break;
						}
					}
				}
				
			}.run();
			// The notice is posted after the upgrade steps have run, whatever their result.
			sendDatabaseUpgradeNotify();	// 发消息
		} else {
			LogUtil.w(this.getClass(), "onUpgrade", "Do not upgrade, please check!");
		}
	}

	/**
	 * 初始化Action列表
	 * */
	private List<UpgradeAction> initUpgradeActionList() {
		List<UpgradeAction> upgradeActionList = new ArrayList<UpgradeAction>();
		upgradeActionList.add(new Upgrade1To2());
		upgradeActionList.add(new Upgrade2To3());
		return upgradeActionList;
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onOpen", null);
		}
		// The base class work runs first; the version reset below happens once, because the flag
		// is cleared before it.
		super.onOpen(db);
		if (mCreateSkipped) {
			mCreateSkipped = false;
			db.setVersion(0);
		}
	}
	
	/**
	 * 创建表
	 * @param db
	 */
	private void execCreateSQL(final SQLiteDatabase db) {
		// Runs at once on the calling thread, as a transaction nested inside the one
		// SQLiteOpenHelper holds during onCreate.
		new Runnable() {

			@Override
			public void run() {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(DatabaseHelper.class, "execCreateSQL", null);
				}
				db.beginTransaction();
				try {
					// 1. app
					db.execSQL("create table app (id numeric, package_name text, class_anme text, intent text, install_date_time numeric, launch_count numeric, is_hide numeric, is_system numeric, state numeric, title text, img_path text)");
					// 2. appdrawer_item
					db.execSQL("create table appdrawer_item (id numeric, idx numeric, ref_id numeric, item_type numeric)");
					// 3. dock_item
					db.execSQL("create table dock_item (id numeric, idx numeric, ref_id numeric, item_type numeric, img_path text, title text)");
					// 4. folder
					db.execSQL("create table folder (id numeric, folder_type numeric, title text, create_date_time numeric, sort_type numeric, sort_direction numeric)");
					// 5. folder_item
					db.execSQL("create table folder_item (id numeric, idx numeric, ref_id numeric, item_type numeric, folder_id numeric, img_path text, title text)");
					// 6. launcher_setting
					db.execSQL("create table launcher_setting (name text, type numeric, value numeric, module numeric)");
					// 7. screen
					db.execSQL("create table screen (id numeric, idx numeric, screen_type numeric, is_home_screen numeric)");
					// 8. screen_item
					db.execSQL("create table screen_item (id numeric, screen_id numeric, item_type numeric, ref_id numeric, cell_x numeric, cell_y numeric, span_x numeric, span_y numeric, is_ad numeric, is_user_def numeric, title text, title_res text, img_res text, img_path text)");
					// 9. widget_item
					db.execSQL("create table widget_item (screen_item_id numeric, widget_id numeric, has_configure numeric, package_name text, class_name text, img_path text)");
					// 10. x_attribute
					db.execSQL("create table x_attribute (x_screen_item_id numeric, attr_id numeric, attr_value text)");
					// 11. x_screen
					db.execSQL("create table x_screen (screen_id numeric, x_pkg_id numeric, x_pkg_screen_index numeric, back_ground text)");
					// 12. x_screen_item
					db.execSQL("create table x_screen_item (id numeric, screen_id numeric, item_type numeric, ref_id numeric, x numeric, y numeric, width numeric, height numeric, group_id numeric, z_order numeric, visible numeric, guide_selectaction numeric, title text, img_path text)"); 
					// 13. shortcut
					db.execSQL("create table shortcut (screen_item_id numeric, id numeric, package_name text, class_name text, intent text, title text, img_path text)");
					// 14. message_center
					db.execSQL("CREATE TABLE IF NOT EXISTS message_center (id text, type text, title text, content text, action numeric, action_param text, url text, icon text," + 
							"readed numeric, timestamp numeric, PRIMARY KEY (id))");
					// 15. statistics
					db.execSQL("create table statistics (oper_key text, value numeric)");
					// Reached only after all fifteen statements succeed; any SQLException skips
					// it, so the nested transaction ends without success.
					db.setTransactionSuccessful();
				} catch (SQLException e) {
					LogUtil.e(this.getClass(), "execCreateSQL", "create tables error!", e);
				} finally {
					db.endTransaction();
				}
			}
			
		}.run();
	}
	
	/**
	 * 清除所有AppWidget信息
	 * */
	private void clearAppWidget() {
		if (mAppWidgetHost != null) {
			if (LogUtil.isLogOpen()) {
				LogUtil.i(this.getClass(), "clearAppWidget", "DeleteHost hostId=1022");
			}
			// Frees all widget ids held under this host before the default favorites are loaded
			// again.
			mAppWidgetHost.deleteHost();
			sendAppWidgetResetNotify();
		}
	}
	
	/**
	 * 清除数据文件夹
	 * */
	private void clearLauncherData() {
		// Deletion happens on a worker task, so onCreate returns before the folders are gone.
		TaskManager.execWorkTask(new Runnable() {

			@Override
			public void run() {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(DatabaseHelper.class, "clearLauncherData", null);
				}
				File launcherDataDir = new File(CommConstant.LAUNCHER_DATA_DIR);
				if (launcherDataDir.exists()) {
					// 过滤一些不能删除的目录列表
					HashSet<String> filterPathList = new HashSet<String>();
					filterPathList.add(CommConstant.LAUNCHER_BACKUP_DIR);
					filterPathList.add(CommConstant.LAUNCHER_XPACKAGE_DIR);
					filterPathList.add(CommConstant.LOG_DIR);
					FileUtil.deleteDictionary(launcherDataDir, true, filterPathList);
					
					File dirFile = FileUtil.getXPackageDir();
					FileUtil.deleteDictionary(new File(dirFile, String.valueOf(1L)), true);
					
					for (long pkgId : XPackageManager.DEFAULT_XPACKAGE_ID_LIST) {
						File file = new File(dirFile, String.valueOf(pkgId));
						FileUtil.deleteDictionary(file, true);
					}
					
					File file = new File(dirFile, "temp");
					FileUtil.deleteDictionary(file, true);
				}
				
			}
			
		});
	}
	
	private void loadDeviceInfo(SQLiteDatabase db) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "loadDeviceInfo", null);
		}
		
	}
	
	/**
	 * 加载收藏夹信息并写入数据库
	 * @param db
	 */
	private void loadFavorites(final SQLiteDatabase db) {
		// Runs on a worker task with the database object passed to onCreate, loading the default
		// XPackage, the app list and the favorites, then saving the app list before the favorites.
		TaskManager.execWorkTask(new Runnable() {

			@Override
			public void run() {
				if (LogUtil.isLogOpen()) {
					LogUtil.i(DatabaseHelper.class, "loadFavorites", null);
				}
				FavoriteManager fm = new FavoriteManager(mContext, mAppWidgetHost);
				fm.loadDefaultXPackage(); // 最先加载XPackage
				fm.loadAppInfoList();
				fm.loadFavorites();
				fm.saveAppInfoList2DB(db);
				fm.saveFavorites2DB(db);
			}
			
		});
	}
	
	/**
	 * 发送收藏夹信息已重置的通知
	 */
	private void sendDatabaseResetNotify() {
		// If no observers are registered yet, the same Runnable reposts itself after 1000 ms and
		// keeps doing so until they are.
		TaskManager.execTaskOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				if (isContentObserversRegisted()) {
					mContext.getContentResolver().notifyChange(LauncherProvider.DATABASE_RESET_URI, null);
				} else {
					TaskManager.execTaskOnUIThreadDelay(this, 1000L);
				}
			}
			
		});
	}

	/**
	 * 发送收藏夹信息已升级的通知
	 */
	private void sendDatabaseUpgradeNotify() {
		// Uses the same wait-and-repost rule as the reset notice, but notifies the upgrade URI.
		TaskManager.execTaskOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				if (isContentObserversRegisted()) {
					mContext.getContentResolver().notifyChange(LauncherProvider.DATABASE_UPGRADE_URI, null);
				} else {
					TaskManager.execTaskOnUIThreadDelay(this, 1000L);
				}
			}
			
		});
	}
	
	private void sendAppWidgetResetNotify() {
		
	}
	
	/**
	 * 是否已有注册的观察者
	 * */
	private boolean isContentObserversRegisted() {
		// False when the application instance or its launcher activity is not available.
		boolean isContentObserversRegisted = false;
		LauncherApplication application = LauncherApplication.getInstance();
		if (application != null) {
			LauncherActivity launcher = application.getLauncher();
			if (launcher != null) {
				isContentObserversRegisted = launcher.isContentObserversRegisted();
			}
		}
		return isContentObserversRegisted;
	}

}
