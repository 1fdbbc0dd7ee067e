/*
 * Tests that open the Like us and About settings pages the way a user reaches them and check what
 * each item does. Settings.openPage starts the launcher and opens the page, and Settings.tap runs
 * the looper and work thread before returning the intent the tap started. Each test opens its page
 * anew.
 */
package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.settings.activity.DeskSettingPrivacyPolicyActivity;
import com.elrilia.launcherlab.settings.activity.DeskSettingThanksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Like us and About pages: store, Facebook and Google+ pages, update check, privacy policy, thanks, copyright. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

	@Test
	public void likeUsPagesOpen() throws Exception {
		Activity page = Settings.openPage(R.string.pref_likeus);
		// getDataString is the URI of the intent the tap started, so the test checks where the
		// item sends the user without leaving the app.
		assertEquals("market://details?id=com.elrilia.launcherlab", Settings.tap(page, R.string.pref_likeus_rating).getDataString());
		assertEquals("https://page.example/profile", Settings.tap(page, R.string.pref_likeus_facebook).getDataString());
		assertEquals("https://plus.example/communities", Settings.tap(page, R.string.pref_likeus_googleplus).getDataString());
	}

	@Test
	public void aboutPageItemsGiveTheirResults() throws Exception {
		Activity page = Settings.openPage(R.string.pref_about);
		// Building the expected URI from the page's package name keeps this check true for any
		// application id.
		assertEquals("market://details?id=" + page.getPackageName(), Settings.tap(page, R.string.pref_update).getDataString());

		Intent policy = Settings.tap(page, R.string.pref_about_privacy_policy);
		// Robolectric only records the start request, so the intent is built into its own activity
		// to see what it loads.
		Activity policyScreen = Robolectric.buildActivity(DeskSettingPrivacyPolicyActivity.class, policy).setup().get();
		String url = shadowOf((WebView) policyScreen.findViewById(R.id.webview)).getLastLoadedUrl();
		// Passing url as the message shows the loaded address on failure; only its file name is
		// checked.
		assertTrue(url, url.endsWith("privacy-policy_en.html"));

		Intent thanks = Settings.tap(page, R.string.pref_about_thanks);
		Activity thanksScreen = Robolectric.buildActivity(DeskSettingThanksActivity.class, thanks).setup().get();
		assertEquals(2, ((LinearLayout) thanksScreen.findViewById(R.id.thanks_list)).getChildCount());

		Settings.item(page, R.string.pref_about_copyright).performLongClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("abTest user type"));
	}
}
