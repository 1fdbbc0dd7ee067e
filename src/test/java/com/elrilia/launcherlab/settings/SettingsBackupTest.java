package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.db.DatabaseHelper;
import com.elrilia.launcherlab.common.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The Backup page: backup written, restored (then the launcher restarts), reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

	/** With a large font the wallpaper size is read back in the unit that the backup wrote (dp). */
	@Test
	@Config(fontScale = 2f)
	public void backupIsWrittenAndRestored() throws Exception {
		final Activity page = Settings.openPage(R.string.pref_backup);
		WallpaperManager wallpaper = WallpaperManager.getInstance(page);
		wallpaper.setBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		wallpaper.suggestDesiredDimensions(640, 480);
		backUp(page);
		wallpaper.suggestDesiredDimensions(1, 1);
		restore(page);
		Settings.waitFor(() -> page.isFinishing());
		assertEquals(640, wallpaper.getDesiredMinimumWidth());
		assertTrue(Settings.backToMain());
		assertTrue(Settings.sLauncher.isFinishing());
	}

	@Test
	public void resetClearsTheDesktopAndRestarts() throws Exception {
		final Activity page = Settings.openPage(R.string.pref_backup);
		Settings.tap(page, R.string.pref_backup_reset);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Settings.waitFor(() -> page.isFinishing());
		assertFalse(page.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
		assertTrue(Settings.backToMain());
	}

	/** A backup description cut short, as a broken write leaves it, restores nothing and keeps the desktop. */
	@Test
	public void aCutShortBackupIsNotRestored() throws Exception {
		final Activity page = Settings.openPage(R.string.pref_backup);
		File description = backUp(page);
		byte[] json = Files.readAllBytes(description.toPath());
		Files.write(description.toPath(), Arrays.copyOf(json, json.length / 2));
		restore(page);
		Settings.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(page.isFinishing());
		assertTrue(page.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
	}

	/** A restore whose wallpaper step fails, as an empty wallpaper description makes it, keeps what the user has made since the backup. */
	@Test
	public void aFailedRestoreKeepsTheCurrentData() throws Exception {
		final Activity page = Settings.openPage(R.string.pref_backup);
		File description = backUp(page);
		File wallpaperDescription = new File(CommConstant.LAUNCHER_BACKUP_DIR, "back_wallpaper_description");
		Files.write(wallpaperDescription.toPath(), new byte[0]);
		JSONObject json = new JSONObject(new String(Files.readAllBytes(description.toPath()), "UTF-8"));
		json.put(wallpaperDescription.getName(), MD5Util.getFileMD5String(wallpaperDescription));
		Files.write(description.toPath(), json.toString().getBytes("UTF-8"));
		File icon = new File(CommConstant.LAUNCHER_RES_DIR, "icon.png");
		Files.write(icon.toPath(), new byte[] { 1, 2, 3 });
		restore(page);
		Settings.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(page.isFinishing());
		assertTrue(icon.exists());
	}

	/** Writes a backup from the page and gives its description once the write has ended. */
	private static File backUp(Activity page) throws Exception {
		Settings.tap(page, R.string.pref_backup_backup);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		final File description = new File(CommConstant.LAUNCHER_BACKUP_DIR, "backup_description");
		Settings.waitFor(() -> description.exists() && !ShadowDialog.getLatestDialog().isShowing());
		return description;
	}

	/** Asks the page for a restore and confirms it. */
	private static void restore(Activity page) throws InterruptedException {
		Settings.tap(page, R.string.pref_backup_restore);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}
}
