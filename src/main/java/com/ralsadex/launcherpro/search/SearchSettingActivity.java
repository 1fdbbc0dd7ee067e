/*
 * Builds the search settings screen, where the user picks one of six search engines and turns app,
 * contact and message results on or off. It reads the saved choices from SearchPreferences, shows
 * them, and writes each change back right away. After each write it sends a broadcast naming what
 * changed. Rows wrap each switch so tapping a row flips its switch, which runs the same
 * save-and-broadcast path. Flags set while the screen is open are logged as analytics events when
 * the window detaches.
 */
package com.ralsadex.launcherpro.search;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.ralsadex.launcherpro.search.common.SearchEngineConfig;
import com.ralsadex.launcherpro.search.common.TitleActivity;
import com.ralsadex.launcherpro.search.data.SearchPreferences;
import com.ralsadex.launcherpro.search.stats.EventTracker;

import java.util.HashMap;

/**
 * 该Activity负责搜索设置
 */
public class SearchSettingActivity extends TitleActivity implements View.OnClickListener {
	//定义控件
	private LinearLayout engineDefaultLayout;
	private LinearLayout engineGoogleLayout;
	private LinearLayout engineBaiduLayout;
	private LinearLayout  engineBingLayout;
	private LinearLayout     engineYandexLayout;
	private LinearLayout     engineYahooLayout;

	/**
	 * Check marks for the chosen engine; after a click on an engine row, only that row's check
	 * mark is VISIBLE and the others are GONE.
	 */
	private ImageView engineDefaultSelected;
	private ImageView engineGoogleSelected;
	private ImageView engineBaiduSelected;
	private ImageView  engineBingSelected;
	private ImageView  engineYandexSelected;
	private ImageView  engineYahooSelected;

	/**
	 * Empty marks, the inverse of the check marks: for each engine exactly one of its selected or
	 * unselected icons is shown once a known engine is applied.
	 */
	private ImageView engineDefaultUnselected;
	private ImageView engineGoogleUnselected;
	private ImageView engineBaiduUnselected;
	private ImageView  engineBingUnselected;
	private ImageView  engineYandexUnselected;
	private ImageView  engineYahooUnselected;

	/**
	 * Each switch mirrors a boolean preference and is also flipped by a tap on the matching row
	 * below.
	 */
	private Switch localAppSwitch;
	private Switch contactSwitch;
	private Switch messageSwitch;

	/**
	 * Full rows around the switches, so the whole row is a tap target, not just the switch.
	 */
	private LinearLayout localAppLayout;
	private LinearLayout contactLayout;
	private LinearLayout messageLayout;

	private LinearLayout feedbackLayout;

	//FLAG
	private String initialEngine = "";
	/**
	 * initialEngine keeps the stored engine code found on entry and is compared at detach;
	 * selectedEngine starts as that code but each engine click replaces it with a
	 * SearchEngineConfig value, which is what gets logged.
	 */
	private String selectedEngine = "";
	/**
	 * These flags only ever go from true to false, so a switch turned off and back on still counts
	 * as closed when the screen detaches.
	 */
	private boolean localAppEnabled = true;
	private boolean contactEnabled = true;
	private boolean messageEnabled = true;

	/**
	 * Looks up every widget once by id; initData dereferences these fields, so this lookup must
	 * already have run.
	 */
	@Override
	protected void initViews(){
	
		engineDefaultLayout=(LinearLayout) findViewById(ResIds.IdRes.search_engine_default);
		engineGoogleLayout=(LinearLayout) findViewById(ResIds.IdRes.search_engine_google);
		engineBaiduLayout=(LinearLayout) findViewById(ResIds.IdRes.search_engine_baidu);
		engineBingLayout=(LinearLayout) findViewById(ResIds.IdRes.search_engine_bing);
		engineYandexLayout=(LinearLayout) findViewById(ResIds.IdRes.search_engine_yandex);
		engineYahooLayout=(LinearLayout) findViewById(ResIds.IdRes.search_engine_yahoo);

		engineDefaultSelected=(ImageView) findViewById(ResIds.IdRes.search_select_default);
		engineGoogleSelected=(ImageView) findViewById(ResIds.IdRes.search_select_google);
		engineBaiduSelected=(ImageView) findViewById(ResIds.IdRes.search_select_baidu);
		engineBingSelected=(ImageView) findViewById(ResIds.IdRes.search_select_bing);
		engineYandexSelected=(ImageView) findViewById(ResIds.IdRes.search_select_yandex);
		engineYahooSelected=(ImageView) findViewById(ResIds.IdRes.search_select_yahoo);

		engineDefaultUnselected=(ImageView) findViewById(ResIds.IdRes.search_no_select_default);
		engineGoogleUnselected=(ImageView) findViewById(ResIds.IdRes.search_no_select_google);
		engineBaiduUnselected=(ImageView) findViewById(ResIds.IdRes.search_no_select_baidu);
		engineBingUnselected=(ImageView) findViewById(ResIds.IdRes.search_no_select_bing);
		engineYandexUnselected=(ImageView) findViewById(ResIds.IdRes.search_no_select_yandex);
		engineYahooUnselected=(ImageView) findViewById(ResIds.IdRes.search_no_select_yahoo);

		localAppSwitch=(Switch) findViewById(ResIds.IdRes.search_switch_local_app);
		contactSwitch=(Switch) findViewById(ResIds.IdRes.search_switch_contact);
		messageSwitch=(Switch) findViewById(ResIds.IdRes.search_switch_message);

		localAppLayout=(LinearLayout) findViewById(ResIds.IdRes.search_switch_local_app_layout);
		contactLayout=(LinearLayout) findViewById(ResIds.IdRes.search_switch_contact_layout);
		messageLayout=(LinearLayout) findViewById(ResIds.IdRes.search_switch_message_layout);

		feedbackLayout = (LinearLayout)findViewById(ResIds.IdRes.layout_feedback);

	}

	/**
	 * Logs the screen view, wires listeners, restores switch states and then the engine marks.
	 */
	@Override
	protected void initData() {

		//stat
		EventTracker.getInstance().logEvent("launcher_network_search_setting");

		// All engine rows and the feedback row share this activity's onClick, which tells them
		// apart by identity.
		engineDefaultLayout.setOnClickListener(this);
		engineGoogleLayout.setOnClickListener(this);
		engineBaiduLayout.setOnClickListener(this);
		engineBingLayout.setOnClickListener(this);
		engineYandexLayout.setOnClickListener(this);
		engineYahooLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);

		// The state is restored before the listener is attached, so this setChecked writes nothing
		// and sends no broadcast; a missing key reads as true.
		localAppSwitch.setChecked(SearchPreferences.getInstance(this).getBoolean("key_is_show_app", true));
		localAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Closing logs an event at once and also clears the flag, so the same event name
				// is logged again at detach.
				if(!isChecked) {
					localAppEnabled = false;
					EventTracker.getInstance().logEvent("launcher_search_setting_close_loacl_app");
				}

				// The new value is saved before the broadcast so receivers that read the
				// preference see it.
				SearchPreferences.getInstance(activity).putBoolean("key_is_show_app", isChecked);

				// Broadcast with no extras; receivers learn only that the app-result setting
				// changed and must read the preference themselves.
				Intent intent = new Intent("com.ralsadex.launcherpro.action.SEARCH_APP_CHANGED");
				activity.sendBroadcast(intent);
			}
		});
	
		contactSwitch.setChecked(SearchPreferences.getInstance(activity).getBoolean("key_is_show_contact", true));
		contactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike the app switch, turning contacts off logs nothing here; the event waits
				// for detach.
				if(!isChecked) {
					contactEnabled = false;
				}

				SearchPreferences.getInstance(activity).putBoolean("key_is_show_contact", isChecked);

				Intent intent = new Intent("com.ralsadex.launcherpro.action.SEARCH_CONTACT_CHANGED");
				activity.sendBroadcast(intent);
			}
		});

		// Same pattern as the contact switch: restore with default true, then attach a listener
		// that saves, flags a close and broadcasts.
		messageSwitch.setChecked(SearchPreferences.getInstance(activity).getBoolean("key_is_show_message", true));
		messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked) {
					messageEnabled = false;
				}
				
				SearchPreferences.getInstance(activity).putBoolean("key_is_show_message", isChecked);

				Intent intent = new Intent("com.ralsadex.launcherpro.action.SEARCH_MESSAGE_CHANGED");
				activity.sendBroadcast(intent);
			}
		});

		// These row clicks go to onClick, which flips the switch and so fires the listener above.
		localAppLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);

		// Runs last, after the views are bound, so the engine marks match the saved engine.
		initLayout();

	}
	

	//设置默认选中状态
	private void initLayout(){
		//获得当前默认搜索引擎
		String key=SearchPreferences.getInstance(context).getString("key_search_engine",SearchEngineConfig.getDefaultEngineKey(context));
		// The stored code, or SearchEngineConfig's default key when nothing is stored, seeds both
		// engine fields; for example a stored "3" gives initialEngine and selectedEngine "3".
		initialEngine = key;
		selectedEngine = key;
		// Codes map to rows as set in onClick: "0" default, "1" Google, "2" Baidu, "3" Bing, "4"
		// Yandex, "5" Yahoo.
		switch(key){
		case "0":
			engineDefaultSelected.setVisibility(View.VISIBLE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.GONE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);
			
			break;
		case "1":
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.VISIBLE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.GONE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);
			
			break;
		case "2":
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.VISIBLE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.GONE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);
			
			break;
		case "3":
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.VISIBLE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.GONE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);
			
			break;
		case "4":
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.VISIBLE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.GONE);
			engineYahooUnselected.setVisibility(View.VISIBLE);
			
			break;
		case "5":
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.VISIBLE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.GONE);
			
			break;
		// Any other code changes no visibility, so the marks stay as the layout declares them.
		default:
			break;
		}
	}


	/**
	 * Supplies the content layout for TitleActivity to inflate.
	 */
	@Override
	protected int getContentLayoutId() {
		return ResIds.LayoutRes.activity_search_setting;
	}

	/**
	 * Supplies the string resource TitleActivity uses as the screen title.
	 */
	@Override
	protected int getTitleResId() {
		return ResIds.StringRes.search_setting;
	}

	/**
	 * Dispatches on which view was tapped; one Intent is built up front and used only by the
	 * engine branches.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		HashMap<String,String> map = new HashMap<String,String>();
		// Each engine branch sets the marks, saves its code and broadcasts SEARCH_ENGINE_CHANGED;
		// tapping the engine already chosen still saves and broadcasts.
		if(v==engineDefaultLayout){
		
			engineDefaultSelected.setVisibility(View.VISIBLE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.GONE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);

			// Code "0" picks the default engine, whose name comes from SearchEngineConfig for this
			// context rather than from a constant.
			SearchPreferences.getInstance(activity).putString("key_search_engine","0");
			//正在选择的搜索引擎
			selectedEngine = SearchEngineConfig.getDefaultEngineName(context);

			intent.setAction("com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED");
			activity.sendBroadcast(intent);
			
		}else if(v==engineGoogleLayout){
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.VISIBLE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.GONE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);

			// Google is stored as "1"; the Bing, Yandex and Yahoo branches below set
			// selectedEngine before saving, an order that makes no difference since nothing
			// between them reads it.
			SearchPreferences.getInstance(activity).putString("key_search_engine","1");
			//正在选择的搜索引擎
			selectedEngine = SearchEngineConfig.ENGINE_GOOGLE;


			intent.setAction("com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED");
			activity.sendBroadcast(intent);
			
		}else if(v==engineBaiduLayout){
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.VISIBLE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.GONE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);

			SearchPreferences.getInstance(activity).putString("key_search_engine","2");
			//正在选择的搜索引擎
			selectedEngine = SearchEngineConfig.ENGINE_BAIDU;

			intent.setAction("com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED");
			activity.sendBroadcast(intent);
	
		}else if(v==engineBingLayout){
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.VISIBLE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.GONE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.VISIBLE);

			//正在选择的搜索引擎
			selectedEngine = SearchEngineConfig.ENGINE_BING;

			SearchPreferences.getInstance(activity).putString("key_search_engine","3");

			intent.setAction("com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED");
			activity.sendBroadcast(intent);
			
			
		}else if(v==engineYandexLayout){
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.VISIBLE);
			engineYahooSelected.setVisibility(View.GONE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.GONE);
			engineYahooUnselected.setVisibility(View.VISIBLE);

			//正在选择的搜索引擎
			selectedEngine = SearchEngineConfig.ENGINE_YANDEX;

			SearchPreferences.getInstance(activity).putString("key_search_engine","4");

			intent.setAction("com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED");
			activity.sendBroadcast(intent);
			
		}else if(v==engineYahooLayout){
			engineDefaultSelected.setVisibility(View.GONE);
			engineGoogleSelected.setVisibility(View.GONE);
			engineBaiduSelected.setVisibility(View.GONE);
			engineBingSelected.setVisibility(View.GONE);
			engineYandexSelected.setVisibility(View.GONE);
			engineYahooSelected.setVisibility(View.VISIBLE);

			engineDefaultUnselected.setVisibility(View.VISIBLE);
			engineGoogleUnselected.setVisibility(View.VISIBLE);
			engineBaiduUnselected.setVisibility(View.VISIBLE);
			engineBingUnselected.setVisibility(View.VISIBLE);
			engineYandexUnselected.setVisibility(View.VISIBLE);
			engineYahooUnselected.setVisibility(View.GONE);

			//正在选择的搜索引擎
			selectedEngine = SearchEngineConfig.ENGINE_YAHOO;

			SearchPreferences.getInstance(activity).putString("key_search_engine","5");

			intent.setAction("com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED");
			activity.sendBroadcast(intent);
			
		}else if(v==localAppLayout){
			// Inverts the current state; setChecked then fires the switch listener, which saves
			// and broadcasts.
			localAppSwitch.setChecked(localAppSwitch.isChecked()?false:true);
			
		}else if(v==contactLayout){
			contactSwitch.setChecked(contactSwitch.isChecked()?false:true);
			
		}else if(v == this.messageLayout){
			messageSwitch.setChecked(messageSwitch.isChecked()?false:true);
			
		}else if (feedbackLayout == v) {
			// Logs the tap, then opens the feedback screen tagged with the same source value as
			// the event.
			try {
				EventTracker.getInstance().logEventWithValue("launcher_settings_feedback_click",
						"from_search_setting");
				Intent feedbackIntent = new Intent(FeedbackIntents.ACTION_FEEDBACK);
				// NEW_TASK lets the target start in its own task, as the feedback action may
				// belong to another app.
				feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				feedbackIntent.putExtra("source", "from_search_setting");
				activity.startActivity(feedbackIntent);
			} catch (Exception e) {
				// Any failure, such as no activity handling the feedback action, is printed and
				// the settings screen stays open.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs when the window detaches and logs what changed during the visit, after the base class
	 * has run its own handling.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Compares the saved code, not selectedEngine, with the code on entry; for example
		// entering with "1", picking Bing ("3") then Google ("1") logs nothing, while stopping at
		// Bing logs ENGINE_BING.
		if(!initialEngine.equals(SearchPreferences.getInstance(activity).getString("key_search_engine", initialEngine))) {
			EventTracker.getInstance().logEventWithValue("launcher_search_chang_engine" , selectedEngine);
		}

		// Each switch that was turned off at any point during the visit logs its own close event
		// here.
		if(!messageEnabled) {
			EventTracker.getInstance().logEvent("launcher_search_setting_close_loacl_message");
		}

		if(!contactEnabled) {
			EventTracker.getInstance().logEvent("launcher_search_setting_close_loacl_contects");
		}

		// The app-close event was already logged when the switch closed, so it appears once more
		// here.
		if(!localAppEnabled) {
			EventTracker.getInstance().logEvent("launcher_search_setting_close_loacl_app");
		}
	}
	
}
