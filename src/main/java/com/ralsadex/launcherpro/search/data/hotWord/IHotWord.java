/*
 * Empty marker interface that IHotWordImpl implements for hot word items.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

public interface IHotWord {
}
