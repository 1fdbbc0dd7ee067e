/*
 * Restores the launcher's databases, preferences, resources and wallpaper from the backup folder.
 * A tap checks that `backup_description` exists and asks for confirmation. OK checks storage,
 * shows a loading dialog and runs `doRestore` on a background task. `doRestore` first checks each
 * file listed in the description against its MD5. The absolute paths that pass go into a set,
 * which both the copy and the wallpaper steps consult. Files are copied into `*_restore` staging
 * folders, then the wallpaper is set. Next, each staging folder is renamed over its live folder,
 * and finally the result is posted to the UI thread. On success the activity finishes; on failure
 * messages restart and a toast is shown.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.MD5Util;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.xscreen.dialog.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BackupRestoreActioner extends AbstractPreferenceAcitoner implements AbstractPreferenceDialog.OnButtonsClickListener {

	/**
	 * Created lazily in doAction and nulled by either button, so each confirm cycle after a cancel
	 * gets a new dialog.
	 */
	private SimpleTextDialog mPreferenceSimpleTextDialog;
	private volatile AlertDialog mProgressDialog;
	private Context mContext;

	@Override
	public void doInit(Context context, PreferenceItemView entityView, Intent intent) {
		// The stored context backs the toasts, the data directory lookup, WallpaperManager and the
		// final finish call.
		mContext = context;
	}

	@Override
	public void doAction(Context context, PreferenceItemView entityView, Intent intent) {
		// Only the presence of the description file is checked here; the contents and the
		// checksums are verified later in doRestore.
		if (!hasBackup()) {
			Toast.makeText(context, R.string.pref_backup_restore_fail_no_backup, Toast.LENGTH_SHORT).show();
		} else {
			if (mPreferenceSimpleTextDialog == null) {
				mPreferenceSimpleTextDialog = new SimpleTextDialog(context, R.string.pref_backup_reboot_dialog_title, R.string.pref_backup_reboot_dialog_content);
				mPreferenceSimpleTextDialog.getOkButton().setText(R.string.xscreen_reboot);
				mPreferenceSimpleTextDialog.setOnButtonsClickListener(BackupRestoreActioner.this);
			}
			mPreferenceSimpleTextDialog.show();

			// 备份和恢复功能
			new OtherOperStatisticsItem("set_res_backup", "1").uploadStaticData();
		}
	}

	@Override
	public void onCancleButtonClick() {
		mPreferenceSimpleTextDialog.dismiss();
		mPreferenceSimpleTextDialog = null;
	}

	@Override
	public void onOkButtonClick() {
		if (!FileUtil.isExtStorageEnable()) {
			Toast.makeText(mContext, R.string.tips_no_usable_sdcard, Toast.LENGTH_SHORT).show();
		} else {
			mPreferenceSimpleTextDialog.dismiss();
			mPreferenceSimpleTextDialog = null;
			mProgressDialog = new LoadingDialog(mContext);
			mProgressDialog.show();
			TaskManager.execAsynTask(new Runnable() {
				
				@Override
				public void run() {
					doRestore();
				}
			});
		}
	}
	
	private void doRestore() {
		// 如果存在备份文件，应该先检测备份文件的完整和合法性
		LauncherApplication.stopEvnoVikMessage();
		
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		
		// Receives the absolute paths of backed-up files whose MD5 matched. copyFiles and
		// restoreWallpaper act only on paths in this set.
		HashSet<String> filePath = new HashSet<String>();
		// False when the description is missing, empty or bad JSON, or any listed file is missing
		// or mismatched; then nothing is copied and the failure branch runs.
		boolean copied = checkBackupDescription(filePath);

		if (copied) {
			File backupDir = FileUtil.getLauncherBackupDir();
			// The app's data root, the parent of getFilesDir, which holds the databases and
			// shared_prefs folders.
			File nitifyDir = mContext.getFilesDir().getParentFile();

			// Each folder is copied beside itself first and replaced only after every step has
			// succeeded, so a failed step leaves the current data as it was.
			// 复制数据库
			File dbDir = new File(nitifyDir, "databases");
			File dbBackUpDir = new File(backupDir, "databases");
			File dbRestoreDir = new File(nitifyDir, "databases_restore");
			// Creates the staging folder, or empties one left over from an earlier attempt, so
			// only this run's files end up in it.
			cleanupDictionary(dbRestoreDir);
			// Each step is chained with copied &&, so after the first failure the remaining copies
			// are skipped. Database files alone are copied with the decrypt flag set.
			copied = copied && copyFiles(dbBackUpDir, dbRestoreDir, false, filePath, true);

			// 复制偏好设置
			File settingsDir = new File(nitifyDir, "shared_prefs");
			File settingsBackUpDir = new File(backupDir, "shared_prefs");
			File settingsRestoreDir = new File(nitifyDir, "shared_prefs_restore");
			cleanupDictionary(settingsRestoreDir);
			copied = copied && copyFiles(settingsBackUpDir, settingsRestoreDir, false, filePath, false);

			// 资源文件
			File resDir = FileUtil.getLauncherResDir();
			File resBackUpDir = new File(backupDir, "res");
			// The resource staging folder sits beside the live res folder, so the later renameTo
			// moves it within the same parent.
			File resRestoreDir = new File(resDir.getParentFile(), "res_restore");
			cleanupDictionary(resRestoreDir);
			// Only resources are copied recursively. For databases and shared_prefs, subfolders
			// are created empty and their contents are not copied.
			copied = copied && copyFiles(resBackUpDir, resRestoreDir, true, filePath, false);

			// 壁纸
			copied = copied && restoreWallpaper(filePath);

			// Folders are replaced in order: databases, preferences, resources. The first rename
			// that returns false stops the rest.
			copied = copied && replaceDictionary(dbRestoreDir, dbDir) && replaceDictionary(settingsRestoreDir, settingsDir)
					&& replaceDictionary(resRestoreDir, resDir);
			// Runs whether or not the swap happened. After a successful rename, nothing is left at
			// these staging paths.
			FileUtil.deleteFileOrDictionary(dbRestoreDir);
			FileUtil.deleteFileOrDictionary(settingsRestoreDir);
			FileUtil.deleteFileOrDictionary(resRestoreDir);
		}

		final boolean copiedValue = copied;

		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				
				mProgressDialog.dismiss();
				mProgressDialog = null;
				// Success is reported only when verification, every copy, the wallpaper step and
				// all three renames succeeded.
				if (copiedValue) {
					CurrentProcessMessageUtil.putMessage(
							"parent_activity_finish", true, 1L, 0);
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				} else {
					// On failure, the messages stopped at the start of doRestore are restarted,
					// and the settings screen stays open.
					LauncherApplication.startEvnoVikMessage();
					Toast.makeText(mContext, R.string.pref_backup_restore_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns true when the wallpaper files are absent from the verified set, since there is
	 * nothing to restore, and true once a restore has been attempted. It returns false only for an
	 * empty description or a JSON error. The result of setting the wallpaper does not affect the
	 * return value.
	 */
	private boolean restoreWallpaper(HashSet<String> filePath) {
		File wallpaper = new File(FileUtil.getLauncherBackupDir(), "back_wallpaper");
		File wallpaperDesc = new File(FileUtil.getLauncherBackupDir(), "back_wallpaper_description");
		try {
			if (filePath.contains(wallpaper.getAbsolutePath()) && filePath.contains(wallpaperDesc.getAbsolutePath())) {
				String backupDescription = FileUtil.getFileContent(wallpaperDesc);
				if (TextUtils.isEmpty(backupDescription)) {
					return false;
				}
				JSONObject backupDescriptionJson = new JSONObject(backupDescription);
				float density = (float) backupDescriptionJson.getDouble("density");
				// Width and height are stored in dip and converted to this device's pixels; the
				// screen size fields are compared as stored.
				int width = DrawUtils.dip2px(backupDescriptionJson.getInt("width"));
				int height = DrawUtils.dip2px(backupDescriptionJson.getInt("height"));
				int backupScreenWidth = backupDescriptionJson.getInt("screenWidth");
				int backupScreenHeight = backupDescriptionJson.getInt("screenHeight");
				
				WallpaperManager wallPaperManager = WallpaperManager.getInstance(mContext);
				wallPaperManager.suggestDesiredDimensions(width, height);
				
				Resources resources = mContext.getResources();
				// In landscape the display metrics are swapped, so screenWidth is always the
				// portrait width before it is compared with the backed-up values.
				int screenWidth = 0, screenHeight = 0;
				if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					screenWidth = resources.getDisplayMetrics().widthPixels;
					screenHeight = resources.getDisplayMetrics().heightPixels;
				} else {
					screenWidth = resources.getDisplayMetrics().heightPixels;
					screenHeight = resources.getDisplayMetrics().widthPixels;
				}
				
				// On a matching screen size the file is set unchanged. Otherwise a scaled and
				// cropped bitmap is set, falling back to the raw file if decoding or setting
				// fails.
				if (backupScreenWidth == screenWidth && backupScreenHeight == screenHeight) {
					restoreWallpaperInternal(wallPaperManager, wallpaper);
				} else {
					Bitmap wallpaperBitmap = getWallpaperBitmap(wallpaper, width, height);
					if (!restoreWallpaperInternal(wallPaperManager, wallpaperBitmap)) {
						restoreWallpaperInternal(wallPaperManager, wallpaper);
					}
					
				}
				
			}
			return true;
		} catch (JSONException e) {
			LogUtil.e(BackupRestoreActioner.class, "restoreWallpaper", "", e);
		}
		return false;
	}
	
	/**
	 * Scales the source by the larger of the two ratios so it covers width×height, then crops
	 * around the center. Example: a 1080×1920 source with a 2160×1920 target gives scaleW 2 and
	 * scaleH 1, so the scale is 2. That yields 2160×3840, cropped to 2160×1920 at yOffset
	 * (3840-1920)>>1 = 960. Returns null only if decoding fails; if either createBitmap call
	 * throws, the unscaled source is returned.
	 */
	private Bitmap getWallpaperBitmap(File wallpaper, int width, int height) {
		Bitmap srcBitmap = BitmapFactory.decodeFile(wallpaper.getAbsolutePath());
		if (srcBitmap == null) {
			return null;
		}
		int srcWallpaperWidth = srcBitmap.getWidth();
		int srcWallpaperHeight = srcBitmap.getHeight();

		float scaleW = (float) width / (float) srcWallpaperWidth;
		float scaleH = (float) height / (float) srcWallpaperHeight;
		float scale = scaleW > scaleH ? scaleW : scaleH;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.postScale(scale, scale);

		Bitmap wallpaperBitmap;
		try {
			wallpaperBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcWallpaperWidth, srcWallpaperHeight, scaleMatrix, true);
		} catch (Exception e) {
			return srcBitmap;
		}
		
		if (wallpaperBitmap != null) {
			srcWallpaperWidth = wallpaperBitmap.getWidth();
			srcWallpaperHeight = wallpaperBitmap.getHeight();

			// crop the scaled bitmap around its center
			if (srcWallpaperWidth > width || srcWallpaperHeight > height) {
				// Each side is capped at the target. A side already within the target keeps its
				// size and gets a zero offset.
				int newWidth = srcWallpaperWidth < width ? srcWallpaperWidth : width;
				int newHeight = srcWallpaperHeight < height ? srcWallpaperHeight : height;
				int xOffset = (srcWallpaperWidth - newWidth) >> 1;
				int yOffset = (srcWallpaperHeight - newHeight) >> 1;
				Matrix matrix = new Matrix();
				try {
					wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap, xOffset, yOffset, newWidth, newHeight, matrix, true);
				} catch (Exception e) {
					return srcBitmap;
				}
			}
		}
		
		return wallpaperBitmap != null ? wallpaperBitmap : srcBitmap; 
		
	}
	
	/**
	 * Returns false for a null bitmap, which makes restoreWallpaper fall back to setting the raw
	 * file. The bitmap is recycled only after setBitmap succeeds.
	 */
	private boolean restoreWallpaperInternal(WallpaperManager wallPaperManager, Bitmap wallpaperBitmap) {
		if (wallpaperBitmap != null) {
			try {
				wallPaperManager.setBitmap(wallpaperBitmap);
			} catch (Exception e) {
				LogUtil.e(BackupRestoreActioner.class, "restoreWallpaperInternal", "", e);
				return false;
			}
			wallpaperBitmap.recycle();
			return true;
		}
		return false;
	}
	
	/**
	 * Streams the file straight to the wallpaper manager and closes the stream in finally. It
	 * returns false only when opening or setting throws.
	 */
	private boolean restoreWallpaperInternal(WallpaperManager wallPaperManager, File wallpaper) {
		InputStream resId = null;
		try {
			try {
				resId = new FileInputStream(wallpaper);
				wallPaperManager.setStream(resId);
			} catch (Exception e) {
				LogUtil.e(BackupRestoreActioner.class, "restoreWallpaperInternal", "", e);
				return false;
			}
			
		} finally {
			if (resId != null) {
				try {
					resId.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * The description is a JSON object that maps paths relative to the backup folder to MD5
	 * strings. The first missing or mismatched file clears the set and returns false, so the set
	 * is either complete or empty. An empty object passes with an empty set.
	 */
	private boolean checkBackupDescription(HashSet<String> filePath) {
		File backupDir = FileUtil.getLauncherBackupDir();
		File backupDescription = new File(backupDir, "backup_description");

		if (!backupDescription.exists()) {
			return false;
		} else {
			String backupDescriptionContent = FileUtil.getFileContent(backupDescription);
			if (LogUtil.isLogOpen()) {
				LogUtil.i(BackupRestoreActioner.class, "checkBackupDescription", "backup_description : " + backupDescriptionContent);
			}

			if (TextUtils.isEmpty(backupDescriptionContent)) {
				return false;
			} else {
				boolean result = true;
				try {
					JSONObject backupDescriptionJson = new JSONObject(backupDescriptionContent);
					Iterator<String> keyIter = backupDescriptionJson.keys();
					while (keyIter.hasNext()) {
						String relativeFilePath = keyIter.next();
						String md5 = backupDescriptionJson.getString(relativeFilePath);
						File file = new File(backupDir, relativeFilePath);
						if (md5 != null && file.exists() && md5.equals(MD5Util.getFileMD5String(file))) {
							result = true;
						} else {
							result = false;
						}
						if (!result) {
							filePath.clear();
							return result;
						} else {
							filePath.add(file.getAbsolutePath());
						}
					}
				} catch (JSONException e) {
					LogUtil.e(BackupRestoreActioner.class, "checkBackupDescription", "", e);
					filePath.clear();
					result = false;
				}
				return result;
			}
		}
	}

	private boolean hasBackup() {
		File backupDir = FileUtil.getLauncherBackupDir();
		File backupDescription = new File(backupDir, "backup_description");
		return backupDescription.exists();
	}

	/**
	 * A missing folder is created and an existing one has its contents deleted; a plain file at
	 * that path is left untouched.
	 */
	private void cleanupDictionary(File dictionary) {
		if (!dictionary.exists()) {
			dictionary.mkdirs();
		} else if (dictionary.isDirectory()) {
			File[] files = dictionary.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					FileUtil.deleteFileOrDictionary(file);
				}
			}
		}
	}

	/**
	 * Deletes the live folder first, because renameTo does not overwrite it. The result is that of
	 * the rename.
	 */
	private boolean replaceDictionary(File restored, File dictionary) {
		FileUtil.deleteFileOrDictionary(dictionary);
		return restored.renameTo(dictionary);
	}

	/**
	 * Files outside the verified set are logged and skipped without counting as failures. The loop
	 * stops at the first false result. A missing or empty source returns true.
	 */
	private boolean copyFiles(File src, File dst, boolean recursion, HashSet<String> filePath, boolean decrypt) {
		boolean result = true;
		File[] files = src.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				File dstFile = new File(dst, file.getName());
				if (file.isDirectory()) {
					// For a folder the result is that of mkdirs; when recursing, the recursive
					// copy's result replaces it.
					result = dstFile.mkdirs();
					if (recursion) {
						result = copyFiles(file, dstFile, recursion, filePath, decrypt);
					}
				} else {
					if (filePath.contains(file.getAbsolutePath())) {
						if (decrypt) {
							try {
								// The decrypting copy uses copyInputFile with 10 and treats the
								// existence of the output as success; any exception counts as
								// failure.
								FileUtil.copyInputFile(file, dstFile, 10);
								result = dstFile.exists();
							} catch (Exception e) {
								LogUtil.e(BackupRestoreActioner.class, "copyFiles", "copy fail", e);
								result = false;
							}
						} else {
							result = FileUtil.copyFile(file, dstFile);
						}
					} else {
						if (LogUtil.isLogOpen()) {
							LogUtil.i(BackupRestoreActioner.class, "copyFiles", "file out of backup : " + file.getAbsolutePath());
						}
					}
				}
				if (!result) {
					break;
				}
			}
		}
		return result;
	}
}
