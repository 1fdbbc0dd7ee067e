/*
 * Lists the icon themes from ThemeManager, each row showing its name, icon and a checkbox for the
 * selected state. A tap deselects every theme, marks the tapped one, shows a loading dialog and
 * closes the preference dialog stored as the parent's tag. It then sets the current theme and
 * posts an app refresh to the UI thread. One second later it dismisses the loading dialog and
 * starts LauncherActivity. The themes list is shared by the adapter and the click handler, and it
 * is replaced once the view is inflated.
 */
package com.elrilia.launcherlab.settings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.theme.ThemeInfo;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.manager.ThemeManager;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.workspace.xscreen.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class IconThemeView extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Kept for building the inflater, the loading dialog and the activity start.
	 */
	Context context = null;
	LayoutInflater inflater = null;
	ListView listView = null;
	/**
	 * The adapter reads this field on every call, so replacing the list in initList is seen by the
	 * adapter.
	 */
	List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
	ThemeAdapter adapter = new ThemeAdapter();
	private LoadingDialog progressDialog;

	public IconThemeView(Context context) {
		super(context);
		this.context = context;
	}

	public IconThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public IconThemeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		initList();
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.pref_icon_theme_listview);
	}

	private void initList() {
		inflater = LayoutInflater.from(context);
		themes = ThemeManager.getInstance().getThemes();

		adapter = new ThemeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Every theme is cleared first so that, after the next steps, only the tapped one is
		// checked.
		if (themes != null && position < themes.size()) {
			for (ThemeInfo themeInfo : themes) {
				themeInfo.setSelected(false);
			}
		}
		
		// 显示loading对话框
		progressDialog = new LoadingDialog(this.context);
		// The dialog is shown only while the host activity is neither finishing nor destroyed.
		if (isActivityAlive(this.context)) {
			progressDialog.show();
		}
	
		// 设置选中状态
		ThemeInfo theme = themes.get(position);
		theme.setSelected(true);
		// Redraws the rows so their checkboxes follow the new selection.
		adapter.notifyDataSetChanged();

		ViewGroup parentViewGroup = (ViewGroup) getParent();
		// The hosting preference dialog is stored as the parent's tag; it is dismissed when
		// present.
		if (parentViewGroup.getTag() instanceof AbstractPreferenceDialog) {
			((AbstractPreferenceDialog) parentViewGroup.getTag()).dismiss();
		}

		ThemeManager.getInstance().setCurrentTheme(theme.getPackageName(), theme.getName());

		// The app refresh is handed to TaskManager to run on the UI thread.
		TaskManager.execTaskOnUIThread(new Runnable() {
			@Override
			public void run() {
				AppManager.getInstance().refresh();
			}
		});

		// After 1000 ms the loading dialog is dismissed if the activity is still alive, and
		// LauncherActivity is started with the stored context either way.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isActivityAlive(context)) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				Intent intent = new Intent();
				intent.setClass(getContext(), LauncherActivity.class);
				context.startActivity(intent);
			}
		}, 1000);

	}

	/**
	 * Any context that is not an Activity counts as alive.
	 */
	private boolean isActivityAlive(Context context) {
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			if (activity.isDestroyed() || activity.isFinishing()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public class ItemHolder {
		public TextView name;
		public ImageView icon;
		public CheckBox checkBox;
	}

	public class ThemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return themes.size();
		}

		@Override
		public Object getItem(int position) {
			return themes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// A row is inflated and given a holder only when no recycled view is supplied;
			// otherwise the cached holder is reused.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.pref_icon_theme_item, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.pref_icon_theme_name);
				holder.icon = (ImageView) convertView.findViewById(R.id.pref_icon_theme_icon);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.pref_icon_theme_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			ThemeInfo theme = themes.get(position);
			holder.name.setText(theme.getName());
			holder.icon.setImageDrawable(theme.getIcon());
			holder.checkBox.setChecked(theme.isSelected());
			return convertView;
		}
	}
}
