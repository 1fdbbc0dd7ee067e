/*
 * Empty marker interface that IHotGameImpl implements for hot game items.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

public interface IHotGame {
}
