/*
 * Supplies rows for a list of clock formats, each showing either the format string or, in font
 * mode, a sample text in a typeface, with the row at the current format marked by a selected icon.
 * Rows are cached per position in mViewMap and convertView is ignored, so each position is
 * inflated once and reused until clearAdapterData empties the cache. In font mode the typeface is
 * loaded once and kept in the row's TextView tag.
 */
package com.elrilia.launcherlab.workspace.xscreen.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;

import java.util.HashMap;

/**
 * 时钟格式列表适配器
 * 
 * 
 */
public class XClockTimeFormatAdapter extends BaseAdapter {
	private String[] mData;
	private Context mContext;
	/**
	 * Selected position; it is 0 until setCurrentFormat, so the first row starts marked.
	 */
	private int mFormat;
	private boolean mIsFontStyle = false;
	/**
	 * Row views keyed by position; each entry stays cached until clearAdapterData.
	 */
	private HashMap<Integer, View> mViewMap = new HashMap<Integer, View>();
	private class ViewHolder {
		TextView mText;
		ImageView mIcon;
	}
	
	/**
	 * @param context 上下文
	 * @param data 适配器所对应的数据 
	 * ，若是字体样式  mData对应的是assets中的字体文件路径
	 */
	public XClockTimeFormatAdapter(Context context, String[] data) {
		mContext = context;
		mData = data;
	}
	
	/**
	 * 设置当前的格式
	 * @param position
	 */
	public void setCurrentFormat(int position) {
		// Rows pick this up only the next time getView runs for them.
		mFormat = position;
	}
	
	/**
	 * 设置是否是字体样式的列表  即是否需要显示字体模式的字符示列
	 * @param isFont 是否是字体样式
	 */
	public void setIsFontStyle(boolean isFont) {
		mIsFontStyle = isFont;
	}

	@Override
	public int getCount() {
		return mData!=null ? mData.length  : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A cached row is returned as is, with its holder from the view tag.
		if(mViewMap.get(position) == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_item, null);
			holder = new ViewHolder();
			holder.mText = (TextView) view.findViewById(R.id.format_text);
			holder.mIcon = (ImageView) view.findViewById(R.id.format_icon);
			view.setTag(holder);
			mViewMap.put(position, view);
		} else {
			view =  mViewMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		if (mData != null) {
			String format = mData[position];
			if(mIsFontStyle) {
				/**
				 * 若是字体样式，将字体样式的赋给TextView
				 */
				Typeface tf = (Typeface) holder.mText.getTag();
				// A typeface already stored in the tag is reused without loading again.
				if (tf == null) {
					try {
						// 前四项为系统默认字体样式，其余从assets加载
						switch (position) {
							// Positions 0 to 3 match the four built-in style constants, so
							// position 2 gives the default italic face and position 5 loads the
							// asset at mData[5].
							case Typeface.NORMAL:
							case Typeface.BOLD:
							case Typeface.ITALIC:
							case Typeface.BOLD_ITALIC:
								tf = Typeface.defaultFromStyle(position);
								break;
							default: {
								tf = Typeface
										.createFromAsset(
												LauncherApplication.getInstance()
														.getApplicationContext()
														.getAssets(), format);
								break;
							}
						}
					holder.mText.setTag(tf);
					} catch (Exception e) {
						// On failure the tag stays unset, so the load is tried again next time and
						// the text gets a null typeface meanwhile.
						e.printStackTrace();
					}
				}
				holder.mText.setTypeface(tf);
				//预览字符example
				holder.mText.setText(R.string.xscreen_font_example);
			} else {				
				holder.mText.setText(format);
			}
			
			// Every row is re-marked on each call, so only the row at mFormat shows a selected
			// icon.
			if (position == mFormat) {
				holder.mIcon.setSelected(true);
			} else {
				holder.mIcon.setSelected(false);
			}
		}
		
		return view;
	}
	
	public void clearAdapterData() {
		if(mViewMap !=null) {
			// Clearing forces every row to be inflated afresh on its next getView.
			mViewMap.clear();
		}
	}

}
