/*
 * Runs a timed power-saving screen. On create it starts the animation view's clean animation and a
 * worker thread that paces a 0–100 progress value against that animation's duration. The worker
 * posts each value to the main thread, where the bar and the text are updated. When the count
 * reaches 100, or the activity is destroyed, the worker calls BoostManager stop and posts
 * BoostManager complete. When the animation view calls onFinished, the progress widgets fade out
 * and the finish views and ad container fade in. The ad manager is set up in onCreate and released
 * in onDestroy.
 */
package com.evlarix.cleanplugln.powersave;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.evlarix.ad.AdManager;
import com.evlarix.cleanplugln.AppResources;
import com.evlarix.cleanplugln.manager.BoostManager;

public class PowerSaverActivity extends Activity implements View.OnClickListener, PowerSaveAnimView.FinishCallback {
    private View backButton;
    private PowerSaveAnimView animView;
    private PowerSaverProgressBar progressBar;
    private TextView progressText;
    private View finishView;
    private View finishTextView;
    
    /**
     * Last computed percentage. ProgressThread writes it and the posted runnables read it. It is
     * capped at 100.
     */
    private int progress = 0;

    /**
     * Bound to the main looper so the worker thread can hand UI updates to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Animation length in milliseconds. ProgressThread splits it into steps of one hundredth each.
     */
    private int duration;

    private ProgressThread animThread;
    private View dataLayout;
    private ViewGroup adContainer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AdManager.init(this);
        setContentView(AppResources.LayoutRes.clean_powersave_detail);
        backButton = findViewById(AppResources.IdRes.back);
        backButton.setOnClickListener(this);
        
        animView = (PowerSaveAnimView) findViewById(AppResources.IdRes.powersaver_anim_view);
        progressBar = (PowerSaverProgressBar) findViewById(AppResources.IdRes.progressbar);
        progressText = (TextView) findViewById(AppResources.IdRes.progress_text);
        dataLayout = findViewById(AppResources.IdRes.powersaver_data_layout);
        finishView = findViewById(AppResources.IdRes.finish);
        finishTextView = findViewById(AppResources.IdRes.finish_text);
        
        animView.playCleanAnimation(this);
        
        // Read before the thread starts, because the thread's step size and progress arithmetic
        // depend on it.
        duration = animView.getDuration();
        animThread = new ProgressThread();
        animThread.start();
        
        adContainer = (ViewGroup) findViewById(AppResources.IdRes.native_ad_container);
        AdManager.getInstance().showAd(adContainer);
    }
    
    /**
     * Maps 0–100 onto the bar's 0–1 fraction: 45 becomes 0.45 and the text "45". This touches
     * views, so ProgressThread reaches it only through the main-thread handler.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress / 100f);
        progressText.setText("" + progress);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop exits after its current sleep. The thread still calls BoostManager stop and
        // posts complete.
        if (animThread != null) {
            animThread.requestStop();
        }
        // Paired with AdManager.init in onCreate.
        AdManager.release();
    }
    
    // Advances the progress in about 100 steps over the animation's duration.
    private class ProgressThread extends Thread {
        /**
         * Set from the UI thread by requestStop and checked once per loop step.
         */
        boolean stopRequested = false;
        @Override
        public void run() {
            int passed = 0;
            // Integer division can leave a remainder. For duration 3050, step is 30 and 100 steps
            // reach only 3000 ms, which is 98%. The loop runs on to 102 steps (3060 ms), where the
            // int cast of 100.33 gives 100.
            int step = duration / 100;
            // Started with no listener before counting. The stop call after the loop ends it.
            BoostManager.getInstance().start((BoostManager.TaskListener) null);
            do {
                try {
                    sleep(step);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the step still counts as passed.
                    e.printStackTrace();
                }
                passed += step;
                progress = (int) (100 * passed / (float)duration);
                // The cap lets the loop's progress != 100 exit be met even if a step overshoots.
                if (progress > 100) {
                    progress = 100;
                }
                // The runnable reads the field when it runs, so it may show a newer value than
                // this iteration's.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progress);
                    }
                });
            } while (!stopRequested && progress != 100);
            BoostManager.getInstance().stop();
            // Posted on the same handler after every progress post, so complete runs after the
            // last progress update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BoostManager.getInstance().complete(PowerSaverActivity.this);
                }
            });
        }
        
        public void requestStop() {
            stopRequested = true;
        }
    };

    @Override
    public void onFinished() {
        // Fill-after keeps the faded-out views hidden once the 200 ms fade ends. The same
        // animation object drives both the data layout and the title.
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        aa.setFillAfter(true);
        aa.setDuration(200l);
        dataLayout.startAnimation(aa);
        
        findViewById(AppResources.IdRes.title).startAnimation(aa);
        
        AlphaAnimation aa2 = new AlphaAnimation(0f, 1f);
        aa2.setDuration(200l);
        aa2.setFillAfter(true);
        finishTextView.startAnimation(aa2);
        finishView.startAnimation(aa2);

        // Made visible first so the fade-in can show it.
        adContainer.setVisibility(View.VISIBLE);
        adContainer.startAnimation(aa2);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the closing transition for the back button and any other finish
        // call.
        overridePendingTransition(0, 0);
    }
}
