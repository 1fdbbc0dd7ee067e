package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.core.PreferenceHelper;
import com.elrilia.launcherlab.common.dialog.SettingsDialog;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

/**
 * 图标主题
 *
 */
public class IconThemeActioner extends AbstractPreferenceAcitoner {

	/**
	 * Shows the saved theme name, or "Default" when no name has been stored.
	 */
	@Override
	public void refreshState(Context context, PreferenceItemView item,
			Intent intent) {
		item.setSummaryText(PreferenceHelper.getInstance(context)
				.getString("com.elrilia.launcherlab.theme.NAME",
						"Default"));
	}

	@Override
	public void onPreferenceClick(Context context, PreferenceItemView item,
			Intent intent) {
		showThemeDialog(context, item);
	}
	
	/**
	 * The theme dialog hides its OK/Cancel row, and this method adds no button listeners.
	 */
	private void showThemeDialog(Context context, final PreferenceItemView item) {
		final SettingsDialog dialog = new SettingsDialog(context) {	

			@Override
			protected int getTitleRes() {
				return R.string.pref_icons_theme;
			}

			@Override
			protected boolean hasTitle() {
				return true;
			}

			@Override
			protected int getContentLayoutRes() {
				return R.layout.pref_icon_theme_layout;
			}

			@Override
			protected boolean hasCustomContent() {
				return true;
			}
			
		};
		
		//hide the button layout
		dialog.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
		
		dialog.show();
	}

}
