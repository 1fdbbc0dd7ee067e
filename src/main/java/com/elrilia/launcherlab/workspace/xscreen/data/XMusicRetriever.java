/*
 * Loads every audio track longer than 30 seconds from the MediaStore external audio table into a
 * list of Song objects. prepare() does the query and swaps a freshly built list in at the end;
 * getmSongs returns that list, and cleanUp drops both the list and the resolver. Song holds one
 * track's metadata, parcels it, and loads its album art from the media album-art provider using
 * the album id.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XMusicRetriever {  
	  
    // 日志标志  
    public static final String TAG = "MusicRetriever";  
    
    /**
     * Replaced whole by prepare rather than changed in place; null only after cleanUp.
     */
    private List<Song> mSongs;
	
    // 内容解析者  
    private ContentResolver mContentResolver;  
      
    /**
     * Starts with an empty list so that getmSongs is non-null before the first prepare.
     */
    public XMusicRetriever(ContentResolver cr) {  
        mContentResolver = cr;  
        if (mSongs == null) {
        	mSongs = new ArrayList<Song>();
        }
    }  
    
    /** Loads music information. 
     * 音乐信息加载 
     */   
    public void prepare() {  
    	
        // 获取所有歌曲    查询条件，大于30秒
        Cursor cur = mContentResolver.query(   
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,   
                null,   
                "duration > 30 * 1000 ",   
                null,   
                null);   
          
        // 如果没有找到  
        if (cur == null) {   
            // A null cursor returns early and leaves the previous list as it was.
            LogUtil.e(XMusicRetriever.class, "prepare", "cursor is null");
            return;   
        }   
          
        // 将游标移动到开始位置  
        if (!cur.moveToFirst()) {   
            LogUtil.e(XMusicRetriever.class, "prepare", "cursor is empty");
            // An empty result swaps in a new empty list and closes the cursor before returning.
            mSongs = new ArrayList<Song>();
            cur.close();
            return;   
        }   
       
        // Column indexes are looked up once, outside the loop; getColumnIndex gives -1 for a
        // column that is not present.
        final int artistColumn = cur.getColumnIndex(AudioColumns.ARTIST);
        
        final int titleColumn = cur.getColumnIndex(AudioColumns.TITLE);
        
        final int albumColumn = cur.getColumnIndex(AudioColumns.ALBUM);
        
        final int durationColumn = cur.getColumnIndex(AudioColumns.DURATION);
        
        final int idColumn = cur.getColumnIndex(AudioColumns._ID);
        
        final int sizeColumn = cur.getColumnIndex(AudioColumns.SIZE);
        
        final int urlColumn = cur.getColumnIndex(AudioColumns.DATA);
        
        final int albumIdCloumn = cur.getColumnIndex(AudioColumns.ALBUM_ID);
        
        // A new list, given out only when full, so the service keeps reading the old one meanwhile.
        List<Song> songs = new ArrayList<Song>();
        // 将音乐信息绑定到列表  
        do {   
        	String title = cur.getString(titleColumn); 
            String album = cur.getString(albumColumn); 
            // The album id is stored so that getAlbumBitmap can find the cover later.
            long albumId = cur.getLong(albumIdCloumn);
            long id = cur.getLong(idColumn);   
            int duration = cur.getInt(durationColumn);   
            long size = cur.getLong(sizeColumn);   
            String artist = cur.getString(artistColumn); 
            String url = cur.getString(urlColumn);
            
            Song song = new Song(id, title);     
            song.setmAlbum(album);
            song.setmAlbumId(albumId);
            song.setmDuration(duration);
            song.setmSize(size);
            song.setmArtist(artist);
            song.setmUrl(url);
            songs.add(song);   
        } while (cur.moveToNext());   
        mSongs = songs;
        
        LogUtil.i(XMusicRetriever.class, "prepare", "load music successfully");
        
        // Always true here, since the null cursor returned earlier.
        if (cur != null) {
        	cur.close();
        }
        
    }   

    public ContentResolver getContentResolver() {
		return mContentResolver;
	}
    
    /**
     * Returns the list the last prepare() finished; a later prepare() makes a new one, and
     * cleanUp() empties what callers hold.
     */
    public List<Song> getmSongs() {
		return mSongs;
	}
    
    /** 
     * 清除音乐信息 
     */   
    public void cleanUp() {   	
    	// getmSongs returns null from here on.
    	if (mSongs != null) {
        	mSongs.clear();
        	mSongs = null;
        }
        if (mContentResolver != null) {
        	mContentResolver = null;
        }
    }   
     
    /**
     * A song 
     */  
    public static class Song implements Parcelable { 
    	private long mId;
        private String mTitle;    
        private String mAlbum;
        private long mAlbumId;
        /**
         * Milliseconds, as the query's 30 * 1000 threshold shows.
         */
        private int mDuration;
        private long mSize;
        private String mArtist;
        private String mUrl;
        
    	/**
    	 * Needed by CREATOR, which fills each field from the parcel after construction.
    	 */
    	public Song() {
			super();
		}
        
        public Song(long pId, String pTitle) {  
            mId = pId;  
            mTitle = pTitle;  
        }  
        
        public long getmId() {
			return mId;
		}

		public void setmId(long mId) {
			this.mId = mId;
		}

		public String getmTitle() {
			return mTitle;
		}

		public void setmTitle(String mTitle) {
			this.mTitle = mTitle;
		}

		public String getmAlbum() {
			return mAlbum;
		}

		public void setmAlbum(String mAlbum) {
			this.mAlbum = mAlbum;
		}

		public long getmAlbumId() {
			return mAlbumId;
		}

		public void setmAlbumId(long mAlbumId) {
			this.mAlbumId = mAlbumId;
		}

		public int getmDuration() {
			return mDuration;
		}

		public void setmDuration(int mDuration) {
			this.mDuration = mDuration;
		}

		public long getmSize() {
			return mSize;
		}

		public void setmSize(long mSize) {
			this.mSize = mSize;
		}

		public String getmArtist() {
			return mArtist;
		}

		public void setmArtist(String mArtist) {
			this.mArtist = mArtist;
		}

		public String getmUrl() {
			return mUrl;
		}

		public void setmUrl(String mUrl) {
			this.mUrl = mUrl;
		}

		/**
		 * The track's content URI: the external audio URI with mId appended.
		 */
		public Uri getURI() {  
            return ContentUris.withAppendedId(  
            		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mId);  
        }  
        
        /**
         * Splits milliseconds into minutes and seconds with no zero padding. Example: 125000 gives
         * 125 seconds, 125 / 60 = 2 and 125 % 60 = 5, so "2:5".
         */
        public String formatDuration(long duration) {
        	String time = (duration / 1000) / 60 + ":" + (duration / 1000) % 60;
        	return time;
        }

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written as id, title, album, artist, url, duration, size, then album id;
			// createFromParcel reads in the same order, so a change to one must be made in the
			// other.
			dest.writeLong(mId);
			dest.writeString(mTitle);
			dest.writeString(mAlbum);
			dest.writeString(mArtist);
			dest.writeString(mUrl);
			dest.writeInt(mDuration);
			dest.writeLong(mSize);
			dest.writeLong(mAlbumId);
		}
		
		public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
			
			@Override
			public Song[] newArray(int size) {
				return new Song[size];
			}
			
			@Override
			public Song createFromParcel(Parcel source) {
				Song musicInfo = new Song();
				musicInfo.setmId(source.readLong());
				musicInfo.setmTitle(source.readString());
				musicInfo.setmAlbum(source.readString());
				musicInfo.setmArtist(source.readString());
				musicInfo.setmUrl(source.readString());
				musicInfo.setmDuration(source.readInt());
				musicInfo.setmSize(source.readLong());
				musicInfo.setmAlbumId(source.readLong());
				return musicInfo;
			}
		};
		
		/**
		 * Opens the album-art URI for mAlbumId through the application's resolver on the calling
		 * thread, and returns null when there is no art or the read fails.
		 */
		public Bitmap getAlbumBitmap() {
			String albumArt = "content://media/external/audio/albumart";
			Uri uri = ContentUris.withAppendedId(Uri.parse(albumArt), mAlbumId);
			
			Bitmap bm = null;
			
			try {  
				InputStream is = LauncherApplication.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
			    if(is != null){
			      // decodeStream returns null for data that is not an image, and then so does this
			      // method.
			      bm = BitmapFactory.decodeStream(is);
			      is.close();
			    }
			} catch (Exception e) {
			     e.printStackTrace();
			}  
			return bm;
		}
    }  
      
}
