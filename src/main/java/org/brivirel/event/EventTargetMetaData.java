/*
 * Pairs an array of event names with a module string; the constructor stores and the getter
 * returns the same array reference.
 */
package org.brivirel.event;

public class EventTargetMetaData {

    private final String[] eventNames;

    private final String module;

    public EventTargetMetaData(String[] eventNames, String module) {
        this.eventNames = eventNames;
        this.module = module;
    }

    public String[] getEventNames() {
        return eventNames;
    }

    public String getModule() {
        return module;
    }

}
