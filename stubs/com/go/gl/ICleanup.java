/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit: something that releases what it holds.
 */
package com.go.gl;

public interface ICleanup {
	void cleanup();
}
