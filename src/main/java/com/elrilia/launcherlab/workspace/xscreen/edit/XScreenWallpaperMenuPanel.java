/*
 * Menu panel offering three wallpaper actions: pick a solid color, open an image filter, or select
 * an image. Each click is routed through onClick; the color and image actions reach the parent
 * view as OnChildEventListener events. The filter action goes to MessageManager only after
 * setFilterEffectEnabled(true); otherwise a toast asks for a background first. If the parent
 * implements XScreenPanelListener, it is also told when the panel turns visible or invisible, and
 * the panel slides in from and out to its left edge.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

public class XScreenWallpaperMenuPanel extends XScreenPanel2 implements GLView.OnClickListener {

    /**
     * Starting color handed to the picker, opaque red in ARGB until setColor replaces it; it is
     * only read when the color dialog opens.
     */
    private int mColor = 0xffff0000;
    /**
     * Gates the filter action in onClick, and is mirrored in the filter label's text color by
     * setFilterEffectEnabled.
     */
    private boolean mIsFilterEffectEnabled = false;
    /**
     * Created on the first color pick and reused afterwards; null before that, which
     * getColorDialog passes on.
     */
    private XScreenColorPickerDialog mDialog;
    
    public XScreenWallpaperMenuPanel(Context context) {
        super(context);
    }
    
    public XScreenWallpaperMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setColor(int color) {
        mColor = color;
    }
    
    /**
     * Needs the layout to be inflated already, since it looks up the filter label to grey it out
     * or restore its normal text color.
     */
    public void setFilterEffectEnabled(boolean enabled) {
        mIsFilterEffectEnabled = enabled;
        if (enabled) {
            GLTextView textview = (GLTextView)findViewById(R.id.xscreen_wallpapermenu_filtertext);
            textview.setTextColor(mContext.getResources().getColor(R.color.xscreen_wallpapermenu_text));
        } else {
            GLTextView textview = (GLTextView)findViewById(R.id.xscreen_wallpapermenu_filtertext);
            textview.setTextColor(mContext.getResources().getColor(R.color.xscreen_wallpapermenu_text_disable));
        }
    }
    
    @Override
    protected void visible() {
        super.visible();
        if (getGLParent() instanceof XScreenPanelListener) {
            ((XScreenPanelListener)getGLParent()).onPanelVisble(this);
        }
    }

    @Override
    protected void invisible() {
        super.invisible();
        if (getGLParent() instanceof XScreenPanelListener) {
            ((XScreenPanelListener)getGLParent()).onPanelInvisble(this);
        }
    }

    @Override
    protected Animation getExpandAnim() {
        // Starts one panel width to the left, e.g. x = -480 for a 480-px panel, and slides to its
        // resting x = 0; getClosedAnim runs the same path in reverse.
        return new TranslateAnimation(-getWidth(), 0, 0, 0);
    }

    @Override
    protected Animation getClosedAnim() {
        return new TranslateAnimation(0, -getWidth(), 0, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registers this panel for the three action views; onClick tells them apart by id.
        findViewById(R.id.xscreen_wallpapermenu_selectcolor).setOnClickListener(this);
        findViewById(R.id.xscreen_wallpapermenu_imagefilter).setOnClickListener(this);
        findViewById(R.id.xscreen_wallpapermenu_selectimage).setOnClickListener(this);
    }

    @Override
    public void onClick(GLView view) {
        int id = view.getId();
        switch (id) {
            case R.id.xscreen_wallpapermenu_selectcolor:
                showColorPickerDialog(mColor);
                break;
            case R.id.xscreen_wallpapermenu_imagefilter:
                if (mIsFilterEffectEnabled) {
                    // The only action that goes to MessageManager rather than to the parent view;
                    // the codes are passed as they stand.
                    MessageManager.getInstance().sendMessage(-1, 7, 26, null);
                } else {
                    Toast.makeText(mContext, R.string.xscreen_set_background_first, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.xscreen_wallpapermenu_selectimage:
                // Deferred by 10 ms so the parent event in doSelectImage fires after this click,
                // including show(false, false) below, has finished.
                postDelayed(new Runnable() {
                    public void run() {
                        doSelectImage();
                    }
                }, 10);
                break;
            default:
                break;
        }
        // Runs for every click, matched or not, after the chosen action has been started.
        show(false, false);
    }
    
    private void doSelectImage() {
        // Nothing happens if the parent does not implement OnChildEventListener.
        if(getGLParent() instanceof OnChildEventListener) {
            ((OnChildEventListener)getGLParent()).onChildEvent(this, 11, 0, 0, null);
        }
    }
    
    /**
     * Forwards each picked color to the parent as event 10 with the color as payload; mColor
     * itself is not updated here.
     */
    private void setSelectColor(int color) {
        if(getGLParent() instanceof OnChildEventListener) {
            ((OnChildEventListener)getGLParent()).onChildEvent(this, 10, 0, 0, color);
        }
    }
    
    private void showColorPickerDialog(int color) {
        if (mDialog == null) {
            mDialog = new XScreenColorPickerDialog(mContext, color);
        } else {
            mDialog.setDefaultColor(color);
        }
        // The listener is set again on every open and forwards picked colors through
        // setSelectColor.
        mDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            public void onColorChanged(int color) {
                setSelectColor(color);
            }
        });
        mDialog.setAlphaSliderVisible(true);
        mDialog.show();
    }
    
    public XScreenColorPickerDialog getColorDialog() {
        return mDialog;
    }
	
}
