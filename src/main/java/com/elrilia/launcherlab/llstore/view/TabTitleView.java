/*
 * Shows the three theme-store tab titles with an indicator, highlights the title of the current
 * screen, and switches screens when a title is tapped. Screens map as 0 to the my-themes title, 1
 * to featured and 2 to hot. The paging view reaches this class through the PageChangeListener
 * callbacks, which forward scroll state to the indicator and record the page. Title taps do
 * nothing until the first onScreenChanged has supplied that page.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.indicator.ThemeStoreTabIndicatorView;
import com.elrilia.launcherlab.llstore.view.page.ThemeStoreTabPageView;

public class TabTitleView extends LinearLayout implements View.OnClickListener,
        ThemeStoreTabPageView.PageChangeListener {

    private TextView featuredTitle;
    private TextView hotTitle;
    private TextView myTitle;
    private ThemeStoreTabIndicatorView indicator;
    private int unselectedColor;
    private int selectedColor;
    private ThemeStoreTabPageView pageView;

    public TabTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the title layout into this view itself, so the three titles and the indicator
        // become its children.
        View tabTitle = layoutInflater.inflate(R.layout.llstore_tab_title_view, this);
        featuredTitle = (TextView) tabTitle.findViewById(R.id.tab_featured_title);
        featuredTitle.setOnClickListener(this);
        hotTitle = (TextView) tabTitle.findViewById(R.id.tab_hot_title);
        hotTitle.setOnClickListener(this);
        myTitle = (TextView) tabTitle.findViewById(R.id.tab_my_title);
        myTitle.setOnClickListener(this);
        indicator = (ThemeStoreTabIndicatorView) tabTitle.findViewById(R.id.tab_indicator);
        unselectedColor = context.getResources().getColor(R.color.llstore_theme_store_tab_title_color);
        selectedColor = context.getResources().getColor(R.color.llstore_theme_store_tab_title_selected_color);
        // Featured starts highlighted before any page callback arrives.
        featuredTitle.setTextColor(selectedColor);
    }


    /**
     * Highlights exactly one title: 0 for my, 1 for featured, 2 for hot; any other value leaves
     * all colors unchanged.
     */
    public void setTitleColor(int position) {
        if (position == 1) {
            featuredTitle.setTextColor(selectedColor);
            hotTitle.setTextColor(unselectedColor);
            myTitle.setTextColor(unselectedColor);
        } else if (position == 2) {
            featuredTitle.setTextColor(unselectedColor);
            hotTitle.setTextColor(selectedColor);
            myTitle.setTextColor(unselectedColor);
        } else if (position == 0) {
            featuredTitle.setTextColor(unselectedColor);
            hotTitle.setTextColor(unselectedColor);
            myTitle.setTextColor(selectedColor);
        }
    }

    public ThemeStoreTabIndicatorView getIndicator() {
        return indicator;
    }

    @Override
    public void onScreenChanged(int currentScreen, int screenCount, ThemeStoreTabPageView page) {
        // The indicator is updated first, then the titles, and the page is kept for later taps.
        indicator.onScreenChanged(currentScreen, screenCount, page);
        setTitleColor(currentScreen);
        pageView = page;
    }

    @Override
    public void onScreenScrolling(int currentScreen, int screenCount, ThemeStoreTabPageView page) {
        // Only the indicator follows scrolling; the title colors change when the screen settles.
        indicator.onScreenScrolling(currentScreen, screenCount, page);
    }

    public void setHandlerScreenChanged(boolean handle) {

    }

    public void setCanAnimation(boolean canAnimation) {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (null != pageView) {
            pageView.getCurrentScreen();
            switch (viewId) {
                case R.id.tab_featured_title: {
                    // Sets the screen and then calls onScrollFinish itself, so the per-screen
                    // loading in ThemeStoreTabViewLayout also runs on a tap.
                    pageView.setCurrentScreen(1);
                    pageView.onScrollFinish(1);
                    break;
                }
                case R.id.tab_my_title: {
                    pageView.setCurrentScreen(0);
                    pageView.onScrollFinish(0);
                    break;
                }
                case R.id.tab_hot_title: {
                    pageView.setCurrentScreen(2);
                    pageView.onScrollFinish(2);
                    break;
                }
            }

        }
    }


}
