/*
 * Builds a ShortcutInfo from a shortcut-install Intent. The title and icon come from its extras,
 * or from the first activity that resolves the wrapped intent. It then assigns a fresh sequence
 * id, writes the icon bitmap to a file named after that id, and stores the file path and the
 * intent on the result.
 */
package com.elrilia.launcherlab.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.elrilia.launcherlab.common.data.info.ShortcutInfo;

import java.io.File;
import java.util.List;

public class ShortcutUtil {
	
	
	public static ShortcutInfo createShortcutInfo(Context context,Intent data) {
		
			String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			Drawable icon = null;
			// 尝试做一次Custom Icon的获取
			Parcelable bitmap = data
					.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
			// A bitmap extra takes priority. Otherwise the icon is looked up by name in the
			// package given by the icon-resource extra.
			if (bitmap != null && bitmap instanceof Bitmap) {
				icon = new BitmapDrawable(context.getResources(), (Bitmap) bitmap);
			} else {
				Parcelable extra = data
						.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
				if (extra != null && extra instanceof Intent.ShortcutIconResource) {
					Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
					try {

						PackageManager packageManager = context
								.getPackageManager();
						Resources resources = packageManager
								.getResourcesForApplication(iconResource.packageName);
						// With null type and package, getIdentifier needs a fully qualified name
						// such as "pkg:drawable/icon". A missing package or resource leaves icon
						// null.
						final int id = resources.getIdentifier(
								iconResource.resourceName, null, null);
						icon = resources.getDrawable(id);
					} catch (PackageManager.NameNotFoundException e) {

					} catch (Resources.NotFoundException e) {

					}
				}
			}
			Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			// Only when no icon was found is the title also replaced, with the label of the first
			// matching activity.
			if (icon == null) {
				List<ResolveInfo> list = context
						.getPackageManager().queryIntentActivities(intent, 0);
				if (list.size() > 0) {
					icon = list.get(0).loadIcon(
							context.getPackageManager());
					title = String.valueOf(list.get(0).loadLabel(
							context.getPackageManager()));
				}
			}
			ShortcutInfo shortcutInfo = new ShortcutInfo(SequenceUtil.getNextSequence(context),intent.getComponent());
			shortcutInfo.setTitle(title);
			Bitmap b = BitmapUtil.drawableToBitmap(icon);
			// The file name is the sequence id, so id 7 gives a file named "7" in the drawable
			// directory.
			File f = new File(FileUtil.getDrawableResDir(), ""
					+ shortcutInfo.getId());
			FileUtil.copyToFile(b, f);
			shortcutInfo.setImgPath(f.getPath());
			shortcutInfo.setIntent(intent);
			return shortcutInfo;
		
		
	}

}
