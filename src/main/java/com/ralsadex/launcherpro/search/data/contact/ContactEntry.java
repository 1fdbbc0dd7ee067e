package com.ralsadex.launcherpro.search.data.contact;

/**
 * A contact found by the search: its id and name, and its phone number once
 * {@link ContactLoader} has read it.
 */
public class ContactEntry {
	public final long id;
	public final String name;
	public String number;

	public ContactEntry(long id, String name) {
		this.id = id;
		this.name = name;
	}
}
