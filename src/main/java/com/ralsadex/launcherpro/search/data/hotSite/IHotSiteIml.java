/*
 * Base hot site item whose type code is -1 until a subclass sets it.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

public class IHotSiteIml implements IHotSite {
    public int mType = -1;
}
