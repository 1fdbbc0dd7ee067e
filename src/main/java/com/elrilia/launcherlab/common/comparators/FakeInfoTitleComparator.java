/*
 * Orders FakeInfo entries by title with SortUtil.compareString and the context given at
 * construction; direction 0 is ascending and any other value reverses the order by swapping the
 * titles.
 */
package com.elrilia.launcherlab.common.comparators;

import android.content.Context;

import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.utils.SortUtil;

import java.util.Comparator;

public class FakeInfoTitleComparator implements Comparator<FakeInfo> {

	/**
	 * 1代表降序
	 */
	protected int mSortDirection = 0;
	/**
	 * Used in every comparison; the factory supplies the application context.
	 */
	private Context mContext;
	
	public FakeInfoTitleComparator(Context context, int direction) {
		mContext = context;
		mSortDirection = direction;
	}
	
	@Override
	public int compare(FakeInfo lhs, FakeInfo rhs) {
		String titleL = lhs.getTitle();
		String titleR = rhs.getTitle();
		int result;
		if (mSortDirection == 0) {
			result = SortUtil.compareString(mContext, titleL, titleR);
		} else {
			result = SortUtil.compareString(mContext, titleR, titleL);
		}
		return result;
	}

}
