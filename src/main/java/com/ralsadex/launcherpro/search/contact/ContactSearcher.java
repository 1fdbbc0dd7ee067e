/*
 * Queries the contacts provider with a LIKE filter on the display name and returns one
 * ContactEntry per row, sorted by name and without a number yet. The context comes from the
 * SearchManager singleton, and one shared searcher serves every query.
 */
package com.ralsadex.launcherpro.search.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ralsadex.launcherpro.search.SearchManager;
import com.ralsadex.launcherpro.search.data.contact.ContactEntry;

import java.util.ArrayList;

/**
 * Finds contacts whose name holds the query, through the contacts provider; none without the
 * READ_CONTACTS permission.
 */
public class ContactSearcher {

	private static final ContactSearcher sInstance = new ContactSearcher();

	public static ContactSearcher getInstance() {
		return sInstance;
	}

	public ArrayList<ContactEntry> search(String query) {
		ArrayList<ContactEntry> result = new ArrayList<ContactEntry>();
		Context context = SearchManager.getInstance().getContext();
		// Without the permission the provider is not queried at all and the caller gets an empty
		// list rather than an error.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return result;
		}
		// The query is bound as a selection argument instead of being pasted into the SQL, but any
		// % or _ it holds still act as LIKE wildcards.
		Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
				ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[] { "%" + query + "%" },
				ContactsContract.Contacts.DISPLAY_NAME);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					// Column 0 is _ID and column 1 DISPLAY_NAME, following the projection order.
					result.add(new ContactEntry(c.getLong(0), c.getString(1)));
				}
			} finally {
				// The finally block closes the cursor even if reading a row throws.
				c.close();
			}
		}
		return result;
	}
}
