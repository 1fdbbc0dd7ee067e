/*
 * Plain holder for one hot game entry: its title, icon string and URL.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

public class HotGameInfo {
    public String mTitle;
    public String mIconStr;
    public String mUrl;
}
