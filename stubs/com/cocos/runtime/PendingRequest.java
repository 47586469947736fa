/*
 * Stand-in for a request entry of the Cocos runtime's partial async HTTP client copy (loopj; its
 * core is not here): RequestHolder only lists them.
 */
package com.cocos.runtime;

public class PendingRequest {
}
