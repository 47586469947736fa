/*
 * Stand-in for the attribution SDK's store listener (not in the first commit): told when events
 * were stored.
 */
package com.hihonor.gamecenter.attributionsdk.core;

public interface TrackListener {
    void onDataChanged();
}
