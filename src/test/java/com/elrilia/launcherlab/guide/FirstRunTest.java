package com.elrilia.launcherlab.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.ShadowWallpaperManagerSdk35;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.update.UpdateVersionIntroductionLayout;
import com.go.gl.widget.GLTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The first run's welcome pages and wallpaper, and what's new after an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void welcomePagesPlayOnceOnTheFirstRun() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		Intent welcome = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), welcome.getComponent().getClassName());
		assertNotNull(ShadowWallpaperManagerSdk35.getBitmap());

		// Frames come only as the clock moves: the pages' endless animations would never let an idle end.
		ShadowChoreographer.setPaused(true);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, welcome).setup().get();
		GuidePageView pages = (GuidePageView) guide.findViewById(R.id.guidepage_scroller);
		View next = guide.findViewById(R.id.next);
		// The pages play by themselves; the last one waits for Next.
		for (int t = 0; t < 60000 && (pages.getCurrentScreen() < 4 || !next.isEnabled()); t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			guide.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
		assertEquals(4, pages.getCurrentScreen());
		next.performClick();
		assertTrue(guide.isFinishing());
		assertTrue(CrossProcessMessageUtil.getMessage(guide, "wellcom_page_finish").isSet());

		ShadowChoreographer.setPaused(false);
		assertNull(shadowOf(LauncherStart.launch()).getNextStartedActivity());
	}

	@Test
	public void whatsNewShowsOnceAfterAnUpgrade() throws Exception {
		assertNull(GLTouch.find(LauncherStart.launch().getGLTopContainer(), UpdateVersionIntroductionLayout.class));
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode++;

		UpdateVersionIntroductionLayout whatsNew = GLTouch.find(LauncherStart.launch().getGLTopContainer(), UpdateVersionIntroductionLayout.class);
		assertEquals("Launcher Lab 1.0.5", ((GLTextView) whatsNew.findViewById(R.id.version_name)).getText().toString());
		assertEquals("Updated to a new version", ((GLTextView) whatsNew.findViewById(R.id.short_tips)).getText().toString());
		assertNull(GLTouch.find(LauncherStart.launch().getGLTopContainer(), UpdateVersionIntroductionLayout.class));
	}
}
