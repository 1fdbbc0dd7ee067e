package com.elrilia.launcherlab.workspace.xscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/**
 * 天气图标样式列表适配器: one row per icon style, its title with the style's thumbnail on the
 * left, and the row of the element's current style marked as selected. Rows use
 * R.layout.xscreen_timeformat_item (format_text, format_icon), as XClockTimeFormatAdapter does.
 */
public class XWeatherIconAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;
	private int[] mIcons;
	private int mCurrentType;

	private static class ViewHolder {
		TextView mText;
		ImageView mIcon;
	}

	/**
	 * @param data the style titles
	 * @param icons the thumbnail of each title, in the same order; a shorter array leaves the
	 * last titles without one
	 */
	public XWeatherIconAdapter(Context context, String[] data, int[] icons) {
		mContext = context;
		mData = data;
		mIcons = icons;
	}

	/**
	 * 设置当前选中的图标样式
	 * @param type the row index of the element's icon type
	 */
	public void setCurrentType(int type) {
		mCurrentType = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData != null ? mData.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_item,
					parent, false);
			holder = new ViewHolder();
			holder.mText = (TextView) view.findViewById(R.id.format_text);
			holder.mIcon = (ImageView) view.findViewById(R.id.format_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.mText.setText(mData[position]);
		int thumbnail = mIcons != null && position < mIcons.length ? mIcons[position] : 0;
		holder.mText.setCompoundDrawablesWithIntrinsicBounds(thumbnail, 0, 0, 0);
		holder.mIcon.setSelected(position == mCurrentType);
		return view;
	}
}
