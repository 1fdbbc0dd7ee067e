/*
 * Supplies the items of a picker for clock parts, music buttons and album images. Each adapter
 * instance is tied to one row of POINTER_CLOCK_RESID, chosen by the type passed to the
 * constructor, and getCount returns that row's length. getView inflates or reuses an item that
 * holds an icon and a label. It sets the icon from the row and builds the label from the type and
 * position. The item whose position equals the current index is marked selected. setItemMargin
 * only affects items inflated after the call, while setCurrentIndex refreshes every shown item.
 */
package com.elrilia.launcherlab.workspace.xscreen.adapter;

import android.content.Context;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

public class XPointerClockAdapter extends GLBaseAdapter {
	/**
	 * The TYPE_ constants are row indexes into POINTER_CLOCK_RESID, so the constructor's type must
	 * lie in 0..9 or getCount and getView throw ArrayIndexOutOfBoundsException.
	 */
	public static final int TYPE_HOUR = 0;
	public static final int TYPE_MINUTE = 1;
	public static final int TYPE_INDEX = 2;
	public static final int TYPE_BEZEL = 3;
	public static final int TYPE_PLAY = 4;
	public static final int TYPE_PAUSE = 5;
	public static final int TYPE_PREVIOUS = 6;
	public static final int TYPE_NEXT = 7;
	public static final int TYPE_ALBUM1 = 8;
	public static final int TYPE_ALBUM2 = 9;

	private Context mContext;
	private int mType = 0;

	/**
	 * -1 means no override, so inflated icons keep the margins from the layout.
	 */
	private int mMargin = -1;
	/**
	 * -1 matches no position, so nothing is selected until setCurrentIndex is called.
	 */
	private int mCurrentIndex = -1;

	/**
	 * Rows 0-3 hold an add-picture entry, an empty-background entry and eight styles; rows 4-7
	 * hold add-picture plus nine drawables; row 8 holds two masks; row 9 holds add-picture plus
	 * six album arts, so counts are 10, 10, 2 and 7 respectively.
	 */
	public static final int[][] POINTER_CLOCK_RESID = {
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.custom_tools_objects_setting_empty_bg, R.drawable.custom_tools_pointer_clock_a_hour,
					R.drawable.custom_tools_pointer_clock_b_hour, R.drawable.custom_tools_pointer_clock_c_hour, R.drawable.custom_tools_pointer_clock_d_hour,
					R.drawable.custom_tools_pointer_clock_e_hour, R.drawable.custom_tools_pointer_clock_f_hour, R.drawable.custom_tools_pointer_clock_g_hour,
					R.drawable.custom_tools_pointer_clock_h_hour },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.custom_tools_objects_setting_empty_bg, R.drawable.custom_tools_pointer_clock_a_minute,
					R.drawable.custom_tools_pointer_clock_b_minute, R.drawable.custom_tools_pointer_clock_c_minute, R.drawable.custom_tools_pointer_clock_d_minute,
					R.drawable.custom_tools_pointer_clock_e_minute, R.drawable.custom_tools_pointer_clock_f_minute, R.drawable.custom_tools_pointer_clock_g_minute,
					R.drawable.custom_tools_pointer_clock_h_minute },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.custom_tools_objects_setting_empty_bg, R.drawable.custom_tools_pointer_clock_a_index,
					R.drawable.custom_tools_pointer_clock_b_index, R.drawable.custom_tools_pointer_clock_c_index, R.drawable.custom_tools_pointer_clock_d_index,
					R.drawable.custom_tools_pointer_clock_e_index, R.drawable.custom_tools_pointer_clock_f_index, R.drawable.custom_tools_pointer_clock_g_index,
					R.drawable.custom_tools_pointer_clock_h_index },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.custom_tools_objects_setting_empty_bg, R.drawable.custom_tools_pointer_clock_a_bezel,
					R.drawable.custom_tools_pointer_clock_b_bezel, R.drawable.custom_tools_pointer_clock_c_bezel, R.drawable.custom_tools_pointer_clock_d_bezel,
					R.drawable.custom_tools_pointer_clock_e_bezel, R.drawable.custom_tools_pointer_clock_f_bezel, R.drawable.custom_tools_pointer_clock_g_bezel,
					R.drawable.custom_tools_pointer_clock_h_bezel },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.music_play_00,
					R.drawable.music_play_01, R.drawable.music_play_02, R.drawable.music_play_03, R.drawable.music_play_04, R.drawable.music_play_05,
					R.drawable.music_play_06, R.drawable.music_play_07, R.drawable.music_play_08 },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.music_pause_00, R.drawable.music_pause_01,
					R.drawable.music_pause_02, R.drawable.music_pause_03, R.drawable.music_pause_04, R.drawable.music_pause_05, R.drawable.music_pause_06,
					R.drawable.music_pause_07, R.drawable.music_pause_08 },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.music_prev_00, R.drawable.music_prev_01, R.drawable.music_prev_02,
					R.drawable.music_prev_03, R.drawable.music_prev_04, R.drawable.music_prev_05, R.drawable.music_prev_06, R.drawable.music_prev_07,
					R.drawable.music_prev_08 },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.music_next_00, R.drawable.music_next_01, R.drawable.music_next_02,
					R.drawable.music_next_03, R.drawable.music_next_04, R.drawable.music_next_05, R.drawable.music_next_06, R.drawable.music_next_07,
					R.drawable.music_next_08 },
			{ R.drawable.custom_tools_music_album_mask_cicle, R.drawable.custom_tools_music_album_mask_rectangle },
			{ R.drawable.custom_tools_objects_setting_add_pic, R.drawable.music_albumart_06, R.drawable.music_albumart_02, R.drawable.music_albumart_03,
					R.drawable.music_albumart_04, R.drawable.music_albumart_05, R.drawable.music_albumart_01 } };

	public XPointerClockAdapter(Context context, int type) {
		mContext = context;
		mType = type;
	}

	/**
	 * The margin is read only when a view is inflated, so a recycled view keeps the margin it was
	 * created with.
	 */
	public void setItemMargin(int margin) {
		mMargin = margin;
	}
	/**
	 * notifyDataSetChanged makes shown items rebind, which moves the selected state to the new
	 * position.
	 */
	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, TYPE_ALBUM1 yields 2 items and TYPE_ALBUM2 yields 7.
		return POINTER_CLOCK_RESID[mType].length;
	}

	@Override
	public Object getItem(int position) {
		// No item object or distinct id is exposed; a position indexes the type's row directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = GLLayoutInflater.from(mContext).inflate(R.layout.xscreen_pointerclock_item, null);
			holder = new ViewHolder();
			holder.mText = (GLTextView) convertView.findViewById(R.id.text);
			holder.mIcon = (GLImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
			// Both left and right margins get the same value; this runs only on inflation, not on
			// reuse.
			if (mMargin != -1) {
				final GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) holder.mIcon.getLayoutParams();
				lp.leftMargin = lp.rightMargin = mMargin;
				holder.mIcon.setLayoutParams(lp);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mIcon.setImageResource(POINTER_CLOCK_RESID[mType][position]);
		// Clock-part rows label position 0 as image and 1 as transparent, then number styles from
		// 1: position 2 gives "type" plus 1, position 9 gives plus 8.
		if (mType <= 3) {
			if (position == 0) {
				holder.mText.setText(R.string.xscreen_image);
			} else if (position == 1) {
				holder.mText.setText(R.string.xscreen_transparent);
			} else {
				holder.mText.setText(mContext.getResources().getText(R.string.xscreen_type).toString() + (position - 1));
			}
		} else if( mType == TYPE_ALBUM1){
			holder.mText.setText(mContext.getResources().getText(R.string.xscreen_music_type).toString() + (position + 1));
		}else {
			if( position == 0){
				holder.mText.setText(R.string.xscreen_image);
			}else{
				holder.mText.setText(mContext.getResources().getText(R.string.xscreen_music_type).toString() + (position));
			}
		}
		// Both branches set the state explicitly because a reused view may still carry the
		// selection of another position.
		if (mCurrentIndex == position) {
			holder.mIcon.setSelected(true);
		} else {
			holder.mIcon.setSelected(false);
		}
		return convertView;
	}

	private class ViewHolder {
		GLTextView mText;
		GLImageView mIcon;
	}

}
