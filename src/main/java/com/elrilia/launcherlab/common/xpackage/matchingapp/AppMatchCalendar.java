/*
 * Calendar category: package names from the resource plus system apps with a main activity in the
 * calendar app category, found with a default-only query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchCalendar extends AbstractAppMatchType {

    public AppMatchCalendar(Context context) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Adds package names only, so this category cannot be told apart by class name from others
        // sharing a package.
        handleResolveInfos(resolveInfos, false);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.calendar_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_CALENDAR;
    }
}
