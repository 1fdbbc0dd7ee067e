package com.elrilia.launcherlab.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.ShadowWallpaperManagerSdk35;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.guide.GuideXScreenWebActivity;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.update.UpdateVersionIntroductionLayout;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenQuickEditView;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenToolPanel;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenEditView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The first run's welcome pages and wallpaper, the first-use tips, what's new after an upgrade, the video pages. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/** The last desktop lets go of the data managers too, as the others' do in restart. */
	@After
	public void stop() {
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		if (workspace != null) {
			workspace.cleanup();
		}
	}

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
		assertNull(shadowOf(restart(launcher)).getNextStartedActivity());
	}

	@Test
	public void whatsNewShowsOnceAfterAnUpgrade() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		assertNull(GLTouch.find(launcher.getGLTopContainer(), UpdateVersionIntroductionLayout.class));
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode++;

		launcher = restart(launcher);
		UpdateVersionIntroductionLayout whatsNew = GLTouch.find(launcher.getGLTopContainer(), UpdateVersionIntroductionLayout.class);
		assertEquals("Launcher Lab 1.0.5", ((GLTextView) whatsNew.findViewById(R.id.version_name)).getText().toString());
		assertEquals("Updated to a new version", ((GLTextView) whatsNew.findViewById(R.id.short_tips)).getText().toString());
		assertNull(GLTouch.find(restart(launcher).getGLTopContainer(), UpdateVersionIntroductionLayout.class));
	}

	/** The edit-mode video page loads its video; Back blanks it and leaves (never stopped here: its onStop ends the process). */
	@Test
	public void videoPagePlaysAndBackLeaves() {
		GuideXScreenWebActivity page = Robolectric.buildActivity(GuideXScreenWebActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.video_webview);
		assertEquals("https://www.youtube.com/embed/sweaOgyTLi8", shadowOf(web).getLastLoadedUrl());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertTrue(page.isFinishing());
	}

	/** Starts the launcher again; the old desktop lets go of the data managers, as when its process ends. */
	private static LauncherActivity restart(LauncherActivity old) throws Exception {
		old.getGLTopContainer().findViewById(R.id.workspace).cleanup();
		return LauncherStart.launch();
	}

	@Test
	public void editTipsShowOnce() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		GLView screen = workspace.addXScreenView(new XScreenPreInfo(XPackageInfo.NONE_XPACKAGE_ID, -1, null, null));
		GLTouch.idle();
		workspace.gotoScreen(workspace.getChildCount() - 1);
		GLTouch.idle();
		GLXEditModeGuideView tip = edit(launcher, screen);
		assertTrue(tip.isVisible());
		assertFalse(PreferencesManager.getInstance(launcher).getBoolean("key_xedit_mode", true));
		launcher.onBackPressed();
		GLTouch.idle();
		GLXEditModeGuideView again = edit(launcher, screen);
		assertTrue(again == null || again == tip);

		// The add panel's tip, on its first opening.
		tip.setVisibility(GLView.GONE);
		XScreenEditView editor = GLTouch.find(launcher.getGLTopContainer(), XScreenEditView.class);
		GLTouch.press(launcher, editor.findViewById(R.id.xscreen_menupanel_add), false);
		assertTrue(GLTouch.find(launcher.getGLTopContainer(), GLAddPanelGuideView.class).isVisible());
		assertFalse(PreferencesManager.getInstance(launcher).getBoolean("key_add_panel", true));
	}

	/** The layer panel's tip on its first opening, paged through to its end; not after a restart. */
	@Test
	public void layerTipShowsOnce() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		GLLayerGuideView tip = openLayers(launcher, xscreen(launcher, true));
		assertTrue(tip.isVisible());
		for (int page = 0; page < 3; page++) {
			GLTouch.press(launcher, tip.findViewById(R.id.guide_next), false);
		}
		assertNull(tip.getGLParent());
		launcher = restart(launcher);
		assertNull(openLayers(launcher, xscreen(launcher, false)));
	}

	/** The tool panel's tip when the selected element runs under the panel's handle; tapped away; not shown again. */
	@Test
	public void toolPanelTipShowsOnce() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		XScreenEditView editor = editor(launcher, xscreen(launcher, true));
		GLTouch.press(launcher, editor.findViewById(R.id.xscreen_menupanel_add), false);
		GLTouch.press(launcher, ((GLViewGroup) editor.findViewById(R.id.xscreen_addpanel_content)).getChildAt(5), false);
		GLTouch.press(launcher, editor.findViewById(R.id.xscreen_addpanel_commit), false);
		GLToolPanelGuideView tip = underPanel(launcher, editor);
		assertTrue(tip.isVisible());
		GLTouch.press(launcher, tip.findViewById(R.id.guide_image), false);
		assertNull(GLTouch.find(launcher.getGLTopContainer(), GLToolPanelGuideView.class));
		XScreenToolPanel.sIsNeedShowTips = true; // as the next process starts: the stored answer decides
		assertNull(underPanel(launcher, editor));
	}

	/** A new empty X screen shown, the edit-mode and add-panel tips seen; or, with add unset, the last screen. */
	private static XScreenView xscreen(LauncherActivity launcher, boolean add) throws Exception {
		XScreenToolPanel.sIsNeedShowTips = true; // as a new process has it
		PreferencesManager.getInstance(launcher).putBoolean("key_xedit_mode", false);
		PreferencesManager.getInstance(launcher).putBoolean("key_add_panel", false);
		Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
		if (add) {
			workspace.addXScreenView(new XScreenPreInfo(XPackageInfo.NONE_XPACKAGE_ID, -1, null, null));
			GLTouch.idle();
		}
		workspace.gotoScreen(workspace.getChildCount() - 1);
		GLTouch.idle();
		return (XScreenView) workspace.getChildAt(workspace.getChildCount() - 1);
	}

	private static XScreenEditView editor(LauncherActivity launcher, GLView screen) throws Exception {
		edit(launcher, screen);
		return GLTouch.find(launcher.getGLTopContainer(), XScreenEditView.class);
	}

	/** Opens the editor's layer panel; the layer tip shown, if any. */
	private static GLLayerGuideView openLayers(LauncherActivity launcher, GLView screen) throws Exception {
		GLTouch.press(launcher, editor(launcher, screen).findViewById(R.id.xscreen_menupanel_layer), false);
		return GLTouch.find(launcher.getGLTopContainer(), GLLayerGuideView.class);
	}

	/** Grows the selected element from its resize handle, then drags it under the tool panel's handle; the tip shown, if any. */
	private static GLToolPanelGuideView underPanel(LauncherActivity launcher, XScreenEditView editor) throws Exception {
		XScreenQuickEditView frame = GLTouch.find(editor, XScreenQuickEditView.class);
		GLTouch.down(launcher, frame.getChildAt(2), false); // the resize handle
		GLTouch.moveUp(launcher, editor.findViewById(R.id.xscreen_menupanel_save));
		GLTouch.down(launcher, frame, false);
		GLTouch.moveUp(launcher, editor.findViewById(R.id.switcher));
		return GLTouch.find(launcher.getGLTopContainer(), GLToolPanelGuideView.class);
	}

	/** Enters edit mode on the X screen as the desk menu's Edit does; the edit-mode tip shown, if any. */
	private static GLXEditModeGuideView edit(LauncherActivity launcher, GLView screen) throws Exception {
		android.os.Message enter = android.os.Message.obtain();
		enter.obj = screen;
		MessageManager.getInstance().sendMessage(-1, 7, 18, enter);
		GLTouch.idle();
		return GLTouch.find(launcher.getGLTopContainer(), GLXEditModeGuideView.class);
	}
}
