/*
 * A GL layout panel that shows the free-memory percentage as text and as a ring, and remaining
 * battery time as hours and minutes. Values arrive through BoostHelper listener callbacks,
 * registered at inflate and unregistered in cleanup. Tapping boost or power saver starts
 * CleanDetailsActivity or PowerSaverActivity with no transition and reports a statistics event. A
 * count-up animation class can drive the text and ring from zero to a target; while it runs,
 * updateMemory only stores the value.
 */
package com.evlarix.lscreen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elvaza.statistics.StatisticsAgent;
import com.evlarix.cleanplugln.boost.BoostHelper;
import com.evlarix.cleanplugln.boost.CleanDetailsActivity;
import com.evlarix.cleanplugln.powersave.PowerSaverActivity;
import com.evlarix.lscreen.LscreenResources;

import java.util.HashMap;

public class LSView extends GLLinearLayout implements GLView.OnClickListener, BoostHelper.BoostListener {
    private CircleContainer circleContainer;
    private GLTextView freeMemoryText;
    private GLTextView batteryText;
    private GLTextView batteryHoursText;
    private GLTextView batteryMinutesText;
    private GLView boostButton;
    private GLView powerSaverButton;

    /**
     * Latest percentage received in updateMemory.
     */
    private int memoryValue;
    
    private MemoryAnimation memoryAnim = new MemoryAnimation();
    
    public LSView(Context context) {
        super(context);
    }

    public LSView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Each cast requires the layout to hold a view of that type under the id.
        circleContainer = (CircleContainer) findViewById(LscreenResources.IdRes.circle_container);
        
        freeMemoryText = (GLTextView) findViewById(LscreenResources.IdRes.free_memory);
        batteryText = (GLTextView) findViewById(LscreenResources.IdRes.battery_c);
        batteryHoursText = (GLTextView) findViewById(LscreenResources.IdRes.battery_life_h);
        batteryMinutesText = (GLTextView) findViewById(LscreenResources.IdRes.battery_life_m);
        
        boostButton = findViewById(LscreenResources.IdRes.boost);
        powerSaverButton = findViewById(LscreenResources.IdRes.power_saver);
        
        bindClicks();
    } 
    
    private void bindClicks() {
        // This view is the listener. The registration is undone in cleanup.
        BoostHelper.register(getContext(), this);
        
        boostButton.setOnClickListener(this);
        powerSaverButton.setOnClickListener(this);
    }
    
    @Override
    public void updateBatteryTime(int totalMinutes) {
        // For example, 135 minutes shows as 2 hours and 15 minutes.
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        batteryHoursText.setText(String.valueOf(hours));
        batteryMinutesText.setText(String.valueOf(minutes));
    }
    
    @Override
    public void updateMemory(int percent) {
        memoryValue = percent;
        // The value goes straight to the text and ring unless the count-up animation is running.
        if (!memoryAnim.hasStarted() || memoryAnim.hasEnded()){
            freeMemoryText.setText(String.valueOf(percent));
            // Percent becomes the ring's fraction: 62 becomes 0.62.
            circleContainer.setProgress(memoryValue / 100f);
        }

    }
    
    private class MemoryAnimation extends Animation {
        int targetValue;
        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation3D transformation) {
            // At interpolated time t the text shows the truncated target×t, and the ring shows
            // target/100×t. For target 80 at t 0.5, that is "40" and 0.4.
            int tmp = (int) (targetValue * interpolatedTime);
            freeMemoryText.setText(String.valueOf(tmp));
            circleContainer.setProgress(targetValue / 100f * interpolatedTime);
        }
    }

    @Override
    public void onClick(GLView v) {
        if (v == boostButton) {
            Intent it = new Intent(getContext(), CleanDetailsActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
            ((Activity)getContext()).overridePendingTransition(0, 0);
            reportClick("ls_click_boost");
        } else if (v == powerSaverButton){
            Intent it = new Intent(getContext(), PowerSaverActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
            ((Activity)getContext()).overridePendingTransition(0, 0);
            reportClick("ls_click_powercosume");
        }
    }
    
    private void reportClick(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The event carries its own name as the key, with the value "1".
        map.put(name, String.valueOf(1));
        StatisticsAgent.getInstance(getContext()).onEvent(name, map);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // Ends the BoostHelper callbacks registered in bindClicks.
        BoostHelper.unregister();
    }
}
