/*
 * Event carrying a package name; getName returns the fixed NAME constant, so every instance
 * reports the same event name.
 */
package org.brivirel.event;

public class ClearDataEvent implements Event{

    public static final String NAME = "ClearDataEvent";

    private final String packageName;

    public ClearDataEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
