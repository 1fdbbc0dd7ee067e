/*
 * Lets the user pick the workspace row and column counts in a dialog and saves them. doAction logs
 * an event and builds the PreferenceScreenGridDialog once, with upper limits derived from the
 * display size and icon dimensions. When the dialog is not already showing, it loads the stored
 * counts into it and shows it. The actioner is the dialog's button listener: cancel dismisses, and
 * OK reads the chosen counts, writes them as screen_row and screen_col through LauncherSetting,
 * and dismisses. doInit stores the context and the item view.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.Param;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.settings.dialog.PreferenceScreenGridDialog;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

import java.util.ArrayList;
import java.util.List;

/** 设置Workspace的行列信息的Action类  </br>
 */
public class ScreenSetGridActioner extends AbstractPreferenceAcitoner implements AbstractPreferenceDialog.OnButtonsClickListener {

	private Context mContext;

	private PreferenceScreenGridDialog mDialog;

	private PreferenceItemView mPreferenceItemView;

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
		// 行列
		int row = context.getResources().getInteger(R.integer.def_screen_row);
		int col = context.getResources().getInteger(R.integer.def_screen_col);
		LauncherSetting setting = LauncherSetting.getInstance();
		row = setting.getIntParam(1, "screen_row", row);
		col = setting.getIntParam(1, "screen_col", col);
		mContext = context;
		mPreferenceItemView = view;
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		new OtherOperStatisticsItem("set_rc_scr", "1").uploadStaticData();
		if (mDialog == null) {
			mDialog = new PreferenceScreenGridDialog(context);
			// Each column is the icon size plus 5 pixels, and maxColumn is the display width
			// divided by that, rounded down; e.g. a 1080 px display with 96 px icons gives 1080 /
			// 101 = 10 columns.
			int widthPixel = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size)
					+ 5;
			int maxColumn = DisplayUtil.getDisplayWidth(context) / widthPixel;
			mDialog.setMaxColumn(maxColumn);

			int pageTopPadding = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_top_padding);
			int pageBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_bottom_padding);
			// A cell's height is that column width plus the label font height and text padding.
			// The usable height is the display height minus the page's top and bottom padding, and
			// maxRow is their ratio rounded down; e.g. (1920 - 100 - 200) / (101 + 40 + 10) = 1620
			// / 151 = 10 rows.
			int iconHeight = widthPixel + context.getResources().getDimensionPixelSize(R.dimen.app_icon_font_height)
					+ context.getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad);
			int heightPixel = DisplayUtil.getDisplayHeight(context) - pageBottomPadding - pageTopPadding;
			int maxRow = heightPixel / iconHeight;
			mDialog.setMaxRow(maxRow);
			mDialog.setOnButtonsClickListener(this);
		}
		// Values are loaded only while the dialog is hidden, so a second tap while it is open
		// keeps the user's unsaved choice.
		if (!mDialog.isShowing()) {
			// 行列
			int row = context.getResources().getInteger(R.integer.def_screen_row);
			int col = context.getResources().getInteger(R.integer.def_screen_col);
			LauncherSetting setting = LauncherSetting.getInstance();
			// The resource integers are passed as the third argument, the value used when nothing
			// has been saved yet; reading uses the same leading argument 1 that saving uses.
			row = setting.getIntParam(1, "screen_row", row);
			col = setting.getIntParam(1, "screen_col", col);
			mDialog.setColumn(col);
			mDialog.setRow(row);
			mDialog.show();
		}
	}

	@Override
	public void onCancleButtonClick() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onOkButtonClick() {
		//获取当前的行列设置，并进行保存
		int row = mDialog.getRow();
		int col = mDialog.getColumn();
		//保存行列参数
		LauncherSetting setting = LauncherSetting.getInstance();
		// Both counts go in a single setParamList call with the same leading argument 1 used when
		// reading them.
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("screen_row", 1, row));
		params.add(new Param("screen_col", 1, col));
		setting.setParamList(1, params);

		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		Message message = new Message();
		Bundle data = new Bundle();
		data.putInt("row", row);
		data.putInt("col", col);
		message.setData(data);
	}
}
