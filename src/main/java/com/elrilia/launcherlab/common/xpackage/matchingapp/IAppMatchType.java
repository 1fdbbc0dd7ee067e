/*
 * Contract AppMatchingTool reads: a category code, its package names, and per-package class-name
 * keys.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import java.util.HashMap;
import java.util.HashSet;

interface IAppMatchType {
    HashSet<String> getPackageNames();

    HashMap<String, HashSet<String>> getClassNameMatchKeys();

    int getType();
}
