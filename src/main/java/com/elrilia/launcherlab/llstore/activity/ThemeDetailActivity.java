/*
 * Shows one store theme in a ThemeDetailLayout, taking it first from a parcelable extra and
 * otherwise by fetching it over HTTP using the id at the end of the intent's uri. onCreate and
 * onNewIntent follow the same extra-then-uri order and differ only in the boolean passed to
 * setThemeInformation. A flag decides whether finish plays the fade/left-out transition or the
 * default one, and finishWithNormalCloseAnimation sets that flag before finishing.
 */
package com.elrilia.launcherlab.llstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.http.AjaxCallBack;
import com.elrilia.launcherlab.common.http.HttpUtils;
import com.elrilia.launcherlab.llstore.data.ResponedThemeList;
import com.elrilia.launcherlab.llstore.data.Constants;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.elrilia.launcherlab.llstore.view.ThemeDetailLayout;

/**
 * Shows one theme passed in the intent extra, or the store's theme that an llstore://detail/<theme id>
 * link names; it closes itself when it has neither.
 */
public class ThemeDetailActivity extends Activity {
    private ThemeDetailLayout mThemeDetail;
    /**
     * When true, finish leaves the system's default closing transition in place instead of
     * overriding it.
     */
    private boolean mNormalCloseAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llstore_activity_theme_detail);

        mThemeDetail = (ThemeDetailLayout) findViewById(R.id.llstore_theme_detail_layout);
        Intent intent = getIntent();
        ThemeInformation information = null;
        if (intent != null && intent.getExtras() != null) {
            information = (ThemeInformation) intent.getExtras().getParcelable(
                    Constants.EXTRA_THEME_INFOMATION);
        }
        if (information != null) {
            // true marks the first display from onCreate; onNewIntent passes false for a reused
            // activity.
            mThemeDetail.setThemeInformation(information, true);
        } else if (!loadFromUri(intent, true)) {
            this.finish();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	ThemeInformation information = null;
        if (intent != null && intent.getExtras() != null) {
            information = (ThemeInformation) intent.getExtras().getParcelable(
                    Constants.EXTRA_THEME_INFOMATION);
        }
        if (information != null) {
            mThemeDetail.setThemeInformation(information, false);
        } else if (!loadFromUri(intent, false)) {
            this.finish();
        }
    }

    /** Asks the store for the theme whose id ends the intent's uri; false when there is no such id. */
    private boolean loadFromUri(Intent intent, final boolean fromCreate) {
        long themeId;
        try {
            themeId = Long.parseLong(intent.getData().getLastPathSegment());
        } catch (RuntimeException e) {
            return false;
        }
        // The request is asynchronous and true is returned before any reply arrives, so a failed
        // or empty fetch closes the activity later from the callback.
        HttpUtils.getInstance(this).detail(themeId, new AjaxCallBack<String>() {
            @Override
            public void onFinish(String t) {
                ResponedThemeList list = ResponedThemeList.from(t);
                // from never returns null and always has a list, so an empty list covers both
                // unparseable text and no matching theme.
                if (list.themeList.isEmpty()) {
                    finish();
                } else {
                    // Only the first returned theme is shown.
                    mThemeDetail.setThemeInformation(list.themeList.get(0), fromCreate);
                }
            }

            @Override
            public void onException(Throwable t, int errorNo, String strMsg) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void onDestroy() {
    	// The layout is released before the activity's own teardown.
    	mThemeDetail.cleanup();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is the default; only finishWithNormalCloseAnimation skips it.
        if (!mNormalCloseAnimation) {
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_left_out);
            mNormalCloseAnimation = false;
        }
    }

    public void finishWithNormalCloseAnimation() {
        mNormalCloseAnimation = true;
        finish();
    }
}
