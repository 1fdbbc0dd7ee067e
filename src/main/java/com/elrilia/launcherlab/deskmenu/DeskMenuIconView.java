/*
 * Builds one menu cell by inflating an icon button and a title label into itself, and runs the
 * action stored in the button's tag when it is clicked. DeskMenuLayout supplies the drawable, the
 * text and the tag. A click first asks the desk menu to close, then runs the action on the UI
 * thread 150 ms later.
 */
package com.elrilia.launcherlab.deskmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLButton;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.TaskManager;

public class DeskMenuIconView extends GLLinearLayout implements GLView.OnClickListener{
    private GLButton mIcon;
    private GLTextView mTitle;

    public DeskMenuIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated child is added at full width, and the icon and title ids are then looked up
        // inside it.
        GLViewGroup iconView = (GLViewGroup) GLLayoutInflater.from(context).inflate(R.layout.desk_menu_icon, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(iconView, layoutParams);
        mIcon = (GLButton) findViewById(R.id.icon);
        mIcon.setOnClickListener(this);
        mTitle = (GLTextView) findViewById(R.id.title);
    }

    public void setIcon(Drawable drawable) {
        mIcon.setBackgroundDrawable(drawable);
    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    @Override
    public void onClick(GLView v) {
        final Object tag = v.getTag();
        // The instanceof test also rejects a null tag, so a button without an action does nothing.
        if (tag != null && tag instanceof DeskMenuLayout.IMenuActioner) {
            // Hide the desk menu first, then run the action after a short delay
            MessageManager.getInstance().sendMessage(-1, 4, 1, null);            
            // Message 1 to module 4 starts DeskMenu's 100 ms hide; the 150 ms delay lets that
            // animation end before the action runs.
            TaskManager.execTaskOnUIThreadDelay(new Runnable() {
                
                @Override
                public void run() {
                    ((DeskMenuLayout.IMenuActioner) tag).doActioner();
                }
            }, 150);

        }
    }

}
