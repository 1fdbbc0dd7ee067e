/*
 * Base hot word item whose type code is -1 until a subclass sets it.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

public class IHotWordImpl implements IHotWord {
    public int mType = -1;
}
