/*
 * Browser category: package names from the resource plus system apps that resolve a view intent
 * for the URI about:blank, found with a default-only activity query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchBrowser extends AbstractAppMatchType {

    public AppMatchBrowser(Context context) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("about:blank");
        intent.setData(uri);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // No class-name keys are added, so if a package also belongs to another category,
        // AppMatchingTool falls back to whichever of its codes was recorded first.
        handleResolveInfos(resolveInfos, false);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.browser_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_BROWSER;
    }
}
