/*
 * Flattens the app, contact and message results into one row list that backs a ListView. Each
 * setter replaces its own list and rebuilds every row, so callers can set the three lists
 * separately and in any order. getView picks a row's kind by its runtime type: a List is the apps
 * row, a ContactEntry is a tappable contact, and anything else is shown by its string form. A
 * contact whose number is still null starts a background read through ContactLoader with the
 * callback given to setContactLoadCallback, and updateContactView formats the row text again once
 * the number is in.
 */
package com.ralsadex.launcherpro.search;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;
import com.ralsadex.launcherpro.search.data.contact.ContactEntry;
import com.ralsadex.launcherpro.search.data.contact.ContactLoader;
import com.ralsadex.launcherpro.search.view.SearchAppView;
import com.ralsadex.launcherpro.search.view.SearchWebViewImL;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a query: one row holding the matching apps, then a row for each contact and each
 * message. A contact row shows its name at once and its number when {@link ContactLoader} has
 * read it; tapping it opens the contact.
 */
public class SearchResultAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SearchAppInfo> mApps;
	private List<ContactEntry> mContacts;
	private List<?> mMessages;
	private ContactLoader.Callback mContactCallback;
	private SearchWebViewImL mWebView;
	/**
	 * Holds mixed types: first the whole app list as a single element when it is non-empty, then
	 * each contact, then each message; for example 3 apps, 2 contacts and 1 message give 4 rows.
	 */
	private final List<Object> mRows = new ArrayList<Object>();

	public SearchResultAdapter(Context context) {
		mContext = context;
	}

	public void setApps(List<SearchAppInfo> apps) {
		mApps = apps;
		rebuild();
	}

	public void setContacts(ArrayList<ContactEntry> contacts) {
		mContacts = contacts;
		rebuild();
	}

	public void setMessages(ArrayList messages) {
		mMessages = messages;
		rebuild();
	}

	public void setContactLoadCallback(ContactLoader.Callback callback) {
		mContactCallback = callback;
	}

	/** The web view of the screen; the result rows open no pages in it. */
	public void setWebView(SearchWebViewImL webView) {
		mWebView = webView;
	}

	/**
	 * Starts from scratch each time; an empty app list adds no row, while null contact or message
	 * lists simply add nothing, and notifyDataSetChanged makes the list redraw.
	 */
	private void rebuild() {
		mRows.clear();
		if (mApps != null && !mApps.isEmpty()) {
			mRows.add(mApps);
		}
		if (mContacts != null) {
			mRows.addAll(mContacts);
		}
		if (mMessages != null) {
			mRows.addAll(mMessages);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = mRows.get(position);
		// The app list is the only List element that rebuild puts in the rows, so this test finds
		// the apps row, and it comes before the ContactEntry check.
		if (row instanceof List) {
			SearchAppView apps = new SearchAppView(mContext);
			apps.populateItems((List) row, false);
			return apps;
		}
		TextView text = new TextView(mContext);
		if (row instanceof ContactEntry) {
			final ContactEntry entry = (ContactEntry) row;
			// Tagging the view with its entry ties the view to the contact it shows.
			text.setTag(entry);
			updateContactView(text, entry);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, entry.id));
					mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
			// The read starts only while the number is missing; the entry object is shared with
			// mContacts, so once its number is filled a redraw of the row does not read it again.
			if (entry.number == null) {
				ContactLoader.load(mContext, entry, mContactCallback);
			}
		} else {
			text.setText(String.valueOf(row));
		}
		return text;
	}

	/**
	 * Shows the name alone, or the name and the number on two lines once the number is set.
	 */
	public void updateContactView(View view, ContactEntry entry) {
		((TextView) view).setText(entry.number == null ? entry.name : entry.name + "\n" + entry.number);
	}
}
