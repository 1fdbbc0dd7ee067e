/*
 * Filters either the installed apps or the shortcut sources by a typed key and wraps each hit in a
 * MatchResult. The constructor picks the source list once, by type. search then matches every
 * title through SearchUtils, keeps the hits in a buffer and remembers the key. When the next key
 * contains the previous one, only the buffered hits are searched again, so each call depends on
 * the state left by the call before it.
 */
package com.elrilia.launcherlab.workspace.xscreen.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.go.gl.badlogic.gdx.Disposable;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.jb.util.pySearch.SearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchManager implements Comparator<MatchResult>, Disposable {
	private Context mContext;

	private SearchUtils mSearchUtils;
	/** 0-app, 1-shortcut */
	private int mType;

	private static final int SEARCH_TYPE_APP = 0;
	private static final int SEARCH_TYPE_SHORTCUT = 1;

	private List<AppInfo> mAppList;
	/**
	 * Shortcut-mode source: FakeInfo entries first, then ResolveInfo activities. They are held as
	 * Object because the list mixes both types.
	 */
	private List<Object> mInfoList;

	/**
	 * Hits of the last search, reused as the search set when the next key narrows it; mBuffer
	 * serves apps and mInfoBuffer serves shortcuts.
	 */
	private List<AppInfo> mBuffer;
	private List<Object> mInfoBuffer;
	
	/**
	 * Key of the last non-empty search; it is null until the first one.
	 */
	private String mKey;

	/**
	 * Only the list for the chosen type is built and the other stays null; a type other than 0 or
	 * 1 builds neither.
	 */
	public SearchManager(Context context, int type) {
		mContext = context;
		mType = type;
		mSearchUtils = SearchUtils.getInstance(context);
		if(type == SEARCH_TYPE_APP) {
			mAppList = AppManager.getInstance().getInstalledAppList();
		} else if(type == SEARCH_TYPE_SHORTCUT) {
			Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			PackageManager manager = context.getPackageManager();
			// Activities answering ACTION_CREATE_SHORTCUT are queried once here, so sources
			// installed later are not seen by this instance.
			List<?> allShortcuts = manager.queryIntentActivities(shortcutsIntent, 0);

			List<FakeInfo> fakes = FakeInfoManager.getFakeInfoList();
			SortUtil.sortFakeInfoList(fakes, 0, 0);

			mInfoList = new ArrayList<Object>();
			mInfoList.addAll(fakes);
			mInfoList.addAll(allShortcuts);
		}
	}

	public List<MatchResult> search(String key) {
		List<MatchResult> matchs = null;
		// A null or empty key returns null, not an empty list, and leaves the remembered key and
		// the buffers unchanged.
		if (key == null || key.equals("")) {
			return matchs;
		}

		matchs = new ArrayList<MatchResult>();
		if(mType == SEARCH_TYPE_SHORTCUT){
			// 如果key包含原key且是子集
			List<Object> shortcuts;
			// The narrowing check uses contains, not startsWith: after "ab", both "abc" and "xab"
			// search only the earlier hits.
			if(mKey != null && !mKey.equals("") && key.contains(mKey) && mInfoBuffer != null) {
				shortcuts = mInfoBuffer;
			} else {
				shortcuts = mInfoList;
			}

			// The buffer is replaced on every search, so afterwards it holds exactly this call's
			// hits.
			mInfoBuffer = new ArrayList<Object>();
			
			for (Object shortcutInfo : shortcuts) {
				String name = null;
				if(shortcutInfo instanceof ResolveInfo) {
					name = ((ResolveInfo) shortcutInfo).loadLabel(mContext.getPackageManager()).toString();
				} else if(shortcutInfo instanceof FakeInfo) {
					name = ((FakeInfo) shortcutInfo).getTitle();
				}
				SearchResultItem result = mSearchUtils.match(key, name);
				if(result != null) {
					// Only a positive match value counts; a null result or a value of zero or less
					// drops the item.
					if(result.mMatchValue > 0){
						MatchResult matchResult = new MatchResult(mContext, shortcutInfo);
						// start and length copy the match position and the matched word count from
						// the SearchUtils result.
						matchResult.start = result.mMatchPos;
						matchResult.length = result.mMatchWords;
						matchResult.key = key;
						matchs.add(matchResult);
						
						mInfoBuffer.add(shortcutInfo);
					}
				}
			}
		} else if (mType == SEARCH_TYPE_APP){
			List<AppInfo> adapterItems;
			if(mKey != null && !mKey.equals("") && key.contains(mKey) && mBuffer != null) {
				adapterItems = mBuffer;
			} else {
				adapterItems = mAppList;
			}
			
			mBuffer = new ArrayList<AppInfo>();

			for (AppInfo info : adapterItems) {
				SearchResultItem result = mSearchUtils.match(key, info.getTitle());
				if(result != null) {
					if(result.mMatchValue > 0){
						MatchResult matchResult = new MatchResult(info);
						matchResult.start = result.mMatchPos;
						matchResult.length = result.mMatchWords;
						matchResult.key = key;
						matchs.add(matchResult);
						
						mBuffer.add(info);
					}
				}
			}
		}
		
		// The key is stored even when nothing matched, so the next call narrows against it.
		mKey = key;
		
		Collections.sort(matchs, this);

		return matchs;
	}
	
	@Override
	public void dispose() {
		
	}

	@Override
	public int compare(MatchResult lhs, MatchResult rhs) {
		return 0;
	}
}
