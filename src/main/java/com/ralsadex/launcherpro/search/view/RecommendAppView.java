/*
 * Grid of recommended items built from a list of RecommendInfo. Each item is inflated from the
 * shared app item layout, shows a Glide-loaded icon and a title, and is tagged with its info.
 * Items typed "app" show the ad badge and open their URL through the system. Other items load in
 * the embedded web view when one has been set with setSearchWebview, and otherwise open through
 * the system.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralsadex.launcherpro.search.ResIds;
import com.ralsadex.launcherpro.search.analytics.EventTracker;
import com.ralsadex.launcherpro.search.data.recommend.RecommendInfo;

import java.util.List;

/**
 * 搜索之推荐下载应用
 */
public class RecommendAppView extends ContentView {
    /**
     * Optional; stays null until setSearchWebview is called, and while it is null every click
     * opens through openUrl.
     */
    private SearchWebViewImL webView;

    public RecommendAppView(Context context) {
        super(context);
    }

    public RecommendAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChildList(List list) {

        // Null or empty input leaves the view unchanged. Otherwise new items are added after any
        // children that are already there.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The raw list is cast, so each element must be a RecommendInfo with a non-null type, or
        // the cast or the equals call throws.
        for (final RecommendInfo recommendInfo : (List<RecommendInfo>) list) {
            SearchAppItemView appView = (SearchAppItemView) LayoutInflater.from(getContext()).inflate(ResIds.LayoutRes.search_app_item_view, this, false);
            if (recommendInfo.type.equals("app")) {
                appView.setAdVisible(true);
            }

            ImageView icon = (ImageView) appView.findViewById(ResIds.IdRes.imageView);
            Glide.with(getContext()).load(recommendInfo.iconUrl).into(icon);

            appView.setTitle(new SpannableString(recommendInfo.title));
            appView.setTag(recommendInfo);
            appView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.getInstance().onEvent("launcher_search_recommend_click", recommendInfo.title);
                    // The click listener reads recommendInfo and webView when it runs, so a web
                    // view set after the items are built is still used.
                    if (recommendInfo.type.equals("app")) {
                        openUrl(recommendInfo.url);
                    } else {
                        if (webView == null) {
                            openUrl(recommendInfo.url);
                        } else {
                            webView.loadUrl(recommendInfo.url);
                        }
                    }
                }
            });
            addView(appView);
        }
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK is needed because getContext may not be an Activity, and starting an
            // activity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no app handles the URL, a fixed browser activity is started by explicit
                // component, without the URL. If that is missing too, the stack trace is printed
                // and nothing opens.
                try {
                    Intent ite = new Intent();
                    ite.setComponent(new ComponentName("com.lenovo.browser", "com.lenovo.browser.LeMainActivity"));
                    ite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(ite);
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void setSearchWebview(SearchWebViewImL searchWebview) {
        this.webView = searchWebview;
    }

}
