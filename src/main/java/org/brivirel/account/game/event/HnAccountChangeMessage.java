/*
 * Account change event; event names the change, such as EVENT_REAL_NAME_CHANGE.
 */
package org.brivirel.account.game.event;

public class HnAccountChangeMessage {
    public static final String EVENT_REAL_NAME_CHANGE = "real_name_change";
    public String event;
    public int type;
}
