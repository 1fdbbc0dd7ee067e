/*
 * Orders AppInfo entries by title through SortUtil.compareString, taking the context from the
 * left-hand item; direction 0 gives ascending order and any other value swaps the arguments to
 * reverse it.
 */
package com.elrilia.launcherlab.common.comparators;

import android.content.Context;

import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.utils.SortUtil;

import java.util.Comparator;

public class AppNameComparator implements Comparator<AppInfo> {
	
	/**
	 * 1代表降序
	 */
	protected int mSortDirection = 0;
	
	public AppNameComparator(int sortDirection) {
		mSortDirection = sortDirection;
	}
	
	@Override
	public int compare(AppInfo lhs, AppInfo rhs) {
		Context context = lhs.getContext();
		String lTitle = lhs.getTitle();
		String rTitle = rhs.getTitle();
		int result;
		// Any direction other than 0, not only 1, gives descending order.
		if (mSortDirection == 0) {
			result = SortUtil.compareString(context, lTitle, rTitle);
		} else {
			result = SortUtil.compareString(context, rTitle, lTitle);
		}
		return result;
	}
}
