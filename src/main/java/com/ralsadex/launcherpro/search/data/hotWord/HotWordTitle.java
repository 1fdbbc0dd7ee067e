/*
 * Hot word title item with state 1 and the inherited type -1.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

public class HotWordTitle extends IHotWordImpl {
    public int mState = 1;
}
