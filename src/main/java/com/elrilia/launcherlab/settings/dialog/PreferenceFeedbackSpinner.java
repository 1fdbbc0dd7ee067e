/*
 * A drop-down picker: tapping the layout toggles a popup holding a ListView, and picking a row
 * copies that item's toString() into the child TextView with id text, which then holds the current
 * selection. The popup is built on the first tap and reused after that. The list exists from
 * construction, so setAdapter can run before any tap. setSelection and getSelectedItem work only
 * through that TextView.
 */
package com.elrilia.launcherlab.settings.dialog;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

public class PreferenceFeedbackSpinner extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private PopupWindow mPopupWindow;
    private TextView mTextView;

    public PreferenceFeedbackSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceFeedbackSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);
        mListView.setBackgroundResource(R.drawable.launcher_setting_feedback_drop_down_bg);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, when the child views exist; setSelection, getSelectedItem and
        // onItemClick all write or read it.
        mTextView = (TextView) findViewById(R.id.text);
    }

    @Override
    public void onClick(View v) {
        if (mPopupWindow == null) {
            // The width is taken from getWidth() on the first tap only, so the popup matches the
            // spinner's width at that moment.
            mPopupWindow = new PopupWindow(getWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setContentView(mListView);
            // A focusable popup lets the list hold focus, so the listeners below close it when
            // focus leaves or back is pressed.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new PaintDrawable(0xffffff));
            mListView.setFocusable(true);
            mListView.setFocusableInTouchMode(true);
            mListView.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                }
            });

            mListView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
        // A tap while the popup is open closes it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAsDropDown(this);
        }
    }

    public void hidePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setSelection(int index) {
        // Needs an adapter already set and an index within its range; the popup is not opened.
        mTextView.setText(mListView.getAdapter().getItem(index).toString());
    }

    public String getSelectedItem() {
        // Returns the shown text: what setSelection or the last row pick wrote, or the layout's
        // initial text if neither ran.
        return mTextView.getText().toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mTextView.setText(mListView.getAdapter().getItem(position).toString());
        mPopupWindow.dismiss();
    }

}
