package com.elrilia.launcherlab.common.iconreplace;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of one page of an {@link AbsScrollGridView}: it holds that page's slice of the items,
 * and subclasses build the item views.
 * <p>
 * The grid reuses a page for another slice while it scrolls. With loading delayed, a new slice
 * is only stored, and the page is refreshed when the grid calls notifyDataSetChanged once the
 * scroll has finished; otherwise setList refreshes the page at once.
 *
 * @param <T> item type
 */
public abstract class ScrollGridAdapter<T> extends BaseAdapter {

	protected Context mContext;

	/**
	 * Items of this page; null shows an empty page.
	 */
	protected List<T> mList;

	private boolean mLoadDelayed = false;

	public ScrollGridAdapter(List<T> list, Context context) {
		mList = list;
		mContext = context;
	}

	/**
	 * Gives this page another slice of items.
	 */
	public void setList(List<T> list) {
		mList = list;
		if (!mLoadDelayed) {
			notifyDataSetChanged();
		}
	}

	/**
	 * @param loadDelayed true while the grid scrolls: setList then waits for the grid's refresh
	 */
	public void setLoadDelayed(boolean loadDelayed) {
		mLoadDelayed = loadDelayed;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		if (mList == null || position < 0 || position >= mList.size()) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
