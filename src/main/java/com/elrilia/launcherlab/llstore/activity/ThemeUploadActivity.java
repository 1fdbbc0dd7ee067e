/*
 * Hosts the upload theme list. It loads the list with true on create, reloads it with false for
 * each new intent, and on destroy cleans up the layout and kills the process.
 */
package com.elrilia.launcherlab.llstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.llstore.view.UploadThemeListLayout;

public class ThemeUploadActivity extends Activity {
    private UploadThemeListLayout mUploadThemeListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llstore_activity_theme_upload);
        mUploadThemeListLayout = (UploadThemeListLayout) findViewById(R.id.llstore_upload_theme_list_layout);
        mUploadThemeListLayout.loadData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mUploadThemeListLayout.loadData(false);
    }

    @Override
    protected void onDestroy() {
        mUploadThemeListLayout.cleanup();
        super.onDestroy();
        // Ends the whole process after normal teardown, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
