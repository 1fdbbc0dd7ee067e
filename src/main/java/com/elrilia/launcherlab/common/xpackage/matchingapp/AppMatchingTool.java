/*
 * Maps a launcher entry's package and activity class name to one category code. The constructor
 * builds every category through SupperAppMatchType.getAppMatchTypes and records, for each package,
 * the list of codes in that array's order. It also stores class-name keys under the package name
 * joined with the code. getType consults these keys only when a package has more than one code.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppMatchingTool {

    /**
     * A package listed by two categories holds both codes, in category creation order, and the
     * first is the default.
     */
    private HashMap<String, List<Integer>> mAppKeyMaps = new HashMap<String, List<Integer>>();
    private HashMap<String, String> mAppClassNameMatchKeyMaps = new HashMap<String, String>();

    public AppMatchingTool(Context context) {
        IAppMatchType[] appMatchTypes = SupperAppMatchType.getAppMatchTypes(context);
        //生成packageName与type的hashMap表，当发生一个包名指定了多个type的时候就需要用到ClassNameMatchKeyMaps
        for (IAppMatchType appMatchType : appMatchTypes) {
            int type = appMatchType.getType();
            HashSet<String> packageNames = appMatchType.getPackageNames();
            for (String packageName : packageNames) {
                if (packageName != null) {
                    List<Integer> types = mAppKeyMaps.get(packageName);
                    if (types == null) {
                        types = new ArrayList<Integer>(1);
                    }
                    types.add(type);
                    mAppKeyMaps.put(packageName, types);
                }
            }
            HashMap<String, HashSet<String>> classNameMatchKeys = appMatchType.getClassNameMatchKeys();
            Set<String> pkgs = classNameMatchKeys.keySet();
            for (String packageName : pkgs) {
                HashSet<String> keys = classNameMatchKeys.get(packageName);
                if (keys != null) {
                    for (String key : keys) {
                        // The composite key is the package name with the code appended; for
                        // example, com.android.gallery3d with code 5 gives com.android.gallery3d5.
                        mAppClassNameMatchKeyMaps.put(packageName + type, key);
                    }
                }
            }
        }
    }

    /**
     * Example: if com.android.gallery3d maps to [5, 11] and the class name contains "gallery",
     * code 5's key "camera" fails and 11 is returned. With no match or a null class name, the
     * first code 5 is returned. An unknown package gives TYPE_NONE.
     */
    public int getType(String packageName, String className) {
        List<Integer> types = mAppKeyMaps.get(packageName);
        if (types != null && !types.isEmpty()) {
            if (className != null && types.size() > 1) {
                for (Integer type : types) {
                    //一个包名对应多个type时，需要用ClassName来区分
                    String typeKey = packageName + type;
                    if (mAppClassNameMatchKeyMaps.containsKey(typeKey)) {
                        String classNameMatchKey = mAppClassNameMatchKeyMaps.get(typeKey);
                        if (className.toLowerCase().contains(classNameMatchKey)) {
                            return type;
                        }
                    }
                }
            }
            return types.get(0);
        }
        return SupperAppMatchType.TYPE_NONE;
    }
}
