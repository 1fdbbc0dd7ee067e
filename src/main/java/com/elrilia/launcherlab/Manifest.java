/*
 * Holds the permission name strings for the app's own service and for installing launcher
 * shortcuts.
 */
package com.elrilia.launcherlab;

public final class Manifest {
	public static final class permission {
        public static final String SERVICE = "com.elrilia.launcherlab.permission.SERVICE";
        
        public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
    }
}
