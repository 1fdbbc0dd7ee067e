/*
 * Gallery category: package names from the resource plus system apps with a main activity in the
 * gallery app category, found with a default-only query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchGallery extends AbstractAppMatchType {

    public AppMatchGallery(Context context) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_GALLERY);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        handleResolveInfos(resolveInfos, false);
        // Pairs with the camera category's "camera" key on the same package, so AppMatchingTool
        // can send gallery activities here by class name.
        addClassNameMatchKey("com.android.gallery3d", "gallery");
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.gallery_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_GALLERY;
    }
}
