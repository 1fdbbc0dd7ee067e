/*
 * Draws one selectable preview image in the share screen, with a checkbox and a number showing its
 * place in the selection. ShareThemeLayout drives it through updateSelection and reads back
 * isItemChecked and getSelectedIndex. The child views come from the inflated layout and exist only
 * after onFinishInflate.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLCheckBox;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

public class ThemeShareItemView extends GLRelativeLayout {

    private GLViewGroup contentLayout;
    private GLImageView image;
    private GLCheckBox checkBox;
    private GLTextView selectedIndexView;
    /**
     * Stays -1 until the first selection; deselecting does not reset it, so it keeps the last
     * index given.
     */
    private int selectedIndex = -1;

    public ThemeShareItemView(Context context) {
        super(context);
    }

    public ThemeShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (GLViewGroup) findViewById(R.id.item_content_layout);
        image = (GLImageView) findViewById(R.id.image);
        // FIT_XY stretches each preview to fill the image view regardless of aspect ratio.
        image.setScaleType(GLImageView.ScaleType.FIT_XY);
        checkBox = (GLCheckBox) findViewById(R.id.checkbox);
        checkBox.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.llstore_upload_themes_unselect));
        selectedIndexView = (GLTextView) findViewById(R.id.selected_index);
    }

    public GLViewGroup getContentLayout() {
        return contentLayout;
    }

    public GLImageView getImage() {
        return image;
    }

    /**
     * Selecting stores the index and displays it counted from one, so index 0 shows "1"; the
     * checked state and the checkbox background are switched together in both branches.
     */
    public void updateSelection(boolean doSelect, int selectedIndex) {
        if (doSelect) {
            this.selectedIndex = selectedIndex;
            checkBox.setChecked(true);
            checkBox.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.llstore_upload_themes_selected));
            checkBox.setVisibility(VISIBLE);
            selectedIndexView.setText(String.valueOf(selectedIndex + 1));
            selectedIndexView.setVisibility(VISIBLE);
        } else {
            checkBox.setChecked(false);
            checkBox.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.llstore_upload_themes_unselect));
            selectedIndexView.setVisibility(INVISIBLE);
        }
    }

    public boolean isItemChecked() {
        // The selection state lives in the checkbox itself rather than in a separate field.
        return checkBox.isChecked();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
