/*
 * Edits a pointer clock element through four tabs: hour, minute, index and bezel. Each tab pairs a
 * title text with a feature layout that holds one image list. After inflation the views are looked
 * up, then each list gets its own XPointerClockAdapter and this class as its item listener.
 * setXScreenElement must come after inflation, because it moves each adapter's current index to
 * the ids stored on the element. Tapping a title switches the visible tab through setCurrentTab.
 * Picking item 0 of a list sends event 12 to the third GL ancestor with the image type, and any
 * other item sets that image on the element directly.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListAdapter;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XPointerClockAdapter;
import com.elrilia.launcherlab.workspace.xscreen.data.XPointerClock;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

public class XScreenPointerClockDecore extends XScreenDecor implements GLView.OnClickListener,
		GLProgressBarView.PositionChangedListener, GLAdapterView.OnItemClickListener {

	/**
	 * Number of tabs. It sizes the indicator and bounds every loop over the two arrays below,
	 * whose four slots follow the order hour, minute, index, bezel.
	 */
	private static final int LENGTH = 4;

	private GLIndicator mGLIndicator;

	private GLTextView[] mTitleTextView = { null, null, null, null };
	private GLView[] mFeatureLayout = { null, null, null, null };

	private GLAdapterView<GLListAdapter> mHourListView;
	private GLAdapterView<GLListAdapter> mMinuteListView;
	private GLAdapterView<GLListAdapter> mIndexListView;
	private GLAdapterView<GLListAdapter> mBezelListView;
	private XPointerClockAdapter mHourAdapter;
	private XPointerClockAdapter mMinuteAdapter;
	private XPointerClockAdapter mIndexAdapter;
	private XPointerClockAdapter mBezelAdapter;

	/**
	 * Element being edited. It is null until setXScreenElement is called, and every write to it is
	 * skipped while it is null.
	 */
	private XPointerClock mXelement;
	/**
	 * Image type last sent with event 12: 0 hour, 1 minute, 2 index, 3 bezel, matching the tab
	 * slots.
	 */
	private int mImageType = 0;

	public XScreenPointerClockDecore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XScreenPointerClockDecore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenPointerClockDecore(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initView must run first, because initData dereferences the views it finds.
		initView();
		initData();
	}

	public void setXScreenElement(XPointerClock element) {
		mXelement = element;
		setDefaultData();
	}

	/**
	 * Does nothing when no element is set. It uses the adapters built in initData, so it needs the
	 * view to be inflated first.
	 */
	private void setDefaultData() {
		if (mXelement != null) {
			mHourAdapter.setCurrentIndex(mXelement.mHourId);
			mMinuteAdapter.setCurrentIndex(mXelement.mMinuteId);
			mIndexAdapter.setCurrentIndex(mXelement.mIndexId);
			mBezelAdapter.setCurrentIndex(mXelement.mBezelId);
		}
	}

	private void initView() {
		mTitleTextView[0] = (GLTextView) findViewById(R.id.hour);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.minute);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.index);
		mTitleTextView[3] = (GLTextView) findViewById(R.id.bezel);
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		mGLIndicator.setIndicator(LENGTH);

		mFeatureLayout[0] = findViewById(R.id.hour_decor);
		mFeatureLayout[1] = findViewById(R.id.minute_decor);
		mFeatureLayout[2] = findViewById(R.id.index_decor);
		mFeatureLayout[3] = findViewById(R.id.bezel_decor);

		mHourListView = (GLAdapterView<GLListAdapter>) findViewById(R.id.hour_list);
		mMinuteListView = (GLAdapterView<GLListAdapter>) findViewById(R.id.minute_list);
		mIndexListView = (GLAdapterView<GLListAdapter>) findViewById(R.id.index_list);
		mBezelListView = (GLAdapterView<GLListAdapter>) findViewById(R.id.bezel_list);
	}

	private void initData() {
		for (int i = 0; i < LENGTH; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}
		// adapter types: 0 hour, 1 minute, 2 index, 3 bezel
		mHourAdapter = new XPointerClockAdapter(mContext, 0);
		mMinuteAdapter = new XPointerClockAdapter(mContext, 1);
		mIndexAdapter = new XPointerClockAdapter(mContext, 2);
		mBezelAdapter = new XPointerClockAdapter(mContext, 3);

		mHourListView.setAdapter(mHourAdapter);
		mMinuteListView.setAdapter(mMinuteAdapter);
		mIndexListView.setAdapter(mIndexAdapter);
		mBezelListView.setAdapter(mBezelAdapter);

		mHourListView.setOnItemClickListener(this);
		mMinuteListView.setOnItemClickListener(this);
		mIndexListView.setOnItemClickListener(this);
		mBezelListView.setOnItemClickListener(this);

		DecorIndex[] index = { DecorIndex.hour, DecorIndex.minute, DecorIndex.index, DecorIndex.bezel, };
		// This order must match the title and layout arrays, since setCurrentTab matches tabs to
		// slots by position.
		setDecorIndex(index);

		// Falls back to the first tab, hour, when no tab was chosen yet or checkIndex rejects the
		// current one.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}
		setCurrentTab(mPreIndex, mCurIndex);
	}

	/**
	 * Highlights the title and shows the layout of the slot holding curIndex, and hides all
	 * others. It then animates from the slot of preIndex to the new slot. Both slots default to 0,
	 * so a preIndex that is not among the tabs animates from slot 0; for example, going from
	 * minute to bezel gives pIndex 1 and cIndex 3.
	 */
	private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
		int cIndex = 0;
		int pIndex = 0;
		for (int i = 0; i < LENGTH; i++) {
			if (mDecorIndex[i] == curIndex) {
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_press));
				mFeatureLayout[i].setVisibility(GLView.VISIBLE);
				cIndex = i;
			} else {
				if (preIndex == mDecorIndex[i]) {
					pIndex = i;
				}
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_normal));
				mFeatureLayout[i].setVisibility(GLView.GONE);
			}
		}
		startTabAnimation(mFeatureLayout, pIndex, cIndex);
		mGLIndicator.switchIndicator(-1, cIndex);
	}

	@Override
	public void onPositionChanged(GLView view, float present, int value) {

	}

	@Override
	public void onCancelClicked(GLView view) {

	}

	@Override
	public void onOkClicked(GLView view) {

	}

	/**
	 * Saves the current tab as previous before switching, so setCurrentTab can animate from it.
	 * Ids other than the four titles leave the tab unchanged.
	 */
	public void onClick(GLView v) {

		if (v != null) {
			mPreIndex = mCurIndex;
			switch (v.getId()) {
				case R.id.bezel:
					mCurIndex = DecorIndex.bezel;
					setCurrentTab(mPreIndex, mCurIndex);
					break;
				case R.id.hour:
					mCurIndex = DecorIndex.hour;
					setCurrentTab(mPreIndex, mCurIndex);
					break;
				case R.id.minute:
					mCurIndex = DecorIndex.minute;
					setCurrentTab(mPreIndex, mCurIndex);
					break;
				case R.id.index:
					mCurIndex = DecorIndex.index;
					setCurrentTab(mPreIndex, mCurIndex);
					break;
			}
		}
	}

	/**
	 * Each list marks the tapped position in its adapter first, so the selection shows even when
	 * no element is set. Position 0 only notifies the third GL ancestor, and only when that
	 * ancestor implements OnChildEventListener. Any other position passes null and the position to
	 * the matching setter on the element.
	 */
	public void onItemClick(GLAdapterView<?> parent, GLView view, int position, long id) {
		// the first item of each list asks the parent to pick an image (event 12)
		if (parent == mHourListView) {
			mHourAdapter.setCurrentIndex(position);
			if (position == 0) {
				if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
					mImageType = 0;
					((OnChildEventListener) getGLParent().getGLParent().getGLParent()).onChildEvent(this,
							12, mImageType, 0, null);
				}
			} else if (mXelement != null) {
				mXelement.setHourImage(null, position);
			}
		} else if (parent == mMinuteListView) {
			mMinuteAdapter.setCurrentIndex(position);
			if (position == 0) {
				if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
					mImageType = 1;
					((OnChildEventListener) getGLParent().getGLParent().getGLParent()).onChildEvent(this,
							12, mImageType, 0, null);
				}
			} else if (mXelement != null) {
				mXelement.setMinuteImage(null, position);
			}
		} else if (parent == mIndexListView) {
			mIndexAdapter.setCurrentIndex(position);
			if (position == 0) {
				if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
					mImageType = 2;
					((OnChildEventListener) getGLParent().getGLParent().getGLParent()).onChildEvent(this,
							12, mImageType, 0, null);
				}
			} else if (mXelement != null) {
				mXelement.setIndexImage(null, position);
			}
		} else if (parent == mBezelListView) {
			mBezelAdapter.setCurrentIndex(position);
			if (position == 0) {
				if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
					mImageType = 3;
					((OnChildEventListener) getGLParent().getGLParent().getGLParent()).onChildEvent(this,
							12, mImageType, 0, null);
				}
			} else if (mXelement != null) {
				mXelement.setBezelImage(null, position);
			}
		}
	}

}
