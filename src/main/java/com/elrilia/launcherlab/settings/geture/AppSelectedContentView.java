/*
 * Shows a list of mixed items as a PagerView of pages, each a grid of rows × columns icon cells.
 * setDatas stores the list and installs a fresh GridPagerAdapter. The adapter counts pages and,
 * for each page, builds a GridPage of icon cells and binds the matching slice of the list into
 * them. bindItem fills each cell's IconView2D by the item's type and tags the cell with the item,
 * so the shared click listener can read it back.
 */
package com.elrilia.launcherlab.settings.geture;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.model.item.ShortcutItemInfo;
import com.elrilia.launcherlab.common.util.BitmapUtils;
import com.elrilia.launcherlab.common.views.factory.ItemViewFactory;
import com.elrilia.launcherlab.llstore.view.page.PageAdapter;
import com.elrilia.launcherlab.llstore.view.page.PagerView;

import java.util.List;

/**
 * 应用列表展示区
 *
 */
public class AppSelectedContentView extends PagerView {
	private Context context;
	/**
	 * May mix AppInfo, ShortcutItemInfo and ResolveInfo; the adapter reads it each time it builds
	 * a page, so replace it through setDatas.
	 */
	private List<?> datas;
	/**
	 * Together with rows, fixes each page at 4 × 4 = 16 cells; GridPage and the adapter derive
	 * cell counts and sizes from both.
	 */
	private int columns = 4; // 列
	private int rows = 4; // 行
	private View.OnClickListener itemClickListener;

	public AppSelectedContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setDatas(List<?> datas) {
		this.datas = datas;
		// A new adapter on each call makes the pager count its pages again from the new list.
		setAdapter(new GridPagerAdapter(), false);
	}

	/**
	 * true passes 800 and true to gotoScreen; false sets the current screen directly, as the
	 * filters do before they replace the data.
	 */
	public void goToPage(int page, boolean immediately) {
		if (immediately) {
			getScreenScroller().gotoScreen(page, 800, true);
		} else {
			getScreenScroller().setCurrentScreen(page);
		}
	}

	/**
	 * Other types, null included, get no icon, title or tag but still get the click listener; the
	 * tag is what the click handler forwards.
	 */
	public void bindItem(View item, Object object) {
		if (object instanceof AppInfo) {
			AppInfo appItem = (AppInfo) object;
			bindAppItem(item, appItem);
		} else if (object instanceof ShortcutItemInfo) {
			ShortcutItemInfo shortcutItem = (ShortcutItemInfo) object;
			bindShortcutItem(item, shortcutItem);
		} else if (object instanceof ResolveInfo) {
			ResolveInfo resolveInfo = (ResolveInfo) object;
			bindResolveInfo(item, resolveInfo);
		}
		item.setOnClickListener(itemClickListener);
	}

	private void bindAppItem(View item, AppInfo appItem) {
		// The cell built by ItemViewFactory must hold an IconView2D with id model_icon, or this
		// cast fails.
		IconView2D iconView = (IconView2D) item.findViewById(R.id.model_icon);
		iconView.setIcon(appItem.getIconDrawable());
		iconView.setTitle(appItem.getTitle());
		item.setTag(appItem);
	}

	private void bindShortcutItem(View item, ShortcutItemInfo shortcutItem) {
		IconView2D iconView = (IconView2D) item.findViewById(R.id.model_icon);
		// When the shortcut is flagged for a custom icon, that icon replaces its own.
		if (shortcutItem.isUseCustomIcon()) {
			iconView.setIcon(shortcutItem.getCustomIcon());
		} else {
			iconView.setIcon(shortcutItem.getIcon());

		}
		iconView.setTitle(shortcutItem.getTitle());
		item.setTag(shortcutItem);
	}

	private void bindResolveInfo(View item, ResolveInfo resolveInfo) {
		PackageManager pm = context.getPackageManager();
		String label = resolveInfo.activityInfo.loadLabel(pm).toString();
		// The activity's icon is drawn into a bitmap and wrapped again with this view's resources
		// before it is shown.
		Bitmap icon = BitmapUtils.drawableToBitmap(resolveInfo.activityInfo.loadIcon(pm), context);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), icon);
		IconView2D iconView = (IconView2D) item.findViewById(R.id.model_icon);
		iconView.setIcon(drawable);
		iconView.setTitle(label);
		item.setTag(resolveInfo);
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	class GridPage extends FrameLayout {

		public GridPage(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Each cell gets an exact share: a 400 × 600 page split 4 × 4 gives 100 × 150 cells.
			// Children without layout params are not measured.
			int itemWidth = getMeasuredWidth() / columns;
			int itemHeight = getMeasuredHeight() / rows;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child != null && child.getLayoutParams() != null) {
					child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				}
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int itemWidth = getMeasuredWidth() / columns;
			int itemHeight = getMeasuredHeight() / rows;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Cells fill row by row; with 4 × 4, index 5 goes to column 1, row 1, at (100,
				// 150) for 100 × 150 cells.
				int left = (i % columns) * itemWidth;
				int top = (i / rows) * itemHeight;
				int right = left + itemWidth;
				int bottom = top + itemHeight;
				child.layout(left, top, right, bottom);
			}
		}
	}

	class GridPagerAdapter extends PageAdapter {

		@Override
		public int getCount() {
			// Pages round up: 17 items at 16 per page give (17 + 15) / 16 = 2; a null or empty
			// list gives 0.
			int gridpage = 0;
			if (datas != null && !datas.isEmpty()) {
				int itemsPerPage = rows * columns;
				int num = datas.size();
				int offset = itemsPerPage - 1;
				gridpage = (num + offset) / itemsPerPage;
			}
			return gridpage;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridPage gridPage = createPage();
			container.addView(gridPage, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));

			int itemsPerPage = rows * columns;
			// Page 1 covers indices 16 to 31; with 17 items only cell 0 is bound and the other 15
			// stay as createPage built them.
			for (int i = 0, childCount = gridPage.getChildCount(); i < childCount; i++) {
				int index = position * itemsPerPage + i;
				if (index >= datas.size()) {
					break;
				}
				Object data = datas.get(index);
				View item = gridPage.getChildAt(i);
				bindItem(item, data);
			}
			return gridPage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object item) {
			container.removeView((GridPage) item);
		}

		private GridPage createPage() {
			// Fills all rows × columns cells, so every page has the child count that
			// instantiateItem loops over.
			GridPage gridPage = new GridPage(context);
			int childCount = rows * columns;
			for (int i = 0; i < childCount; i++) {
				View itemView = ItemViewFactory.createIconItem(context, null, 2);
				gridPage.addView(itemView);
			}
			return gridPage;
		}
	}
}
