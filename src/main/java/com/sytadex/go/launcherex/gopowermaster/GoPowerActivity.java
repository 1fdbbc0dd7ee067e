/*
 * Entry screen for a power-saving tool. If the dedicated power-saving app whose package is checked
 * below is installed, it launches that app's entry activity and finishes. Otherwise it initialises
 * the boost, clean and CPU manager singletons, starts boosting and cleaning, and shows a layout
 * with a download button. That button opens the store listing for the app, with a fallback to any
 * viewer of the URI. Managers and the content view are released on back press and again on
 * destroy.
 */
package com.sytadex.go.launcherex.gopowermaster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.sytadex.go.launcherex.plugin.power.app.AppContextHolder;
import com.sytadex.go.launcherex.plugin.power.manager.BoostManager;
import com.sytadex.go.launcherex.plugin.power.manager.CleanManager;
import com.sytadex.go.launcherex.plugin.power.manager.CpuManager;
import com.sytadex.go.launcherex.plugin.power.statistics.StatisticsHelper;
import com.sytadex.go.launcherex.plugin.power.util.AppUtils;
import com.sytadex.go.launcherex.plugin.power.util.PowerDataUtils;
import com.sytadex.go.launcherex.gopowermaster.view.PowerContentView;
import com.evlarix.cleanplugln.AppResources;

public class GoPowerActivity extends Activity implements View.OnClickListener {

	
	/**
	 * 手机加速管理类
	 */
	private BoostManager boostManager;
	/**
	 * 内存清理管理类
	 */
	private CleanManager cleanManager;
	
	/**
	 * Fetched in onCreate but not started here; releaseResources is the only place it is used.
	 */
	private CpuManager cpuManager;
	
	private View  downloadView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Entry is counted in both branches, including the redirect.
		StatisticsHelper.onEnter(this);
		// 已安装GO省电则直接跳转
		if(AppUtils.isAppInstalled(this, "com.sytadex.go.launcherex.gowidget.gopowermaster")){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName("com.sytadex.go.launcherex.gowidget.gopowermaster", 
					"com.sytadex.go.launcherex.gowidget.powersave.activity.EnterActivity"));
			GoPowerActivity.this.startActivity(intent);
			// The activity finishes without setting a layout, so the managers stay null and no
			// views exist; releaseResources tolerates both.
			finish();
		} else {
			// The context holder is initialised before the manager singletons are fetched and
			// started.
			AppContextHolder.init(getApplicationContext());
			boostManager = BoostManager.getInstance();
			cleanManager = CleanManager.getInstance();
			cpuManager = CpuManager.getInstance();
			PowerDataUtils.init();
			boostManager.start();
			cleanManager.start();
			setContentView(AppResources.LayoutRes.gopower_main);
			bindViews();
			StatisticsHelper.onMainShown(this);
		}
	}
	
	private void bindViews(){
		downloadView = findViewById(AppResources.IdRes.download);
		downloadView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Compared by identity against the bound download view.
		if(v==downloadView){
			openMarket();
		}
	}

	@Override
	public void onBackPressed() {

		// Runs before the default back handling finishes the activity. onDestroy calls
		// releaseResources again, so each release method may be invoked twice on the same
		// instance.
		releaseResources();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		releaseResources();
	}

	private void releaseResources(){
		if(boostManager != null){
			boostManager.release();
		}
		if(cleanManager != null){
			cleanManager.release();
		}
		if (cpuManager != null) {
			cpuManager.release();
		}
		// findViewById returns null in the redirect branch because no layout was set, hence the
		// check.
		PowerContentView pcv = (PowerContentView) findViewById(AppResources.IdRes.power_save_content);
		if(pcv != null){
			pcv.release();
		}
	}
	
    private void openMarket() {
        String market = "market://details?id=com.sytadex.go.launcherex.gowidget.gopowermaster&referrer=utm_source%3Dcom.gau.go.launcherex_gopowermaster_Toolbox%26utm_medium%3DHyperlink%26utm_campaign%3DToolbox";

        // If no store app accepts the intent, the same market URI is offered to any activity that
        // handles ACTION_VIEW.
        if (!launchMarket(GoPowerActivity.this, market)) {
            launchUri(GoPowerActivity.this, market);
        }
        // Counted whether or not either launch succeeded.
        StatisticsHelper.onDownloadClick(this);
    }
    
    /**
     * Returns true only if startActivity did not throw. Any exception, such as no activity in the
     * restricted package, is printed and yields false.
     */
    public static boolean launchMarket(Context context, String marketUri) {
        boolean result = false;
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        marketIntent.setPackage("com.android.vending");

        // An Activity context gets NO_HISTORY, so the store screen is not kept in the back stack.
        // Other contexts get NEW_TASK, which starting an activity from outside an Activity
        // requires.
        if (context instanceof Activity) {
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(marketIntent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    public static boolean launchUri(Context context, String uriString) {
        boolean result = false;

        // A null string returns false without trying to launch anything.
        if (uriString != null) {
            final Uri uri = Uri.parse(uriString);
            if (uri != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
