/*
 * Message category: package names from the resource plus system apps whose main activity accepts
 * the mms-sms type. Under a flag in DeviceUtil, the default SMS package is added as well.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.utils.DeviceUtil;

import java.util.List;

public class AppMatchMessage extends AbstractAppMatchType {

    public AppMatchMessage(Context context) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setType("vnd.android-dir/mms-sms");
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        handleResolveInfos(resolveInfos, false);
        // The default SMS package goes straight into the set without the system-app check that
        // handleResolveInfos applies. It is added only when DeviceUtil.IS_KITKAT is true and
        // FakeInfoManager returns a non-null name.
        if (DeviceUtil.IS_KITKAT) {
            String defaultSmsPackage = FakeInfoManager.getDefaultSmsPackage(context);
            if (defaultSmsPackage != null) {
                mPackageNames.add(defaultSmsPackage);
            }
        }
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.msg_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_MESSAGE;
    }
}
