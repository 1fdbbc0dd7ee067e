package com.elrilia.launcherlab.workspace.xscreen.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.preview.PreviewTest;
import com.elrilia.launcherlab.preview.XScreenContentView;
import com.elrilia.launcherlab.preview.XScreenGroupContentView;
import com.elrilia.launcherlab.preview.itemview.PreviewXScreenGroupitemView;
import com.elrilia.launcherlab.preview.itemview.PreviewXScreenitemView;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** X1: an X screen saved from the editor as a local template, read back from the theme strip. */
@RunWith(RobolectricTestRunner.class)
public class XTemplateTest {

	/** The templates folder is named once per class load, so an earlier test's templates would stay. */
	@Before
	public void dropTemplates() {
		FileUtil.deleteFileOrDictionary(new File(CommConstant.LOCAL_XPACKAGE_DIR));
	}

	/** Save as writes local template 0; the theme strip lists it beside the default package, and its tile adds a screen with the saved element. */
	@Test
	public void aSavedTemplateIsListedAndAddsTheScreenBack() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XEdit.saveAs(ed);
		Class<?> saved = XEdit.element(0).getClass();
		LauncherActivity launcher = (LauncherActivity) ed.getContext();
		PreviewTest.show();
		Thread.sleep(1500); // the strip loads its packages on a timer thread after 800 ms
		GLTouch.idle();
		GLViewGroup groups = GLTouch.find(launcher.getGLTopContainer(), XScreenGroupContentView.class);
		assertEquals(3, groups.getChildCount()); // the blank and the default package stay beside the local one
		GLView local = null;
		for (int i = 0; i < groups.getChildCount(); i++) {
			PreviewXScreenGroupitemView g = GLTouch.find(groups.getChildAt(i), PreviewXScreenGroupitemView.class);
			local = g.getXPackageInfo().getXPkgId() == 0 ? groups.getChildAt(i) : local;
		}
		assertNotNull(local);
		GLTouch.down(launcher, groups.getChildAt(1), false); // the strip is swiped to bring the local package in view
		GLTouch.moveUp(launcher, groups.getChildAt(0));
		GLTouch.press(launcher, local, false);
		XScreenContentView screens = GLTouch.find(launcher.getGLTopContainer(), XScreenContentView.class);
		assertEquals(1, screens.getChildCount());
		assertEquals(0, ((PreviewXScreenitemView) screens.getChildAt(0)).getXScreenPreInfo().getXPkgScreenIdx());
		Workspace ws = (Workspace) ModuleManager.getInstance().getModule(1);
		int count = ws.getChildCount();
		GLTouch.press(launcher, screens.getChildAt(0), false);
		assertEquals(count + 1, ws.getChildCount());
		XScreenView added = (XScreenView) ws.getChildAt(count);
		assertEquals(1, added.getElements().size());
		assertEquals(saved, added.getElements().get(0).getClass());
	}

	/** Save on a screen bound to local template 0 overwrites that template: no second one, and the new element is in it. */
	@Test
	public void saveOverwritesTheBoundTemplate() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XEdit.saveAs(ed);
		ed = XEdit.edit();
		XEdit.add(ed, 2);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_save));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_middle_button).performClick();
		XEdit.idle(100);
		Dialog loading = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && loading.isShowing(); i++) {
			Thread.sleep(50);
			XEdit.idle(100);
		}
		XEdit.frames(ed);
		assertArrayEquals(new String[] {"0"}, new File(CommConstant.LOCAL_XPACKAGE_DIR).list());
		String xml = new String(Files.readAllBytes(new File(CommConstant.LOCAL_XPACKAGE_DIR, "0/xscreen.xml").toPath()));
		assertTrue(xml.contains("Text_1") && xml.contains("Text_2"));
	}
}
