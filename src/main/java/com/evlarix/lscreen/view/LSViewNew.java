/*
 * A two-ring panel: a boost ring for the memory percentage, a power ring for the battery
 * percentage, memory text, remaining battery hours and minutes, and a calendar view. BoostHelper
 * callbacks always store the latest values, but push them to the widgets only once the matching
 * ring animation has ended. If enough time has passed since the last boost tap, startUpdating
 * shows the boost dot and replays both rings from zero with an overshoot. It then writes the
 * texts, refreshes the calendar, and schedules a statistics event one second later, which
 * stopUpdating cancels. Tapping a button or a ring opens the boost or power-saver screen.
 */
package com.evlarix.lscreen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.OvershootInterpolator;

import com.battery.util.BatteryUtils;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elvaza.statistics.StatisticsAgent;
import com.evlarix.calendar.view.CanlendarView;
import com.evlarix.cleanplugln.boost.BoostHelper;
import com.evlarix.cleanplugln.boost.CleanDetailsActivity;
import com.evlarix.cleanplugln.powersave.PowerSaverActivity;
import com.evlarix.config.ConfigManager;
import com.evlarix.lscreen.LscreenResources;

import java.util.HashMap;

public class LSViewNew extends GLLinearLayout implements GLView.OnClickListener, BoostHelper.BoostListener {
    private CircleContainer boostCircle;
    private GLTextView freeMemoryText;
    private GLTextView batteryHoursText;
    private GLTextView batteryMinutesText;
    private GLView boostButton;
    private GLView powerSaverButton;
    private CircleContainer powerCircle;
    private CanlendarView calendarView;
    private GLView boostPoint;

    
    /**
     * Read fresh from BatteryUtils on each battery-time callback. It is the target of the battery
     * ring animation.
     */
    private int batteryPercent;
    private int memoryValue;
    private int remainingMinutes;
    
    /**
     * Milliseconds of the last boost tap. It stays 0 until the first tap, which makes the elapsed
     * time in startUpdating very large.
     */
    private long lastBoostClick = 0;
    
    private MemoryAnimation memoryAnim = new MemoryAnimation();
    private BatteryAnimation batteryAnim = new BatteryAnimation();
    
    public LSViewNew(Context context) {
        super(context);
    }

    public LSViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        boostCircle = (CircleContainer) findViewById(LscreenResources.IdRes.circle_boost);
        powerCircle = (CircleContainer) findViewById(LscreenResources.IdRes.circle_power);
        boostPoint = findViewById(LscreenResources.IdRes.boost_point);
        
        freeMemoryText = (GLTextView) findViewById(LscreenResources.IdRes.free_memory);
        batteryHoursText = (GLTextView) findViewById(LscreenResources.IdRes.battery_life_h);
        batteryMinutesText = (GLTextView) findViewById(LscreenResources.IdRes.battery_life_m);
        
        boostButton = findViewById(LscreenResources.IdRes.boost);
        powerSaverButton = findViewById(LscreenResources.IdRes.power_saver);
        
        calendarView = (CanlendarView) findViewById(LscreenResources.IdRes.canlendar);
        
        bindClicks();
    } 
    
    private void bindClicks() {
        BoostHelper.register(getContext(), this);
        
        boostButton.setOnClickListener(this);
        powerSaverButton.setOnClickListener(this);
        
        // The rings act as extra tap targets for the same two screens.
        boostCircle.setOnClickListener(this);
        powerCircle.setOnClickListener(this);
    }
    
    @Override
    public void updateBatteryTime(int totalMinutes) {
        // Stored even while the animation runs, so startUpdating replays with the latest values.
        batteryPercent = BatteryUtils.getBatteryPercent(getContext());
        remainingMinutes = totalMinutes; 
        // While the battery animation is running, the ring and time texts are left alone and only
        // the stored values change.
        if (batteryAnim.hasEnded()) {
            powerCircle.setProgress(batteryPercent / 100f);
            int hours = remainingMinutes / 60;
            int minutes = remainingMinutes % 60;
            batteryHoursText.setText(String.valueOf(hours));
            batteryMinutesText.setText(String.valueOf(minutes));
        }
    }
    
    @Override
    public void updateMemory(int percent) {
        memoryValue = percent;
        // The memory ring and text are deferred the same way while the memory animation runs.
        if (memoryAnim.hasEnded()){
            boostCircle.setProgress(memoryValue / 100f);
            freeMemoryText.setText(String.valueOf(memoryValue));
        }

    }
    
    private class MemoryAnimation extends Animation {
        int targetValue;
        public void setTargetValue(int targetValue) {
            this.targetValue = targetValue;
        }
        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation3D transformation) {
            int tmp = (int) (targetValue * interpolatedTime);
            // The overshoot interpolator pushes t past 1 for a while. CircleContainer forwards the
            // unclamped value, so the ring sweeps past its target before settling. For target 60
            // at t 1.1, the ring gets 0.66.
            boostCircle.setProgress(targetValue / 100f * interpolatedTime);
        }
    }
    
    private class BatteryAnimation extends Animation {
        int targetValue;
        public void setTargetValue(int targetValue) {
            this.targetValue = targetValue;
        }
        
        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation3D transformation) {
            int hours = (int) (remainingMinutes * interpolatedTime / 60);
            int minutes = (int) ((remainingMinutes * interpolatedTime) % 60f);
            // The power ring follows the same target/100×t curve as the boost ring.
            powerCircle.setProgress(targetValue / 100f * interpolatedTime);
        }
    }

    @Override
    public void onClick(GLView v) {
        if (v == boostButton || v == boostCircle) {
            Intent it = new Intent(getContext(), CleanDetailsActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
            ((Activity)getContext()).overridePendingTransition(0, 0);
            reportClick("ls_click_boost");
            // Hiding the dot and saving the time makes startUpdating keep the dot hidden and skip
            // the ring replays until the configured delay passes.
            boostPoint.setVisibility(GLView.INVISIBLE);
            lastBoostClick = System.currentTimeMillis();
        } else if (v == powerSaverButton || v == powerCircle){
            Intent it = new Intent(getContext(), PowerSaverActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(it);
            ((Activity)getContext()).overridePendingTransition(0, 0);
            reportClick("ls_click_powercosume");
        }
    }
    
    private void reportClick(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(name, String.valueOf(1));
        StatisticsAgent.getInstance(getContext()).onEvent(name, map);
    }

    /**
     * Needs the view to be inflated. Each call should be matched by stopUpdating so the pending
     * statistics event can be cancelled.
     */
    public void startUpdating() {
        // Seconds after a boost click before the boost point and the circle animations show again
        long duration = ConfigManager.getInstance().getLong("ls_boost_point_out");
        // The config value is in seconds and the timestamps are in milliseconds. For example, 600
        // means the replay resumes 10 minutes after a boost tap.
        if (System.currentTimeMillis() - lastBoostClick > duration * 1000) {
            boostPoint.setVisibility(GLView.VISIBLE);
            // Reset to zero so the ring starts from empty instead of showing its old value before
            // the first frame.
            boostCircle.setProgress(0f);
            memoryAnim.setTargetValue(memoryValue);
            memoryAnim.setInterpolator(new OvershootInterpolator());
            // Both ring animations last 1600 ms.
            memoryAnim.setDuration(1600);
            boostCircle.setDrawingCacheEnabled(false);
            boostCircle.setAnimationCacheEnabled(false);
            boostCircle.startAnimation(memoryAnim);
            
            powerCircle.setProgress(0f);
            batteryAnim.setTargetValue(batteryPercent);
            batteryAnim.setInterpolator(new OvershootInterpolator());
            batteryAnim.setDuration(1600);
            powerCircle.setDrawingCacheEnabled(false);
            powerCircle.setAnimationCacheEnabled(false);
            powerCircle.startAnimation(batteryAnim);
        }

        // The texts jump straight to their final values whether or not the rings animate.
        freeMemoryText.setText(String.valueOf(memoryValue));
        int hours = remainingMinutes / 60;
        int minutes = remainingMinutes % 60;
        batteryHoursText.setText(String.valueOf(hours));
        batteryMinutesText.setText(String.valueOf(minutes));
        
        calendarView.refreshDelayed();
        
        // Each call queues another run, so two calls without stopUpdating report the event twice.
        postDelayed(statsRunnable, 1000);
    }
    
    public void stopUpdating() {
        removeCallbacks(statsRunnable);
    }
    
    /**
     * Held as a single instance so removeCallbacks in stopUpdating can find and cancel it.
     */
    private Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("enter_performance", String.valueOf(1));
            StatisticsAgent.getInstance(getContext()).onEvent("enter_performance", map);
            Log.d("lun", "enterLscreen");
        }
    };

    @Override
    public void cleanup() {
        super.cleanup();
        // Ends the BoostHelper callbacks registered in bindClicks.
        BoostHelper.unregister();
    }
}
