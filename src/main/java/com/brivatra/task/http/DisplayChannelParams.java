/*
 * Sends just the inherited common fields and no extra parameters.
 */
package com.brivatra.task.http;

public class DisplayChannelParams extends BaseParams{

}
