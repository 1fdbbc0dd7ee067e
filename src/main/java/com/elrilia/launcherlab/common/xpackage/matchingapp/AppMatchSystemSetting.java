/*
 * System settings category: package names from the resource plus system apps that resolve the
 * settings action, found with a default-only query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchSystemSetting extends AbstractAppMatchType {

    public AppMatchSystemSetting(Context context) {
        super(context);
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Adds package names only, so a shared package falls back to whichever code was recorded
        // first.
        handleResolveInfos(resolveInfos, false);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.setting_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_SYSTEM_SETTING;
    }

}
