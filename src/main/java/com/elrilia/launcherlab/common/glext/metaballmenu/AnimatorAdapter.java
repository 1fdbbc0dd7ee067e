package com.elrilia.launcherlab.common.glext.metaballmenu;

import com.go.gl.animator.AnimatorListenerAdapter;

/**
 * A GL animator listener whose callbacks do nothing; callers override the ones they use.
 */
public class AnimatorAdapter extends AnimatorListenerAdapter {
}
