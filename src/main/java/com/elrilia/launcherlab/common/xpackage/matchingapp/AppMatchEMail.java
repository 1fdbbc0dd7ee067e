/*
 * Email category: package names from the resource plus system apps with a main activity in the
 * email app category, found with a default-only query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchEMail extends AbstractAppMatchType {

    public AppMatchEMail(Context context) {
        super(context);
        PackageManager pkgMgr = context.getPackageManager();
        Intent emailIntent1 = new Intent(Intent.ACTION_MAIN);
        emailIntent1.addCategory(Intent.CATEGORY_APP_EMAIL);
        List<ResolveInfo> emailApps = pkgMgr.queryIntentActivities(emailIntent1, PackageManager.MATCH_DEFAULT_ONLY);
        // Adds package names only; no class-name keys are stored for this category.
        handleResolveInfos(emailApps, false);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.email_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_EMAIL;
    }
}
