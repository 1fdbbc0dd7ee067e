package com.ralsadex.launcherpro.search.data.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ralsadex.launcherpro.search.common.TaskRunner;

/**
 * Reads a contact's phone number off the main thread and reports the filled entry.
 */
public class ContactLoader {

	/** Told when an entry's details have been read. */
	public interface Callback {
		void onLoaded(ContactEntry entry);
	}

	public static void load(final Context context, final ContactEntry entry, final Callback callback) {
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
						new String[] { String.valueOf(entry.id) }, null);
				if (c != null) {
					try {
						if (c.moveToFirst()) {
							entry.number = c.getString(0);
						}
					} finally {
						c.close();
					}
				}
				if (callback != null) {
					callback.onLoaded(entry);
				}
			}
		});
	}
}
