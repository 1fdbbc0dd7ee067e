package com.elrilia.launcherlab.controlcenter.action;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.lock.LockScreenReceiver;

/**
 * 控制中心的锁屏按钮处理者: locks the screen at once when the launcher is a device admin
 * (LockScreenReceiver), else asks the user to make it one.
 */
public class LockScreenActioner extends SwitcherActioner {
	/** Whether the last tap opened the device admin request. */
	private boolean mAskedAdmin;

	public LockScreenActioner() {
		super(null);
	}

	@Override
	public void doAction(Context context, GLView view) {
		DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(context, LockScreenReceiver.class);
		mAskedAdmin = !manager.isAdminActive(admin);
		if (mAskedAdmin) {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			manager.lockNow();
		}
	}

	@Override
	public boolean responseActionWithOtherActivity() {
		return mAskedAdmin;
	}
}
