package com.ralsadex.launcherpro.search.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the search's background work (saving the index, reading contact details) on one worker
 * thread, in the order it was handed in.
 */
public class TaskRunner {

	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		sExecutor.execute(task);
	}
}
