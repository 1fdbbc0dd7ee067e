/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: told when the GL context is lost and
 * textures must be made again (never, here).
 */
package com.go.gl.graphics;

public interface TextureListener {
	void onTextureInvalidate();
}
