/*
 * Hot site title item with state 1 and the inherited type -1.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

public class HotSiteTitle extends IHotSiteIml {
    public int mState = 1;
}
