package com.hihonor.gameengine.privacy;

/**
 * SignState
 */
public enum SignState {
    /**
     * UNSIGNED
     */
    UNSIGNED,
    /**
     * SIGNED_LOCAL_BASIC
     */
    SIGNED_LOCAL_BASIC,
    /**
     * SIGNED_LOCAL_FULL
     */
    SIGNED_LOCAL_FULL,
    /**
     * SIGNED_REMOTE_BASIC
     */
    SIGNED_REMOTE_BASIC,
    /**
     * SIGNED_REMOTE_FULL
     */
    SIGNED_REMOTE_FULL
}
