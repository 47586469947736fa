/*
 * Marker event with no fields; its type alone carries the signal.
 */
package org.brivirel.account.game.event;

public class ExitGameMessage {}
