/*
 * Contract for a timed effect drawn over a folder icon: start, end, draw, finish query and
 * cleanup.
 */
package com.elrilia.launcherlab.common.effectors.foldericon;

import com.go.gl.graphics.GLCanvas;

public interface FolderIconEffector {

	public void start();

	public void end();

	public boolean interceptDrawIcon();

	public boolean isFinished();

	public boolean draw(GLCanvas canvas);

	public void clear();
}
