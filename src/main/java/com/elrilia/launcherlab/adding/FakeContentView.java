/*
 * Shows the fake infos of a FakeGroupInfo as a paged grid of 2 rows by 4 columns. A click hands
 * the tapped info to the launcher's addFake and records a statistic. initViews rebuilds everything
 * on each call: it cleans up and removes the old children, inflates the icons on the calling
 * thread, appends them in list order and updates the scroller's screen count.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.FakeGroupInfo;
import com.elrilia.launcherlab.common.data.WidgetGroupInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

import java.util.ArrayList;
import java.util.List;

public class FakeContentView extends LineContentView implements GLView.OnClickListener
{

	public FakeContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mRows = 2;
		mCols = 4;

	}

	/**
	 * A group that is not a FakeGroupInfo leaves the grid empty, and getPageCount then gives 0
	 * screens.
	 */
	public void initViews(WidgetGroupInfo widgetGroupInfo)
	{
		cleanupChilds();
		List<GLView> fakeViews = null;
		if (widgetGroupInfo instanceof FakeGroupInfo)
		{
			fakeViews = fakeInfosAdatper(((FakeGroupInfo) widgetGroupInfo).getFakeInfoList());
		}
		if (fakeViews != null)
		{
			for (int i = 0; i < fakeViews.size(); i++)
			{
				GLView view = fakeViews.get(i);
				view.setOnClickListener(this);
				addViewForIndex(view, getChildCount());
			}
		}
		mScroller.setScreenCount(getPageCount());
	}

	/**
	 * 将Fake解析成GLView
	 * @param dataList
	 * @return
	 */
	private List<GLView> fakeInfosAdatper(List dataList)
	{
		// Entries whose icon is null are dropped, so the grid can hold fewer views than the list
		// has entries.
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		List<GLView> widgetViews = new ArrayList<GLView>();
		if (dataList != null)
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				Object object = dataList.get(i);
				if (object instanceof FakeInfo)
				{
					FakeInfo fakeInfo = (FakeInfo) object;
					//inflate 出来的
					GLView iconView = glInflater.inflate(R.layout.screen_icon, null);
					IconView modeIconView = (IconView) iconView.findViewById(R.id.model_icon);
					//icon
					String title = fakeInfo.getTitle();
					GLDrawable icon = fakeInfo.getIconGLDrawable();

					if (icon != null)
					{
						modeIconView.setIcon(icon);
						modeIconView.setTitle(title);
						iconView.setTag(fakeInfo);
						iconView.setOnClickListener(this);
						widgetViews.add(iconView);
					}
				}
			}
		}
		return widgetViews;
	}

	@Override
	public void onClick(GLView v)
	{
		Object tag = v.getTag();
		// Only views tagged with a FakeInfo act. Unlike the apps grid, a click is not blocked
		// while the scroller is moving.
		if (tag != null && tag instanceof FakeInfo)
		{
			LauncherApplication.getInstance().getLauncher().addFake((FakeInfo) tag);
			//添加统计项
			new OtherOperStatisticsItem("ad_add_suc_wid", "1").uploadStaticData();
		}
	}

	public void cleanupChilds()
	{
		// Each child is cleaned up before removeAllViews detaches them all. It is public so that
		// holders of this view can release its icons.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			GLView childAt = getChildAt(i);
			childAt.cleanup();
		}
		removeAllViews();
	}

}
