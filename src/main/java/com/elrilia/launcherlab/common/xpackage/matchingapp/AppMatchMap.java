/*
 * Maps category: package names from the resource plus system apps with a main activity in the maps
 * app category.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchMap extends AbstractAppMatchType {

    public AppMatchMap(Context context) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MAPS);
        // As in the dialer, the flags argument is a literal value rather than the named
        // default-only constant.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 65632);
        handleResolveInfos(resolveInfos, false);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.map_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_MAP;
    }
}
