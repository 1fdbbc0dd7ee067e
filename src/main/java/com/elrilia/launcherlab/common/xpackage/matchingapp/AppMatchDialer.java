/*
 * Dialer category: package names from the resource plus system apps answering a dial intent. Their
 * full class names become keys, and fixed "dial" keys cover several contacts packages.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DeviceUtil;

import java.util.List;

@SuppressLint("InlinedApi")
public class AppMatchDialer extends AbstractAppMatchType {

    public AppMatchDialer(Context context) {
        super(context);
        Intent intent;
        // When DeviceUtil.IS_LARGER_L_VERSION is true the query uses ACTION_DIAL; otherwise it
        // uses ACTION_CALL_BUTTON.
        if (DeviceUtil.IS_LARGER_L_VERSION) {
            intent = new Intent(Intent.ACTION_DIAL);
        } else {
            intent = new Intent(Intent.ACTION_CALL_BUTTON);
        }
        // The flags argument here is a literal value, unlike the named constant used by most
        // sibling queries.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 65632);
        handleResolveInfos(resolveInfos, true);
        // Each key is stored with the package name; AppMatchingTool uses it only when that package
        // maps to more than one category code.
        addClassNameMatchKey("com.android.contacts", "dial");
        addClassNameMatchKey("com.google.android.contacts", "dial");
        addClassNameMatchKey("com.android.htccontacts", "dial");
        addClassNameMatchKey("com.sonyericsson.android.socialphonebook", "dial");
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.dialer_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_DIALER;
    }
}
