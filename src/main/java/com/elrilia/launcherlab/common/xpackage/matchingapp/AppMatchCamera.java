/*
 * Camera category: package names from the resource plus system apps that handle the still-image
 * camera intent, found with a default-only query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchCamera extends AbstractAppMatchType {

    public AppMatchCamera(Context context) {
        super(context);
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        handleResolveInfos(resolveInfos, false);
        // Lets AppMatchingTool route a com.android.gallery3d activity whose class name contains
        // "camera" to this category when that package is listed under gallery as well.
        addClassNameMatchKey("com.android.gallery3d", "camera");
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.camera_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_CAMERA;
    }
}
