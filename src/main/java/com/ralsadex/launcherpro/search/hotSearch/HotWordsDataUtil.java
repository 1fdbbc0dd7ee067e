/*
 * Turns a JSON array of hot words into HotWordInfo records and then narrows them. randomData picks
 * a random subset, sortByScore keeps the keywords with the four highest scores, and removeList
 * strips hot-word entries from a mixed list.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.content.Context;
import android.util.Log;

import com.ralsadex.launcherpro.search.data.hotWord.HotWordInfo;
import com.ralsadex.launcherpro.search.data.hotWord.HotWordList;
import com.ralsadex.launcherpro.search.data.hotWord.HotWordTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotWordsDataUtil {

    private static String getLocal(Context context) {
        String country = context.getResources().getConfiguration().locale.toString();
        return country;
    }

    /**
     * Parsing stops at the first entry that lacks any of the five fields or has one of the wrong
     * type. Entries read before it are kept, so a bad third entry yields a list of two, and
     * invalid JSON yields an empty list.
     */
    public static ArrayList<HotWordInfo> getHotWordList(String content) {
        ArrayList<HotWordInfo> hotwordList = new ArrayList<>();
        try {
            JSONArray jsArray = new JSONArray(content);
            for (int i = 0; i < jsArray.length(); i++) {
                HotWordInfo hotWordInfo = new HotWordInfo();
                JSONObject myjsDa = (JSONObject) jsArray.get(i);
                hotWordInfo.score = myjsDa.getLong("score");
                hotWordInfo.promoted = myjsDa.getInt("promoted");
                hotWordInfo.keyword = myjsDa.getString("keyword");

                hotWordInfo.clickUrl = myjsDa.getString("clickUrl");
                hotWordInfo.deleteUrl = myjsDa.getString("deleteUrl");
                hotwordList.add(hotWordInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("li.li", "---getHotWordList--size---" + hotwordList.size());
        return hotwordList;

    }

    /**
     * With 10 items and num 4, indexes are drawn until four items, none equal to one already
     * chosen, are collected. When the list has num items or fewer, the same list object is
     * returned rather than a copy.
     */
    public static ArrayList<HotWordInfo> randomData(ArrayList<HotWordInfo> mlist, int num) {
        int size = mlist.size();
        ArrayList<HotWordInfo> handleList = new ArrayList<HotWordInfo>();
        if (size > num) {
            Random randHomeList = new Random();
            HotWordInfo mItemInfo;
            do {
                int j = randHomeList.nextInt(size);
                mItemInfo = mlist.get(j);
                if (!handleList.contains(mItemInfo)) {
                    handleList.add(mItemInfo);
                }
            } while (handleList.size()< num);
            return handleList;
        } else {
            return mlist;
        }
    }

    /**
     * Returns a new list holding hsList's items in order, leaving hsList unchanged.
     */
    public static ArrayList<Object> refreshData(List<Object> hsList, HotWordList AdsList) {
        ArrayList<Object> rslsits= new ArrayList<>();
        rslsits.addAll(hsList);
        if (rslsits == null || rslsits.isEmpty()) {
            return rslsits;
        } else {
            for (Object item : rslsits) {
                if (item instanceof HotWordList) {
                }
            }
        }
        return rslsits;
    }

    public static ArrayList<String> sortByScore(ArrayList<HotWordInfo>list){
        ArrayList<HotWordInfo> sortList = new ArrayList<HotWordInfo>();
        ArrayList<String> showList = new ArrayList<String>();
        sortList.addAll(list);
        // Sorts highest score first: scores 5, 9 and 7 come out as 9, 7, 5, and equal scores keep
        // their input order because Collections.sort is stable.
        Collections.sort(sortList, new Comparator<HotWordInfo>() {
            @Override
            public int compare(HotWordInfo lhs, HotWordInfo rhs) {
                return lhs.score<rhs.score?1:lhs.score==rhs.score?0:-1;

            }
        });
        for(HotWordInfo item:sortList){
            showList.add(item.keyword);
        }
        ArrayList<String> returnList=null;
        // Keeps at most four keywords, copied out of the sublist so the result does not depend on
        // showList.
        if(showList.size()>4){
           returnList = new ArrayList<String>(showList.subList(0,4));
        } else {
            return showList ;
        }
        return returnList;
    }


    /**
     * Removes items in place through the iterator, so the list must support removal; null or empty
     * input does nothing.
     */
    public static void removeList(List<Object> searchAllList) {
        if (searchAllList != null && !searchAllList.isEmpty()) {
            Iterator<Object> it = searchAllList.iterator();
            while (it.hasNext()) {
                Object item = it.next();
                if (item instanceof HotWordList) {
                    it.remove();
                }
                if (item instanceof HotWordTitle) {
                    it.remove();
                }
            }
        }
    }
}
