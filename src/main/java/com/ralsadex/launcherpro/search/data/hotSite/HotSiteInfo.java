/*
 * Plain holder for one hot site entry: its title, icon string and URL.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

public class HotSiteInfo {
    public String mTitle;
    public String mIconStr;
    public String mUrl;
}
