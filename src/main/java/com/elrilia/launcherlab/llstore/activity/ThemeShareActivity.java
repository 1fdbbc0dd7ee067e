/*
 * Shows a share panel for one theme inside a GL content view. onCreate takes either parcelled
 * theme info or a list of local image paths from the intent and hands it to ShareThemeLayout; with
 * neither, it finishes. It sizes the GL surface to 90% of the screen width, with a height built
 * from the item preview size, then wires the cancel button. Cancel and back both upload the same
 * statistics record, built from the theme id and tab type.
 */
package com.elrilia.launcherlab.llstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.go.gl.GLActivity;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.statistics.ThemeStaticiticsItem;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.views.LauncherTopContainer;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.elrilia.launcherlab.llstore.view.ShareThemeLayout;

import java.util.ArrayList;

public class ThemeShareActivity extends GLActivity {

	private LauncherTopContainer topContainer;
	private ShareThemeLayout shareLayout;
	private GLView cancelView;

	/**
	 * -1 when the extra is absent; replaced by the parcelled theme's own id when one is present.
	 */
	private long themeId;
	/**
	 * -1 when the extra is absent; passed to the layout as its source position and into the
	 * statistics record.
	 */
	private int tabType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_share);

		shareLayout = (ShareThemeLayout) GLLayoutInflater.from(this).inflate(
				R.layout.llstore_share_theme_list_layout, null);

		ThemeInformation themeInfo = null;
		ArrayList<String> localImagePaths = null;

		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			themeInfo = intent.getExtras().getParcelable("theme_infomation");
			localImagePaths = intent.getStringArrayListExtra("xpackage_infomation");
			themeId = intent.getLongExtra("theme_id", -1);
			tabType = intent.getIntExtra("theme_tab_type", -1);
			shareLayout.setSourcePosition(tabType);
		}

		// Theme info wins when both sources are present. The flag passed to setShareSource is true
		// only in this parcelled-theme case.
		if (themeInfo != null) {
			shareLayout.setThemeInfo(themeInfo);
			themeId = themeInfo.themeId;
			shareLayout.setShareSource(themeId, true);
		} else if (localImagePaths != null) {
			shareLayout.setLocalImagePaths(localImagePaths);
			shareLayout.setShareSource(themeId, false);
		} else {
			// finish() only schedules the close; the rest of onCreate still runs.
			finish();
		}

		int screenWidth = DisplayUtil.getScreenWidth(this);
		// preview height keeps the screen's aspect ratio for the item width
		float imageWidthRatio = (float) (DisplayUtil.getScreenHeight(this) * (getResources().getDimensionPixelSize(R.dimen.llstore_share_item_view_width) - (getResources().getDimensionPixelSize(R.dimen.llstore_share_item_view_spacing) * 2))) / screenWidth;
		// For example, on a 1080x1920 screen with item width 300px and spacing 10px: 1920 × 280 /
		// 1080 ≈ 497.8, truncated to 497.
		int itemWidth = (int) imageWidthRatio;
		DrawUtils.resetDensity(this);
		// 205dp, converted after the density reset, plus the preview height above.
		int shareLayoutHeight = DrawUtils.dip2px(205.0F) + itemWidth;
		
		GLContentView launcherView = new GLContentView(this, false);
		launcherView.setOverlayedViewGroup((FrameLayout)findViewById(R.id.launcher_wrapper_view));
		setSurfaceView(launcherView, false);

		topContainer = (LauncherTopContainer) findViewById(R.id.container_share_top);
		// Added at index 0, so the GL view draws beneath the container's other children.
		topContainer.addView(launcherView, 0, new FrameLayout.LayoutParams((int) (screenWidth * 0.9F), shareLayoutHeight));

		setContentGlView(shareLayout);

		cancelView = findGLViewById(R.id.share_cancel);
		cancelView.setOnClickListener(new GLView.OnClickListener() {

			@Override
			public void onClick(GLView view) {

				// Closing is delayed 200 ms on the UI thread, while the statistics upload below
				// runs immediately.
				TaskManager.execTaskOnUIThreadDelay(new Runnable() {
					@Override
					public void run() {
						finish();
						overridePendingTransition(R.anim.activity_fade_in, 0);
					}
				}, 200L);
				
				// The same record is sent from onBackPressed; keep the two in step if the fields
				// change.
				LauncherStatisticsManager.uploadStaticData(getApplicationContext(), 103, 362, new ThemeStaticiticsItem(
						String.valueOf(themeId), "shar_en", "1", "", String.valueOf(tabType), "", "", "", "").toString());
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_fade_in, 0);
		LauncherStatisticsManager.uploadStaticData(getApplicationContext(), 103, 362, new ThemeStaticiticsItem(
				String.valueOf(themeId), "shar_en", "1", "", String.valueOf(tabType), "", "", "", "").toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
