/*
 * Wraps sorting and pairwise comparison of app, resolve, fake, package and log-file entries. Most
 * methods get a comparator from ComparatorFactory for a sort type and direction, then either sort
 * the list in place or return a single compare result. The app drawer overload reads its type and
 * direction from LauncherSetting, and the string comparison rewrites text before collating it.
 */
package com.elrilia.launcherlab.common.utils;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.common.comparators.ComparatorFactory;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SortUtil {

	/**
	 * These are the codes for the sortType and sortDirection arguments, which are passed unchanged
	 * to ComparatorFactory.
	 */
	public static final int SORT_BY_TITLE = 0;
	public static final int SORT_BY_INSTALL_DATETIME = 1;
	public static final int SORT_BY_LAUNCH_COUNT = 2;
	public static final int SORT_DIRECTION_ASC = 0;
	public static final int SORT_DIRECTION_DESC = 1;

	public static final void sortAppInfoList(List<AppInfo> sortList,
			int sortType, int sortDirection) {
		Comparator<AppInfo> comparator = ComparatorFactory.getAppComparator(
				sortType, sortDirection);
		Collections.sort(sortList, comparator);
	}

	public static final void sortResolveInfoList(List<ResolveInfo> sortList,
			int sortType, int sortDirection) {
		Comparator<ResolveInfo> comparator = ComparatorFactory
				.getResolveComparator(sortType, sortDirection);
		Collections.sort(sortList, comparator);
	}

	public static final void sortFakeInfoList(List<FakeInfo> sortList,
			int sortType, int sortDirection) {
		Comparator<FakeInfo> comparator = ComparatorFactory.getFakeComparator(
				sortType, sortDirection);
		Collections.sort(sortList, comparator);
	}

	public static final void sortXPkgInfoListByName(List<XPackageInfo> sortList) {
		Comparator<XPackageInfo> comparator = ComparatorFactory
				.getXPackageInfoComparator();
		Collections.sort(sortList, comparator);
	}

	public static final void sortXPkgInfoListByCreatedTime(
			List<XPackageInfo> sortList) {
		// Sorts newest first by the last-modified time of each package's directory, so a time of
		// 2000 sorts before 1000. A missing directory reports 0 and sorts last.
		Comparator<XPackageInfo> comparator = new Comparator<XPackageInfo>() {
			@Override
			public int compare(XPackageInfo lhs, XPackageInfo rhs) {
				FileUtil.getXpackageDir(lhs.getXPkgId());
				final long lTime = FileUtil
						.getXpackageDir(lhs.getXPkgId()).lastModified();

				final long rTime = FileUtil
						.getXpackageDir(rhs.getXPkgId()).lastModified();

				// Compares the longs explicitly instead of subtracting them, because the
				// difference could overflow an int result.
				return lTime > rTime ? -1 : lTime < rTime ? 1 : 0;
			}
		};
		Collections.sort(sortList, comparator);
	}

	/**
	 * Nulls sort first: two nulls are equal, and a lone null sorts before any string.
	 */
	public static final int compareString(Context context, String lStr, String rStr) {
		if (lStr == null && rStr == null) {
			return 0;
		}
		if (lStr == null) {
			return -1;
		}
		if (rStr == null) {
			return 1;
		}
		// Text that contains Chinese is first passed through convertStringToChineseSell, so the
		// converted form is what gets collated.
		if (StringUtil.isContainsChinese(lStr)) {
			lStr = StringUtil.convertStringToChineseSell(context, lStr);
		}
		if (StringUtil.isContainsChinese(rStr)) {
			rStr = StringUtil.convertStringToChineseSell(context, rStr);
		}
		// Upper-casing both sides makes the order ignore case before the default-locale Collator
		// applies language rules.
		lStr = lStr.toUpperCase();
		rStr = rStr.toUpperCase();
		Collator collator = Collator.getInstance(Locale.getDefault());
		return collator.compare(lStr, rStr);
	}

	public static final int compareAppdrawerItem(AppdrawerItem lItem,
			AppdrawerItem rItem, int sortType, int sortDirection) {
		Comparator<AppInfo> comparator = ComparatorFactory.getAppComparator(
				sortType, sortDirection);
		// Both items must hold an AppInfo; any other item info throws ClassCastException here.
		return comparator.compare((AppInfo) lItem.getItemInfo(),
				(AppInfo) rItem.getItemInfo());
	}

	public static final int compareAppdrawerItem(AppdrawerItem lItem,
			AppdrawerItem rItem) {
		// Missing settings fall back to 0, which matches the SORT_BY_TITLE and SORT_DIRECTION_ASC
		// codes.
		int sortType = LauncherSetting.getInstance().getIntParam("appdrawer_sort_type", 0);
		int sortDirection = LauncherSetting.getInstance().getIntParam("appdrawer_sort_direction", 0);
		return compareAppdrawerItem(lItem, rItem, sortType, sortDirection);
	}

	public static final int compareAppInfo(AppInfo lAppInfo, AppInfo rAppInfo,
			int sortType, int sortDirection) {
		Comparator<AppInfo> comparator = ComparatorFactory.getAppComparator(
				sortType, sortDirection);
		return comparator.compare(lAppInfo, rAppInfo);
	}

	public static final int compareResolveInfo(ResolveInfo lResolveInfo,
			ResolveInfo rResolveInfo, int sortType, int sortDirection) {
		Comparator<ResolveInfo> comparator = ComparatorFactory
				.getResolveComparator(sortType, sortDirection);
		return comparator.compare(lResolveInfo, rResolveInfo);
	}

	public static final int compareLogFile(File lLogFile, File rLogFile) {
		Comparator<File> comparator = ComparatorFactory.getLogFileComparator();
		return comparator.compare(lLogFile, rLogFile);
	}

}
