// Plain stand-in for the com.go.gl OpenGL view toolkit: a list of groups that open to show their
// children (as android.widget.ExpandableListView). The groups and the children of the open groups
// are flattened into one list: a group row, then its children when it is expanded.
package com.go.gl.widget;

import java.util.BitSet;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

public class GLExpandableListView extends GLListView {

	private GLExpandableListAdapter mExpandableAdapter;
	/** Positions of the expanded groups. */
	private final BitSet mExpanded = new BitSet();
	private final FlatAdapter mFlatAdapter = new FlatAdapter();
	private OnChildClickListener mOnChildClickListener;
	private final DataSetObserver mGroupObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mFlatAdapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			mFlatAdapter.notifyDataSetChanged();
		}
	};

	public GLExpandableListView(Context context) {
		this(context, null);
	}

	public GLExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GLExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** All groups start collapsed. */
	public void setAdapter(GLExpandableListAdapter adapter) {
		if (mExpandableAdapter != null) {
			mExpandableAdapter.unregisterDataSetObserver(mGroupObserver);
		}
		mExpandableAdapter = adapter;
		mExpanded.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(mGroupObserver);
		}
		setAdapter(adapter == null ? null : (GLListAdapter) mFlatAdapter);
	}

	public GLExpandableListAdapter getExpandableListAdapter() {
		return mExpandableAdapter;
	}

	/** Returns whether the group was collapsed before. */
	public boolean expandGroup(int groupPosition) {
		if (groupPosition < 0 || mExpanded.get(groupPosition)) {
			return false;
		}
		mExpanded.set(groupPosition);
		mFlatAdapter.notifyDataSetChanged();
		return true;
	}

	/** Returns whether the group was expanded before. */
	public boolean collapseGroup(int groupPosition) {
		if (groupPosition < 0 || !mExpanded.get(groupPosition)) {
			return false;
		}
		mExpanded.clear(groupPosition);
		mFlatAdapter.notifyDataSetChanged();
		return true;
	}

	public boolean isGroupExpanded(int groupPosition) {
		return groupPosition >= 0 && mExpanded.get(groupPosition);
	}

	public void setOnChildClickListener(OnChildClickListener listener) {
		mOnChildClickListener = listener;
	}

	/** A group row opens or closes its group; a child row goes to the child click listener. */
	@Override
	boolean performItemClick(GLView view, int position, long id) {
		int[] pos = new int[2];
		if (mExpandableAdapter == null || !mFlatAdapter.locate(position, pos)) {
			return super.performItemClick(view, position, id);
		}
		if (pos[1] < 0) {
			if (isGroupExpanded(pos[0])) {
				collapseGroup(pos[0]);
			} else {
				expandGroup(pos[0]);
			}
			return true;
		}
		return mOnChildClickListener != null
				&& mOnChildClickListener.onChildClick(this, view, pos[0], pos[1], id);
	}

	public interface OnChildClickListener {
		boolean onChildClick(GLExpandableListView parent, GLView v, int groupPosition, int childPosition, long id);
	}

	/** The flat list the rows are bound from. Group rows use the group types, child rows one more type. */
	private final class FlatAdapter extends GLBaseAdapter {

		private final int[] mPos = new int[2];

		/** Group of a flat position in out[0], child in out[1] (-1 for the group row); false past the end. */
		boolean locate(int flatPosition, int[] out) {
			int groups = mExpandableAdapter.getGroupCount();
			for (int g = 0; g < groups; g++) {
				if (flatPosition == 0) {
					out[0] = g;
					out[1] = -1;
					return true;
				}
				flatPosition--;
				int children = mExpanded.get(g) ? mExpandableAdapter.getChildrenCount(g) : 0;
				if (flatPosition < children) {
					out[0] = g;
					out[1] = flatPosition;
					return true;
				}
				flatPosition -= children;
			}
			return false;
		}

		private int groupTypeCount() {
			return mExpandableAdapter instanceof GLBaseExpandableListAdapter
					? ((GLBaseExpandableListAdapter) mExpandableAdapter).getGroupTypeCount() : 1;
		}

		@Override
		public int getCount() {
			int groups = mExpandableAdapter.getGroupCount();
			int count = groups;
			for (int g = 0; g < groups; g++) {
				if (mExpanded.get(g)) {
					count += mExpandableAdapter.getChildrenCount(g);
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			locate(position, mPos);
			return mPos[1] < 0 ? mExpandableAdapter.getGroup(mPos[0])
					: mExpandableAdapter.getChild(mPos[0], mPos[1]);
		}

		@Override
		public long getItemId(int position) {
			locate(position, mPos);
			return mPos[1] < 0 ? mExpandableAdapter.getGroupId(mPos[0])
					: mExpandableAdapter.getChildId(mPos[0], mPos[1]);
		}

		@Override
		public GLView getView(int position, GLView convertView, GLViewGroup parent) {
			locate(position, mPos);
			int group = mPos[0];
			if (mPos[1] < 0) {
				return mExpandableAdapter.getGroupView(group, mExpanded.get(group), convertView, parent);
			}
			boolean last = mPos[1] == mExpandableAdapter.getChildrenCount(group) - 1;
			return mExpandableAdapter.getChildView(group, mPos[1], last, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			locate(position, mPos);
			if (mPos[1] >= 0) {
				return groupTypeCount();
			}
			return mExpandableAdapter instanceof GLBaseExpandableListAdapter
					? ((GLBaseExpandableListAdapter) mExpandableAdapter).getGroupType(mPos[0]) : 0;
		}

		@Override
		public int getViewTypeCount() {
			return groupTypeCount() + 1;
		}
	}
}
