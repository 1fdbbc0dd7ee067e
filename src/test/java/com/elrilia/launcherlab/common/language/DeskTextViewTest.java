package com.elrilia.launcherlab.common.language;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeskTextViewTest {

	/** After another font was put on the view, reInitTypeface brings back the typeface and style it was given. */
	@Test
	public void reInitTypefaceBringsBackTheGivenFont() {
		DeskTextView view = new DeskTextView(RuntimeEnvironment.getApplication());
		view.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		Typeface given = view.getTypeface();
		view.setTypeface(Typeface.SERIF);

		view.reInitTypeface();

		assertEquals(given, view.getTypeface());
	}
}
