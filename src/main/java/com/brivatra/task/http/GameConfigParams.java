/*
 * Declares no fields of its own, so only the BaseParams fields are posted.
 */
package com.brivatra.task.http;

public class GameConfigParams extends BaseParams{
	
}
