// Stand-in for the outside pinyin search library's result (com.jb.util.pySearch), written from its
// callers: what SearchUtils.match(key, text) found. mMatchValue > 0 means a hit (larger is a better
// match); the hit covers mMatchWords characters of the text from index mMatchPos.
package com.jb.util.pySearch;

public class SearchResultItem {

	public int mMatchValue;
	public int mMatchPos;
	public int mMatchWords;
}
