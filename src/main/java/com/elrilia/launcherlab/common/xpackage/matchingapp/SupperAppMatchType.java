/*
 * Holds the integer category codes and the factory that builds one matcher per category. Each code
 * from 1 to 14 belongs to exactly one matcher, and TYPE_NONE is what AppMatchingTool returns for
 * an unlisted package.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;

public class SupperAppMatchType {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DIALER = 1;
    public static final int TYPE_CONTACT = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_BROWSER = 4;
    public static final int TYPE_CAMERA = 5;
    public static final int TYPE_EMAIL = 6;
    public static final int TYPE_SYSTEM_SETTING = 7;
    public static final int TYPE_MAP = 8;
    public static final int TYPE_CALENDAR = 9;
    public static final int TYPE_ALARM_CLOCK = 10;
    public static final int TYPE_GALLERY = 11;
    public static final int TYPE_CACULATOR = 12;
    public static final int TYPE_MUSIC = 13;
    public static final int TYPE_FILES = 14;

    /**
     * Each call builds fresh matchers, so every constructor reruns its resource load and
     * package-manager queries. The array order decides which code comes first for a package in
     * several categories, and that first code is AppMatchingTool's default.
     */
    public static final IAppMatchType[] getAppMatchTypes(Context context) {
        IAppMatchType[] appTypes = new IAppMatchType[]{
                new AppMatchDialer(context),
                new AppMatchContact(context),
                new AppMatchMessage(context),
                new AppMatchBrowser(context),
                new AppMatchCamera(context),
                new AppMatchEMail(context),
                new AppMatchSystemSetting(context),
                new AppMatchMap(context),
                new AppMatchCalendar(context),
                new AppMatchAlarmClock(context),
                new AppMatchGallery(context),
                new AppMatchCaculator(context),
                new AppMatchMusic(context),
                new AppMatchFiles(context)};
        return appTypes;
    }
}
