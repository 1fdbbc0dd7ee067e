/*
 * Typing drives afterTextChanged: an empty key shows history, and any other key runs the engine,
 * drops hidden apps and fills the shared adapter, with the title showing the count. AppManager ADD
 * and DELETE events rebuild the engine and refresh whichever list is shown. A grid click launches
 * the app, closes search through hideSearch and adds the app id to history. onInterceptTouchEvent
 * splits touches at a boundary: below it, taps close search and vertical drags go to the
 * SlideListener; above it, default handling applies.
 */
package com.elrilia.launcherlab.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.inputmethod.InputMethodManager;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLEditText;
import com.go.gl.widget.GLGridView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.gesture.slide.SlideListener;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.search.SearchHistoryStore;
import com.elrilia.launcherlab.search.SearchResultAdapter;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.xscreen.search.MatchResult;
import com.elrilia.launcherlab.workspace.xscreen.search.SearchManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The search panel holds an input bar plus a grid that shows either search results or history.
 * Drags starting below the bar go to the SlideListener, and taps there close search. The panel
 * registers with AppManager when constructed.
 */
public class SearchLayout extends GLLinearLayout
		implements
			TextWatcher,
			GLView.OnClickListener,
			GLAdapterView.OnItemClickListener,
			IDataObserver {

	private GLLinearLayout inputBar;
	private GLEditText editText;
	private GLRelativeLayout resultTitleBar;
	private GLTextView resultTitle;
	private PressScaleButton clearKeyBtn;
	private PressScaleButton headerClearBtn;
	private GLGridView gridView;
	private GLView blankSpace;

	// direction: 1 = up, 2 = down
	private int slop, downY, direction = 0;
	/**
	 * touchBelowBar is set on each DOWN; dragging stays true across MOVE events and is reset only
	 * by the final else branch of onInterceptTouchEvent.
	 */
	private boolean touchBelowBar = false, dragging;
	/**
	 * Obtained in the constructor, then recycled and nulled in cleanup; readVelocity reports zeros
	 * once it is null.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * velocity[0] is x and velocity[1] is y, in pixels per second.
	 */
	private int[] velocity = new int[2];
	/**
	 * Must be set before a drag, since onInterceptTouchEvent calls it without a null check.
	 */
	private SlideListener slideListener;

	private SearchManager engine;
	private SearchResultAdapter resultAdapter;
	private ArrayList<MatchResult> results;
	private SearchHistoryStore history;
	/**
	 * Wall-clock time of the last DOWN, used for the 120 ms quick-flick test.
	 */
	private long downTime;

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);
		// Registering here means onDataChanged can arrive before inflation, which is why it checks
		// editText first.
		AppManager.getInstance().attach(this);
		engine = new SearchManager(context, 0);
		history = new SearchHistoryStore(context);
		setClipChildren(true);
		slop = context.getResources().getDimensionPixelOffset(
				R.dimen.slide_move_slop);
		// slop is later compared with vertical distance from the down point in px. For example, a 16
		// px dimen becomes 32, so a vertical movement beyond 32 px counts as a drag.
		slop *= 2; // 降低灵敏度
		velocityTracker = VelocityTracker.obtain();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		inputBar = (GLLinearLayout) findViewById(R.id.search_input_bar);
		editText = (GLEditText) findViewById(R.id.search_edit_text);
		editText.addTextChangedListener(this);
		clearKeyBtn = (PressScaleButton) findViewById(R.id.search_clear_key_btn);
		clearKeyBtn.setOnClickListener(this);
		resultTitleBar = (GLRelativeLayout) findViewById(R.id.search_result_title_bar);
		resultTitle = (GLTextView) findViewById(R.id.search_result_title);
		resultTitle.showTextShadow();
		headerClearBtn = (PressScaleButton) findViewById(R.id.search_header_clear_btn);
		headerClearBtn.setOnClickListener(this);
		gridView = (GLGridView) findViewById(R.id.search_grid_view);
		gridView.setOnItemClickListener(this);
		resultAdapter = new SearchResultAdapter(mContext);
		gridView.setAdapter(resultAdapter);
		// The field starts empty, so the grid first shows history.
		showHistory();
		blankSpace = findViewById(R.id.search_blank_space);
		blankSpace.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
		// results is replaced before branching, so clearing the key also drops the previous
		// matches.
		results = new ArrayList<MatchResult>();
		if (TextUtils.isEmpty(key)) {
			clearKeyBtn.setVisible(false);
			showHistory();
		} else {
			resultTitleBar.setVisible(true);
			headerClearBtn.setVisible(false);
			clearKeyBtn.setVisible(true);
			results = (ArrayList<MatchResult>) engine.search(key);
			// resultCount drops with each hidden entry removed, so it ends equal to
			// results.size(); five matches with two hidden give a title count of 3.
			int resultCount = results.size();
			Iterator<MatchResult> it = results.iterator();
			while (it.hasNext()) {
				MatchResult entry = it.next();
				if (entry.mAppInfo.isHide()) {
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the loop.
					it.remove();
					resultCount--;
				}
			}
			resultAdapter.setData(results);
			if (resultCount > 0) {
				resultTitle.setText(getResources().getString(
						R.string.search_installed, resultCount));
			} else {
				resultTitle.setText(R.string.search_no_result);
			}
		}
	}

	@Override
	public void onDataChanged(IDataSubject source, DataChangeEvent eventType,
			List dataList) {
		if (eventType != DataChangeEvent.ADD
				&& eventType != DataChangeEvent.DELETE) {
			// Only ADD and DELETE refresh the panel; every other event is ignored.
			return;
		}
		if (editText == null || editText.getText() == null) {
			return;
		}
		String key = editText.getText().toString();
		if (eventType == DataChangeEvent.ADD) {
			// A new engine is built so the added app becomes searchable, and the current key is
			// searched again.
			engine = new SearchManager(mContext, 0);
			results = (ArrayList<MatchResult>) engine.search(key);
			if (results == null)
				return;
			resultAdapter.setData(results);
		} else if (eventType == DataChangeEvent.DELETE) {
			// For each deleted app, its id leaves history. With a key typed, the first result with
			// the same package is removed and the title count follows results.size(); with an
			// empty key, history is redrawn instead.
			for (int i = 0; i < dataList.size(); i++) {
				AppInfo info = (AppInfo) dataList.get(i);
				history.remove(String.valueOf(info.getId()));
				if (!TextUtils.isEmpty(key)) {
					for (int j = 0; j < results.size(); j++) {
						MatchResult entry = results.get(j);
						if ((info.getPackageName().equals(entry.mAppInfo.getPackageName()))) {
							results.remove(j);
							// break removes at most one result per deleted app.
							break;
						}
					}
					resultTitle.setText(getResources().getString(
							R.string.search_installed, results.size()));
					resultAdapter.setData(results);
				} else {
					showHistory();
				}
			}
			// The engine is rebuilt once after all deletions, so later searches start from a fresh
			// engine.
			engine = new SearchManager(mContext, 0);
		}
	}

	private void showHistory() {
		resultTitle.setText(R.string.search_history);
		List<AppInfo> list = history.getHistory();
		// With history present, the title bar and its clear button show; with none, the bar is
		// GONE. The adapter gets the list either way.
		if (list.size() > 0) {
			resultTitleBar.setVisible(true);
			headerClearBtn.setVisible(true);
		} else {
			resultTitleBar.setVisibility(GLView.GONE);
		}
		resultAdapter.setData(list);
	}

	@Override
	public void onClick(GLView v) {
		if (v == clearKeyBtn) {
			// Setting empty text fires afterTextChanged, which switches the grid back to history.
			editText.setText("");
			clearKeyBtn.setVisible(false);
		} else if (v == headerClearBtn) {
			history.clear();
			resultAdapter.clear();
			resultTitleBar.setVisibility(GLView.GONE);
		}
	}

	@Override
	public void onItemClick(GLAdapterView<?> parent, GLView view, int position,
			long id) {
		// Search results are MatchResult items and history rows are AppInfo. Each type commits
		// its own statistic, and any other item is ignored.
		Object obj = gridView.getAdapter().getItem(position);
		if (obj != null) {
			if (obj instanceof MatchResult) {
				MatchResult entry = (MatchResult) obj;
				if (entry.mAppInfo != null)
					onEntryClicked(entry.mAppInfo, view);
				OtherOperStatisticsItem statistics = new OtherOperStatisticsItem(entry.mAppInfo.getPackageName(),
						"c000", "1", "1");
				statistics.uploadStaticData();
			} else if (obj instanceof AppInfo) {
				AppInfo info = (AppInfo) obj;
				onEntryClicked(info, view);
				OtherOperStatisticsItem statistics = new OtherOperStatisticsItem(info.getPackageName(),
						"his_scr_lo_cli", "1", "1");
				statistics.uploadStaticData();
			}
		}
	}

	private void onEntryClicked(AppInfo entry, GLView view) {
		// The app launches before search closes, and its id is stored as a string, the same key
		// onDataChanged removes on DELETE.
		AppManager.getInstance().launchApp(entry);
		hideSearch();
		if (history != null) {
			history.add(String.valueOf(entry.getId()));
		}
	}
	
	private void hideSearch() {
		// Dropping focus also hides the soft keyboard.
		setInputFocus(false);
		GLViewParent parent = getGLParent();
		if (parent instanceof SearchView) {
			((SearchView) parent).onHomePressed();
			// Unregistering happens here only when the parent is a SearchView. Otherwise this
			// layout stays registered until cleanup.
			AppManager.getInstance().detach(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch stops it from reaching views behind the panel.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Rect rect = new Rect();
		// The boundary is the bottom of the grid when it has items, otherwise the bottom of the
		// input bar.
		if (resultAdapter.getCount() > 0) {
			gridView.getGlobalVisibleRect(rect);
		} else {
			inputBar.getGlobalVisibleRect(rect);
		}
		int y = (int) ev.getY();
		// ACTION_MASK strips the pointer index bits before the switch.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				downTime = System.currentTimeMillis();
				downY = y;
				touchBelowBar = y > rect.bottom;
				break;
			case MotionEvent.ACTION_MOVE :
				velocityTracker.addMovement(ev);
				readVelocity(velocity);
				// A drag starts once vertical distance from the down point passes slop. downY is
				// moved on each step, so move is the delta since the previous move event.
				if (touchBelowBar && (dragging || Math.abs(y - downY) > slop)) {
					dragging = true;
					int move = y - downY;
					// With slop 32, a DOWN at 300 and a MOVE to 340 give move 40 and direction 2;
					// a following MOVE to 330 gives move -10 and direction 1.
					if (move > 0) {
						direction = 2;
					} else {
						direction = 1;
					}
					downY = y;
					slideListener.onSlide(ev, direction, move);
				}
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				if (dragging) {
					readVelocity(velocity);
					slideListener.onSlideEnd(ev, direction, velocity[0], velocity[1]);
				}
				break;
		}
		if (touchBelowBar) {
			// Below the boundary, a tap without a drag closes search and consumes the UP.
			if (!dragging && action == MotionEvent.ACTION_UP) {
				hideSearch();
				return true;
			} else if (action == MotionEvent.ACTION_MOVE) { // 拖动时清除焦点
				// Below the boundary, a MOVE is not intercepted; drag motion reaches the listener
				// through onSlide above.
				setInputFocus(false);
				return false;
			} else if (dragging && action == MotionEvent.ACTION_UP
					&& System.currentTimeMillis() < (downTime + 120)) { // 快速滑动
				// A drag released within 120 ms of its DOWN cancels the parent's animation and
				// closes search; this cast needs the parent to be a SearchView.
				SearchView parent = (SearchView) getGLParent();
				parent.cancelAnimation();
				parent.setAnimating(false);
				hideSearch();
				return true;
			} else {
				// DOWN, CANCEL, slower drag releases and any other action reset dragging and let
				// children keep the event.
				dragging = false;
				return false;
			}
		} else {
			// Touches that began above the boundary use the default interception.
			return super.onInterceptTouchEvent(ev);
		}
	}

	private void readVelocity(int velocity[]) { // 计算速度
		if (velocityTracker == null) {
			velocity[0] = 0;
			velocity[1] = 0;
		} else {
			// computeCurrentVelocity(1000) gives pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			velocity[0] = (int) velocityTracker.getXVelocity();
			velocity[1] = (int) velocityTracker.getYVelocity();
		}
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		// Unregisters from AppManager and releases the tracker, after which readVelocity yields
		// zeros.
		AppManager.getInstance().detach(this);
		if (velocityTracker != null) {
			velocityTracker.clear();
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}
	
	public void setInputFocus(boolean focus) {
		// Does nothing before inflation. true requests focus and shows the keyboard implicitly,
		// and false clears focus and hides the keyboard.
		if (editText != null) {
			if (focus) {
				editText.requestFocus();
				((InputMethodManager)(getContext().getSystemService(Context.INPUT_METHOD_SERVICE)))
					.showSoftInput(editText.getEditText(), InputMethodManager.SHOW_IMPLICIT);
			} else {
				editText.clearFocus();
				((InputMethodManager)(getContext().getSystemService(Context.INPUT_METHOD_SERVICE)))
						.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
