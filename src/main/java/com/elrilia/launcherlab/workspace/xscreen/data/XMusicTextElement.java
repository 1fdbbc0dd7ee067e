/*
 * Screen text element that shows the album, title or artist of XMusicManager's current song,
 * chosen by mMusicElementType. While its view exists it listens in two ways: as an XMusicManager
 * song-change listener, and through a receiver for the service's LOADED broadcast.
 * doCreateElementView registers both and deleteElementView removes them.
 * doCreateElementViewComplete sets the first text, onSongChanged refreshes it through
 * updateMusicInfo, and the receiver only switches to the no-music text when a load finds no songs.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.XMusicManager;
import com.elrilia.launcherlab.common.data.item.XScreenItem;

public class XMusicTextElement extends XTextElement implements XMusicManager.SongChangedListener {
	
	/**
	 * XElementType's music album, title or artist type. Any other value leaves the text
	 * unchanged.
	 */
	public int mMusicElementType = 0;

	public XMusicTextElement(int type) {
		mMusicElementType = type;
		mCheckTextSizeIgnoreWidth = true;
	}
	
	/**
	 * Passes the screen item to the superclass, but the music type still comes from the argument
	 * rather than from the item.
	 */
	public XMusicTextElement(int type, XScreenItem item) {
		super(item);
		mMusicElementType = type;
		mCheckTextSizeIgnoreWidth = true;
	}
	
	/**
	 * Copies this element's music type into the target, which must be an XMusicTextElement or the
	 * cast throws ClassCastException.
	 */
	@Override
	protected void copy(XElement element) {
		super.copy(element);
		XMusicTextElement music = (XMusicTextElement)element;
		music.mMusicElementType = this.mMusicElementType;
		mCheckTextSizeIgnoreWidth = true;
	}

	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		// Without music, every element type, including types that are not music fields, shows the
		// no-music text.
		if (!XMusicManager.getInstance().ismHasMusic()) {
    	    setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_no_music));
        } else {
            XMusicRetriever.Song song = XMusicManager.getInstance().getSong();
            switch (mMusicElementType) {
                case XElementType.TYPE_MUSIC_ALBUM:
                    // A missing song falls back to the field's label string, not to the default
                    // text used for placeholder values.
                    if (song != null) {
                        // A single space and "<unknown>" count as missing. The fallback in this
                        // method is the per-field default text.
                        if (!" ".equals(song.getmAlbum()) && !"<unknown>".equals(song.getmAlbum())) {
                            setText(song.getmAlbum());
                        } else {
                            setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_album));
                        }
                    } else {
                        setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_album));
                    }

                    break;
                case XElementType.TYPE_MUSIC_TITLE:
                    if (song != null) {
                        if (!" ".equals(song.getmTitle()) && !"<unknown>".equals(song.getmTitle())) {
                            setText(song.getmTitle());
                        } else {
                            setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_title));
                            
                        }
                    } else {
                        setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_title));
                    }
                    break;
                case XElementType.TYPE_MUSIC_ARTIST:
                    if (song != null) {
                        if (!" ".equals(song.getmArtist()) && !"<unknown>".equals(song.getmArtist())) {
                            setText(song.getmArtist());
                        } else {
                            setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_artist));
                        }
                    } else {
                        setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_artist));
                        
                    }

                    break;
                // Any other type keeps the text the superclass set.
                default:
                    break;
            }
        }
	}

    @Override
    public GLView doCreateElementView(Context context) {
        // Both registrations made here are undone in deleteElementView.
        XMusicManager.getInstance().addSongChangedListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elrilia.launcher.music.action.LOADED");
        LauncherApplication.getInstance().getApplicationContext().registerReceiver(mUpdateReceiver, intentFilter);
        return super.doCreateElementView(context);
    }
    
    /**
     * Reports the music field type instead of a superclass value.
     */
    @Override
    public int getElementType()
    {
        return mMusicElementType;
    }

    
    @Override
    public void deleteElementView(Context context) {
        super.deleteElementView(context);
        XMusicManager.getInstance().removeSongChangedListener(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on doCreateElementView having run first.
        LauncherApplication.getInstance().getApplicationContext().unregisterReceiver(mUpdateReceiver);
    }

    /**
     * 歌曲变化时，切换元素显示
     */
    @Override
    public void onSongChanged() {
        // Reads the song from the manager, so the text follows the manager's current song.
        XMusicRetriever.Song song = XMusicManager.getInstance().getSong();
        updateMusicInfo(song);
    }

    /**
     * Unlike doCreateElementViewComplete, a null song here shows the no-music text, and a null
     * field is treated like a placeholder.
     */
    public void updateMusicInfo(XMusicRetriever.Song song) {
        if (song == null) {
            setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_no_music));
            return;
        }
        switch (mMusicElementType) {
            case XElementType.TYPE_MUSIC_ALBUM:
                // Example: an album of null, " " or "<unknown>" shows the default album text,
                // while "Blue" is shown as it is.
                if (song.getmAlbum() != null 
                        && !" ".equals(song.getmAlbum())
                        && !"<unknown>".equals(song.getmAlbum())) {
                    setText(song.getmAlbum());
                } else {
                    setText(LauncherApplication.getInstance().getApplicationContext()
                            .getResources()
                            .getString(R.string.xscreen_element_music_default_text_album));
                }
                break;
            case XElementType.TYPE_MUSIC_TITLE:
                if (song.getmTitle() != null 
                        && !" ".equals(song.getmTitle())
                        && !"<unknown>".equals(song.getmTitle())) {
                    setText(song.getmTitle());
                } else {
                    setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_title));
                }
                break;
            case XElementType.TYPE_MUSIC_ARTIST:
                if (song.getmArtist() != null 
                        && !" ".equals(song.getmArtist())
                        && !"<unknown>".equals(song.getmArtist())) {
                    setText(song.getmArtist());

                } else {
                    setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_artist));
                }
                break;
            default:
                break;
        }
        setType(mType);
    }
    
    /**
     * 音乐加载完成且没有歌曲时，显示无音乐提示
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The service puts a null song into LOADED when the list is empty, so null means no
            // music; a non-null song leaves the text unchanged.
            XMusicRetriever.Song song = intent.getParcelableExtra("song");
            if (action != null) {
                if ("com.elrilia.launcher.music.action.LOADED".equals(action)) {
                    if (song == null) {
                        setText(LauncherApplication.getInstance().getApplicationContext().getResources().getString(R.string.xscreen_element_music_default_text_no_music));
                    }
                }
            }
        }

    };
}
