/*
 * Hot word list item that sets type code 2 and starts with an empty word list.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

import java.util.ArrayList;
import java.util.List;

public class HotWordList extends IHotWordImpl{
    public List<HotWordInfo> mHotWordList = new ArrayList<HotWordInfo>();
    public HotWordList() {
        mType = 2;
    }
}
