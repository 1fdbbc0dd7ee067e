/*
 * Represents one selectable screenshot cell in the upload grid. It holds the content layout, an
 * image, a checkbox and a label that shows the selection order. onFinishInflate binds these views,
 * so the getters return null before inflation. setSelected checks the box and shows the order as a
 * 1-based number, or unchecks the box and hides the label.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/** 
 * 上传主题选择截图grid控件grid条目
 */
public class ThemeUploadGridItemView extends RelativeLayout {

    /**
     * Same value as the initial mSelectedIndex, meaning no selection index has been set yet.
     */
    public static final int SELECTED_INDEX_NONE = -1;
    
    // view
    private ViewGroup mItemContentLayout;   // 内容布局
    private ImageView mImageView; // 展示图片
    private CheckBox mCheckbox; // 选择
    private TextView mSelectedIndexText;
    /**
     * Holds the 0-based order passed to the last selecting setSelected call.
     */
    private int mSelectedIndex = -1;
   
    /**
     * ThemeUploadGridItemView构造方法
     * @param context
     * @param attrs
     */
    public ThemeUploadGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mItemContentLayout = (ViewGroup)findViewById(R.id.item_content_layout);
        mImageView = (ImageView) findViewById(R.id.image);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);
        mSelectedIndexText = (TextView) findViewById(R.id.selected_index);
    }
    
    /**
     * 获取缩略图内容布局
     */
    public ViewGroup getItemContentLayout() {
        return mItemContentLayout;
    }
    
    /**
     * 获取条目缩略图视图对象
     */
    public ImageView getImageView() {
        return mImageView;
    }
    
    /**
     * 设置条目选中状态
     * @param isSelected
     * @param selectedIndex
     */
    public void setSelected(boolean isSelected, int selectedIndex) {
        if (isSelected) {
            mSelectedIndex = selectedIndex;
            mCheckbox.setChecked(true);
            // The 0-based index is displayed 1-based, so index 0 shows "1".
            mSelectedIndexText.setText(String.valueOf(selectedIndex + 1));
            mSelectedIndexText.setVisibility(View.VISIBLE);
        } else {
            mCheckbox.setChecked(false);
            mSelectedIndexText.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 条目是否被选中
     */
    public boolean isChecked() {
        // Reads the checkbox's own state instead of a stored field.
        return mCheckbox.isChecked();
    }

    /**
     * Returns -1 until the first selecting setSelected call.
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }
  
}
