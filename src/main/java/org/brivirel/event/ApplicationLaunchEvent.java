/*
 * An Event carrying the package name of a launched application; getName always returns the
 * constant ApplicationLaunchEvent.
 */
package org.brivirel.event;

public class ApplicationLaunchEvent implements Event {
    public static final String NAME = "ApplicationLaunchEvent";
    private final String packageName;

    public ApplicationLaunchEvent(String pkg) {
        this.packageName = pkg;
    }

    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
