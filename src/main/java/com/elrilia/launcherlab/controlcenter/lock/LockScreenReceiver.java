/*
 * Device-admin receiver with no overrides, so every callback keeps the DeviceAdminReceiver
 * behaviour.
 */
package com.elrilia.launcherlab.controlcenter.lock;

import android.app.admin.DeviceAdminReceiver;

public class LockScreenReceiver extends DeviceAdminReceiver {
}
