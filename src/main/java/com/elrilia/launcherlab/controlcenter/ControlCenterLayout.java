/*
 * Builds the control-center panel once inflation ends. Each child control is looked up by id and
 * given its icons. Buttons also get this layout as click listener and a tag holding an
 * ISwitcherActioner, while the two seek bars get brightness and sound listeners instead. A click
 * comes back through onClick, which runs the tagged actioner's doAction with the parent view as
 * the control. When that actioner answers with another activity and the parent is a ControlCenter,
 * the panel hides itself and suppresses tips.
 */
package com.elrilia.launcherlab.controlcenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.controlcenter.action.BlueToothActioner;
import com.elrilia.launcherlab.controlcenter.action.FlashLightActioner;
import com.elrilia.launcherlab.controlcenter.action.FlightModeActioner;
import com.elrilia.launcherlab.controlcenter.action.FlipScreenActioner;
import com.elrilia.launcherlab.controlcenter.action.GprsActioner;
import com.elrilia.launcherlab.controlcenter.action.ISwitcherActioner;
import com.elrilia.launcherlab.controlcenter.action.LockScreenActioner;
import com.elrilia.launcherlab.controlcenter.action.PreferencesActioner;
import com.elrilia.launcherlab.controlcenter.action.SettingsActioner;
import com.elrilia.launcherlab.controlcenter.action.ShockActioner;
import com.elrilia.launcherlab.controlcenter.action.WifiActioner;
import com.elrilia.launcherlab.controlcenter.seekbarlistener.BrightnessSeekBarListener;
import com.elrilia.launcherlab.controlcenter.seekbarlistener.SoundSeekBarListener;

public class ControlCenterLayout extends GLLinearLayout implements GLView.OnClickListener {

	/**
	 * References to the inflated children, filled by init after inflation; cleanup sets most of
	 * them to null, so they must not be used after it.
	 */
	private ComplexSeekBar mBrightness;
	private SimpleSeekBar mSound;
	private SimpleButton mSettings;
	private SimpleButton mPreferences;
	private CheckBoxButton mFlipScreen;
	private SimpleButton mLockScreen;
	private CheckBoxButton mFlashLight;
	private CheckBoxButton mShock;
	private CheckBoxButton mBlueTooth;
	private CheckBoxButton mGprs;
	private CheckBoxButton mWifi;
	private CheckBoxButton mFlightMode;
	
	public ControlCenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Children exist only once inflation has finished, so the lookups by id happen here rather
	 * than in the constructor, and init must follow super.onFinishInflate.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	/**
	 * Each init method casts the found view to a fixed type and each resource to BitmapDrawable,
	 * so the layout must declare these ids with matching classes and the drawables must be
	 * bitmaps, or a ClassCastException is thrown.
	 */
	private void initSound() {
		mSound = (SimpleSeekBar) findViewById(R.id.sound);
		// The listener gets the seek bar itself; SimpleSeekBar calls it when a drag ends and
		// unregisters it in its own cleanup.
		mSound.setSeekBarListener(new SoundSeekBarListener(mSound));
		GLDrawable soundIcon = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_volumes));
		mSound.setIcon(soundIcon);
	}
	
	private void initBrightness() {
		mBrightness = (ComplexSeekBar) findViewById(R.id.brightness);
		mBrightness.setSeekBarListener(new BrightnessSeekBarListener(mBrightness));
		GLDrawable brightnessIcon = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_brightness));
		GLDrawable brightnessIconAuto = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_brightness_auto));
		// Two icons are handed over, one for manual and one for automatic brightness;
		// ComplexSeekBar chooses between them.
		mBrightness.setIcon(brightnessIcon, brightnessIconAuto);
	}
	
	private void initSettings() {
		mSettings = (SimpleButton) findViewById(R.id.settings);
		mSettings.setOnClickListener(this);
		// The actioner is stored as the view tag, which is how onClick finds what to run and how
		// SimpleButton.cleanup later unregisters it.
		mSettings.setTag(new SettingsActioner());
		GLDrawable settingsIcon = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_settings));
		// One icon serves both states, so pressing this button shows no change in its picture.
		mSettings.setmIcon(settingsIcon, settingsIcon);
	}
	
	private void initPreferences() {
		mPreferences = (SimpleButton) findViewById(R.id.preferences);
		mPreferences.setOnClickListener(this);
		mPreferences.setTag(new PreferencesActioner());
		GLDrawable preferencesIcon = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_preferences));
		mPreferences.setmIcon(preferencesIcon, preferencesIcon);
	}
	
	private void initFlipScreen() {
		mFlipScreen = (CheckBoxButton) findViewById(R.id.flip_screen);
		mFlipScreen.setOnClickListener(this);
		// The toggle actioners receive their own button, unlike the settings, preferences and
		// lock-screen actioners, which take no view.
		mFlipScreen.setTag(new FlipScreenActioner(mFlipScreen));
		GLDrawable flipScreenIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_rotate_screen_off));
		GLDrawable flipScreenIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_rotate_screen_hit));
		mFlipScreen.setmIcon(flipScreenIconOff, flipScreenIconOn);
	}
	
	private void initLockScreen() {
		mLockScreen = (SimpleButton) findViewById(R.id.lock_screen);
		mLockScreen.setOnClickListener(this);
		mLockScreen.setTag(new LockScreenActioner());
		GLDrawable lockScreenIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_locker_off));
		GLDrawable lockScreenIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_locker_hit));
		mLockScreen.setmIcon(lockScreenIconOff, lockScreenIconOn);
	}
	
	private void initFlashLight() {
		mFlashLight = (CheckBoxButton) findViewById(R.id.flash_light);
		mFlashLight.setOnClickListener(this);
		mFlashLight.setTag(new FlashLightActioner(mFlashLight));
		GLDrawable flashLightIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_flashlight_off));
		GLDrawable flashLightIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_flashlight_on));
		mFlashLight.setmIcon(flashLightIconOff, flashLightIconOn);
	}
	
	private void initShock() {
		mShock = (CheckBoxButton) findViewById(R.id.shock);
		mShock.setOnClickListener(this);
		mShock.setTag(new ShockActioner(mShock));
		GLDrawable shockIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_phone_vibrator_off));
		GLDrawable shockIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_phone_vibrator_on));
		mShock.setmIcon(shockIconOff, shockIconOn);
	}
	
	private void initBlueTooth() {
		mBlueTooth = (CheckBoxButton) findViewById(R.id.blue_tooth);
		mBlueTooth.setOnClickListener(this);
		mBlueTooth.setTag(new BlueToothActioner(mBlueTooth));
		GLDrawable blueToothIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_bluetooth_off));
		GLDrawable blueToothIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_bluetooth_on));
		mBlueTooth.setmIcon(blueToothIconOff, blueToothIconOn);
	}
	
	private void initGprs() {
		mGprs = (CheckBoxButton) findViewById(R.id.gprs);
		mGprs.setOnClickListener(this);
		mGprs.setTag(new GprsActioner(mGprs));
		GLDrawable gprsIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_data_usage_off));
		GLDrawable gprsIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_data_usage_on));
		mGprs.setmIcon(gprsIconOff, gprsIconOn);
		// Data usage alone also gets a third, dimmed icon through setUnUseIcon.
		GLDrawable unUseIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_data_usage_dim));
		mGprs.setUnUseIcon(unUseIconOn);
	}
	
	private void initWifi() {
		mWifi = (CheckBoxButton) findViewById(R.id.wifi);
		mWifi.setOnClickListener(this);
		mWifi.setTag(new WifiActioner(mWifi));
		GLDrawable wifiIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_wifi_off));
		GLDrawable wifiIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_wifi_on));
		mWifi.setmIcon(wifiIconOff, wifiIconOn);
	}
	
	private void initFlightMode() {
		mFlightMode = (CheckBoxButton) findViewById(R.id.flight_mode);
		mFlightMode.setOnClickListener(this);
		mFlightMode.setTag(new FlightModeActioner(mFlightMode));
		GLDrawable flightModeIconOff = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_aeroplanemode_off));
		GLDrawable flightModeIconOn = new BitmapGLDrawable((BitmapDrawable) getResources().getDrawable(R.drawable.screen_controlcenter_aeroplanemode_on));
		mFlightMode.setmIcon(flightModeIconOff, flightModeIconOn);
	}
	
	/**
	 * The init methods each set their own field and share no state, so their order only decides
	 * which missing or mistyped child fails first.
	 */
	private void init() {
		initFlightMode();
		initWifi();
		initGprs();
		initBlueTooth();
		initShock();
		initFlashLight();
		initLockScreen();
		initFlipScreen();
		initPreferences();
		initSettings();
		initBrightness();
		initSound();
	}

	/**
	 * 只有几个有可能启动新的activity的需要设置GLTopCoverView.disableDrawWorkspaceToFBO()
	 */
	@Override
	public void onClick(GLView v) {
		// Only views whose tag is an ISwitcherActioner act on a click, so a child wired to this
		// listener without such a tag does nothing.
		Object obj = v.getTag();
		if (obj != null && obj instanceof ISwitcherActioner) {
			GLView control = null;
			// The parent becomes the control passed to doAction and must be a GLView for the cast;
			// with no parent, doAction gets null.
			GLViewParent glParent = getGLParent();
			if (glParent != null) {
				control = (GLView) glParent;
			}
			((ISwitcherActioner) obj).doAction(getContext(), control);
			// After the action runs, an actioner that opens another activity makes a ControlCenter
			// parent stop showing tips and hide itself, and workspace drawing to FBO is turned
			// off; with any other parent only doAction runs.
			if (((ISwitcherActioner) obj).responseActionWithOtherActivity()
					&& control instanceof ControlCenter) {
				((ControlCenter)control).setNoShowTips(true); //不显示tips
				control.setVisibility(View.INVISIBLE);
				GLTopCoverView.disableDrawWorkspaceToFBO();
			}
		}
	}
	
	/**
	 * super.cleanup runs first, then the field references are dropped so this layout no longer
	 * holds its children.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		mWifi = null;
		mGprs = null;
		mBlueTooth = null;
		mShock = null;
		mFlashLight = null;
		mLockScreen = null;
		mFlightMode = null;
		mPreferences = null;
		mSettings = null;
		mBrightness = null;
		mSound = null;
	}
	
	/**
	 * Calls cleanup on each view passed, skipping nulls so partly set-up children can be passed as
	 * they are.
	 */
	private void cleanupView(GLView ... v) {
		for (int i = 0; i < v.length; i++) {
			if (v[i] != null) {
				v[i].cleanup();
			}
		}
	}
	
}
