// Plain stand-in for the com.go.gl OpenGL view toolkit: a 3-D paging effect, here the plain
// slide of MSubScreenEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public class WaveEffector extends MSubScreenEffector {
}
