/*
 * Supplies rows for a picker whose source depends on the type passed in: type 0 lists installed
 * apps, type 1 lists fake entries followed by activities that can create shortcuts, and any other
 * type starts empty. A non-empty list from setSearchData takes precedence over both; getCount,
 * getItem, getItemId and getView all check search results first, then the type 1 list, then the
 * app list. Search rows colour the matched part of the title.
 */
package com.elrilia.launcherlab.workspace.xscreen.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.workspace.xscreen.search.MatchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * XElementAction Dialog 中的 item的 adapter
 * 
 * 
 */
public class XElementActionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * 0 selects installed apps and 1 selects shortcut sources; any other value leaves both source
	 * lists null.
	 */
	private int mType;
	/**
	 * Non-null only while a non-empty search result is set; it then overrides the other lists.
	 */
	private List<MatchResult> mResultLists;
	private List<AppInfo> mAppInfoLists;
	/**
	 * Mixed list of FakeInfo and ResolveInfo entries, used only for type 1.
	 */
	private List<Object> mInfoList;
	
	/**
	 * Opaque colour, ARGB with alpha 0xff, for the matched part of a title.
	 */
	public static final int HIGH_LIGHT_COLOR = 0xff33b5e5;
	public XElementActionAdapter(Context context, int type) {
		mContext = context;
		mType = type;
		if(mType == 0) {
			mAppInfoLists = AppManager.getInstance().getInstalledAppList();
			// Sorts the shared list object in place before it is shown.
			SortUtil.sortAppInfoList(mAppInfoLists,0,0);
		} else if (mType == 1) {
			//查询可创建快捷方式的Activity
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
			//排序
			SortUtil.sortResolveInfoList(list,0,0);
			//假图标
			List<FakeInfo> listFake = FakeInfoManager.getFakeInfoList();
			SortUtil.sortFakeInfoList(listFake,0,0);
			//合并
			mInfoList = new ArrayList<Object>();
			// Fake entries go first, then the sorted activities, so with 3 fake entries the first
			// activity is at position 3.
			mInfoList.addAll(listFake);
			mInfoList.addAll(list);
		}
	};
	
	public void setSearchData(List<MatchResult> list) {
		if(list !=null && list.size() > 0) {
			// An empty list is treated like null, so clearing the search brings back the full
			// list.
			mResultLists = list;
		} else {
			mResultLists = null;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Search results win over the type 1 list, which wins over the app list; with none set the
		// count is 0.
		return mResultLists != null ? mResultLists.size() :
            (mInfoList != null ? mInfoList.size() :(mAppInfoLists != null ? mAppInfoLists.size() : 0));
        
	}

	@Override
	public Object getItem(int position) {
		return mResultLists != null ? mResultLists.get(position) :
            (mInfoList != null ? mInfoList.get(position) :(mAppInfoLists != null ? mAppInfoLists.get(position) : null));
        
	}

	@Override
	public long getItemId(int position) {
		// Every non-empty source uses the position as the id.
		return mResultLists != null ? position :
            (mInfoList != null ? position :(mAppInfoLists != null ? position : 0));
        
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep their holder in the view tag, so views are found only once per
		// inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xscreen_element_item_layout, null);
			holder = new ViewHolder();
			holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
			holder.mText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(mResultLists != null) {
			//searche 过来的data
			MatchResult result = mResultLists.get(position);
			AppInfo appInfo = result.mAppInfo;
			if(appInfo != null) {
				Bitmap bitmap = appInfo.getIconBitmap();
				// The icon bitmap may have been recycled; it is rebuilt from native memory before
				// being set.
				if(bitmap != null && bitmap.isRecycled()) {
					bitmap = BitmapTexture.restoreBitmapFromNativeMemory(bitmap);
				}
				holder.mIcon.setImageBitmap(bitmap);
				SpannableString str = new SpannableString(appInfo.getTitle());				
				// Highlight covers start up to start + length; for title "Calendar" with start 0
				// and length 3, "Cal" is coloured.
				if(result.length != 0) {
					str.setSpan(new ForegroundColorSpan(HIGH_LIGHT_COLOR), result.start, result.start + result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}	
				holder.mText.setText(str);	
			} else {
				Object info = result.mResolveInfo;			
				
				// A result with neither an app nor a resolve entry leaves the recycled row's old
				// icon and text in place.
				if(info != null) {
					SpannableString str = null;
					if(info instanceof ResolveInfo) {
						holder.mIcon.setImageDrawable(((ResolveInfo)info).loadIcon(mContext.getPackageManager()));				
						str = new SpannableString(((ResolveInfo)info).loadLabel(mContext.getPackageManager()).toString());
					} else if(info instanceof FakeInfo) {
						str = new SpannableString(((FakeInfo)info).getTitle());
						holder.mIcon.setImageDrawable(((FakeInfo)(info)).getIconDrawable());
					}
					
					
					// The span is applied only when one of the two known types built str.
					if(result.length != 0) {
						str.setSpan(new ForegroundColorSpan(HIGH_LIGHT_COLOR), result.start, result.start + result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.mText.setText(str);
				}				
			}			
			holder.mText.invalidate();
		}else if (mInfoList != null) {
            // Label and icon come from the package manager for activities, or from the entry
            // itself for fake items.
            Object obj = mInfoList.get(position);
            if (obj instanceof ResolveInfo) {
                holder.mIcon.setImageDrawable(((ResolveInfo)obj).loadIcon(mContext.getPackageManager()));
                holder.mText.setText(((ResolveInfo)obj).loadLabel(mContext.getPackageManager()).toString());
            } else if (obj instanceof FakeInfo) {
                holder.mIcon.setImageDrawable(((FakeInfo)(obj)).getIconDrawable());
                holder.mText.setText(((FakeInfo)obj).getTitle());
            }            
        } else if (mAppInfoLists != null) {
			//all application
			AppInfo appInfo = mAppInfoLists.get(position);
			Bitmap bitmap = appInfo.getIconBitmap();
			// Same restore step as in the search branch.
			if(bitmap != null && bitmap.isRecycled()) {
				bitmap = BitmapTexture.restoreBitmapFromNativeMemory(bitmap);
			}
			holder.mIcon.setImageBitmap(bitmap);
			holder.mText.setText(appInfo.getTitle());			
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView mText;
		ImageView mIcon;
	}
}
