/*
 * Hosts a launcher search screen: a text box, a list of local results, a web view for engine
 * results, and animations for entering and leaving. Each text change runs the app, contact and
 * message searchers and puts their results on one adapter, while an empty query puts back the
 * home-page adapter. The keyboard search action or the search icon builds a URL from the engine
 * configuration and the encoded query and loads it in the web view. Broadcast receivers registered
 * while the view is live rerun the local search when apps, settings or the engine change.
 * Timestamps split the session into local and network phases, and their totals are reported when
 * the search is reset.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.launcherpro.search.FeedbackIntents;
import com.ralsadex.launcherpro.search.ResIds;
import com.ralsadex.launcherpro.search.SearchHomeAdapter;
import com.ralsadex.launcherpro.search.SearchManager;
import com.ralsadex.launcherpro.search.SearchResultAdapter;
import com.ralsadex.launcherpro.search.ad.AdManager;
import com.ralsadex.launcherpro.search.common.AppSearcher;
import com.ralsadex.launcherpro.search.common.SearchEngineConfig;
import com.ralsadex.launcherpro.search.contact.ContactSearcher;
import com.ralsadex.launcherpro.search.data.SearchPreferences;
import com.ralsadex.launcherpro.search.data.ad.AdController;
import com.ralsadex.launcherpro.search.data.app.SearchAppInfo;
import com.ralsadex.launcherpro.search.data.contact.ContactEntry;
import com.ralsadex.launcherpro.search.data.contact.ContactLoader;
import com.ralsadex.launcherpro.search.data.hotSite.HotSiteInfo;
import com.ralsadex.launcherpro.search.data.hotSite.HotSiteList;
import com.ralsadex.launcherpro.search.data.hotWord.HotWordInfo;
import com.ralsadex.launcherpro.search.data.hotgame.HotGameInfo;
import com.ralsadex.launcherpro.search.data.hotgame.HotGameList;
import com.ralsadex.launcherpro.search.data.message.MessageSearcher;
import com.ralsadex.launcherpro.search.hotSearch.AdParseDataInfo;
import com.ralsadex.launcherpro.search.stats.EventTracker;
import com.ralsadex.launcherpro.search.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the three listener interfaces so it can register itself on the input box and the
 * buttons; onClick tells its sources apart by identity.
 */
public class SearchView extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
	private final String tag = "SearchView";
	/**
	 * Set on every key dispatch and cleared on attach; it is only read to log on detach.
	 */
	private boolean keyDispatched = false ;
	/**
	 * Set by the first text change; resetSearch saves and restores it around its own setText(""),
	 * which would otherwise set it.
	 */
	public  boolean searchUsed = false ;
	/**
	 * Set at the start of performNetworkSearch, even when the query turns out to be empty;
	 * resetSearch reports an invalid-result event while it is false.
	 */
	public  boolean networkSearched = false ;
	/** Set when an app is launched from the results. */
	public  boolean appClicked = false ;

	private EditText searchInput ;
	private View clearButton ;
	private ImageView searchIcon ;
	private SearchWebViewImL webView ;

	private SearchResultListView resultListView ;
    private TextView noContentView ;
    private SearchHomeAdapter resultAdapter ;
    private SearchResultAdapter appAdapter ;
    private AppSearcher appSearchSource ;
    
    private View engineSwitch ;
    private ImageView engineImage ;
    private View searchBar ;
	
	private ArrayList<HotWordInfo> hotWordList;
	private ArrayList<HotSiteInfo> hotSiteList ;
	private ArrayList<HotGameInfo> hotGameList ; 
	private Context context ;
	private PackageChangeReceiver packageReceiver ;
	private SearchChangeReceiver searchChangeReceiver ;
	private HotDataHandler hotDataHandler ;
	private AdController adController ;
	
	/**
	 * Static, so the value is shared by every SearchView instance.
	 */
	static String source = null ;
	/**
	 * Only stored and returned here.
	 */
	private int comeForm = 0 ;
	/**
	 * Raw list of SearchAppInfo filled by setRecentAppList; populateResults copies it into the
	 * home page.
	 */
	private List recentAppList = new ArrayList<SearchAppInfo>() ;
	
	/**
	 * Wall-clock millisecond stamps; a zero in networkStartTime or leaveTime means that phase has
	 * not started, which updateSearchTimers checks.
	 */
	public long enterTime = 0 ;
	public long networkStartTime = 0 ;
	public long leaveTime = 0 ;
	/**
	 * Durations summed in milliseconds and reported in whole seconds by resetSearch.
	 */
	public long networkDuration = 0 ;
	public long localDuration = 0 ;
	
	/**
	 * textEntered is set by any non-empty text and inputFocused by a focus gain or a click;
	 * onAttachedToWindow clears both, and on detach they pick which input event is reported.
	 */
	private boolean textEntered = false ;
	private boolean inputFocused = false ;

	/**
	 * Zeroes every stamp and total, so the next phase starts counting from scratch.
	 */
	public void resetTimers(){
		enterTime = 0 ;
		networkStartTime = 0 ;
		leaveTime = 0 ;
		networkDuration = 0 ;
		localDuration = 0 ;
	}
	
	public static void setSource(String source) { 
		SearchView.source = source;
	}
		
	public void setComeForm(int form) {
		comeForm = form;
	}
	
	public int getComeForm() {
		return comeForm;
	}

	public SearchView(Context context) {
		super(context);
		this.context = context ;
	}
	
	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context ;
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context ;
	}

	/**
	 * The casts require the layout to supply these ids with these view types. Receivers registered
	 * here are unregistered and nulled on detach, and onAttachedToWindow registers them again only
	 * when they are null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchInput = (EditText) findViewById(ResIds.id.search_editText);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);
		searchInput.setOnClickListener(this);
		// Records only a gain of focus; losing focus leaves inputFocused as it was.
		searchInput.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputFocused = hasFocus ;
				}
			}
		});
		
		resultListView = (SearchResultListView) findViewById(ResIds.id.search_result_view);
		resultListView.setSearchView(this);
		resultListView.setDivider(null);
		// Two adapters take turns on the list: resultAdapter is the home page for an empty query
		// and appAdapter holds the search results.
		appAdapter = new SearchResultAdapter(context) ;
	    resultAdapter = new SearchHomeAdapter(context) ;
		resultListView.setAdapter(resultAdapter);
		resultListView.invalidate();

		clearButton = findViewById(ResIds.id.search_clear_text);
		clearButton.setOnClickListener(this);
		// The clear button stays hidden until onTextChanged sees non-empty text.
		clearButton.setVisibility(View.GONE);
		
		noContentView = (TextView) findViewById(ResIds.id.search_none_content);
		
		engineSwitch = findViewById(ResIds.id.search_engine_switch);
		engineSwitch.setOnClickListener(this);
		engineImage = (ImageView) findViewById(ResIds.id.search_engine_image);
		engineImage.setImageResource(SearchEngineConfig.getEngineIcon(context));
		searchBar = findViewById(ResIds.id.search_bar) ;
		
		searchIcon = (ImageView) findViewById(ResIds.id.search_img);
		searchIcon.setOnClickListener(this);
		
		webView = (SearchWebViewImL) findViewById(ResIds.id.search_web_view);
		webView.setParentView(this);
		registerSearchChangeReceiver();
		registerPackageReceiver();
	}

	/**
	 * The engine action updates the icon and may rerun the web search; the other three actions
	 * rerun the local search.
	 */
	private void registerSearchChangeReceiver(){
		IntentFilter intentFilter = new IntentFilter() ;
		intentFilter.addAction("com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED");
		intentFilter.addAction("com.ralsadex.launcherpro.action.SEARCH_APP_CHANGED");
		intentFilter.addAction("com.ralsadex.launcherpro.action.SEARCH_CONTACT_CHANGED") ;
		intentFilter.addAction("com.ralsadex.launcherpro.action.SEARCH_MESSAGE_CHANGED") ;
		searchChangeReceiver = new SearchChangeReceiver() ;
		context.registerReceiver(searchChangeReceiver, intentFilter) ;
	}
	
	/**
	 * One receiver is registered with two filters. Package intents carry a package: URI, so that
	 * filter needs the data scheme; the external-app actions carry no data and need a filter
	 * without one. Any exception is printed and swallowed.
	 */
	private void registerPackageReceiver(){
		try {
			packageReceiver = new PackageChangeReceiver();
			IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            packageFilter.addDataScheme("package");
			context.registerReceiver(packageReceiver, packageFilter);

			IntentFilter sdFilter = new IntentFilter();
	        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
	        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
	        context.registerReceiver(packageReceiver, sdFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	// Entered for every edit and also called directly by the receivers with the current text;
    	// only s is read.
    	if (!searchUsed) {
    		Log.d("jdoe", "SearchView : SearchHasBeenUsed = true ") ;
    		searchUsed = true ;
    	}
    	
    	if (resultListView != null) {
    		
    		// An empty query puts back the home adapter, hides the clear button, the no-content
    		// text and the web view, and returns before any searcher runs.
    		if (s.length() == 0) {
    			resultListView.setAdapter(resultAdapter);
    			resultListView.invalidate();;
    			resultListView.setVisibility(View.VISIBLE);
    			clearButton.setVisibility(View.GONE);
    			noContentView.setVisibility(View.GONE);
    			searchIcon.setImageDrawable(getResources().getDrawable(ResIds.drawable.ic_search));
    			hideWebView() ;
    			return ;
    		}
    		textEntered = true ;
			searchIcon.setImageDrawable(getResources().getDrawable(ResIds.drawable.ic_search_enable));
			clearButton.setVisibility(View.VISIBLE);
			
            // apps stays null when the app preference is off or no searcher exists, and it is
            // passed to the adapter as is.
            List<SearchAppInfo> apps = null ;
    		boolean showApp = SearchPreferences.getInstance(context).getBoolean("key_is_show_app", true);
		    if (showApp) {
		    	// The searcher is fetched lazily from SearchManager and cached; if none exists
		    	// yet, the next change asks again.
		    	if (appSearchSource == null) {
		    		appSearchSource = SearchManager.getInstance().getAppSearcher() ;
		    	}
		    	if ( appSearchSource != null) {
		    		apps = appSearchSource.search(s.toString()) ;
		    	}
		    }
		    appAdapter.setApps(apps);
			
		    ArrayList<ContactEntry> persons = null ;
		    boolean showContact = SearchPreferences.getInstance(context).getBoolean("key_is_show_contact", true);
		    if(showContact) {
		    	persons = ContactSearcher.getInstance().search(s.toString()) ;
		    	appAdapter.setContacts(persons) ;
		    	// The loaded contact is applied through the list's handler, and only when the list
		    	// is attached (getHandler is non-null). The row is found by a tag equal to the
		    	// result, so a row that is no longer shown is left alone.
		    	appAdapter.setContactLoadCallback(new ContactLoader.Callback() {

					@Override
					public void onLoaded(final ContactEntry result) {
						if (resultListView.getHandler() != null) {
							resultListView.getHandler().post(new Runnable() {
								
								@Override
								public void run() {
									View v = resultListView.findViewWithTag(result) ;
									if (v != null) {
										appAdapter.updateContactView(v, result) ;
									}
								}
							});
						}
					
					}
		    		
		    	});
		    }else {
		    	// The cast selects the ArrayList overload of setContacts for the null argument.
		    	appAdapter.setContacts((ArrayList)null) ;
		    }
		    
		    ArrayList messages = null ;
		    boolean showMessage = SearchPreferences.getInstance(context).getBoolean("key_is_show_message", true) ;
		    if(showMessage) {
		    	messages = MessageSearcher.getInstance().search(s.toString()) ;
		    }
		    appAdapter.setMessages(messages) ;
		    
		    // The result adapter is set after every non-empty change, even when all three sections
		    // are switched off.
		    resultListView.setAdapter(appAdapter);
    	}
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; other actions return false and get the editor's
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        	EventTracker.getInstance().onEvent("launcher_search_webview_input_method_click"); 
        	performNetworkSearch() ;
        	return true;
        }
        return false ;
	}

    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	Log.d("jdoe", "dispatchKeyEvent: ") ;
    	keyDispatched = true ;
    	// Only the release of back is handled while the web view shows: it steps back in page
    	// history, or hides the web view once goBackInWebView returns false. The key is consumed
    	// either way, while the press half still goes to super.
    	if (webView.getVisibility() == View.VISIBLE 
    			&& event.getKeyCode() == KeyEvent.KEYCODE_BACK 
    			&& event.getAction() == KeyEvent.ACTION_UP){
     		if (!webView.goBackInWebView()) {
     			hideWebView() ;
    		}
     		return true;
    	}else {
    		return super.dispatchKeyEvent(event);
    	}
    }

    @Override
	public void onClick(View v) {
    	// clearFocus runs before setText(""), and the empty text makes onTextChanged put back the
    	// home list.
    	if (v == clearButton) {
    		if (v == clearButton) {
 				searchInput.clearFocus() ;
 				searchInput.setText("");
 				clearButton.setVisibility(View.GONE) ;
 				hideWebView() ;
 			} 
    	}else if(v == engineSwitch ) {
    		// NEW_TASK lets the settings screen start from whatever context this view holds; a
    		// failure such as no matching activity is printed and ignored.
    		try {
    			Intent intent = new Intent(FeedbackIntents.ACTION_SEARCH_SETTINGS) ;
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
    			context.startActivity(intent) ;
    		} catch (Exception e) {
				e.printStackTrace();
			}
    	}else if(v == searchIcon) {
    		EventTracker.getInstance().onEvent("launcher_search_webview_icon_click"); 
    		performNetworkSearch() ;
    	} else if (v == searchInput) {
			inputFocused = true ;
		}
    }
    
    /**
     * Acts only while the web view is visible; the SearchWebView variant destroys its web content
     * before it is hidden.
     */
    private void hideWebView() {
		if (webView != null && webView.getVisibility() == View.VISIBLE) {
			if(webView instanceof SearchWebView) {
				((SearchWebView)webView).destroyWebView() ;
			}
			webView.setVisibility(View.GONE);
		}
    }

    private class SearchChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			switch(intent.getAction()) {
			// A new engine changes the switch icon. If engine results are showing, and the view is
			// not the SearchWebViewToBrowse variant, the search is rerun so the query goes to the
			// new engine.
			case "com.ralsadex.launcherpro.action.SEARCH_ENGINE_CHANGED" : 
				engineImage.setImageResource(SearchEngineConfig.getEngineIcon(context));
				if(webView != null) {
					if (webView.getVisibility() == View.VISIBLE) {
						if (!(webView instanceof SearchWebViewToBrowse)) {
							performNetworkSearch() ;
						}
					}
				}
			    break ;
				
			// App, contact and message setting changes each rerun the local search on the current
			// text, so a section turned off or on appears at once.
			case "com.ralsadex.launcherpro.action.SEARCH_APP_CHANGED" :
				if (searchInput != null && searchInput.getText() != null) {
					onTextChanged(searchInput.getText().toString(), 0, 0, 0) ;
				}
				break ;
			case "com.ralsadex.launcherpro.action.SEARCH_CONTACT_CHANGED" :
				if (searchInput != null && searchInput.getText() != null) {
					onTextChanged(searchInput.getText().toString(), 0, 0, 0) ;
				}
				break ;
			case "com.ralsadex.launcherpro.action.SEARCH_MESSAGE_CHANGED" :
				if (searchInput != null && searchInput.getText() != null) {
					onTextChanged(searchInput.getText().toString(), 0, 0, 0) ;
				}
				break ;
			}
		}
    }
    
    /**
     * The engine URL is logged and networkSearched is set before the query is checked, so an empty
     * query still counts as a network search. networkStartTime is set only when it is zero, which
     * keeps an earlier start. The keyboard is hidden, then the engine URL plus the encoded query
     * is loaded, so "cats & dogs" is appended as "cats+%26+dogs".
     */
    public void performNetworkSearch() {
    	networkSearched = true ;
    	HashMap<String, String> statistics = new HashMap<String, String>();
		statistics.put("launcher_network_search", SearchEngineConfig.getSearchUrl(context));
		EventTracker.getInstance().onEvent("launcher_network_search", statistics);
    	
    	Editable text = searchInput.getText() ;
		if (text == null) {
			return ;
		}
		
		String keyWord = text.toString();
		if (TextUtils.isEmpty(keyWord) ) {
			return ;
		}
		
		if (networkStartTime == 0){
			networkStartTime = System.currentTimeMillis();
		}
        
		HashMap<String, String> content = new HashMap<String, String>() ;
		content.put("launcher_search_network_word",keyWord);
		EventTracker.getInstance().onEvent("launcher_search_network_word",content);
		setInputMethodShown(false);
		String url = SearchEngineConfig.getSearchUrl(getContext()) + encodeQuery(keyWord);
		webView.loadUrl(url);

    }

    /**
     * UTF-8 is always supported on the Java platform, so the fallback that returns the raw word is
     * not reached in practice.
     */
    private static String encodeQuery(String keyWord) {
    	try {
    		return URLEncoder.encode(keyWord, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return keyWord;
    	}
    }

    /**
     * Online and not in the web view: show the list, rerun the search and hide the web view.
     * Online while in the web view: nothing changes. Offline: show the no-network text and hide
     * both.
     */
    public void updateNetworkState(boolean wasInWebView) {
		if (WebUtils.isNetworkAvailable(context)) {
			if (!wasInWebView) {
				noContentView.setVisibility(View.GONE);
				resultListView.setVisibility(View.VISIBLE);
				refreshSearch() ;
				webView.setVisibility(View.GONE);
			}
		}else {
			noContentView.setVisibility(View.VISIBLE);
			noContentView.setText(getResources().getString(ResIds.string.search_net_not_available));
			resultListView.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		}
    }
    
    private void refreshSearch() {
    	if(searchInput != null && searchInput.getText() != null) {
			onTextChanged(searchInput.getText().toString(), 0, 0, 0);
		}
    }
    
	/**
	 * Showing is posted to run 100 ms later on this view's queue, where it requests focus and then
	 * opens the keyboard; hiding clears focus and closes it at once.
	 */
	public void setInputMethodShown(boolean shown) {
		if (shown) {
			postDelayed(new Runnable(){
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					searchInput.requestFocus() ;
					imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 100L);
        }else {
        	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			searchInput.clearFocus() ;
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

	/**
	 * String.valueOf returns "null" when the Editable is null.
	 */
	public String getInputText() {
		return String.valueOf(searchInput.getText());
	}
	
	/**
	 * Accumulates the time spent in the local and in the network search.
	 * @param backToSearch true when the network search becomes active, false when it is left
	 */
	public void updateSearchTimers(boolean backToSearch){
		if (backToSearch) {// network search starts, local search ends
			networkStartTime = System.currentTimeMillis() ;
			// A zero leaveTime means no local phase has started, so nothing is added; for example,
			// leaveTime 10000 and now 25000 adds 15000 ms to localDuration.
			if (leaveTime != 0) {
				localDuration += System.currentTimeMillis() - leaveTime ;
			}
		}else {// network search ends
			leaveTime = System.currentTimeMillis() ;
			if (networkStartTime != 0) {
				networkDuration += System.currentTimeMillis() -  networkStartTime ;
			}
		}
	}
	
	/**
	 * Replaces the list with the non-null entries. When a transformer exists and the entry has an
	 * intent, its icon is transformed in place on the caller's object, and setIcon is called even
	 * when the icon is null.
	 */
	public void setRecentAppList(List<SearchAppInfo> lists) {
		recentAppList.clear() ;
		for (SearchAppInfo searchApp : lists) {
			if (searchApp != null) {
				if (searchApp.getIntent() != null) {
					if (SearchManager.getInstance().getIconTransformer() != null) {
						Drawable d = searchApp.getIcon();
						if (d != null) {
							d = SearchManager.getInstance().getIconTransformer().transform(searchApp.getComponentName(), d);
						}
						searchApp.setIcon(d);
					}
				}
				recentAppList.add(searchApp) ;
			}
		}
	}
	
	/**
	 * Each attach starts a fresh session: it logs network state, clears the flags, makes a new
	 * handler, registers receivers that a detach removed, hides the keyboard and resets the
	 * timers.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		boolean networkAvaiable = WebUtils.isNetworkAvailable(context) ;
		if (networkAvaiable) {
			EventTracker.getInstance().onEvent("launcher_enter_search", "network");
		}else {
			EventTracker.getInstance().onEvent("launcher_enter_search", "no network"); 
		}
		
		keyDispatched = false ;
		Log.i("asmith", "onAttachedToWindow: v3") ;
		// reset to init state
		inputFocused = false ;
		textEntered = false ;
		
		createHandler() ;
		if (searchChangeReceiver == null) {
			registerSearchChangeReceiver();
		}
		if (packageReceiver == null) {
			registerPackageReceiver();
		}
        setInputMethodShown(false);
        
        resetTimers();
        // The phase that starts now matches what is on screen, for example a visible web view
        // starts networkStartTime; resetSearch later subtracts from the same stamp.
        if(webView.getVisibility() == View.VISIBLE) {
        	networkStartTime = System.currentTimeMillis() ;
		}else {
			leaveTime =  System.currentTimeMillis() ;
		}

        searchUsed = false ;
        networkSearched = false ;
        
        // Rebuilds the home page from whatever hot data and recent apps have been stored since the
        // last attach.
        populateResults() ;
        
        if (webView != null) {
			 resultAdapter.setWebView(webView) ;
			 appAdapter.setWebView(webView) ;
		 }
	}

	/**
	 * A new handler is created on each attach; messages still queued on an older one reach this
	 * view through its own weak reference.
	 */
	private void createHandler() {
		hotDataHandler = new HotDataHandler(this) ;
	}

	// Each character of the layout string selects one section of the empty-query page.
	private void populateResults() {
        resultAdapter.clear();
        
        // With the layout "2" the loop runs once, and case '2' adds only the recent-app section.
        if(!TextUtils.isEmpty("2")) {
        	for (int i = 0; i < "2".length(); i++) {
        		switch ("2".charAt(i)) {
        		case '5' :
        			if (hotGameList != null && !hotGameList.isEmpty()){
        				HotGameList resultsHG = new HotGameList(hotGameList) ;
        				resultAdapter.addSection(resultsHG);
        			}
        			break ;
        		case '4' :
        			if (hotSiteList != null && !hotSiteList.isEmpty()) {
        				HotSiteList results = new HotSiteList(hotSiteList) ;
        				resultAdapter.addSection(results);
        			}
        			break ;
        		case '2' :
        			// The section gets its own copy, so a later setRecentAppList, which clears
        			// recentAppList, does not change the list already shown.
        			List<SearchAppInfo> results1 = new ArrayList<SearchAppInfo>() ;
        			results1.addAll(recentAppList) ; 
        			resultAdapter.addSection(results1);
        			break ;
        		case '1' :
        			if (hotWordList != null && !hotWordList.isEmpty()) {
        				resultAdapter.addSection(hotWordList);	
        			}
        			break;
        		case '3' :
        			resultAdapter.addDefaultSection();
        			break ;
        			
        		}
        	}
        }else {
            if (hotWordList != null && !hotWordList.isEmpty()) {
				resultAdapter.addSection(hotWordList);	
			}
        }
	}
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a detached view
	 * alive. Code 1 stores hot sites, 2 hot words and 3 hot games; nothing is redrawn here, and
	 * populateResults shows them on the next attach.
	 */
	public static class HotDataHandler extends Handler {
		WeakReference<SearchView> viewRef ;
		
		public HotDataHandler(SearchView view) {
			viewRef = new WeakReference<SearchView>(view) ;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SearchView view = viewRef.get() ;
			if (view == null) {
				return ;
			}
			
			switch (msg.what) {
			case 1 :
				// Each ad from the "adData" entry becomes a site with the same icon, name and url,
				// and the new list replaces the old one.
				List<AdParseDataInfo.AdInfo> adInfos = (List<AdParseDataInfo.AdInfo>) msg.getData().getSerializable("adData") ;
				ArrayList<HotSiteInfo> sites = new ArrayList<HotSiteInfo>() ;

				for (AdParseDataInfo.AdInfo adInfo : adInfos) {
					HotSiteInfo site = new HotSiteInfo() ;
					site.mIconStr = adInfo.icon ;
					site.mTitle = adInfo.name ;
					site.mUrl = adInfo.url ;
					sites.add(site) ;
				}
				
				view.hotSiteList = sites ;
				break ;				
			case 2 : 
				// Replaces the whole hot-word list with the "data" entry.
				if (msg.getData() != null) {
					view.hotWordList = (ArrayList<HotWordInfo>) msg.getData().getSerializable("data");
				}
				break;
			case 3 :
				// Same mapping as code 1, producing games instead of sites.
				List<AdParseDataInfo.AdInfo> adInfos1 = (List<AdParseDataInfo.AdInfo>) msg.getData().getSerializable("adData") ;
				ArrayList<HotGameInfo> games = new ArrayList<HotGameInfo>() ;
				
				for (AdParseDataInfo.AdInfo adInfo : adInfos1) {
					HotGameInfo game = new HotGameInfo() ;
					game.mIconStr = adInfo.icon ;
					game.mTitle = adInfo.name ;
					game.mUrl = adInfo.url ;
					games.add(game) ;

				}
				
				view.hotGameList = games ;
				break ;
			}
		}
	
	}
	
	/**
	 * Any package or external-app change reloads the app index with the view's context, reruns the
	 * current search and notifies SearchManager; nothing happens when no searcher exists.
	 */
	private class PackageChangeReceiver extends BroadcastReceiver {

		public PackageChangeReceiver(){
			
		}
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			if (intent != null) {
				AppSearcher searchSource = SearchManager.getInstance().getAppSearcher() ;
	    		if (searchSource != null) {
	    			searchSource.reload(SearchView.this.context) ;
	    			refreshSearch() ;
	    			SearchManager.getInstance().notifyAppsChanged() ;
	    		}
			}
		}
	}

	/**
	 * Reports whether text was entered after focus, resets the search (which reports durations),
	 * refreshes the ad, and unregisters and nulls the receivers so the next attach registers them
	 * again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(keyDispatched) {
			Log.d("jdoe", "onDetachedFromWindow: ～～～～") ;
		}

		if (inputFocused) {
			if (textEntered) {
				EventTracker.getInstance().onEvent("launcher_search_input");
			}else {
				EventTracker.getInstance().onEvent("launcher_search_input_nothing");
			}
		}
		this.resetSearch() ;
		Log.d("jdoe", "onDetachedFromWindow: SearchView removeAdView") ;
		AdManager.getInstance().removeAdView();
		if(!AdManager.getInstance().isAdReady()) {
			AdManager.getInstance().loadAd() ;
		}
		if (adController != null) {
			adController.destroy() ;
			adController = null ;
		}
		if (searchChangeReceiver != null) {
			context.unregisterReceiver(searchChangeReceiver) ;
			searchChangeReceiver = null ;
		}
		if (packageReceiver != null) {
			// Unregistering can throw IllegalArgumentException when registration failed earlier;
			// it is printed and the field is still cleared.
			try {
				context.unregisterReceiver(packageReceiver) ;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			packageReceiver = null ;
		}
	}
	
	/**
	 * Visibility is read before setText(""), since that call runs onTextChanged, which hides the
	 * web view; searchUsed is restored for the same reason.
	 */
	public void resetSearch() {
		searchInput.clearFocus(); 
		boolean flag = searchUsed ;
		boolean inWebView = webView.getVisibility() == View.VISIBLE ;
		searchInput.setText("");
		searchUsed = flag ;
		clearButton.setVisibility(View.GONE) ;
		
		if(!networkSearched) {
			EventTracker.getInstance().onEvent("launcher_invalid_result") ;
		}
		
		// Closes the open phase; for example, networkStartTime 5000 and now 65000 adds 60000 ms.
		if(inWebView) {
			networkDuration += System.currentTimeMillis() - networkStartTime ;
		}else {
			long curr = System.currentTimeMillis() ;
			localDuration += System.currentTimeMillis() - leaveTime ;
		}
		
		// Zero totals are not reported; division truncates, so 1999 ms is sent as "1".
		if (localDuration != 0) {
			HashMap<String, String> content = new HashMap<String, String>();
			content.put("launcher_loacl_search_duration",Long.toString(localDuration / 1000));
			EventTracker.getInstance().onEvent("launcher_loacl_search_duration",content);
		}
		if (networkDuration != 0) {
			HashMap<String, String> content = new HashMap<String, String>();
			content.put("launcher_network_search_duration",Long.toString(networkDuration / 1000));
			EventTracker.getInstance().onEvent("launcher_network_search_duration",content);
		}
		webView.setVisibility(View.GONE);
	}

	public SearchWebViewImL getSearchWebView() {
		return webView ;
	}
	
	/**
	 * The pending enter animation runs once after layout, when measured sizes and child positions
	 * exist for its offsets, and is then cleared.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pendingEnterAnimation != null) {
			pendingEnterAnimation.run();
			pendingEnterAnimation = null;
		}
	}

	private Runnable pendingEnterAnimation = null ;
	
	/**
	 * Only stores the animation; running it also creates exitAction, so an exit animation exists
	 * only after an enter animation has played.
	 */
	public void prepareEnterAnimation() {
		
		pendingEnterAnimation=new Runnable(){
			@Override
			public void run() {
				View engineSwitchA = findViewById(ResIds.id.search_engine_switch);
				AlphaAnimation buttonAlpha=new AlphaAnimation(0, 1);
				buttonAlpha.setDuration(300L);
				engineSwitchA.startAnimation(buttonAlpha);
				
				findViewById(ResIds.id.search_bg).startAnimation(buttonAlpha) ;
				View search_edit_text_A = findViewById(ResIds.id.search_editText);
				// The text box slides in from the left by the engine switch's measured width, over
				// 300 ms.
				TranslateAnimation anim1 = new TranslateAnimation(-engineSwitchA.getMeasuredWidth(), 0, 0, 0) ;
				anim1.setInterpolator(new DecelerateInterpolator()) ;
				anim1.setDuration(300L) ;
				search_edit_text_A.startAnimation(anim1) ;
				
				ViewGroup rA = (ViewGroup) findViewById(ResIds.id.search_result_view) ;
				View titleViewA = rA.getChildAt(0) ;
				if(titleViewA != null) {
					AnimationSet set = new AnimationSet(true) ;
					// The first list row falls in from above by its top plus half its height; the
					// second row by its top alone.
					TranslateAnimation ta = new TranslateAnimation(0, 0, -titleViewA.getTop()-titleViewA.getMeasuredHeight()/2, 0 ) ;
					AlphaAnimation aa = new AlphaAnimation(0, 1) ;
					set.addAnimation(ta) ;
					set.addAnimation(aa) ;
					set.setInterpolator(new DecelerateInterpolator()) ;
					set.setDuration(300) ;
					
					titleViewA.startAnimation(set) ;
				}
				View aView = rA.getChildAt(1) ;
				if (aView != null) {
					AnimationSet set = new AnimationSet(true) ;
					TranslateAnimation ta = new TranslateAnimation(0, 0, -aView.getTop(), 0) ;
					AlphaAnimation aa = new AlphaAnimation(0, 1) ;
					set.addAnimation(ta) ;
					set.addAnimation(aa) ;
					set.setInterpolator(new DecelerateInterpolator()) ;
					set.setDuration(300) ;
					
					aView.startAnimation(set) ;
				}

				// Mirrors the enter animation. Only the text-box slide has an end listener, so
				// next runs when that 300 ms slide ends.
				exitAction = new ExitAction(){
					
					public void run() {
						View engineSwitchA = findViewById(ResIds.id.search_engine_switch);
						AlphaAnimation buttonAlpha=new AlphaAnimation(1, 0);
						buttonAlpha.setDuration(300L);
						engineSwitchA.startAnimation(buttonAlpha);
						
						findViewById(ResIds.id.search_bg).startAnimation(buttonAlpha) ;

						View search_edit_text_A = findViewById(ResIds.id.search_editText);
						TranslateAnimation anim1 = new TranslateAnimation(0, -engineSwitchA.getMeasuredWidth(), 0, 0) ;
						anim1.setInterpolator(new DecelerateInterpolator()) ;
						anim1.setDuration(300L) ;
						anim1.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								if (next != null) {
									next.run();
								}
							}
						});
						search_edit_text_A.startAnimation(anim1) ;
						
						ViewGroup rA = (ViewGroup) findViewById(ResIds.id.search_result_view) ;
						View titleViewA = rA.getChildAt(0) ;
						if(titleViewA != null) {
							AnimationSet set = new AnimationSet(true) ;
							TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -titleViewA.getTop()-titleViewA.getMeasuredHeight()/2) ;
							AlphaAnimation aa = new AlphaAnimation(1, 0) ;
							set.addAnimation(ta) ;
							set.addAnimation(aa) ;
							set.setInterpolator(new DecelerateInterpolator()) ;
							set.setDuration(300) ;
							
							titleViewA.startAnimation(set) ;
						}
						View aView = rA.getChildAt(1) ;
						if (aView != null) {
							AnimationSet set = new AnimationSet(true) ;
							TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -aView.getTop()) ;
							AlphaAnimation aa = new AlphaAnimation(1, 0) ;
							set.addAnimation(ta) ;
							set.addAnimation(aa) ;
							set.setInterpolator(new DecelerateInterpolator()) ;
							set.setDuration(300) ;
							
							aView.startAnimation(set) ;
						}
					}
				} ;
			}
		} ;
    }

	private ExitAction exitAction = null ;
	
	/**
	 * Runs the exit once and clears it; when exitAction is null, r is not run here, and
	 * startExitAnimation covers that case.
	 */
	public void setNextExit(Runnable r) {
		if (exitAction != null) {
			exitAction.setNext(r) ;
			exitAction.run() ;
			exitAction = null ;
		}
	}
	
	/**
	 * Plays the exit animation and runs r at its end, or runs r at once when no enter animation
	 * has played.
	 */
	public void startExitAnimation(Runnable r) {
		if (exitAction != null) {
			setNextExit(r);
		} else {
			r.run();
		}
	}

	/** The screen was asked for again: it starts over with an empty query. */
	public void onNewIntent() {
		resetSearch();
		resetTimers();
		// resetSearch reports the old totals first; after the timers are zeroed, a local phase
		// starts now, since the web view is hidden.
		leaveTime = System.currentTimeMillis() ;
	}

	/**
	 * The base run does nothing; next is stored here and read by the exit animation's end
	 * listener.
	 */
	class ExitAction implements Runnable{
		Runnable next = null ;
		public void run() {
			
		}
		public void setNext(Runnable next) {
			this.next = next ;
		}
	}
}
