/*
 * Holds one trending search keyword with its score, promotion flag, categories, and click and
 * delete URLs, and opens the click URL when the item is tapped. doAction passes the stored keyword
 * and click URL to itemClick. itemClick either loads the URL into the given web view or, when
 * there is no view, sends a view intent to the system.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ralsadex.launcherpro.search.view.SearchWebViewImL;

import java.util.Arrays;
import java.util.HashMap;

public class HotWordInfo {
    public long score;
    public int promoted;
    public String keyword;
    public int[] categories;
    public String clickUrl;
    public String deleteUrl;

    @Override
    public String toString() {
        // Arrays.toString prints the categories as, for example, [1, 4], and prints null when the
        // array is null.
        return "HotWordInfo{" +
                "score=" + score +
                ", promoted=" + promoted +
                ", keyword='" + keyword + '\'' +
                ", categories=" + Arrays.toString(categories) +
                ", clickUrl='" + clickUrl + '\'' +
                ", deleteUrl='" + deleteUrl + '\'' +
                '}';
    }

    /**
     * hot word item click action
     */
    public void doAction(Context context, SearchWebViewImL viewIml) {
        itemClick(viewIml, context, keyword, clickUrl);
    }

    /**
     * hot word item action
     */
    private void itemClick(SearchWebViewImL viewIml, Context context, String keyword, String url) {
        // With no in-app web view, the URL is sent as a view intent. The intent needs NEW_TASK
        // because the context may not be an activity.
        if (viewIml == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    Intent innerIntent = new Intent();
                    innerIntent.setComponent(new ComponentName("com.lenovo.browser", "com.lenovo.browser.LeMainActivity"));
                    innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(innerIntent);
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            viewIml.loadUrl(url);
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("keyword", keyword);
        String device = Build.MODEL;
        hashMap.put("device", device);
    }
}
