/*
 * Shows a label over a button image, with only the button turned about the frame centre while the
 * label stays upright. onFinishInflate finds both children by id, so the class has to be inflated
 * from a layout that holds both ids, and measuring, layout and touch all use them.
 * dispatchTouchEvent watches each touch before normal dispatch and switches the label colour and
 * the button background between the pressed and normal looks. The owning layer sets the extra turn
 * through setAngle, and dispatchDraw applies it.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.colorpick;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

public class ColorPickButton extends GLFrameLayout {

    private GLTextView textView;
    private GLView okButton;
    //图片按顺时针旋转的角度
    private int angle = 0;

    public ColorPickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (GLTextView) findViewById(R.id.color_pick_ok_text);
        okButton = findViewById(R.id.color_pick_ok_botton);
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Masking removes the pointer-index bits that multi-touch events carry, so the switch
        // compares the plain action.
        action = action & MotionEvent.ACTION_MASK;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            textView.setTextColor(getResources().getColor(R.color.xscreen_color_pick_text_selected));
            okButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tools_color_picker_ok_pressed));
            break;
        case MotionEvent.ACTION_UP:
        // UP and CANCEL both restore the normal look, so a gesture that is taken away does not
        // leave the button looking pressed.
        case MotionEvent.ACTION_CANCEL:
            textView.setTextColor(getResources().getColor(R.color.xscreen_color_pick_text_normal));
            okButton.setBackgroundResource(R.drawable.custom_tools_color_picker_ok_normal);
            break;
        case MotionEvent.ACTION_MOVE:
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Dragging past any edge shows the normal look again before the finger
            // lifts.
            if(x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
                textView.setTextColor(getResources().getColor(R.color.xscreen_color_pick_text_normal));
                okButton.setBackgroundResource(R.drawable.custom_tools_color_picker_ok_normal);
            }
            break;
        }
        // The event is always passed on afterwards, so the children still get their own clicks.
        return super.dispatchTouchEvent(event);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    		// Both children cover the whole frame, sized from the frame's own width and height.
    		textView.layout(0, 0, right-left, bottom-top);
    		okButton.layout(0, 0, right-left, bottom-top);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame takes the offered sizes whatever the spec mode, and each child is measured
        // with the same specs.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        Log.d("ColorPickButton","w:"+textView.getMeasuredWidth() +" h:"+textView.getMeasuredHeight());
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        okButton.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        canvas.save();
        // The button gets two turns about the centre: the angle set from outside, then a fixed 42
        // degrees. For example, angle 180 draws it turned 222 degrees. The label is drawn after
        // both restores, so it is never turned and sits on top of the button.
        canvas.rotate(angle, getWidth()/2, getHeight()/2);
        canvas.save();
        canvas.rotate(42, getWidth()/2, getHeight()/2);
        drawChild(canvas, okButton, getDrawingTime());
        canvas.restore();
        canvas.restore();
        drawChild(canvas, textView, getDrawingTime());
    }

    /**
     * Only stores the value and requests no redraw, so the new turn appears at the next draw.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }
}
