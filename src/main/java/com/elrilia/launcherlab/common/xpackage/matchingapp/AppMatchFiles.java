/*
 * Files category, defined only by the package names in its string-array resource, with no intent
 * query.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;

import com.elrilia.launcherlab.R;

public class AppMatchFiles extends AbstractAppMatchType {

    public AppMatchFiles(Context context) {
        super(context);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.files_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_FILES;
    }
}
