/*
 * A filter layer group with a size fixed at construction; drawEffect renders a drawable through
 * the group's filters and draws the returned texture drawable onto the same canvas.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterLayerGroup;

public class GLImageFilterEffect extends GLImageFilterLayerGroup {

	public GLImageFilterEffect(int w, int h) {
		super(w, h);
	}

	public void drawEffect(GLCanvas glCanvas, GLDrawable drawable) {
		GLDrawable textureDrawable = render(glCanvas, drawable);
		textureDrawable.draw(glCanvas);
	}
}
