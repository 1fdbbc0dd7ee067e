/*
 * Overlay that puts a small marker under the finger and a confirm button beside it, and on click
 * reports the marker centre in a message. Both children are placed absolutely through this class's
 * LayoutParams. updatePosition and layoutPickButton write posX, posY, width and height into them,
 * and onMeasure and onLayout read them back. setScreen shows the layer with the marker centred,
 * and each ACTION_MOVE moves the marker to the finger. The button is kept on the side of the
 * marker that faces the screen's horizontal middle. Near the top or bottom it is held inside
 * bounds and tilted.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.colorpick;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.util.DensityUtils;
import com.elrilia.launcherlab.common.util.ScreenUtils;
import com.elrilia.launcherlab.workspace.xscreen.info.XScreenInfo;

public class XScreenEditColorPickLayer extends GLViewGroup implements GLView.OnClickListener{

    private GLView lightnessView;

    private ColorPickButton pickButton;

    /**
     * Only stored and returned. A null value hides the layer.
     */
    private XScreenInfo selectedScreen;

    public XScreenEditColorPickLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created with this class's LayoutParams because onMeasure, onLayout and updatePosition
        // cast to that type.
        lightnessView = new GLView(mContext,null);
        lightnessView.setLayoutParams(new LayoutParams());
        lightnessView.setBackgroundResource(R.drawable.custom_tools_color_lightness);
        addView(lightnessView);

        pickButton = (ColorPickButton)GLLayoutInflater.from(getContext()).inflate(R.layout.xscreen_edit_color_pick_botton, null);
        pickButton.setLayoutParams(new LayoutParams());
        addView(pickButton);

        // The listener goes on the inner view with the button id, not on the ColorPickButton
        // frame, and onClick switches on that id.
        pickButton.findViewById(R.id.color_pick_ok_botton).setOnClickListener(this);
    }

    public void setScreen(XScreenInfo screen) {
        this.selectedScreen = screen;
        if(selectedScreen != null) {
            setVisible(true);
            // Uses the current size. Before the first layout both values are 0, which puts X at 0
            // and Y at the status-bar height after clamping.
            updatePosition(getWidth()/2,getHeight()/2);
        } else {
            setVisible(false);
        }
    }

    private void updatePosition(int touchX,int touchY) {
        // The touch is held to X in [0, width] and Y in [status-bar height, height]. The marker is
        // a 10 dp square centred on that point. If 10 dp is 30 px, touch (500, 800) places it at
        // (485, 785).
        int statusbarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if(touchX > getWidth()) {
            touchX = getWidth();
        }
        if(touchX < 0) {
            touchX = 0;
        }
        if(touchY > getHeight()) {
            touchY = getHeight();
        }
        if(touchY < statusbarHeight) {
            touchY = statusbarHeight;
        }
        int size = DensityUtils.dipToPx(10.0F);
        int posX = touchX - size/2;
        int posY = touchY - size/2;
        setViewBounds(lightnessView, posX, posY, size, size);
        layoutPickButton((LayoutParams)lightnessView.getLayoutParams());
    }
    private void layoutPickButton(LayoutParams lightBack) {
        // startAngle is the largest tilt. The button is 50 dp square with a 10 dp margin, and its
        // horizontal gap from the marker is a raw 10 px. A marker right of the middle puts the
        // button on its left at angle 180, otherwise on its right at angle 0.
        int startAngle = 25;
        int space = DensityUtils.dipToPx(10.0F);
        int size = DensityUtils.dipToPx(50.0F);
        int posX;
        int posY;
        int angle=180;
        if(lightBack.posX > getWidth()/2) {
            posX = lightBack.posX - size - 10;
            angle = 180;
        } else {
            posX = lightBack.posX + lightBack.width + 10;
            angle = 0;
        }
        // Centres the button vertically on the marker's centre.
        posY = lightBack.posY + lightBack.height/2 - size/2;
        if(posY > getHeight() - space - size) {
            posY = getHeight() - space - size;
            int maxMove = size - space;
            // The tilt grows as the button is pushed up from the marker. With size 150, space 30
            // and height 1000: posY is 820 and maxMove is 120. A marker at posY 880 gives
            // (820-880-60)*25/120 = -25, so angle 0 becomes -25 and angle 180 becomes 205.
            int curMove = (posY - lightBack.posY - maxMove/2)*startAngle/maxMove;
            if(angle == 0) {
                angle += curMove;
            } else {
                angle -= curMove;
            }
        }
        if(posY < ScreenUtils.getStatusBarHeight(mContext) + space) {
            posY = ScreenUtils.getStatusBarHeight(mContext) + space;
            int maxMove = (size-space)/2;
            // With size 150, space 30 and a 60 px status bar, posY is 90 and maxMove is 60. A
            // marker at posY 90 gives curMove 25, so the angle becomes 25 or 155. Integer division
            // truncates toward zero.
            int curMove = startAngle - (posY - lightBack.posY)*startAngle/maxMove;
            if(angle == 0) {
                angle += curMove;
            } else {
                angle -= curMove;
            }
        }
        pickButton.setAngle(angle);
        setViewBounds(pickButton, posX, posY, size, size);
    }

    /**
     * Writes the bounds only when the view carries this class's LayoutParams, but it requests
     * layout in every case.
     */
    private void setViewBounds(GLView view, int posX,int posY, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp instanceof LayoutParams) {
            final LayoutParams llp = (LayoutParams) lp;
            llp.posX = posX;
            llp.posY = posY;
            llp.width = width;
            llp.height = height;
        }
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        action = action & MotionEvent.ACTION_MASK;
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            updatePosition(x,y);
            break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        LayoutParams backLayoutParams = (LayoutParams)lightnessView.getLayoutParams();
        // Each child is placed at its stored position and size; the layer's own left and top are
        // not used.
        lightnessView.layout(backLayoutParams.posX, backLayoutParams.posY, backLayoutParams.posX+backLayoutParams.width, backLayoutParams.posY+backLayoutParams.height);
        LayoutParams pickLayoutParams = (LayoutParams)pickButton.getLayoutParams();
        pickButton.layout(pickLayoutParams.posX, pickLayoutParams.posY, pickLayoutParams.posX+pickLayoutParams.width, pickLayoutParams.posY+pickLayoutParams.height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured at exactly the width and height stored in its LayoutParams.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));

        ViewGroup.LayoutParams lp = lightnessView.getLayoutParams();
        int width = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        lightnessView.measure(width, height);

        lp = pickButton.getLayoutParams();
        width = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        height = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        pickButton.measure(width, height);
    }

    @Override
    public void onClick(GLView v) {
        switch (v.getId()) {
        case R.id.color_pick_ok_botton:
            // The centre comes from the marker's last laid-out bounds, in this layer's
            // coordinates, and is packed into arg1 and arg2.
            int pickX = lightnessView.getLeft() + lightnessView.getWidth()/2;
            int pickY = lightnessView.getTop() + lightnessView.getHeight()/2;
            Message msg = new Message();
            msg.arg1 = pickX;
            msg.arg2 = pickY;
            MessageManager.getInstance().sendMessage(-1, 7, 55, msg);
            break;
        }
    }

    public XScreenInfo getScreen() {
        return selectedScreen;
    }

    /**
     * Adds an absolute position to the margin params. Width and height start as MATCH_PARENT until
     * setViewBounds writes them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int posX;
        public int posY;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }
}
