/*
 * Stand-in for the attribution SDK's plain answer body (not here): the report
 * answer carries nothing beyond the envelope.
 */
package com.hihonor.gamecenter.attributionsdk.net;

public class BaseBean {
}
