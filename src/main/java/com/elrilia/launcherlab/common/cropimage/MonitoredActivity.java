package com.elrilia.launcherlab.common.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An activity that tells registered listeners when it starts, stops and is destroyed, so work
 * bound to it (CustomIconUtil's background jobs and their progress dialog) can follow its life.
 */
public class MonitoredActivity extends Activity {

	/**
	 * Told of the activity's life-cycle steps.
	 */
	public interface LifeCycleListener {
		void onActivityCreated(MonitoredActivity activity);

		void onActivityStarted(MonitoredActivity activity);

		void onActivityStopped(MonitoredActivity activity);

		void onActivityDestroyed(MonitoredActivity activity);
	}

	/**
	 * A LifeCycleListener that does nothing; subclasses override the steps they need.
	 */
	public static class LifeCycleAdapter implements LifeCycleListener {
		public void onActivityCreated(MonitoredActivity activity) {
		}

		public void onActivityStarted(MonitoredActivity activity) {
		}

		public void onActivityStopped(MonitoredActivity activity) {
		}

		public void onActivityDestroyed(MonitoredActivity activity) {
		}
	}

	private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

	public void addLifeCycleListener(LifeCycleListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		mListeners.remove(listener);
	}

	/** A copy, so a listener may remove itself while it is told. */
	private ArrayList<LifeCycleListener> listeners() {
		return new ArrayList<LifeCycleListener>(mListeners);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (LifeCycleListener listener : listeners()) {
			listener.onActivityCreated(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifeCycleListener listener : listeners()) {
			listener.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifeCycleListener listener : listeners()) {
			listener.onActivityStopped(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener listener : listeners()) {
			listener.onActivityDestroyed(this);
		}
	}
}
