/*
 * Stand-in for the attribution SDK's store listener (not here): told when events
 * were stored.
 */
package com.hihonor.gamecenter.attributionsdk.core;

public interface TrackListener {
    void onDataChanged();
}
