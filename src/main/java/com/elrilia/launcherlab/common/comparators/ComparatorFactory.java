/*
 * Hands out comparators for app, resolve-info and fake-info lists, chosen by a classify code and a
 * sort direction, plus package and log-file comparators built fresh on each call. Each typed
 * getter builds a ComparatorKey and checks its WeakHashMap for that key. If the key is not found,
 * it constructs the comparator for classify 0 and stores it before returning. Any other classify
 * value yields null, so callers must handle a missing comparator. Resolve and fake comparators are
 * built with the application context.
 */
package com.elrilia.launcherlab.common.comparators;

import android.content.pm.ResolveInfo;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;

import java.io.File;
import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * 排序器工厂类
 */
public class ComparatorFactory {
	
	/**
	 * One weakly keyed map per item type; an entry can be dropped once its ComparatorKey is no
	 * longer strongly referenced elsewhere.
	 */
	private static WeakHashMap<ComparatorKey, Comparator<AppInfo>> sAppComparatorCache;
	private static WeakHashMap<ComparatorKey, Comparator<ResolveInfo>> sResolveComparatorCache;
	private static WeakHashMap<ComparatorKey, Comparator<FakeInfo>> sFakeComparatorCache;


	static {
		sAppComparatorCache = new WeakHashMap<ComparatorKey, Comparator<AppInfo>>();
		sResolveComparatorCache = new WeakHashMap<ComparatorKey, Comparator<ResolveInfo>>();
		sFakeComparatorCache = new WeakHashMap<ComparatorKey, Comparator<FakeInfo>>();
	}

	/**
	 * Example: getAppComparator(0, 1) returns a descending AppNameComparator, while
	 * getAppComparator(2, 0) returns null and stores nothing.
	 */
	public static final Comparator<AppInfo> getAppComparator(int classify, int direction) {
		Comparator<AppInfo> result;
		ComparatorKey key = new ComparatorKey(classify, direction);
		if (sAppComparatorCache.containsKey(key)) {
			result = sAppComparatorCache.get(key);
		} else {
			Comparator<AppInfo> c = null;
			
			switch (classify) {
				
				case 0:
					c = new AppNameComparator(direction);
					break;
					
				default:
					break;
			}
			// Null results are never stored, so an unsupported classify is evaluated again on each
			// call.
			if (c != null) {
				sAppComparatorCache.put(key, c);
			}
			result = c;
		}
		return result;
	}
	
	public static final Comparator<ResolveInfo> getResolveComparator(int classify, int direction) {
		Comparator<ResolveInfo> result;
		ComparatorKey key = new ComparatorKey(classify, direction);
		if (sResolveComparatorCache.containsKey(key)) {
			result = sResolveComparatorCache.get(key);
		} else {
			Comparator<ResolveInfo> c = null;
			
			switch (classify) {
				
				case 0:
					c = new ResolveTitleComparator(LauncherApplication.getInstance().getApplicationContext(), direction);
					break;
					
				default:
					break;
			}
			if (c != null) {
				sResolveComparatorCache.put(key, c);
			}
			result = c;
		}
		return result;
	}
	
	
	public static final Comparator<FakeInfo> getFakeComparator(int classify, int direction) {
		Comparator<FakeInfo> result;
		ComparatorKey key = new ComparatorKey(classify, direction);
		if (sFakeComparatorCache.containsKey(key)) {
			result = sFakeComparatorCache.get(key);
		} else {
			Comparator<FakeInfo> c = null;
			
			switch (classify) {
				
				case 0:
					c = new FakeInfoTitleComparator(LauncherApplication.getInstance().getApplicationContext(), direction);
					break;
					
				default:
					break;
			}
			if (c != null) {
				sFakeComparatorCache.put(key, c);
			}
			result = c;
		}
		return result;
	}
	
	/**
	 * 用于缓存排序的key
	 */
	public static class ComparatorKey {
		/**
		 * Holds the classify code and direction that a getter was called with.
		 */
		public ComparatorKey(int sortType, int sortDirecton) {
			mSortType = sortType;
			mSortDirecton = sortDirecton;
		}

		private int mSortType;
		private int mSortDirecton;
	}

	/**
	 * Returns a new comparator on every call, always sorting ascending by title.
	 */
	public static final Comparator<XPackageInfo> getXPackageInfoComparator() {
		return new XPackageNameComparator(LauncherApplication.getInstance().getApplicationContext());
	}

	/**
	 * Also new on each call; it orders log files by the time encoded in their names.
	 */
	public static final Comparator<File> getLogFileComparator() {
		return new LogFileComparator();
	}
}
