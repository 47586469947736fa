/*
 * An Event reporting that a package's manifest is available, flagged as an update or not; getName
 * returns the fixed NAME.
 */
package org.brivirel.event;

public class ManifestAvailableEvent implements Event {
    public static final String NAME = "ManifestAvailableEvent";
    private final String packageName;
    /**
     * Boxed, yet never null, because the constructor only accepts a primitive boolean.
     */
    private final Boolean update;

    public ManifestAvailableEvent(String pkg, boolean update) {
        this.packageName = pkg;
        this.update = update;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isUpdate() {
        return update;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
