/*
 * Turns taps and long presses on four arrow images into direction callbacks, each with exactly one
 * flag set. A tap reports once through onClick. A long press stores the direction in
 * mLongClickState and starts a Handler loop that reports it again every 10 ms. dispatchTouchEvent
 * clears that state on release or cancel, and the next Handler pass then sees zero and stops.
 * initView must run before initData, because initData attaches listeners to the views that
 * inflation and findViewById supply.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;

public class GLDirectionPanel extends GLLinearLayout implements GLView.OnClickListener,
        GLView.OnLongClickListener {

    /**
     * While this is null, both taps and the repeat loop skip their callbacks.
     */
    private DirectionChangedListener mDirectionChangedListener;
    private GLImageView mDirectionTop;
    private GLImageView mDirectionLeft;
    private GLImageView mDirectionBottom;
    private GLImageView mDirectionRight;
    // 长按的方向: 0 无, 1 左, 2 上, 3 右, 4 下
    private int mLongClickState = 0;
    
    /**
     * Flags arrive in left, top, right, bottom order; the panel never sets more than one at a
     * time.
     */
    public interface DirectionChangedListener {
        public void onDirectionChanged(boolean isLeft, boolean isTop, boolean isRight,
                boolean isBottom);
    }

    public GLDirectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public GLDirectionPanel(Context context) {
        super(context);
        initView(context);
        initData();
    }

    private void initView(Context context) {
        GLLayoutInflater inflater = GLLayoutInflater.from(context);
        inflater.inflate(R.layout.xscreen_direction_pannel, this);

        mDirectionTop = (GLImageView) findViewById(R.id.direction_top);
        mDirectionLeft = (GLImageView) findViewById(R.id.direction_left);
        mDirectionBottom = (GLImageView) findViewById(R.id.direction_bottom);
        mDirectionRight = (GLImageView) findViewById(R.id.direction_right);

    }

    private void initData() {
        mDirectionTop.setOnClickListener(this);
        mDirectionLeft.setOnClickListener(this);
        mDirectionBottom.setOnClickListener(this);
        mDirectionRight.setOnClickListener(this);

        mDirectionTop.setOnLongClickListener(this);
        mDirectionLeft.setOnLongClickListener(this);
        mDirectionBottom.setOnLongClickListener(this);
        mDirectionRight.setOnLongClickListener(this);
    }

    @Override
    public void onClick(GLView v) {
        if (v != null) {
            int id = v.getId();
            switch (id) {
                // The cases are listed top, left, bottom, right, but each call puts its true flag
                // in the listener's left, top, right, bottom slot; top sets the second argument.
                case R.id.direction_top:
                    if (mDirectionChangedListener != null) {
                        mDirectionChangedListener.onDirectionChanged(false, true, false, false);
                    }
                    break;
                case R.id.direction_left:
                    if (mDirectionChangedListener != null) {
                        mDirectionChangedListener.onDirectionChanged(true, false, false, false);
                    }
                    break;
                case R.id.direction_bottom:
                    if (mDirectionChangedListener != null) {
                        mDirectionChangedListener.onDirectionChanged(false, false, false, true);
                    }
                    break;
                case R.id.direction_right:
                    if (mDirectionChangedListener != null) {
                        mDirectionChangedListener.onDirectionChanged(false, false, true, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setOnDirectionChangedListener(DirectionChangedListener listener) {
        mDirectionChangedListener = listener;
    }

    @Override
    public boolean onLongClick(GLView v) {
    	if(v == null){
    		return false;
    	}
        int id = v.getId();
        switch (id) {
            case R.id.direction_left:
                mLongClickState = 1;
                break;
            case R.id.direction_top:
                mLongClickState = 2;
                break;
            case R.id.direction_right:
                mLongClickState = 3;
                break;
            case R.id.direction_bottom:
                mLongClickState = 4;
                break;
        }
        // Schedules the first repeat 10 ms after the long press is recognized; returning true
        // reports the long press as handled.
        mHandler.sendEmptyMessageDelayed(0, 10);
        return true;
    }

    // 长按期间每10毫秒重复通知一次方向
    private Handler mHandler = new Handler() {
        // Built with the default constructor, so messages run on the looper of the thread that
        // created the panel.
        @Override
        public void handleMessage(Message msg) {
            // Each pass either stops or reports and then reschedules itself. Holding left for one
            // second therefore gives roughly 100 calls with (true, false, false, false).
            if (msg.what == 0) {
                if(0 == mLongClickState){
                    // Zero means the finger has lifted, so pending messages are dropped and
                    // nothing is rescheduled, which ends the chain.
                    removeMessages(0);
                }else{
                    switch (mLongClickState) {
                        case 1:
                            if (mDirectionChangedListener != null) {
                                mDirectionChangedListener.onDirectionChanged(true, false, false, false);
                            }
                            break;
                        case 2:
                            if (mDirectionChangedListener != null) {
                                mDirectionChangedListener.onDirectionChanged(false, true, false, false);
                            }
                            break;
                        case 3:
                            if (mDirectionChangedListener != null) {
                                mDirectionChangedListener.onDirectionChanged(false, false, true, false);
                            }
                            break;
                        case 4:
                            if (mDirectionChangedListener != null) {
                                mDirectionChangedListener.onDirectionChanged(false, false, false, true);
                            }
                            break;
                    }
                    sendEmptyMessageDelayed(0, 10);
                }
            }
        };
    };
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This is checked before children get the event, so lifting the finger over an arrow image
        // still clears the long-press state; other actions pass through untouched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongClickState = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
