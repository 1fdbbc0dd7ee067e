package com.elrilia.launcherlab.animation;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

/**
 * Fades the desktop's search bar in or out; the bar is hidden once it has faded out.
 */
public class SearchBarAnimator {

	private static final long DURATION = 200;

	/** Fades the bar out, then hides it and runs end (may be null). */
	public void hide(GLView bar, Runnable end) {
		fade(bar, 1, 0, false, end);
	}

	/** Shows the bar and fades it in, then runs end (may be null). */
	public void show(GLView bar, Runnable end) {
		fade(bar, 0, 1, true, end);
	}

	private void fade(final GLView bar, float from, float to, final boolean visibleAfter, final Runnable end) {
		bar.setVisible(true);
		AlphaAnimation fade = new AlphaAnimation(from, to);
		fade.setDuration(DURATION);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bar.setVisible(visibleAfter);
				if (end != null) {
					end.run();
				}
			}
		});
		bar.startAnimation(fade);
	}
}
