/*
 * Each test drives the control center through the Desk helper on a panel that setUp has already
 * opened, then reads the effect back from a system service, from Settings, or from the next
 * activity the launcher started. setUp fills mLauncher and mCenter, which tap, slideToEnd and
 * pixel all use, so it must run before them. The switch tests tap a view found by its id. The
 * slider tests drag a view and check the stored value. The drawing test compares window pixels
 * before and after the panel closes and opens again.
 */
package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.controlcenter.ControlCenter;
import com.elrilia.launcherlab.controlcenter.lock.LockScreenReceiver;
import com.elrilia.launcherlab.settings.activity.DeskSettingMainActivity;
import com.go.gl.view.GLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The control center, opened by a swipe up on the desk, and what its switches and sliders change. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterJobsTest {
	private final Context mContext = RuntimeEnvironment.getApplication();
	private final ContentResolver mResolver = mContext.getContentResolver();
	private LauncherActivity mLauncher;
	private ControlCenter mCenter;

	/** Launches the desk, swipes up from its lower part and closes the first-time tip. */
	@Before
	public void setUp() throws Exception {
		// The camera is added under id "0" before launch, and flashlightTurnsOn reads the torch
		// mode back for that same id.
		shadowOf(mContext.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		mLauncher = LauncherStart.launch();
		// The panel already exists in the GL tree before it is opened, so its width and height can
		// be used to place the swipe.
		mCenter = Desk.find(mLauncher.getGLTopContainer(), ControlCenter.class);
		int w = mCenter.getWidth(), h = mCenter.getHeight();
		// Desk.touch takes a start point and an x and y offset. On a panel 1000 high, the swipe
		// starts at y 750 and moves up by 500 to y 250.
		Desk.touch(mLauncher, w / 2, h * 3 / 4, 50, 0, -h / 2);
		// swipeUpOpensAndATapAboveCloses checks that tips_close can no longer be found after this
		// tap, so later lookups by id see the panel without its tip.
		Desk.tap(mLauncher, mCenter.findViewById(R.id.tips_close));
	}

	private void tap(int id) throws Exception {
		Desk.tap(mLauncher, mCenter.findViewById(id));
	}

	/** Drags the slider from its middle past its right end: the highest value. */
	private void slideToEnd(int id) throws Exception {
		Rect r = new Rect();
		mCenter.findViewById(id).getGlobalVisibleRect(r);
		// The drag starts at the slider's centre and moves by its full width, so it ends half a
		// width past the right edge. For a rect from x 100 to 500, it goes from 300 to 700, which
		// pins the slider at its maximum.
		Desk.touch(mLauncher, r.centerX(), r.centerY(), 50, r.width(), 0);
	}

	@Test
	public void swipeUpOpensAndATapAboveCloses() throws Exception {
		assertEquals(GLView.VISIBLE, mCenter.getVisibility());
		assertNull(mCenter.findViewById(R.id.tips_close));
		// y 5 lies above the panel's content, and zero offsets make the touch a plain tap.
		Desk.touch(mLauncher, mCenter.getWidth() / 2, 5, 50, 0, 0);
		assertEquals(GLView.INVISIBLE, mCenter.getVisibility());
	}

	/** The pixel at (x, y) of the window after the display has run a while. */
	private int pixel(int x, int y) {
		// Frames are run before the capture so that the sampled pixel shows what the display
		// settled on, not a frame from partway through an animation.
		Desk.frames(mLauncher, 500);
		Bitmap window = Bitmap.createBitmap(mCenter.getWidth(), mCenter.getHeight(), Bitmap.Config.ARGB_8888);
		mLauncher.getWindow().getDecorView().draw(new Canvas(window));
		return window.getPixel(x, y);
	}

	/** Above the panel the desktop shows, also after the tip and on a later opening: not the panel's or the tip's old frames. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theDesktopShowsAboveThePanelAfterTheTip() throws Exception {
		// y is half of the first child's top, so it sits in the strip above the panel's content.
		// If that child's top is 800, the sample is taken at y 400.
		int x = mCenter.getWidth() / 2, y = mCenter.getChildAt(0).getTop() / 2;
		int open = pixel(x, y);
		Desk.touch(mLauncher, x, 5, 50, 0, 0);
		int desktop = pixel(x, y);
		// The panel is opened a second time with the same swipe as setUp, so the last pixel checks
		// a later opening that comes after the tip was closed.
		Desk.touch(mLauncher, x, mCenter.getHeight() * 3 / 4, 50, 0, -mCenter.getHeight() / 2);
		// The pixel taken with the panel open must equal the one taken with it closed, so the
		// strip above the panel shows the desktop rather than anything the panel drew.
		assertEquals(desktop, open);
		assertEquals(desktop, pixel(x, y));
	}

	@Test
	public void wifiToggles() throws Exception {
		WifiManager wifi = mContext.getSystemService(WifiManager.class);
		// The test compares against the starting state, so it passes whichever default the shadow
		// gives.
		boolean was = wifi.isWifiEnabled();
		tap(R.id.wifi);
		assertEquals(!was, wifi.isWifiEnabled());
	}

	@Test
	public void bluetoothToggles() throws Exception {
		boolean was = BluetoothAdapter.getDefaultAdapter().isEnabled();
		tap(R.id.blue_tooth);
		assertEquals(!was, BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void mobileDataToggles() throws Exception {
		TelephonyManager phone = mContext.getSystemService(TelephonyManager.class);
		boolean was = phone.isDataEnabled();
		tap(R.id.gprs);
		assertEquals(!was, phone.isDataEnabled());
	}

	@Test
	public void flightModeTurnsOn() throws Exception {
		tap(R.id.flight_mode);
		assertEquals(1, Settings.Global.getInt(mResolver, Settings.Global.AIRPLANE_MODE_ON, 0));
	}

	@Test
	public void flashlightTurnsOn() throws Exception {
		tap(R.id.flash_light);
		assertTrue(shadowOf(mContext.getSystemService(CameraManager.class)).getTorchMode("0"));
	}

	@Test
	public void vibrateSetsTheRingerMode() throws Exception {
		tap(R.id.shock);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, mContext.getSystemService(AudioManager.class).getRingerMode());
	}

	@Test
	public void rotationTurnsAutoRotateOn() throws Exception {
		tap(R.id.flip_screen);
		assertEquals(1, Settings.System.getInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, 0));
	}

	@Test
	public void lockNowLocksTheDevice() throws Exception {
		// Making LockScreenReceiver an active admin lets the tap lock the device at once.
		// lockNowAsksForDeviceAdminFirst covers the case where it is not an admin.
		shadowOf(mContext.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(mContext, LockScreenReceiver.class));
		tap(R.id.lock_screen);
		assertTrue(mContext.getSystemService(KeyguardManager.class).isDeviceLocked());
	}

	@Test
	public void lockNowAsksForDeviceAdminFirst() throws Exception {
		tap(R.id.lock_screen);
		// With no active admin, the tap starts the add-admin request instead of locking, and the
		// panel is hidden.
		Intent asked = shadowOf(mLauncher).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, asked.getAction());
		assertEquals(LockScreenReceiver.class.getName(), ((ComponentName) asked.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN)).getClassName());
		assertFalse(mContext.getSystemService(KeyguardManager.class).isDeviceLocked());
		assertEquals(GLView.INVISIBLE, mCenter.getVisibility());
	}

	@Test
	public void settingsOpensTheSystemSettingsAndHidesThePanel() throws Exception {
		tap(R.id.settings);
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(mLauncher).getNextStartedActivity().getAction());
		assertEquals(GLView.INVISIBLE, mCenter.getVisibility());
	}

	@Test
	public void preferencesOpensTheLauncherSettings() throws Exception {
		tap(R.id.preferences);
		assertEquals(DeskSettingMainActivity.class.getName(), shadowOf(mLauncher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brightnessSliderSetsManualBrightness() throws Exception {
		slideToEnd(R.id.brightness);
		// 255 is the top of the 0 to 255 SCREEN_BRIGHTNESS range. The slider also switches the
		// mode to manual so that automatic brightness does not override the value.
		assertEquals(255, Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(mResolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void volumeSliderSetsTheRingVolume() throws Exception {
		AudioManager audio = mContext.getSystemService(AudioManager.class);
		slideToEnd(R.id.sound);
		// A slider at its end gives the ring stream's maximum volume, whatever that maximum is on
		// the device.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
