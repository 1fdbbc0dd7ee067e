/*
 * Shows and hides the desk menu as a full-size overlay, driven by messages addressed to its module
 * id. show inflates a fresh DeskMenuLayout, sets it up for the requesting source, and fades and
 * scales it in. hide reverses the animation and removes the panel once the animation ends. The
 * mAnimationing flag is shared by both paths: while it is set, touches are swallowed and further
 * show or hide calls are dropped, so each transition finishes before the next starts. The key
 * handler is registered in show and unregistered in hide, so back, home and menu keys close the
 * open menu.
 */
package com.elrilia.launcherlab.deskmenu;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;

public class DeskMenu extends GLFrameLayout implements IMessageReceiver, IKeyEventHandler {

    private DeskMenuLayout mLayout;

    /**
     * Set at the start of show or hide and cleared in that animation's end callback; it guards
     * both methods and touch dispatch.
     */
    private boolean mAnimationing = false;

    public DeskMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHasPixelOverlayed(false);
        MessageManager.getInstance().registeMessageReceiver(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During a transition every touch is consumed here, so no tap reaches a panel that is half
        // built or half removed.
        if (mAnimationing) {
            return true; 
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so only the action kind is compared.
        final int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;        
        switch (actionMasked) {
        case MotionEvent.ACTION_DOWN:
            final int y = (int) event.getY();
            GLView child = getChildAt(0);
            if (child != null) {
                // Only the vertical position is tested. With the panel spanning y=300 to y=900, a
                // press at y=100 closes the menu, while a press at y=500 falls through and is
                // absorbed by the final return.
                if ((y < child.getTop() || y > child.getBottom()) && getVisibility() == View.VISIBLE) {
                    hide();
                } 
                //要是点在child里面就直接屏蔽掉
            }           
            break;
        default:
            break;
        }
        // Returning true for every action means the overlay always claims the gesture, so nothing
        // behind the menu receives it.
        return true;
    }

    @Override
    public int getModuleID() {
        // DeskMenuIconView closes this menu by sending message 1 to this id.
        return 4;
    }

    @Override
    public boolean handleMessage(int module, int msgId, Message msg) {
        // Message 0 opens the menu, with the "source" string from the message bundle passed to
        // setMode; a missing key gives "Unknown", which setMode leaves unchanged. A null message
        // for id 0 is ignored, and message 1 closes the menu.
        switch (msgId) {
        case 0:
            if (msg != null) {
                String source = msg.getData().getString("source", "Unknown");
                show(source);
            }
            break;
        case 1:
            hide();
            break;
        default:
            break;
        }
        return false;
    }       

    public void show(String source) {
        // A call while the menu is visible or animating is dropped, so a second show never stacks
        // another layout.
        if (getVisibility() == View.VISIBLE || mAnimationing)
            return;

        mAnimationing = true;
        KeyEventManager.getInstance().registeKeyEventHandler(this);
        setVisibility(View.VISIBLE);
        // A new layout is inflated on each show, and hide's end callback discards it; mLayout
        // holds the reference that callback clears.
        mLayout = (DeskMenuLayout) GLLayoutInflater.from(getContext())
                .inflate(R.layout.desk_menu_layout, null);
        mLayout.setMode(source);
        FrameLayout.LayoutParams layoutParames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParames.gravity = Gravity.CENTER;
        addView(mLayout, layoutParames);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // Scales from 80% to full size around the overlay's centre; on a 1080x1920 overlay the
        // pivot is (540, 960).
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, getWidth() / 2,
                getHeight() / 2);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(scaleAnimation);
        animation.setDuration(250);
        Interpolator interpolator = InterpolatorFactory.getInterpolator(7,
                0, new float[] { 0.999999f, 0.0000001f });
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag here re-enables touch dispatch and allows hide to run.
                mAnimationing = false;
            }
        });
        startAnimation(animation);
    }

    public void hide() {
        // Mirrors show: hide is ignored when the menu is not visible or is still animating in.
        if (getVisibility() != View.VISIBLE || mAnimationing)
            return;
        mAnimationing = true;
        // The key handler is dropped as soon as closing starts, so keys pressed during the close
        // animation are not routed here.
        KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, getWidth() / 2,
                getHeight() / 2);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(scaleAnimation);
        // Closing takes 100 ms, compared with 250 ms for opening.
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup, view removal and the switch to INVISIBLE wait for the animation, so the
                // panel stays drawn while it shrinks and fades; the flag is reset inside this same
                // branch.
                if (mLayout != null) {
                    mLayout.cleanup();
                    mLayout = null;
                    removeAllViews();
                    setVisibility(View.INVISIBLE);
                    mAnimationing = false;
                }
            }
        });
        startAnimation(animation);
    }

    @Override
    public boolean isHandleBackPressed() {
        // The back, home and menu hooks claim their key only while the menu is visible; each press
        // then starts hide and reports the key as handled.
        return isVisible();
    }

    @Override
    public boolean onBackPressed() {
        hide();
        return true; 
    }

    @Override
    public boolean isHandleHomePressed() {
        return isVisible();
    }

    @Override
    public boolean onHomePressed() {
        hide();
        return true;
    }

    @Override
    public boolean isHandleMenuKeyPressed() {
        return isVisible();
    }

    @Override
    public boolean onMenuKeyPressed() {
        hide();
        return true;
    }

}
