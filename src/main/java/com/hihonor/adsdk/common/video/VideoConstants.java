/*
 * Shared int codes for the first three player states and for three video error categories.
 */
package com.hihonor.adsdk.common.video;

public interface VideoConstants {

    int STATE_IDLE = 0;

    int STATE_PREPARING = 1;

    int STATE_PREPARED = 2;

    int ERROR_NETWORK = 30052;
    int ERROR_PLAYER = 30053;
    int ERROR_UNSPECIFIED = 30054;
}
