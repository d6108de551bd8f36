/**
 * Small working replacement for the xUtils library, written from this project's callers:
 * the parser that turns a response body into the result type.
 */
package org.xutils.http.app;

import java.lang.reflect.Type;

import org.xutils.http.request.UriRequest;

public interface ResponseParser {

	void checkResponse(UriRequest request) throws Throwable;

	Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
