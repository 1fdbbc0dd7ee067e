/*
 * Orders XPackageInfo entries ascending by title using SortUtil.compareString with the context
 * given at construction; unlike the other title comparators it has no direction setting.
 */
package com.elrilia.launcherlab.common.comparators;

import android.content.Context;

import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.utils.SortUtil;

import java.util.Comparator;

public class XPackageNameComparator implements Comparator<XPackageInfo>
{
	private Context mContext;

	public XPackageNameComparator(Context context)
	{
		mContext = context;
	}

	@Override
	public int compare(XPackageInfo lhs, XPackageInfo rhs)
	{
		String lTitle = lhs.getTitle();
		String rTitle = rhs.getTitle();
		int result;
		result = SortUtil.compareString(mContext, lTitle, rTitle);
		return result;
	}

}
