/*
 * Backs the search grid with one list holding MatchResult items, unwrapped to their app, or
 * AppInfo items. setData swaps in the whole list and refreshes the grid. Each cell shows the app's
 * icon and title.
 */
package com.elrilia.launcherlab.search;

import android.content.Context;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.search.view.SearchItemView;
import com.elrilia.launcherlab.workspace.xscreen.search.MatchResult;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the desktop's search: matches ({@link MatchResult}) or history apps ({@link AppInfo}),
 * each shown by its icon and title.
 */
public class SearchResultAdapter extends GLBaseAdapter {

	private final Context mContext;
	/**
	 * Starts empty so counts and lookups work before any setData.
	 */
	private List<?> mData = new ArrayList<Object>();

	public SearchResultAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<?> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void clear() {
		setData(new ArrayList<Object>());
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public GLView getView(int position, GLView convertView, GLViewGroup parent) {
		Object item = mData.get(position);
		// Any item that is neither type fails this cast.
		AppInfo app = item instanceof MatchResult ? ((MatchResult) item).mAppInfo : (AppInfo) item;
		SearchItemView view = (SearchItemView) GLLayoutInflater.from(mContext).inflate(R.layout.search_item, parent, false);
		view.setIcon(app.getIconGLDrawable());
		view.setLabel(app.getTitle());
		// The tag holds the item as given, MatchResult or AppInfo, not the unwrapped app.
		view.setTag(item);
		return view;
	}
}
