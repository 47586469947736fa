/*
 * Declares one hook, resetGamesEvent, that implementers use to reset their game event state.
 */
package org.brivirel.game.menubar;

public interface GamesShowEventStatisticsInterface {
  void resetGamesEvent();
}
