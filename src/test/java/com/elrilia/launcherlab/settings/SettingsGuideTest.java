package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.guide.GLGuideDemoView;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

	/** Takes the guide off the desktop, since the cover's state outlives a test. */
	@After
	public void releaseGuide() {
		GLGuideDemoView.attachToTopCover(null);
	}

	/** Runs the guide frame by frame until its panel's detail reads detail. */
	private static void framesUntilDetail(int detail) {
		String text = sLauncher.getString(detail);
		GLTextView view = (GLTextView) sGuide.findViewById(R.id.panel_tips_detail);
		for (int i = 0; i < 1000 && !text.equals(view.getText().toString()); i++) {
			LauncherStart.frames(sLauncher, 16);
		}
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

	/** The hand plays while the panel rests: the panel stays where it came to rest. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePanelRestsWhileTheHandPlays() throws Exception {
		startGuide();
		framesUntilDetail(R.string.tips_up_gesture_text); // the panel slides in anew; 900 ms on, the hand swipes up for 1 s
		long shown = SystemClock.uptimeMillis();
		GLView panel = sGuide.findViewById(R.id.launcher_guide_panel);
		Bitmap shot = Bitmap.createBitmap(sGuide.getWidth(), sGuide.getHeight(), Bitmap.Config.ARGB_8888);
		while (SystemClock.uptimeMillis() < shown + 1900) {
			LauncherStart.frames(sLauncher, 16);
			if (SystemClock.uptimeMillis() > shown + 800) { // the slide is over
				shot.eraseColor(0);
				sGuide.draw(new GLCanvas(new Canvas(shot)));
				assertEquals(0xFFF2F2F2, shot.getPixel(panel.getLeft() + panel.getWidth() / 2, panel.getBottom() - 5));
			}
		}
	}

	/** A step's panel that follows the slide-out of the step before stays up. */
	@Test
	public void theNextStepsPanelStaysUp() throws Exception {
		startGuide();
		framesUntilDetail(R.string.guide_replay_detail);
		LauncherStart.frames(sLauncher, 1000);
		assertTrue(sGuide.findViewById(R.id.launcher_guide_panel).isVisible());
	}
}
