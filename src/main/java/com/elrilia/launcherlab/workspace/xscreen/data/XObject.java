/*
 * Declares data persistence calls (read, write, clear, restore) and the creation and deletion of
 * an element's GLView.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;

public interface XObject {
    void read();
    void write();
    void clear();
    GLView createElementView(Context context);
    void deleteElementView(Context context);
    void restore();
}
