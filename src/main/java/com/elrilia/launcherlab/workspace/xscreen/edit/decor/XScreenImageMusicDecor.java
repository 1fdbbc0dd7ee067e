/*
 * Drives the secondary edit panel for the music image elements, whose tabs depend on the element
 * type: play and pause, or album type and album cover, give two tabs, while previous and next give
 * one. setXScreenElement reads the type, and setDefaultData sets the tab count, adapter types and
 * titles, then calls initData to build an XPointerClockAdapter for each tab list, wire the
 * listeners and show a tab. An item click in either list either changes the element's built-in
 * image directly or, for the first item in most cases, asks the third ancestor to supply a custom
 * image. Tab title clicks swap the visible layout.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListAdapter;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XPointerClockAdapter;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicImageElement;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

/**
 * 音乐组件
 *
 */
public class XScreenImageMusicDecor extends XScreenDecor implements GLView.OnClickListener,
		GLAdapterView.OnItemClickListener{

	/**
	 * Per instance, so each decor keeps its own tab count. setDefaultData rewrites it for each element
	 * type before initData loops over it.
	 */
	private int LENGTH = 2;
	private GLAdapterView<GLListAdapter> mTabListView1;
	private GLAdapterView<GLListAdapter> mTabListView2;
	
	private XPointerClockAdapter mTabAdapter1;
	private XPointerClockAdapter mTabAdapter2;
	
	private GLTextView[] mTitleTextView = { null, null };
	private GLView[] mFeatureLayout = { null, null };
	private XElement mXelement;
	/**
	 * Element type read from mXelement; it selects the tab setup in setDefaultData and the branch
	 * taken in onItemClick.
	 */
	private int mElementType;
	/**
	 * Adapter types passed to XPointerClockAdapter for each tab; a value not above 0, such as -1,
	 * means that tab gets no new adapter.
	 */
	private int mAdapterType1;
	private int mAdapterType2;
	private GLIndicator mGLIndicator;
	private GLTextView mAlbumTips1;
	private GLTextView mAlbumTips2;
	
	/**
	 * Kind of custom image last requested from the ancestor, as set in onItemClick: 0 play, 4
	 * pause, 1 next, 2 previous, 3 album cover.
	 */
	private int mImageType = 0;
	
	public XScreenImageMusicDecor(Context context) {
		super(context);
	}

	public XScreenImageMusicDecor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenImageMusicDecor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only the views are looked up here; listeners and adapters wait for setXScreenElement,
	 * because the tab count and adapter types depend on the element type.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	
	/**
	 * Each call reruns initData, so adapters, listeners and the indicator are rebuilt for the new
	 * element.
	 */
	public void setXScreenElement(XElement element) {
		mXelement = element;
		setDefaultData();
	}
	
	private void setDefaultData() {
		if (mXelement != null) {
			mElementType = mXelement.getElementType();
			
			// Element types outside these four cases keep the tab count and adapter types left
			// over from before.
			switch (mElementType) {
			case XElementType.TYPE_MUSIC_PLAY_PAUSE:
				LENGTH = 2;
				mAdapterType1 = 4;
				mAdapterType2 = 5;
				mTitleTextView[0].setText(R.string.xscreen_music_play);
				mTitleTextView[1].setText(R.string.xscreen_music_pause);
				mTitleTextView[1].setVisibility(View.VISIBLE);
				break;
				
			case XElementType.TYPE_MUSIC_ALBUM_PHOTO:
				LENGTH = 2;
				mAdapterType1 = 8;
				mAdapterType2 = 9;
				mTitleTextView[0].setText(R.string.xscreen_music_type);
				mTitleTextView[1].setText(R.string.xscreen_music_album_cover);
				mTitleTextView[1].setVisibility(View.VISIBLE);
				// Each album tip is shown only once: its preference flag defaults to true and is
				// cleared the first time the tip appears.
				if (PreferencesManager.getInstance(mContext).getBoolean("key_music_element_tips1", true)) {
					PreferencesManager.getInstance(mContext).putBoolean("key_music_element_tips1", false);
					mAlbumTips1.setVisibility(View.VISIBLE);
				}
				if (PreferencesManager.getInstance(mContext).getBoolean("key_music_element_tips2", true)) {
					PreferencesManager.getInstance(mContext).putBoolean("key_music_element_tips2", false);
					mAlbumTips2.setVisibility(View.VISIBLE);
				}
				break;
				
			case XElementType.TYPE_MUSIC_PREVIOUS:
				LENGTH = 1;
				// One-tab types reset the tab choice so initData falls back to the first tab
				// instead of keeping a second one.
				mCurIndex = DecorIndex.invalid;
				mAdapterType1 = 6;
				mAdapterType2 = -1;
				mTitleTextView[0].setText(R.string.xscreen_element_music_previous);
				mTitleTextView[1].setVisibility(View.GONE);
				break;
				
			case XElementType.TYPE_MUSIC_NEXT:
				LENGTH = 1;
				mCurIndex = DecorIndex.invalid;
				mAdapterType1 = 7;
				mAdapterType2 = -1;
				mTitleTextView[0].setText(R.string.xscreen_element_music_next);
				mTitleTextView[1].setVisibility(View.GONE);
				break;

			default:
				break;
			}
			initData();
		}
	}
	
	private void initView() {
		mTitleTextView[0] = (GLTextView)findViewById(R.id.tab1);
		mTitleTextView[1] = (GLTextView)findViewById(R.id.tab2);
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		mFeatureLayout[0] = findViewById(R.id.tab1_decor);
		mFeatureLayout[1] = findViewById(R.id.tab2_decor);
		mTabListView1 = (GLAdapterView<GLListAdapter>)findViewById(R.id.tab1_list);
		mTabListView2 = (GLAdapterView<GLListAdapter>)findViewById(R.id.tab2_list);
		
		mAlbumTips1 = (GLTextView)findViewById(R.id.album_tips1);
		mAlbumTips2 = (GLTextView)findViewById(R.id.album_tips2);
		
	}


	/**
	 * Only the first LENGTH titles get click listeners here.
	 */
	private void initData() {
		for (int i = 0; i < LENGTH; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}
		mAlbumTips1.setOnClickListener(this);
		mAlbumTips2.setOnClickListener(this);
		
		mGLIndicator.setIndicator(LENGTH);
		if (mAdapterType1 > 0) {
			mTabAdapter1 = new XPointerClockAdapter(mContext, mAdapterType1);
			// A positive adapter type requires mXelement to be an XMusicImageElement; mId1 and
			// mId2 mark the item currently chosen in each list.
			mTabAdapter1.setCurrentIndex(((XMusicImageElement)mXelement).mId1);
		}
		if (mAdapterType2 > 0) {
			mTabAdapter2 = new XPointerClockAdapter(mContext, mAdapterType2);
			mTabAdapter2.setCurrentIndex(((XMusicImageElement)mXelement).mId2);
		}
		// mAdapterType1 is 8 for the album photo type, so mTabAdapter1 is always present here.
		if (mElementType == XElementType.TYPE_MUSIC_ALBUM_PHOTO) {
			mTabAdapter1.setItemMargin(DrawUtils.dip2px(20));
			// Centres the first list for two 90 dp items: if dip2px(90) is 270 px on a 1080 px
			// wide screen, totalWidth is 540, the right margin 270 and the left margin 270 minus
			// dip2px(13). Narrower screens keep the layout's own margins.
			int totalWidth = DrawUtils.dip2px(90) * 2;
			if (DrawUtils.sWidthPixels > totalWidth) {
				GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams)mTabListView1.getLayoutParams();
				lp.leftMargin = (DrawUtils.sWidthPixels - totalWidth) / 2 - DrawUtils.dip2px(13);
				lp.rightMargin = (DrawUtils.sWidthPixels - totalWidth) / 2;
				mTabListView1.setLayoutParams(lp);
			}	
		}
		
		if (mTabAdapter1 != null) {
			mTabListView1.setAdapter(mTabAdapter1);
		}
		if (mTabAdapter2 != null) {
			mTabListView2.setAdapter(mTabAdapter2);
		}
		mTabListView1.setOnItemClickListener(this);
		mTabListView2.setOnItemClickListener(this);
		
		DecorIndex[] index = {DecorIndex.music1, DecorIndex.music2};
		setDecorIndex(index);
		// The stored tab is kept if checkIndex accepts it, otherwise the first entry, music1, is
		// used.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}
		setCurrentTab(mPreIndex, mCurIndex);

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * Only the first LENGTH tabs are recoloured and shown or hidden, so in one-tab mode the second
	 * layout keeps whatever visibility it had.
	 */
	private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
		int cIndex = 0;
		int pIndex = 0;
		for (int i = 0;i < LENGTH;i++) {
			if (mDecorIndex[i] == curIndex) {
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_press));
				mFeatureLayout[i].setVisibility(View.VISIBLE);
				cIndex = i;
			} else {
				if (preIndex == mDecorIndex[i]) {					
					pIndex = i;
				}
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_normal));
				mFeatureLayout[i].setVisibility(View.GONE);
			}
		}
		startTabAnimation(mFeatureLayout, pIndex, cIndex);
		mGLIndicator.switchIndicator(-1, cIndex);
	}
	
	@Override
	public void onClick(GLView v) {
		if (v != null) {
			mPreIndex = mCurIndex;
			switch (v.getId()) {
			case R.id.tab1:
				mCurIndex = DecorIndex.music1;
				// Opening one tab hides the other tab's album tip.
				mAlbumTips2.setVisibility(View.GONE);
				setCurrentTab(mPreIndex, mCurIndex);
				break;

			case R.id.tab2:
				mCurIndex = DecorIndex.music2;
				mAlbumTips1.setVisibility(View.GONE);
				setCurrentTab(mPreIndex, mCurIndex);
				
				break;
			// Tapping a tip dismisses it.
			case R.id.album_tips1:
				mAlbumTips1.setVisibility(View.GONE);
				break;
				
			case R.id.album_tips2:
				mAlbumTips2.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * mXelement is cast to XMusicImageElement throughout; mUrl1 and mUrl2 are sent with the play
	 * and pause requests, and null with the others.
	 */
	@Override
	public void onItemClick(GLAdapterView<?> parent, GLView view,
			int position, long id) {
		if (parent == mTabListView1) {
			// The clicked item is marked in the adapter before the element is updated.
			mTabAdapter1.setCurrentIndex(position);
			switch (mElementType) {
			case XElementType.TYPE_MUSIC_PLAY_PAUSE:
				// Item 0 asks the ancestor for a custom play image with event code 12; any other
				// position sets a built-in play image by index, with a null image argument.
				if (position == 0) {
					if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
						mImageType = 0;
						((OnChildEventListener)getGLParent().getGLParent().getGLParent()).onChildEvent(this, 12, mImageType, 0, ((XMusicImageElement)mXelement).mUrl1);
					}
				} else {
					if (mXelement != null) {
						((XMusicImageElement)mXelement).setPlayImage(null, position);
					}
				}
				break;
			case XElementType.TYPE_MUSIC_ALBUM_PHOTO:
				// For the album photo type the first list sets the cover type at every position
				// and never requests a custom image.
				if (mXelement != null) {
					((XMusicImageElement)mXelement).setAlbumCoverType(position);
				}
				
				break;
			case XElementType.TYPE_MUSIC_PREVIOUS:
				
				if (position == 0) {
					if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
						mImageType = 2;
						((OnChildEventListener)getGLParent().getGLParent().getGLParent()).onChildEvent(this, 12, mImageType, 0, null);
					}
				} else {
					if (mXelement != null) {
						((XMusicImageElement)mXelement).setPreviousImage(null, position);
					}
				}
				break;
			case XElementType.TYPE_MUSIC_NEXT:
				if (position == 0) {
					if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
						mImageType = 1;
						((OnChildEventListener)getGLParent().getGLParent().getGLParent()).onChildEvent(this, 12, mImageType, 0, null);
					}
				} else {
					if (mXelement != null) {
						((XMusicImageElement)mXelement).setNextImage(null, position);
					}
				}
				break;
			default:
				break;
			}
		} else if (parent == mTabListView2) {
			mTabAdapter2.setCurrentIndex(position);
			switch (mElementType) {
			case XElementType.TYPE_MUSIC_PLAY_PAUSE:
				if (position == 0) {
					if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
						mImageType = 4;
						((OnChildEventListener)getGLParent().getGLParent().getGLParent()).onChildEvent(this, 12, mImageType, 0, ((XMusicImageElement)mXelement).mUrl2);
					}
				} else {
					if (mXelement != null) {
						((XMusicImageElement)mXelement).setPauseImage(null, position);
					}
				}
				break;
			case XElementType.TYPE_MUSIC_ALBUM_PHOTO:
				// Item 0 requests a custom album cover from the ancestor; any other position sets
				// a built-in cover by index.
				if (position == 0) {
					if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
						mImageType = 3;
						((OnChildEventListener)getGLParent().getGLParent().getGLParent()).onChildEvent(this, 12, mImageType, 0, null);
					}
				} else {
					if (mXelement != null) {
						((XMusicImageElement)mXelement).setAlbumCover(null, position);
					}
				}
				break;

			default:
				break;
			}
		}
	}

}
