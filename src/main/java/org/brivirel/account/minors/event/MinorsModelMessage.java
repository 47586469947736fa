package org.brivirel.account.minors.event;

/**
 * Posted on the EventBus when the device's minors mode or its age range changes. result holds
 * the message object of the change (which setting changed).
 */
public class MinorsModelMessage {
    public Object result;
}
