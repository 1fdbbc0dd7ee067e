// Plain stand-in for the com.go.gl OpenGL view toolkit: the adapter that feeds GL list and grid views
// (as android.widget.ListAdapter, with GL item views).
package com.go.gl.widget;

import android.database.DataSetObserver;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public interface GLListAdapter {

	int getCount();

	Object getItem(int position);

	long getItemId(int position);

	GLView getView(int position, GLView convertView, GLViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
