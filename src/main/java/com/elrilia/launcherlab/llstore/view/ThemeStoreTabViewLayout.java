/*
 * Pages between three remote theme lists: my themes at screen 0, featured at 1 and hot at 2, the
 * same mapping TabTitleView uses. All three lists are inflated from one layout and given their
 * type, 1, 2 or 3, but only the my list requests themes at construction. The featured and hot
 * lists request once, on the first onScrollFinish that lands on their screen, guarded by the
 * loaded flags. The remaining methods act either on all lists or only on the one for the current
 * screen.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.llstore.view.page.ThemeStoreTabPageView;
import com.syn.facebook.account.view.FacebookAccountView;

public class ThemeStoreTabViewLayout extends ThemeStoreTabPageView {
    private ThemeStoreRemoteThemeListLayout featuredList;
    private ThemeStoreRemoteThemeListLayout hotList;
    private ThemeStoreRemoteThemeListLayout myList;
    private boolean hotLoaded;
    private boolean featuredLoaded;
    private boolean myLoaded;
    private FacebookAccountView accountView;
    private Context context;

    public ThemeStoreTabViewLayout(Context context) {
        this(context, null);
    }

    public ThemeStoreTabViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before initLists runs, because initLists inflates through this field.
        this.context = context;
        initLists();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void initLists() {

        LayoutInflater inflater = LayoutInflater.from(context);
        featuredList = (ThemeStoreRemoteThemeListLayout) inflater.inflate(
                R.layout.llstore_theme_store_remote_theme_list_layout, null
        );
        featuredList.setmType(2);
        hotList = (ThemeStoreRemoteThemeListLayout) inflater.inflate(
                R.layout.llstore_theme_store_remote_theme_list_layout, null
        );
        hotList.setmType(3);
        myList = (ThemeStoreRemoteThemeListLayout) inflater.inflate(
                R.layout.llstore_theme_store_remote_theme_list_layout, null
        );
        myList.setmType(1);
        myList.requestThemes(true, 1);
        myLoaded = true;
        // The add order fixes the child indexes that onScrollFinish reads with getChildAt: my 0,
        // featured 1, hot 2.
        addView(myList);
        addView(featuredList);
        addView(hotList);
        setScreenCount(3);
    }

    @Override
    public void onScrollFinish(int currentScreen) {
        super.onScrollFinish(currentScreen);
        // Every child is a ThemeStoreRemoteThemeListLayout, so the cast holds for screens 0 to 2.
        ThemeStoreRemoteThemeListLayout l = (ThemeStoreRemoteThemeListLayout) this.getChildAt(currentScreen);
        if (currentScreen == 1) {
            if (!featuredLoaded) {
                l.requestThemes(true, 2);
                featuredLoaded = true;
            }
        } else if (currentScreen == 2) {
            if (!hotLoaded) {
                // Each flag makes the first visit to a screen the only one that requests themes
                // here.
                hotLoaded = true;
                l.requestThemes(true, 3);
            }
        } else if (currentScreen == 0) {
            if (!myLoaded) {
                myLoaded = true;
                l.requestThemes(true, 1);
            }
        }
    }

    public void refreshAllLists() {
        // Reloads every list regardless of which screen is shown.
        featuredList.reload();
        hotList.reload();
        myList.reload();
    }

    public void loadCurrentScreen() {
        // Any screen other than 0, 1 or 2 loads nothing; refreshCurrentScreen uses the same
        // mapping.
        int position = getCurrentScreen();
        if (position == 1) {
            featuredList.load();
        } else if (position == 2) {
            hotList.load();
        } else if (position == 0) {
            myList.load();
        }
    }

    public void refreshCurrentScreen() {
        int position = getCurrentScreen();
        if (position == 1) {
            featuredList.refresh();
        } else if (position == 2) {
            hotList.refresh();
        } else if (position == 0) {
            myList.refresh();
        }

    }

    public void setmAccountView(FacebookAccountView accountView) {
        this.accountView = accountView;
        // Only the my list receives the account view; myList already exists here because the
        // constructor runs initLists.
        this.myList.setAccountView(this.accountView);
    }
}
