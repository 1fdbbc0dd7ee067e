/*
 * Supplies the icon cells for one grid page, whose items are a mix of AppInfo, FakeInfo and
 * ResolveInfo objects. getView keeps one inflated view per position in mViewMap and reuses it on
 * later calls instead of the recycled convertView. Each position is therefore inflated only once,
 * until clearAdapterData empties the map.
 */
package com.elrilia.launcherlab.common.iconreplace;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;

import java.util.HashMap;
import java.util.List;

public class IconReplaceAdapter extends ScrollGridAdapter<Object> {

    private HashMap<Integer, View> mViewMap;

    public IconReplaceAdapter(List<Object> list, Context context) {
        super(list, context);
        mViewMap = new HashMap<Integer, View>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (mViewMap.get(position) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.icon_replace_item, parent, false);
            holder = new ViewHolder();
            holder.mIcon = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
            mViewMap.put(position, view);
        } else {
             view = mViewMap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        Object object = getItem(position);
        Drawable drawable = null;
        // Each item type supplies its icon in its own way; ResolveInfo loads it through the
        // package manager. Any other type, or a null icon, leaves the image view as it was.
        if(object instanceof AppInfo){
            drawable = ((AppInfo)object).getIconDrawable();
        } else if (object instanceof FakeInfo) {
            drawable = ((FakeInfo)object).getIconDrawable();
        } else if (object instanceof ResolveInfo) {
            drawable = ((ResolveInfo)object).loadIcon(mContext.getPackageManager());
        }

        if (drawable != null) {
            holder.mIcon.setImageDrawable(drawable);
        }
        return view;
    }

    public void clearAdapterData() {
        if (mViewMap != null) {
            mViewMap.clear();
        }
    }

    private class ViewHolder {
        ImageView mIcon;

    }
}
