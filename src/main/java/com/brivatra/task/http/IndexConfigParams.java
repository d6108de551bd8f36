/*
 * Posts only the shared BaseParams fields and declares nothing further.
 */
package com.brivatra.task.http;

public class IndexConfigParams extends BaseParams{
	
}
