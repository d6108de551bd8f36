/**
 * Small working replacement for the xUtils library, written from this project's callers:
 * the request type that ResponseParser.checkResponse names (the callers never read it).
 */
package org.xutils.http.request;

/**
 * Empty here, while xUtils's UriRequest is an abstract class wrapping the connection.
 */
public class UriRequest {
}
