/*
 * Background music player for the launcher screen: it loads the device's audio list through
 * XPrepareMusicRetrieverTask and XMusicRetriever, then plays from that list with one MediaPlayer
 * on command intents. onStartCommand routes each command to play, pause, next or previous, and
 * every path that starts a track ends in initPlay. The song list, the play index and the paused
 * position are shared across these calls, and each change is announced by a PLAY_PAUSE, CHANGED or
 * LOADED broadcast. A content observer on the media store reruns the loader, and the play index is
 * kept in preferences between service lifetimes.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

public class XMusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        XPrepareMusicRetrieverTask.MusicRetrieverPreparedListener {

    /**
     * Boolean extra of the STOP action: true ends the service, while false or absent only pauses.
     */
    public static final String KEY_ISSTOP = "isstop";

    /**
     * Extra key under which CHANGED broadcasts carry the new play index.
     */
    public static final String KEY_PLAY_INDEX = "play_index";

    /**
     * Created lazily by createMediaPlayerIfNeeded and reused for every track; set back to null by
     * releaseResources(true).
     */
    private MediaPlayer mPlayer = null;

    private XMusicRetriever mXMusicRetriever;

    /**
     * Null until the first load completes, replaced on each reload and cleared in onDestroy.
     */
    private ArrayList<XMusicRetriever.Song> mSongsList;

    /**
     * Index into mSongsList, restored from preferences in onCreate and saved back in onDestroy.
     */
    private int mPlayIndex = 0;

    /**
     * Milliseconds into the track, saved by pause and passed to seekTo in initPlay; next, previous
     * and onCompletion reset it to 0 so that a new track starts from its beginning.
     */
    private int mCurrentPos;

    private XPrepareMusicRetrieverTask mXPrepareMusicRetrieverTask;

    /**
     * Kept so that onDestroy can unregister the same instance.
     */
    private MusicFileObserver mMusicFileObserver;

    @Override
    public void onCreate() {
        LogUtil.i(XMusicService.class, "onCreate", "onCreate");
        mXMusicRetriever = new XMusicRetriever(LauncherApplication.getInstance().getApplicationContext().getContentResolver());
        // The task reports back through onMusicRetrieverPrepared, so mSongsList stays null until
        // then and onStartCommand ignores commands.
        mXPrepareMusicRetrieverTask = new XPrepareMusicRetrieverTask(mXMusicRetriever, this);
        mXPrepareMusicRetrieverTask.execute();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The Handler binds to the main thread that runs onCreate, so onChange is delivered there.
        mMusicFileObserver = new MusicFileObserver(new Handler());
        // Passing true also reports changes on descendant URIs, so a change to any single track
        // triggers a reload.
        LauncherApplication.getInstance().getApplicationContext().getContentResolver()
                .registerContentObserver(uri, true, mMusicFileObserver);
        // 得到当前播放音乐序号
        mPlayIndex = PreferencesManager.getInstance(this).getInt(
                "key_music_play_index", 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Commands that arrive before the first load, or after a load that found no songs, are
        // dropped, because every handler below indexes into the list.
        if (mSongsList == null || mSongsList.size() == 0) {
            return START_NOT_STICKY; // Means we started the service, but don't want it to
                                     // restart in case it's killed.
        } else {
            String action = intent.getAction();
            // Works as a toggle: a playing track is paused, and anything else (no player yet,
            // paused, or after an error) goes through play.
            if ("com.elrilia.launcher.music.action.PLAY_PAUSE".equals(action)) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if ("com.elrilia.launcher.music.action.NEXT".equals(action)) {
                next();
            } else if ("com.elrilia.launcher.music.action.PREVIOUS".equals(action)) {
                previous();
            } else if ("com.elrilia.launcher.music.action.STOP".equals(action)) {
                // Stopping the service runs onDestroy, which saves the index and releases the
                // player.
                boolean isstop = intent.getBooleanExtra(KEY_ISSTOP, false);
                if (isstop) {
                    stopSelf();
                } else {
                    pause();
                }
            }
        }
        return START_NOT_STICKY; // Means we started the service, but don't want it to
                                 // restart in case it's killed.
    }

    public void createMediaPlayerIfNeeded() {
        // Listeners are set only when the player is created; later calls reset the existing player
        // to its idle state, which setDataSource requires.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            // Keeps the CPU awake while this player is playing.
            mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } else {
            mPlayer.reset();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                // The position is read before pausing so that play can resume from it.
                mCurrentPos = mPlayer.getCurrentPosition();
                mPlayer.pause();
                Intent it = new Intent("com.elrilia.launcher.music.action.PLAY_PAUSE");
                it.putExtra("isPlay", false);
                LauncherApplication.getInstance()
                        .getApplicationContext()
                        .sendBroadcast(it);
            }
        }
    }

    /**
     * 播放
     */
    public void play() {
        // 如果删除了当前播放音乐，播放序号可能越界
        if (mPlayIndex > mSongsList.size() - 1) {
            // Example: with a saved index of 4 and 3 songs left, the index becomes 2, the last
            // song.
            mPlayIndex = mSongsList.size() - 1;
        }
        Uri songUri = mSongsList.get(mPlayIndex).getURI();
        // Resuming re-prepares the same URI from scratch and relies on seekTo(mCurrentPos),
        // instead of calling start on the paused player.
        initPlay(songUri);
        Intent it = new Intent("com.elrilia.launcher.music.action.CHANGED");
        it.putExtra("song", mSongsList.get(mPlayIndex));
        it.putExtra(KEY_PLAY_INDEX, mPlayIndex);
        LauncherApplication.getInstance().getApplicationContext()
                .sendBroadcast(it);
    }

    /**
     * 播放下一首 
     */
    public void next() {
        mCurrentPos = 0;
        // Wraps around: with 3 songs, index 2 goes to 0.
        if (mPlayIndex >= mSongsList.size() - 1) {
            mPlayIndex = 0;
        } else {
            mPlayIndex++;
        }
        // CHANGED goes out before initPlay here, so receivers see the new song even if preparing
        // it then fails.
        Intent it = new Intent("com.elrilia.launcher.music.action.CHANGED");
        it.putExtra("song", mSongsList.get(mPlayIndex));
        it.putExtra(KEY_PLAY_INDEX, mPlayIndex);
        LauncherApplication.getInstance().getApplicationContext()
                .sendBroadcast(it);
        Uri songUri = mSongsList.get(mPlayIndex).getURI();
        initPlay(songUri);
    }

    /**
     * 播放上一首
     */
    public void previous() {
        mCurrentPos = 0;
        // Wraps the other way: with 3 songs, index 0 goes to 2.
        if (mPlayIndex <= 0) {
            mPlayIndex = mSongsList.size() - 1;
        } else {
            mPlayIndex--;
        }
        Intent it = new Intent("com.elrilia.launcher.music.action.CHANGED");
        it.putExtra("song", mSongsList.get(mPlayIndex));
        it.putExtra(KEY_PLAY_INDEX, mPlayIndex);
        LauncherApplication.getInstance().getApplicationContext()
                .sendBroadcast(it);
        Uri songUri = mSongsList.get(mPlayIndex).getURI();
        initPlay(songUri);
    }

    public void initPlay(Uri uri) {
        createMediaPlayerIfNeeded();
        // If any step throws, start and the isPlay broadcast are skipped and only the no-song
        // toast is shown; all three catches behave the same.
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(this, uri);
            mPlayer.prepare();
            mPlayer.setScreenOnWhilePlaying(true);
            // A position of 0 starts a fresh track, while a saved position resumes a paused one.
            mPlayer.seekTo(mCurrentPos);
            mPlayer.start();
            Intent it = new Intent("com.elrilia.launcher.music.action.PLAY_PAUSE");
            it.putExtra("isPlay", true);
            LauncherApplication
                    .getInstance()
                    .getApplicationContext()
                    .sendBroadcast(it);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(LauncherApplication.getInstance()
                    .getApplicationContext(), R.string.xscreen_music_no_song_alert,
                    Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(LauncherApplication.getInstance()
                    .getApplicationContext(), R.string.xscreen_music_no_song_alert,
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();            
            Toast.makeText(LauncherApplication.getInstance()
                    .getApplicationContext(), R.string.xscreen_music_no_song_alert,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty because initPlay calls the blocking prepare and starts the player itself.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Nothing is freed when the flag is false; nulling mPlayer makes the next
     * createMediaPlayerIfNeeded build a new player.
     */
    void releaseResources(boolean releaseMediaPlayer) {
        if (releaseMediaPlayer && mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * The index is saved before anything is torn down; nulling the retriever makes a load still in
     * flight return early in onMusicRetrieverPrepared.
     */
    @Override
    public void onDestroy() {
        // 保存当前播放音乐序号
        PreferencesManager.getInstance(this).putInt(
                "key_music_play_index", mPlayIndex);
        releaseResources(true);
        if (mMusicFileObserver != null) {
            LauncherApplication.getInstance().getApplicationContext().getContentResolver()
                    .unregisterContentObserver(mMusicFileObserver);
            mMusicFileObserver = null;
        }
        if (mSongsList != null) {
            mSongsList.clear();
            mSongsList = null;
        }
        if (mXMusicRetriever != null) {
            mXMusicRetriever.cleanUp();
            mXMusicRetriever = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call
        // onCompletion, which advances to the next song.
        LogUtil.e(XMusicService.class, "onError", "onError");
        return false;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A reload that found no songs leaves none to go on to.
        if (mSongsList.size() == 0) {
            return;
        }
        mCurrentPos = 0;
        // Mirrors next, wrapping from the last song to the first, but broadcasts CHANGED only
        // after initPlay.
        if (mPlayIndex >= mSongsList.size() - 1) {
            mPlayIndex = 0;
        } else {
            mPlayIndex++;
        }
        Uri songUri = mSongsList.get(mPlayIndex).getURI();
        initPlay(songUri);
        Intent it = new Intent("com.elrilia.launcher.music.action.CHANGED");
        it.putExtra("song", mSongsList.get(mPlayIndex));
        it.putExtra(KEY_PLAY_INDEX, mPlayIndex);
        LauncherApplication.getInstance().getApplicationContext()
                .sendBroadcast(it);
    }

    @Override
    public void onMusicRetrieverPrepared() {
        if (mXMusicRetriever == null) {
            return;
        }
        // The whole list is replaced, so an index that was valid for the old list is clamped
        // below.
        mSongsList = (ArrayList<XMusicRetriever.Song>) mXMusicRetriever.getmSongs();
        Intent it = new Intent("com.elrilia.launcher.music.action.LOADED");
        // Example: a saved index of 7 with 5 songs becomes 4; with no songs the index ends at -1,
        // which is why the song extra is guarded by the size check.
        if (mPlayIndex < 0) {
            mPlayIndex = 0;
        }
        if (mPlayIndex > mSongsList.size() - 1) {
            mPlayIndex = mSongsList.size() - 1;
        }
        it.putExtra("song",
                mSongsList.size() == 0 ? null : mSongsList.get(mPlayIndex));
        // Tells receivers whether the load found any song at all.
        it.putExtra("mHasMusic", mSongsList.size() == 0 ? false : true);
        LauncherApplication.getInstance().getApplicationContext()
                .sendBroadcast(it);
        Log.i("XMusicService", "音乐已经加载完成");
    }

    /**
     * Inner, non-static class so that onChange can reach the service's retriever and reuse it.
     */
    public class MusicFileObserver extends ContentObserver {

        public MusicFileObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change starts a fresh task on the same retriever; once onDestroy has nulled the
            // retriever, changes are ignored.
            if (mXMusicRetriever != null) {
                mXPrepareMusicRetrieverTask = new XPrepareMusicRetrieverTask(mXMusicRetriever,
                        XMusicService.this);
                mXPrepareMusicRetrieverTask.execute();
            }
        }

    }

}
