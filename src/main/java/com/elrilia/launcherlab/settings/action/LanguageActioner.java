/*
 * Shows the launcher's chosen language and lets the user pick one. doInit writes the summary from
 * the stored code. doAction builds two lists in the same order, codes and display names, and
 * offers the names in a dialog. On a pick it stores the code at the picked position, reconfigures
 * resources and closes the activity.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.language.LauncherResourcesConfiguration;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.settings.dialog.PreferenceListDialog;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 桌面语言：系统语言、内置语言或已安装的语言包，选中后保存为"current_language"并重启桌面
 */
public class LanguageActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
		// An empty code means the system language.
		String language = PreferencesManager.getInstance(context).getString("current_language", "");
		// Only the first two letters name the language, so a code such as "zh_CN" shows the
		// display name of "zh", given in the device's current language.
		view.setSummaryText(language.length() == 0 ? context.getString(R.string.pref_language_default_language)
				: new Locale(language.substring(0, 2)).getDisplayName());
	}

	@Override
	public void doAction(final Context context, PreferenceItemView view, Intent i) {
		// "" is the system language; then the built-in languages and the installed language packs
		final List<String> codes = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		codes.add("");
		names.add(context.getString(R.string.pref_language_default_language));
		for (String code : context.getResources().getStringArray(R.array.launcher_inside_language)) {
			codes.add(code);
		}
		for (String code : context.getResources().getStringArray(R.array.apk_language)) {
			// A packed language is offered only when its pack app is installed; the pack is named
			// by this prefix plus the code.
			if (AppUtil.isAppExisted(context, "com.elrilia.nextlauncher.langpack." + code)) {
				codes.add(code);
			}
		}
		// Starts at 1 because index 0, the system language, already has its name. The lists stay
		// parallel, so a clicked position indexes codes directly.
		for (int n = 1; n < codes.size(); n++) {
			names.add(new Locale(codes.get(n).substring(0, 2)).getDisplayName());
		}
		final PreferenceListDialog dialog = new PreferenceListDialog(context);
		dialog.setTitle(R.string.pref_language);
		dialog.getListView().setAdapter(new ArrayAdapter<String>(context, R.layout.pref_setting_list_dialog_text_item, names));
		dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				dialog.dismiss();
				PreferencesManager.getInstance(context).putString("current_language", codes.get(position));
				LauncherResourcesConfiguration.onLanguageChanged(context.getApplicationContext());
				// the desktop restarts in the new language
				CurrentProcessMessageUtil.putMessage("parent_activity_finish", true, 1L, 0);
				// Finishing happens only when the dialog was opened from an activity.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}
}
