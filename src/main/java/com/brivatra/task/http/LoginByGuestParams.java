/*
 * Guest request parameters made up solely of the inherited common fields.
 */
package com.brivatra.task.http;

public class LoginByGuestParams extends BaseParams { 

}
