/*
 * Builds, for one app category, a set of package names and a per-package set of lower-cased
 * class-name keys. The constructor first loads names from a string-array resource chosen by the
 * subclass. Subclass constructors then add system apps found by intent queries through
 * handleResolveInfos, and fixed keys through addClassNameMatchKey. AppMatchingTool reads both
 * collections through the two getters.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

abstract class AbstractAppMatchType extends SupperAppMatchType implements IAppMatchType {

    protected Context mContext;
    protected HashSet<String> mPackageNames = new HashSet<String>();
    /**
     * Keyed by package name; each value holds substrings that a launcher activity's lower-cased
     * class name is tested against.
     */
    protected HashMap<String, HashSet<String>> mClassNameMatchKeys = new HashMap<String, HashSet<String>>();

    public AbstractAppMatchType(Context context) {
        mContext = context;
        // Runs inside this constructor before any subclass field is set, so overrides must return
        // a constant; a value of zero or less skips the resource load.
        int appPackageNamesId = getAppPackageNamesId();
        if (appPackageNamesId > 0) {
            String[] appPackageNames = context.getResources().getStringArray(appPackageNamesId);
            for (String emailAppPackageName : appPackageNames) {
                if (!mPackageNames.contains(emailAppPackageName)) {
                    mPackageNames.add(emailAppPackageName);
                }
            }
        }
    }

    @Override
    public HashSet<String> getPackageNames() {
        return mPackageNames;
    }

    @Override
    public HashMap<String, HashSet<String>> getClassNameMatchKeys() {
        return mClassNameMatchKeys;
    }

    /**
     * Adds only apps whose FLAG_SYSTEM bit is set. Entries lacking activity info, package name,
     * class name or application info are skipped, and a null or empty list adds nothing. With
     * handleClassName true, the whole lower-cased class name becomes a key, so it matches that
     * activity.
     */
    protected void handleResolveInfos(List<ResolveInfo> resolveInfos, boolean handleClassName) {
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    if (activityInfo.packageName != null && activityInfo.name != null) {
                        if (activityInfo.applicationInfo != null) {
                            //System installed
                            if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                mPackageNames.add(activityInfo.packageName);
                                if (handleClassName) {
                                    addClassNameMatchKey(activityInfo.packageName, activityInfo.name.toLowerCase());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The key set is created on first use for a package, and repeated keys collapse in the set.
     */
    protected void addClassNameMatchKey(String packageName, String classNameMatchKey) {
        HashSet<String> keys = mClassNameMatchKeys.get(packageName);
        if (keys == null) {
            keys = new HashSet<String>(4);
            mClassNameMatchKeys.put(packageName, keys);
        }
        keys.add(classNameMatchKey);
    }

    protected abstract int getAppPackageNamesId();
}
