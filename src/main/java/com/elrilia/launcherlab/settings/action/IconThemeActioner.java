/*
 * Backs the icon theme preference item. Its summary shows the stored theme name, falling back to
 * "Default". The action opens a dialog that shows only its theme layout.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

/**
 * 图标主题
 *
 */
public class IconThemeActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		// item is used without a null check, so callers must pass one.
		item.setSummaryText(PreferencesManager.getInstance(context)
				.getString("com.elrilia.launcherlab.theme.NAME",
						"Default"));
	}

	@Override
	public void doAction(Context context, PreferenceItemView item,
			Intent intent) {
		showThemeDialog(context, item);
	}
	
	private void showThemeDialog(Context context, final PreferenceItemView item) {
		// The OK and cancel flags both return true, but the button row is hidden below before
		// showing.
		final AbstractPreferenceDialog dialog = new AbstractPreferenceDialog(context) {	

			@Override
			protected int getTitle() {
				return R.string.pref_icons_theme;
			}

			@Override
			protected boolean getCancleButtonVisible() {
				return true;
			}

			@Override
			protected int getContentLayout() {
				return R.layout.pref_icon_theme_layout;
			}

			@Override
			protected boolean getOkButtonVisible() {
				return true;
			}
			
		};
		
		//hide the button layout
		dialog.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
		
		// The dialog shows only pref_icon_theme_layout, with no OK or cancel buttons.
		dialog.show();
	}

}
