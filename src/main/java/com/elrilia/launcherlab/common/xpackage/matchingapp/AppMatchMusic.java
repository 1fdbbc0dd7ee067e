/*
 * Music category: package names from the resource plus system apps with a main activity in the
 * music app category, found with a default-only query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchMusic extends AbstractAppMatchType {

    public AppMatchMusic(Context context) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MUSIC);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Adds package names only; no class-name keys are stored for this category.
        handleResolveInfos(resolveInfos, false);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.music_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_MUSIC;
    }
}
