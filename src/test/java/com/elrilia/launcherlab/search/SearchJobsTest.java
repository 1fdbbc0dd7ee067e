package com.elrilia.launcherlab.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.QueryOnlyProvider;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.search.view.SearchLayout;
import com.go.gl.widget.GLEditText;
import com.go.gl.widget.GLGridView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.TestLauncherApplication;
import com.ralsadex.launcherpro.search.SearchHomeAdapter;
import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;
import com.ralsadex.launcherpro.search.data.contact.ContactEntry;
import com.ralsadex.launcherpro.search.view.SearchAppView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen: installed apps, recent apps, contacts and the web search. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	private LauncherActivity mLauncher;
	private SearchActivity mSearch;

	@Before
	public void setUp() throws Exception {
		mLauncher = LauncherStart.launch();
		mSearch = open();
	}

	private SearchActivity open() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		LauncherStart.settle();
		return search;
	}

	private ListView type(String text) {
		((EditText) mSearch.findViewById(R.id.search_editText)).setText(text);
		return (ListView) mSearch.findViewById(R.id.search_result_view);
	}

	@Test
	public void typedNameListsTheAppWhichLaunchesAndShowsAmongRecent() throws Exception {
		ListView list = type("sett");
		assertEquals(1, list.getAdapter().getCount());
		ViewGroup apps = (ViewGroup) list.getAdapter().getView(0, null, list);
		assertEquals(1, apps.getChildCount());
		apps.getChildAt(0).performClick();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(TestLauncherApplication.SETTINGS, shadowOf(app).getNextStartedActivity().getComponent());
		mSearch.finish();
		mSearch = open();
		list = (ListView) mSearch.findViewById(R.id.search_result_view);
		assertTrue(list.getAdapter() instanceof SearchHomeAdapter);
		SearchAppView recent = (SearchAppView) list.getAdapter().getView(1, null, list);
		assertEquals(TestLauncherApplication.SETTINGS, ((SearchAppInfo) recent.getChildAt(0).getTag()).getComponent());
	}

	@Test
	public void contactIsFound() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ListView list = type("ada");
		assertEquals("Ada Lovelace", ((ContactEntry) list.getAdapter().getItem(0)).name);
	}

	@Test
	public void webSearchLoadsTheEngineUrlWithTheKeyword() throws Exception {
		type("weather");
		mSearch.findViewById(R.id.search_img).performClick();
		WebView web = (WebView) ((ViewGroup) mSearch.findViewById(R.id.search_web_view)).getChildAt(0);
		assertEquals("https://www.google.com/search?q=weather", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void emptyQueryShowsTheHomeLists() throws Exception {
		type("clo");
		ListView list = type("");
		assertTrue(list.getAdapter() instanceof SearchHomeAdapter);
	}

	@Test
	public void desktopSearchLayerLaunchesTheTypedAppAndKeepsItInHistory() throws Exception {
		MessageManager.getInstance().sendMessage(-1, 22, 0, null);
		GLTouch.idle();
		SearchLayout layout = GLTouch.find(mLauncher.getGLTopContainer(), SearchLayout.class);
		GLTouch.find(layout, GLEditText.class).getEditText().setText("clo");
		LauncherStart.frames(mLauncher, 100);
		GLGridView grid = GLTouch.find(layout, GLGridView.class);
		assertEquals(1, grid.getAdapter().getCount());
		GLTouch.press(mLauncher, grid.getChildAt(0), false);
		assertEquals(TestLauncherApplication.CLOCK, shadowOf(mLauncher).getNextStartedActivity().getComponent());
		MessageManager.getInstance().sendMessage(-1, 22, 0, null);
		GLTouch.idle();
		grid = GLTouch.find(GLTouch.find(mLauncher.getGLTopContainer(), SearchLayout.class), GLGridView.class);
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** A contacts provider with one contact, matched by the name pattern it is asked for. */
	public static class Contacts extends QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			String name = "Ada Lovelace";
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)
					&& name.toLowerCase().contains(args[0].replace("%", "").toLowerCase())) {
				c.addRow(new Object[] { 1L, name });
			}
			return c;
		}
	}
}
