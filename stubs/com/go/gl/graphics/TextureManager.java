/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: keeps the texture listeners; without a GL
 * context no texture is ever lost, so none is called.
 */
package com.go.gl.graphics;

import java.util.ArrayList;

public class TextureManager {
	private static final TextureManager sInstance = new TextureManager();
	private final ArrayList<TextureListener> mListeners = new ArrayList<TextureListener>();

	public static TextureManager getInstance() {
		return sInstance;
	}

	public synchronized void registerTextureListener(TextureListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unRegisterTextureListener(TextureListener listener) {
		mListeners.remove(listener);
	}
}
