/*
 * Response that carries only the inherited code and message, with no payload of its own.
 */
package com.brivatra.task.http;

import com.brivatra.task.model.Resp;

public class RespResponse extends Resp {
}
