/*
 * Switches the torch from the control center and keeps its button in step through torch callbacks
 * registered in the constructor. A tap requests the opposite of the last state reported for the
 * followed camera, and the button changes only when the callback reports that change.
 * unregisterReceiver drops the callback before the superclass releases its own.
 */
package com.elrilia.launcherlab.controlcenter.action;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.CheckBoxButton;

/**
 * 控制中心的手电筒开关处理者: the torch of the first camera the system reports one for (else the
 * first camera), followed through a torch callback.
 */
public class FlashLightActioner extends SwitcherActioner {
	private String mCameraId;
	private boolean mIsOn;
	private CameraManager.TorchCallback mCallback;

	public FlashLightActioner(CheckBoxButton checkboxButton) {
		super(checkboxButton);
		mCallback = new CameraManager.TorchCallback() {
			@Override
			public void onTorchModeChanged(String cameraId, boolean enabled) {
				// The first camera named by any report becomes the followed one; after that,
				// reports for other cameras are ignored.
				if (mCameraId == null) {
					mCameraId = cameraId;
				}
				if (cameraId.equals(mCameraId) && mButton != null) {
					mIsOn = enabled;
					mButton.updateState(enabled);
				}
			}
		};
		manager(checkboxButton.getContext()).registerTorchCallback(mCallback, new Handler());
	}

	@Override
	public void doAction(Context context, GLView view) {
		CameraManager manager = manager(context);
		try {
			// With no report yet, the first listed camera is used.
			if (mCameraId == null && manager.getCameraIdList().length > 0) {
				mCameraId = manager.getCameraIdList()[0];
			}
			if (mCameraId != null) {
				manager.setTorchMode(mCameraId, !mIsOn);
			}
		} catch (CameraAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unregisterReceiver() {
		if (mButton != null) {
			manager(mButton.getContext()).unregisterTorchCallback(mCallback);
		}
		super.unregisterReceiver();
	}

	private static CameraManager manager(Context context) {
		return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
	}
}
