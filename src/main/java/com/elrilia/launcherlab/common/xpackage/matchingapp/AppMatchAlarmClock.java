/*
 * Alarm clock category, defined only by the package names in its string-array resource; no intent
 * query adds to it.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;

import com.elrilia.launcherlab.R;

public class AppMatchAlarmClock extends AbstractAppMatchType {

    public AppMatchAlarmClock(Context context) {
        super(context);
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.alarm_clock_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_ALARM_CLOCK;
    }
}
