package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.guide.GLGuideDemoView;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help us → Basic guide: the guide plays over the desktop, and its buttons and the back key steer it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsGuideTest {

	private static LauncherActivity sLauncher;
	private static GLGuideDemoView sGuide;

	/** Taps Basic guide; the settings page closes, and the guide starts on the desktop by itself. */
	private static void startGuide() throws Exception {
		Activity page = Settings.openPage(R.string.pref_helpus);
		Settings.tap(page, R.string.pref_helpus_guide_basic);
		assertTrue(page.isFinishing());
		assertTrue(Settings.backToMain()); // the main settings screen closes too
		sLauncher = Settings.sLauncher;
		sGuide = GLTouch.find(sLauncher.getGLTopCoverView(), GLGuideDemoView.class);
		LauncherStart.frames(sLauncher, 2000); // it shows at 3 s, its tips button rolls in, the steps begin
		assertSame(sGuide, ModuleManager.getInstance().getModule(21));
	}

	private static String panelTitle() {
		return ((GLTextView) sGuide.findViewById(R.id.panel_tips_title)).getText().toString();
	}

	@Test
	public void basicGuidePlaysAndExits() throws Exception {
		startGuide();
		assertTrue(PreferencesManager.getInstance(sLauncher).getBoolean("key_guide_basicmode_tapped", false));
		assertEquals(sLauncher.getString(R.string.guide_basic_title), panelTitle());
		LauncherStart.frames(sLauncher, 14000); // the four steps; the last panel stays
		assertEquals(sLauncher.getString(R.string.guide_end_title), panelTitle());
		GLView exit = sGuide.findViewById(R.id.panel_exit_btn);
		assertTrue(exit.isVisible());
		LauncherStart.tap(sLauncher, exit);
		assertNull(GLTouch.find(sLauncher.getGLTopCoverView(), GLGuideDemoView.class));
		assertNull(ModuleManager.getInstance().getModule(21));
	}

	@Test
	public void replayPlaysTheStepsAgainAndBackStopsThem() throws Exception {
		startGuide();
		LauncherStart.frames(sLauncher, 14000);
		LauncherStart.tap(sLauncher, sGuide.findViewById(R.id.panel_replay_btn));
		assertEquals(sLauncher.getString(R.string.guide_basic_title), panelTitle());
		sLauncher.onBackPressed();
		LauncherStart.frames(sLauncher, 1000);
		assertFalse(sGuide.findViewById(R.id.launcher_guide_panel).isVisible());
		LauncherStart.frames(sLauncher, 14000); // no step follows
		assertFalse(sGuide.findViewById(R.id.launcher_guide_panel).isVisible());
		assertSame(sGuide, GLTouch.find(sLauncher.getGLTopCoverView(), GLGuideDemoView.class));
	}

	/** The launcher made anew (the screen turned) while the guide shows: the released guide keeps no module, key or message. */
	@Test
	public void aRecreatedLauncherHoldsNoReleasedGuide() throws Exception {
		startGuide();
		sLauncher.recreate();
		LauncherStart.settle();
		LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
		assertNull(ModuleManager.getInstance().getModule(21));
		launcher.onBackPressed();
		LauncherStart.frames(launcher, 1000);
		assertNull(GLTouch.find(launcher.getGLTopCoverView(), GLGuideDemoView.class));
	}

	/** The launcher made anew before the guide has shown itself: the released guide never comes back. */
	@Test
	public void aLauncherRecreatedBeforeTheGuideShowsHoldsNoReleasedGuide() throws Exception {
		Activity page = Settings.openPage(R.string.pref_helpus);
		Settings.tap(page, R.string.pref_helpus_guide_basic); // the guide is mounted and shows itself 3 s later
		Settings.sLauncher.recreate();
		LauncherStart.settle();
		LauncherActivity launcher = LauncherApplication.getInstance().getLauncher();
		LauncherStart.frames(launcher, 3000);
		assertNull(ModuleManager.getInstance().getModule(21));
	}
}
