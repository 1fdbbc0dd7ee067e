/*
 * Empty marker interface that IHotSiteIml implements for hot site items.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

public interface IHotSite {
}
