/*
 * Shows one music control on an xscreen, chosen by mMusicElementType: a play/pause toggle, a
 * previous or next button, or an album cover. Each image comes from a file path in mUrl1 or mUrl2,
 * or else from a built-in resource that mId1 or mId2 selects from
 * XPointerClockAdapter.POINTER_CLOCK_RESID. All four fields are read from the item's attribute
 * list and written back to it. Creating the view adds the element as an XMusicManager song
 * listener and, once creation completes, registers a play/pause broadcast receiver; both feed
 * updateMusicInfo, which redraws for the current song and state, and deleteElementView removes
 * both. Tapping a control starts XMusicService with the matching action.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.XMusicManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XPointerClockAdapter;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.XShapeImageView;

import java.util.List;

/**
 * 
 *音乐主题图片元素，包括（播放、暂停、上一首，下一首）
 * 
 */
public class XMusicImageElement extends XImageElement implements
		XMusicManager.SongChangedListener {
	
	/**
	 * Element kind, also returned by getElementType: XElementType's music play/pause, album photo,
	 * previous or next type. Every switch below keys on these values.
	 */
	public int						mMusicElementType = 0	;
	
	/**
	 * true-play or pause flag is played,false-play or pause flag is not played
	 */
	public boolean							mPlayStateFlag			= false;
	/**
	 * For play/pause, previous and next this is the resource column for the image kept in mUrl1;
	 * for the album photo it is the cover shape handed to setShapeType. It is set to 0 when a
	 * custom path replaces the resource.
	 */
	public int								mId1			= 1;
	/**
	 * Resource column for the pause image, or for the album photo's default cover; 0 once mUrl2
	 * holds a path.
	 */
	public int								mId2			= 1;
	/**
	 * Custom image file paths paired with mId1 and mId2; a non-null path is decoded first, and
	 * null means the resource chosen by the id is shown.
	 */
	public String							mUrl1;
	public String							mUrl2;
	
	/**
	 * Builds an element with no saved item: the album photo gets a 200dp square, every other type
	 * 40dp, and images start on column 1 with no custom path.
	 */
	public XMusicImageElement(int type) {
		if(type == XElementType.TYPE_MUSIC_ALBUM_PHOTO){
			mW = DrawUtils.dip2px(200);
			mH = DrawUtils.dip2px(200);
		} else {
			mW = DrawUtils.dip2px(40);
			mH = DrawUtils.dip2px(40);
		}
		mMusicElementType = type;
		mId1 = 1;
		mId2 = 1;
		mUrl1 = null;
		mUrl2 = null;
	}
	
	/**
	 * Restores an element from a saved item. Defaults are set first, so an attribute missing from
	 * the list leaves column 1 and a null path; ids 73 to 76 fill mId1, mId2, mUrl1 and mUrl2, and
	 * other ids are ignored here.
	 */
	public XMusicImageElement(int type, XScreenItem xi) {
		super(xi);
		mMusicElementType = type;
		mId1 = 1;
		mId2 = 1;
		mUrl1 = null;
		mUrl2 = null;
		
		XElementInfo info = (XElementInfo) xi.getItemInfo();
		List<XAttribute> attributes = info.getXAttributeList();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = attributes.get(i);
			int attributeId = attribute.getAttributeId();
			switch (attributeId) {
				case 73: {
					mId1 = this.getInt(attribute.getValue());
					break;
				}
				case 74: {
					mId2 = this.getInt(attribute.getValue());
					break;
				}
				case 75: {
					mUrl1 = this.getString(attribute.getValue());
					break;
				}
				case 76: {
					mUrl2 = this.getString(attribute.getValue());
					break;
				}
					
				default:
					break;
			}
		}
	}
	
	@Override
	public void getAttributesChanged(List<XAttribute> alAttriToAdd,
			List<XAttribute> alAttriToDelete,
			List<XAttribute> alAttriToUpdate) {
		super.getAttributesChanged(alAttriToAdd, alAttriToDelete,
					alAttriToUpdate);
		// Each music field is passed with the same default the constructors set and the same
		// attribute id the restoring constructor reads, so whatever is written back parses into
		// the same values.
		getIntegerAttributes(mId1, 1, 73,
					alAttriToAdd, alAttriToDelete, alAttriToUpdate);
		getIntegerAttributes(mId2, 1, 74,
					alAttriToAdd, alAttriToDelete, alAttriToUpdate);
		getStringAttributes(mUrl1, null, 75,
					alAttriToAdd, alAttriToDelete, alAttriToUpdate);
		getStringAttributes(mUrl2, null, 76,
					alAttriToAdd, alAttriToDelete, alAttriToUpdate);
	}
	
	@Override
	protected void copy(XElement dst) {
		super.copy(dst);
		// The cast requires dst to be an XMusicImageElement; any other element type throws
		// ClassCastException.
		XMusicImageElement xdst = (XMusicImageElement) dst;
		xdst.mMusicElementType = this.mMusicElementType;
		xdst.mId1 = this.mId1;
		xdst.mId2 = this.mId2;
		xdst.mUrl1 = this.mUrl1;
		xdst.mUrl2 = this.mUrl2;
	}
	
	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		
		//注册播放音乐按钮状态的广播接收者
		IntentFilter filter = new IntentFilter();  
        filter.addAction("com.elrilia.launcher.music.action.PLAY_PAUSE");  
        // Registered on the application context, so deleteElementView has to unregister through
        // that same context.
        LauncherApplication.getInstance().getApplicationContext().registerReceiver(mPlayStateReceiver, filter);        
        
        //初始化View
        GLViewWrapper wrapper = (GLViewWrapper) getELementView();
        switch(mMusicElementType){
        	case XElementType.TYPE_MUSIC_PLAY_PAUSE:{
        		if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						// The pause image goes up while music plays and the play image otherwise;
						// setMusicImage would in any case ignore the call that does not fit the
						// current state.
						boolean isPlay = XMusicManager.getInstance().ismIsPlay();
						if(isPlay){
							setPauseImage(mUrl2, mId2);
						} else {
							setPlayImage(mUrl1, mId1);
						}
    				}
        		}
        		break;
        	}
        	case XElementType.TYPE_MUSIC_PREVIOUS:{
        		if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						setPreviousImage(mUrl1, mId1);
    				}
        		}
        		break;
        	}
        	case XElementType.TYPE_MUSIC_NEXT:{
        		if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						setNextImage(mUrl1, mId1);
    				}
        		}
        		break;
        	}
        	case XElementType.TYPE_MUSIC_ALBUM_PHOTO:{
        		// The album photo applies its shape from mId1, then draws the stored cover; song
        		// art is only used later, by updateMusicInfo.
        		setAlbumCoverType(mId1);
        		if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						setAlbumCover(mUrl2, mId2);
    				}
        		}
        		break;
        	}
        	default:{
        		break;
        	}
        }
	}
	
	@Override
	public GLView doCreateElementView(Context context) {
		
		// 监听歌曲变化
		XMusicManager.getInstance().addSongChangedListener(this);
		GLShapeImageView v =  new GLShapeImageView(context);
		XShapeImageView xShapeImageView = new XShapeImageView(context);
        initElementView(context, xShapeImageView);
        xShapeImageView.setFillColor(-1);
        
		v.setView(xShapeImageView, null);
		return v;
	}
	
	@Override
	public int getElementType() {
		return mMusicElementType;
	}
	
	/**
	 * 更新音乐相关的View
	 * @param song
	 * @param isPlaying
	 */
	public void updateMusicInfo(XMusicRetriever.Song song, boolean isPlaying) {
		
		// Control elements redraw from their stored paths and ids; only the album photo reads
		// song.
		GLViewWrapper wrapper = (GLViewWrapper) getELementView();
		switch(mMusicElementType){
			case XElementType.TYPE_MUSIC_PLAY_PAUSE:{
				if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						boolean isPlay = XMusicManager.getInstance().ismIsPlay();
						if(isPlay){
							setPauseImage(mUrl2, mId2);
						} else {
							setPlayImage(mUrl1, mId1);
						}
    			}
        }
				break;
			}
			case XElementType.TYPE_MUSIC_PREVIOUS:{
				if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						setPreviousImage(mUrl1, mId1);
    			}
        }
				break;
			}
			case XElementType.TYPE_MUSIC_NEXT:{
				if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						setNextImage(mUrl1, mId1);
    			}
        }
				break;
			}
			case XElementType.TYPE_MUSIC_ALBUM_PHOTO:{
				setAlbumCoverType(mId1);
				// 封面内容取决于是否检测到音乐
				if (wrapper != null) {
    				ShapeImageView xShapeImageView = (ShapeImageView) wrapper.getView();
					if (xShapeImageView != null) {
						// A song with album art wins; with no song, or no art (getAlbumBitmap
						// returns null), the stored cover from mUrl2 or mId2 is drawn.
						if (song != null && song.getAlbumBitmap() != null) {
							Drawable drawable = new BitmapDrawable(wrapper.getResources(), song.getAlbumBitmap());
							xShapeImageView.setImage(drawable);
						} else {
							setAlbumCover(mUrl2, mId2);
						}
    			}
        }
				break;
			}
			default:{
				break;
			}
		}
	}
	
	/**
	 * Keeps the broadcast's "isPlay" extra, false when absent, in mPlayStateFlag so that
	 * onSongChanged can pass on the last known state.
	 */
	private BroadcastReceiver mPlayStateReceiver = new BroadcastReceiver() {  
		  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            if (action != null) {  
                if ("com.elrilia.launcher.music.action.PLAY_PAUSE".equals(action)) {  
                    mPlayStateFlag = intent.getBooleanExtra("isPlay", false);
                    XMusicRetriever.Song song = XMusicManager.getInstance().getSong();
                    updateMusicInfo(song, mPlayStateFlag);
                }  
            }  
        }  
    };  
    
    @Override
	public void deleteElementView(Context context) {
		super.deleteElementView(context);
		
		// 移除监听
		XMusicManager.getInstance().removeSongChangedListener(this);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example when doCreateElementViewComplete never ran or this method runs
		// twice.
		try {
			LauncherApplication.getInstance().getApplicationContext().unregisterReceiver(mPlayStateReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}
	
    @Override
	public void onSongChanged() {
		// 专辑封面跟着歌曲的播放暂停状态改变
		XMusicRetriever.Song song = XMusicManager.getInstance().getSong();
		updateMusicInfo(song, mPlayStateFlag);
	}
    
    /**
     * Storing the shape in mId1 means it is saved under attribute 73 and applied again on the next
     * view creation; the view is shaped only if it already exists.
     */
    public void setAlbumCoverType(int type) {
		mId1 = type;
		GLViewWrapper wrapper = (GLViewWrapper) getELementView();
    	if (wrapper != null) {
    		XShapeImageView xShapeImageView = (XShapeImageView) wrapper.getView();
			if (xShapeImageView != null) {
				xShapeImageView.setShapeType(mId1);
			}
    	}
	}
	
	/**
	 * A non-null url sets mId2 to 0 so that only the path is saved; a null url saves defaultResId.
	 * The resource lookup still indexes row 9 with defaultResId, so it must be a valid column
	 * either way. Example: setAlbumCover(null, 3) stores mId2 = 3 and decodes
	 * POINTER_CLOCK_RESID[9][3].
	 */
	public void setAlbumCover(String url, int defaultResId) {
		mUrl2 = url;
		
		if (mUrl2 == null) {
			mId2 = defaultResId;
		} else {
			mId2 = 0;
		}
		
		setMusicImage(mUrl2, XPointerClockAdapter.POINTER_CLOCK_RESID[9][defaultResId], 0);
        
	}
	
	/**
	 * Same pattern on mUrl1 and mId1 with row 4 and type 1, so setMusicImage draws nothing while
	 * music is playing.
	 */
	public void setPlayImage(String url, int defaultResId) {
		mUrl1 = url;
		
		if (mUrl1 == null) {
			mId1 = defaultResId;
		} else {
			mId1 = 0;
		}
		
		setMusicImage(mUrl1, XPointerClockAdapter.POINTER_CLOCK_RESID[4][defaultResId], 1);
        
	}
	
	/**
	 * Uses mUrl2 and mId2 with row 5 and type 2, so nothing is drawn while music is paused.
	 */
	public void setPauseImage(String url, int defaultResId) {
		mUrl2 = url;
		
		if (mUrl2 == null) {
			mId2 = defaultResId;
		} else {
			mId2 = 0;
		}
		
		setMusicImage(mUrl2, XPointerClockAdapter.POINTER_CLOCK_RESID[5][defaultResId], 2);
        
	}
	
	/**
	 * Row 7 with type 0, which setMusicImage always draws.
	 */
	public void setNextImage(String url, int defaultResId) {
		mUrl1 = url;
		
		if (mUrl1 == null) {
			mId1 = defaultResId;
		} else {
			mId1 = 0;
		}
		
		setMusicImage(mUrl1, XPointerClockAdapter.POINTER_CLOCK_RESID[7][defaultResId], 0);
        
	}
	
	/**
	 * Row 6 with type 0, so it is drawn whatever the play state.
	 */
	public void setPreviousImage(String url, int defaultResId) {
		mUrl1 = url;
		
		if (mUrl1 == null) {
			mId1 = defaultResId;
		} else {
			mId1 = 0;
		}
		
		setMusicImage(mUrl1, XPointerClockAdapter.POINTER_CLOCK_RESID[6][defaultResId], 0);
        
	}
	
	/**
	 * type 1 is the play image, type 2 the pause image; each is only shown in its matching play state
	 */
	public void setMusicImage(String url, int resId, int type) {
		// Example: with music playing, setPlayImage reaches here with type 1 and returns, leaving
		// the current image on screen.
		if ((type == 1 && XMusicManager.getInstance().ismIsPlay() == true)
				|| (type == 2 && XMusicManager.getInstance().ismIsPlay() == false)) {
			return;
		}
		Resources res = LauncherApplication.getInstance().getApplicationContext().getResources();
		Bitmap bitmap = null;
		try {
			// A path that decodes to null falls back to resId only when resId > 0; with no path
			// resId is decoded directly.
			if (url != null) {
				bitmap = BitmapFactory.decodeFile(url);
				if (bitmap == null && resId > 0) {
					bitmap = BitmapFactory.decodeResource(res, resId);
				}
			} else { 
				bitmap = BitmapFactory.decodeResource(res, resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Drawable drawable = null;
		// Without a bitmap the view keeps whatever image it already shows.
		if (bitmap != null) {
			drawable = new BitmapDrawable(res, bitmap);
			GLViewWrapper wrapper = (GLViewWrapper) getELementView();
			if (wrapper != null) {
				ShapeImageView imageView = (ShapeImageView) wrapper.getView();
				if (imageView != null) {
					imageView.setImage(drawable);
				}
			}
		}
        
	}
	
	@Override
	public boolean hasSelfAction() {
		boolean result = false;
        switch(mMusicElementType){
        	case XElementType.TYPE_MUSIC_PLAY_PAUSE:{
        		result = true;
        		break;
        	}
        	case XElementType.TYPE_MUSIC_PREVIOUS:{
        		result = true;
        		break;
        	}
        	case XElementType.TYPE_MUSIC_NEXT:{
        		result = true;
        		break;
        	}
        }
		
		return result;
	}
	
	@Override
	public boolean doSelfAction(Context context) {
		// The intent targets XMusicService by explicit component; for the album photo no service
		// is started, yet the method still returns true.
		ComponentName mComp = new ComponentName(context.getApplicationContext(), XMusicService.class);
        Intent intent = new Intent();
        intent.setComponent(mComp);
		if(mMusicElementType == XElementType.TYPE_MUSIC_PLAY_PAUSE){
			intent.setAction("com.elrilia.launcher.music.action.PLAY_PAUSE");
	        LauncherApplication.getInstance().getApplicationContext().startService(intent);
		} else if(mMusicElementType == XElementType.TYPE_MUSIC_PREVIOUS) {
			intent.setAction("com.elrilia.launcher.music.action.PREVIOUS");
	        LauncherApplication.getInstance().getApplicationContext().startService(intent);
		} else if(mMusicElementType == XElementType.TYPE_MUSIC_NEXT) {
			intent.setAction("com.elrilia.launcher.music.action.NEXT");
	        LauncherApplication.getInstance().getApplicationContext().startService(intent);
		}
		return true;
	}
    
	
}
