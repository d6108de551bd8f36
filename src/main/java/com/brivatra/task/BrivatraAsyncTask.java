/*
 * AsyncTask base whose asyncExecute uses the thread pool executor instead of execute's serial one;
 * progress is in Integer units.
 */
package com.brivatra.task;

import android.os.AsyncTask;

/**
 * Background task of the request layer: takes String params and gives a String result.
 */
public abstract class BrivatraAsyncTask extends AsyncTask<String, Integer, String> {

	/**
	 * Starts the task on the shared thread pool, so requests run side by side.
	 */
	public void asyncExecute() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
