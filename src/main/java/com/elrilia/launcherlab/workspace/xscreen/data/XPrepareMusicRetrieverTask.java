package com.elrilia.launcherlab.workspace.xscreen.data;

import android.os.AsyncTask;

import com.elrilia.launcherlab.common.utils.LogUtil;

/**
 * Loads the song list off the main thread: XMusicRetriever.prepare() runs in the background, then
 * the listener hears onMusicRetrieverPrepared() on the main thread and reads the retriever's list.
 * A query the system refuses (no permission to read audio) leaves the list as it was and is still
 * reported as prepared.
 */
public class XPrepareMusicRetrieverTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Told when the retriever's song list has been (re)loaded.
	 */
	public interface MusicRetrieverPreparedListener {
		void onMusicRetrieverPrepared();
	}

	private XMusicRetriever mRetriever;
	private MusicRetrieverPreparedListener mListener;

	public XPrepareMusicRetrieverTask(XMusicRetriever retriever,
			MusicRetrieverPreparedListener listener) {
		mRetriever = retriever;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			mRetriever.prepare();
		} catch (Exception e) {
			LogUtil.e(XPrepareMusicRetrieverTask.class, "doInBackground", e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mListener != null) {
			mListener.onMusicRetrieverPrepared();
		}
	}
}
