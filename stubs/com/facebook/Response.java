/** Stand-in for the Facebook SDK 3 request response; the app reads nothing from it. */
package com.facebook;

/**
 * Empty here, while the SDK's Response carries the error and graph object.
 */
public class Response {
}
