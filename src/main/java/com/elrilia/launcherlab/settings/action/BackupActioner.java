/*
 * Backs up launcher data to the external backup directory after the user confirms a dialog. doInit
 * remembers the context and item view and shows the last backup time, and doAction opens the
 * confirm dialog. onOkButtonClick shows a loading dialog and runs doBackup as a background task.
 * doBackup wipes the backup directory and copies databases, shared preferences, the resource tree
 * and the wallpaper, collecting every written file in one list, then writes an MD5 map of that
 * list. The UI thread then closes the loading dialog, refreshes the summary and reports any
 * failure.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.MD5Util;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.xscreen.dialog.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份设置行为
 * 
 */
public class BackupActioner extends AbstractPreferenceAcitoner implements AbstractPreferenceDialog.OnButtonsClickListener{

	public static final String DATABASES = "databases";
	public static final String SHARED_PREFS = "shared_prefs";
	public static final String RES = "res";
	public static final String BACKUP_WALLPAPER = "back_wallpaper";
	public static final String BACKUP_WALLPAPER_DESCRIPTION = "back_wallpaper_description";
	public static final String BACKUP_DESCRIPTION = "backup_description";
	public static final String WALLPAPER_DENSITY = "density";
	public static final String WALLPAPER_WIDTH = "width";
	public static final String WALLPAPER_HEIGHT = "height";
	public static final String WALLPAPER_PACKAGENAME = "packageName";
	public static final String SCREEN_WIDTH = "screenWidth";
	public static final String SCREEN_HEIGHT = "screenHeight";

	/**
	 * Passed to FileUtil.copyOutputFile when database files are copied.
	 */
	public static final int ENCRYPTBYTE = 10;

	private PreferenceItemView mPreferenceItemView;
	/**
	 * Created on the UI thread before the background backup starts, then dismissed and cleared by
	 * the runnable that doBackup posts back to the UI thread.
	 */
	private volatile AlertDialog mProgressDialog;
	private SimpleTextDialog mPreferenceSimpleTextDialog;
	private Context mContext;
	
	@Override
	public void doInit(Context context, PreferenceItemView preferenceItemView, Intent intent) {
		mContext = context;
		mPreferenceItemView = preferenceItemView;
		updateBackupSummery();
	}

	@Override
	public void doAction(Context context, PreferenceItemView preferenceItemView, Intent intent) {
		//显示对话框
		if (mPreferenceSimpleTextDialog == null) {
			// The dialog is built once and reused until a button clears it. The statistic is sent
			// on every tap.
			mPreferenceSimpleTextDialog = new SimpleTextDialog(context,
					R.string.pref_backup_backup_dialog_title, R.string.pref_backup_backup_dialog_content);
			mPreferenceSimpleTextDialog.setOnButtonsClickListener(this);
		}
		mPreferenceSimpleTextDialog.show();
		
		new OtherOperStatisticsItem("set_data_backup", "1").uploadStaticData(); 
	}

	@Override
	public void onCancleButtonClick() {
		// Clearing the field makes the next doAction build a new dialog.
		mPreferenceSimpleTextDialog.dismiss();
		mPreferenceSimpleTextDialog = null;
	}

	@Override
	public void onOkButtonClick() {
		// Without usable external storage, the confirm dialog stays open and only a toast is
		// shown.
		if (FileUtil.isExtStorageEnable()) {
			mPreferenceSimpleTextDialog.dismiss();
			mPreferenceSimpleTextDialog = null;
			
			mProgressDialog = new LoadingDialog(mContext);
			mProgressDialog.show();
			TaskManager.execAsynTask(new Runnable() {
				@Override
				public void run() {
					doBackup();
				}
			});
		} else {
			// 没有可用的存储卡
			Toast.makeText(mContext, R.string.tips_no_usable_sdcard, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 进行备份的具体操作
	 */
	private void doBackup() {
		File backupDirBase = FileUtil.getLauncherBackupDir();
		File appDirBase = mContext.getFilesDir().getParentFile();
		
		// 每次备份前先删除备份文件夹
		FileUtil.deleteFileOrDictionary(backupDirBase);
		// The directory is deleted and then recreated so that files from an earlier backup never
		// mix into the new one or its MD5 list.
		backupDirBase.mkdirs();
		
		boolean copySuccess = true;
		// Every file written below is added here. createBackupDescription hashes exactly these
		// files, so it must run last.
		List<File> tempFile = new ArrayList<File>();
		
		//备份数据库
		File srcDir = new File(appDirBase, DATABASES);
		File desDir = new File(backupDirBase, DATABASES);
		recreateDictionary(desDir);
		// Each step is chained with && so that after the first failure the remaining copies are
		// skipped. Only the databases are copied with isDecrypt true, and only the resource tree
		// is copied recursively.
		copySuccess = copySuccess && copyFiles(srcDir, desDir, false, tempFile, true);

		//备份share_prefs
		srcDir = new File(appDirBase, SHARED_PREFS);
		desDir = new File(backupDirBase, SHARED_PREFS);
		recreateDictionary(desDir);
		copySuccess = copySuccess && copyFiles(srcDir, desDir, false, tempFile, false);

		//备份个人资源
		srcDir = FileUtil.getLauncherResDir();
		desDir = new File(backupDirBase, RES);
		recreateDictionary(desDir);
		copySuccess = copySuccess && copyFiles(srcDir, desDir, true, tempFile, false);
		
		//备份壁纸
		copySuccess = copySuccess && backupWallpaper(tempFile);
		
		//备份md5描述文件
		copySuccess = copySuccess && createBackupDescription(tempFile);

		// On failure, the written parts are removed but the backup directory itself is left in
		// place.
		if (!copySuccess) {
			FileUtil.deleteFileOrDictionary(new File(backupDirBase, DATABASES));
			FileUtil.deleteFileOrDictionary(new File(backupDirBase, SHARED_PREFS));
			FileUtil.deleteFileOrDictionary(new File(backupDirBase, RES));
			FileUtil.deleteFileOrDictionary(new File(FileUtil.getLauncherBackupDir(), BACKUP_WALLPAPER));
			FileUtil.deleteFileOrDictionary(new File(FileUtil.getLauncherBackupDir(), BACKUP_WALLPAPER_DESCRIPTION));
			FileUtil.deleteFileOrDictionary(new File(FileUtil.getLauncherBackupDir(), "backup_description"));
		}
		// copySuccess is reassigned above, so a final copy is needed for the anonymous runnable.
		final boolean copiedValue = copySuccess;
		//取消加载进度框
		TaskManager.execTaskOnUIThread(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
				mProgressDialog = null;
				updateBackupSummery();
				if (!copiedValue) {
					//对备份失败进行提示
					Toast.makeText(mContext, R.string.pref_backup_backup_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 备份当前壁纸
	 * @param tempFile
	 * @return
	 */
	private boolean backupWallpaper(List<File> tempFile) {
		boolean success;
		File wallpaperFile = new File(FileUtil.getLauncherBackupDir(), BACKUP_WALLPAPER);
		String mWallpaperPackagename = getLiveWallpaperPackageName(mContext);
		//静态壁纸
		if (mWallpaperPackagename == null) {
			WallpaperManager wallPaperManager = WallpaperManager.getInstance(mContext);
			Drawable drawable = wallPaperManager.getDrawable();
			// A static wallpaper is assumed to come back as a BitmapDrawable. If its bitmap has
			// been recycled, a copy is restored from native memory, and that restored bitmap is
			// recycled again after writing.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			boolean isRecycle = false;
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = BitmapTexture.restoreBitmapFromNativeMemory(bitmap);
				isRecycle = true;
			}
			// The image is saved as PNG at quality 100. Only when this succeeds is the file listed
			// and the description written.
			success = FileUtil.copyToFile(bitmap, wallpaperFile, Bitmap.CompressFormat.PNG, 100);
			if (isRecycle) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			if (success) {
				tempFile.add(wallpaperFile);
				success = createWallpaperDescription(wallPaperManager,tempFile);
			}
		} else {
			//动态壁纸
			WallpaperManager wallPaperManager = WallpaperManager.getInstance(mContext);
			// A live wallpaper has no image to save, so only its description is written.
			success = createWallpaperDescription(wallPaperManager,tempFile);
		}

		return success;
	}

	private boolean createWallpaperDescription(WallpaperManager wallPaperManager,List<File> tempFile) {
		boolean  success = true;
		File wallpaperDescriptionFile = new File(FileUtil.getLauncherBackupDir(), 
				BACKUP_WALLPAPER_DESCRIPTION);
		// The wallpaper's desired minimum size is stored in dip and the screen size in pixels,
		// oriented as portrait. In landscape, a 1920x1080 display is recorded as width 1080 and
		// height 1920.
		int width = wallPaperManager.getDesiredMinimumWidth();
		int height = wallPaperManager.getDesiredMinimumHeight();
		int dipwidth = DrawUtils.px2dip(width);
		int dipheight = DrawUtils.px2dip(height);
		Resources res = mContext.getResources();
		int screenWidth, screenHeight;
		if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenWidth = res.getDisplayMetrics().widthPixels;
			screenHeight = res.getDisplayMetrics().heightPixels;
		} else {
			screenWidth = res.getDisplayMetrics().heightPixels;
			screenHeight = res.getDisplayMetrics().widthPixels;
		}
		float density = DrawUtils.sDensity;

		JSONObject descriptionObject = new JSONObject();
		try {
			descriptionObject.put(WALLPAPER_DENSITY, density);
			descriptionObject.put(WALLPAPER_WIDTH, dipwidth);
			descriptionObject.put(WALLPAPER_HEIGHT, dipheight);
			descriptionObject.put(SCREEN_WIDTH, screenWidth);
			descriptionObject.put(SCREEN_HEIGHT, screenHeight);

			String livePackageName = getLiveWallpaperPackageName(mContext);
			// packageName is present only for a live wallpaper, so its absence marks a static one.
			if (livePackageName != null) {
				descriptionObject.put(WALLPAPER_PACKAGENAME, livePackageName);
			}
			success = FileUtil.copyToFile(descriptionObject.toString(), wallpaperDescriptionFile);
		} catch (JSONException e) {
			LogUtil.e(BackupActioner.class, "backupWallpaper", "", e);
			success = false;
		}
		if (success) {
			tempFile.add(wallpaperDescriptionFile);
		}
		return success;
	}

	/**
	 * 生成备份Json描述文件
	 * @return
	 */
	private boolean createBackupDescription(List<File> files) {
		boolean success = true;
		File desPathFile = new File(FileUtil.getLauncherBackupDir(), BACKUP_DESCRIPTION);
		JSONObject descriptionObject = new JSONObject();
		for (File file : files) {
			String md5 = MD5Util.getFileMD5String(file);
			// A file that cannot be hashed stops the loop, and the description file is then not
			// written.
			if (md5 == null) {
				success = false;
				break;
			}
			// The key is the file's path relative to the backup directory: for <backup
			// dir>/databases/a.db it is databases/a.db. This relies on every listed file's
			// absolute path starting with CommConstant.LAUNCHER_BACKUP_DIR.
			int startIndex = CommConstant.LAUNCHER_BACKUP_DIR.length() + 1;
			int endIndex = file.getAbsolutePath().length();
			String key = file.getAbsolutePath().substring(startIndex, endIndex);
			try {
				descriptionObject.put(key, md5);
			} catch (JSONException e) {
				LogUtil.e(BackupActioner.class, "createBackupDescription", "", e);
				success = false;
				break;
			}
		}

		if (success) {
			success = FileUtil.copyToFile(descriptionObject.toString(), desPathFile);
		}
		if (LogUtil.isLogOpen()) {
			LogUtil.i(BackupRestoreActioner.class, "createBackupDescription", "backup_description : " + descriptionObject.toString());
		}
		return success;
	}

	private void recreateDictionary(File dir) {
		FileUtil.deleteFileOrDictionary(dir);
		dir.mkdirs();
	}

	/**
	 * 拷贝文件及目录到备份目录
	 * @param srcDir
	 * @param desDir
	 * @param isDeepCopy
	 * @param tempFile
	 * @param isDecrypt
	 * @return
	 */
	private boolean copyFiles(File srcDir, File desDir, boolean isDeepCopy, List<File> tempFile, boolean isDecrypt) {
		boolean success = true;
		// listFiles returns null for a missing or unreadable directory. That case and an empty
		// directory both count as success with nothing copied.
		File srcChildrenFile[] = srcDir.listFiles();
		if (srcChildrenFile != null && srcChildrenFile.length > 0) {
			for (File f : srcChildrenFile) {
				File dest = new File(desDir, f.getName());
				if (f.isDirectory()) {
					// success is overwritten for each entry and checked at the bottom, so the
					// first failing entry stops the loop. Without deep copy, a subdirectory is
					// created empty.
					success = dest.mkdirs();

					if (isDeepCopy) {
						success = copyFiles(f, dest, isDeepCopy, tempFile, isDecrypt);
					}
				} else {
					// Files copied through copyOutputFile are judged only by whether the
					// destination exists afterwards.
					if (isDecrypt) {
						try {
							FileUtil.copyOutputFile(f, dest, ENCRYPTBYTE);
							success = dest.exists();
						} catch (Exception e) {
							LogUtil.e(BackupActioner.class, "copyFiles", "copy fail", e);
							success = false;
						}
					} else {
						success = FileUtil.copyFile(f, dest);
					}
					// Only files that were written are listed; directories never are.
					if (success) {
						tempFile.add(dest);
					}
				}
				if (!success) {
					break;
				}
			}
		}

		return success;
	}

	/**
	 * 更新当前备份信息
	 */
	private void updateBackupSummery() {
		// A missing description file leaves lastModified at 0, which shows the no-backup summary.
		// Otherwise its modification time is shown as yyyy-MM-dd HH:mm in the default locale. The
		// description file is written last and deleted on failure, so its time marks a completed
		// backup.
		long lastModified = 0;
		File descriptionFile = new File(FileUtil.getLauncherBackupDir(), "backup_description");
		if (descriptionFile.exists()) {
			lastModified = descriptionFile.lastModified();
		}
		
		if (lastModified == 0) {
			//获取不到备份信息
			mPreferenceItemView.setSummaryText(R.string.pref_backup_no_backup_summary);
		} else {
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			String lastModifed = dataFormat.format(lastModified);
			mPreferenceItemView.setSummaryText(lastModifed);
		}	
	}
	

	/**
	 * 获取当前动态壁纸的包名，非动态壁纸时返回null
	 * @param context
	 * @return
	 */
	private String getLiveWallpaperPackageName(Context context) {
		WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
		String packageName = null;
		try {
			// For a static wallpaper getWallpaperInfo returns null, and the resulting exception is
			// swallowed. So null here means either no live wallpaper or a failed lookup.
			WallpaperInfo info = mWallpaperManager.getWallpaperInfo();
			packageName = info.getPackageName();
		} catch (Throwable e) {
		}
		return packageName;
	}
}
