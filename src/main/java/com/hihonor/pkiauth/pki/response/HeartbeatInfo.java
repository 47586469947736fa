package com.hihonor.pkiauth.pki.response;

/**
 * One public integer field, heartbeatInterval, and no behavior.
 */
public class HeartbeatInfo {
    public int heartbeatInterval;
}
