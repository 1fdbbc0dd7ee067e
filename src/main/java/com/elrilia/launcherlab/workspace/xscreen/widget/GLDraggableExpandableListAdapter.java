/*
 * Adapter base for expandable lists whose groups or children can be dropped at new positions; both
 * drop hooks do nothing unless overridden.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import com.go.gl.widget.GLBaseExpandableListAdapter;

public abstract  class GLDraggableExpandableListAdapter extends GLBaseExpandableListAdapter {
	public void onGroupDrop(int newgrouppos,int oldgrouppos){}
	
	public void onChildDrop(int newgrouppos,int newchildpos,int oldgrouppos,int oldchildpos){}

}
