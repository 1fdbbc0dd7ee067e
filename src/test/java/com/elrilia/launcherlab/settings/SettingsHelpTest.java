/*
 * Drives the Help us settings page through the shared Settings helpers: openPage gives the page,
 * tap presses a row by its title, and idle hands back an intent started once the page has settled.
 * A fake plain-text mail app is registered before any mail is asked for, so that the feedback and
 * translation confirmations resolve to it. The debug-mode test switches a stored flag on and then
 * off through the same confirmation dialog. It then waits for the send intent that carries the log
 * file.
 */
package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.content.IntentFilter;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.guide.GuideXScreenWebActivity;
import com.elrilia.launcherlab.common.guide.MakeThemeWebActivity;
import com.elrilia.launcherlab.settings.action.HelpFeedbackActioner;
import com.elrilia.launcherlab.settings.activity.DeskSettingHelpTranslatingActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Help us page: feedback and translation mails, the guide videos, debug mode and its log mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

	/** A mail app that takes plain text. */
	private static void installMailApp(Activity page) throws Exception {
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_DEFAULT);
		main.addCategory(Intent.CATEGORY_APP_EMAIL);
		// The activity is added first so that the two filters below have an activity to attach to.
		// The SEND filter with text/plain matches the outgoing mail, and the MAIN filter with the
		// email category marks the app as a mail app.
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(mail, send);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(mail, main);
	}

	@Test
	public void feedbackAndTranslationGoByMail() throws Exception {
		Activity page = Settings.openPage(R.string.pref_helpus);
		installMailApp(page);
		Settings.tap(page, R.string.pref_help_feedback_title);
		// The feedback row asks for confirmation first, and the mail starts only after the
		// dialog's ok button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent mail = Settings.idle(page);
		// The started mail must go to the one mail app registered above and be addressed to the
		// report address alone.
		assertEquals("org.example.mail", mail.getPackage());
		assertArrayEquals(new String[] { HelpFeedbackActioner.EMAIL_FOR_REPORT }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// The translating row returns the intent it starts. That intent is built into its own
		// activity here, since Robolectric does not launch started activities by itself.
		Intent translating = Settings.tap(page, R.string.pref_helpus_help_translating);
		Activity screen = Robolectric.buildActivity(DeskSettingHelpTranslatingActivity.class, translating).setup().get();
		// On that screen the first tip's ok button leads to a second confirmation dialog before
		// the mail goes out.
		screen.findViewById(R.id.pref_helpus_help_translating_tips_1_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		mail = Settings.idle(screen);
		assertArrayEquals(DeskSettingHelpTranslatingActivity.EMAILS_FOR_REPORT, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void guideVideosOpen() throws Exception {
		Activity page = Settings.openPage(R.string.pref_helpus);
		assertEquals(GuideXScreenWebActivity.class.getName(), Settings.tap(page, R.string.pref_helpus_guide_edit).getComponent().getClassName());
		assertEquals(MakeThemeWebActivity.class.getName(), Settings.tap(page, R.string.pref_helpus_make_theme).getComponent().getClassName());
	}

	@Test
	public void debugModeLogsAndMailsTheLog() throws Exception {
		final Activity page = Settings.openPage(R.string.pref_helpus);
		Settings.tap(page, R.string.debug_mode);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Each getBoolean default is the opposite of the value expected, so either assertion also
		// fails if the is_log_open key was never written.
		assertTrue(PreferencesManager.getInstance(page).getBoolean("is_log_open", false));
		Settings.tap(page, R.string.debug_mode);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertFalse(PreferencesManager.getInstance(page).getBoolean("is_log_open", true));
		// The log mail is not started at once when debug mode goes off, so the test polls until a
		// started activity is there.
		Settings.waitFor(() -> shadowOf(page.getApplication()).peekNextStartedActivity() != null);
		Intent mail = shadowOf(page.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		// The log arrives as a content URI whose last path segment names the file under
		// CommConstant.LOG_DIR, and the file must hold data.
		Uri log = mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		assertEquals("content", log.getScheme());
		assertTrue(new File(CommConstant.LOG_DIR, log.getLastPathSegment()).length() > 0); // written while debug mode was on
	}
}
