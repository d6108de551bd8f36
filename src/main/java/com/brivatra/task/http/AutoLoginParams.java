/*
 * Request parameters holding only the shared fields inherited from BaseParams.
 */
package com.brivatra.task.http;

public class AutoLoginParams extends BaseParams{

}
