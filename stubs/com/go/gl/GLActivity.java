/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: an android Activity whose GL views live in
 * a GLContentView that the activity's own layout holds.
 */
package com.go.gl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

public class GLActivity extends Activity {
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	private GLContentView mGlContentView;

	/** The view that hosts the GL views; the second argument has no meaning without GL. */
	public void setSurfaceView(GLContentView view, boolean translucent) {
		mGlContentView = view;
	}

	public GLContentView getGlContentView() {
		return mGlContentView;
	}

	public void setContentGlView(GLView view) {
		mGlContentView.setContentGlView(view);
	}

	public void addContentGlView(GLView view) {
		mGlContentView.addContentGlView(view);
	}

	public GLView findGLViewById(int id) {
		return mGlContentView != null ? mGlContentView.findGLViewById(id) : null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGlContentView != null) {
			mGlContentView.cleanup();
		}
	}
}
