// Plain stand-in for the com.go.gl OpenGL view toolkit: a point in 3-D space.
package com.go.gl.math3d;

public class Point {
	public float x;
	public float y;
	public float z;

	public Point() {
	}

	public Point(float x, float y, float z) {
		set(x, y, z);
	}

	public void set(Point p) {
		set(p.x, p.y, p.z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
