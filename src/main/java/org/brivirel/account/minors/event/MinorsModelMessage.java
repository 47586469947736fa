package org.brivirel.account.minors.event;

/**
 * Posted on the EventBus when the minors-mode settings change; result tells which one changed.
 */
public class MinorsModelMessage {
    public Object result;
}
