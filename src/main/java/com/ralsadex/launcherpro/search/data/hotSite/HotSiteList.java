/*
 * Hot site list item that marks itself with type code 2 and keeps the site entries its caller
 * passes in. The title item and the base item both keep the default type of -1. The class also
 * declares a set of private link constants that the constructor does not use.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HotSiteList extends IHotSiteIml {
    private final String TAG = "HotSiteList";
    private final String FACE_BOOK = "http://api.airfind.com/link/v1?id=<AIRFIND_LINK_ID>&clientId=<AIRFIND_CLIENT_ID>";
    private final String FACE_BOOK_US = "mobitech.ampxdirect.com/facebook";
    private final String BOOKING = "booking.com";
    private final String BOOKING_US = "mobitech.ampxdirect.com/booking";
    private final String BOOKING_DE = "mobitech.ampxdirect.com/booking-de";
    private final String YANDEX_WEATHER_HILAUNCHER = "https://yandex.ru/pogoda/?clid=<YANDEX_CLID_WEATHER_1>";
    private final String YANDEX_WEATHER_JOYLAUNCHER_V1 = "https://yandex.ru/pogoda/?clid=<YANDEX_CLID_WEATHER_2>";
    private final String YANDEX_WEATHER_JOYLAUNCHER_V2 = "https://yandex.ru/pogoda/?clid=<YANDEX_CLID_WEATHER_3>";
    private final String WEATHER_HILAUNCHER = "https://m.dailyweather.io/?clientId=<DAILYWEATHER_CLIENT_ID>&brand=tl-launcher";
    private final String WEATHER_JOYLAUNCHER_V1 = "https://m.dailyweather.io/?clientId=<DAILYWEATHER_CLIENT_ID>&brand=tl-portal";
    private final String WEATHER_JOYLAUNCHER_V2 = "https://m.dailyweather.io/?clientId=<DAILYWEATHER_CLIENT_ID>&brand=tl-news";
    private final String PROTAL_HILAUNCHER = "https://yandex.ru/?clid=<YANDEX_CLID_PORTAL_1>";
    private final String PROTAL_JOYLAUNCHER_V1 = "https://yandex.ru/?clid=<YANDEX_CLID_PORTAL_2>";
    private final String PROTAL_JOYLAUNCHER_V2 = "https://yandex.ru/?clid=<YANDEX_CLID_PORTAL_3>";
    private final String AMAZON_HI_LAUNCHER = "http://artulenia.com/<TRACKING_TOKEN_1>?IvI=APP2";
    private final String AMAZON_HI_LAUNCHER_V1 = "http://becanium.com/<TRACKING_TOKEN_2>?VLw=APP3";
    private final String AMAZON_HI_LAUNCHER_V2 = "http://artulenia.com/<TRACKING_TOKEN_3>?IvI=APP4";
    private final String YOU_TUBE = "https://m.youtube.com/";
    private final String EBAY = "http://m.ebay.com/";
    private final String GMAIL = "https://www.google.com/gmail/";
    private final String GAME_LOFT = "http://201205igp.gameloft.com/redir/?from=PG56&op=PZOO&game_type=DM&lg=EN&emb=1 ";

    /**
     * This starts as an empty list, and the constructor then replaces it with the caller's list.
     */
    public List<HotSiteInfo> mHotSiteInfoList = new ArrayList<HotSiteInfo>();
    /**
     * The list must be non-null and non-empty because its first element is read for a log line. An
     * empty list throws IndexOutOfBoundsException, and null throws NullPointerException.
     */
    public HotSiteList(List<HotSiteInfo> siteInfoList) {
        mType = 2;
        // The list is kept by reference, not copied, so later changes the caller makes show up in
        // this item.
        mHotSiteInfoList = siteInfoList;
        // HotSiteInfo has no toString override, so this logs the default class name and hash form.
        Log.i("sam.rowe", "HotSiteList: " + mHotSiteInfoList.get(0).toString());
    }

}
