/*
 * Target type for Gson: the decrypted JSON's list field fills list, and each element's keys map by
 * name onto the public AdInfo fields.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import java.util.ArrayList;

public class AdParseDataInfo {


    public static class AdInfo {
        public String packageName;
        public String type;
        public int id;
        public String name;
        public String icon;
        public String url;
        public String keywords;
        public long timestamp;
    }

    private ArrayList<AdInfo> list;

    public ArrayList<AdInfo> getList() {
        return list;
    }

    public void setList(ArrayList<AdInfo> list) {
        this.list = list;
    }

}
