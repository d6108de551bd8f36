/*
 * Callback pair for a parsed JSON response: response gets the typed object, and error signals a
 * failure.
 */
package com.brivatra.task.callback;

/**
 * HttpTask reads T from the implementing class's own type argument, so implement it with a
 * concrete type, e.g. new OnJsonResponseParser<UserResponse>(){...}.
 */
public interface OnJsonResponseParser<T> {

	public void response(T t);

	public void error();
}
