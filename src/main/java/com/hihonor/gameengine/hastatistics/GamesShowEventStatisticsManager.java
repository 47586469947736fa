/*
 * Holds a per-instance list of integer game event ids that starts empty; resetGamesEvent empties
 * it again.
 */
package com.hihonor.gameengine.hastatistics;

import java.util.ArrayList;

/**
 * GamesShowEventStatisticsManager.
 *
 */
public class GamesShowEventStatisticsManager {
    private static final String TAG = "GamesShowEventStatisticsManager";

    /**
     * Final, so a reset clears this same list in place rather than swapping in a new one.
     */
    private final ArrayList<Integer> gameEventIds;

    /**
     * method GamesShowEventStatisticsManager.
     */
    public GamesShowEventStatisticsManager() {
        super();
        gameEventIds = new ArrayList<>();
    }

    /**
     * 清理数据.
     */
    public void resetGamesEvent() {
        gameEventIds.clear();
    }
}
