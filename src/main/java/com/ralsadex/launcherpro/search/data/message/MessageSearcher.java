/*
 * Queries the SMS provider with a LIKE filter on the message body and returns plain strings, one
 * per message. The context comes from the SearchManager singleton, and one shared searcher serves
 * every query.
 */
package com.ralsadex.launcherpro.search.data.message;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Telephony;

import com.ralsadex.launcherpro.search.SearchManager;

import java.util.ArrayList;

/**
 * Finds text messages whose body holds the query, through the SMS provider, newest first, as
 * "address: body" lines; none without the READ_SMS permission.
 */
public class MessageSearcher {

	private static final MessageSearcher sInstance = new MessageSearcher();

	public static MessageSearcher getInstance() {
		return sInstance;
	}

	public ArrayList<String> search(String query) {
		ArrayList<String> result = new ArrayList<String>();
		Context context = SearchManager.getInstance().getContext();
		// Without the permission the provider is not queried and the caller gets an empty list.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
			return result;
		}
		Cursor c = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
				new String[] { Telephony.Sms.ADDRESS, Telephony.Sms.BODY }, Telephony.Sms.BODY + " LIKE ?",
				new String[] { "%" + query + "%" }, Telephony.Sms.DATE + " DESC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					// Columns follow the projection, address then body; a null address or body is
					// printed as "null".
					result.add(c.getString(0) + ": " + c.getString(1));
				}
			} finally {
				c.close();
			}
		}
		return result;
	}
}
