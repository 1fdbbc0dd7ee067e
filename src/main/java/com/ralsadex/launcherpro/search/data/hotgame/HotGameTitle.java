/*
 * Hot game title item with state 1 and the inherited type -1.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

public class HotGameTitle extends IHotGameImpl {
    public int mState = 1;
}
