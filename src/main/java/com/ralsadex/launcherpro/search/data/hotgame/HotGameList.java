/*
 * Hot game list item that takes type code 2 and keeps the caller's game list by reference, so
 * changes the caller makes later show through here. The constructor replaces the ArrayList created
 * when the field is initialized.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

import java.util.ArrayList;
import java.util.List;

public class HotGameList extends IHotGameImpl {
    public List<HotGameInfo> mHotGameInfoList = new ArrayList<HotGameInfo>();


    private final String JEWEL_JUNGLE = "https://play.famobi.com/jewel-jungle/<FAMOBI_AFFILIATE_ID>";
    private final String BUBBLE_SPIRIT = "https://play.famobi.com/bubble-spirit/<FAMOBI_AFFILIATE_ID>";
    private final String SOLITAIRE_CLASSIC = "https://play.famobi.com/solitaire-classic/<FAMOBI_AFFILIATE_ID>";
    private final String HOP_DONT_STOP = "https://play.famobi.com/hop-dont-stop/<FAMOBI_AFFILIATE_ID>";
    private final String SHARDS = "https://play.famobi.com/shards/<FAMOBI_AFFILIATE_ID>";

    public HotGameList(List<HotGameInfo> hotGameInfos) {
        mType = 2;
        mHotGameInfoList = hotGameInfos;
    }
}
