package com.ralsadex.launcherpro.search.hotSearch;

/** A site from the ad service: icon address, title and page. */
public class AdSearchInfo {
	public String mSearchIcon;
	public String mSearchTitle;
	public String mSearchUrl;
}
