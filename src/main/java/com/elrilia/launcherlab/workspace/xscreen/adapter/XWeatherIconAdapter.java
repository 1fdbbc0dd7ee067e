package com.elrilia.launcherlab.workspace.xscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/**
 * 天气图标样式列表适配器: the format list of XClockTimeFormatAdapter, each row with its style's
 * thumbnail on the left of the title, and the element's current style marked as selected.
 */
public class XWeatherIconAdapter extends XClockTimeFormatAdapter {
	private int[] mIcons;

	/**
	 * @param data the style titles
	 * @param icons the thumbnail of each title, in the same order; a shorter array leaves the
	 * last titles without one
	 */
	public XWeatherIconAdapter(Context context, String[] data, int[] icons) {
		super(context, data);
		mIcons = icons;
	}

	/**
	 * 设置当前选中的图标样式
	 * @param type the row index of the element's icon type
	 */
	public void setCurrentType(int type) {
		setCurrentFormat(type);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		int thumbnail = mIcons != null && position < mIcons.length ? mIcons[position] : 0;
		((TextView) view.findViewById(R.id.format_text)).setCompoundDrawablesWithIntrinsicBounds(thumbnail, 0, 0, 0);
		return view;
	}
}
