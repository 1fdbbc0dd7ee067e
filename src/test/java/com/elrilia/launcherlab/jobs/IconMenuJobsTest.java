package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.EditText;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.iconreplace.AbsScrollGridView;
import com.elrilia.launcherlab.common.iconreplace.IconEditMenuActivity;
import com.elrilia.launcherlab.common.iconreplace.IconReplaceActivity;
import com.go.gl.view.GLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.widget.GridView;

/** The bubble menu that a long press on a desk icon opens, and what its items do. */
@RunWith(RobolectricTestRunner.class)
public class IconMenuJobsTest {
	private static final String PKG = "com.android.calendar";
	private LauncherActivity mLauncher;
	private GLView mIcon;

	@Before
	public void setUp() throws Exception {
		Desk.installApp(RuntimeEnvironment.getApplication(), PKG, "com.android.calendar.AllInOneActivity");
		mLauncher = LauncherStart.launch();
		mIcon = Desk.desktopItem(mLauncher, PKG);
	}

	private Cursor row() {
		Cursor c = Desk.rows(mLauncher.getContentResolver(), "screen_item", "id=?", String.valueOf(((ScreenItem) mIcon.getTag()).getId()));
		c.moveToFirst();
		return c;
	}

	@Test
	public void infoOpensTheAppDetails() throws Exception {
		Desk.menuItem(mLauncher, mIcon, 0);
		Intent started = shadowOf(mLauncher).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals(PKG, started.getData().getSchemeSpecificPart());
	}

	@Test
	public void removeDeletesTheItem() throws Exception {
		Desk.menuItem(mLauncher, mIcon, 2);
		assertNull(mIcon.getGLParent());
		assertEquals(0, row().getCount());
	}

	@Test
	public void removeGoesOnWithoutTheParticleView() throws Exception {
		ModuleManager.getInstance().unRegisteModule(ModuleManager.getInstance().getModule(15));
		Desk.menuItem(mLauncher, mIcon, 2);
		assertEquals(0, row().getCount());
	}

	@Test
	public void editStoresThePickedIconAndTheNewName() throws Exception {
		Desk.menuItem(mLauncher, mIcon, 1);
		ShadowActivity launcher = shadowOf(mLauncher);
		Intent editIntent = launcher.getNextStartedActivityForResult().intent;
		IconEditMenuActivity edit = Robolectric.buildActivity(IconEditMenuActivity.class, editIntent).setup().get();
		((EditText) edit.findViewById(R.id.rename_value)).setText("Diary");
		edit.findViewById(R.id.editicon).performClick();
		Intent replaceIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
		IconReplaceActivity replace = Robolectric.buildActivity(IconReplaceActivity.class, replaceIntent).setup().get();
		GridView grid = ((AbsScrollGridView) replace.findViewById(R.id.gridview)).getCurrentView();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(edit).receiveResult(replaceIntent, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
		edit.findViewById(R.id.ok).performClick();
		launcher.receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		LauncherStart.settle();
		Cursor c = row();
		assertEquals("Diary", c.getString(c.getColumnIndex("title")));
		assertNotNull(c.getString(c.getColumnIndex("img_path")));
		assertEquals(1, c.getInt(c.getColumnIndex("is_user_def")));
	}
}
