/*
 * Paged grid whose child views are GridView pages, each backed by its own IconReplaceAdapter over
 * that page's slice of the data from getTempList.
 */
package com.elrilia.launcherlab.common.iconreplace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;

public class IconReplaceGridView extends AbsScrollGridView {

    public IconReplaceGridView(Context context) {
        super(context);
    }

    public IconReplaceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAdapter() {
        int pageCount = getChildCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            GridView gridView = (GridView) getChildAt(pageIndex);
            ArrayList<Object> data = getTempList(pageIndex);
            IconReplaceAdapter adapter = new IconReplaceAdapter(data, getContext());
            gridView.setAdapter(adapter);
            gridView.requestLayout();
        }
    }

    /**
     * Requires initAdapter to have run first, because each page's adapter is cast and used without
     * a null check.
     */
    public void clearAdapterData() {
        int pageCount = getChildCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            GridView gridView = (GridView) getChildAt(pageIndex);
            IconReplaceAdapter adapter = (IconReplaceAdapter) gridView.getAdapter();
            adapter.clearAdapterData();
        }
    }
}
