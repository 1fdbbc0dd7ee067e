package com.ralsadex.launcherpro.search.data.recommend;

/**
 * A recommended download or site: its type ("app" for an app), icon address, title and page.
 */
public class RecommendInfo {
	public String type;
	public String iconUrl;
	public String title;
	public String url;
}
