/*
 * Declares a pair of request hooks, start and end, for implementers.
 */
package com.brivatra.task.callback;

public interface OnRequestLifecycleListener {

	public void start();

	public void end();
}
