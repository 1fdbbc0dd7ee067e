package com.elrilia.launcherlab.llstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Trampoline activity: it shows nothing and finishes right after routing the uri, whether it
 * arrived at creation or as a new intent.
 */
public class ThemeIntentUriHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleUri(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleUri(intent);
        finish();
    }


    /**
     * Starts the store or detail activity for an llstore:// uri carried by this intent
     * @param intent the intent holding the uri
     * @return true if an activity was started, else false
     */
    private boolean handleUri(Intent intent) {
        Uri uri = intent.getData();
        // Only the llstore scheme is routed. A missing uri, any other scheme or an unknown
        // authority starts nothing, and the activity still finishes.
        if (null != uri && "llstore".equals(uri.getScheme())) {
            String authority = uri.getAuthority();
            if ("store".equals(authority)) {
                Intent storeIntent = new Intent(this, ThemeStoreActivity.class);
                // The target gets the whole uri, not just the authority.
                storeIntent.setData(uri);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(storeIntent);
                return true;
            } else if ("detail".equals(authority)) {
                Intent detailIntent = new Intent(this, ThemeDetailActivity.class);
                detailIntent.setData(uri);
                startActivity(detailIntent);
                return true;
            }
        }
        return false;
    }
}
