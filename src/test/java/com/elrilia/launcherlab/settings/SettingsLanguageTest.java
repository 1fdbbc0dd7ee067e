/*
 * Covers the Language and Gestures settings pages. The language test starts under a German locale
 * given by the qualifier and picks another entry in the language dialog. It expects both the
 * stored current_language and the launcher's configuration to become English. It also expects the
 * page to finish and, once back on the main screen, the launcher to finish too.
 */
package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Language and Gestures pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageTest {

	@Test
	@Config(qualifiers = "de")
	public void languageIsStoredAndTheLauncherRestarts() throws Exception {
		Activity page = Settings.openPage(R.string.pref_language);
		assertEquals("de", Settings.sLauncher.getResources().getConfiguration().getLocales().get(0).getLanguage());
		Settings.tap(page, R.string.pref_language);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
		// Item 1 of the dialog's list is the entry that the assertions below expect to be English.
		shadowOf(list).performItemClick(1);
		assertEquals("en", PreferencesManager.getInstance(page).getString("current_language", null));
		assertEquals("en", Settings.sLauncher.getResources().getConfiguration().getLocales().get(0).toString());
		assertTrue(page.isFinishing());
		assertTrue(Settings.backToMain());
		assertTrue(Settings.sLauncher.isFinishing());
	}

	@Test
	public void gestureItemAnswers() throws Exception {
		Activity page = Settings.openPage(R.string.pref_gestures);
		Settings.tap(page, R.string.pref_gestures_up);
		// The gesture row answers with a toast naming its actioner rather than opening a page.
		assertEquals("GesturesActioner", ShadowToast.getTextOfLatestToast());
	}
}
