/*
 * Sorts the module's ids into nested classes by resource type. Some types have two classes,
 * drawable and DrawableRes, id and IdRes, string and StringRes, and an id lives in only one of
 * them, so a lookup must name the right class. Each field is copied from the host's R when its
 * nested class is first used. The fields are not final, so none of them can be a case label.
 */
package com.ralsadex.launcherpro.search;

import com.elrilia.launcherlab.R;

/**
 * Resource ids of the search module, taken from the launcher's R: the module's views read
 * them here so that the module keeps one place that names the host's resources.
 */
public final class ResIds {
	/** Colours. */
	public static final class ColorRes {
		/**
		 * The host's primary colour, as used by the search views.
		 */
		public static int primary = R.color.primary;
	}

	/** Dimensions. */
	public static final class DimenRes {
		/**
		 * The row height and icon sizes of an app item in the search results.
		 */
		public static int search_app_item_view_height = R.dimen.search_app_item_view_height;
		public static int search_icon_size = R.dimen.search_icon_size;
		public static int search_item_icon_radius = R.dimen.search_item_icon_radius;
	}

	/** Drawables. */
	public static final class drawable {
		/**
		 * Two search icon drawables: a plain one and an enabled one.
		 */
		public static int ic_search = R.drawable.ic_search;
		public static int ic_search_enable = R.drawable.ic_search_enable;
	}

	/** Drawables. */
	public static final class DrawableRes {
		/**
		 * The background behind a result item's icon.
		 */
		public static int bg_search_item_icon = R.drawable.bg_search_item_icon;
	}

	/** View ids. */
	public static final class id {
		/**
		 * The search bar, its input and clear button, the engine switch, and the result,
		 * empty-state and web views.
		 */
		public static int search_bar = R.id.search_bar;
		public static int search_bg = R.id.search_bg;
		public static int search_clear_text = R.id.search_clear_text;
		public static int search_editText = R.id.search_editText;
		public static int search_engine_image = R.id.search_engine_image;
		public static int search_engine_switch = R.id.search_engine_switch;
		public static int search_img = R.id.search_img;
		public static int search_none_content = R.id.search_none_content;
		public static int search_result_view = R.id.search_result_view;
		public static int search_web_view = R.id.search_web_view;
	}

	/** View ids. */
	public static final class IdRes {
		public static int back_icon = R.id.back_icon;
		public static int imageView = R.id.imageView;
		public static int imageView_ad = R.id.imageView_ad;
		public static int layout_feedback = R.id.layout_feedback;
		/**
		 * Each engine has three ids, a plain one, a select one and a no_select one, with one more
		 * set for the default engine; a new engine needs all three.
		 */
		public static int search_engine_baidu = R.id.search_engine_baidu;
		public static int search_engine_bing = R.id.search_engine_bing;
		public static int search_engine_default = R.id.search_engine_default;
		public static int search_engine_google = R.id.search_engine_google;
		public static int search_engine_yahoo = R.id.search_engine_yahoo;
		public static int search_engine_yandex = R.id.search_engine_yandex;
		public static int search_no_select_baidu = R.id.search_no_select_baidu;
		public static int search_no_select_bing = R.id.search_no_select_bing;
		public static int search_no_select_default = R.id.search_no_select_default;
		public static int search_no_select_google = R.id.search_no_select_google;
		public static int search_no_select_yahoo = R.id.search_no_select_yahoo;
		public static int search_no_select_yandex = R.id.search_no_select_yandex;
		public static int search_select_baidu = R.id.search_select_baidu;
		public static int search_select_bing = R.id.search_select_bing;
		public static int search_select_default = R.id.search_select_default;
		public static int search_select_google = R.id.search_select_google;
		public static int search_select_yahoo = R.id.search_select_yahoo;
		public static int search_select_yandex = R.id.search_select_yandex;
		/**
		 * Each search switch has a matching _layout id for the row that holds it.
		 */
		public static int search_switch_contact = R.id.search_switch_contact;
		public static int search_switch_contact_layout = R.id.search_switch_contact_layout;
		public static int search_switch_local_app = R.id.search_switch_local_app;
		public static int search_switch_local_app_layout = R.id.search_switch_local_app_layout;
		public static int search_switch_message = R.id.search_switch_message;
		public static int search_switch_message_layout = R.id.search_switch_message_layout;
		public static int textView = R.id.textView;
		public static int title_back = R.id.title_back;
		public static int title_layout = R.id.title_layout;
		public static int tv_title = R.id.tv_title;
		public static int viewstub_content = R.id.viewstub_content;
	}

	/** Layouts. */
	public static final class LayoutRes {
		/**
		 * The search settings screen, its shared title bar and an app item of the results.
		 */
		public static int activity_search_setting = R.layout.activity_search_setting;
		public static int activity_title = R.layout.activity_title;
		public static int search_app_item_view = R.layout.search_app_item_view;
	}

	/** Strings. */
	public static final class string {
		/**
		 * Shown when a web search needs a network that is not there.
		 */
		public static int search_net_not_available = R.string.search_net_not_available;
	}

	/** Strings. */
	public static final class StringRes {
		/**
		 * The title of the search settings screen.
		 */
		public static int search_setting = R.string.search_setting;
	}
}
