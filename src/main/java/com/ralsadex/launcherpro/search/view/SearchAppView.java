/*
 * Grid that turns a mixed list into item views: installed apps as SearchAppInfo and
 * recommendations as SearchRecommendInfo. In search mode, the matched part of an app title is
 * colored. An app click records an analytics event that differs between recent and search mode. It
 * then launches the app through the registered app launcher, or starts the activity directly, and
 * notifies the search callback. A recommendation click hands off to the item's own launch.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralsadex.launcherpro.search.ResIds;
import com.ralsadex.launcherpro.search.SearchManager;
import com.ralsadex.launcherpro.search.analytics.EventTracker;
import com.ralsadex.launcherpro.search.callback.SearchCallback;
import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;
import com.ralsadex.launcherpro.search.data.app.SearchRecommendInfo;
import com.ralsadex.launcherpro.search.utils.ActivityOptionsUtil;
import com.ralsadex.launcherpro.search.utils.IntentUtil;
import com.ralsadex.launcherpro.search.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自动以的 app 显示的视图
 *
 */
public class SearchAppView extends ContentView {

    /**
     * Mode of the latest populateItems call; it decides whether titles get the match highlight.
     */
    boolean recentMode = false;

    public SearchAppView(Context context) {
        super(context);
    }

    public SearchAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Intentionally empty here; items are added only through populateItems, which needs the mode
     * flag.
     */
    @Override
    public void setChildList(List list) {

    }

    public void populateItems(List list, boolean recentMode) {

        // list.size() runs before any other check, so a null list throws here.
        Log.d("wxj", "setChildList: size=" + list.size());
        this.recentMode = recentMode;
        // Iterates over a copy, so the loop does not follow later changes to the caller's list.
        // Elements of any other type are skipped without a view.
        List datalist = new ArrayList<>(list);

        for (int i = 0; i < datalist.size(); i++) {
            if (datalist.get(i) instanceof SearchAppInfo) {
                final SearchAppInfo appInfo = (SearchAppInfo) datalist.get(i);
                SearchAppItemView appView = (SearchAppItemView) LayoutInflater.from(getContext()).inflate(ResIds.LayoutRes.search_app_item_view, this, false);
                appView.setIcon(appInfo.getIcon());
                SpannableString spannableString = new SpannableString(appInfo.getTitle());
                // Recent lists show plain titles; only search results carry match positions worth
                // marking.
                if (!this.recentMode) {

                    if (appInfo.matchInfo.length != 0) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff03a9f4);
                        // Example: title "Camera" with start 0 and length 3 colors "Cam", since
                        // the end index 0 + 3 = 3 is exclusive. start + length must not pass the
                        // title's length, or setSpan throws.
                        spannableString.setSpan(colorSpan, appInfo.matchInfo.start, appInfo.matchInfo.start + appInfo.matchInfo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                appView.setTitle(spannableString);
                appView.setTag(appInfo);
                appView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = appInfo.getIntent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        if (intent == null) {
                            intent = IntentUtil.createLaunchIntent(appInfo.getComponentName());
                        }

                        // This refers to the recentMode parameter captured by the listener, so
                        // each item keeps the mode it was built with, even if a later
                        // populateItems call changes the field.
                        if (recentMode) {
                            HashMap<String, String> map = new HashMap<>();

                            if (PermissionUtil.hasPermission(getContext()))
                            {
                                // The package name is reported only with permission and when
                                // non-empty.
                                if (appInfo.getPackageName() != null && !"".equals(appInfo.getPackageName()))
                                {
                                    map.put("packageName",appInfo.getPackageName());
                                }
                            }

                            // The comeFome value depends on how the search window was opened: 0
                            // gives FROM_CLICK and 1 gives FROM_SLIDE. Any other value leaves the
                            // key out of the event.
                            if (SearchManager.getInstance().getSearchWindow().getComeForm() == 0)
                            {
                                map.put("comeFome", "FROM_CLICK");
                            }else if (SearchManager.getInstance().getSearchWindow().getComeForm() == 1){
                                map.put("comeFome", "FROM_SLIDE");
                            }
                            EventTracker.getInstance().onEvent("launcher_recent_apps_click",map);
                        }
                        else {
                            // Marks on the shared search window that an app was picked from the
                            // results, before the event is sent.
                            SearchManager.getInstance().getSearchWindow().appClicked = true;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("searchWord", SearchManager.getInstance().getSearchWindow().getInputText());
                            if (PermissionUtil.hasPermission(getContext()))
                            {
                                map.put("packageName",appInfo.getPackageName());
                                // Example: package "com.example.app" and input "cam" give
                                // "com.example.app::cam".
                                map.put("packageNameAndSearchWord",appInfo.getPackageName() +"::"+ SearchManager.getInstance().getSearchWindow().getInputText());
                            }
                            EventTracker.getInstance().onEvent("launcher_search_apps_click", map);
                        }
                        // The event above is sent before this block, so a click is recorded even
                        // when the launch that follows fails.
                        try {

                            // A registered app launcher takes over the start, so the context's
                            // startActivity is used only when none is set.
                            if (null != SearchManager.getInstance().getAppLauncher()) {
                                SearchManager.getInstance().getAppLauncher().launch(intent);
                            } else {
                                // startActivity with an options Bundle exists only from API level
                                // 16, so older devices start the activity without the options
                                // built from the clicked view.
                                if (Build.VERSION.SDK_INT >= 16)
                                {
                                    getContext().startActivity(intent, ActivityOptionsUtil.getOptionsBundle(getContext(), v));
                                }
                                else
                                {
                                    getContext().startActivity(intent);
                                }
                            }

                            // Runs only if the launch did not throw; any exception from the launch
                            // or the callback is caught below and printed, and the click ends
                            // there.
                            SearchCallback callback = SearchManager.getInstance().getSearchCallback();
                            if (callback != null) {
                                callback.onAppLaunched(appInfo.getComponentName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                Log.d("wxj", "setChildList: appView");
                addView(appView);

            } else if (datalist.get(i) instanceof SearchRecommendInfo) {

                final SearchRecommendInfo recommendInfo = (SearchRecommendInfo) datalist.get(i);

                SearchAppItemView appView = (SearchAppItemView) LayoutInflater.from(getContext()).inflate(ResIds.LayoutRes.search_app_item_view, this, false);

                ImageView icon = (ImageView) appView.findViewById(ResIds.IdRes.imageView);
                Glide.with(getContext()).load(recommendInfo.iconUrl).into(icon);

                appView.setTitle(new SpannableString(recommendInfo.title));
                appView.setTag(recommendInfo);
                appView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // How a recommendation opens is left entirely to SearchRecommendInfo; this
                        // view records no event for it.
                        recommendInfo.launch();
                    }
                });

                Log.d("wxj", "setChildList: SearchRecommendInfo");
                addView(appView);

            }

        }

    }


}
