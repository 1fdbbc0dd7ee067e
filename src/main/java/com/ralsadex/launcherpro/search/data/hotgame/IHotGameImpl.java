/*
 * Base hot game item whose type code is -1 until a subclass sets it.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

public class IHotGameImpl implements IHotGame{
    public int mType = -1;
}
