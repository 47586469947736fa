/*
 * Stand-in for the attribution SDK's request-interceptor listener (not here): ApiConfig
 * only keeps it; no member of it is called.
 */
package com.hihonor.gamecenter.attributionsdk.core;

public interface InterceptorListener {
}
