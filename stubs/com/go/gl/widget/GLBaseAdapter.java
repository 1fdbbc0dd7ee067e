// Plain stand-in for the com.go.gl OpenGL view toolkit: base list adapter with data-set observers
// and view types (as android.widget.BaseAdapter).
package com.go.gl.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class GLBaseAdapter implements GLListAdapter {

	private final DataSetObservable mObservable = new DataSetObservable();

	public GLBaseAdapter() {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	/** Tells the views showing this adapter to bind their items again. */
	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	/** Views of one type are handed back as convertView only for items of that type. */
	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}
}
