// Plain stand-in for the com.go.gl OpenGL view toolkit: base expandable adapter with data-set
// observers and group view types (as android.widget.BaseExpandableListAdapter).
package com.go.gl.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class GLBaseExpandableListAdapter implements GLExpandableListAdapter {

	private final DataSetObservable mObservable = new DataSetObservable();

	public GLBaseExpandableListAdapter() {
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	/** Group views of one type are handed back as convertView only for groups of that type. */
	public int getGroupType(int groupPosition) {
		return 0;
	}

	public int getGroupTypeCount() {
		return 1;
	}
}
