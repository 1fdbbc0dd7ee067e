/*
 * Orders ResolveInfo entries by the label each one loads through the stored context's package
 * manager, compared with SortUtil.compareString; direction 0 is ascending and any other value
 * reverses the order.
 */
package com.elrilia.launcherlab.common.comparators;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.common.utils.SortUtil;

import java.util.Comparator;

public class ResolveTitleComparator implements Comparator<ResolveInfo> {
	/**
	 * 1代表降序
	 */
	protected int mSortDirection = 0;
	private Context mContext;
	
	public ResolveTitleComparator(Context context, int direction) {
		mContext = context;
		mSortDirection = direction;
	}
	
	@Override
	public int compare(ResolveInfo lhs, ResolveInfo rhs) {
		// Both labels are loaded again on every comparison; nothing is cached between calls.
		String titleL = lhs.loadLabel(mContext.getPackageManager()).toString();
		String titleR = rhs.loadLabel(mContext.getPackageManager()).toString();
		int result;
		if (mSortDirection == 0) {
			result = SortUtil.compareString(mContext, titleL, titleR);
		} else {
			result = SortUtil.compareString(mContext, titleR, titleL);
		}
		return result;
	}
}
