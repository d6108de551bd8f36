/*
 * Carries only the common request fields, including the stored token.
 */
package com.brivatra.task.http;

public class CheckTokenParams extends BaseParams {

}
