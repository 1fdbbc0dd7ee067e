/*
 * Item view showing an icon, a title and an ad badge, with the child views looked up once
 * inflation finishes. Its setters change only what they are given, and ignore null or empty input.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.ResIds;

/**
 * 搜索应用子项
 *
 */
public class SearchAppItemView extends LinearLayout {

    private ImageView icon;
    private ImageView adBadge;
    private TextView titleView;

    public SearchAppItemView(Context context) {
        super(context);
    }

    public SearchAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAppItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(ResIds.IdRes.imageView);
        // All three fields stay null until inflation finishes, so the setters need a view inflated
        // from a layout with these ids.
        adBadge = (ImageView) findViewById(ResIds.IdRes.imageView_ad);
        titleView = (TextView) findViewById(ResIds.IdRes.textView);
    }

    public void setIcon(Drawable d) {
        if (d != null) {
            icon.setImageDrawable(d);

        }
    }
    public void setTitle(SpannableString ss) {
        // Empty text is ignored, so the previous title stays.
        if (!TextUtils.isEmpty(ss)) {
            titleView.setText(ss);
        }
    }

    public void setAdVisible(boolean isAd) {

        // GONE rather than INVISIBLE, so a hidden badge also gives up its space in the layout.
        if (isAd) {
            adBadge.setVisibility(View.VISIBLE);
        } else {
            adBadge.setVisibility(View.GONE);
        }

    }
}
