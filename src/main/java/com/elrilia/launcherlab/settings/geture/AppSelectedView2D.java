/*
 * Drives a two-tab picker for an app or a shortcut, each tab with its own paged grid, page
 * indicator and search box. onFinishInflate wires the child views. goToPage must come after it: it
 * builds both searchers, loads and sorts both lists, shows the shortcut tab and registers with
 * AppManager for data changes. Typing in a search box filters that tab's list and returns it to
 * page 0. A click on a grid cell passes the cell's tag to the OnAppSelectedListener, and
 * unregister detaches and drops the listener and dialog.
 */
package com.elrilia.launcherlab.settings.geture;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.action.model.Action;
import com.elrilia.launcherlab.common.action.model.ActionFactory;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.manager.ShortcutDataManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.model.item.ShortcutItemInfo;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.util.AppUtils;
import com.elrilia.launcherlab.common.util.DeviceUtils;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.guide.IndicatorView2D;
import com.elrilia.launcherlab.settings.action.GesturesActioner;
import com.elrilia.launcherlab.workspace.xscreen.search.AppSearcher;
import com.elrilia.launcherlab.workspace.xscreen.search.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <br>类描述: 应用选择Dialog
 * <br>功能详细描述: 此类中包含应用选择Dialog中大多数元素对象，用以管理子页面功能
 * 
 */
public class AppSelectedView2D extends LinearLayout implements View.OnClickListener, IDataObserver {
	private AppSelectedAppContentView appContent;
	private AppSelectedShortcutContentView shortcutContent;
	private IndicatorView2D appIndicator;
	private IndicatorView2D shortcutIndicator;
	private EditText shortcutSearch;
	private EditText appSearch;
	private TextView appTab;
	private TextView shortcutTab;
	private View appFrame;
	private View shortcutFrame;
	private View tabIndicator;
	/**
	 * X position the tab indicator was last moved to; the next animation starts here, so the bar
	 * slides from where it is drawn.
	 */
	private int indicatorOffset;
	private OnAppSelectedListener listener;
	private Action currentAction;
	/**
	 * Bound to the looper of the thread that built the view; used to delay placing the indicator.
	 */
	private Handler handler = new Handler();
	private List<AppInfo> appList;
	/**
	 * ShortcutItemInfo entries first, then ResolveInfo entries, as loadShortcuts builds it.
	 */
	private List<Object> shortcutList;
	private AppSearcher appSearcher;
	private AppSearcher shortcutSearcher;
	/**
	 * Read only in onDataChanged: when it is null or not showing, the view unregisters itself.
	 */
	private Dialog dialog;

	/**
	 * <br>功能简述:组件构造函数
	 */
	public AppSelectedView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * <br>功能简述:布局加载完毕后获取子视图并设置监听
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		appTab = (TextView) findViewById(R.id.action_select_app);
		appTab.setOnClickListener(this);
		shortcutTab = (TextView) findViewById(R.id.action_select_shortcut);
		shortcutTab.setOnClickListener(this);
		tabIndicator = findViewById(R.id.action_select_tab_indicator);
		appFrame = findViewById(R.id.action_select_app_frame);
		shortcutFrame = findViewById(R.id.action_select_shortcut_frame);

		appContent = (AppSelectedAppContentView) findViewById(R.id.action_select_app_content);
		shortcutContent = (AppSelectedShortcutContentView) findViewById(R.id.action_select_shortcut_content);
		appIndicator = (IndicatorView2D) findViewById(R.id.action_select_app_indicator);
		shortcutIndicator = (IndicatorView2D) findViewById(R.id.action_select_shortcut_indicator);
		// Each grid drives its own indicator, so the two tabs page independently.
		appContent.setIndicator(appIndicator);
		shortcutContent.setIndicator(shortcutIndicator);

		appContent.setItemClickListener(this);
		shortcutContent.setItemClickListener(this);

		appSearch = (EditText) findViewById(R.id.action_select_app_search);
		appSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// appSearcher is created in goToPage, so this is expected to run only after
				// goToPage.
				filterApps(s);
			}
		});

		shortcutSearch = (EditText) findViewById(R.id.action_select_shortcut_search);
		shortcutSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterShortcuts(s);
			}
		});
	}

	/**
	 * 
	 * <br>功能简述:过滤App数据
	 */
	private void filterApps(Editable s) {
		// A null Editable and a null search result both bring back the full appList.
		if (s != null) {
			String string = s.toString();
			List<SearchResult> result = appSearcher.search(string);
			if (result != null) {
				List<AppInfo> filtedList = new ArrayList<AppInfo>();
				AppInfo itemInfo;
				for (int i = 0, size = result.size(); i < size; i++) {
					itemInfo = result.get(i).appInfo;
					// Drops results that carry no AppInfo or whose app is hidden.
					if (itemInfo != null && !itemInfo.isHide()) {
						filtedList.add(itemInfo);
					}
				}
				appContent.goToPage(0, false);
				appContent.setDatas(filtedList);
			} else {
				appContent.goToPage(0, false);
				appContent.setDatas(appList);
			}
		} else {
			appContent.goToPage(0, false);
			appContent.setDatas(appList);
		}
	}

	/**
	 * 
	 * <br>功能简述:过滤快捷方式数据
	 */
	private void filterShortcuts(Editable s) {
		if (s != null) {
			String string = s.toString();
			List<SearchResult> result = shortcutSearcher.search(string);
			if (result != null) {
				List<Object> list = new ArrayList<Object>();
				SearchResult searchResult;
				for (int i = 0, size = result.size(); i < size; i++) {
					searchResult = result.get(i);
					// Keeps only results that carry a shortcutItem.
					if (searchResult.shortcutItem != null) {
						list.add(searchResult.shortcutItem);
					}
				}
				shortcutContent.goToPage(0, false);
				shortcutContent.setDatas(list);
			} else {
				shortcutContent.goToPage(0, false);
				shortcutContent.setDatas(shortcutList);
			}
		} else {
			shortcutContent.goToPage(0, false);
			shortcutContent.setDatas(shortcutList);
		}
	}

	/**
	 * 
	 * <br>功能简述:加载App数据
	 */
	private void loadApps() {
		// Sorts the copy that getAppInfoList returns; AppManager keeps its own order.
		List<AppInfo> list = AppManager.getInstance().getAppInfoList();
		SortUtil.sortAppInfoList(list, 0, 0);
		appList = list;
	}

	/**
	 * 
	 * <br>功能简述:加载快捷方式数据
	 */
	private void loadShortcuts() {
		List<Object> list = new ArrayList<Object>();
		List<ShortcutItemInfo> shortcutItems;
		ShortcutItemInfo shortcutInfo;
		// 需保持升序，供Arrays.binarySearch使用
		int[] customShortcutTypes;
		// On special devices with SDK 21 or later, type 21 is left out, so an item of that type is
		// sorted with the other shortcuts instead of being pinned.
		if (DeviceUtils.isSpecialDevice()) {
			if (Build.VERSION.SDK_INT >= 21) {
				customShortcutTypes = new int[] { 18, 19, 20 };
			} else {
				customShortcutTypes = new int[] { 18, 19, 20, 21 };
			}
		} else {
			customShortcutTypes = new int[] { 18, 19, 20, 21 };
		}

		shortcutItems = ShortcutDataManager.getShortcutItems();
		List<ShortcutItemInfo> inlineShortcutItems = new ArrayList<ShortcutItemInfo>();
		SparseArray<ShortcutItemInfo> customShortcutItems = new SparseArray<ShortcutItemInfo>(customShortcutTypes.length);
		// Items whose type is in customShortcutTypes are kept by type, a later item of one type
		// replacing an earlier one; all others are collected for sorting.
		for (int i = 0; i < shortcutItems.size(); i++) {
			shortcutInfo = shortcutItems.get(i);
			if (Arrays.binarySearch(customShortcutTypes, shortcutInfo.getType()) >= 0) {
				customShortcutItems.put(shortcutInfo.getType(), shortcutInfo);
			} else {
				inlineShortcutItems.add(shortcutInfo);
			}
		}
		// The list from ShortcutDataManager is emptied and refilled in place. It gets one slot per
		// custom type in array order, then the sorted rest. For example, with {18, 19, 20, 21} and
		// items of types 5, 19 and 18, the order is 18, 19, null, null, 5, because SparseArray.get
		// gives null for a type with no item.
		shortcutItems.clear();
		for (int i = 0, length = customShortcutTypes.length; i < length; i++) {
			shortcutItems.add(customShortcutItems.get(customShortcutTypes[i]));
		}
		SortUtil.sortShortcutItems(inlineShortcutItems, 0, 0);
		shortcutItems.addAll(inlineShortcutItems);
		list.addAll(shortcutItems);
		// Activities offering shortcuts come after every ShortcutItemInfo and are sorted on their
		// own.
		List<ResolveInfo> resolveInfos = AppUtils.getShortcutResolveInfos(getContext());
		SortUtil.sortResolveInfoList(resolveInfos, 0, 0);
		list.addAll(resolveInfos);
		shortcutList = list;
	}

	/**
	 * <br>功能简述:初始化搜索器、当前动作标题及列表数据，并注册数据监听
	 */
	public void goToPage(final int actionId, Action action) {
		// The two searchers differ only in the second argument; filterApps reads appInfo from
		// results and filterShortcuts reads shortcutItem.
		appSearcher = new AppSearcher(getContext(), 0);
		shortcutSearcher = new AppSearcher(getContext(), 1);
		// The empty action is the baseline in updateTitle: delete is enabled only while the shown
		// action's type differs from it.
		currentAction = ActionFactory.create(GesturesActioner.getEmptyActionData(null));
		updateTitle(action);
		View deleteView = findViewById(R.id.action_delete);
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting saves empty action data for actionId and shows the empty action as
				// current, which also disables the button.
				GesturesActioner.saveGestureAction(getContext(), actionId, GesturesActioner.getEmptyActionData(null));
				updateTitle(currentAction);
			}
		});

		loadApps();
		appContent.setDatas(appList);
		loadShortcuts();
		shortcutContent.setDatas(shortcutList);
		appFrame.setVisibility(INVISIBLE);
		shortcutFrame.setVisibility(VISIBLE);
		// Posting makes the tab positions get read later, not during this call, when they may
		// still be zero. A tab at left 300 and width 200 with an 80-wide indicator gives 300 +
		// (200 − 80) / 2 = 360.
		handler.post(new Runnable() {

			@Override
			public void run() {
				int left = shortcutTab.getLeft()
						+ (shortcutTab.getWidth() - tabIndicator.getWidth()) / 2;
				animateIndicator(true, left);
			}
		});
		// Registering last means change callbacks only come once both lists and searchers exist.
		AppManager.getInstance().attach(this);
	}

	/**
	 * <br>功能简述:注销数据监听并释放引用
	 */
	public void unregister() {
		// With listener cleared, later grid clicks are ignored by onClick.
		AppManager.getInstance().detach(this);
		listener = null;
		dialog = null;
	}

	private void animateIndicator(boolean AnimationEnable, final int left) {
		// Moves only along X, from the last offset to left. fillAfter keeps the indicator drawn at
		// the end point, since a view animation does not move its layout position.
		TranslateAnimation animation = new TranslateAnimation(indicatorOffset, left, 0, 0);
		if (AnimationEnable) {
			animation.setDuration(200);
		} else {
			// Zero duration jumps to the position without a visible slide.
			animation.setDuration(0);
		}
		animation.setFillAfter(true);
		tabIndicator.startAnimation(animation);
		indicatorOffset = left;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_select_app : {
				View view = appTab;
				// A click on the tab that is already selected does nothing, so the indicator is
				// not animated again.
				if (view.isSelected()) {
					break;
				}
				// Centers the indicator under the tab, as in the posted placement in goToPage.
				int left = view.getLeft() + (view.getWidth() - tabIndicator.getWidth()) / 2;
				animateIndicator(true, left);
				appTab.setSelected(true);
				shortcutTab.setSelected(false);
				appFrame.setVisibility(VISIBLE);
				shortcutFrame.setVisibility(INVISIBLE);
			}
				break;
			case R.id.action_select_shortcut : {
				View view = shortcutTab;
				if (view.isSelected()) {
					break;
				}
				int left = view.getLeft() + (view.getWidth() - tabIndicator.getWidth()) / 2;
				animateIndicator(true, left);
				appTab.setSelected(false);
				shortcutTab.setSelected(true);
				appFrame.setVisibility(INVISIBLE);
				shortcutFrame.setVisibility(VISIBLE);
			}
				break;
			// Grid items land here; their tag is an AppInfo, ShortcutItemInfo or ResolveInfo.
			default :
				if (listener != null) {
					listener.onAppSelected(v.getTag());
				}
				break;
		}
	}

	private void updateTitle(Action action) {
		String title = action.getDisplayName(getContext());
		if (title != null) {
			// Shows the current label, two spaces and the action's name, or the none string when
			// the action has no name.
			title = getResources().getString(R.string.current) + "  " + title;
		} else {
			title = getResources().getString(R.string.current) + "  " + getResources().getString(R.string.none);
		}
		TextView tv = ((TextView) findViewById(R.id.action_title));
		tv.setText(title);
		View deleteView = findViewById(R.id.action_delete);
		// Compares types only, so any action whose type matches the empty action counts as none to
		// delete.
		if (action.type == currentAction.type) {
			deleteView.setEnabled(false);
		} else {
			deleteView.setEnabled(true);
		}
	}

	/**
	 * <br>功能简述:设置监听器
	 */
	public void setOnAppSelectedListener(OnAppSelectedListener listener) {
		this.listener = listener;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDataChanged(IDataSubject who, DataChangeEvent event, List data) {
		// With no dialog, or one that is no longer showing, the view detaches first but still
		// reloads below for this event.
		if ((dialog != null && !dialog.isShowing()) || dialog == null) {
			unregister();
		}
		// DELETE and ADD both reload the lists and apply each box's current text again, so a shown
		// filter reflects the change; other events are ignored.
		if (event == DataChangeEvent.DELETE) {
			loadApps();
			loadShortcuts();
			filterApps(appSearch.getText());
			filterShortcuts(shortcutSearch.getText());
		} else if (event == DataChangeEvent.ADD) {
			loadApps();
			loadShortcuts();
			filterApps(appSearch.getText());
			filterShortcuts(shortcutSearch.getText());
		}
	}
}
