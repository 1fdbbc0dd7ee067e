// Plain stand-in for the com.go.gl OpenGL view toolkit: the adapter of GLExpandableListView
// (as android.widget.ExpandableListAdapter, with GL item views).
package com.go.gl.widget;

import android.database.DataSetObserver;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public interface GLExpandableListAdapter {

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

	int getGroupCount();

	int getChildrenCount(int groupPosition);

	Object getGroup(int groupPosition);

	Object getChild(int groupPosition, int childPosition);

	long getGroupId(int groupPosition);

	long getChildId(int groupPosition, int childPosition);

	boolean hasStableIds();

	GLView getGroupView(int groupPosition, boolean isExpanded, GLView convertView, GLViewGroup parent);

	GLView getChildView(int groupPosition, int childPosition, boolean isLastChild, GLView convertView,
			GLViewGroup parent);

	boolean isChildSelectable(int groupPosition, int childPosition);
}
