/*
 * Keeps one shared link between the launcher's music widgets and XMusicService. Creating the
 * singleton registers a broadcast receiver for three music actions and starts the service. The
 * receiver caches the current song, play index, play state and music availability, then notifies
 * listeners when the song changes. Widgets read that cache through the getters, build their
 * elements through getMusicElement and register as listeners. Removing the last listener saves the
 * play index and sends a stop request to the service.
 */
package com.elrilia.launcherlab.common.bll;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicRetriever;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicService;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicTextElement;

import java.util.ArrayList;
import java.util.List;

public class XMusicManager {
	
	/**
	 * Created lazily by getInstance and reset to null when the last listener leaves while no
	 * XScreenView is shown; getInstance has no locking.
	 */
	private static XMusicManager sInstance;
	public static interface SongChangedListener
	{
		public void onSongChanged();
	}

	private boolean mIsPlay = false;
	private int mPlayIndex = 0;
	/**
	 * Starts true, so until the first LOADED broadcast arrives callers see music as available.
	 */
	private boolean mHasMusic  = true;
	
	private BroadcastReceiver mSongChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();			
			// A broadcast without a "song" extra keeps the previously cached song.
			XMusicRetriever.Song temp = intent.getParcelableExtra("song");
			if (temp != null) {
				mSong = temp;
			}
			// Overwritten on every broadcast and falls back to 0 when the extra is absent; for
			// example, a PLAY_PAUSE broadcast without "play_index" sets it to 0.
			mPlayIndex = intent.getIntExtra("play_index", 0);
			if (action != null) {
				// Listeners run after mSong and mPlayIndex are updated, so onSongChanged can read
				// the new values through getSong.
				if("com.elrilia.launcher.music.action.CHANGED".equals(action) && mListener != null) {
					for(SongChangedListener listener : mListener) {
						if(listener != null) {
							listener.onSongChanged();
						}
					}

				}
				if ("com.elrilia.launcher.music.action.PLAY_PAUSE".equals(action)) {
					mIsPlay = intent.getBooleanExtra("isPlay", false);
				}
				if ("com.elrilia.launcher.music.action.LOADED".equals(action)) {
					// The extra key is "mHasMusic"; a LOADED broadcast without it sets
					// availability to false.
					mHasMusic = intent.getBooleanExtra("mHasMusic", false);
				}
			}
		}
	};
	private List<SongChangedListener> mListener;
	private XMusicRetriever.Song mSong;
	
	private XMusicManager() {
		IntentFilter iF = new IntentFilter();
		iF.addAction("com.elrilia.launcher.music.action.CHANGED");
		iF.addAction("com.elrilia.launcher.music.action.PLAY_PAUSE");
		iF.addAction("com.elrilia.launcher.music.action.LOADED");
		// Registered on the application context and paired with the unregister call in
		// removeSongChangedListener.
		LauncherApplication.getInstance().getApplicationContext().registerReceiver(mSongChangedReceiver, iF);

		mListener = new ArrayList<XMusicManager.SongChangedListener>();

		ComponentName compName = new ComponentName(LauncherApplication.getInstance().getApplicationContext(),
				XMusicService.class);
		Intent service = new Intent();
		service.setComponent(compName);
		LauncherApplication.getInstance().getApplicationContext().startService(service);
	}
	
	public static XMusicManager getInstance() {
		if(sInstance == null) {
			sInstance = new XMusicManager();
		}
		return sInstance;
	}
	
	/**
	 * With at least one arg, the first is cast to XScreenItem and any other type throws
	 * ClassCastException; for example, type 34 with an item gives a text element bound to that
	 * item.
	 */
	public XElement getMusicElement(int type, Object... args){
		XElement element = null;
		// types 30, 34 and 35 are text elements, all others are images
		if(args != null && args.length != 0){
			if(type == 30 || type == 34 || type == 35){
				element = new XMusicTextElement(type, (XScreenItem)args[0]);
			}else{
				element = new XMusicImageElement(type, (XScreenItem)args[0]);
			}
		}else{
			if(type == 30 || type == 34 || type == 35){
				element = new XMusicTextElement(type);
			}else{
				element = new XMusicImageElement(type);
			}
		}
		return element;
	}
	
	public void addSongChangedListener(SongChangedListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice and needs two removals.
		mListener.add(listener);
	}
	
	/**
	 * When the last listener leaves, the play index is saved under "key_music_play_index",
	 * where XMusicService reads it. If an XScreenView
	 * is still in the workspace, the service gets stopMusic(false) and the manager stays
	 * registered. Otherwise the singleton is cleared and its receiver unregistered, so the next
	 * getInstance() registers again and restarts the service.
	 */
	public void removeSongChangedListener(SongChangedListener listener) {
		mListener.remove(listener);
		if(mListener.size() <= 0){
			PreferencesManager.getInstance(LauncherApplication.getInstance().getApplicationContext()).putInt("key_music_play_index", mPlayIndex);
			if(hasXScreenView()){
				stopMusic(false);
			}else{
				stopMusic(true);
				sInstance = null;
				LauncherApplication.getInstance().getApplicationContext().unregisterReceiver(mSongChangedReceiver);
			}
		}
	}
	
	public boolean hasXScreenView(){
		boolean result = false;
		// Module 1 is cast to Workspace; only its direct children are checked, and the loop stops
		// at the first XScreenView.
		Workspace ws = (Workspace) ModuleManager.getInstance().getModule(1);
		for(int i=0; i<ws.getChildCount(); i++){
			GLView child = ws.getChildAt(i);
			if(child instanceof XScreenView){
				result = true;
				break;
			}
		}
		return result;
	}
	public XMusicRetriever.Song getSong(){
		return mSong;
	}
	public boolean ismIsPlay() {
		return mIsPlay;
	}
	public boolean ismHasMusic(){
		return mHasMusic;
	}
	
	/**
	 * The flag travels as the "isstop" extra on a STOP action; startService delivers it to the
	 * running service or starts the service first.
	 */
	public void stopMusic(boolean isStop){
		ComponentName compName = new ComponentName(LauncherApplication.getInstance().getApplicationContext(),
				XMusicService.class);
		Intent service = new Intent();
		service.setAction("com.elrilia.launcher.music.action.STOP");
		service.putExtra("isstop", isStop);
		service.setComponent(compName);
		LauncherApplication.getInstance().getApplicationContext().startService(service);
	}
}
