package org.brivirel.bridge;

import android.content.Context;

import java.io.File;

/**
 * Where the games' storage lies on this device. Looked up under the name "ApplicationProvider".
 */
public interface ApplicationProvider {
    String NAME = "ApplicationProvider";

    /**
     * The folder holding every game's user data: one folder per package inside it.
     */
    File getUserDataDir(Context context);
}
