package com.brivatra.task.callback;

public interface OnRequestLiftListener {

	public void start();

	public void end();
}
